/*
 * Runs SMC's web look-ups through its GUI and checks both the result lists and the detail screens
 * they lead to. Each test starts SMC through SmcHarness, types a query into one named search,
 * waits until the browser is idle and the chosen screen shows the expected lines, then presses
 * keys to open details. useStandIn sends HTTP through a local proxy on the port in SMC_WEB_PORT,
 * and must run before SMC starts. Private fields such as "ytb", "lb", "mdb", "cdb" and "gib" are
 * read by reflection through SmcHarness.get, and lines() reads each one's "list" of shown lines.
 */
package RalneVan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import static FrontEnd.SmcHarness.get;
import static FrontEnd.SmcHarness.press;

import BackEnd.KeyBoardSetup;
import BackEnd.MediaCenter.JMPlayer.JMPlayer;
import BackEnd.MediaCenter.PlayList;

import FrontEnd.AutoLyrics.AutoLyricsViewer;
import FrontEnd.Browser.Browser;
import FrontEnd.Browser.CddbBrowser;
import FrontEnd.Browser.GoogleImagesBrowser;
import FrontEnd.SmcFrame;
import FrontEnd.SmcHarness;

import RalneVan.JGoogle.GoogleImage;
import RalneVan.Jcddb.CddbEntry;
import RalneVan.Jcddb.Jcddb;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;

/**
 * The look-ups as SMC runs them: the keypad search of the browser, then the screen of its results,
 * against the web stand-in of stubs/web, reached as the HTTP proxy.
 */
public class WebLookUpTest {

    /** points Java at the stand-in that .ci/run started, whose port is in SMC_WEB_PORT */
    public static void useStandIn() {
        String port = System.getenv("SMC_WEB_PORT");
        // assumeTrue makes JUnit skip the test, not fail it, when the variable is unset.
        assumeTrue("no web stand-in in SMC_WEB_PORT", port != null);
        // These system properties only affect HTTP connections opened after they are set, so they
        // must be set before SmcHarness.start.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
    }

    private SmcFrame frame;
    private Browser b;

    @Before
    public void setUp() throws Exception {
        useStandIn();
        frame = SmcHarness.start();
        b = frame.getBrowser();
    }

    /** the lines the named screen of the browser shows, or the lines of the given screen */
    @SuppressWarnings("unchecked")
    private List<String> lines(Object screen) {
        try {
            // A String names a field of the browser, which is read first; any other object is used
            // directly. Its "list" is copied so the caller gets a snapshot that later loading
            // cannot change. The checked reflection exceptions are wrapped because the callers are
            // BooleanSupplier lambdas, which cannot throw them.
            return new ArrayList<String>((List<String>) get(screen instanceof String ? get(b, (String) screen) : screen, "list"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** the condition, once the browser loads nothing */
    private void until(String what, BooleanSupplier c) throws Exception {
        // The condition is only checked while idle(b) holds, so a list that is still loading is
        // never compared; 20 is the limit passed to waitFor, and what is the failure message.
        assertTrue(what, SmcHarness.waitFor(() -> SmcHarness.idle(b) && c.getAsBoolean(), 20));
    }

    @Test
    public void youTubeClipPlaysToItsEndAndTheNextOneStops() throws Exception {
        JMPlayer player = frame.getMc().getJMPlayer();
        // an empty playlist, as before anything was played
        frame.getMc().setPlayList(new PlayList());
        // Two rounds of the same search: with x == 0 the clip must end by itself, and with x == 1
        // Stop must end it while it plays.
        for (int x = 0; x < 2; x++) {
            SmcHarness.search(b, "Search youtube.com", "cat");
            // Exactly one result is expected, so equals fails on any extra line.
            until("the clip is found", () -> lines("ytb").equals(List.of("Cat playing the piano (0:03)")));
            assertEquals("catlover", b.getSelectedClip().getUser());
            press(KeyBoardSetup.KEY_ACTION, 1);
            until("the clip plays", () -> player.isVideoPlaying() && player.getMedia() == JMPlayer.MEDIA_CLIP);
            if (x == 1) press(KeyBoardSetup.KEY_STOP, 1);
            until(x == 0 ? "the clip ends" : "Stop stops the clip", () -> !player.isVideoPlaying());
        }
        // Only after the second round does Left have to return to the plain browser view.
        press(KeyBoardSetup.KEY_LEFT, 1);
        assertEquals(Browser.VM_BROWSER, b.getViewMode());
    }

    @Test
    public void googleImagesFindThumbAndFullImage() throws Exception {
        GoogleImagesBrowser gib = (GoogleImagesBrowser) get(b, "gib");
        SmcHarness.search(b, "Search google images", "lake");
        // A selected image that is not null is the sign that the results have arrived.
        until("the image is found", () -> gib.getSelectedImage() != null);
        GoogleImage i = gib.getSelectedImage();
        assertEquals("800 x 600", i.getDimension());
        assertNotNull(i.getThumb());
        press(KeyBoardSetup.KEY_RIGHT, 1);
        // The width of 800 matches the "800 x 600" dimension reported with the search result.
        until("the full image shows", () -> gib.isViewing() && i.getImg().getWidth() == 800);
        press(KeyBoardSetup.KEY_LEFT, 1);
    }

    @Test
    public void lyricsFindTheSongAndItsText() throws Exception {
        SmcHarness.search(b, "Search leoslyrics", "test song");
        until("the song is found", () -> lines("lb").equals(List.of("Test Artist - Test Song")));
        press(KeyBoardSetup.KEY_RIGHT, 1);
        // The song text is spread over several list lines, so they are joined with spaces before
        // the prefix is compared.
        until("its text shows", () -> String.join(" ", lines("lb")).startsWith("This is the song the tests can sing A line for you"));
        // Right on a line of the text keeps the text
        press(KeyBoardSetup.KEY_DOWN, 2);
        press(KeyBoardSetup.KEY_RIGHT, 1);
        // The pause gives any reload started by Right time to begin; otherwise until could pass on
        // the old lines before they change.
        Thread.sleep(500);
        until("the text stays", () -> String.join(" ", lines("lb")).startsWith("This is the song the tests can sing A line for you"));
    }

    @Test
    public void autoLyricsFollowATrackWhoseLengthIsNotYetKnown() throws Exception {
        SmcHarness.toStart(b);
        // The number of Down presses is the index of the "Auto lyrics " entry among the shown
        // entries, counted from the top after toStart.
        press(KeyBoardSetup.KEY_DOWN, SmcHarness.shown(b).indexOf("Auto lyrics "));
        press(KeyBoardSetup.KEY_ACTION, 1);
        assertEquals(SmcFrame.VM_AUTO_LYRICS, frame.getViewMode());
        AutoLyricsViewer alv = (AutoLyricsViewer) get(frame, "alv");
        try {
            // as SMC's player tells them: a new track, then its first time before its length
            alv.stop();
            alv.newTrack("Test Song");
            until("its text shows", () -> String.join(" ", lines(alv)).startsWith("Test Artist - Test Song   This is the song"));
            // A time of 0 is sent after the track's text shows, which follows the player's order
            // of a new track first and a time later.
            alv.setTime(0);

            // two tracks in quick succession: the first one's lyrics, found later, never replace the second one's answer
            alv.newTrack("Test Song");
            // Sent right after the first newTrack, so the look-up for "Test Song" may still be
            // running.
            alv.newTrack("Nothing Like This");
            until("the second track's answer shows", () -> lines(alv).equals(List.of("No lyrics found")));
            // The pause lets a late answer for the first track arrive, so the next assertion can
            // show it did not replace the second track's answer.
            Thread.sleep(1000);
            assertEquals(List.of("No lyrics found"), lines(alv));
        } finally {
            // Puts the frame back in browser view even when an assertion above fails.
            frame.setViewMode(SmcFrame.VM_BROWSER);
        }
    }

    @Test
    public void ofdbAndImdbFindFilmsWithDetails() throws Exception {
        SmcHarness.search(b, "Search ofdb.de", "metropolis");
        until("OFDb's film is found", () -> lines("mdb").equals(List.of("Metropolis / Metropolis (1927)")));
        press(KeyBoardSetup.KEY_RIGHT, 1);
        // Both sites share the "mdb" screen; each detail value is indented by two spaces in the
        // list.
        until("its details show", () -> lines("mdb").containsAll(List.of("  Germany", "  Sci-Fi", "  Brigitte Helm")));
        assertTrue(String.join(" ", lines("mdb")).contains("son of its master"));

        SmcHarness.search(b, "Search imdb.com", "general");
        until("IMDb's film is found", () -> lines("mdb").equals(List.of("The General (1926)")));
        press(KeyBoardSetup.KEY_RIGHT, 1);
        until("its details show", () -> lines("mdb").containsAll(List.of("  USA", "  Comedy", "  Buster Keaton")));
        assertTrue(String.join(" ", lines("mdb")).contains("Johnnie follows his engine"));
    }

    @Test
    public void cddbFindsTheAlbumsOfATrackWithTracksAndCover() throws Exception {
        SmcHarness.search(b, "Search cddb by track", "test song");
        // Both albums must appear in this order.
        until("the albums are found", () -> lines("cdb").equals(List.of("Test Artist - Songs for Testing", "Harbour Lights - Harbour Nights")));
        press(KeyBoardSetup.KEY_DOWN, 1);
        until("the second album's tracks show", () -> {
            // Right is pressed again on every check, so a press made while the screen is still
            // loading is retried until the track list shows.
            SmcHarness.press(KeyBoardSetup.KEY_RIGHT);
            return lines("cdb").equals(List.of("Sunset Waltz", "Test Song", "Low Tide"));
        });
        assertEquals("Harbour Nights", ((CddbBrowser) get(b, "cdb")).getSelectedEntry().getAlbum());
        // Index 1 of jcddb's results is the second album, the one selected above.
        CddbEntry album = ((Jcddb) get(get(b, "cdb"), "jcddb")).getResults().get(1);
        assertEquals("2005", album.getYear());
        assertNotNull(album.getImage());
    }
}
