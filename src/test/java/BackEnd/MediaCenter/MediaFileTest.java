package BackEnd.MediaCenter;

import static org.junit.Assert.assertEquals;

import BackEnd.MediaCenter.MediaResumer.MediaResumer;

import DataTree.DataTree;
import DataTree.DataTrie;

import FrontEnd.Main;

import com.mpatric.mp3agic.ID3v24Tag;
import com.mpatric.mp3agic.Mp3File;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MediaFileTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** writes silent MPEG-1 layer III frames (128 kbps, 44.1 kHz), tagged when artist is given */
    public static File writeMp3(File dir, String name, String artist, String title, int frames) throws Exception {
        File raw = new File(dir, name + ".raw");
        FileOutputStream out = new FileOutputStream(raw);
        // At 128 kbps and 44.1 kHz, a layer III frame is 144 * 128000 / 44100 = 417 bytes without
        // padding.
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0x64;
        // Each frame holds 1152 samples, so 200 frames last 200 * 1152 / 44100 = 5.2 s, which is
        // asserted as 5.
        for (int x = 0; x < frames; x++) out.write(frame);
        out.close();
        File f = new File(dir, name);
        // Mp3File reads the frames from a file first. save then writes them, with the tag if there
        // is one, under the final name.
        Mp3File mp3 = new Mp3File(raw.getPath());
        if (artist != null) {
            ID3v24Tag tag = new ID3v24Tag();
            tag.setArtist(artist);
            tag.setTitle(title);
            tag.setAlbum("Album of " + artist);
            mp3.setId3v2Tag(tag);
        }
        mp3.save(f.getPath());
        raw.delete();
        return f;
    }

    @Test
    public void taggedMp3IsListedAsArtistAndTitle() throws Exception {
        MediaFile m = new MediaFile(writeMp3(tmp.getRoot(), "song.mp3", "Some Artist", "Some Title", 200).getPath());
        m.obtainInfo();
        assertEquals("Some Artist - Some Title", m.getListName());
        assertEquals(128, m.getBitrate());
        assertEquals(5, m.getDuration());

        MediaFile untagged = new MediaFile(writeMp3(tmp.getRoot(), "plain.mp3", null, null, 40).getPath());
        untagged.obtainInfo();
        // Without a tag, the list name is the file name without ".mp3".
        assertEquals("plain", untagged.getListName());
    }

    @Test
    public void aviHeaderGivesFrameRateSizeAndDuration() throws Exception {
        // the main AVI header: 25 frames a second (40000 microseconds each), 3000 frames, 640 x 480
        ByteBuffer header = ByteBuffer.allocate(72).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size of 64 is the 72 bytes less the 8-byte RIFF header. The LIST size of 52
        // counts from after the LIST header to the end.
        header.put("RIFF".getBytes()).putInt(64).put("AVI LIST".getBytes()).putInt(52).put("hdrlavih".getBytes()).putInt(56);
        // The fields in order are microseconds per frame, max bytes per second, padding, flags,
        // total frames, initial frames, streams, buffer size, width and height. 3000 frames at 25
        // a second give 120 s.
        header.putInt(40000).putInt(0).putInt(0).putInt(0).putInt(3000).putInt(0).putInt(1).putInt(0).putInt(640).putInt(480);
        File f = new File(tmp.getRoot(), "film.avi");
        Files.write(f.toPath(), header.array());
        MediaFile m = new MediaFile(f.getPath());
        m.obtainInfo();
        assertEquals(25.0, m.getAviheader().getFramerate(), 0);
        assertEquals(640, m.getAviheader().getWidth());
        assertEquals(480, m.getAviheader().getHeight());
        assertEquals(120, m.getDuration());
    }

    @Test
    public void historyKeepsANameBesideTheSameNameWithOneMoreLetter() {
        DataTrie history = new DataTrie();
        // A name that is the prefix of another must keep its own data.
        history.storeData("/films/part1", "seen");
        history.storeData("/films/part12", "seen too");
        assertEquals("seen", history.getData("/films/part1"));
        assertEquals("seen too", history.getData("/films/part12"));
    }

    @Test
    public void resumePositionIsFoundByFileName() throws Exception {
        // the SMC of other tests may run in this JVM: its files stay as they are
        String programpath = Main.programpath;
        DataTree positions = Main.RESUME_POSITIONS;
        try {
            Main.programpath = tmp.getRoot().getPath() + "/";
            Main.RESUME_POSITIONS = new DataTree(new File(Main.programpath + "resumepostions.smc"), false);
            MediaResumer resumer = new MediaResumer();
            // a, stopped at 300 of 6000, is expected back at 300. b, stopped at 10, is expected to
            // start from 0.
            resumer.stopMedia("/films/a.avi", 300, 6000);
            resumer.stopMedia("/films/b.avi", 10, 6000);
            resumer.save();

            // Reloading from the saved file checks that the positions survive on disk, not only in
            // memory.
            Main.RESUME_POSITIONS = new DataTree(new File(Main.programpath + "resumepostions.smc"), false);
            resumer = new MediaResumer();
            assertEquals(300, resumer.startMedia("/films/a.avi"));
            assertEquals(0, resumer.startMedia("/films/b.avi"));
        } finally {
            Main.programpath = programpath;
            Main.RESUME_POSITIONS = positions;
        }
    }
}
