package FrontEnd;

import BackEnd.KeyBoardSetup;
import BackEnd.MediaCenter.PlayList;

import FrontEnd.SmcWM.Module;
import FrontEnd.SmcWM.SmcWM;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * One session of SMC in a JVM of its own, as a user runs it: SMC starts in the program directory,
 * then "change" raises the track history in Options, adds the Help module, opens a game and quits
 * with Esc there; "report" prints what the new start restored.
 */
public class SmcSession {

    /**
     * Static, so main and the dialog thread both reach it.
     */
    static SmcFrame frame;

    static void press(int key, int times) throws Exception {
        for (int x = 0; x < times; x++) {
            for (KeyListener kl : frame.getKeyListeners()) {
                kl.keyPressed(new KeyEvent(frame, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, key, KeyEvent.CHAR_UNDEFINED));
            }
            // 200 ms between presses gives the separate JVM time to react to each one.
            Thread.sleep(200);
        }
    }

    static int indexOf(String[] list, String start) {
        for (int x = 0; x < list.length; x++) {
            // Trimmed because shown lines are padded; a prefix match because a value follows the
            // label.
            if (list[x].trim().startsWith(start)) return x;
        }
        return -1;
    }

    public static void main(String[] args) throws Exception {
        Main.main(new String[]{"--program-path=" + args[0], "--debug"});
        frame = (SmcFrame) SmcHarness.get(new Main(), "frame");
        // Two seconds for SMC to start before the first key.
        Thread.sleep(2000);
        // Options: the category with the track history
        press(KeyBoardSetup.KEY_OPTIONS, 1);
        // At most six Rights through the option categories, stopping as soon as the track history
        // line shows.
        for (int x = 0; x < 6 && indexOf(frame.getOptions().getStringList(), "Track history size") < 0; x++) {
            press(KeyBoardSetup.KEY_RIGHT, 1);
        }
        int track = indexOf(frame.getOptions().getStringList(), "Track history size");
        // halt skips shutdown hooks and any saving at exit, so the report shows only what the
        // first session wrote.
        if (args[1].equals("report")) {
            Module help = (Module) SmcHarness.get(frame, "helpmod");
            SmcWM wm = (SmcWM) SmcHarness.get(frame, "smcwm");
            System.out.println("REPORT track=" + PlayList.getTrackHistory() + " shown=" + frame.getOptions().getStringList()[track].trim()
                    + " help=" + (help != null && wm.contains(help)));
            frame.getMc().getJMPlayer().close();
            Runtime.getRuntime().halt(0);
        }

        // its value one step up
        press(KeyBoardSetup.KEY_DOWN, track);
        press(KeyBoardSetup.KEY_RIGHT, 1);
        press(KeyBoardSetup.KEY_OPTIONS, 1);

        // Add Mod: the module dialog answered with "Help"
        new Thread(() -> frame.addModule()).start();
        JOptionPane pane = null;
        while (pane == null) {
            Thread.sleep(200);
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
            }
        }
        pane.setInputValue("Help");
        // Setting the value closes the dialog as if OK had been pressed.
        pane.setValue(JOptionPane.OK_OPTION);
        Thread.sleep(1000);

        // a game, then Esc
        List<String> start = Arrays.asList(frame.getBrowser().getStringList());
        press(KeyBoardSetup.KEY_DOWN, start.indexOf("Games "));
        press(KeyBoardSetup.KEY_RIGHT, 1);
        Thread.sleep(1000);
        press(KeyBoardSetup.KEY_DOWN, indexOf(frame.getBrowser().getStringList(), "Tetris"));
        press(KeyBoardSetup.KEY_ACTION, 1);
        // StartTest reads this line and expects "VIEW 8".
        System.out.println("VIEW " + frame.getViewMode());
        // SMC's own Exit ends this JVM, and StartTest checks the files it leaves.
        press(KeyBoardSetup.KEY_EXIT, 1);
    }
}
