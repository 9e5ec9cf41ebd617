package io.dcloud.application;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for the host runtime's application class: the manifest names it, and it keeps
 * itself on create so that the plug-in can reach the application's context.
 */
public class DCLoudApplicationImpl extends Application {
    private static DCLoudApplicationImpl sSelf;

    public static DCLoudApplicationImpl self() {
        return sSelf;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sSelf = this;
    }

    public Context getContext() {
        return this;
    }
}
