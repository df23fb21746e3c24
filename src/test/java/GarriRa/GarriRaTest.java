package GarriRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import BackEnd.MediaCenter.RadioChannel;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

public class GarriRaTest {

    private final List<String> calls = new CopyOnWriteArrayList<String>();

    /** a listener that writes down each call with its argument */
    private GarriRaListener recorder() {
        return (GarriRaListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{GarriRaListener.class},
                (proxy, m, args) -> {
                    calls.add(m.getName() + (args == null ? "" : args[0]));
                    switch (m.getName()) {
                        case "getChannels":
                            return new RadioChannel[]{new RadioChannel("http://jazz.example/", "Jazz FM", 0, 0), new RadioChannel("http://rock.example/", "Rock", 0, 0)};
                        case "getPl":
                            return new File[]{new File("/tmp/party.smcpl")};
                        case "getList":
                            return new String[]{"Root", "Radio"};
                        case "getSelectedEntry":
                            return 1;
                        case "isBrowserViewing":
                            return true;
                        default:
                            return null;
                    }
                });
    }

    private void waitFor(String call) throws Exception {
        for (int x = 0; x < 50 && !calls.contains(call); x++) Thread.sleep(100);
        assertTrue(call + " not in " + calls, calls.contains(call));
    }

    /** connects as GarriRaFrame does, once the server listens */
    private static Connection connect() throws Exception {
        for (int x = 0; ; x++) {
            try {
                return new Connection("127.0.0.1", 9783, false, null, true);
            } catch (RuntimeException e) {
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
            if (i > 0) {
                con.send("$$R$$" + s.substring(0, i));
                s = s.substring(i);
            }
            if (s.startsWith(prefix)) return s;
        }
        return null;
    }

    @Test
    public void clientDrivesTheServerAndReconnects() throws Exception {
        GarriRa_2 server = new GarriRa_2(recorder(), 9783);
        try {
            Connection con = connect();
            assertEquals("$LURoot$Radio$", receive(con, "$LU"));
            con.send("$VOLUP");
            waitFor("volumeUp");
            con.send("$PLAYFAV1");
            waitFor("playChannel1");
            con.send("$PL");
            waitFor("pressPl");
            con.send("$GETFAV");
            assertEquals("$C0.Jazz FM$1.Rock$", receive(con, "$C"));
            con.send("$GETPL");
            assertEquals("$P0.party$", receive(con, "$P"));
            con.close();

            // the server drops the silent connection and listens again
            Thread.sleep(5000);
            con = connect();
            assertEquals("$$", receive(con, "$$"));
            con.send("$#7");
            waitFor("pressNumber7");
            con.close();
        } finally {
            server.stop();
        }
    }
}
