package FrontEnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import BackEnd.KeyBoardSetup;

import BackEnd.MediaCenter.ImagePlayList;
import BackEnd.MediaCenter.MediaFile;

import FrontEnd.Browser.BrowserEntry;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;

public class ImagePlayerTest {

    @Test
    public void slideshowMovesOnInTheImageViewOnly() throws Exception {
        SmcFrame frame = SmcHarness.start();
        // The folder under the program directory holds two 32 x 24 images.
        File dir = new File(SmcHarness.programDir, "slides");
        dir.mkdir();
        for (String name : new String[]{"a.png", "b.png"}) {
            ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "png", new File(dir, name));
        }
        // The show time is shared by the frame's settings, so it is saved here and restored in
        // finally.
        int time = frame.getSettings().getImageShowTime();
        frame.getSettings().setImageShowTime(1);
        try {
            // Enter on the folder of images
            frame.createPlayList(new BrowserEntry("slides", new ArrayList<File>(List.of(dir))));
            // Building a play list from a folder of images opens the image view.
            assertEquals(SmcFrame.VM_IMAGE, frame.getViewMode());
            ImagePlayList images = frame.getImagePlayer().getImagePlayList();
            // The private "playing" field is read to see which image is shown.
            Object first = SmcHarness.get(images, "playing");
            assertTrue("the next image comes by itself", SmcHarness.waitFor(() -> {
                try {
                    return !SmcHarness.get(images, "playing").equals(first);
                } catch (Exception e) {
                    return false;
                }
            }, 5));
            // back to the browser, where the slideshow rests
            SmcHarness.press(KeyBoardSetup.KEY_ACTION);
            assertEquals(SmcFrame.VM_BROWSER, frame.getViewMode());
            // The first pause lets a change that is already under way settle before sampling; the
            // 1.5 s after it must then pass without a change while the browser is shown.
            Thread.sleep(1000);
            Object resting = SmcHarness.get(images, "playing");
            Thread.sleep(1500);
            assertEquals(resting, SmcHarness.get(images, "playing"));
        } finally {
            frame.getSettings().setImageShowTime(time);
        }
    }

    @Test
    public void aFileNoReaderDecodesIsSkipped() throws Exception {
        SmcHarness.start();
        File dir = new File(SmcHarness.programDir, "unreadable");
        dir.mkdir();
        File text = new File(dir, "a.png");
        // The text file has a .png name, but no ImageIO reader can decode it.
        Files.write(text.toPath(), "no picture".getBytes());
        File picture = new File(dir, "b.png");
        ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "png", picture);
        ImagePlayList images = new ImagePlayList();
        images.add(new MediaFile(text.getPath()));
        images.add(new MediaFile(picture.getPath()));
        // from the picture, next and previous pass the text and show the picture again
        assertEquals(24, images.nextImage().getHeight());
        // Starting on the picture, both directions must skip the text file and wrap back to the
        // only readable image, which has a height of 24.
        assertEquals(24, images.nextImage().getHeight());
        assertEquals(24, images.previousImage().getHeight());
    }

    @Test
    public void zoomDrawsTheImageAtItsScale() throws Exception {
        SmcFrame frame = SmcHarness.start();
        // a picture 100 x 75, its left 10 columns blue, the rest red
        BufferedImage picture = new BufferedImage(100, 75, BufferedImage.TYPE_INT_RGB);
        Graphics g = picture.getGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 100, 75);
        g.setColor(Color.BLUE);
        g.fillRect(0, 0, 10, 75);
        File f = new File(SmcHarness.programDir, "zoom.png");
        ImageIO.write(picture, "png", f);
        ImagePlayList images = new ImagePlayList();
        images.add(new MediaFile(f.getPath()));

        ImagePlayer player = frame.getImagePlayer();
        player.setImagePlayList(images);
        player.setZoom(1.5);
        // A 100 x 75 picture fits 640 x 480 at 6.4 either way, since 640 / 100 = 480 / 75.
        player.setSize(640, 480);
        BufferedImage screen = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        player.paintComponent(screen.getGraphics());
        // fitted, the picture is 6.4 times as large; zoomed one step it is 7.4 times, centred
        int edge = (int) Math.round(10 * 7.4 - (740 - 640) / 2.0);
        // At scale 7.4 the picture is 740 wide and centring cuts 50 off the left, so blue ends at
        // 74 - 50 = 24; the test checks x = 21 for blue and x = 27 for red.
        assertEquals(Color.BLUE.getRGB(), screen.getRGB(edge - 3, 240));
        assertEquals(Color.RED.getRGB(), screen.getRGB(edge + 3, 240));
    }
}
