package io.dcloud.common.adapter.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import io.dcloud.application.DCLoudApplicationImpl;

/**
 * Stand-in for the host runtime's resource helper: reads the app manifest's meta-data.
 */
public class AndroidResources {
    /** @return the {@code <meta-data>} value from the app's manifest, null when absent */
    public static String getMetaValue(String name) {
        Context context = DCLoudApplicationImpl.self().getContext();
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
