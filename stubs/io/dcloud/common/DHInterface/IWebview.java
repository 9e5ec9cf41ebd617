package io.dcloud.common.DHInterface;

/**
 * Stand-in for the host runtime's webview: the page whose script calls the plug-in.
 */
public interface IWebview {
    IApp obtainApp();

    String obtainFullUrl();

    float getScale();

    /** The host hands a script callback to its page through this. */
    void execCallback(String callbackId, String message, int status);
}
