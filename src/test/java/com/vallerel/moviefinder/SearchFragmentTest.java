/*
 * Runs searches through the search screen of a started MainActivity. search types words into
 * edt_search, sends the search editor action, and waits for either an adapter on search_grid or a
 * toast. Tests then read titles from the adapter's rows, or read the toast text.
 */
package com.vallerel.moviefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    private MainActivity main;
    private EditText text;
    private GridView grid;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        main = MainActivityTest.startMain();
        // Switching to the search screen and idling makes its views exist before they are looked
        // up.
        main.findViewById(R.id.nav_find).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        text = main.findViewById(R.id.edt_search);
        grid = main.findViewById(R.id.search_grid);
    }

    private void search(String words) throws InterruptedException {
        text.setText(words);
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waiting on a toast too covers searches that end in a message and set no adapter. A toast
        // left from earlier would end this wait at once.
        TestSupport.waitFor(() -> grid.getAdapter() != null || ShadowToast.getTextOfLatestToast() != null);
    }

    private String title(int position) {
        TextView title = grid.getAdapter().getView(position, null, grid).findViewById(R.id.film_title);
        return title.getText().toString();
    }

    @Test
    public void aWordOfTheTitlesFillsTheGridAndAClickOpensTheFilm() throws Exception {
        search("night");
        assertEquals(2, grid.getCount());
        assertEquals("Night Detective", title(0));
        assertEquals("Love on the Night Train", title(1));
        // Clicking the second result opens VideoDetailActivity and hands it the clicked film
        // through the static VideoDetailActivity.item.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        assertEquals(VideoDetailActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Love on the Night Train", VideoDetailActivity.item.getTitle());
    }

    @Test
    public void aTitleWithAnAmpersandIsSearchedWhole() throws Exception {
        search("love & saigon");
        assertEquals(1, grid.getCount());
        assertEquals("Love & Saigon", title(0));
    }

    @Test
    public void p18LoadsCategory87() throws Exception {
        // The two films of category 87; no title contains "p18".
        search("p18");
        assertEquals(2, grid.getCount());
        assertEquals("Đêm Trắng", title(0));
        assertEquals("Love on the Night Train", title(1));
    }

    @Test
    public void emptyTextAndNoMatchShowTheirToasts() throws Exception {
        search("");
        assertEquals(main.getString(R.string.no_charactor), ShadowToast.getTextOfLatestToast());
        assertNull(grid.getAdapter());
        // Clears the empty-text toast, or the next search's wait would end on it.
        ShadowToast.reset();
        search("zzz");
        assertEquals(main.getString(R.string.no_item), ShadowToast.getTextOfLatestToast());
        // A search with no match sets an adapter with no rows, unlike empty text, which sets none.
        assertEquals(0, grid.getCount());
    }
}
