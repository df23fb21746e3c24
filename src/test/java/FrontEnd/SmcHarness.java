package FrontEnd;

import BackEnd.MediaCenter.MediaFileTest;

import Tools.ConfigTool;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Starts SMC once for the tests of a run, as its users start it, in a new program directory whose
 * settings, written with the config tool, name one genre, "Test media", over a folder with a
 * tagged MP3 and an image.
 */
public class SmcHarness {

    private static SmcFrame frame;
    public static File programDir;
    public static File mediaDir;

    public static synchronized SmcFrame start() throws Exception {
        if (frame != null) return frame;
        programDir = Files.createTempDirectory("smc").toFile();
        mediaDir = new File(programDir, "media");
        mediaDir.mkdir();
        MediaFileTest.writeMp3(mediaDir, "song.mp3", "Test Artist", "Test Song", 400);
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", new File(mediaDir, "picture.png"));

        // the news feeds that ship with SMC
        Files.copy(new File("news.smc").toPath(), new File(programDir, "news.smc").toPath());

        // the settings a user writes with the config tool: its keys and one genre
        if (!ConfigTool.saveGenre(programDir.getPath() + "/", "Test media", mediaDir.getPath())) {
            throw new IllegalStateException("the config tool did not save");
        }

        Main.main(new String[]{"--program-path=" + programDir.getPath(), "--debug"});
        Field f = Main.class.getDeclaredField("frame");
        f.setAccessible(true);
        frame = (SmcFrame) f.get(null);
        // mplayer quits with the tests' JVM
        Runtime.getRuntime().addShutdownHook(new Thread(() -> frame.getMc().getJMPlayer().close()));
        return frame;
    }

    /** a key press as the keyboard gives it to SMC */
    public static void press(int keyCode) {
        for (KeyListener kl : frame.getKeyListeners()) {
            kl.keyPressed(new KeyEvent(frame, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, keyCode, KeyEvent.CHAR_UNDEFINED));
        }
    }

    /** waits up to the given seconds for the condition */
    public static boolean waitFor(BooleanSupplier condition, int seconds) throws Exception {
        for (int x = 0; x < seconds * 10; x++) {
            if (condition.getAsBoolean()) return true;
            Thread.sleep(100);
        }
        return condition.getAsBoolean();
    }
}
