package FrontEnd.Browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import BackEnd.KeyBoardSetup;

import FrontEnd.SmcFrame;
import FrontEnd.SmcHarness;

import RalneVan.JRss.JRssNewsEntry;
import RalneVan.WebLookUpTest;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class BrowserTest {

    private static List<String> shown(Browser b) {
        return Arrays.asList(b.getStringList());
    }

    private static void press(int key, int times) throws Exception {
        for (int x = 0; x < times; x++) {
            SmcHarness.press(key);
            Thread.sleep(50);
        }
    }

    /** Left until the start list shows */
    private static void toStart(Browser b) throws Exception {
        assertTrue(SmcHarness.waitFor(() -> {
            if (shown(b).get(0).equals("Test media ")) return true;
            SmcHarness.press(KeyBoardSetup.KEY_LEFT);
            return false;
        }, 10));
        press(KeyBoardSetup.KEY_UP, 10);
    }

    @Test
    public void browsesTheGenreShowsFileInfoAndComesBackFromALookUp() throws Exception {
        SmcFrame frame = SmcHarness.start();
        Browser b = frame.getBrowser();
        toStart(b);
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
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        press(KeyBoardSetup.KEY_DOWN, info.size());
        press(KeyBoardSetup.KEY_RIGHT, 1);
        assertEquals(Browser.VM_GOOGLE, b.getViewMode());
        assertTrue(SmcHarness.waitFor(() -> {
            SmcHarness.press(KeyBoardSetup.KEY_LEFT);
            return b.getViewMode() == Browser.VM_FILEINFO;
        }, 20));

        // the image's info
        press(KeyBoardSetup.KEY_LEFT, 1);
        assertEquals(Browser.VM_BROWSER, b.getViewMode());
        press(KeyBoardSetup.KEY_UP, 1);
        press(KeyBoardSetup.KEY_RIGHT, 1);
        assertTrue(SmcHarness.waitFor(() -> shown(b).contains("  Width: 64 "), 10));
        assertTrue(shown(b).contains("  Height: 48 "));
        press(KeyBoardSetup.KEY_LEFT, 1);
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
        press(KeyBoardSetup.KEY_SEVEN, 4);
        press(KeyBoardSetup.KEY_RIGHT, 1);
        press(KeyBoardSetup.KEY_SIX, 3);
        press(KeyBoardSetup.KEY_RIGHT, 1);
        press(KeyBoardSetup.KEY_SIX, 2);
        press(KeyBoardSetup.KEY_RIGHT, 1);
        press(KeyBoardSetup.KEY_FOUR, 1);
        press(KeyBoardSetup.KEY_RIGHT, 1);
        assertEquals("song", b.getSms().getText().toLowerCase());
        press(KeyBoardSetup.KEY_ACTION, 2);
        assertTrue(SmcHarness.waitFor(() -> shown(b).contains("song.mp3 "), 10));
        assertEquals(1, shown(b).size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void newsListsTheFeedItems() throws Exception {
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
        Field nb = Browser.class.getDeclaredField("nb");
        nb.setAccessible(true);
        Field entries = NewsBrowser.class.getDeclaredField("entries");
        entries.setAccessible(true);
        List<JRssNewsEntry> items = (List<JRssNewsEntry>) entries.get(nb.get(b));
        assertTrue(SmcHarness.waitFor(() -> items.size() == 2, 10));
        assertEquals("Harbour opens new ferry line", items.get(0).getTitle());
    }
}
