/*
 * Runs an image search on a background thread and renders either a paged list of result thumbnails
 * with dimension, size and format text plus a scroll slider, or the selected image scaled to fit
 * the panel. The navigation methods move selectedEntry on new threads and clamp it to the result
 * range. While in full view they load the newly selected image before asking for a repaint through
 * the repaint listener. The load listener is switched on around each blocking fetch. The list
 * paint recomputes entriesPP, which page up and down then use as their step, and navigation does
 * nothing until a search has finished with at least one result.
 */
package FrontEnd.Browser;

import BackEnd.SmcSettings;

import FrontEnd.Common;

import RalneVan.JGoogle.GoogleImage;
import RalneVan.JGoogle.JGoogleImages;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

/**
 * Google Images browser
 */
public class GoogleImagesBrowser {

    private SmcSettings settings;
    private ActionListener rl;
    private LoadListener ll;
    /**
     * True only after a finished search returned at least one image; setSearch clears it when a
     * new search starts, and every navigation method returns early while it is false.
     */
    private boolean results;
    private JGoogleImages jgi;
    private int selectedEntry;
    /**
     * Rows per page; it starts at 4 and is overwritten by each list paint, so the page step
     * matches the rows last drawn.
     */
    private int entriesPP = 4;
    /**
     * True while the full-size image replaces the list; set by pressRight only after the image has
     * loaded, and cleared by pressLeft and setSearch.
     */
    private boolean viewing;

    public GoogleImagesBrowser(SmcSettings s, ActionListener repaintListener, LoadListener ll) {
        settings = s;
        rl = repaintListener;
        this.ll = ll;
    }

    /**
     * View and selection reset at once on the caller's thread; the query itself runs on a new
     * thread, which notifies the repaint listener once with cleared results and again after the
     * search returns.
     */
    public void setSearch(final String n) {
        viewing = false;
        selectedEntry = 0;

        new Thread(new Runnable() {

            public void run() {
                // Clearing jgi and results before the blocking fetch makes navigation and painting
                // treat the browser as empty while the query runs.
                jgi = null;
                ll.setLoading(true);
                results = false;
                rl.actionPerformed(null);
                jgi = new JGoogleImages(n);
                results = jgi.getResults().size() != 0;
                ll.setLoading(false);
                rl.actionPerformed(null);
                
            }
        }).start();

    }

    public boolean isViewing() {
        return viewing;
    }

    /**
     * Returns null until a search has results; otherwise the result at the current selection.
     */
    public GoogleImage getSelectedImage() {
        if (!results) {
            return null;
        }
        return jgi.getResults().get(selectedEntry);

    }

    public void pressDown() {
        if (!results || jgi == null) {
            return;
        }

        new Thread(new Runnable() {

            public void run() {
                // Clamped at the end: with 3 results and selectedEntry 2, it becomes 3 and is set
                // back to 2.
                selectedEntry++;
                if (selectedEntry >= jgi.getResults().size()) {
                    selectedEntry = jgi.getResults().size() - 1;
                }
                // In full view, the newly selected entry's image is loaded before the final
                // repaint so the display follows the selection.
                if (viewing && jgi != null && jgi.getResults() != null) {
                    ll.setLoading(true);
                    rl.actionPerformed(null);
                    jgi.getResults().get(selectedEntry).loadImage();
                    ll.setLoading(false);

                }
                rl.actionPerformed(null);

            }
        }).start();
    }

    public void pressUp() {
        if (!results || jgi == null) {
            return;
        }

        new Thread(new Runnable() {

            public void run() {
                selectedEntry--;
                if (selectedEntry < 0) {
                    selectedEntry = 0;
                }
                if (viewing && jgi != null && jgi.getResults() != null) {
                    ll.setLoading(true);
                    rl.actionPerformed(null);
                    jgi.getResults().get(selectedEntry).loadImage();
                    ll.setLoading(false);

                }
                rl.actionPerformed(null);

            }
        }).start();

    }

    public void pressPgUp() {
        if (!results || jgi == null) {
            return;
        }
        new Thread(new Runnable() {

            public void run() {
                // With entriesPP 5 and selectedEntry 3 this gives -2, which is clamped to 0.
                selectedEntry -= entriesPP;
                if (selectedEntry < 0) {
                    selectedEntry = 0;
                }
                if (viewing && jgi != null && jgi.getResults() != null) {
                    ll.setLoading(true);
                    rl.actionPerformed(null);
                    jgi.getResults().get(selectedEntry).loadImage();
                    ll.setLoading(false);

                }
                rl.actionPerformed(null);

            }
        }).start();
    }

    public void pressPgDown() {
        if (!results || jgi == null) {
            return;
        }

        new Thread(new Runnable() {

            public void run() {
                // With 10 results, entriesPP 5 and selectedEntry 7 this gives 12, which is clamped
                // to 9.
                selectedEntry += entriesPP;
                if (selectedEntry >= jgi.getResults().size()) {
                    selectedEntry = jgi.getResults().size() - 1;
                }
                if (viewing && jgi != null && jgi.getResults() != null) {
                    ll.setLoading(true);
                    rl.actionPerformed(null);
                    jgi.getResults().get(selectedEntry).loadImage();
                    ll.setLoading(false);

                }
                rl.actionPerformed(null);

            }
        }).start();
    }

    public void pressRight() {
        if (!results || jgi == null) {
            return;
        }

        new Thread(new Runnable() {

            public void run() {
                if (jgi != null && jgi.getResults() != null) {
                    ll.setLoading(true);
                    rl.actionPerformed(null);
                    jgi.getResults().get(selectedEntry).loadImage();
                    // Set only after loadImage returns, so the repaint that follows switches to
                    // the full view with the image already fetched.
                    viewing = true;
                    ll.setLoading(false);
                    rl.actionPerformed(null);
                }

            }
        }).start();

    }

    public void pressLeft() {
        if (!results || jgi == null) {
            return;
        }
        // Leaving the full view needs no fetch, so it runs synchronously and repaints at once.
        if (!viewing) {
            return;
        }
        viewing = false;
        rl.actionPerformed(null);

    }

    /**
     * Enter toggles between the list and the full view of the selected entry.
     */
    public void pressEnter() {
        if (!results || jgi == null) {
            return;
        }
        if (viewing) {
            pressLeft();
        } else {
            pressRight();
        }
    }

    public void paintComponent(Graphics2D g2, int width, int height) {


        // The font size from settings sets entryHeight, which scales the rows, the thumbnails and
        // the slider.
        g2.setFont(new Font("Arial", Font.PLAIN, settings.getFontsize()));
        FontMetrics fM = g2.getFontMetrics();
        int entryHeight = fM.getHeight();

        Common.drawBackGround(g2, settings, width, height, settings.getLanguage().getPhrase("GOOGLE RESULTS"));
        if (viewing) {
            if (jgi != null && jgi.getResults() != null) {
                ArrayList<GoogleImage> res = jgi.getResults();
                // Drawn only once loaded, inside a box below the title row with 5-pixel side
                // margins.
                if (res.get(selectedEntry).getImg() != null) {
                    drawImage(g2, res.get(selectedEntry).getImg(), 5, entryHeight + 8, width - 10, height - 13);
                }
            }

        } else {
            if (jgi != null && jgi.getResults() != null && results) {
                ArrayList<GoogleImage> res = jgi.getResults();
                // Clamps the selection into 0 to size-1 before it is used as an index.
                if (selectedEntry >= res.size()) {
                    selectedEntry = res.size() - 1;
                }
                if (selectedEntry < 0) {
                    selectedEntry = 0;
                }
                g2.setColor(settings.getSkin().getListFrontColor());
                // Each row is a square 4*entryHeight tall: height 400 and entryHeight 20 give
                // 400/80 = 5 rows.
                entriesPP = height / (4 * entryHeight);
                int entryWidth = 4 * entryHeight;
                // Centres the selection, then pulls the window back so the last page is full, then
                // floors it at 0. With 10 results, 5 rows and selection 8: 8-2 = 6, 6+5 >= 10 so
                // it becomes 5, and rows 5 to 9 are drawn.
                int firstEntry = selectedEntry - entriesPP / 2;
                if (firstEntry + entriesPP >= res.size()) {
                    firstEntry = res.size() - entriesPP;
                }
                if (firstEntry < 0) {
                    firstEntry = 0;
                }
                for (int x = firstEntry; x < firstEntry + entriesPP && x < res.size(); x++) {
                    int xp = 5;
                    int yp = 6 + entryHeight + (x - firstEntry) * entryWidth;
                    if (selectedEntry == x) {
                        g2.setStroke(new BasicStroke(2.0f));
                        g2.drawRect(xp, yp, entryWidth, entryWidth);
                        g2.setStroke(new BasicStroke(1.0f));
                    }
                    if (res.get(x).getThumb() != null) {
                        drawImage(g2, res.get(x).getThumb(), xp + 5, yp + 5, entryWidth - 10, entryWidth - 10);
                    }
                    // The three text lines sit 1.5, 2.5 and 3.5 line heights down the row, right
                    // of the thumbnail square.
                    g2.drawString(settings.getLanguage().getPhrase("Dimension") + ": " + res.get(x).getDimension(), 10 + entryWidth, (int) (yp + 1.5 * entryHeight));
                    g2.drawString(settings.getLanguage().getPhrase("Size") + ": " + res.get(x).getSize(), 10 + entryWidth, (int) (yp + 2.5 * entryHeight));
                    g2.drawString(settings.getLanguage().getPhrase("Format") + ": " + res.get(x).getFormat(), 10 + entryWidth, (int) (yp + 3.5 * entryHeight));
                }

                // draw slider
                double scrollPos = 0;
                if (res.size() > 1) {
                    // Slider position is the selection's fraction of the list: selection 5 of 10
                    // gives 0.5, halfway down the track; a single result stays at the top.
                    scrollPos = (double) selectedEntry / (double) res.size();
                }
                int ypos = (int) (scrollPos * (double) (height - (entryHeight + 6)));
                g2.setColor(settings.getSkin().getListFrontColor());
                g2.drawLine(width - 10, entryHeight + 3, width - 10, height);
                // The slider is 10 pixels wide and one line tall; the filled rectangle of the same
                // size stands in when the skin has no slider image.
                settings.getSkin().setListSliderSize(10, entryHeight);
                if (settings.getSkin().getListSlider() != null) {
                    g2.drawImage(settings.getSkin().getListSlider(), width - 10, entryHeight + 3 + ypos, null);
                } else {
                    g2.fillRect(width - 10, entryHeight + 3 + ypos, 10, entryHeight);
                }
            }
        }

    }

    /**
     * Fits the image inside the box while keeping its aspect ratio, then centres it. An 800x600
     * image in a 200x100 box first gets w 200 and h 150; since h is over 100, h becomes 100 and w
     * becomes 133, with offsets of 33 and 0.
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
