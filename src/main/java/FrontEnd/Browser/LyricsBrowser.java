/*
 * Searches for song lyrics on a background thread and shows the outcome through a ListViewer built
 * over the list field. The list is cleared and refilled in place rather than replaced: it holds
 * song names first, then, once pressRight opens a song, that song's lyrics wrapped into lines.
 * Wrapping uses maxLetters, which each paint derives from the panel width, so the line length
 * follows the last painted size. pressLeft refills the names and restores the selection saved when
 * the lyrics were opened.
 */
package FrontEnd.Browser;

import BackEnd.SmcSettings;

import FrontEnd.Common;
import FrontEnd.ListViewer;

import RalneVan.JLeosLyrics.JLeosLyrics;
import RalneVan.JLeosLyrics.JLeosLyricsEntry;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

public class LyricsBrowser {

    private ArrayList<String> list;
    private SmcSettings settings;
    private ActionListener rl;
    private LoadListener ll;
    /**
     * True only when the last search returned songs; the navigation methods return early while it
     * is false.
     */
    private boolean results;
    private JLeosLyrics leosLyrics;
    private ListViewer lv;
    private boolean viewingLyrics;
    /**
     * True when the ListViewer selection is at index 0; refreshed after each move and set when
     * lyrics open.
     */
    private boolean topSelect;
    private int dbt;
    /**
     * Characters that fit across the panel, measured by the last paint.
     */
    private int maxLetters;
    /**
     * List index of the song whose lyrics were opened, so pressLeft can return to it.
     */
    private int selectedSong;

    public LyricsBrowser(SmcSettings s, ActionListener repaintListener, LoadListener ll) {
        settings = s;
        rl = repaintListener;
        list = new ArrayList<String>();
        this.ll = ll;
    }

    public void setSearch(final String n) {
        list = new ArrayList<String>();
        viewingLyrics = false;
        topSelect = false;
        // The ListViewer is built over the new empty list before the search starts, so it exists
        // for painting while the query runs.
        lv = new ListViewer("l", new int[]{0}, new int[]{0}, false, false, list, settings);

        new Thread(new Runnable() {

            public void run() {
                leosLyrics = null;
                results = false;
                ll.setLoading(true);
                rl.actionPerformed(null);
                leosLyrics = new JLeosLyrics(n);
                // With no songs, the list gets one localized "NO RESULTS" line while results stays
                // false, so the navigation keys do nothing.
                if (leosLyrics.getResults().size() == 0) {
                    results = false;
                    list.add(settings.getLanguage().getPhrase("NO RESULTS"));
                } else {
                    results = true;
                    for (int x = 0; x < leosLyrics.getResults().size(); x++) {
                        list.add(leosLyrics.getResults().get(x).getName());
                    }
                    rl.actionPerformed(null);
                }
                ll.setLoading(false);
                rl.actionPerformed(null);

            }
        }).start();
    }

    public boolean isViewingLyrics() {
        return viewingLyrics;
    }

    public void pressDown() {
        if (!results || leosLyrics == null) {
            return;
        }
        // Movement is delegated to the ListViewer and needs no fetch, so it runs on the caller's
        // thread.
        lv.pressDown();
        topSelect = lv.getSelectedEntry() == 0;

        rl.actionPerformed(null);
    }

    public void pressUp() {
        if (!results || leosLyrics == null) {
            return;
        }
        lv.pressUp();
        topSelect = lv.getSelectedEntry() == 0;

        rl.actionPerformed(null);

    }

    public void pressPgUp() {
        if (!results || leosLyrics == null) {
            return;
        }
        lv.pressPgUp();
        topSelect = lv.getSelectedEntry() == 0;

        rl.actionPerformed(null);
    }

    public void pressPgDown() {
        if (!results || leosLyrics == null) {
            return;
        }
        lv.pressPgDown();
        topSelect = lv.getSelectedEntry() == 0;

        rl.actionPerformed(null);
    }

    public void pressRight() {
        // Ignored while lyrics are shown, so a second press cannot reload over the open song.
        if (!results || leosLyrics == null || viewingLyrics) {
            return;
        }

        new Thread(new InfoThread()).start();

    }

    public void pressLeft() {
        if (!results || leosLyrics == null) {
            return;
        }
        if (!viewingLyrics) {
            return;
        }
        viewingLyrics = false;
        list.clear();
        for (int x = 0; x < leosLyrics.getResults().size(); x++) {
            list.add(leosLyrics.getResults().get(x).getName());
        }
        // Puts the selection back on the song whose lyrics were just closed.
        lv.setSelectedEntry(selectedSong);
        rl.actionPerformed(null);

    }

    class InfoThread implements Runnable {

        public void run() {


            if (!results) {
                return;
            }
            ll.setLoading(true);
            rl.actionPerformed(null);
            // Saved before the list is cleared and reused for the lyrics lines.
            selectedSong = lv.getSelectedEntry();
            list.clear();

            JLeosLyricsEntry m = leosLyrics.getResults().get(lv.getSelectedEntry());
            m.loadLyrics();

            // With null or empty lyrics the list stays empty, but the lyrics view still opens.
            if (m.getLyrics() != null && m.getLyrics().length() > 0) {

                // Wraps two characters short of the measured panel width.
                ArrayList<String> lyrics = splitString(m.getLyrics(), maxLetters - 2);
                for (int x = 0; x < lyrics.size(); x++) {
                    list.add(lyrics.get(x));
                }
            }
            lv.setSelectedEntry(0);
            viewingLyrics = true;
            topSelect = true;

            ll.setLoading(false);
            rl.actionPerformed(null);

        }
    }

    public void paint(Graphics2D g2, int width, int height) {

        // Measured on each paint so that wrapping follows the current width.
        maxLetters = getMaxStringLength(g2, width);


        g2.setFont(new Font("Arial", Font.PLAIN, settings.getFontsize()));
        FontMetrics fM = g2.getFontMetrics();
        int entryHeight = fM.getHeight();

        Common.drawBackGround(g2, settings, width, height, settings.getLanguage().getPhrase("LYRICS RESULTS"));

        g2.setColor(settings.getSkin().getListFrontColor());

        // draw list

        if (lv != null) {
            lv.paint(g2, 0, entryHeight + 3, width, height - entryHeight - 13);
        }


    }

    /**
     * Grows a run of "b" characters until it is at least as wide as the panel. If "b" is 7 pixels
     * wide and the width is 50, lengths 1 to 7 are under 50 and 8 reaches 56, so 8 is returned.
     */
    private int getMaxStringLength(Graphics2D g2, int width) {
        g2.setFont(new Font("Arial", Font.PLAIN, settings.getFontsize()));
        FontMetrics fM = g2.getFontMetrics();
        String t = "b";
        while (fM.getStringBounds(t, g2).getWidth() < width) {
            t += "b";
        }
        return t.length();
    }

    /**
     * Splits at each newline, and at the last space once a line runs past maxLetters, dropping
     * that space. With maxLetters 5, "ab cdefgh" first yields "ab" and then "cdefgh".
     */
    private ArrayList<String> splitString(String s, int maxLetters) {
        ArrayList<String> out = new ArrayList<String>();
        int lastSpace = 0;
        int lastBreak = 0;
        for (int x = 0; x < s.length(); x++) {

            if (s.charAt(x) == '\n') {
                out.add(s.substring(lastBreak, x));
                lastBreak = x + 1;
                continue;
            }

            if (s.charAt(x) == ' ') {
                lastSpace = x;
            }


            if (x - lastBreak > maxLetters) {
                // cut it off

                if (lastSpace < lastBreak) {
                    // no spaces, cut anywhere
                    out.add(s.substring(lastBreak, x));
                    // The hard cut keeps character x as the start of the next line.
                    lastBreak = x;
                } else {
                    out.add(s.substring(lastBreak, lastSpace));
                    lastBreak = lastSpace + 1;
                }
            }

        }
        // keep the text after the last break
        if (lastBreak < s.length()) {
            // The text after the last break becomes the final line; input ending in a newline adds
            // nothing more.
            out.add(s.substring(lastBreak));
        }
        return out;
    }

    /**
     * Scales the image to fit the box while keeping its aspect ratio, then centres it.
     */
    private void drawImage(Graphics g, BufferedImage img, int x, int y, int width, int height) {
        // calculate scaling

        int w = width;
        int h = (int) ((double) img.getHeight() * ((double) (w) / (double) img.getWidth()));
        if (h > height) {
            h = height;
            w = (int) ((double) img.getWidth() * ((double) (h) / (double) img.getHeight()));
        }
        int xp = (width - w) / 2;
        int yp = (height - h) / 2;
        g.drawImage(img, x + xp, y + yp, w, h, null);

    }
}
