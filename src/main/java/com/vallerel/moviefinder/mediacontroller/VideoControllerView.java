/*
 * Inflates the media_controller layout into itself and, once it is added to an anchor and given a
 * MediaPlayerControl, shows over the video at the anchor's bottom. Each button click calls the
 * player and then show(), which restarts the hide timer, so any use keeps the controls up for
 * another three seconds. Two runnables share one main-thread Handler: mShowProgress refreshes the
 * seek bar and time texts every second while the controls are shown and not being dragged, and
 * mFadeOut calls hide(). setAnchorView and setMediaPlayer must both be called before show() does
 * anything.
 */
package com.vallerel.moviefinder.mediacontroller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vallerel.moviefinder.R;

import java.util.Locale;

/**
 * Playback controls laid over the anchor view: play/pause, previous/next, a seek bar in percent,
 * time and length, report, subtitle and full screen. It hides itself after a timeout and tells
 * the player through isShowing(boolean).
 */
public class VideoControllerView extends FrameLayout {

    /**
     * What the controller drives; VLCPlayer implements it.
     */
    public interface MediaPlayerControl {
        void start();

        void pause();

        void next();

        void previous();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        void isShowing(boolean showing);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        boolean isFullScreen();

        void toggleFullScreen();

        void report();

        void nextTouch(MotionEvent event);

        void previousTouch(MotionEvent event);

        void subtitle();
    }

    /**
     * Milliseconds that show() waits before hiding the controls again.
     */
    private static final int sDefaultTimeout = 3000;
    /**
     * Milliseconds between seek bar and time refreshes while the controls are shown.
     */
    private static final int sProgressInterval = 1000;

    private MediaPlayerControl mPlayer;
    private ViewGroup mAnchor;
    /**
     * True from show() to hide(); it makes sure isShowing(true) and isShowing(false) reach the
     * player once per change.
     */
    private boolean mShowing;
    /**
     * Set while the user drags the seek bar; setProgress and the refresh loop stand still so the
     * thumb is not pulled back under the finger.
     */
    private boolean mDragging;
    /**
     * Bound to the main looper, so both runnables touch views on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private Button mPauseButton;
    private Button mPrevButton;
    private Button mNextButton;
    private Button mReportButton;
    private Button mSubtitleButton;
    private Button mFullscreenButton;
    private SeekBar mProgress;
    private TextView mCurrentTime;
    private TextView mEndTime;

    /**
     * show() posts this with its timeout and removes the old one first, and hide() removes it, so
     * only the latest timer can fire.
     */
    private final Runnable mFadeOut = this::hide;

    /**
     * Re-posts itself every second; the chain ends once the controls hide or a drag starts, and
     * show() starts it again.
     */
    private final Runnable mShowProgress = new Runnable() {
        @Override
        public void run() {
            setProgress();
            if (mShowing && !mDragging) {
                mHandler.postDelayed(this, sProgressInterval);
            }
        }
    };

    public VideoControllerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.media_controller, this, true);
        initControllerView();
        // Hidden until show(); mShowing starts false to match.
        setVisibility(GONE);
    }

    private void initControllerView() {
        mPauseButton = findViewById(R.id.controller_pause);
        mPrevButton = findViewById(R.id.btn_pre_previous);
        mNextButton = findViewById(R.id.btn_pre_next);
        mReportButton = findViewById(R.id.controller_report);
        mSubtitleButton = findViewById(R.id.controller_subtitle);
        mFullscreenButton = findViewById(R.id.controller_fullscreen);
        mProgress = findViewById(R.id.controller_seekbar);
        mCurrentTime = findViewById(R.id.controller_time_current);
        mEndTime = findViewById(R.id.controller_time);

        mPauseButton.setOnClickListener(v -> {
            doPauseResume();
            show();
        });
        mPrevButton.setOnClickListener(v -> {
            if (mPlayer != null) mPlayer.previous();
            setProgress();
            show();
        });
        mNextButton.setOnClickListener(v -> {
            if (mPlayer != null) mPlayer.next();
            setProgress();
            show();
        });
        // Touches are passed on and not consumed, so the click still follows.
        mPrevButton.setOnTouchListener((v, event) -> {
            if (mPlayer != null) mPlayer.previousTouch(event);
            return false;
        });
        mNextButton.setOnTouchListener((v, event) -> {
            if (mPlayer != null) mPlayer.nextTouch(event);
            return false;
        });
        mReportButton.setOnClickListener(v -> {
            if (mPlayer != null) mPlayer.report();
            show();
        });
        mSubtitleButton.setOnClickListener(v -> {
            if (mPlayer != null) mPlayer.subtitle();
            show();
        });
        mFullscreenButton.setOnClickListener(v -> {
            if (mPlayer != null) mPlayer.toggleFullScreen();
            updateFullScreen();
            show();
        });

        // The bar works in percent of the length, and onProgressChanged passes this 0 to 100 value
        // straight to seekTo, e.g. letting go at 40 calls seekTo(40).
        mProgress.setMax(100);
        mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // Stays up while dragging.
                show(3600000);
                // mDragging stops setProgress from moving the thumb, and removing mShowProgress
                // ends the refresh loop until onStopTrackingTouch calls show() again.
                mDragging = true;
                mHandler.removeCallbacks(mShowProgress);
            }

            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // setProgress calls from code arrive with fromUser false and must not seek, or
                // every refresh would seek to where the player already is.
                if (!fromUser || mPlayer == null) return;
                mPlayer.seekTo(progress);
                if (!mDragging) {
                    // D-pad moves: no tracking, so keep the controller up here.
                    setProgress();
                    show();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Cleared before setProgress, which returns early while dragging.
                mDragging = false;
                setProgress();
                show();
            }
        });
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
        updatePausePlay();
        updateFullScreen();
    }

    /**
     * Adds the controller at the bottom of the anchor, hidden until show().
     */
    public void setAnchorView(ViewGroup view) {
        // Leaves any previous anchor first, since a view can have only one parent.
        if (mAnchor != null) mAnchor.removeView(this);
        mAnchor = view;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        // Gravity.BOTTOM in the FrameLayout params pins the bar to the anchor's bottom edge.
        mAnchor.addView(this, params);
    }

    public void show() {
        show(sDefaultTimeout);
    }

    /**
     * Shows the controller and hides it again after timeout ms (0: stays up).
     */
    public void show(int timeout) {
        // With no anchor or no player, show() does nothing.
        if (mAnchor == null || mPlayer == null) return;
        if (!mShowing) {
            setVisibility(VISIBLE);
            mShowing = true;
            mPlayer.isShowing(true);
            // Gives the pause button focus for D-pad use unless a child of the controller already
            // has it.
            if (!hasFocus()) mPauseButton.requestFocus();
        }
        updatePausePlay();
        updateFullScreen();
        // Removing before posting keeps a single refresh chain however often show() runs.
        mHandler.removeCallbacks(mShowProgress);
        mHandler.post(mShowProgress);
        mHandler.removeCallbacks(mFadeOut);
        // A drag calls show(3600000), posting a one-hour timer; the show() in onStopTrackingTouch
        // replaces it with the default three seconds.
        if (timeout != 0) {
            mHandler.postDelayed(mFadeOut, timeout);
        }
    }

    public void hide() {
        // Timers are cleared even when already hidden, so no pending fade or refresh runs after
        // hide().
        mHandler.removeCallbacks(mFadeOut);
        mHandler.removeCallbacks(mShowProgress);
        if (!mShowing) return;
        setVisibility(GONE);
        mShowing = false;
        if (mPlayer != null) mPlayer.isShowing(false);
    }

    public boolean isShowing() {
        return mShowing;
    }

    private void doPauseResume() {
        if (mPlayer == null) return;
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
        updatePausePlay();
    }

    /**
     * The button text names the action a click will take: pause while playing, play otherwise.
     */
    private void updatePausePlay() {
        if (mPlayer == null) return;
        mPauseButton.setText(mPlayer.isPlaying()
                ? R.string.controller_pause : R.string.controller_play);
        mPauseButton.setEnabled(mPlayer.canPause());
        mPrevButton.setEnabled(mPlayer.canSeekBackward());
        mNextButton.setEnabled(mPlayer.canSeekForward());
    }

    private void updateFullScreen() {
        if (mPlayer == null) return;
        mFullscreenButton.setSelected(mPlayer.isFullScreen());
    }

    /**
     * Moves the seek bar and the time texts to the player's position; a zero length shows 0%.
     */
    private void setProgress() {
        // While dragging, the thumb stays where the finger put it.
        if (mPlayer == null || mDragging) return;
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        if (duration > 0) {
            // The multiply is done in long so that position times 100 cannot overflow int; e.g.
            // 45000 of 90000 ms gives 50.
            mProgress.setProgress((int) (100L * position / duration));
        } else {
            mProgress.setProgress(0);
        }
        // The buffer percentage is used directly as the secondary progress, on the same 0 to 100
        // scale.
        mProgress.setSecondaryProgress(mPlayer.getBufferPercentage());
        mCurrentTime.setText(stringForTime(position));
        mEndTime.setText(stringForTime(duration));
    }

    private static String stringForTime(int timeMs) {
        // Negative times show as zero. E.g. 3725000 ms is 3725 s, which is 1 h 2 min 5 s and
        // prints as 1:02:05, while 65000 ms prints as 01:05.
        int totalSeconds = Math.max(timeMs, 0) / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            // Locale.US keeps ASCII digits whatever the device language is.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    @Override
    protected void onDetachedFromWindow() {
        // No more updates once the screen is gone.
        mHandler.removeCallbacks(mFadeOut);
        mHandler.removeCallbacks(mShowProgress);
        super.onDetachedFromWindow();
    }
}
