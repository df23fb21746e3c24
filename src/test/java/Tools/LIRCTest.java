package Tools;

import static org.junit.Assert.assertEquals;

import DataTree.DataTree_2;

import RalviVo.SmcLircTest;

import java.io.File;
import java.util.Arrays;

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
        LIRC.irwfield.setText("irw " + socket);
        LIRC.connect();
        Thread.sleep(500);
        int up = Arrays.asList(LIRC.NAMES).indexOf("up");
        LIRC.select(up);
        SmcLircTest.press(socket, "0000000000000001", "KEY_UP");
        for (int x = 0; x < 30 && LIRC.codefields[up].getText().isEmpty(); x++) Thread.sleep(100);
        LIRC.save();

        DataTree_2 smclirc = new DataTree_2(new File(dir + ".smclirc"));
        assertEquals("0000000000000001", smclirc.getKey("|up"));
        assertEquals("irw " + socket, smclirc.getKey("|irwpath"));
        assertEquals("250", smclirc.getKey("|delay"));
    }
}
