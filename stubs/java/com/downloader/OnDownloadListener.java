/*
 * Stand-in for PRDownloader (not served): a small replacement with only the members the app calls.
 */
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
