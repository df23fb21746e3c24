/*
 * Reads an RSS feed from a URL into a tree and turns every item node into a news entry. Within
 * each item, only the direct children are checked, matched by their opening tag prefix. Title,
 * description, link, date and category come from a child's parsed text, and the thumbnail comes
 * from the url attribute of a media tag. A field with no match stays an empty string, and a later
 * non-empty match of the same kind replaces an earlier one.
 */
package RalneVan.JRss;

import DataTree.DataTree;
import DataTree.TreeNode;
import DataTree.Xml2DataTree;

import java.util.ArrayList;

public class JRss {

    private ArrayList<JRssNewsEntry> results;

    private final String ITEM_ID = "<item>";

    private final String TITLE_ID = "<title>";

    private final String DESC_ID = "<description>";

    private final String LINK_ID = "<link>";

    private final String DATE_ID = "<pubDate>";

    private final String CAT_ID = "<category>";

    /**
     * Matches any tag in the media namespace, not only thumbnails; the first url attribute inside
     * it is taken.
     */
    private final String THUMB_ID = "<media:";

    /**
     * The leading space keeps attributes whose names merely end in "url" from matching.
     */
    private final String URL_ID = " url=\"";

    public JRss(String rssxmlurl) {
        DataTree xml = Xml2DataTree.parseXml(rssxmlurl);
        results = new ArrayList<>();
        for (int x = 0; xml != null && x < xml.size(); x++) {
            if (xml.get(x).getElement().startsWith(ITEM_ID)) {
                // Empty-string defaults mean each entry gets non-null fields even when a tag is
                // absent.
                String tit = "", desc = "", link = "", date = "", cat = "", img = "";
                TreeNode<String> item = xml.get(x);
                for (int y = 0; y < item.getChildrenCount(); y++) {
                    String child = item.getChild(y).getElement();
                    if (child.startsWith(TITLE_ID)) {
                        String s = Xml2DataTree.parseText(item.getChild(y));
                        // Null or empty text never replaces a value already found, so a blank
                        // duplicate tag keeps the earlier one.
                        if (s != null && !s.isEmpty()) {
                            tit = s;
                        }
                    } else if (child.startsWith(DESC_ID)) {
                        String s = Xml2DataTree.parseText(item.getChild(y));
                        if (s != null && !s.isEmpty()) {
                            desc = s;
                        }
                    } else if (child.startsWith(LINK_ID)) {
                        String s = Xml2DataTree.parseText(item.getChild(y));
                        if (s != null && !s.isEmpty()) {
                            link = s;
                        }
                    } else if (child.startsWith(DATE_ID)) {
                        String s = Xml2DataTree.parseText(item.getChild(y));
                        if (s != null && !s.isEmpty()) {
                            date = s;
                        }
                    } else if (child.startsWith(CAT_ID)) {
                        String s = Xml2DataTree.parseText(item.getChild(y));
                        if (s != null && !s.isEmpty()) {
                            cat = s;
                        }
                    } else if (child.startsWith(THUMB_ID)) {
                        int i = child.indexOf(URL_ID);
                        if (i >= 0) {
                            // Example: a media tag with url="x.jpg" leaves x.jpg" after the
                            // attribute start, and cutting at the quote gives x.jpg.
                            String s = child.substring(i + URL_ID.length());
                            int j = s.indexOf("\"");
                            if (j >= 0) {
                                img = s.substring(0, j);
                            }
                        }
                    }
                }
                // An item is added even when none of its fields were found.
                results.add(new JRssNewsEntry(link, img, tit, desc, date, cat));
            }
        }
    }

    public ArrayList<JRssNewsEntry> getResults() {
        return results;
    }

    /**
     * Fetches one fixed feed and discards the result; nothing is printed.
     */
    public static void main(String[] args) {
        new JRss("http://www.sueddeutsche.de/app/service/rss/topthemen/topthemen.xml");
    }

}
