/*
 * Lets the user browse skins listed on a remote server. load() fetches the list on a background
 * thread, builds OnlineSkin objects from it and swaps it in whole, then sets the results flag.
 * While loading, it toggles the options loading indicator and fires the repaint listener. The
 * arrow and page keys move selectedEntry within the list. paintComponent draws a page of square
 * thumbnail tiles centred on the selection, plus a scroll slider and a title. It recomputes
 * entriesPP from the panel height, and the page keys use that value.
 */
package FrontEnd.Options;

import DataTree.DataTree;

import FrontEnd.SmcFrame;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;

public class OnlineSkinBrowser {

    private SmcFrame frame;

    /**
     * True only when the last load produced at least one skin. Every navigation method and
     * getSelectedSkin do nothing without it.
     */
    private volatile boolean results;

    private volatile ArrayList<OnlineSkin> skins;

    private int selectedEntry;
    /**
     * Tiles per page. It starts at 4 and is replaced on each paint by how many tiles fit in the
     * height.
     */
    private int entriesPP = 4;

    private ActionListener repaintListener;

    public OnlineSkinBrowser(SmcFrame frame) {
        this.frame = frame;
        skins = new ArrayList<OnlineSkin>();
    }

    public void load() {
        selectedEntry = 0;
        new Thread(new Runnable() {
            public void run() {
                // Cleared first so the list cannot be navigated or selected while the fetch runs.
                results = false;
                frame.getOptions().setLoading(true);
                if (repaintListener != null)
                    repaintListener.actionPerformed(null);
                try {
                    // each root child holds a skin name, its second child the thumbnail URL
                    DataTree rep = new DataTree(new URL("http://www.smc-site.example/smc4/skins/SMCSKINS"));
                    // filled aside, so that painting never sees a half-filled list
                    ArrayList<OnlineSkin> list = new ArrayList<OnlineSkin>();
                    for (int i = 0; i < rep.getRoot().getChildrenCount(); i++) {
                        list.add(new OnlineSkin(rep.getRoot().getChild(i).getElement(), rep.getRoot().getChild(i).getChild(1).getElement()));
                    }
                    skins = list;
                    results = skins.size() > 0;
                } catch (Exception e) {
                }
                // Runs after success or failure alike. A thrown exception leaves results false and
                // keeps the previous skins list.
                frame.getOptions().setLoading(false);
                if (repaintListener != null)
                    repaintListener.actionPerformed(null);
            }
        }).start();
    }

    public OnlineSkin getSelectedSkin() {
        if (!results)
            return null;
        // The index is kept within the list by the navigation methods and by the clamp in
        // paintComponent.
        return skins.get(selectedEntry);
    }

    /**
     * Repaints only when the selection actually moved. At the last entry, the index is pulled back
     * and nothing is redrawn.
     */
    public void pressDown() {
        if (!results)
            return;
        selectedEntry++;
        if (selectedEntry >= skins.size())
            selectedEntry = skins.size() - 1;
        else {
            if (repaintListener != null)
                repaintListener.actionPerformed(null);
        }
    }

    public void pressUp() {
        if (!results)
            return;
        selectedEntry--;
        if (selectedEntry < 0)
            selectedEntry = 0;
        else {
            if (repaintListener != null)
                repaintListener.actionPerformed(null);
        }
    }

    /**
     * Unlike the single-step keys, the page keys always repaint, even when already at the edge.
     */
    public void pressPgUp() {
        if (!results)
            return;
        selectedEntry -= entriesPP;
        if (selectedEntry < 0)
            selectedEntry = 0;
        if (repaintListener != null)
            repaintListener.actionPerformed(null);
    }

    public void pressPgDown() {
        if (!results)
            return;
        selectedEntry += entriesPP;
        if (selectedEntry >= skins.size())
            selectedEntry = skins.size() - 1;
        if (repaintListener != null)
            repaintListener.actionPerformed(null);
    }

    public void paintComponent(Graphics2D graphics, int width, int height) {
        graphics.setFont(new Font("Arial", Font.PLAIN, frame.getSettings().getFontsize()));
        FontMetrics metrics = graphics.getFontMetrics();
        int entryHeight = metrics.getHeight();

        frame.getSettings().getSkin().setListSize(width, height);
        if (frame.getSettings().getSkin().getListback() != null)
            graphics.drawImage(frame.getSettings().getSkin().getListback(), 0, 0, null);
        else {
            graphics.setColor(frame.getSettings().getSkin().getListBackColor());
            graphics.fillRect(0, 0, width, height);
        }
        graphics.setColor(frame.getSettings().getSkin().getListFrontColor());
        frame.getSettings().getSkin().setTopSize(width, entryHeight);
        if (frame.getSettings().getSkin().getTop() != null)
            graphics.drawImage(frame.getSettings().getSkin().getTop(), 0, 0, width, entryHeight, null);
        else
            graphics.drawLine(0, entryHeight + 2, width, entryHeight + 2);

        if (results) {
            // Re-clamps the index, since a reload can leave it beyond a shorter list.
            if (selectedEntry >= skins.size())
                selectedEntry = skins.size() - 1;
            if (selectedEntry < 0)
                selectedEntry = 0;

            graphics.setColor(frame.getSettings().getSkin().getListFrontColor());
            // Example: height 400 and line height 20 give 5 tiles of 80 pixels. With 12 skins and
            // entry 10 selected, firstEntry is 8, then pulled back to 7 so tiles 7 to 11 fill the
            // page.
            entriesPP = height / (4 * entryHeight);
            int entryWidth = 4 * entryHeight;
            int firstEntry = selectedEntry - entriesPP / 2;
            if (firstEntry + entriesPP >= skins.size())
                firstEntry = skins.size() - entriesPP;
            if (firstEntry < 0)
                firstEntry = 0;

            for (int i = firstEntry; i < firstEntry + entriesPP && i < skins.size(); i++) {
                int xPos = 5;
                // Tiles start 6 pixels below the title bar and are one tile side apart.
                int yPos = 2 + 2 * 2 + entryHeight + (i - firstEntry) * entryWidth;
                if (selectedEntry == i) {
                    graphics.setStroke(new BasicStroke(2));
                    graphics.drawRect(xPos, yPos, entryWidth, entryWidth);
                    graphics.setStroke(new BasicStroke(1));
                }
                if (skins.get(i).getThumb() != null)
                    drawImage(graphics, skins.get(i).getThumb(), xPos + 5, yPos + 5, entryWidth - 10, entryWidth - 10);
                graphics.drawString(skins.get(i).getName(), 10 + entryWidth, (int) (yPos + 2.5 * entryHeight));
            }

            // The slider offset is selected/size of the track below the title: selecting entry 6
            // of 12 with height 400 and line height 20 puts it 187 pixels down.
            double scrollPos = 0;
            if (skins.size() > 1)
                scrollPos = (double) selectedEntry / (skins.size());
            int ypos = (int) (scrollPos * (height - (entryHeight + 6)));
            graphics.setColor(frame.getSettings().getSkin().getListFrontColor());
            graphics.drawLine(width - 10, entryHeight + 3, width - 10, height);
            frame.getSettings().getSkin().setListSliderSize(10, entryHeight);
            if (frame.getSettings().getSkin().getListSlider() != null)
                graphics.drawImage(frame.getSettings().getSkin().getListSlider(), width - 10, entryHeight + 3 + ypos, null);
            else
                graphics.fillRect(width - 10, entryHeight + 3 + ypos, 10, entryHeight);
        }

        graphics.setColor(frame.getSettings().getSkin().getTopFontColor());
        String title = frame.getSettings().getLanguage().getPhrase("SKINS");
        int titleWidth = (int) metrics.getStringBounds(title, graphics).getWidth();
        graphics.drawString(title, (width - titleWidth) / 2, entryHeight - 3);
    }

    /**
     * Scales the image to fit the box while keeping its proportions, then centres it. A 200x100
     * image in a 70x70 box is drawn 70x35 and placed 17 pixels down. A 100x200 image is capped at
     * a height of 70, giving 35x70, and placed 17 pixels right.
     */
    private void drawImage(Graphics g, BufferedImage img, int x, int y, int width, int height) {
        int w = width;
        int h = (int) (img.getHeight() * ((double) w / img.getWidth()));
        if (h > height) {
            h = height;
            w = (int) (img.getWidth() * ((double) h / (double) img.getHeight()));
        }
        int xp = (width - w) / 2;
        int yp = (height - h) / 2;
        g.drawImage(img, x + xp, y + yp, w, h, null);
    }

    /**
     * Only one listener is held; a new call replaces the previous one.
     */
    public void addRepaintListener(ActionListener repaintListener) {
        this.repaintListener = repaintListener;
    }
}
