/*
 * Checks the main screen's navigation: which fragment each nav button puts in container_body,
 * which button is selected, how D-pad up and back move focus or exit, and what a click does
 * offline. startMain goes through the splash, so MainActivity starts with the intent the splash
 * sends after loading the top-film feed. Other test classes reuse startMain, idleFor and offline.
 * offline changes the shadow connectivity manager for the rest of the calling test.
 */
package com.vallerel.moviefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.vallerel.moviefinder.fragment.CategoryFragment;
import com.vallerel.moviefinder.fragment.SearchFragment;
import com.vallerel.moviefinder.fragment.TopFilmFragment;
import com.vallerel.moviefinder.fragment.UserFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    /** MainActivity as the splash opens it after the real top-film load, its first screen settled. */
    static MainActivity startMain() throws Exception {
        // The splash is built first, so its top-film load runs and it starts MainActivity. That
        // captured intent is then used to build the main screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A one-element array, because the lambda can only write through an effectively final
        // reference.
        Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        // Lets the first screen's delayed work run before a test touches it.
        idleFor(1000);
        return main;
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void offline() {
        // With no active network set, the app's connection check sees none.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static Fragment screen(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    private static void press(MainActivity main, int key) {
        // A key press is sent as a down event followed by an up event.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
    }

    @Test
    public void eachNavButtonShowsItsScreenAndIsTheOneSelected() throws Exception {
        MainActivity main = startMain();
        int[] navs = {R.id.nav_category, R.id.nav_find, R.id.nav_user, R.id.nav_topfilm};
        Class<?>[] screens = {CategoryFragment.class, SearchFragment.class, UserFragment.class, TopFilmFragment.class};
        for (int i = 0; i < navs.length; i++) {
            main.findViewById(navs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screens[i], screen(main).getClass());
            // After each click, only that button may be selected, checked against all four.
            for (int nav : navs) {
                assertEquals(nav == navs[i], main.findViewById(nav).isSelected());
            }
        }
        // Animations off, screens left or pressed again at once, before their delayed loads run:
        // the loads find no view, the focus move no list yet. A 0 runs the clicks queued so far.
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ClassParameter.from(float.class, 0f));
        // A 0 in the sequence idles the looper. The first three clicks run together, then top film
        // and category, then category again. Screens are thus replaced, and one pressed twice,
        // before their delayed loads run. The test expects no crash and the category screen last.
        for (int nav : new int[]{R.id.nav_category, R.id.nav_user, R.id.nav_find, 0, R.id.nav_topfilm, R.id.nav_category, 0, R.id.nav_category}) {
            if (nav == 0) shadowOf(Looper.getMainLooper()).idle();
            else main.findViewById(nav).performClick();
        }
        idleFor(300);
        // The animator scale is static, so it is set back to 1 for the tests that follow.
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ClassParameter.from(float.class, 1f));
        assertEquals(CategoryFragment.class, screen(main).getClass());
    }

    @Test
    public void dpadUpAndBackMoveFocusToTheNavBarThenBackOrScreenOffExits() throws Exception {
        MainActivity main = startMain();
        View grid = main.findViewById(R.id.topfilm_grid);
        View nav = main.findViewById(R.id.nav_topfilm);
        assertTrue(grid.requestFocus());
        // D-pad up from the grid moves focus to the top-film nav button and marks it selected.
        press(main, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(nav.hasFocus());
        assertTrue(nav.isSelected());
        assertTrue(grid.requestFocus());
        press(main, KeyEvent.KEYCODE_BACK); // Robolectric's getCurrentFocus is null until set, as in touch mode
        assertTrue(nav.hasFocus());
        assertFalse(main.isFinishing());
        assertTrue(grid.requestFocus());
        // With the current focus set to the grid, back again moves focus to the nav bar. A second
        // back, with focus already there, finishes the activity.
        shadowOf(main).setCurrentFocus(grid);
        press(main, KeyEvent.KEYCODE_BACK);
        assertTrue(nav.hasFocus());
        assertFalse(main.isFinishing());
        press(main, KeyEvent.KEYCODE_BACK);
        assertTrue(main.isFinishing());

        // A MainActivity built with no intent still finishes when the screen turns off.
        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        other.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(other.isFinishing());
    }

    @Test
    public void offlineANavClickShowsPleaseConnectAndKeepsTheScreen() throws Exception {
        MainActivity main = startMain();
        offline();
        // Offline, the click shows please_connect_internet and the top-film screen stays in place.
        main.findViewById(R.id.nav_find).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.please_connect_internet), ShadowToast.getTextOfLatestToast());
        assertEquals(TopFilmFragment.class, screen(main).getClass());
    }
}
