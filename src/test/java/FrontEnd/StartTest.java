/*
 * Starts SMC as a user would and checks what a second start restores, the usage text for help and
 * unknown switches, and the mixer listing written to a console file. Two tests run SMC in a
 * separate JVM through run, so its state and its exit stay out of the test JVM.
 */
package FrontEnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StartTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** runs a class of the tests' classpath in a JVM of its own and gives what it printed */
    private String run(String... args) throws Exception {
        // Under Maven Surefire the test classpath is in surefire.test.class.path; otherwise the
        // JVM's own classpath is used.
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        List<String> cmd = new ArrayList<String>(List.of("java", "-cp", cp));
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Output is read to the end before waitFor, so a full pipe can't leave the child blocked.
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        return out;
    }

    @Test
    public void secondStartKeepsAChangedOptionAndAnAddedModule() throws Exception {
        String first = run("FrontEnd.SmcSession", tmp.getRoot().getPath(), "change");
        assertTrue(first, first.contains("VIEW 8"));
        // The first session must leave each of these files written and not empty for the second
        // session to restore from them.
        for (String f : new String[]{".smcsettings", ".smclayout", "playlists.smc", ".smclog"}) {
            assertTrue(f, new File(tmp.getRoot(), f).length() > 0);
        }
        String second = run("FrontEnd.SmcSession", tmp.getRoot().getPath(), "report");
        assertTrue(second, second.contains("REPORT track=60 shown=Track history size <60> help=true"));
    }

    @Test
    public void helpPrintsTheUsage() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer));
        try {
            Main.main(new String[]{"--help"});
            Main.main(new String[]{"--no-such-switch"});
        } finally {
            System.setOut(out);
        }
        String printed = buffer.toString();
        assertTrue(printed.contains("Don't know switch \"--no-such-switch\""));
        // Splitting with limit -1 keeps trailing empty parts, so parts minus one counts the usage
        // headers: one for --help and one for the unknown switch.
        assertEquals(2, printed.split("Usage: java -jar smc4.jar \\[SWITCHES\\]", -1).length - 1);
        assertTrue(printed.contains(" --garriRaClient=\"<ip>\":\"<port>\" : start SMC garriRa client"));
    }

    @Test
    public void mixerInfoGoesToTheConsoleFile() throws Exception {
        File console = new File(tmp.getRoot(), "console.txt");
        run("FrontEnd.Main", "--console-file=" + console.getPath(), "--mixerInfo");
        String printed = new String(Files.readAllBytes(console.toPath()));
        assertTrue(printed, printed.contains("Line:0:Master source:false"));
        assertTrue(printed, printed.contains("Type: Volume"));
    }
}
