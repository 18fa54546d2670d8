/*
 * Robolectric tests of VideoDetailActivity on a 960x540 dp screen, run against the local server.
 * Before each test, feed() reads a category feed through RssReader and waits until its listener's
 * onSuccess has fired. It stores the list in the activity's static lsItem and the film with id 11
 * in item, which the activity shows when built. The helpers run the looper for 200 ms after start,
 * and wait until an adapter view is visible and has an adapter. assertPlayerStarted checks that a
 * click started VLCPlayer with the expected extras and put this film first in the history table.
 * The tests cover the details and save-for-later, folder episodes in a dialog, retries of a
 * failing feed, and the file-host proxies' messages.
 */
package com.vallerel.moviefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallerel.moviefinder.apis.GetFolderProxy;
import com.vallerel.moviefinder.apis.LoginProxy;
import com.vallerel.moviefinder.database.DatabaseHandler;
import com.vallerel.moviefinder.rssfinder.OnRssLoadListener;
import com.vallerel.moviefinder.rssfinder.RssFshare;
import com.vallerel.moviefinder.rssfinder.RssItem;
import com.vallerel.moviefinder.rssfinder.RssReader;
import com.vallerel.moviefinder.utils.Globals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp")
public class VideoDetailActivityTest {

    // The top-film feed the splash loads; the film is picked as TopFilmFragment picks it.
    static List<RssItem> feed(String url) throws Exception {
        List<List<RssItem>> got = new ArrayList<>();
        // The dialog is turned off so the load needs no visible window; results arrive only
        // through the listener, and a failure leaves got empty until waitFor times out.
        new RssReader(RuntimeEnvironment.getApplication()).showDialog(false).urls(new String[]{url})
                .parse(new OnRssLoadListener() {
                    public void onSuccess(List<RssItem> items) { got.add(items); }
                    public void onFailure(String message) { }
                });
        TestSupport.waitFor(() -> !got.isEmpty());
        return got.get(0);
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // posts_per_page=50 asks for up to 50 films, so that film 11 is in the list.
        VideoDetailActivity.lsItem = feed(Globals.LISTCAT + "-1&posts_per_page=50");
        for (RssItem i : VideoDetailActivity.lsItem) if (i.getId().equals("11")) VideoDetailActivity.item = i;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private VideoDetailActivity start() {
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class).setup().get();
        idle();
        return detail;
    }

    private static AdapterView<?> filled(AdapterView<?> list) throws Exception {
        // A visible view with an adapter may still have no laid-out rows, so the extra idle lets
        // getChildAt return the bound rows.
        TestSupport.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);
        idle();
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void click(AdapterView<?> list, int position) {
        list.performItemClick(list.getChildAt(position), position, 0);
    }

    private static void assertPlayerStarted(VideoDetailActivity detail, String name, String url) {
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(VLCPlayer.class.getName(), next.getComponent().getClassName());
        assertEquals(name, next.getStringExtra("videoname"));
        assertEquals(url, next.getStringExtra("videourl"));
        // Starting the player also records the film as watched: the newest history entry is film
        // 11.
        List<RssItem> history = new DatabaseHandler(detail).getLFilmList();
        assertEquals("Mùa Hè Seoul", history.get(0).getTitle());
        assertEquals("11", history.get(0).getId());
    }

    @Test
    public void showsTheFilmStoresItForLaterAndPlaysAFileEpisode() throws Exception {
        VideoDetailActivity detail = start();
        assertEquals("Mùa Hè Seoul", text(detail.getWindow().getDecorView(), R.id.video_name));
        assertEquals("Một du học sinh Việt và mùa hè không quên ở Seoul.", text(detail.getWindow().getDecorView(), R.id.video_description));
        RecyclerView related = detail.findViewById(R.id.video_relative_grid);
        assertEquals(9, related.getAdapter().getItemCount());
        assertEquals(VideoDetailActivity.lsItem.get(0).getTitle(), text(related.getChildAt(0), R.id.film_title));

        detail.findViewById(R.id.video_pending).performClick();
        assertEquals(detail.getString(R.string.ls_later_sussess), ShadowToast.getTextOfLatestToast());
        assertEquals("Mùa Hè Seoul", new DatabaseHandler(detail).getLFilmListLater().get(0).getTitle());

        AdapterView<?> episodes = filled(detail.findViewById(R.id.video_espisode_grid));
        // Film 11 has two episodes from its fshare links. Tập 1 is a single file, so clicking it
        // starts the player at once with that file's link.
        assertEquals(2, episodes.getAdapter().getCount());
        assertEquals("Tập 1", text(episodes.getChildAt(0), R.id.espisode_title));
        assertEquals("Tập 2-4", text(episodes.getChildAt(1), R.id.espisode_title));
        click(episodes, 0);
        assertPlayerStarted(detail, "Tập 1", "http://www.fshare.vn/file/MHS001");
    }

    @Test
    public void aFolderEpisodeListsItsFilesAndAFailedFolderCallClosesTheDialog() throws Exception {
        VideoDetailActivity detail = start();
        // The second episode is a folder, so the click opens a dialog that lists the folder's
        // files, fetched from the file host.
        click(filled(detail.findViewById(R.id.video_espisode_grid)), 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Tập 2-4", text(dialog.getWindow().getDecorView(), R.id.tv1_dialog));
        ListView files = (ListView) filled(dialog.findViewById(R.id.listsub));
        assertEquals(3, files.getAdapter().getCount());
        assertEquals("Mua He Seoul 03.mkv", text(files.getChildAt(1), R.id.file_title));
        // The progress bar is hidden once the file list has loaded.
        assertEquals(View.GONE, dialog.findViewById(R.id.progressSubtitle).getVisibility());
        click(files, 1);
        // Picking a file closes the dialog and plays that file's own /file/ link, not the
        // folder's.
        assertFalse(dialog.isShowing());
        assertPlayerStarted(detail, "Mua He Seoul 03.mkv", "http://www.fshare.vn/file/MHS003");

        // A folder the file host does not know: HTTP 404
        detail.mDialogSub("https://www.fshare.vn/folder/NOSUCH", "Tập 5");
        Dialog failed = ShadowDialog.getLatestDialog();
        assertTrue(failed.isShowing());
        // The dialog is shown first and then closes by itself once the folder call fails.
        TestSupport.waitFor(() -> !failed.isShowing());
    }

    @Test
    public void aFailingFeedIsTriedFiveMoreTimesThenShowsUpdating() throws Exception {
        VideoDetailActivity.item.setId("x"); // the site answers HTTP 400 for a non-numeric id
        int[] loads = {0};
        // Each AsyncTask is counted and then passed on to the real pool. The exact count of 6
        // therefore also requires that the screen starts no other task during the test.
        ShadowPausedAsyncTask.overrideExecutor(r -> {
            loads[0]++;
            AsyncTask.THREAD_POOL_EXECUTOR.execute(r);
        });
        VideoDetailActivity detail = start();
        TextView update = detail.findViewById(R.id.video_list_update);
        TestSupport.waitFor(() -> update.getText().toString().equals(detail.getString(R.string.updating)));
        // Six loads are the first try plus five retries; after the last one the list shows the
        // updating text and the episode grid stays hidden.
        assertEquals(6, loads[0]);
        assertEquals(View.GONE, detail.findViewById(R.id.video_espisode_grid).getVisibility());
    }

    @Test
    public void theProxiesHandTheTokenAndTheFolderFilesToTheirHandler() throws Exception {
        List<Object> got = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) { got.add(msg.obj); }
        };
        LoginProxy login = new LoginProxy();
        login.login_app();
        login.handlerMethod = handler;
        TestSupport.waitFor(() -> got.size() == 1);
        assertNotNull(got.get(0));
        // The login message carries the token, and it equals Globals.TOKEN, so the login also
        // stores the token there.
        assertEquals(Globals.TOKEN, got.get(0));

        GetFolderProxy folder = new GetFolderProxy();
        folder.handlerMethod = handler;
        folder.getfolder("https://www.fshare.vn/folder/BDCHF2");
        TestSupport.waitFor(() -> got.size() == 2);
        // The folder message is the folder's file list, as RssFshare items in the host's order.
        List<RssFshare> files = (List<RssFshare>) got.get(1);
        assertEquals(2, files.size());
        assertEquals("Biet Doi Cuu Ho P2 Tap 2.mkv", files.get(1).getFtitle());
        assertEquals("http://www.fshare.vn/file/BDCH22", files.get(1).getFurl());

        // A token the host never issued is refused, and the proxy then hands null to the handler
        // instead of a list.
        Globals.TOKEN = "wrong";
        folder.getfolder("https://www.fshare.vn/folder/BDCHF2");
        TestSupport.waitFor(() -> got.size() == 3);
        assertNull(got.get(2));
    }
}
