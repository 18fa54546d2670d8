/*
 * Shows the details of the film held in the static item field, with the films in the static lsItem
 * list as related titles, and lets the user play its episodes. A handler posts setdata 200 ms
 * after creation; setdata fills the views and starts an RSS request whose onSuccess or onFailure
 * callback fills or retries the episode grid. Picking an episode either opens VLCPlayer straight
 * away or, for folder links, opens a dialog that logs in through hdOnlineAPI, fetches the folder
 * listing and plays the file chosen there. Callers must set item and lsItem before starting the
 * activity, and a screen-off broadcast closes the task's activities.
 */
package com.vallerel.moviefinder;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.leanback.widget.HorizontalGridView;

import com.vallerel.moviefinder.adapter.ListEspisodeAdapter;
import com.vallerel.moviefinder.adapter.ListFileAdapter;
import com.vallerel.moviefinder.adapter.RelativeFilmAdapter;
import com.vallerel.moviefinder.apis.GetFolderProxy;
import com.vallerel.moviefinder.apis.LoginProxy;
import com.vallerel.moviefinder.database.DatabaseHandler;
import com.vallerel.moviefinder.rssfinder.OnRssLoadListener;
import com.vallerel.moviefinder.rssfinder.RssFshare;
import com.vallerel.moviefinder.rssfinder.RssItem;
import com.vallerel.moviefinder.rssfinder.RssReader;
import com.vallerel.moviefinder.utils.FontUtils;
import com.vallerel.moviefinder.utils.Functions;
import com.vallerel.moviefinder.utils.GlideUtils;
import com.vallerel.moviefinder.utils.Globals;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailActivity extends AppCompatActivity implements OnRssLoadListener {
    private GridView video_espisode_grid;
    private HorizontalGridView video_relative_grid;
    private TextView video_name, video_list_film, video_list_espisode, video_list_update, video_description;
    private Button video_pending;
    private ImageView video_image;
    /**
     * Shared static state read by setdata, the click handlers and onFailure; it must be non-null
     * before setdata runs and is replaced when a related film is picked.
     */
    public static RssItem item;
    /**
     * Backs the related-films grid, so positions reported by RelativeFilmAdapter index straight
     * into this list.
     */
    public static List<RssItem> lsItem;
    private RelativeFilmAdapter adapterFilm;
    private ListEspisodeAdapter adapterEspisode;
    private RelativeLayout layout_video_detail;
    private DatabaseHandler databaseHandler;
    /**
     * Counts feed retries in onFailure; it is only incremented, so the count carries across
     * related films shown in the same activity instance.
     */
    private int loadcount = 0;
    private View currentView;
    /**
     * Attempt counter for loadData, reset to zero after a successful login message and in
     * onDestroy.
     */
    private int loginTime = 0;
    private Tracker mTracker;
    public BroadcastReceiver mScreenStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // finishAffinity closes this activity and those below it in the task that share its
            // affinity; the screen-on branch does nothing.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                finishAffinity();
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {

            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        // The tracker is fetched here because onResume, which runs after onCreate, sends a screen
        // view through it.
        mTracker = ((AnalyticsApplication) this.getApplication()).getDefaultTracker();
        initial();
    }

    /**
     * Rebinds every view for the current item; it is called again on each related-film click, so
     * each call builds a new DatabaseHandler, a new adapter and a new feed request.
     */
    private void setdata() {
        databaseHandler = new DatabaseHandler(VideoDetailActivity.this);
        GlideUtils.LoadImage(VideoDetailActivity.this, video_image, item.getImageUrl(), 0);
        video_name.setText(item.getTitle());
        // A null description shows as empty text; otherwise the HTML markup is rendered rather
        // than shown raw.
        video_description.setText(item.getDescription() != null ? Html.fromHtml(item.getDescription()) : "");
        adapterFilm = new RelativeFilmAdapter(VideoDetailActivity.this, lsItem);
        video_relative_grid.setAdapter(adapterFilm);
        adapterFilm.setOnItemClickListener(new RelativeFilmAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position, View v) {
                // Switching film swaps the static item and rebinds this same screen instead of
                // starting another activity.
                item = lsItem.get(position);
                setdata();
            }
        });
        video_description.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogInfo(item.getDescription());
            }
        });
        // The feed URL is Globals.LISTID with the film id appended; the parsed result arrives in
        // onSuccess or onFailure.
        loadFeeds(Globals.LISTID + item.getId());
        // The detail layout is made visible only after the views hold the film's data.
        layout_video_detail.setVisibility(View.VISIBLE);

    }

    private void initial() {
        layout_video_detail = findViewById(R.id.layout_video_detail);
        video_image = findViewById(R.id.video_image);
        video_pending = findViewById(R.id.video_pending);
        video_list_update = findViewById(R.id.video_list_update);
        video_espisode_grid = findViewById(R.id.video_espisode_grid);
        video_relative_grid = findViewById(R.id.video_relative_grid);
        video_description = findViewById(R.id.video_description);
        video_list_film = findViewById(R.id.video_list_film);
        video_list_espisode = findViewById(R.id.video_list_espisode);
        video_name = findViewById(R.id.video_name);
        video_pending.setTypeface(FontUtils.getFontRobotoLight(getAssets()));
        video_name.setTypeface(FontUtils.getFontRobotoBolt(getAssets()));
        video_list_espisode.setTypeface(FontUtils.getFontRobotoBolt(getAssets()));
        video_list_film.setTypeface(FontUtils.getFontRobotoBolt(getAssets()));
        video_description.setTypeface(FontUtils.getFontRobotoLight(getAssets()));
        video_pending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Deleting by title before adding keeps one watch-later row per title; until
                    // the delayed setdata runs databaseHandler is null, and that exception, like
                    // any other, shows the failure message.
                    databaseHandler.deleteSingleFilmLater(item.getTitle());
                    databaseHandler.addFilmLater(item);
                    Functions.ShowMessage(VideoDetailActivity.this, getString(R.string.ls_later_sussess));
                } catch (Exception ex) {
                    Functions.ShowMessage(VideoDetailActivity.this, getString(R.string.ls_later_fail));
                }
            }
        });
        // The grey selector highlights the chosen episode only while the grid has focus; otherwise
        // it is transparent.
        video_espisode_grid.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    video_espisode_grid.setSelector(R.color.title_grey_333333);
                } else {
                    video_espisode_grid.setSelector(android.R.color.transparent);
                }
            }
        });
        // setdata runs 200 ms after creation rather than inline, so views and databaseHandler are
        // not ready during that window.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setdata();
            }
        }, 200);

        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        IntentFilter screenStateFilter = new IntentFilter();
        screenStateFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mScreenStateReceiver, screenStateFilter);
    }

    /**
     * Shows the updating label and hides the episode grid until a callback decides what to show.
     */
    private void loadFeeds(String url) {
        video_list_update.setVisibility(View.VISIBLE);
        video_espisode_grid.setVisibility(View.GONE);
        String[] urls = {
                url,
        };
        // Passing this makes the activity the listener, so results come back through onSuccess or
        // onFailure.
        new RssReader(this).showDialog(false).urls(urls).parse(this);
    }

    private Dialog mDialogSub = null;
    /**
     * Opens at most one file-picker dialog at a time; the list starts empty with a progress bar
     * and is filled when the login-then-folder chain started below completes.
     */
    public void mDialogSub(String link, String title) {
        if (mDialogSub != null && mDialogSub.isShowing()) {
            return;
        }
        mDialogSub = new Dialog(this);
        mDialogSub.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogSub.setContentView(R.layout.dialog_choosing_sub);
        mDialogSub.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        ListView listsub = mDialogSub
                .findViewById(R.id.listsub);
        final ProgressBar progressSubtitle = mDialogSub
                .findViewById(R.id.progressSubtitle);

        TextView tv1_dialog = mDialogSub
                .findViewById(R.id.tv1_dialog);
        tv1_dialog.setTypeface(FontUtils.getFontRobotoBolt(getAssets()));
        tv1_dialog.setText(title);
        // Starts the chain login, then link, which sets resultList and the list adapter and hides
        // the progress bar.
        login(link, progressSubtitle, listsub);

        listsub.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                dismissDialogSub();
                if (Functions.CheckInternet(VideoDetailActivity.this)) {

                    // Deleting then re-adding by title keeps one history row per film and
                    // refreshes it on each play.
                    databaseHandler.deleteSingleFilm(item.getTitle());

                    databaseHandler.addFilm(item);
                    Intent i = new Intent(VideoDetailActivity.this,
                            VLCPlayer.class);
                    // position indexes resultList, the same list that backs the adapter, so
                    // adapter and list must always be replaced together.
                    i.putExtra("videoname", resultList.get(position).getFtitle());
                    i.putExtra("subname", resultList.get(position).getFtitle());
                    i.putExtra("videourl", resultList.get(position).getFurl());
                    startActivity(i);
                } else {
                    Functions.ShowMessage(
                            VideoDetailActivity.this,
                            getString(R.string.please_connect_internet));

                }
            }
        });
        mDialogSub.show();
    }

    private Dialog mDialogInfo = null;
    /**
     * Does nothing for null or empty text or while an info dialog is already open; the text is
     * rendered as HTML.
     */
    public void mDialogInfo(String data) {
        if ((mDialogInfo != null && mDialogInfo.isShowing())
                || data == null || data.length() == 0) {
            return;
        }
        mDialogInfo = new Dialog(VideoDetailActivity.this);
        mDialogInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogInfo.setContentView(R.layout.dialog_info);
        mDialogInfo.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        TextView tv_info = mDialogInfo
                .findViewById(R.id.tv_info);
        tv_info.setText(Html.fromHtml(data));
        mDialogInfo.show();
    }
    ArrayList<RssFshare> resultList;
    /**
     * Sends the credentials as JSON on a new thread and handles the reply on the main thread; a
     * non-null reply stores its token in the global Globals.TOKEN before link uses it. A null
     * reply or an error only shows a message, leaving the dialog open with its progress bar.
     */
    private void login(final String link, final ProgressBar progressSubtitle,
                       final ListView listsub) {

        JSONObject obj = new JSONObject();
        try {
            obj.put("user_email", "user@mail.example");
            obj.put("password", "YOUR_PASSWORD");
            obj.put("app_key", Globals.APP_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both callbacks run on the main thread because of observeOn, so they may touch views and
        // start dialogs directly.
        AnalyticsApplication.getInstance().hdOnlineAPI.getHome(obj.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result != null) {
                        Globals.TOKEN = result.token;
                        link(link, progressSubtitle, listsub);
                    } else {
                        Functions.ShowMessage(VideoDetailActivity.this, getString(R.string.server_fail));
                    }
                }, e -> Functions.ShowMessage(VideoDetailActivity.this, getString(R.string.server_fail)));

    }

    /**
     * Requests the folder contents for link with the stored token, dirOnly 0 and pageIndex 0, so
     * only the first page is listed. A null result or an error dismisses the dialog.
     */
    private void link(String link, final ProgressBar progressSubtitle,
                        final ListView listsub) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("url", link);
            obj.put("token", Globals.TOKEN);
            obj.put("dirOnly", 0);
            obj.put("pageIndex", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AnalyticsApplication.getInstance().hdOnlineAPI.getFolder(obj.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result != null) {
                        // resultList is replaced before the new adapter is set so click positions
                        // match the rows shown.
                        resultList = result;
                        ListFileAdapter listadapter = new ListFileAdapter(VideoDetailActivity.this, resultList);
                        listsub.setAdapter(listadapter);
                        if (progressSubtitle != null)
                            progressSubtitle.setVisibility(View.GONE);
                    } else {
                        dismissDialogSub();
                    }
                }, e -> dismissDialogSub());
    }

    /**
     * Login path built on handler callbacks with a retry limit: the first call sets loginTime to
     * 1, and failures at 1 and 2 call again, while a failure at 3 dismisses the dialog, giving
     * three attempts in all.
     */
    private void loadData(final String link, final ProgressBar progressSubtitle,
                          final ListView listsub) {
        loginTime++;

        LoginProxy lg = new LoginProxy();
        // login_app
        try {
            lg.login_app();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The handler is assigned after login_app is called, so this path relies on the proxy
        // delivering its message after this assignment.
        lg.handlerMethod = new Handler() {
            public void handleMessage(android.os.Message msg) {
                if (msg.obj != null) {
                    try {
                        getlink(link, progressSubtitle, listsub);
                        loginTime = 0;
                    } catch (Exception ex) {
                        if (loginTime < 3) {
                            loadData(link, progressSubtitle, listsub);
                        } else {
                            dismissDialogSub();
                        }
                    }
                } else {
                    if (loginTime < 3) {
                        loadData(link, progressSubtitle, listsub);
                    } else {
                        dismissDialogSub();
                    }
                }
            }
        };
    }

    private void getlink(final String link, final ProgressBar progressSubtitle,
                         final ListView listsub) {
        GetFolderProxy folderLinkList = new GetFolderProxy();
        try {
            folderLinkList.getfolder(link);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        folderLinkList.handlerMethod = new Handler() {
            public void handleMessage(android.os.Message msg) {
                if (msg.obj != null) {
                    try {
                        // The unchecked cast fails with an exception if the proxy sends another
                        // type; that case and any adapter error dismiss the dialog.
                        resultList = (ArrayList<RssFshare>) msg.obj;
                        ListFileAdapter listadapter = new ListFileAdapter(VideoDetailActivity.this, resultList);
                        listsub.setAdapter(listadapter);
                        if (progressSubtitle != null)
                            progressSubtitle.setVisibility(View.GONE);
                    } catch (Exception e) {
                        dismissDialogSub();
                    }
                } else {
                    dismissDialogSub();
                }
            };
        };
    }

    /**
     * Does nothing when no dialog exists or it is already hidden, so error paths may call it
     * freely.
     */
    public void dismissDialogSub() {
        if (mDialogSub != null && mDialogSub.isShowing()) {
            mDialogSub.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Matches the registerReceiver call in initial; without it the receiver would outlive the
        // activity.
        unregisterReceiver(mScreenStateReceiver);
        loginTime = 0;
        super.onDestroy();
    }

    @Override
    public void onSuccess(final List<RssItem> rssItems) {
        // Only the first RssItem's file list is used, and the grid is shown only when that list
        // exists and holds at least one entry.
        if (rssItems != null && rssItems.size() > 0 && rssItems.get(0).getFshare() != null && rssItems.get(0).getFshare().size() > 0) {
            video_list_update.setVisibility(View.GONE);
            video_espisode_grid.setVisibility(View.VISIBLE);
            video_description.requestFocus();
            adapterEspisode = new ListEspisodeAdapter(VideoDetailActivity.this, rssItems.get(0).getFshare());
            video_espisode_grid.setAdapter(adapterEspisode);
            video_espisode_grid
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (Functions.CheckInternet(VideoDetailActivity.this)) {
                                // URLs containing the folder path open the file-picker dialog for
                                // that folder; any other URL is played directly.
                                if (rssItems.get(0).getFshare().get(
                                        position).getFurl().contains("www.fshare.vn/folder/")) {
                                    mDialogSub(rssItems.get(0).getFshare().get(
                                            position).getFurl(), rssItems.get(0).getFshare().get(
                                            position).getFtitle());
                                } else {
                                    databaseHandler.deleteSingleFilm(rssItems.get(0).getTitle());
                                    // The feed item is given the current film's id before it is
                                    // saved, so the history row keeps the id of the film shown.
                                    rssItems.get(0).setId(item.getId());
                                    databaseHandler.addFilm(rssItems.get(0));
                                    Intent i = new Intent(VideoDetailActivity.this,
                                            VLCPlayer.class);
                                    i.putExtra("videoname", rssItems.get(0).getFshare().get(
                                            position).getFtitle());
                                    i.putExtra("subname", rssItems.get(0).getFshare().get(
                                            position).getFtitle());
                                    i.putExtra("videourl", rssItems.get(0).getFshare().get(
                                            position).getFurl());
                                    startActivity(i);
                                }
                            } else {
                                Functions.ShowMessage(
                                        VideoDetailActivity.this,
                                        getString(R.string.please_connect_internet));

                            }
                        }
                    });
        } else {
            // An empty or file-less result leaves the label visible with the updating text and is
            // not retried.
            video_list_update.setText(getString(R.string.updating));
            video_description.requestFocus();
        }

    }

    @Override
    public void onFailure(final String message) {
        // Retries while loadcount is at most 4: failures seen at counts 0 to 4 each reload, so
        // after five retries, six requests in all, the next failure finds 5 and shows the updating
        // text.
        if (loadcount > 4) {
            video_list_update.setText(getString(R.string.updating));
            video_description.requestFocus();
        } else {
            loadcount++;
            loadFeeds(Globals.LISTID + item.getId());
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The screen name becomes "Activity  - VideoDetailActivity", with the two spaces kept from
        // the literal.
        mTracker.setScreenName("Activity  - " + getClass().getSimpleName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
