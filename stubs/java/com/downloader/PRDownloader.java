/*
 * Stand-in for PRDownloader (not served): a small replacement with only the members the app calls.
 */
package com.downloader;

/**
 * Entry point; needs no initialize call.
 */
public class PRDownloader {

    private PRDownloader() {
    }

    /**
     * The file is new File(dirPath, fileName), so a leading slash in fileName is fine.
     */
    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
