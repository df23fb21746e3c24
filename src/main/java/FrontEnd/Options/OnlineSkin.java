/*
 * Holds a skin name and a thumbnail image that the constructor downloads immediately from the
 * given URL, so constructing one blocks on network I/O.
 */
package FrontEnd.Options;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;

public class OnlineSkin {

    private String name;
    private String thumburl;
    private BufferedImage thumb;

    public OnlineSkin(String name, String thumburl) {
        this.name = name;
        this.thumburl = thumburl;
        try {
            thumb = ImageIO.read(new URL(thumburl));
        } catch (Exception e) {
            // Any failure, such as a malformed URL or a failed read, leaves the thumbnail null, so
            // callers of getThumb must handle null.
            thumb = null;
        }
    }

    public String getName() {
        return name;
    }

    public BufferedImage getThumb() {
        return thumb;
    }
}
