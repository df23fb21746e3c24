/*
 * Shows an RSS feed as two stacked lists: entry titles on top, and the selected entry's date and
 * word-wrapped description below, with its thumbnail to the left of the description. A background
 * thread loads the feed, refills the entries list and selects the first item. Each navigation key
 * moves the top selection and rebuilds the description list through showInfo. paint measures how
 * many characters fit the description column and re-wraps when that count changes.
 */
package FrontEnd.Browser;

import BackEnd.SmcSettings;

import FrontEnd.Common;
import FrontEnd.ListViewer;

import RalneVan.JRss.JRss;
import RalneVan.JRss.JRssNewsEntry;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

public class NewsBrowser {
	
    private ArrayList<String> desc;
    private ArrayList<JRssNewsEntry> entries;
    private ActionListener rl;
    private LoadListener ll;
    private SmcSettings settings;
    private ListViewer lvtop;
    private ListViewer lvbottom;
    private JRss feed;

    /**
     * Characters per description line; stays 20 until the first paint measures the real column
     * width.
     */
    private int maxLetters;

    public NewsBrowser(SmcSettings settings, ActionListener repaintListener, LoadListener ll) {
        desc = new ArrayList<String>();
        entries = new ArrayList<JRssNewsEntry>();
        lvtop = new ListViewer("l", new int[]{0}, new int[]{0}, false, false, entries, settings);
        lvbottom = new ListViewer("l", new int[]{0}, new int[]{0}, false, false, desc, settings);
        this.settings = settings;
        rl = repaintListener;
        this.ll = ll;
        feed=null;
        maxLetters = 20;
    }

    /**
     * The download runs on a new thread, wrapped by setLoading(true/false). Both lists are cleared
     * and a repaint is requested first, so old entries disappear while loading.
     */
    public void setFeed(String url) {
        final String u = url;
        new Thread(new Runnable() {
            @Override
            public void run() {
                ll.setLoading(true);
                entries.clear();
                desc.clear();
                rl.actionPerformed(null);
                    feed = new JRss(u);
                for (int x = 0; x < feed.getResults().size(); x++) {
                    entries.add(feed.getResults().get(x));
                }
                lvtop.setSelectedEntry(0);
                showInfo(0);
                ll.setLoading(false);
                rl.actionPerformed(null);
            }
        }).start();
    }

    /**
     * An out-of-range index, such as 0 on an empty feed, leaves the description empty. Otherwise
     * the date comes first, only when it is non-empty, followed by the wrapped lines, and the
     * bottom list scrolls back to its top.
     */
    public void showInfo(int e) {
        desc.clear();
        if (e < 0 || e >= entries.size())
            return;
        ArrayList<String> d = splitString(entries.get(e).getDescription(), maxLetters);
        if (!entries.get(e).getDate().isEmpty())
            desc.add(entries.get(e).getDate());
        for (int x = 0; x < d.size(); x++)
            desc.add(d.get(x));
        lvbottom.setSelectedEntry(0);
    }

    public void pressUp() {
    	lvtop.pressUp();
    	showInfo(lvtop.getSelectedEntry());
        rl.actionPerformed(null);
    }

    public void pressDown() {
    	lvtop.pressDown();
    	showInfo(lvtop.getSelectedEntry());
        rl.actionPerformed(null);
    }
    
    public void pressPageDown() {
    	lvtop.pressPgDown();
    	showInfo(lvtop.getSelectedEntry());
        rl.actionPerformed(null);
    }
    
    public void pressPageUp() {
    	lvtop.pressPgUp();
    	showInfo(lvtop.getSelectedEntry());
        rl.actionPerformed(null);
    }

    /**
     * Scrolls only the description; the selected entry stays the same.
     */
    public void pressRight() {
    	lvbottom.pressDown();
        rl.actionPerformed(null);
    }
    
    public void paint(Graphics2D g2, int width, int height) {
        g2.setFont(new Font("Arial", Font.PLAIN, settings.getFontsize()));
        FontMetrics fM = g2.getFontMetrics();
        int entryHeight = fM.getHeight();
        Common.drawBackGround(g2, settings, width, height, settings.getLanguage().getPhrase("NEWS"));
        
        // h is the height left below the title row, split evenly between the two lists.
        int h = height-entryHeight;
        // wrap the description at the width it is drawn in
        int m = getMaxStringLength(g2, width-5*entryHeight);
        // Re-wraps only when the fitting count changes, as after a resize or a font size change.
        if (m != maxLetters) {
            maxLetters = m;
            showInfo(lvtop.getSelectedEntry());
        }
        lvtop.paint(g2, 0, entryHeight, width,h/2);
        // Shifted right by 5 row heights, which leaves the column that the thumbnail is drawn into
        // below.
        lvbottom.paint(g2, 5*entryHeight, h/2+entryHeight, width-5*entryHeight,h/2);
        
        if(lvtop.getSelectedEntry()<entries.size() && entries.get(lvtop.getSelectedEntry()).getThumb()!=null) {
        	drawImage(g2, entries.get(lvtop.getSelectedEntry()).getThumb(),0,h/2+entryHeight,5*entryHeight,h/2);
        }
        g2.setColor(settings.getSkin().getListFrontColor());
    }
    
    /**
     * Scales to the box width, then to its height if still too tall, and centres. Example: 50x100
     * into 80x80 gives h=160, so h=80, w=40, drawn at offset (20,0).
     */
    private void drawImage(Graphics g, BufferedImage img, int x, int y, int width, int height) {
        int w = width;
        int h = (int) (img.getHeight() * ((double) w / (double) img.getWidth()));
        if (h > height) {
            h = height;
            w = (int) (img.getWidth() * ((double) h / (double) img.getHeight()));
        }
        int xp = (width - w) / 2;
        int yp = (height - h) / 2;
        g.drawImage(img, x + xp, y + yp, w, h, null);
    }

    /**
     * Returns the length of the first run of "b" whose width reaches the given width, so the
     * result is at least 1.
     */
    private int getMaxStringLength(Graphics2D g2, int width) {
        String t = "b";
        g2.setFont(new Font("Arial", Font.PLAIN, settings.getFontsize()));
        FontMetrics fM = g2.getFontMetrics();
        while(fM.getStringBounds(t, g2).getWidth()<width){
            t+="b";
        }
        return t.length();
    }

    /**
     * A line is emitted once it grows past maxLetters. It ends at the last space, which is
     * dropped, unless that space lies before the line's start, in which case it is cut at x.
     * Example: "ab cd ef" with 3 gives "ab", "cd", "ef".
     */
    private ArrayList<String> splitString(String s, int maxLetters) {
        ArrayList<String> out = new ArrayList<String>();
        int lastSpace = 0;
        int lastBreak = 0;

        for (int x = 0; x < s.length(); x++) {
            if (s.charAt(x) == ' ')
                lastSpace = x;

            if (x - lastBreak > maxLetters) {
                if (lastSpace < lastBreak) {
                    // no space in line
                    out.add(s.substring(lastBreak, x));
                    lastBreak = x;
                } else {
                    out.add(s.substring(lastBreak, lastSpace));
                    lastBreak = lastSpace + 1;
                }
            }
        }
        // remaining text after the last break
        if (lastBreak < s.length())
            out.add(s.substring(lastBreak));
        // Empty input yields an empty list.
        return out;
    }
}
