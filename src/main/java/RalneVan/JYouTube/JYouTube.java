/*
 * Runs a video search by fetching a results page, parsing it into a tree and scanning its nodes
 * for short video links. Each link yields a display name, with the duration appended when one is
 * found, a full watch URL and a thumbnail address. Duration and thumbnail are searched in the
 * subtree four levels above the link. Clips are compared by URL so repeats are skipped, and the
 * list is built once in the constructor and returned by getClips.
 */
package RalneVan.JYouTube;

import DataTree.DataTree;
import DataTree.Html2DataTree;
import DataTree.TreeNode;

import RalneVan.SearchStringFormater;

import java.util.ArrayList;

public class JYouTube {

    private final String LINKID = "<a id=\"video-short", URLID = "href=\"/watch?v=", ANTILINK = "<img ", TIMEID = "<div class=\"video-time\">", IMGID = "<img title=\"";

    private static final String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890";

    private ArrayList<YouTubeClip> clips;

    public JYouTube(String name) {
        name = SearchStringFormater.formatSearchString(name, "+", 5, false);
        DataTree db = Html2DataTree.parseHtml("http://www.youtube.com/results?search_type=&search_query=" + name);
        clips = new ArrayList<>();
        if (db != null) {
            for (int x = 0; x < db.size(); x++) {
                if (db.get(x).getElement().startsWith(LINKID)) {
                    String n = Html2DataTree.parseText(db.get(x));
                    // Links whose parsed text begins with an image tag are skipped, so only text
                    // anchors produce clips.
                    if (!n.startsWith(ANTILINK)) {
                        String t = findTime(db.get(x));
                        String img = findImage(db.get(x));
                        // Without a duration the name is kept as is; with one, e.g. "Song" and
                        // "3:15" give "Song (3:15)".
                        if (t != null) {
                            n = n + " (" + t + ")";
                        }
                        String url = db.get(x).getElement();
                        int ui = url.indexOf(URLID);
                        if (ui > 0) {
                            // Adding 6 skips only the href=" part, keeping the path; e.g.
                            // href="/watch?v=abc" gives /watch?v=abc once cut at the quote, which
                            // is then joined to the host.
                            url = url.substring(ui + 6);
                            int qi = url.indexOf('\"');
                            if (qi > 0) {
                                url = url.substring(0, qi);
                                url = "http://www.youtube.com" + url;
                                // contains uses YouTubeClip.equals, which compares URLs only, so a
                                // second link to the same video is ignored even with a different
                                // name.
                                if (!clips.contains(new YouTubeClip(url, n, img))) {
                                    clips.add(new YouTubeClip(url, n, img));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public ArrayList<YouTubeClip> getClips() {
        return clips;
    }

    /**
     * If any of the four ancestors is missing, the exception is caught and null is returned, so no
     * duration is appended.
     */
    private String findTime(TreeNode<String> shortlink) {
        try {
            return findTime2(shortlink.getParent().getParent().getParent().getParent());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Depth-first pre-order search returning the text of the first node equal to TIMEID; null when
     * the subtree has none.
     */
    private String findTime2(TreeNode<String> currentlink) {
        try {
            if (currentlink.getElement().compareTo(TIMEID) == 0) {
                return Html2DataTree.parseText(currentlink);
            }
            for (int x = 0; x < currentlink.getChildrenCount(); x++) {
                String f = findTime2(currentlink.getChild(x));
                if (f != null) {
                    return f;
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The result is "" when the ancestors are missing, but null when the subtree holds no matching
     * image, so callers can get either.
     */
    private String findImage(TreeNode<String> shortlink) {
        try {
            return findImage2(shortlink.getParent().getParent().getParent().getParent());
        } catch (Exception e) {
            return "";
        }
    }

    private String findImage2(TreeNode<String> currentlink) {
        try {
            if (currentlink.getElement().startsWith(IMGID)) {
                // The thumb attribute is preferred over src; e.g. an image tag with thumb="t.jpg"
                // src="s.gif" returns t.jpg. Either value must be non-empty to be used.
                int i = currentlink.getElement().indexOf("thumb=\"");
                if (i > 0) {
                    String s = currentlink.getElement().substring(i + 7);
                    i = s.indexOf('\"');
                    if (i > 0) {
                        return s.substring(0, i);
                    }
                }
                i = currentlink.getElement().indexOf("src=\"");
                if (i > 0) {
                    String s = currentlink.getElement().substring(i + 5);
                    i = s.indexOf('\"');
                    if (i > 0) {
                        return s.substring(0, i);
                    }
                }
            }
            // Children are searched when this node is not an image tag or has neither attribute,
            // so the first usable image in pre-order wins.
            for (int x = 0; x < currentlink.getChildrenCount(); x++) {
                String f = findImage2(currentlink.getChild(x));
                if (f != null) {
                    return f;
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

}
