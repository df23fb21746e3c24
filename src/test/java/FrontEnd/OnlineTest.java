/*
 * Runs the options menu's online jobs (preset update, skin and language downloads, update check)
 * on the frame shared through SmcHarness and waits for their background results. Tests that change
 * the skin or language put the default back in finally, because the frame and its settings live on
 * for the other tests of the run.
 */
package FrontEnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import BackEnd.FileDownloader;
import BackEnd.LanguageFile;
import BackEnd.OnlineUpdate;

import RalneVan.WebLookUpTest;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

/** the online jobs of the options menu against the web stand-in's download host */
public class OnlineTest {

    private SmcFrame frame;

    @Before
    public void setUp() throws Exception {
        // Called before SmcHarness.start, which launches SMC only on its first call and hands back
        // the same frame afterwards.
        WebLookUpTest.useStandIn();
        frame = SmcHarness.start();
    }

    private boolean downloading() throws Exception {
        // downloading is a private flag of the frame, read through reflection.
        return (Boolean) SmcHarness.get(frame, "downloading");
    }

    @Test
    public void presetsUpdateBringsTheStations() throws Exception {
        frame.updatePresets();
        // The update runs in the background, so the test polls up to ten seconds for the new
        // preset node.
        assertTrue(SmcHarness.waitFor(() -> Main.RADIO_PRESETS.getNode("|Stand-in stations|Harbour Radio") != null, 10));
        assertEquals("http://radio.example/stream/harbour", Main.RADIO_PRESETS.getKey("|Stand-in stations|Harbour Radio"));
        assertEquals("2026-12-01", frame.getSettings().getPresetVersion());
    }

    @Test
    public void skinDownloadLandsInSkinsAndIsChosen() throws Exception {
        try {
            frame.downloadSkin("Plain");
            assertTrue(SmcHarness.waitFor(() -> "Plain".equals(frame.getSettings().getSkin().getName()), 10));
            assertTrue(new File(SmcHarness.programDir, "skins/Plain.display").isFile());
            assertTrue(new File(SmcHarness.programDir, "skins/Plain/back.png").isFile());
            // The skin can be chosen before the download job clears its flag, so this waits for
            // that too before the next download starts.
            assertTrue(SmcHarness.waitFor(() -> {
                try {
                    return !downloading();
                } catch (Exception e) {
                    return false;
                }
            }, 5));

            // a skin the list does not know leaves the downloads, and Enter, working
            frame.downloadSkin("No such skin");
            // An unknown name gives no result to wait for, so a fixed pause comes before checking
            // that the flag is clear.
            Thread.sleep(1000);
            assertFalse(downloading());
        } finally {
            frame.setSkin(new SmcSkin());
        }
    }

    @Test
    public void languageDownloadLandsInLanguagesAndIsLoaded() throws Exception {
        try {
            frame.downloadLanguage("Deutsch");
            assertTrue(SmcHarness.waitFor(() -> frame.getSettings().getLanguage().getPhrase("Search").equals("Suche"), 10));
            assertTrue(new File(SmcHarness.programDir, "languages/Deutsch.smclang").isFile());
            assertEquals("Thema", frame.getSettings().getLanguage().getPhrase("Theme"));
        } finally {
            frame.getSettings().setLanguage(new LanguageFile());
            // The keypad and both browser lists are refreshed so they show the default language's
            // phrases again.
            frame.getBrowser().getSms().updateLanguage();
            frame.getBrowser().updateStartList();
            frame.getBrowser().updateList();
        }
    }

    @Test
    public void updateIsOfferedDownloadedAndRestartsWithTheJavaPath() throws Exception {
        assertTrue(frame.checkForUpdates());
        OnlineUpdate update = FileDownloader.getOnlineUpdateTree("http://downloads.example/smc4/SMCVERSION3");
        assertEquals("SMC 4.00beta0.3", update.getVersion());
        String changes = update.getUrls().get(0);
        File dest = new File(SmcHarness.programDir, OnlineUpdate.getFileName(changes));
        assertTrue(FileDownloader.downloadFile(changes, dest.getPath()));
        assertTrue(dest.length() > 0);

        // the settings keep a java path the restart can run
        if (Main.DATABASE.getNode("|settings|javapath") != null) Main.DATABASE.removeNode(Main.DATABASE.getNode("|settings|javapath"));
        frame.getSettings().saveSettings();
        assertTrue(new File(Main.DATABASE.getKey("|settings|javapath")).canExecute());
    }
}
