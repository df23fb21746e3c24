/*
 * Searches a lyrics site by artist and song title, parsing the result page into a tree and walking
 * its nodes in document order. Each artist link sets a running artist name, and each later title
 * link becomes an entry pairing that artist with the title and an absolute page URL. Results are
 * built once in the constructor and read through getResults.
 */
package RalneVan.JLeosLyrics;

import DataTree.DataTree;
import DataTree.Html2DataTree;

import RalneVan.SearchStringFormater;

import java.util.ArrayList;

public class JLeosLyrics {

    private final String ARTISTID = "<a href=\"/artists/";

    private final String TITLEID = "<a href=\"/listlyrics.php";

    private ArrayList<JLeosLyricsEntry> results;

    private final String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890";

    public JLeosLyrics(String name) {
        name = SearchStringFormater.formatSearchString(name, "+", 4, false);
        String searchOptions = "&sartist=1&ssongtitle=1";
        DataTree db = Html2DataTree.parseHtml("http://www.leoslyrics.com/search.php?search=" + name + searchOptions);
        results = new ArrayList<>();
        String artist = null;
        // If the page cannot be parsed, db is null and results stays an empty list.
        for (int x = 0; db != null && x < db.size(); x++) {
            if (db.get(x).getElement().startsWith(ARTISTID)) {
                try {
                    // artist persists across iterations, so each title is credited to the nearest
                    // artist link above it; a missing child leaves the previous artist in place.
                    artist = db.get(x).getChild(0).getElement();
                } catch (Exception e) {
                }
            }
            if (db.get(x).getElement().startsWith(TITLEID)) {
                // skip the leading <a href=" to keep only the link target
                String s = db.get(x).getElement().substring(9);
                int i = s.indexOf('"');
                // Requires a non-empty link target before the closing quote.
                if (i > 0) {
                    String url = "http://www.leoslyrics.com" + s.substring(0, i);
                    try {
                        // The title text sits two levels below the link node; if either child is
                        // missing, the exception drops this entry silently.
                        String title = db.get(x).getChild(0).getChild(0).getElement();
                        // Titles that appear before any artist link are discarded.
                        if (artist != null) {
                            results.add(new JLeosLyricsEntry(artist, title, url));
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    public ArrayList<JLeosLyricsEntry> getResults() {
        return results;
    }

}
