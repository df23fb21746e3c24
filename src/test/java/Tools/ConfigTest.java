/*
 * Checks that saving with two actions on one key returns false and leaves the settings file in
 * place. ConfigTool first writes the settings; then Config is opened again and Down is given Up's
 * key. Save runs on its own thread because it shows a message dialog that blocks, and the test
 * thread closes each showing dialog until save returns.
 */
package Tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import FrontEnd.SmcHarness;

import java.awt.Window;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFrame;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void saveWithConflictingKeysKeepsTheSettings() throws Exception {
        String dir = tmp.getRoot().getPath() + "/";
        assertTrue(ConfigTool.saveGenre(dir, "Music", dir));
        Config.main(new String[]{dir});
        // The original Down key is kept so the finally block can restore KeyBoardSetup's shared
        // state.
        int down = KeyBoardSetup.getKey(3);
        // Up pressed in the field of Down, then Save
        KeyBoardSetup.setKey(3, KeyBoardSetup.getKey(2));
        boolean[] saved = {true};
        // A one-element array carries the result out of the lambda, which can only capture
        // effectively final locals.
        Thread save = new Thread(() -> saved[0] = new Config.SaveListener().save());
        try {
            save.start();
            // the message about the conflict, closed
            while (save.isAlive()) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) w.dispose();
                }
                // Waits at most 200 ms at a time, then looks for newly shown dialogs again.
                save.join(200);
            }
        } finally {
            KeyBoardSetup.setKey(3, down);
            ((JFrame) SmcHarness.get(Config.class, "frame")).dispose();
        }
        assertFalse(saved[0]);
        assertTrue(new File(dir, ".smcsettings").length() > 0);
    }
}
