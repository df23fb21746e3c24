package FrontEnd;

import static org.junit.Assert.assertEquals;

import BackEnd.MediaCenter.ImagePlayList;
import BackEnd.MediaCenter.MediaFile;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

public class ImagePlayerTest {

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
        player.setSize(640, 480);
        BufferedImage screen = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        player.paintComponent(screen.getGraphics());
        // fitted, the picture is 6.4 times as large; zoomed one step it is 7.4 times, centred
        int edge = (int) Math.round(10 * 7.4 - (740 - 640) / 2.0);
        assertEquals(Color.BLUE.getRGB(), screen.getRGB(edge - 3, 240));
        assertEquals(Color.RED.getRGB(), screen.getRGB(edge + 3, 240));
    }
}
