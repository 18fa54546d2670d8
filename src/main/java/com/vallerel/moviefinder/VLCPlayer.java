/*
 * Plays a video stream with libVLC in a full-screen activity and lets the user find, download and
 * attach a subtitle file. Startup runs two chained network calls. The first stores a token in
 * Globals.TOKEN. The second trades the incoming video URL and that token for a stream location,
 * and only then does loadPlayer attach the video layout and start playback. The activity is the
 * MediaPlayerControl behind VideoControllerView, and onKeyDown maps remote and keyboard keys to
 * play, pause, jumps and percent seeks. Subtitle search runs through three dialogs and two
 * background loads, downloads and unzips an archive into a private folder, and adds the first .srt
 * or .ass file found there as a subtitle track on the running player.
 */
package com.vallerel.moviefinder;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.vallerel.moviefinder.adapter.ListSubAdapter;
import com.vallerel.moviefinder.database.DatabaseHandler;
import com.vallerel.moviefinder.mediacontroller.VideoControllerView;
import com.vallerel.moviefinder.model.SubModel;
import com.vallerel.moviefinder.utils.DownloadFileUtility;
import com.vallerel.moviefinder.utils.FontUtils;
import com.vallerel.moviefinder.utils.Functions;
import com.vallerel.moviefinder.utils.Globals;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.VLCVideoLayout;

/**
 * Acts as its own controller backend: the VideoControllerView callbacks below read or drive
 * mMediaPlayer, which lives from onCreate until releasePlayer in onDestroy.
 */
public class VLCPlayer extends AppCompatActivity implements VideoControllerView.MediaPlayerControl {
    public VideoControllerView controller;
    private VLCVideoLayout mVideoLayout = null;
    private LibVLC mLibVLC = null;
    private MediaPlayer mMediaPlayer = null;
    /**
     * videoURL comes from the "videourl" extra and is what the link service resolves; urlToStream
     * holds the location it returns; subname is shown as the title and is the default subtitle
     * search text.
     */
    private String videoURL = "", urlToStream = "", subname = "";
    private FrameLayout exoOverlay;
    /**
     * Static, so the time of the last Back press is shared by every instance of this activity; 0
     * means no press yet.
     */
    private static long back_pressed;
    private Uri subtitleUri;
    /**
     * Step for next, previous and the held-seek runnables: 20000 ms, a 20 s jump each time.
     */
    private final long milisecondNext = 20000;
    /**
     * Step for the media rewind and fast-forward keys, also 20 s.
     */
    private final long milisecondHold = 20000;
    private Tracker mTracker;
    /**
     * Non-null only while a held forward seek loop is running; next() and the DPAD_CENTER branch
     * both test it to start or stop that loop.
     */
    private Handler mNextHandler;
    private TextView txttitle;
    private TextView tv_find_sub;
    private TextView tv_load_ads;
    private ProgressBar progressBar_video;

    /**
     * Set on EndReached and cleared on Buffering or Playing, so start() can tell a finished video
     * from a paused one.
     */
    private boolean isEnd = false;


    private long currentPosition = 0;
    /**
     * Both flags go to attachViews: subtitles are rendered, and a SurfaceView is used rather than
     * a TextureView.
     */
    private final boolean USE_TEXTURE_VIEW = false;
    private final boolean ENABLE_SUBTITLES = true;
    /**
     * Holds one network call at a time: login stores its call here, and getlinkPlay replaces it
     * from inside login's callback, so onDestroy disposes whichever is current.
     */
    private Disposable subcription;
    private DatabaseHandler databaseHandler;
    private LinearLayout layout_wait_loadtitle;
    /**
     * Non-null only while a held backward seek loop runs, mirroring mNextHandler.
     */
    private Handler mPreviousHandler;
    public BroadcastReceiver mScreenStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Screen-off ends the task with finishAffinity, closing this activity and those below
            // it in the task; screen-on does nothing.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                // Close the player when the screen turns off
                VLCPlayer.this.finishAffinity();
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            }


        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen lit while this window is in front, so the display timeout doesn't send
        // the screen-off broadcast mid-playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_vlcplayer);
        mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        Intent intent = getIntent();
        // Get extra data included in the Intent
        videoURL = intent.getStringExtra("videourl");
        subname = intent.getStringExtra("subname");
        String name = intent.getStringExtra("videoname");
        txttitle = findViewById(R.id.txttitle);
        tv_find_sub = findViewById(R.id.tv_find_sub);
        txttitle.setTypeface(FontUtils.getFontRobotoRegular(getAssets()));
        tv_find_sub.setTypeface(FontUtils.getFontRobotoRegular(getAssets()));
        // The title view shows subname; the videoname extra read above is not used here.
        txttitle.setText(subname);
        tv_load_ads = findViewById(R.id.tv_load_ads);
        tv_load_ads.setTypeface(FontUtils.getFontRobotoRegular(getAssets()));
        progressBar_video = findViewById(R.id.progressBar_vlc);
        layout_wait_loadtitle = findViewById(R.id.layout_wait_loadtitle);
        mVideoLayout = findViewById(R.id.vlc_video);
        // The libVLC instance and player are built before any network call, so the callbacks, key
        // handlers and onRestart find a player.
        mLibVLC = new LibVLC(this);
        mMediaPlayer = new MediaPlayer(mLibVLC);
        // Without a URL there is nothing to resolve: an error shows and finish() is queued, but
        // onCreate still runs to the end, so the controller is set and the receiver registered,
        // which onDestroy's unregisterReceiver needs.
        if (videoURL != null) {
            databaseHandler = new DatabaseHandler(this);
            login();
        } else {
            Functions.ShowMessage(this, "Error");
            finish();
        }
        // login's reply is delivered on the main thread after onCreate returns, so controller
        // already exists when the Playing event calls controller.show().
        setController();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Registered here and unregistered in onDestroy; the two must stay paired, since
        // unregistering a receiver that was never registered throws.
        registerReceiver(mScreenStateReceiver, filter);
    }

    /**
     * Signs in with the account fields and app key, stores the returned token in the shared
     * Globals.TOKEN and only then requests the play link; a null model or an error shows the
     * server-failure message and playback never starts.
     */
    private void login() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_email", "viewer@mail.example");
            jsonObject.put("password", "YOUR_PASSWORD");
            jsonObject.put("app_key", Globals.APP_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The call runs on a new thread and delivers on the main thread, so both callbacks may
        // touch views.
        subcription = AnalyticsApplication.getInstance().hdOnlineAPI.
                getHome(jsonObject.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        model -> {
                            if (model != null) {
                                Globals.TOKEN = model.getToken();
                                getlinkPlay(videoURL);
                            } else {
                                Functions.ShowMessage(VLCPlayer.this, getString(R.string.server_fail));
                            }
                        }
                        , e -> {
                            Functions.ShowMessage(VLCPlayer.this, getString(R.string.server_fail));
                        }
                );
    }

    /**
     * Builds the on-screen controller with this activity as its player and anchors it over
     * exo_overlay; a tap on the overlay shows it again.
     */
    private void setController() {
        controller = new VideoControllerView(this);
        controller.setMediaPlayer(this);
        exoOverlay = findViewById(R.id.exo_overlay);
        controller.setAnchorView(exoOverlay);
        exoOverlay.setOnClickListener(v -> controller.show());
    }

    /**
     * Runs once urlToStream is known: sends an analytics event whose action is the stream URL,
     * attaches the video output, sets the media and starts playing, then ties player events to the
     * spinner, the controller and isEnd.
     */
    private void loadPlayer() {
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(getString(R.string.most_watch))
                .setAction(urlToStream)
                .build());
        /* Attach the video output to the layout */
        mMediaPlayer.attachViews(mVideoLayout, null, ENABLE_SUBTITLES, USE_TEXTURE_VIEW);
        final Media media = new Media(mLibVLC, Uri.parse(urlToStream));
        mMediaPlayer.setMedia(media);
        // setMedia leaves the player holding its own reference, so the local Media is released at
        // once.
        media.release();
        mMediaPlayer.play();
        mMediaPlayer.setEventListener(event -> {
            switch (event.type) {
                case MediaPlayer.Event.Buffering:
                    isEnd = false;
                    // Buffering reports a percent: exactly 100 hides the spinner, anything lower,
                    // say 42.5, shows it.
                    float rate = event.getBuffering();
                    if (rate == 100) {
                        progressBar_video.setVisibility(View.GONE);
                    } else {
                        progressBar_video.setVisibility(View.VISIBLE);
                    }
                    break;
                // EndReached sets isEnd, so the next start() rewinds instead of resuming.
                case MediaPlayer.Event.EndReached:
                    progressBar_video.setVisibility(View.GONE);
                    isEnd = true;
                    break;
                case MediaPlayer.Event.EncounteredError:
                    // An error only shows a message; the spinner and isEnd keep their values.
                    Functions.ShowMessage(this, getString(R.string.error));
                    break;
                // Playing shows the controller and hides the ad-loading text and the spinner.
                case MediaPlayer.Event.Playing:
                    Log.d("DEVLOG", "Playing");
                    controller.show();
                    isEnd = false;
                    tv_load_ads.setVisibility(View.GONE);
                    progressBar_video.setVisibility(View.GONE);
                    break;
                case MediaPlayer.Event.Paused:
                    break;
                case MediaPlayer.Event.Stopped:
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Sends the page URL with the token from login and receives the playable location; success
     * stores it in urlToStream and calls loadPlayer, while a null film or an error shows the
     * no-file message.
     */
    private void getlinkPlay(String url) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", url);
            jsonObject.put("token", Globals.TOKEN);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        subcription = AnalyticsApplication.getInstance().hdOnlineAPI.
                getLink(jsonObject.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        film -> {
                            if (film != null) {
                                urlToStream = film.getLocation();
                                loadPlayer();
                            } else {
                                Functions.ShowMessage(VLCPlayer.this, getString(R.string.no_file_film));
                            }
                        }
                        , e -> {
                            Functions.ShowMessage(VLCPlayer.this, getString(R.string.no_file_film));
                        }
                );
    }


    @Override
    public void start() {
        // After the end was reached, position 0 rewinds to the start, and the next Buffering or
        // Playing event clears isEnd; otherwise playback resumes.
        if (isEnd && mMediaPlayer != null) {
            mMediaPlayer.setPosition(0);
        } else {
            if (mMediaPlayer != null) {
                mMediaPlayer.play();
            }
        }
    }

    @Override
    public void pause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    // Stops a held forward seek, otherwise jumps forward once
    @Override
    public void next() {
        if (mNextHandler != null) {
            mNextHandler.removeCallbacks(mNextAction);
            mNextHandler = null;
        } else if (mMediaPlayer != null) {
            // libVLC's position is the played fraction 0–1, so time / position gives the length in
            // ms, and the new time over that length gives the new fraction: time 60000 at position
            // 0.1 means length 600000, so pos = 80000 / 600000 ≈ 0.133.
            long time = mMediaPlayer.getTime();
            float pos = (float) (time + milisecondNext) / (long) (time / mMediaPlayer.getPosition());
            mMediaPlayer.setPosition(pos);
        }
    }

    // Stops a held backward seek, otherwise jumps back once
    @Override
    public void previous() {
        if (mPreviousHandler != null) {
            mPreviousHandler.removeCallbacks(mPreviousAction);
            mPreviousHandler = null;
        } else if (mMediaPlayer != null) {
            long time = mMediaPlayer.getTime();
            // Same derivation with 20 s taken off: time 60000 at position 0.1 gives pos = 40000 /
            // 600000 ≈ 0.067.
            float pos = (float) (time - milisecondNext) / (long) (time / mMediaPlayer.getPosition());
            mMediaPlayer.setPosition(pos);
        }
    }

    @Override
    public int getDuration() {
        if (mMediaPlayer != null) {
            // Length is derived, not read: time 30000 ms at position 0.25 gives 120000 ms, then
            // narrowed to int.
            return (int) (long) (mMediaPlayer.getTime() / mMediaPlayer.getPosition());
        } else {
            return 0;
        }
    }

    @Override
    public int getCurrentPosition() {
        if (mMediaPlayer != null) {
            // Current playback time in ms, narrowed to int.
            return (int) mMediaPlayer.getTime();
        } else {
            return 0;
        }
    }

    @Override
    public void seekTo(int i) {
        // i is taken as a percent, so 50 sets position 0.5; i = 0 leaves the position as it is.
        if (i != 0) {
            mMediaPlayer.setPosition(i / 100f);
        }

    }

    @Override
    public void isShowing(boolean showing) {
        // The title is shown only while the controller is shown.
        if (showing) {
            txttitle.setVisibility(View.VISIBLE);
        } else {
            txttitle.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isPlaying() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.isPlaying();
        } else {
            return false;
        }
    }

    @Override
    public int getBufferPercentage() {
        // No buffer percent is reported; the value is always 0.
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public boolean isFullScreen() {
        // Always reports full screen, and toggleFullScreen below does nothing.
        return true;
    }

    @Override
    public void toggleFullScreen() {

    }

    @Override
    public void report() {
        // Deletes the later-list entry with the current film's title before adding
        // VideoDetailActivity.item again; any exception from either call shows the failure message
        // instead of the success one.
        try {
            databaseHandler.deleteSingleFilmLater(VideoDetailActivity.item.getTitle());
            databaseHandler.addFilmLater(VideoDetailActivity.item);
            Functions.ShowMessage(this, getString(R.string.ls_later_sussess));
        } catch (Exception e) {
            Functions.ShowMessage(this, getString(R.string.ls_later_fail));
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key other than Back brings up the controller first, so the user sees the effect of
        // the key handled below.
        if (controller != null && keyCode != KeyEvent.KEYCODE_BACK) {
            controller.show();
        }
        switch (keyCode) {
            // Center pressed on a focused seek button starts a loop that jumps every 100 ms; key
            // repeats while held find the handler already set and return early, so only one loop
            // runs, and next() or previous() stops it.
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // Holding center on the seek buttons keeps seeking until released
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (getCurrentFocus() != null && getCurrentFocus().getId() == R.id.btn_pre_next) {
                        if (mNextHandler != null) return true;
                        mNextHandler = new Handler();
                        mNextHandler.postDelayed(mNextAction, 100);
                    } else if (getCurrentFocus() != null && getCurrentFocus().getId() == R.id.btn_pre_previous) {
                        if (mPreviousHandler != null) return true;
                        mPreviousHandler = new Handler();
                        mPreviousHandler.postDelayed(mPreviousAction, 100);
                    }
                }
                break;
            // All three play/pause keys toggle on the player's current playing state.
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                } else {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.play();
                    }
                }
                break;
            // Stop only pauses, so the position is kept.
            case KeyEvent.KEYCODE_MEDIA_STOP:
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                if (mMediaPlayer != null) {
                    final long time = mMediaPlayer.getTime();
                    // Rewind uses the same length derivation: time 90000 at position 0.5 gives
                    // length 180000, so pos = 70000 / 180000 ≈ 0.389; a result at or below 0
                    // becomes 0.0, the start.
                    float pos = (float) (time - milisecondHold) / (long) (time / mMediaPlayer.getPosition());
                    if (pos > 0)
                        mMediaPlayer.setPosition(pos);
                    else {
                        mMediaPlayer.setPosition(0.0f);
                    }

                }
                break;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                if (mMediaPlayer != null) {
                    final long time = mMediaPlayer.getTime();
                    // Fast forward adds 20 s with the same derivation: time 90000 at position 0.5
                    // gives 110000 / 180000 ≈ 0.611.
                    float pos = (float) (time + milisecondHold) / (long) (time / mMediaPlayer.getPosition());
                    mMediaPlayer.setPosition(pos);
                }
                break;
            // Digit keys jump to tenths of the video: 0 to the start, 7 to 70 percent.
            case KeyEvent.KEYCODE_0:
                playSeekToPercent(0);
                break;
            case KeyEvent.KEYCODE_1:
                playSeekToPercent(10);
                break;
            case KeyEvent.KEYCODE_2:
                playSeekToPercent(20);
                break;
            case KeyEvent.KEYCODE_3:
                playSeekToPercent(30);
                break;
            case KeyEvent.KEYCODE_4:
                playSeekToPercent(40);
                break;
            case KeyEvent.KEYCODE_5:
                playSeekToPercent(50);
                break;
            case KeyEvent.KEYCODE_6:
                playSeekToPercent(60);
                break;
            case KeyEvent.KEYCODE_7:
                playSeekToPercent(70);
                break;
            case KeyEvent.KEYCODE_8:
                playSeekToPercent(80);
                break;
            case KeyEvent.KEYCODE_9:
                playSeekToPercent(90);
                break;
            default:
                break;
        }
        // Every key still reaches the superclass, so Back goes on to onBackPressed.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void nextTouch(MotionEvent event) {
    }

    @Override
    public void previousTouch(MotionEvent event) {
    }

    /**
     * Maps a 0–100 percent to libVLC's 0–1 position, e.g. 30 becomes 0.3; any exception is only
     * printed.
     */
    public void playSeekToPercent(int Percent) {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.setPosition((Percent / 100f));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving through Home or recents finishes the activity instead of leaving it in the
        // background.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Disposing the pending call keeps its callback from running on a destroyed activity.
        if (subcription != null) {
            subcription.dispose();
        }
        // The receiver comes off before the player is released, so a late screen-off broadcast
        // can't call finishAffinity during teardown.
        unregisterReceiver(mScreenStateReceiver);
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // First press shows a hint and stores its time; a second press within 2000 ms finishes: a
        // press at t then one at t + 1500 quits, one at t + 2500 shows the hint again.
        if (back_pressed + 2000 > System.currentTimeMillis()) {
            finish();
        } else {
            Functions.ShowMessage(this, getString(R.string.back_again_to_quit));
            back_pressed = System.currentTimeMillis();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends a screen-view hit each time the activity resumes, named after this class.
        mTracker.setScreenName("Activity  - " + getClass().getSimpleName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }



    /**
     * Subtitle files for the chosen film; once non-empty, subtitle() opens this list directly
     * instead of the search dialog.
     */
    ArrayList<SubModel> resultList;
    private ProgressDialog pDialog;

    private Dialog mDialogSubSearch = null;

    /**
     * Film search hits from loadSearch, listed by mDialogSubSearch.
     */
    private ArrayList<SubModel> searchinfo;
    private ProgressBar progressSubtitle;

    /**
     * Each tick jumps 20 s forward and reposts itself 100 ms later, so holding moves about 200 s
     * of video per second until next() removes the callback.
     */
    Runnable mNextAction = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer != null) {
                final long time = mMediaPlayer.getTime();
                float pos = (float) (time + milisecondNext) / (long) (time / mMediaPlayer.getPosition());
                mMediaPlayer.setPosition(pos);
            }
            mNextHandler.postDelayed(this, 100);
        }
    };
    /**
     * Each tick jumps 20 s back, clamped to position 0, and reposts itself after 100 ms until
     * previous() removes the callback.
     */
    Runnable mPreviousAction = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer != null) {
                final long time = mMediaPlayer.getTime();
                float pos = (float) (time - milisecondNext) / (long) (time / mMediaPlayer.getPosition());
                if (pos > 0)
                    mMediaPlayer.setPosition(pos);
                else {
                    mMediaPlayer.setPosition(0.0f);
                }
            }
            mPreviousHandler.postDelayed(this, 100);
        }
    };

    @Override
    public void subtitle() {
        // With a connection, the first call opens the search dialog and later ones reopen the last
        // subtitle list.
        if (Functions.CheckInternet(this)) {
            if (resultList == null || resultList.size() == 0) {
                mDialogSearch();

            } else {
                mDialogSub();
            }
        } else {
            Functions.ShowMessage(this, getString(R.string.please_connect_internet));
        }
    }

    /**
     * Replaces dots with plus signs before searching, so "big.film" becomes "big+film", and runs
     * the search in the background with the waiting layout shown; no hits shows a message and
     * closes the subtitle list, otherwise the hits go to searchinfo and their dialog.
     */
    private void loadSearch(String text) {
        String newtext = text.replace(".", "+");
        new AsyncTask<ArrayList<SubModel>, ArrayList<SubModel>, ArrayList<SubModel>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                layout_wait_loadtitle.setVisibility(View.VISIBLE);
            }

            @Override
            protected ArrayList<SubModel> doInBackground(ArrayList<SubModel>... params) {
                return Functions.loadListFilmName(newtext);
            }

            @Override
            protected void onPostExecute(ArrayList<SubModel> result) {
                super.onPostExecute(result);
                layout_wait_loadtitle.setVisibility(View.GONE);
                if (result == null || result.size() <= 0) {
                    Functions.ShowMessage(VLCPlayer.this,
                            getString(R.string.no_subtitle));
                    dismissDialogSub();
                } else {
                    searchinfo = result;
                    mDialogSubSearch();
                }

            }
        }.execute();
    }

    /**
     * Loads the subtitle files behind a film's href in the background; no result shows a message,
     * otherwise they are stored in resultList and listed.
     */
    private void loadSub(String textsearch) {
        new AsyncTask<ArrayList<SubModel>, ArrayList<SubModel>, ArrayList<SubModel>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                layout_wait_loadtitle.setVisibility(View.VISIBLE);
            }

            @Override
            protected ArrayList<SubModel> doInBackground(ArrayList<SubModel>... params) {
                return Functions.loadListFilmSub(textsearch);
            }

            @Override
            protected void onPostExecute(ArrayList<SubModel> result) {
                super.onPostExecute(result);
                layout_wait_loadtitle.setVisibility(View.GONE);
                if (result == null || result.size() <= 0) {
                    Functions.ShowMessage(VLCPlayer.this,
                            getString(R.string.no_subtitle));
                } else {
                    resultList = result;
                    mDialogSub();
                }

            }
        }.execute();
    }


    /**
     * Returns early if the dialog is already showing; otherwise builds a fresh one listing
     * searchinfo with its header hidden, and picking a film loads that film's subtitles and closes
     * this dialog.
     */
    public void mDialogSubSearch() {
        if (mDialogSubSearch != null && mDialogSubSearch.isShowing())
            return;
        mDialogSubSearch = new Dialog(VLCPlayer.this);
        mDialogSubSearch.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogSubSearch.setContentView(R.layout.dialog_choosing_sub);
        mDialogSubSearch.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        ListView listsub = mDialogSubSearch
                .findViewById(R.id.listsub);
        progressSubtitle = mDialogSubSearch.findViewById(R.id.progressSubtitle);
        TextView textView = mDialogSubSearch.findViewById(R.id.tv1_dialog);
        textView.setVisibility(View.GONE);
        Typeface font = FontUtils.getFontRobotoBolt(getAssets());
        textView.setTypeface(font);
        textView.setText(getString(R.string.film_name) + " " + subname);
        try {
            ListSubAdapter adapter = new ListSubAdapter(
                    VLCPlayer.this, searchinfo);
            listsub.setAdapter(adapter);
            if (progressSubtitle != null)
                progressSubtitle.setVisibility(View.GONE);
            if (layout_wait_loadtitle != null)
                layout_wait_loadtitle.setVisibility(View.GONE);

        } catch (Exception e) {
        }

        listsub.setOnItemClickListener((parent, view, position, id) -> {
            loadSub(searchinfo.get(position).getHref());
            dismissDialogSubSearch();
        });
        mDialogSubSearch.show();
    }

    public void dismissDialogSubSearch() {
        if (mDialogSubSearch != null && mDialogSubSearch.isShowing())
            mDialogSubSearch.dismiss();
    }

    private Dialog mDialogSub = null;

    /**
     * Returns early if already showing; lists resultList, offers a search-again button that
     * reopens the search dialog, and turns a picked entry into a download.
     */
    public void mDialogSub() {
        if (mDialogSub != null && mDialogSub.isShowing())
            return;
        mDialogSub = new Dialog(VLCPlayer.this);
        mDialogSub.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogSub.setContentView(R.layout.dialog_choosing_sub);
        mDialogSub.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        ListView listsub = mDialogSub.findViewById(R.id.listsub);
        progressSubtitle = mDialogSub.findViewById(R.id.progressSubtitle);
        Button btn_search_again = mDialogSub.findViewById(R.id.btn_search_again);
        btn_search_again.setVisibility(View.VISIBLE);
        btn_search_again.setOnClickListener(v -> {
            mDialogSearch();
            dismissDialogSub();
        });
        TextView textView = mDialogSub.findViewById(R.id.tv1_dialog);
        Typeface font = FontUtils.getFontRobotoBolt(getAssets());
        textView.setTypeface(font);
        textView.setText(getString(R.string.film_name) + " " + subname);
        try {
            ListSubAdapter adapter = new ListSubAdapter(
                    VLCPlayer.this, resultList);
            listsub.setAdapter(adapter);
            if (progressSubtitle != null)
                progressSubtitle.setVisibility(View.GONE);
            if (layout_wait_loadtitle != null)
                layout_wait_loadtitle.setVisibility(View.GONE);

        } catch (Exception e) {
        }

        listsub.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // The list entry's href is added to the subtitle site's download address.
                downFile(Globals.SUBTITLE + "/download" + resultList.get(position).getHref());
                dismissDialogSub();
            }
        });
        // Focus moves from the button to the list so a D-pad starts on the entries.
        btn_search_again.clearFocus();
        listsub.requestFocus();
        mDialogSub.show();
    }


    public void dismissDialogSub() {
        if (mDialogSub != null && mDialogSub.isShowing())
            mDialogSub.dismiss();
    }

    private Dialog mDialogSearch = null;

    /**
     * Builds the search dialog prefilled with subname; the button and the keyboard's search or
     * previous action both start a search and close the dialog, and empty text only shows a
     * message and keeps the dialog open.
     */
    public void mDialogSearch() {
        if (mDialogSearch != null && mDialogSearch.isShowing())
            return;
        mDialogSearch = new Dialog(VLCPlayer.this);
        mDialogSearch.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogSearch.setContentView(R.layout.dialog_search_sub);
        mDialogSearch.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        final EditText edt_dialog = mDialogSearch.findViewById(R.id.edt_search);
        Button btn_search = mDialogSearch.findViewById(R.id.btn_search);
        // The button gets focus, so a remote can search the prefilled name at once.
        btn_search.requestFocus();
        btn_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (edt_dialog.getText().toString() != null
                        && !edt_dialog.getText().toString().isEmpty()) {
                    loadSearch(edt_dialog.getText().toString());
                    dismissDialogSearch();
                } else {
                    Functions.ShowMessage(VLCPlayer.this, getString(R.string.empty_edittext));
                }
            }
        });
        edt_dialog.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only search and previous actions are handled and consumed by returning true;
                // other actions go on to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_PREVIOUS) {
                    if (Functions.CheckInternet(VLCPlayer.this)) {
                        try {
                            // The keyboard is hidden before the dialog closes; a failure there is
                            // ignored so the search still runs.
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(edt_dialog.getWindowToken(), 0);
                        } catch (Exception e) {
                        }

                        if (edt_dialog.getText().toString() != null
                                && !edt_dialog.getText().toString().isEmpty()) {
                            loadSearch(edt_dialog.getText().toString());
                            dismissDialogSearch();
                        } else {
                            Functions.ShowMessage(VLCPlayer.this, getString(R.string.empty_edittext));
                        }

                    } else {
                        Functions.ShowMessage(VLCPlayer.this, getString(R.string.please_connect_internet));
                    }
                    return true;
                }
                return false;
            }
        });
        edt_dialog.setText(subname);
        mDialogSearch.show();
    }

    public void dismissDialogSearch() {
        if (mDialogSearch != null && mDialogSearch.isShowing())
            mDialogSearch.dismiss();
    }


    /**
     * True when the folder already exists; false when a file of that name is in the way; otherwise
     * it tries to create the folder and any missing parents.
     */
    private static boolean confirmDir(File idir) {
        if (idir.isDirectory()) return true;
        if (idir.exists()) return false;
        return idir.mkdirs();
    }

    /**
     * Overrides Context.getDataDir with a folder "moviefinder" inside the private directory that
     * getDir("install") creates; null is returned if either folder is unusable.
     */
    @Override
    public File getDataDir() {
        File SDroot = this.getDir("install", MODE_PRIVATE);
        if (SDroot == null || !SDroot.isDirectory()) {
            Log.e("Devvvvv", "Storage card not found " + SDroot);
            return null;
        }

        File androidDir = new File(SDroot, "moviefinder");
        if (!confirmDir(androidDir)) {
            Log.e("Devv", "Unable to create " + androidDir);
            return null;
        }
        return androidDir;
    }

    private String fileZip = "";
    private String path = "";

    /**
     * Empties and recreates the data folder, downloads the archive into it as moviefinder.zip, and
     * on completion unzips it in place, attaches a subtitle and closes the progress dialog;
     * emptying first means loadTile sees only this download's files.
     */
    public void downFile(String url) {
        File SDroot = getDataDir();
        if (SDroot != null && SDroot.exists()) {
            DeleteRecursive(SDroot);
            SDroot.mkdirs();
        }
        path = SDroot.getPath();
        fileZip = new File(path, "moviefinder.zip").getAbsolutePath();
        PRDownloader.download(url, path, "/moviefinder.zip")
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                        System.out.println("Starting download");
                        // The progress dialog is made when the download starts or resumes and
                        // dismissed only in onDownloadComplete; onError shows a toast.
                        pDialog = new ProgressDialog(VLCPlayer.this);
                        pDialog.setMessage(getString(R.string.wait_second));
                        pDialog.setIndeterminate(false);
                        pDialog.show();
                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {

                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(com.downloader.Progress progress) {

                    }
                }).start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                System.out.println("Downloaded");
                DownloadFileUtility.unzip(fileZip, path, "");
                loadTile();
                pDialog.dismiss();
            }

            @Override
            public void onError(com.downloader.Error error) {
                Toast.makeText(getApplicationContext(), "Lỗi tải phụ đề", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Walks depth-first, deleting children before their folder, since File.delete fails on a
     * folder that still has contents; any exception is logged and stops that branch.
     */
    void DeleteRecursive(File fileOrDirectory) {
        try {
            if (fileOrDirectory.isDirectory()) {
                for (File child : fileOrDirectory.listFiles()) {
                    DeleteRecursive(child);
                }
                fileOrDirectory.delete();
            } else {
                fileOrDirectory.delete();
            }
        } catch (Exception e) {
            Log.d("TESTING", e.getMessage());
        }
    }


    /**
     * Picks the first .srt or .ass file from the unzipped folder and adds it to the running player
     * as a subtitle.
     */
    private void loadTile() {

        // The folder is listed on the calling thread before the task starts, so the task works on
        // a fixed snapshot.
        final File[] files = (new File(path)).listFiles();
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        // The test is a substring match on the full path, so "film.srt" matches
                        // and "moviefinder.zip" does not; only the first match in listFiles order
                        // is used.
                        if (files[i].getAbsolutePath().contains(".srt") || files[i].getAbsolutePath().contains(".ass")) {
                            String filename = files[i].getAbsolutePath();
                            subtitleUri = Uri.parse(filename);
                            if (mMediaPlayer != null) {
                                // Slave type 0 is libVLC's subtitle type, and true selects the new
                                // track at once.
                                mMediaPlayer.addSlave(0, filename, true);
                            }
                            break;
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
            }
        }.execute();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses playback and detaches the video views; onRestart attaches them and plays again.
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            mMediaPlayer.detachViews();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Before loadPlayer has run there is no media: loadPlayer attaches the views then.
        if (mMediaPlayer != null && mMediaPlayer.getMedia() != null) {
            mMediaPlayer.attachViews(mVideoLayout, null, ENABLE_SUBTITLES, USE_TEXTURE_VIEW);
            mMediaPlayer.play();
        }
    }

    private void releasePlayer() {
        // The player is released before the LibVLC instance it was built from.
        if (mMediaPlayer == null) return;
        mMediaPlayer.release();
        mLibVLC.release();
    }

}
