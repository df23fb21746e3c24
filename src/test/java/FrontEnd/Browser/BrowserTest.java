/*
 * Steps through SMC's browser with simulated key presses and checks what it shows and which view
 * mode it is in. Each test starts from SMC's start list, reached with toStart. Each test picks
 * entries by moving down to the index of a shown label and pressing Right, then waits for the list
 * to load. Shown entries carry a trailing space, and folders carry a "+ " prefix. The tests cover
 * the test media's genre folder, file info and its Google images action, an empty folder, keypad
 * search and a news feed.
 */
package FrontEnd.Browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static FrontEnd.SmcHarness.press;
import static FrontEnd.SmcHarness.shown;
import static FrontEnd.SmcHarness.toStart;

import BackEnd.KeyBoardSetup;

import FrontEnd.SmcFrame;
import FrontEnd.SmcHarness;

import RalneVan.JRss.JRssNewsEntry;
import RalneVan.WebLookUpTest;

import java.io.File;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

public class BrowserTest {

    @Test
    public void browsesTheGenreShowsFileInfoAndComesBackFromALookUp() throws Exception {
        SmcFrame frame = SmcHarness.start();
        Browser b = frame.getBrowser();
        toStart(b);
        // Right on the start list's first entry opens the genre holding the two test files.
        press(KeyBoardSetup.KEY_RIGHT, 1);
        assertTrue(SmcHarness.waitFor(() -> shown(b).equals(List.of("picture.png ", "song.mp3 ")), 5));

        // the MP3's info
        press(KeyBoardSetup.KEY_DOWN, 1);
        press(KeyBoardSetup.KEY_RIGHT, 1);
        assertTrue(SmcHarness.waitFor(() -> shown(b).contains("Search google images "), 10));
        assertEquals(Browser.VM_FILEINFO, b.getViewMode());
        List<String> info = shown(b);
        assertTrue(info.toString(), info.containsAll(List.of("Filename: song.mp3 ", "  Artist: Test Artist ", "  Song title: Test Song ", "  Bitrate: 128 kbps ")));

        // the last action line looks up Google images; with no answer the browser still goes back
        Properties before = (Properties) System.getProperties().clone();
        // HTTP is sent through a local proxy port, so the image lookup gets no answer.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        try {
            // Moving down by the list's length reaches its last line, the Google images action.
            press(KeyBoardSetup.KEY_DOWN, info.size());
            press(KeyBoardSetup.KEY_RIGHT, 1);
            assertEquals(Browser.VM_GOOGLE, b.getViewMode());
            // Left is pressed on every poll until the browser is back in file info, for at most 20
            // s.
            assertTrue(SmcHarness.waitFor(() -> {
                SmcHarness.press(KeyBoardSetup.KEY_LEFT);
                return b.getViewMode() == Browser.VM_FILEINFO;
            }, 20));
        } finally {
            System.setProperties(before);
        }

        // the image's info
        press(KeyBoardSetup.KEY_LEFT, 1);
        assertEquals(Browser.VM_BROWSER, b.getViewMode());
        // Back in the genre list, Up moves from song.mp3 to picture.png.
        press(KeyBoardSetup.KEY_UP, 1);
        press(KeyBoardSetup.KEY_RIGHT, 1);
        // The test picture's size is 64x48 pixels.
        assertTrue(SmcHarness.waitFor(() -> shown(b).contains("  Width: 64 "), 10));
        assertTrue(shown(b).contains("  Height: 48 "));
        press(KeyBoardSetup.KEY_LEFT, 1);
    }

    @Test
    public void rightInAnEmptyFolderLeavesItAsItIs() throws Exception {
        Browser b = SmcHarness.start().getBrowser();
        // The empty folder sorts before the files, and the finally block removes it so that other
        // tests see only the two files.
        File empty = new File(SmcHarness.mediaDir, "empty");
        empty.mkdir();
        try {
            toStart(b);
            press(KeyBoardSetup.KEY_RIGHT, 1);
            assertTrue(SmcHarness.waitFor(() -> SmcHarness.idle(b) && shown(b).equals(List.of("+ empty ", "picture.png ", "song.mp3 ")), 5));
            press(KeyBoardSetup.KEY_RIGHT, 1);
            assertTrue(SmcHarness.waitFor(() -> SmcHarness.idle(b) && shown(b).isEmpty(), 5));
            // A third Right with nothing in the list must keep the browser view.
            press(KeyBoardSetup.KEY_RIGHT, 1);
            assertEquals(Browser.VM_BROWSER, b.getViewMode());
            press(KeyBoardSetup.KEY_LEFT, 1);
        } finally {
            empty.delete();
        }
    }

    @Test
    public void keypadSearchFindsTheFile() throws Exception {
        SmcFrame frame = SmcHarness.start();
        Browser b = frame.getBrowser();
        toStart(b);
        press(KeyBoardSetup.KEY_DOWN, shown(b).indexOf("Search "));
        press(KeyBoardSetup.KEY_RIGHT, 1);
        assertTrue(SmcHarness.waitFor(() -> shown(b).get(0).equals("Search media "), 5));
        press(KeyBoardSetup.KEY_RIGHT, 1);
        assertEquals(Browser.VM_SEARCH, b.getViewMode());
        // "song" on the keypad: s = 7777, o = 666, n = 66, g = 4
        press(KeyBoardSetup.KEY_LEFT, b.getSms().getText().length() + 1);
        // type enters the word with keypad presses.
        SmcHarness.type(b, "song");
        assertEquals("song", b.getSms().getText().toLowerCase());
        press(KeyBoardSetup.KEY_ACTION, 2);
        assertTrue(SmcHarness.waitFor(() -> shown(b).contains("song.mp3 "), 10));
        // Only the MP3's name contains "song".
        assertEquals(1, shown(b).size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void newsListsTheFeedItems() throws Exception {
        // The browser then reads its news from the feed that useStandIn sets up.
        WebLookUpTest.useStandIn();
        SmcFrame frame = SmcHarness.start();
        Browser b = frame.getBrowser();
        toStart(b);
        press(KeyBoardSetup.KEY_DOWN, shown(b).indexOf("News "));
        press(KeyBoardSetup.KEY_RIGHT, 1);
        assertTrue(SmcHarness.waitFor(() -> shown(b).get(0).endsWith("Stand-in news "), 5));
        press(KeyBoardSetup.KEY_RIGHT, 1);
        assertTrue(SmcHarness.waitFor(() -> shown(b).get(0).equals("World "), 5));
        press(KeyBoardSetup.KEY_RIGHT, 1);
        assertEquals(Browser.VM_NEWS, b.getViewMode());
        // The news browser's entry list is read by reflection; it fills in the background, so the
        // test waits for both items.
        List<JRssNewsEntry> items = (List<JRssNewsEntry>) SmcHarness.get(SmcHarness.get(b, "nb"), "entries");
        assertTrue(SmcHarness.waitFor(() -> items.size() == 2, 10));
        assertEquals("Harbour opens new ferry line", items.get(0).getTitle());
        // the fields after a self-closing enclosure and after a namespaced element's closing tag stay the item's
        assertEquals("http://news.example/world/0.html", items.get(0).getLink());
        assertEquals("World", items.get(0).getCategory());
    }
}
