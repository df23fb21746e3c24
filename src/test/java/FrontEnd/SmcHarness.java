package FrontEnd;

import BackEnd.KeyBoardSetup;
import BackEnd.MediaCenter.MediaFileTest;

import FrontEnd.Browser.Browser;

import Tools.ConfigTool;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Starts SMC once for the tests of a run, as its users start it, in a new program directory whose
 * settings, written with the config tool, name one genre, "Test media", over a folder with a
 * tagged MP3 and an image. SMC looks films up on OFDb too and serves GarriRa clients on GARRIRA_PORT.
 */
public class SmcHarness {

    /**
     * One SMC per JVM: every later start() returns this frame, and programDir and mediaDir keep
     * the values of the first call.
     */
    private static SmcFrame frame;
    public static File programDir;
    public static File mediaDir;
    public static final int GARRIRA_PORT = 9783;

    /**
     * Synchronized so that two tests starting at once cannot launch SMC twice.
     */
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

        Main.main(new String[]{"--program-path=" + programDir.getPath(), "--debug", "--ofdb", "--garriRaServer:" + GARRIRA_PORT});
        frame = (SmcFrame) get(new Main(), "frame");
        // mplayer quits with the tests' JVM
        Runtime.getRuntime().addShutdownHook(new Thread(() -> frame.getMc().getJMPlayer().close()));
        return frame;
    }

    /** a key press as the keyboard gives it to SMC */
    public static void press(int keyCode) {
        // The listeners run on the caller's thread, not through the AWT event queue, with no
        // modifiers and no key char.
        for (KeyListener kl : frame.getKeyListeners()) {
            kl.keyPressed(new KeyEvent(frame, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, keyCode, KeyEvent.CHAR_UNDEFINED));
        }
    }

    /** a key pressed the given times, as a user presses it */
    public static void press(int keyCode, int times) throws Exception {
        for (int x = 0; x < times; x++) {
            press(keyCode);
            // The 50 ms gap keeps presses apart; type() counts repeated presses of one key to
            // reach a letter.
            Thread.sleep(50);
        }
    }

    /** the lines the browser shows */
    public static List<String> shown(Browser b) {
        return Arrays.asList(b.getStringList());
    }

    /** Left until the start list shows, then up to its top */
    public static void toStart(Browser b) throws Exception {
        // Every poll that fails presses Left once, so the browser goes back a level about every
        // 100 ms until "Test media " (shown lines end in a space) heads the list.
        if (!waitFor(() -> {
            if (!shown(b).isEmpty() && shown(b).get(0).equals("Test media ")) return true;
            press(KeyBoardSetup.KEY_LEFT);
            return false;
        }, 10)) throw new AssertionError("no start list: " + shown(b));
        // Ten Ups reach the top only if the cursor is at most ten lines down.
        press(KeyBoardSetup.KEY_UP, 10);
    }

    /** the text on the keypad: each letter's key until the letter shows, then Right takes it */
    public static void type(Browser b, String text) throws Exception {
        int[] keys = {KeyBoardSetup.KEY_ZERO, KeyBoardSetup.KEY_ONE, KeyBoardSetup.KEY_TWO, KeyBoardSetup.KEY_THREE, KeyBoardSetup.KEY_FOUR,
            KeyBoardSetup.KEY_FIVE, KeyBoardSetup.KEY_SIX, KeyBoardSetup.KEY_SEVEN, KeyBoardSetup.KEY_EIGHT, KeyBoardSetup.KEY_NINE};
        // pad[d] holds the letters of the key keys[d]; the letter at position i needs i + 1
        // presses, so the third letter of pad[2] is three presses of KEY_TWO. Characters found in
        // no entry are skipped.
        String[] pad = (String[]) get(b.getSms(), "SMS");
        for (char c : text.toUpperCase().toCharArray()) {
            for (int d = 0; d < pad.length; d++) {
                if (pad[d].indexOf(c) >= 0) {
                    press(keys[d], pad[d].indexOf(c) + 1);
                    // Right takes the letter, so the next letter on the same key starts a new
                    // count.
                    press(KeyBoardSetup.KEY_RIGHT, 1);
                    break;
                }
            }
        }
    }

    /** from the start list: Search, the named search, the text on the keypad in place of the last one, Enter */
    public static void search(Browser b, String entry, String text) throws Exception {
        toStart(b);
        // If "Search " is not shown, indexOf gives -1 and press(…, -1) presses nothing.
        press(KeyBoardSetup.KEY_DOWN, shown(b).indexOf("Search "));
        press(KeyBoardSetup.KEY_RIGHT, 1);
        if (!waitFor(() -> shown(b).contains(entry + " "), 5)) throw new AssertionError("no " + entry + " in " + shown(b));
        press(KeyBoardSetup.KEY_DOWN, shown(b).indexOf(entry + " "));
        press(KeyBoardSetup.KEY_RIGHT, 1);
        // One Left per character of the previous text, plus one, clears it before the new text
        // goes in.
        press(KeyBoardSetup.KEY_LEFT, b.getSms().getText().length() + 1);
        type(b, text);
        press(KeyBoardSetup.KEY_ACTION, 1);
    }

    /** the browser loads nothing */
    public static boolean idle(Browser b) {
        try {
            // A count of 0 or less means nothing is loading.
            return (Integer) get(b, "loading") <= 0;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** a field of one of SMC's objects (or classes) that the program keeps to itself */
    public static Object get(Object o, String name) throws Exception {
        // Given a Class, this reads a static field; getDeclaredField looks only at that class
        // itself, not at its superclasses.
        Field f = (o instanceof Class ? (Class<?>) o : o.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    public static void set(Object o, String name, Object value) throws Exception {
        // Unlike get, this takes only objects, never a Class, and sees only fields declared in the
        // object's own class.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    /** a method of one of SMC's objects (or classes) that the program keeps to itself */
    public static Object call(Object o, String name, Object... args) throws Exception {
        // The first method with the name is called whatever its parameters, so with overloads the
        // arguments must fit that one.
        for (Method m : (o instanceof Class ? (Class<?>) o : o.getClass()).getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                return m.invoke(o, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** waits up to the given seconds for the condition */
    public static boolean waitFor(BooleanSupplier condition, int seconds) throws Exception {
        // Polls every 100 ms and checks once more at the deadline, so the condition runs up to
        // seconds * 10 + 1 times.
        for (int x = 0; x < seconds * 10; x++) {
            if (condition.getAsBoolean()) return true;
            Thread.sleep(100);
        }
        return condition.getAsBoolean();
    }
}
