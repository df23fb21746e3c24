/*
 * Drives playback through mplayer in one running SMC, step by step. The JUnit steps share the
 * frame, the media center and the generated files, and they run in name order. Some steps depend
 * on state left by earlier ones: c_ expects the long track from b_ to still be playing. setUp
 * writes two quiet WAV tracks and a two-minute AVI. playing reports the file name only while the
 * player says a file is playing, and each step waits on it or on the time position with a timeout.
 */
package BackEnd.MediaCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import BackEnd.KeyBoardSetup;
import BackEnd.MediaCenter.JMPlayer.JMPlayer;
import BackEnd.MediaCenter.JMPlayer.JMPlayerListener;

import FrontEnd.Browser.BrowserEntry;
import FrontEnd.SmcFrame;
import FrontEnd.SmcHarness;

import RalneVan.JYouTube.YouTubeClip;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** playback through Debian's mplayer, in SMC as it starts (the steps share one SMC, in name order) */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlaybackTest {

    static SmcFrame frame;
    static MediaCenter mc;
    static File dir;
    static File shortTrack, longTrack, video;

    /** a quiet tone of the given length */
    static File wav(String name, int seconds) throws Exception {
        // 8000 Hz, 16-bit, mono, signed, little-endian. A second of it takes 8000 * 2 = 16000
        // bytes.
        AudioFormat f = new AudioFormat(8000, 16, 1, true, false);
        byte[] data = new byte[8000 * 2 * seconds];
        // Only the high byte of each little-endian sample is set, so samples stay within ±8 * 256
        // and the tone is quiet.
        for (int x = 0; x < data.length / 2; x++) data[2 * x + 1] = (byte) (8 * Math.sin(x / 4.0));
        File out = new File(dir, name);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data), f, data.length / 2), AudioFileFormat.Type.WAVE, out);
        return out;
    }

    /** a two-minute video of five still pictures, made with mencoder */
    static File avi(String name) throws Exception {
        // Five blank 64x48 frames at one frame per 24 s give a video of 5 * 24 = 120 s.
        for (int x = 0; x < 5; x++) ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "frame" + x + ".png"));
        File out = new File(dir, name);
        // mencoder's output goes to mencoder.log; waitFor blocks until the video is written, but
        // the exit code is not checked.
        new ProcessBuilder("mencoder", "mf://" + dir + "/frame*.png", "-mf", "fps=1/24:type=png", "-ovc", "lavc", "-lavcopts", "vcodec=mjpeg",
                "-nosound", "-o", out.getPath()).redirectErrorStream(true).redirectOutput(new File(dir, "mencoder.log")).start().waitFor();
        return out;
    }

    static void waitFor(String what, java.util.function.BooleanSupplier c, int seconds) throws Exception {
        assertTrue(what, SmcHarness.waitFor(c, seconds));
    }

    static String playing() {
        MediaFile f = mc.getActiveList().getPlaying();
        // Null whenever the player is idle, so a stale playing entry does not count.
        return mc.getJMPlayer().isFilePlaying() && f != null ? f.getFileName() : null;
    }

    @BeforeClass
    public static void setUp() throws Exception {
        frame = SmcHarness.start();
        mc = frame.getMc();
        dir = new File(SmcHarness.programDir, "playback");
        dir.mkdir();
        // The a-, b- and c- prefixes give the order the folder step expects: a-short.wav plays
        // before b-long.wav.
        shortTrack = wav("a-short.wav", 2);
        longTrack = wav("b-long.wav", 40);
        video = avi("c-video.avi");
    }

    @Test
    public void a_nextOnAnEmptyListLeavesNextWorking() throws Exception {
        // Next is pressed before any list exists; the rest checks that Next still works
        // afterwards.
        SmcHarness.press(KeyBoardSetup.KEY_NEXT);
        Thread.sleep(1500);
        PlayList pl = new PlayList();
        pl.add(new MediaFile(longTrack.getPath()));
        pl.add(new MediaFile(shortTrack.getPath()));
        mc.playPlayList(pl);
        waitFor("the first track plays", () -> "b-long.wav".equals(playing()), 10);
        SmcHarness.press(KeyBoardSetup.KEY_NEXT);
        waitFor("Next goes on to the second track", () -> "a-short.wav".equals(playing()), 10);
    }

    @Test
    public void b_folderPlaysAndAdvancesToTheNextTrack() throws Exception {
        ArrayList<File> files = new ArrayList<File>();
        files.add(dir);
        frame.createPlayList(new BrowserEntry("playback", files));
        waitFor("the folder's first track plays", () -> "a-short.wav".equals(playing()), 10);
        // The short track lasts 2 s, so the long one must follow well inside the 10 s wait.
        waitFor("the next track follows", () -> "b-long.wav".equals(playing()), 10);
    }

    @Test
    public void c_seekKeepsTheTrack() throws Exception {
        // Relies on the previous step, whose 40 s track is still playing.
        waitFor("the long track plays", () -> "b-long.wav".equals(playing()), 10);
        SmcHarness.press(KeyBoardSetup.KEY_FORWARD);
        waitFor("the seek reaches 15 s", () -> mc.getJMPlayer().getTimePosition() >= 15, 5);
        // Waits a little longer after the seek to check that the track did not change.
        Thread.sleep(1500);
        assertEquals("b-long.wav", playing());
    }

    @Test
    public void d_savedPlaylistPlaysBack() throws Exception {
        // A saved playlist lists one media path per line; frame.playPlaylist finds it by its name
        // without the .smcpl ending.
        FileWriter w = new FileWriter(new File(SmcHarness.programDir, "playlists/party.smcpl"));
        w.write(shortTrack.getPath() + "\n" + longTrack.getPath() + "\n");
        w.close();
        frame.playPlaylist("party");
        waitFor("the saved playlist plays", () -> "a-short.wav".equals(playing()), 10);
        // Two lines in the file give two list entries.
        assertEquals(2, mc.getActiveList().size());
    }

    @Test
    public void e_videoResumesWhereItStopped() throws Exception {
        PlayList pl = new PlayList();
        pl.add(new MediaFile(video.getPath()));
        pl.add(new MediaFile(longTrack.getPath()));
        mc.playPlayList(pl);
        waitFor("the video plays", () -> "c-video.avi".equals(playing()), 15);
        SmcHarness.press(KeyBoardSetup.KEY_FORWARD);
        waitFor("the video is at 15 s", () -> mc.getJMPlayer().getTimePosition() >= 15, 10);
        SmcHarness.press(KeyBoardSetup.KEY_FORWARD);
        waitFor("the video is at 30 s", () -> mc.getJMPlayer().getTimePosition() >= 30, 10);
        // picking the other entry keeps the video's place under the video's name
        mc.playPlayListEntry(1);
        waitFor("the track plays", () -> "b-long.wav".equals(playing()), 10);
        mc.playPlayListEntry(0);
        // 29 rather than 30 leaves a second of slack for where the resumed position lands.
        waitFor("the video resumes", () -> "c-video.avi".equals(playing()) && mc.getJMPlayer().getTimePosition() >= 29, 15);

        // and it resumes when the list comes to it by itself
        PlayList next = new PlayList();
        next.add(new MediaFile(shortTrack.getPath()));
        next.add(new MediaFile(video.getPath()));
        mc.playPlayList(next);
        waitFor("the list goes on to the video and resumes it", () -> "c-video.avi".equals(playing()) && mc.getJMPlayer().getTimePosition() >= 29, 20);
        // Stops playback so that later steps start with the player idle.
        mc.stop();
    }

    @Test
    public void f_stationPlaysAndItsTitleReachesTheTicker() throws Exception {
        // Skipped unless http_proxy is set, since the stream has to be fetched over HTTP.
        assumeTrue("no web stand-in in http_proxy", System.getenv("http_proxy") != null);
        frame.playRadioStream(new RadioChannel("http://radio.example/stream/harbour", "Harbour Radio", 0, 0));
        waitFor("the station plays", () -> mc.getJMPlayer().isStreamPlaying(), 20);
        // the station's name, then the artist and title its stream sends
        waitFor("its title shows", () -> frame.getSongTicker().getText().matches("Harbour Radio - .+ - .+"), 10);
        assertEquals(JMPlayer.MEDIA_RADIO, mc.getJMPlayer().getMedia());
        mc.stop();
    }

    @Test
    public void g_volumeUpRaisesTheMixer() throws Exception {
        // A negative value means the mixer has no Master control.
        float before = frame.getmixer().getValue("Master");
        assertTrue("the stand-in sound card is there", before >= 0);
        SmcHarness.press(KeyBoardSetup.KEY_VOL_UP);
        waitFor("the mixer's master volume rises", () -> frame.getmixer().getValue("Master") > before, 5);
    }

    @Test
    public void h_aStationOrClipWithoutThePlayerIsNotPlayed() throws Exception {
        // the settings name a player that is not there
        JMPlayerListener listener = (JMPlayerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{JMPlayerListener.class}, (proxy, method, args) -> null);
        // The path names a file that does not exist in the test directory, so the player cannot
        // start.
        JMPlayer player = new JMPlayer(listener, new File(dir, "no-mplayer").getPath());
        player.play(new RadioChannel("http://radio.example/stream/harbour", "Harbour Radio", 0, 0));
        player.play(new YouTubeClip("http://www.youtube.com/watch?v=cat", "Cat playing the piano", null));
        assertTrue(!player.isStreamPlaying() && !player.isVideoPlaying());
    }
}
