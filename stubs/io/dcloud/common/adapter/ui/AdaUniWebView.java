package io.dcloud.common.adapter.ui;

import android.content.Context;
import android.util.DisplayMetrics;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.IWebview;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host runtime's uni-app webview: it keeps and prints the script callbacks that
 * the plug-in fires, and its app resolves the page's paths against the app's base.
 */
public class AdaUniWebView implements IWebview {
    public static class Callback {
        public final String id;
        public final int status;
        public final String message;

        Callback(String id, int status, String message) {
            this.id = id;
            this.status = status;
            this.message = message;
        }
    }

    public final List<Callback> callbacks = new ArrayList<>();
    private final DisplayMetrics metrics;
    private final IApp app;

    /**
     * @param runningAppMode 1 when the app's files are in the APK's assets
     * @param appBase        the app's base: a folder under the assets in mode 1, else a folder on disk
     */
    public AdaUniWebView(Context context, final int runningAppMode, final String appBase) {
        metrics = context.getResources().getDisplayMetrics();
        app = new IApp() {
            @Override
            public int getInt(int which) {
                return which == 0 ? metrics.widthPixels : metrics.heightPixels;
            }

            @Override
            public int obtainRunningAppMode() {
                return runningAppMode;
            }

            @Override
            public String convert2AbsFullPath(String path) {
                return convert2AbsFullPath(null, path);
            }

            @Override
            public String convert2AbsFullPath(String pageUrl, String path) {
                // A page path, relative or starting at the app's root with "/", lies in the app's base.
                return new File(appBase, path.startsWith("/") ? path.substring(1) : path).getPath();
            }

            @Override
            public String convert2WebviewFullPath(String pageUrl, String path) {
                return "file://" + new File(convert2AbsFullPath(pageUrl, path)).getAbsolutePath();
            }
        };
    }

    @Override
    public IApp obtainApp() {
        return app;
    }

    @Override
    public String obtainFullUrl() {
        return null;
    }

    @Override
    public float getScale() {
        return metrics.density;
    }

    @Override
    public void execCallback(String callbackId, String message, int status) {
        callbacks.add(new Callback(callbackId, status, message));
        System.out.println("callback " + callbackId + " status " + status + ": " + message);
    }
}
