/*
 * Stand-in for PRDownloader (not served): a small replacement with only the members the app calls.
 */
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One HTTP download to a file. start() fetches on a background thread; the listeners are called
 * on the main thread: start first, then progress, then complete or error. Pause and cancel are
 * never triggered here (nothing calls them), their listeners are only kept.
 */
public class DownloadRequest {
    private static final AtomicInteger sNextId = new AtomicInteger(1);

    private final String mUrl;
    private final String mDirPath;
    private final String mFileName;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OnStartOrResumeListener mStartListener;
    private OnProgressListener mProgressListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        mUrl = url;
        mDirPath = dirPath;
        mFileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        mStartListener = listener;
        return this;
    }

    // Downloads here are never paused or cancelled, so these two listeners are not called.
    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        mProgressListener = listener;
        return this;
    }

    /**
     * Returns the download id.
     */
    public int start(OnDownloadListener listener) {
        int id = sNextId.getAndIncrement();
        mMainHandler.post(() -> {
            if (mStartListener != null) mStartListener.onStartOrResume();
        });
        new Thread(() -> run(listener), "download-" + id).start();
        return id;
    }

    private void run(OnDownloadListener listener) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(mUrl).openConnection();
            int code = connection.getResponseCode();
            if (code >= 400) {
                fail(listener, new Error("HTTP " + code));
                return;
            }
            long total = connection.getContentLengthLong();
            File file = new File(mDirPath, mFileName);
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long current = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    Progress progress = new Progress(current, total);
                    mMainHandler.post(() -> {
                        if (mProgressListener != null) mProgressListener.onProgress(progress);
                    });
                }
            }
            mMainHandler.post(() -> {
                if (listener != null) listener.onDownloadComplete();
            });
        } catch (IOException | RuntimeException e) {
            fail(listener, new Error(e.toString()));
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private void fail(OnDownloadListener listener, Error error) {
        mMainHandler.post(() -> {
            if (listener != null) listener.onError(error);
        });
    }
}
