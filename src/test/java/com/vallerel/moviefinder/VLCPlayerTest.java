/*
 * Robolectric tests of VLCPlayer, the screen that plays a file-host link through the libvlc
 * MediaPlayer in its private mMediaPlayer field, which the tests read by reflection.
 * playerController first runs SplashActivity until it starts its next screen, so the feed is
 * loaded. It then puts the first film into VideoDetailActivity's static fields and starts the
 * player with name, subtitle name and link extras. The click and key helpers run the main looper
 * after each event, so work the player posts has run before the asserts. The tests cover pause and
 * play, digit keys and seek steps, save-for-later, back twice to quit, pause and resume through
 * the lifecycle, and a link the host does not know.
 */
package com.vallerel.moviefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.vallerel.moviefinder.database.DatabaseHandler;
import com.vallerel.moviefinder.utils.Globals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.videolan.libvlc.MediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VLCPlayerTest {
    /**
     * The code after /file/ in this link is what the host turns into the media address checked in
     * the first test.
     */
    static final String FILE = "http://www.fshare.vn/file/TLJ001";

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    // The detail screen's film comes from the top-film feed the splash loads.
    static VLCPlayer startPlayer(String url) throws Exception {
        return playerController(url).get();
    }

    static ActivityController<VLCPlayer> playerController(String url) throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash starting its next screen is the sign the feed has loaded; get(0) below would
        // fail on an empty Globals.rssItem.
        TestSupport.waitFor(() -> shadowOf(splash).getNextStartedActivity() != null);
        VideoDetailActivity.item = Globals.rssItem.get(0);
        VideoDetailActivity.lsItem = Globals.rssItem;
        Intent i = new Intent().putExtra("videoname", "Full HD").putExtra("subname", "Full HD")
                .putExtra("videourl", url);
        return Robolectric.buildActivity(VLCPlayer.class, i).setup();
    }

    static MediaPlayer player(VLCPlayer p) {
        return ReflectionHelpers.getField(p, "mMediaPlayer");
    }

    static void click(VLCPlayer p, int id) {
        p.controller.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void key(VLCPlayer p, int code) {
        p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsTheLinkWithTheController() throws Exception {
        VLCPlayer p = startPlayer(FILE);
        MediaPlayer mp = player(p);
        TestSupport.waitFor(() -> mp.isPlaying() && p.controller.isShowing());
        // The player plays the address from the host's download answer, SERVER + media/TLJ001.mp4,
        // not the fshare link it was started with.
        assertEquals(Globals.SERVER + "media/TLJ001.mp4", mp.getMedia().getUri().toString());
        assertEquals(View.VISIBLE, p.findViewById(R.id.txttitle).getVisibility());

        click(p, R.id.controller_pause);
        assertFalse(mp.isPlaying());
        click(p, R.id.controller_pause);
        assertTrue(mp.isPlaying());
        // The third click leaves playback paused for the seek checks that follow.
        click(p, R.id.controller_pause);
        key(p, KeyEvent.KEYCODE_5);
        // With the seek bar's 5 % step of 360 000 ms seen below, the numbers give a length of 7
        // 200 000 ms, so key 5 lands at half of it.
        assertEquals(3600000, mp.getTime());
        click(p, R.id.btn_pre_next);
        // The next and previous buttons each move the position by 20 000 ms: from 3 600 000 to 3
        // 620 000 and back, within 50 ms.
        assertEquals(3620000, mp.getTime(), 50);
        click(p, R.id.btn_pre_previous);
        assertEquals(3600000, mp.getTime(), 50);

        click(p, R.id.controller_report);
        assertEquals(p.getString(R.string.ls_later_sussess), ShadowToast.getTextOfLatestToast());
        assertEquals(VideoDetailActivity.item.getTitle(),
                new DatabaseHandler(p).getLFilmListLater().get(0).getTitle());

        key(p, KeyEvent.KEYCODE_BACK);
        assertEquals(p.getString(R.string.back_again_to_quit), ShadowToast.getTextOfLatestToast());
        assertFalse(p.isFinishing());
        key(p, KeyEvent.KEYCODE_BACK);
        assertTrue(p.isFinishing());
    }

    @Test
    public void keysAndSeekBarMoveThePosition() throws Exception {
        VLCPlayer p = startPlayer(FILE);
        MediaPlayer mp = player(p);
        TestSupport.waitFor(mp::isPlaying);
        key(p, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(mp.isPlaying());
        key(p, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(mp.isPlaying());
        key(p, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        key(p, KeyEvent.KEYCODE_5);
        assertEquals(3600000, mp.getTime());
        // The seek bar shows the position in percent and steps 5 %; at 0 it does not seek.
        assertTrue(p.controller.findViewById(R.id.controller_seekbar).requestFocus());
        // With the seek bar focused, DPAD_RIGHT adds one 5 % step: 3 600 000 + 360 000 = 3 960
        // 000.
        key(p, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(3960000, mp.getTime(), 50);
        // The media fast-forward and rewind keys use the same 20 000 ms step as the buttons: 3 960
        // 000 to 3 980 000 and back.
        key(p, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        assertEquals(3980000, mp.getTime(), 50);
        key(p, KeyEvent.KEYCODE_MEDIA_REWIND);
        assertEquals(3960000, mp.getTime(), 50);
        // Key 0 moves to the start, the next right step gives 360 000, and the left step back to 0
        // % leaves the position where it was.
        key(p, KeyEvent.KEYCODE_0);
        key(p, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(360000, mp.getTime(), 50);
        key(p, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(360000, mp.getTime(), 50);

        // Held centre: the first press goes to the button, its repeats reach the player.
        View next = p.controller.findViewById(R.id.btn_pre_next);
        assertTrue(next.requestFocus());
        shadowOf(p).setCurrentFocus(next); // Robolectric's getCurrentFocus reads only this
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        p.dispatchKeyEvent(down);
        // Repeat counts 1 and 2 are built from the same down event, as a held key sends them.
        p.dispatchKeyEvent(KeyEvent.changeTimeRepeat(down, down.getEventTime(), 1));
        p.dispatchKeyEvent(KeyEvent.changeTimeRepeat(down, down.getEventTime(), 2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        // 360 000 plus three next-button steps of 20 000 ms gives the expected 420 000, within 150
        // ms.
        assertEquals(360000 + 3 * 20000, mp.getTime(), 150);
        p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        long stopped = mp.getTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // After the key is released, the position stays put for 500 ms, so nothing keeps stepping
        // once the key is up.
        assertEquals(stopped, mp.getTime());
    }

    @Test
    public void coveredThePlayerPausesAndPlaysOnAtReturnAndHomeClosesIt() throws Exception {
        ActivityController<VLCPlayer> c = playerController(FILE);
        MediaPlayer mp = player(c.get());
        TestSupport.waitFor(mp::isPlaying);
        c.pause().stop();
        assertFalse(mp.isPlaying());
        // After stop the video layout is detached from the player, and playback is paused.
        assertNull(ReflectionHelpers.getField(mp, "mVideoLayout"));
        long time = mp.getTime();
        c.restart().start().resume();
        assertTrue(mp.isPlaying());
        assertEquals(time, mp.getTime(), 50);
        // Coming back resumes playback within 50 ms of where it stopped and attaches the screen's
        // vlc_video view again.
        assertEquals(c.get().findViewById(R.id.vlc_video), ReflectionHelpers.getField(mp, "mVideoLayout"));

        // Leaving for the home screen finishes the player, and after destroy the media is released
        // from the player.
        c.userLeaving();
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
        assertNull(mp.getMedia());
    }

    @Test
    public void anUnknownFileShowsNoFileAndPlaysNothing() throws Exception {
        // The host knows no file with code NOFILE, so its download call fails: the screen shows
        // the no-file toast and never sets any media.
        VLCPlayer p = startPlayer("http://www.fshare.vn/file/NOFILE");
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(p.getString(R.string.no_file_film), ShadowToast.getTextOfLatestToast());
        assertNull(player(p).getMedia());
    }
}
