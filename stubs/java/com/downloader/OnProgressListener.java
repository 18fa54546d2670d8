/*
 * Stand-in for PRDownloader (not served): a small replacement with only the members the app calls.
 */
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
