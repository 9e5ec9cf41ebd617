package io.dcloud.common.util;

import io.dcloud.common.DHInterface.IWebview;

/**
 * Stand-in for the host runtime's script bridge: it hands a callback to the page's webview.
 */
public class JSUtil {
    public static final int OK = 1;
    public static final int ERROR = 9;

    /**
     * This stub ignores isJson and keepCallback; the host runtime uses them to treat the message
     * as JSON and to keep the page's callback for later calls.
     */
    public static void execCallback(IWebview webview, String callbackId, String message, int status,
                                    boolean isJson, boolean keepCallback) {
        webview.execCallback(callbackId, message, status);
    }
}
