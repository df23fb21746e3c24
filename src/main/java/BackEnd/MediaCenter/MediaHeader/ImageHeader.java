/*
 * Reads an image file with ImageIO and keeps its width, height and colour count; the decoded image
 * itself is not kept after the constructor.
 */
package BackEnd.MediaCenter.MediaHeader;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class ImageHeader {
    private int width;
    private int height;
    private long colors;

    public ImageHeader(File f) throws Exception {
        BufferedImage img = ImageIO.read(f);

        width = img.getWidth();
        height = img.getHeight();
        // One colour per bit pattern of a pixel: a 24-bit pixel size gives 1 << 24 = 16,777,216,
        // an 8-bit one 256.
        colors = 1L << img.getColorModel().getPixelSize();
    }

    /**
     * @return the width
     */
    public int getWidth() {
        return width;
    }

    /**
     * @return the height
     */
    public int getHeight() {
        return height;
    }

    /**
     * @return the number of colors
     */
    public long getColors() {
        return colors;
    }

}
