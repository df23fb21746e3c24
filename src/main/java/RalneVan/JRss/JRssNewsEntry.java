/*
 * Holds one news item's text fields for a list viewer, downloading its thumbnail once when
 * constructed and showing only the title as the list row.
 */
package RalneVan.JRss;

import FrontEnd.ListViewerEntry;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;

public class JRssNewsEntry implements ListViewerEntry {

    private String link, thumburl, title, description, date, category;

    private BufferedImage thumb;

    public JRssNewsEntry(String link, String thumburl, String title, String description, String date, String category) {
        this.link = link;
        this.thumburl = thumburl;
        this.title = title;
        this.description = description;
        this.date = date;
        this.category = category;
        // The download happens on the constructing thread, so creating an entry waits until the
        // image is read or the attempt fails.
        loadThumb();
    }

    public void loadThumb() {
        try {
            thumb = ImageIO.read(new URL(thumburl));
        } catch (Exception e) {
            // Any failure, such as a null or malformed thumburl or a network error, leaves thumb
            // null, so callers of getThumb must expect null.
            thumb = null;
        }
    }

    public BufferedImage getThumb() {
        return thumb;
    }

    public String getLink() {
        return link;
    }

    public String getThumburl() {
        return thumburl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    public String getCategory() {
        return category;
    }

    @Override
    public String[] getListEnry() {
        // The list row has a single column holding just the title.
        return new String[]{title};
    }

    @Override
    public boolean isNonTabbedEntry() {
        return false;
    }

    @Override
    public int getIcon() {
        return -1; //Nothing
    }

}
