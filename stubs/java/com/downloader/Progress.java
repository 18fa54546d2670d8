/*
 * Stand-in for PRDownloader (not served): a small replacement with only the members the app calls.
 */
package com.downloader;

/**
 * Bytes written so far and the size the server announced (-1 when it gave none).
 */
public class Progress {
    public long currentBytes;
    public long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
