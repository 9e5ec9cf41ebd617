package io.dcloud.common.DHInterface;

/**
 * Stand-in for the host runtime's app: the running app that a webview belongs to.
 */
public interface IApp {
    /** 0: the viewport's width in px, 1: its height in px. */
    int getInt(int which);

    /** 1 when the app's files are read from the APK's assets, other values when they are files on disk. */
    int obtainRunningAppMode();

    String convert2AbsFullPath(String path);

    String convert2AbsFullPath(String pageUrl, String path);

    String convert2WebviewFullPath(String pageUrl, String path);
}
