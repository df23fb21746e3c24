/*
 * Checks that SmcLirc turns a simulated remote button into SMC's key code. The test writes a
 * .smclirc file that points irw at the lircd socket and maps SMC keys to remote codes. It starts
 * SmcLirc with a listener that collects the key codes, simulates one press with irsend, and
 * expects exactly KEY_RIGHT. LIRCTest reuses socket() and press().
 */
package RalviVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileWriter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SmcLircTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** lircd's socket, started by .ci/run with the simulated remote of stubs/lirc */
    public static String socket() {
        String s = System.getenv("SMC_LIRCD_SOCKET");
        // The test is skipped when the variable is unset or the socket file does not exist.
        assumeTrue("no lircd socket in SMC_LIRCD_SOCKET", s != null && new File(s).exists());
        return s;
    }

    public static void press(String socket, String code, String button) throws Exception {
        // SIMULATE takes one lirc line of code, repeat count, button name and remote name. waitFor
        // returns only after irsend has sent it.
        new ProcessBuilder("irsend", "-d", socket, "SIMULATE", code + " 00 " + button + " smcremote").inheritIO().start().waitFor();
    }

    @Test
    public void remotePressBecomesSmcKey() throws Exception {
        String socket = socket();
        File smclirc = tmp.newFile(".smclirc");
        FileWriter w = new FileWriter(smclirc);
        // Each setting name is on its own line, followed by its value on a line that starts with
        // "|". The delay is 0, and only down and right get codes.
        w.write("irwpath\n|irw " + socket + "\ndelay\n|0\ndown\n|0000000000000002\nright\n|0000000000000005\n");
        w.close();
        // The listener runs on SmcLirc's reading thread while the test thread reads the list, so a
        // thread-safe list is used.
        final List<Integer> keys = new CopyOnWriteArrayList<Integer>();
        SmcLirc lirc = new SmcLirc(smclirc.getPath(), new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                keys.add(e.getKeyCode());
            }
        });
        try {
            // Gives irw time to connect to the socket before the press is sent.
            Thread.sleep(500);
            press(socket, "0000000000000005", "KEY_RIGHT");
            for (int x = 0; x < 30 && keys.isEmpty(); x++) Thread.sleep(100);
            // Only the right key may arrive; the down mapping must not fire.
            assertEquals(List.of(BackEnd.KeyBoardSetup.KEY_RIGHT), keys);
        } finally {
            lirc.close();
        }
    }
}
