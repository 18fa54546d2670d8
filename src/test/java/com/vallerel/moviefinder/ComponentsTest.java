/*
 * Exercises the adapters and the RSS reader on their own, outside the app's screens. Each view
 * becomes the content of a bare Activity, and the main looper is idled so rows bind. The tests
 * then read the bound titles, images and click or focus callbacks. Feeds come from the test
 * server, through VideoDetailActivityTest.feed or RssReader. Click and focus reports from every
 * listener land in one shared list, so an assert on it also checks their order.
 */
package com.vallerel.moviefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallerel.moviefinder.adapter.AdapterAutoCompleteSearch;
import com.vallerel.moviefinder.adapter.FilmAdapter;
import com.vallerel.moviefinder.adapter.ListAdsAdapter;
import com.vallerel.moviefinder.adapter.ListCategoryAdapter;
import com.vallerel.moviefinder.model.CategoryTitleModel;
import com.vallerel.moviefinder.rssfinder.OnRssLoadListener;
import com.vallerel.moviefinder.rssfinder.RssItem;
import com.vallerel.moviefinder.rssfinder.RssReader;
import com.vallerel.moviefinder.utils.Globals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {
    /**
     * A plain Activity with no layout of its own; show replaces its content in each test.
     */
    private Activity host;
    /**
     * Filled by the listeners of a single test; JUnit builds a fresh instance for every test
     * method, so it starts empty each time.
     */
    private final List<Object> clicks = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private <V extends View> V show(V view) {
        // Setting the content and idling 100 ms lets layout and binding run, so child views exist
        // when the test reads them.
        host.setContentView(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return view;
    }

    private RecyclerView recycler(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(host);
        // A RecyclerView lays out no rows without a layout manager, so one is set before the
        // adapter.
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        return show(list);
    }

    private static String title(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Reads a private RssItem field by reflection; the tests use it to read category and
     * sourceName.
     */
    private static Object field(RssItem item, String name) throws Exception {
        Field f = RssItem.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(item);
    }

    @Test
    public void autoCompleteSearchTurnsTheTypedTextIntoSuggestionRows() throws Exception {
        AutoCompleteTextView box = show(new AutoCompleteTextView(host));
        AdapterAutoCompleteSearch adapter = new AdapterAutoCompleteSearch(host, R.layout.film_item);
        box.setAdapter(adapter);
        // Focus plus typed text sets off the AutoCompleteTextView's filtering, and the wait holds
        // until the adapter has the two suggestions from the server.
        box.requestFocus();
        box.setText("love");
        TestSupport.waitFor(() -> adapter.getCount() == 2);
        // The row is built straight from the adapter with a throwaway ListView parent, so its
        // title and cover can be read without opening the popup.
        View row = adapter.getView(0, null, new ListView(host));
        assertEquals("Love & Saigon", title(row, R.id.film_title));
        assertEquals("Love on the Night Train", adapter.getItem(1).getTitle());
        // Glide keeps its request on the view under this tag. The request's model field is the url
        // it was asked to load, here the film's image.
        Object cover = row.findViewById(R.id.film_cover).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        assertEquals(Globals.SERVER + "img/8.png", ReflectionHelpers.getField(cover, "model"));
        // The longer text, ampersand included, must narrow the suggestions to the one film.
        box.setText("love & saigon");
        TestSupport.waitFor(() -> adapter.getCount() == 1);
    }

    @Test
    public void filmAdapterBindsTheFilmsAndReportsTheClickedPosition() throws Exception {
        List<RssItem> films = VideoDetailActivityTest.feed(Globals.LISTCAT + "1");
        FilmAdapter adapter = new FilmAdapter(host, films);
        // The listener records the position it is given; clicking child 1 must report 1.
        adapter.setOnItemClickListener((position, v) -> clicks.add(position));
        RecyclerView list = recycler(adapter);
        assertEquals("Hành Trình Phương Nam", title(list.getChildAt(1), R.id.film_title));
        list.getChildAt(1).performClick();
        assertEquals(List.of(1), clicks);
    }

    @Test
    public void listAdsAdapterBindsTheTitlesAndRowsReportNoItem() throws Exception {
        List<RssItem> films = VideoDetailActivityTest.feed(Globals.LISTCAT + "111");
        ListView list = new ListView(host);
        list.setAdapter(new ListAdsAdapter(host, films));
        // ListAdsAdapter reports no item and id 0 for a row, so the click listener checks both.
        // performItemClick passes the id the list itself gives for position 1.
        list.setOnItemClickListener((parent, v, position, id) -> {
            clicks.add(position);
            assertNull(parent.getItemAtPosition(position));
            assertEquals(0, id);
        });
        show(list);
        assertEquals("Kiếm Khách Giang Hồ", title(list.getChildAt(1), R.id.film_title));
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        assertEquals(List.of(1), clicks);
    }

    @Test
    public void listCategoryAdapterBindsNamesAndReportsClicksAndFocus() throws Exception {
        List<CategoryTitleModel> cats = new ArrayList<>();
        // The second name holds an HTML entity, and the bound title must show a plain ampersand.
        for (String name : new String[]{"Hành động", "Phim bộ &amp; TVB"}) {
            CategoryTitleModel cat = new CategoryTitleModel();
            cat.setName(name);
            cats.add(cat);
        }
        ListCategoryAdapter adapter = new ListCategoryAdapter(host, cats);
        adapter.setOnItemClickListener((position, v) -> clicks.add(position));
        adapter.setOnItemFocusListener((position, hasFocus) -> clicks.add(position + " " + hasFocus));
        RecyclerView list = recycler(adapter);
        View row = list.getChildAt(1);
        assertEquals("Phim bộ & TVB", title(row, R.id.category_title));
        row.performClick();
        row.requestFocus();
        // The click is reported before the focus, and the focus as position plus flag, so the list
        // reads 1 then "1 true". A focused row also turns its title green.
        assertEquals(List.of(1, "1 true"), clicks);
        assertEquals(host.getColor(R.color.title_green_40a84d), ((TextView) row.findViewById(R.id.category_title)).getCurrentTextColor());
    }

    @Test
    public void rssReaderReadsEveryFeedWithTheSourcesAndCategoriesOfItsArrays() throws Exception {
        List<List<RssItem>> got = new ArrayList<>();
        OnRssLoadListener listener = new OnRssLoadListener() {
            // Copies the list, so a later run of the reader cannot change what an earlier run
            // reported.
            public void onSuccess(List<RssItem> items) { got.add(new ArrayList<>(items)); }
            public void onFailure(String message) { }
        };
        // The source and category arrays match the feed array by index: feed 109 gets Site A and
        // Sci-fi, feed 111 gets Site B and Martial.
        RssReader reader = new RssReader(host, new String[]{Globals.LISTCAT + "109", Globals.LISTCAT + "111"},
                new String[]{"Site A", "Site B"}, new String[]{"Sci-fi", "Martial"}, null, listener);
        reader.readRssFeeds();
        TestSupport.waitFor(() -> !got.isEmpty());
        // A second run on the same reader starts again from the first feed.
        reader.parse(listener);
        TestSupport.waitFor(() -> got.size() == 2);
        // Three again, not six, so the second run did not append to the first run's items.
        assertEquals(3, got.get(1).size());
        List<RssItem> items = got.get(0);
        assertEquals(3, items.size());
        // Items come in feed order: item 0 is from feed 109 and item 2 from feed 111, each with
        // its own category, source and image.
        assertEquals("The Last Journey", items.get(0).getTitle());
        assertEquals("Sci-fi", field(items.get(0), "category"));
        assertEquals("Kiếm Khách Giang Hồ", items.get(2).getTitle());
        assertEquals("Site B", field(items.get(2), "sourceName"));
        assertEquals("Martial", field(items.get(2), "category"));
        assertEquals(Globals.SERVER + "img/7.png", items.get(2).getImageUrl());
    }
}
