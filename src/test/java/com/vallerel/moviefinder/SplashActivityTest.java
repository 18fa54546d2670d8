/*
 * Tests the splash screen. A normal start loads the top-film feed into Globals.rssItem and opens
 * MainActivity, failed loads are retried, and offline nothing loads. Two tests replace the
 * AsyncTask executor with loads::add, so each started load is counted but never run. Those tests
 * drive the failure path by calling onFailure directly.
 */
package com.vallerel.moviefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.vallerel.moviefinder.utils.Globals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    // The feed loads the splash starts, held (not run) to count them.
    private final List<Runnable> loads = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void loadsTheTopFilmFeedThenOpensTheMainScreen() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("Version: 1.3.1", ((TextView) splash.findViewById(R.id.splash_version)).getText().toString());
        Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertFalse(Globals.rssItem.isEmpty());
    }

    @Test
    public void retriesAFailedLoadThreeTimesThenShowsServerFail() throws Exception {
        // Loads are counted, not run, so only the onFailure calls below move the splash on.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(1, loads.size());
        // RssReader, the splash's listener, reports a failed load so.
        for (int retry = 1; retry <= 3; retry++) {
            // Each of the first three failures starts one more load and shows no toast.
            splash.onFailure("HTTP 500");
            assertEquals(1 + retry, loads.size());
        }
        assertNull(ShadowToast.getTextOfLatestToast());
        // The fourth failure starts nothing, leaving four loads, and shows server_fail.
        splash.onFailure("HTTP 500");
        assertEquals(4, loads.size());
        assertEquals(splash.getString(R.string.server_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineShowsPleaseConnectAndLoadsNothing() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        MainActivityTest.offline();
        // Offline, the splash shows please_connect_internet before starting any load.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(splash.getString(R.string.please_connect_internet), ShadowToast.getTextOfLatestToast());
        assertTrue(loads.isEmpty());
    }
}
