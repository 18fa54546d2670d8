/*
 * Stand-in for libVLC's MediaPlayer (the real library's native code cannot load under
 * Robolectric). It decodes nothing: it keeps the state the app sets and reads (media, playing,
 * time, position, attached subtitle files) and sends the events the app listens for on the main
 * thread. Every media lasts DEFAULT_LENGTH ms; while playing, time runs with the real clock.
 */
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;

import org.videolan.libvlc.util.VLCVideoLayout;

import java.util.ArrayList;
import java.util.List;

public class MediaPlayer {

    /** Length of every media: two hours, in ms. */
    public static final long DEFAULT_LENGTH = 2 * 60 * 60 * 1000L;

    public static class Event {
        // The values libVLC's own MediaPlayer.Event uses.
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int Stopped = 0x106;
        public static final int Buffering = 0x103;
        public static final int EndReached = 0x109;
        public static final int EncounteredError = 0x10a;

        public final int type;
        private final float mBuffering;

        public Event(int type) {
            this(type, 0f);
        }

        public Event(int type, float buffering) {
            this.type = type;
            mBuffering = buffering;
        }

        public float getBuffering() {
            return mBuffering;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private EventListener mListener;
    private Media mMedia;
    private VLCVideoLayout mVideoLayout;
    private final List<String> mSlaves = new ArrayList<>();
    private boolean mPlaying = false;
    /** Time in ms at mClockMark; while playing, the clock's advance since then is added. */
    private long mTime = 0;
    private long mClockMark = 0;

    public MediaPlayer(LibVLC libVLC) {
    }

    public synchronized void attachViews(VLCVideoLayout surfaceFrame, Object displayManager,
                                         boolean enableSubtitles, boolean useTextureView) {
        mVideoLayout = surfaceFrame;
    }

    public synchronized void detachViews() {
        mVideoLayout = null;
    }

    public synchronized void setMedia(Media media) {
        mMedia = media;
        mPlaying = false;
        mTime = 0;
        mSlaves.clear();
    }

    public synchronized Media getMedia() {
        return mMedia;
    }

    /**
     * Starts or resumes (from the start again once the end was reached). The events are posted,
     * so a listener set right after this call still gets them.
     */
    public synchronized void play() {
        if (mMedia == null || mPlaying) return;
        if (mTime >= DEFAULT_LENGTH) mTime = 0;
        mPlaying = true;
        mClockMark = now();
        post(new Event(Event.Buffering, 100f));
        post(new Event(Event.Playing));
    }

    public synchronized void pause() {
        if (!checkEnd()) return;
        mTime = currentTime();
        mPlaying = false;
        post(new Event(Event.Paused));
    }

    public synchronized void stop() {
        if (mMedia == null) return;
        mPlaying = false;
        mTime = 0;
        post(new Event(Event.Stopped));
    }

    public synchronized boolean isPlaying() {
        return checkEnd();
    }

    /** Elapsed time in ms. */
    public synchronized long getTime() {
        checkEnd();
        return currentTime();
    }

    public synchronized long getLength() {
        return mMedia == null ? 0 : DEFAULT_LENGTH;
    }

    /** Position from 0 to 1: time / length. */
    public synchronized float getPosition() {
        checkEnd();
        return (float) currentTime() / DEFAULT_LENGTH;
    }

    /**
     * Moves the time to pos * length, pos clamped to [0, 1]; NaN is ignored. Reaching 1 while
     * playing ends the media.
     */
    public synchronized void setPosition(float pos) {
        if (mMedia == null || Float.isNaN(pos)) return;
        pos = Math.max(0f, Math.min(1f, pos));
        mTime = (long) (pos * DEFAULT_LENGTH);
        mClockMark = now();
        checkEnd();
    }

    /**
     * Records the subtitle file; type 0 is a subtitle in libVLC.
     */
    public synchronized boolean addSlave(int type, String path, boolean select) {
        mSlaves.add(path);
        return true;
    }

    /** The subtitle files attached with addSlave, in order. */
    public synchronized List<String> getSlaves() {
        return new ArrayList<>(mSlaves);
    }

    public synchronized void setEventListener(EventListener listener) {
        mListener = listener;
    }

    public synchronized void release() {
        mListener = null;
        mPlaying = false;
        mMedia = null;
        mVideoLayout = null;
    }

    private long currentTime() {
        if (!mPlaying) return mTime;
        return Math.min(DEFAULT_LENGTH, mTime + (now() - mClockMark));
    }

    /**
     * Stops at the end and sends EndReached once; returns whether it is still playing.
     */
    private boolean checkEnd() {
        if (mPlaying && currentTime() >= DEFAULT_LENGTH) {
            mTime = DEFAULT_LENGTH;
            mPlaying = false;
            post(new Event(Event.EndReached));
        }
        return mPlaying;
    }

    private static long now() {
        return System.nanoTime() / 1000000L;
    }

    /** Delivers on the main thread to the listener set at that moment. */
    private void post(Event event) {
        mMainHandler.post(() -> {
            EventListener listener;
            synchronized (MediaPlayer.this) {
                listener = mListener;
            }
            if (listener != null) listener.onEvent(event);
        });
    }
}
