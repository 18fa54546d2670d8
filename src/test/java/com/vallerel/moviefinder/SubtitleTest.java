/*
 * Tests subtitle search in VLCPlayer against the test server. A click on the subtitle control
 * opens a dialog prefilled with the film's name. A search lists matching films in a new dialog,
 * picking a film lists its subtitle files, and picking a file downloads it and adds it to the
 * player as a slave. Each step replaces the dialog, so nextList tells the new dialog from the one
 * before by reference. Toasts cover empty text, empty results and no network.
 */
package com.vallerel.moviefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.videolan.libvlc.MediaPlayer;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SubtitleTest {
    private VLCPlayer p;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // The player is started and already playing before each test, so the subtitle control is
        // live.
        p = VLCPlayerTest.startPlayer(VLCPlayerTest.FILE);
        MediaPlayer mp = VLCPlayerTest.player(p);
        TestSupport.waitFor(mp::isPlaying);
    }

    // Opens the search dialog (prefilled with subname), types text and presses search.
    private Dialog search(String text) {
        VLCPlayerTest.click(p, R.id.controller_subtitle);
        Dialog d = ShadowDialog.getLatestDialog();
        EditText edit = d.findViewById(R.id.edt_search);
        // Full HD is the prefilled text, so each opening of the dialog checks it.
        assertEquals("Full HD", edit.getText().toString());
        edit.setText(text);
        d.findViewById(R.id.btn_search).performClick();
        return d;
    }

    private static ListView nextList(Dialog before) throws Exception {
        // Both checks are needed: the latest dialog must be a new one, and it must be on screen,
        // before its list is read.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().findViewById(R.id.listsub);
    }

    private static void pick(ListView list, String title) {
        // Each step in these tests expects exactly one row, and the click is made with that row's
        // own view.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(title, ((TextView) row.findViewById(R.id.sub_title)).getText().toString());
        list.performItemClick(row, 0, 0);
    }

    @Test
    public void findsDownloadsAndAttachesASubtitle() throws Exception {
        VLCPlayerTest.click(p, R.id.controller_subtitle);
        Dialog d = ShadowDialog.getLatestDialog();
        EditText edit = d.findViewById(R.id.edt_search);
        edit.setText("last.journey");
        // This test searches with the keyboard action instead of the button, so both ways of
        // starting a search are covered.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        pick(nextList(d), "The Last Journey");
        pick(nextList(ShadowDialog.getLatestDialog()), "Vietnamese - The.Last.Journey.srt");
        MediaPlayer mp = VLCPlayerTest.player(p);
        // The test waits for the player to list a slave. The file it names must hold the
        // Vietnamese line, read as UTF-8.
        TestSupport.waitFor(() -> !mp.getSlaves().isEmpty());
        File srt = new File(mp.getSlaves().get(0));
        assertEquals("Vietnamese - The.Last.Journey.srt", srt.getName());
        assertTrue(new String(Files.readAllBytes(srt.toPath()), "UTF-8")
                .contains("Đây là chuyến bay cuối cùng."));
    }

    @Test
    public void emptyTextAndEmptyResultsShowToasts() throws Exception {
        // A search that finds nothing shows no_subtitle.
        search("Full HD");
        String none = p.getString(R.string.no_subtitle);
        TestSupport.waitFor(() -> none.equals(ShadowToast.getTextOfLatestToast()));

        Dialog d = search("");
        // Empty text shows its toast at once and leaves the dialog open for another try.
        assertEquals(p.getString(R.string.empty_edittext), ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.edt_search)).setText("Võ Sĩ");
        d.findViewById(R.id.btn_search).performClick();
        pick(nextList(d), "Võ Sĩ Đường Phố");
        // Võ Sĩ Đường Phố has no subtitle files, so picking it shows no_subtitle. The empty-text
        // toast in between keeps this wait from passing on the earlier one.
        TestSupport.waitFor(() -> none.equals(ShadowToast.getTextOfLatestToast()));

        ConnectivityManager cm = (ConnectivityManager) p.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no network, the subtitle control shows please_connect_internet.
        shadowOf(cm).setActiveNetworkInfo(null);
        VLCPlayerTest.click(p, R.id.controller_subtitle);
        assertEquals(p.getString(R.string.please_connect_internet), ShadowToast.getTextOfLatestToast());
    }
}
