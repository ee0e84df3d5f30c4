package com.calbevik.common.myinterface;

/** Result of a download: the saved file's path, or failure. */
public interface DownloadListener {
    void downloadSuccess(String path);

    void downlaodFail();
}
