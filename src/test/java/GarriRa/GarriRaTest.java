/*
 * Connects a GarriRa client to the SMC frame shared by the tests and checks the list it receives,
 * volume and cursor commands, and reconnection; a second test checks that a server whose port is
 * taken still stops.
 */
package GarriRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import FrontEnd.SmcFrame;
import FrontEnd.SmcHarness;

import java.net.ServerSocket;

import org.junit.Test;

/** a client as GarriRaFrame connects it, to SMC started with --garriRaServer */
public class GarriRaTest {

    /** connects as GarriRaFrame does, once the server listens */
    private static Connection connect() throws Exception {
        for (int x = 0; ; x++) {
            try {
                return new Connection("127.0.0.1", SmcHarness.GARRIRA_PORT, false, null, true);
            } catch (RuntimeException e) {
                // Up to 32 tries, 100 ms apart, while SMC's server may not yet listen; the last
                // failure is rethrown.
                if (x > 30) throw e;
                Thread.sleep(100);
            }
        }
    }

    /** reads lines as GarriRaFrame's receiver does until one starts with the prefix */
    private static String receive(Connection con, String prefix) {
        for (int x = 0; x < 50; x++) {
            String s = con.receive();
            int i = s.indexOf('$');
            // Text before a '$' past position 0 is answered with $$R$$ and that text, then cut off
            // so only the message is matched.
            if (i > 0) {
                con.send("$$R$$" + s.substring(0, i));
                s = s.substring(i);
            }
            if (s.startsWith(prefix)) return s;
        }
        return null;
    }

    @Test
    public void clientDrivesSmcAndGetsItsListBack() throws Exception {
        SmcFrame frame = SmcHarness.start();
        SmcHarness.toStart(frame.getBrowser());
        Connection con = connect();
        // The list message is the browser's lines joined and ended by '$', so the start list is
        // shown first to know what to expect.
        assertEquals("$LU" + String.join("$", frame.getBrowser().getStringList()) + "$", receive(con, "$LU"));
        float before = frame.getmixer().getValue("Master");
        con.send("$VOLUP");
        assertTrue("SMC's master volume rises", SmcHarness.waitFor(() -> frame.getmixer().getValue("Master") > before, 5));
        con.close();

        // SMC drops the silent connection and listens again
        Thread.sleep(5000);
        con = connect();
        assertEquals("$$", receive(con, "$$"));
        assertEquals("$LP0", receive(con, "$LP"));
        con.send("$DOWN");
        assertEquals("$LP1", receive(con, "$LP"));
        con.close();
    }

    @Test
    public void serverOnABusyPortStopsWhenAsked() throws Exception {
        // Port 0 yields a free port, and the open socket keeps it bound so GarriRa can't listen
        // there.
        try (ServerSocket busy = new ServerSocket(0)) {
            GarriRa server = new GarriRa(null, busy.getLocalPort());
            Thread listener = (Thread) SmcHarness.get(server, "st");
            server.stop();
            listener.join(5000);
            assertFalse(listener.isAlive());
        }
    }
}
