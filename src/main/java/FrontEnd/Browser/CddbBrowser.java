/*
 * Drives a two-level browser over CDDB search results. setSearch runs a query on a background
 * thread and fills the list with one "artist - album" line per result. The arrow and page keys
 * move the ListViewer selection and load the chosen result's details in the background. Right
 * swaps the list for that album's tracks, and left restores the result lines. The fields results,
 * jcddb, list, selectedResult and viewingAlbum are written by these background threads and read by
 * the key handlers and by paintComponent, which draws the list above a detail panel and a
 * thumbnail for the result at selectedResult.
 */
package FrontEnd.Browser;

import BackEnd.SmcSettings;

import FrontEnd.Common;
import FrontEnd.ListViewer;

import RalneVan.Jcddb.CddbEntry;
import RalneVan.Jcddb.Jcddb;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.event.ActionListener;
import java.util.ArrayList;

/**
 * This is a class used to provide a browsable interface to CDDB queries.
 * It will keep track of and display the results in an easy to browse
 * fashion, along with album art the details, etc.
 */

public class CddbBrowser {
    
    /**
     * Holds the lines given to the viewer: result lines in list mode, track names in album view.
     * Handlers and threads clear and refill it in place.
     */
    private ArrayList<String> list;
    private SmcSettings settings;
    private ActionListener repaintListener;
    private LoadListener loadListener;
    
    /**
     * True only after a query returned at least one result. It gates navigation, getSelectedEntry
     * and the detail panel.
     */
    private boolean results;
    
    private Jcddb jcddb;
        
    private ListViewer listViewer;
    /**
     * Index into the query results of the result whose details are painted. It is not updated in
     * album view, so pressLeft can restore it.
     */
    private int selectedResult;
    
    /**
     * True while the list holds one album's tracks rather than the search results.
     */
    private boolean viewingAlbum;
            
    public CddbBrowser(SmcSettings settings, ActionListener repaintListener,
            LoadListener loadListener) {
        this.settings = settings;
        this.repaintListener = repaintListener;
        
        list = new ArrayList<String>();  
        viewingAlbum = false;
        this.loadListener = loadListener;
    }

    /**
     * Use this method to set the CDDB search.
     * 
     * @param name
     *            the text to search for.
     * @param type
     *            the kind of search passed on to Jcddb.
     */
    public void setSearch(String name, int type) {
        final String searchName = name;
        final int searchType = type;

        viewingAlbum = false;

        // A fresh list and viewer replace the old ones, so each query starts from an empty list.
        list = new ArrayList<String>();
        listViewer = new ListViewer("l", new int[] { 0 }, new int[] { 0 },
                false, false, list, settings);

        (new Thread(new Runnable() {
            public void run() {
                // With jcddb null, the navigation handlers return early while the query runs.
                jcddb = null;
                loadListener.setLoading(true);
                results = false;
                repaintListener.actionPerformed(null);
                jcddb = new Jcddb(searchName, searchType);
                if (jcddb.getResults().size() == 0) {
                    results = false;
                    // An empty query leaves one localized placeholder line and results false, so
                    // the keys do nothing and getSelectedEntry returns null.
                    list.add(settings.getLanguage().getPhrase("NO RESULTS"));
                } else {
                    results = true;
                    for (int x = 0; x < jcddb.getResults().size(); x++) {
                        list.add(jcddb.getResults().get(x)
                                .getArtist()
                                + " - "
                                + jcddb.getResults().get(x)
                                        .getAlbum());
                    }
                    // Repaints so the result lines appear before the slower detail fetch for the
                    // first result.
                    repaintListener.actionPerformed(null);
                    jcddb.getResults().get(0).obtainInfo();
                }

                loadListener.setLoading(false);
                repaintListener.actionPerformed(null);
            }
        })).start();
    }

    /**
     * This method will return the selected cddb entry.
     * 
     * @return the selected entry, or null if there are no results.
     */
    public CddbEntry getSelectedEntry() {
        if (!results) {
            return null;
        }
        // In album view the viewer selection points at a track, so the saved result index is used
        // instead.
        return jcddb.getResults().get(
                viewingAlbum ? selectedResult : listViewer.getSelectedEntry());
    }
    
    /**
     * Moves one line down. In list mode it records the new line as selectedResult and repaints
     * before starting the detail fetch, so the highlight moves at once. In album view only the
     * track highlight moves.
     */
    public void pressDown() {
        if (!results || jcddb == null) {
            return;
        }
        listViewer.pressDown();
        
        if(! viewingAlbum)
            selectedResult = listViewer.getSelectedEntry();
        
        repaintListener.actionPerformed(null);
        
        if(! viewingAlbum)
            (new Thread(new InfoThread())).start();
    }
    
    /**
     * Same steps as pressDown, moving one line up.
     */
    public void pressUp() {
        if (!results || jcddb == null) {
            return;
        }
        listViewer.pressUp();
        
        if(!viewingAlbum)
            selectedResult = listViewer.getSelectedEntry();
        
        repaintListener.actionPerformed(null);
        
        if(! viewingAlbum)
            (new Thread(new InfoThread())).start();
    }
    
    /**
     * Same steps as pressDown, moving one page up.
     */
    public void pressPgUp() {
        if (!results || jcddb == null) {
            return;
        }
        listViewer.pressPgUp();
        
        if(!viewingAlbum)
            selectedResult = listViewer.getSelectedEntry();
        
        repaintListener.actionPerformed(null);
        
        if(! viewingAlbum)
            (new Thread(new InfoThread())).start();
    }
    
    /**
     * Same steps as pressDown, moving one page down.
     */
    public void pressPgDown() {
        if (!results || jcddb == null) {
            return;
        }
        listViewer.pressPgDown();
        
        if(!viewingAlbum)
            selectedResult = listViewer.getSelectedEntry();
        
        repaintListener.actionPerformed(null);
        
        if(! viewingAlbum)
            (new Thread(new InfoThread())).start();
    }
    
    public void pressRight() {
        if(jcddb == null) 
            return;
        if (!results || viewingAlbum)
            return;
        // Set before the thread starts, so a second press while the tracks load returns at the
        // check above.
        viewingAlbum = true;
        (new Thread(new Runnable() {
            public void run() {
                loadListener.setLoading(true);
                repaintListener.actionPerformed(null);
                // Saves the result index before the list is replaced by tracks, since afterwards
                // the viewer selection indexes tracks.
                selectedResult = listViewer.getSelectedEntry();
                CddbEntry active = jcddb.getResults().get(
                        listViewer.getSelectedEntry());
                active.obtainInfo();
                list.clear();
                
                for (int x = 0; x < active.getTracks().size(); x++)
                    list.add(active.getTracks().get(x));
                
                // Resets to the first track, because the old index may be past the end of a
                // shorter track list.
                listViewer.setSelectedEntry(0);
                loadListener.setLoading(false);
                repaintListener.actionPerformed(null);
            }
        })).start();
    }
    
    public void pressLeft() {
        if (!results || jcddb == null)
            return;
        else {
            if (!viewingAlbum) {
                return;
            }
            list.clear();
            // Rebuilds the same lines in the same order as setSearch, so selectedResult again
            // points at its own line.
            for(int x = 0; x < jcddb.getResults().size(); x++)
                list.add(jcddb.getResults().get(x).getArtist() + " - " + 
                        jcddb.getResults().get(x).getAlbum());
            listViewer.setSelectedEntry(selectedResult);
            viewingAlbum = false;
            repaintListener.actionPerformed(null);
        }
    }
    
    public boolean isViewingAlbum() {
        return viewingAlbum;
    }
    
    /**
     * Loads the details of the currently selected result in the background.
     */
    class InfoThread implements Runnable {
        /**
         * Reads the viewer selection when the thread runs, not when it was started.
         */
        public void run() {
            if (!results)
                return;
            
            if (jcddb == null || jcddb.getResults() == null)
                return;
            
            loadListener.setLoading(true);
            repaintListener.actionPerformed(null);
            
            jcddb.getResults().get(
                    listViewer.getSelectedEntry()).obtainInfo();
            
            loadListener.setLoading(false);
            repaintListener.actionPerformed(null);
        }
    }
    
    public void paintComponent(Graphics2D g2, int width, int height) {
        g2.setFont(new Font("Arial", Font.PLAIN, settings.getFontsize()));
        FontMetrics fontMetrics = g2.getFontMetrics();
        // All vertical layout is in multiples of this line height.
        int entryHeight = fontMetrics.getHeight();
        
        Common.drawBackGround(g2, settings, width, height, settings.getLanguage().getPhrase("CDDB RESULTS"));
        
        g2.setColor(settings.getSkin().getListFrontColor());
        
        // The list starts below the title line and ends at the separator. With entryHeight 20 and
        // height 600, it spans y 23 to 23 + 467 = 490.
        if(listViewer != null) 
            listViewer.paint(g2, 0, entryHeight + 3, width, 
                height - 6 * entryHeight - 13);
        
        // The thumbnail is a square five lines tall, 20 pixels from the right edge. With the same
        // numbers it sits at y 495, size 100.
        int thumby = height - (entryHeight * 5) - 5;
        int thumbsize = entryHeight * 5;
        int thumbx = width - 20 - thumbsize;
        
        g2.setColor(settings.getSkin().getListFrontColor());
        g2.drawLine(0, height - (entryHeight * 5) - 10, width, height - (entryHeight * 5) - 10);
        g2.setColor(settings.getSkin().getListFrontColor());
        
        if (jcddb == null || jcddb.getResults() == null || results == false) {
        } else {
            // Clamps the index into range before use, because it may still hold a value from an
            // earlier, longer result set.
            if (selectedResult < 0)
                selectedResult = 0;
            
            if(selectedResult >= jcddb.getResults().size()) 
                selectedResult = jcddb.getResults().size() - 1;
            
            CddbEntry entry = jcddb.getResults().get(
                    selectedResult);
            
            if (entry != null) {
                if (entry.getArtist() != null) {
                    // The four detail lines sit at baselines 4, 3, 2 and 1 line heights above the
                    // bottom, minus 5. Any field that is null is skipped.
                    g2.drawString(settings.getLanguage().getPhrase("Artist") + ": "
                            + entry.getArtist(), 5, height - (entryHeight * 4) - 5);
                }
                if (entry.getAlbum() != null) {
                    g2.drawString(settings.getLanguage().getPhrase("Album") + ": "
                            + entry.getAlbum(), 5, height - (entryHeight * 3) - 5);
                }
                if (entry.getYear() != null) {
                    g2.drawString(settings.getLanguage().getPhrase("Year") + ": "
                            + entry.getYear(), 5, height - (entryHeight * 2) - 5);
                }
                if (entry.getLabel() != null) {
                    g2.drawString(settings.getLanguage().getPhrase("Label") + ": "
                            + entry.getLabel(), 5, height - (entryHeight * 1) - 5);
                }
            }
            if (jcddb.getResults().get(
                    selectedResult).getImage() != null) {
                g2.drawImage(jcddb.getResults().get(
                        selectedResult).getImage(), thumbx, thumby, thumbsize, thumbsize, null);
            }
        }
        // The frame is drawn even when there is no image or no result, marking the thumbnail area.
        g2.drawRect(thumbx, thumby, thumbsize, thumbsize);
    }
}
