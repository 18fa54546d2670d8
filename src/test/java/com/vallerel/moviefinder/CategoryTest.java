/*
 * Drives the category detail screen with Robolectric against the test server. Each test starts the
 * main activity, opens DetailCategoryActivity with an id and a title extra, waits until its grid
 * has an adapter, and checks the count shown against the rows the database handler holds for that
 * id. The open and table helpers pair what the screen shows with the stored thumbnails. That lets
 * a test tell a feed read (12 films for BIG) from a read of the stored table (at most 10).
 * hoursAgo feeds the helper's stored date, so a test can put the table's age just under or at the
 * 168-hour limit.
 */
package com.vallerel.moviefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallerel.moviefinder.rssfinder.RssItem;
import com.vallerel.moviefinder.rssfinder.RssReaderLs;
import com.vallerel.moviefinder.utils.Globals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {
    // Every film not in category 87, 20 a page: a feed of 12 films
    private static final String BIG = "-87&posts_per_page=20";
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The server comes up before the main activity, because startMain's splash loads the
        // top-film feed from it.
        TestSupport.startServer();
        main = MainActivityTest.startMain();
    }

    /**
     * Returns once the adapter is set. Asserting the count and the hidden progress view here
     * checks that the load finished, not merely started. shown is the expected count: 12 when the
     * BIG feed is read, 10 when the stored table is used.
     */
    private GridView open(String id, int shown) throws Exception {
        Intent intent = new Intent(main, DetailCategoryActivity.class).putExtra("id", id).putExtra("title", "T");
        DetailCategoryActivity detail = Robolectric.buildActivity(DetailCategoryActivity.class, intent).setup().get();
        GridView grid = detail.findViewById(R.id.category_grid);
        TestSupport.waitFor(() -> grid.getAdapter() != null);
        assertEquals(shown, grid.getAdapter().getCount());
        assertEquals(View.GONE, detail.findViewById(R.id.category_progress).getVisibility());
        return grid;
    }

    /**
     * Reads the stored rows for id straight from the static database handler that MainActivity
     * holds, keeping only the image urls in stored order.
     */
    private List<String> table(String id) {
        List<String> urls = new ArrayList<>();
        for (RssItem item : MainActivity.databaseHandler.getLFilmListCat(id)) urls.add(item.getImageUrl());
        return urls;
    }

    /**
     * Worked number: hoursAgo(168) subtracts 168 × 3600000 = 604800000 ms, and the L keeps the
     * product long.
     */
    private static String hoursAgo(int hours) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(new Date(System.currentTimeMillis() - hours * 3600000L));
    }

    @Test
    public void aCategoryClickOpensItsScreenWithTheTitleAndTheFeedThumbnails() throws Exception {
        main.findViewById(R.id.nav_category).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        RecyclerView cats = main.findViewById(R.id.list_cat);
        // Position 6 of the category list is the row whose intent carries id 86 and title Phiêu
        // lưu, as the asserts check. The 200 ms idle lets the list lay out its rows first; before
        // that, findViewHolderForAdapterPosition would return null.
        cats.findViewHolderForAdapterPosition(6).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailCategoryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("86", intent.getStringExtra("id"));
        assertEquals("Phiêu lưu", intent.getStringExtra("title"));

        // The intent captured from the click is reused to build the screen, so the extras under
        // test are the ones the category list actually sends.
        DetailCategoryActivity detail = Robolectric.buildActivity(DetailCategoryActivity.class, intent).setup().get();
        assertEquals("Phiêu lưu", ((TextView) detail.findViewById(R.id.detail_category_title)).getText().toString());
        GridView grid = detail.findViewById(R.id.category_grid);
        TestSupport.waitFor(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(List.of(Globals.SERVER + "img/1.png", Globals.SERVER + "img/2.png", Globals.SERVER + "img/3.png"), table("86"));
    }

    @Test
    public void aTitleWithAnEscapedAmpersandIsReadWhole() throws Exception {
        List<String> titles = new ArrayList<>();
        // Category 82's feed is read directly with RssReaderLs, with no activity. The title must
        // come back as one string with a plain ampersand, not cut at the entity.
        for (RssItem item : new RssReaderLs(Globals.LISTCAT + "82").getItems()) titles.add(item.getTitle());
        assertTrue(titles.toString(), titles.contains("Love & Saigon"));
    }

    @Test
    public void aFeedTheServerRefusesShowsTheServerFailure() throws Exception {
        // The server refuses id x. The screen must then hide its progress, show server_fail and
        // leave the grid without an adapter.
        Intent intent = new Intent(main, DetailCategoryActivity.class).putExtra("id", "x").putExtra("title", "T");
        DetailCategoryActivity detail = Robolectric.buildActivity(DetailCategoryActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.server_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, detail.findViewById(R.id.category_progress).getVisibility());
        assertNull(((GridView) detail.findViewById(R.id.category_grid)).getAdapter());
    }

    @Test
    public void theFirstTenThumbnailsAreStoredAndShownFromTheTableNextTime() throws Exception {
        // The first open reads the feed and shows all 12, but only 10 are stored. The second open
        // shows those 10, and the table staying at 10 shows it added no duplicates.
        open(BIG, 12);
        assertEquals(10, table(BIG).size());
        open(BIG, 10);
        assertEquals(10, table(BIG).size());
    }

    @Test
    public void theTableIsClearedAndTheFeedReadAgainOnce168HoursOld() throws Exception {
        open(BIG, 12);
        // Stores category 86's three rows as well, so the clear below can be seen to remove rows
        // of another id too.
        open("86", 3);
        MainActivity.helper.setCurrentDate(hoursAgo(167));
        // At 167 hours the table is still used. At 168 the feed is read again, category 86's rows
        // are gone and BIG is stored again with 10. The last open uses the table once more, so the
        // test expects the age to start over after the clear.
        open(BIG, 10);
        MainActivity.helper.setCurrentDate(hoursAgo(168));
        open(BIG, 12);
        assertEquals(10, table(BIG).size());
        assertEquals(0, table("86").size());
        open(BIG, 10);
    }
}
