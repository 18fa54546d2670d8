/*
 * Robolectric tests of the user screen's two rows, the watch-later and history lists, which are
 * read from the app's database through MainActivity.databaseHandler. Each test starts the local
 * server and the main screen first. clickAndRead clicks a view and runs the looper long enough for
 * the screen's delayed read. row binds one item through the RecyclerView's own adapter, so that
 * item's title and click handler can be checked. The first test stores twelve films in both lists,
 * checks what is kept and shown, and then empties each list with its clear button. The second
 * calls onUpgrade and expects the film and category tables to be empty.
 */
package com.vallerel.moviefinder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallerel.moviefinder.rssfinder.RssItem;
import com.vallerel.moviefinder.utils.Globals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        main = MainActivityTest.startMain();
    }

    private void clickAndRead(int viewId) {
        main.findViewById(viewId).performClick();
        MainActivityTest.idleFor(200); // the screen reads the database 200 ms later
    }

    // The row's item at position, bound as the screen shows it.
    private View row(int gridId, int position) {
        RecyclerView.Adapter adapter = ((RecyclerView) main.findViewById(gridId)).getAdapter();
        // Creating and binding a holder directly gives the row's view for any position, even one
        // the RecyclerView has not laid out; view type 0 is the only type the test asks for.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(main.findViewById(gridId), 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private String title(int gridId, int position) {
        return ((TextView) row(gridId, position).findViewById(R.id.film_title)).getText().toString();
    }

    private int count(int gridId) {
        return ((RecyclerView) main.findViewById(gridId)).getAdapter().getItemCount();
    }

    @Test
    public void rowsShowTheNewestTenOfEachListAndTheClearButtonsEmptyThem() throws Exception {
        for (int i = 0; i < 12; i++) {
            RssItem film = new RssItem();
            film.setId("" + i);
            film.setTitle("Film " + i);
            film.setImageUrl(Globals.SERVER + "img/" + i + ".png");
            MainActivity.databaseHandler.addFilm(film);
            MainActivity.databaseHandler.addFilmLater(film);
            long stored = System.currentTimeMillis();
            // Each film gets a later stored time than the one before, so newest-first order among
            // the twelve is fixed and the asserts below can name exact titles.
            TestSupport.waitFor(() -> System.currentTimeMillis() > stored); // one time per film
        }
        clickAndRead(R.id.nav_user);
        for (int grid : new int[]{R.id.later_grid, R.id.history_grid}) {
            // Films 0 to 11 were stored in that order, so the newest ten are 11 down to 2:
            // position 0 is Film 11, position 9 is Film 2, and films 0 and 1 are not shown.
            assertEquals(10, count(grid));
            assertEquals("Film 11", title(grid, 0));
            assertEquals("Film 2", title(grid, 9));
        }
        assertEquals(View.GONE, main.findViewById(R.id.progressBarUser).getVisibility());
        // Both tables hold 10 rows, not 12, so the two oldest films are gone from the database as
        // well as from the rows.
        assertEquals(10, MainActivity.databaseHandler.getCountFilm());
        assertEquals(10, MainActivity.databaseHandler.getCountFilmLater());
        // Clicking the bound row runs the click handler that binding set on it, so the detail
        // screen opens with that row's film.
        row(R.id.later_grid, 9).performClick();
        assertEquals(VideoDetailActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Film 2", VideoDetailActivity.item.getTitle());

        clickAndRead(R.id.clearing_later);
        // Clearing only the later list hides its row while the container stays visible, because
        // the history list still has films.
        assertEquals(View.GONE, main.findViewById(R.id.later_grid).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.history_grid).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_contain_list).getVisibility());
        clickAndRead(R.id.clearing_history);
        assertEquals(0, MainActivity.databaseHandler.getCountFilm());
        // With both lists empty, the whole container is hidden and the no-item text is shown
        // instead.
        assertEquals(View.GONE, main.findViewById(R.id.layout_contain_list).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_no_item).getVisibility());
    }

    @Test
    public void anUpgradeRebuildsEveryTable() throws Exception {
        RssItem film = new RssItem();
        film.setImageUrl(Globals.SERVER + "img/1.png");
        MainActivity.databaseHandler.addFilm(film);
        // The category row is stored under category id "76", and the count below is read with that
        // same id.
        MainActivity.databaseHandler.addFilmCat("76", film);
        // onUpgrade is called directly, from version 2 to 3; afterwards both the history and the
        // category tables are empty.
        MainActivity.databaseHandler.onUpgrade(MainActivity.databaseHandler.getWritableDatabase(), 2, 3);
        assertEquals(0, MainActivity.databaseHandler.getCountFilm());
        assertEquals(0, MainActivity.databaseHandler.getCountFilmCat("76"));
    }
}
