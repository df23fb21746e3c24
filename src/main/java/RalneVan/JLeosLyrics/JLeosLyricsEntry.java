/*
 * Holds one lyrics search hit and fetches its lyric text on demand; lyrics stays null until
 * loadLyrics has run, and an unreadable page leaves it as an empty string.
 */
package RalneVan.JLeosLyrics;

import DataTree.DataTree;
import DataTree.Html2DataTree;

public class JLeosLyricsEntry {

    private String artist, title, url, lyrics;

    public JLeosLyricsEntry(String artist, String title, String url) {
        this.artist = artist;
        this.title = title;
        this.url = url;
        lyrics = null;
    }

    public void loadLyrics() {
        DataTree db = Html2DataTree.parseHtml(url);
        boolean read = false;
        String out = "";
        for (int x = 0; db != null && x < db.size(); x++) {
            // The first "<br />" switches reading on and steps x back two, so after the loop
            // increment the node just before that break is read as the first line; e.g. a break at
            // index 10 sets x to 8, the loop moves to 9, node 9 is appended, then node 10 adds a
            // newline.
            if (db.get(x).getElement().compareTo("<br />") == 0) {
                if (!read) {
                    read = true;
                    x -= 2;
                    // A break at index 0 or 1 would give a negative index, so it is clamped before
                    // the loop increment.
                    if (x < 0) {
                        x = 0;
                    }
                } else {
                    out += "\n";
                }
            } else {
                // Reading ends at the first tag other than "<br />", so only the text run joined
                // by line breaks is kept.
                if (db.get(x).getElement().startsWith("<") && read) {
                    break;
                }
                if (read) {
                    out += db.get(x).getElement();
                }
            }
        }
        lyrics = out;
    }

    public String getName() {
        return artist + " - " + title;
    }

    public String getArtist() {
        return artist;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getLyrics() {
        return lyrics;
    }

}
