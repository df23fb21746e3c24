/*
 * Drives the LIRC tool as a user would. It opens the tool on a temporary folder, points irw at the
 * lircd socket and connects. It then selects the "up" field, simulates KEY_UP, waits for the code
 * to fill in and saves. Finally it reads the written .smclirc through DataTree and checks that
 * closing the window ends the irw process.
 */
package Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static FrontEnd.SmcHarness.call;
import static FrontEnd.SmcHarness.get;

import DataTree.DataTree;

import RalviVo.SmcLircTest;

import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LIRCTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void toolStoresThePressedCodeUnderTheChosenName() throws Exception {
        String socket = SmcLircTest.socket();
        String dir = tmp.getRoot().getPath() + "/";
        LIRC.main(new String[]{dir});
        ((JTextField) get(LIRC.class, "irwfield")).setText("irw " + socket);
        call(LIRC.class, "connect");
        // Gives irw time to start before a press is simulated.
        Thread.sleep(500);
        // The field index is looked up by name, so the test does not depend on the order of NAMES.
        int up = Arrays.asList((String[]) get(LIRC.class, "NAMES")).indexOf("up");
        call(LIRC.class, "select", up);
        SmcLircTest.press(socket, "0000000000000001", "KEY_UP");
        JTextField code = ((JTextField[]) get(LIRC.class, "codefields"))[up];
        // Polls up to 30 times, 100 ms apart, until the tool has written the received code into
        // the field.
        for (int x = 0; x < 30 && code.getText().isEmpty(); x++) Thread.sleep(100);
        call(LIRC.class, "save");

        DataTree smclirc = new DataTree(new File(dir + ".smclirc"));
        assertEquals("0000000000000001", smclirc.getKey("|up"));
        assertEquals("irw " + socket, smclirc.getKey("|irwpath"));
        // The test never sets the delay, so 250 is what save writes when it is left alone.
        assertEquals("250", smclirc.getKey("|delay"));

        // closing the window ends the remote's reader
        Process irw = (Process) get(get(LIRC.class, "ralvivo"), "irw");
        JFrame frame = (JFrame) get(LIRC.class, "frame");
        frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
        // waitFor returns false if irw is still running after 5 seconds, which fails the test.
        assertTrue(irw.waitFor(5, TimeUnit.SECONDS));
    }
}
