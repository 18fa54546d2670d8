/*
 * Robolectric tests of the top-film grid on the main screen, run after the local test server is
 * started. The first test checks that the grid has one cell per film in Globals.rssItem, with
 * titles in list order. It then checks that clicking the second cell starts VideoDetailActivity
 * with that same film object in its static item field. The second test builds and recreates a
 * second MainActivity from the first one's intent, then checks that each fragment it holds still
 * shows the whole list.
 */
package com.vallerel.moviefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.vallerel.moviefinder.fragment.TopFilmFragment;
import com.vallerel.moviefinder.utils.Globals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TopFilmFragmentTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void gridShowsTheLoadedFilmsAndAClickOpensTheFilm() throws Exception {
        MainActivity main = MainActivityTest.startMain();
        GridView grid = main.findViewById(R.id.topfilm_grid);
        assertEquals(Globals.rssItem.size(), grid.getCount());
        for (int i = 0; i < grid.getCount(); i++) {
            TextView title = grid.getAdapter().getView(i, null, grid).findViewById(R.id.film_title);
            assertEquals(Globals.rssItem.get(i).getTitle(), title.getText().toString());
        }
        // Index 1 is passed both as the child view and as the click position, so the assertSame
        // below ties the click to the second film in Globals.rssItem.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        assertEquals(VideoDetailActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertSame(Globals.rssItem.get(1), VideoDetailActivity.item);
    }

    @Test
    public void aRecreatedScreenStillFillsTheGrid() throws Exception {
        MainActivity main = MainActivityTest.startMain();
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
        again.recreate();
        MainActivityTest.idleFor(100);
        for (Fragment f : again.get().getSupportFragmentManager().getFragments()) {
            // The cast means any fragment of another type in the manager fails the test with a
            // ClassCastException, not a wrong count.
            TopFilmFragment top = (TopFilmFragment) f;
            assertEquals(Globals.rssItem.size(), top.topfilm_grid.getCount());
            top.ClearFocusTopFilmFragment();
        }
    }
}
