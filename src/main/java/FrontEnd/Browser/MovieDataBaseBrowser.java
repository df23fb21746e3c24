/*
 * Runs a movie search against one of two online movie databases and shows the result titles in a
 * scrolling list, then a detail page for the chosen title. setSearch fills the shared list from a
 * background thread, and pressRight starts InfoThread, which swaps that same list's contents for
 * the movie's countries, genres, actors and wrapped plot text. pressLeft puts the titles back and
 * restores the earlier selection. paintComponent draws either view and also measures how many
 * characters fit across the panel, which InfoThread needs for wrapping. The loading flag and
 * repaints go through the two listeners given to the constructor.
 */
package FrontEnd.Browser;

import BackEnd.SmcSettings;

import FrontEnd.Common;
import FrontEnd.ListViewer;

import RalneVan.MovieDataBase.Jimdb.Jimdb;
import RalneVan.MovieDataBase.Jofdb.Jofdb;
import RalneVan.MovieDataBase.MovieDataBase;
import RalneVan.MovieDataBase.MovieDataBaseMovie;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

public class MovieDataBaseBrowser {

    /**
     * Lines currently on screen, either result titles or detail lines. It is cleared and refilled
     * in place rather than replaced, so the object handed to lv in setSearch stays the one being
     * edited.
     */
    private ArrayList<String> list;
    private SmcSettings settings;
    private ActionListener rl;
    private LoadListener ll;
    /**
     * True only when the last search returned at least one movie; every navigation method and
     * InfoThread do nothing while it is false.
     */
    private boolean results;
    private MovieDataBase mdb;
    private ListViewer lv;
    public final static int DB_IMDB=0;
    public final static int DB_OFDB=1;
    private boolean viewingMovie;
    private boolean topSelect;
    private int dbt;
    /**
     * Character count that fits across the panel, set on every paint. InfoThread wraps text with
     * it, so it stays 0 until the first paint.
     */
    private int maxLetters;
    /**
     * Result index whose details are open; paintComponent reads it for the header and pressLeft
     * uses it to restore the selection.
     */
    private int selectedMovie;


    public MovieDataBaseBrowser(SmcSettings s, ActionListener repaintListener, LoadListener ll) {
        settings = s;
        rl = repaintListener;
        list = new ArrayList<>();
        this.ll = ll;
    }

    /**
     * The list and ListViewer are rebuilt at once on the caller's thread, while the search itself
     * and the listener calls run on a new thread.
     */
    public void setSearch(String name, int dbtype){
        final String n = name;
        dbt=dbtype;
        list = new ArrayList<>();
        viewingMovie=false;
        topSelect=false;
        lv = new ListViewer("l", new int[]{0}, new int[]{0}, false, false, list, settings);
        new Thread(new Runnable() {
            @Override
            public void run() {
                mdb=null;
                results=false;
                ll.setLoading(true);
                rl.actionPerformed(null);
                // Any dbtype other than DB_IMDB queries Jofdb.
                if(dbt==DB_IMDB){
                    mdb = new Jimdb(n);
                } else {
                    mdb = new Jofdb(n);
                }
                // On an empty result a single translated placeholder line is shown, but results
                // stays false so the keys cannot move onto it.
                if(mdb.getResults().size()==0){
                    results=false;
                    list.add(settings.getLanguage().getPhrase("NO RESULTS"));
                } else {
                    results=true;
                    for(int x=0;x<mdb.getResults().size();x++){
                        list.add(mdb.getResults().get(x).getName());
                    }
                    rl.actionPerformed(null);
                }
                ll.setLoading(false);
                rl.actionPerformed(null);
            }
        }).start();
    }

    public boolean isViewingMovie(){
        return viewingMovie;
    }

    /**
     * Each navigation method forwards to lv only once a search has results, records whether the
     * first entry is selected and asks for a repaint.
     */
    public void pressDown() {
        if(results==true){
            if(mdb!=null){
                lv.pressDown();
                topSelect =lv.getSelectedEntry()==0;
                rl.actionPerformed(null);
            }
        }
    }

    public void pressUp() {
        if(results==true){
            if(mdb!=null){
                lv.pressUp();
                topSelect =lv.getSelectedEntry()==0;
                rl.actionPerformed(null);
            }
        }
    }

    public void pressPgUp() {
        if(results==true){
            if(mdb!=null){
                lv.pressPgUp();
                topSelect =lv.getSelectedEntry()==0;
                rl.actionPerformed(null);
            }
        }
    }

    public void pressPgDown() {
        if(results==true){
            if(mdb!=null){
                lv.pressPgDown();
                topSelect =lv.getSelectedEntry()==0;
                rl.actionPerformed(null);
            }
        }
    }

    public void pressRight(){
        if(results==true){
            if(mdb!=null){
                if(!viewingMovie){
                    // The flag is set before the thread starts, so a second press while the
                    // details are loading does not start a second InfoThread.
                    viewingMovie=true;
                    new Thread(new InfoThread()).start();
                }
            }
        }
    }

    public void pressLeft(){
        if(results==true){
            if(mdb!=null){
                if(viewingMovie){
                    viewingMovie=false;
                    // Titles are rebuilt in the order of getResults, so selectedMovie again points
                    // at the title that was opened.
                    list.clear();
                    for(int x=0;x<mdb.getResults().size();x++){
                        list.add(mdb.getResults().get(x).getName());
                    }
                    lv.setSelectedEntry(selectedMovie);
                    rl.actionPerformed(null);
                }
            }
        }
    }


    class InfoThread implements Runnable{
        @Override
        public void run(){
            if(results==false)
                return;
            ll.setLoading(true);
            rl.actionPerformed(null);
            // The index is read before the list is cleared, because after that the lines are no
            // longer titles.
            selectedMovie=lv.getSelectedEntry();
            list.clear();
            MovieDataBaseMovie m = mdb.getResults().get(lv.getSelectedEntry());
            m.readInfo();
            if(m.getCountries().size()>0)
                list.add(settings.getLanguage().getPhrase("Countries")+":");
            for(int x=0;x<m.getCountries().size();x++)
                    list.add("  "+m.getCountries().get(x));
            if(m.getGenres().size()>0)
                list.add(settings.getLanguage().getPhrase("Genres")+":");
            for(int x=0;x<m.getGenres().size();x++)
                    list.add("  "+m.getGenres().get(x));
            if(m.getActors().size()>0)
                list.add(settings.getLanguage().getPhrase("Actors")+":");
            for(int x=0;x<m.getActors().size();x++)
                    list.add("  "+m.getActors().get(x));
            if(m.getSummary()!=null && m.getSummary().length()>0) {
                list.add(settings.getLanguage().getPhrase("Plot")+":");
                // Two less than the measured width leaves room for the two-space indent put in
                // front of each wrapped line.
                ArrayList<String> plot = splitString(m.getSummary(), maxLetters - 2);
                for (int x = 0; x < plot.size(); x++)
                    list.add("  " + plot.get(x));
            }
            if(m.getSynopsis()!=null && m.getSynopsis().length()>0) {
                list.add(settings.getLanguage().getPhrase("Synopsis")+":");
                ArrayList<String> synop = splitString(m.getSynopsis(), maxLetters - 2);
                for (int x = 0; x < synop.size(); x++)
                    list.add("  " + synop.get(x));
            }
            // The detail view always opens with its first line selected.
            lv.setSelectedEntry(0);
            viewingMovie=true;
            topSelect =true;
            ll.setLoading(false);
            rl.actionPerformed(null);
        }
    }

    public void paintComponent(Graphics2D g2, int width, int height){
        // Measured before drawing so that the next InfoThread wraps to the current panel width.
        maxLetters = getMaxStringLength(g2, width);
        String title;
        g2.setFont(new Font("Arial", Font.PLAIN, settings.getFontsize()));
        FontMetrics fM = g2.getFontMetrics();
        int entryHeight = fM.getHeight();

        // The OFDB title is used only when dbt equals DB_OFDB; any other value shows the IMDB
        // title.
        title = settings.getLanguage().getPhrase("IMDB RESULTS");
        if(dbt==DB_OFDB)
            title=settings.getLanguage().getPhrase("OFDB RESULTS");
        Common.drawBackGround(g2,settings,width, height, title);

        // draw Entries
        g2.setColor(settings.getSkin().getListFrontColor());

        if(viewingMovie){
            if(lv!=null){
                // In the detail view the list starts just below the divider drawn at 7 entry
                // heights.
                lv.paint(g2, 0, 7*entryHeight+3, width, height-7*entryHeight-13);
            }
            // A square thumbnail of 5 entry heights sits 20 px from the right edge; with
            // entryHeight 20 it is 100 px tall, starts at y 35 and ends at 135, above the divider
            // at 140.
            int thumby=(int)(entryHeight*1.5+5);
            int thumbsize= 5*entryHeight;
            int thumbx=width-20-thumbsize;

            g2.setColor(settings.getSkin().getListFrontColor());
            g2.drawLine(0, 7*entryHeight, width, 7*entryHeight);
            g2.setColor(settings.getSkin().getListFrontColor());
            MovieDataBaseMovie clip;
            if(mdb!=null && mdb.getResults()!= null)
                if(selectedMovie<mdb.getResults().size()) {
                    clip = mdb.getResults().get(selectedMovie);
                    if (clip != null && clip.getRating() != null)
                        g2.drawString(settings.getLanguage().getPhrase("Rating") + ": " + clip.getRating(), 5, (int) (4.5 * entryHeight + 5));
                    if (clip != null && clip.getVotes() != null)
                        g2.drawString(settings.getLanguage().getPhrase("Votes") + ": " + clip.getVotes(), 5, (int) (5.5 * entryHeight + 5));
                    if (clip != null && clip.getName() != null)
                        g2.drawString(settings.getLanguage().getPhrase("Title") + ": " + clip.getName(), 5, (int) (3.5 * entryHeight + 5));

                    if (clip.getImage() != null) {
                        drawImage(g2, clip.getImage(), thumbx, thumby, thumbsize, thumbsize);
                    }
                }
        }else{
            if(lv!=null){
                lv.paint(g2, 0, entryHeight+3, width, height-entryHeight-13);
            }
        }
    }

    /**
     * Adds 'b' characters until their width reaches the panel width and returns that count; with
     * 10 px per 'b' and a width of 95, nine give 90, so the loop stops at ten.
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
     * Wraps at the last space before the limit. For "aaa bbb ccc" with maxLetters 5, x 6 exceeds
     * the limit and cuts "aaa" at the space at 3, then x 10 cuts "bbb" at the space at 7, and the
     * tail "ccc" is added after the loop.
     */
    private ArrayList<String> splitString(String s, int maxLetters) {
        ArrayList<String> out = new ArrayList<String>();
        int lastSpace = 0;
        int lastBreak = 0;

        for (int x = 0; x < s.length(); x++) {
            if (s.charAt(x) == ' ')
                lastSpace = x;

            if (x - lastBreak > maxLetters) {
                // A last space before lastBreak means no space has been seen since the previous
                // cut, so the line is cut hard at x instead.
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
        return out;
    }

    /**
     * Scales the image to fit the box without changing its shape and centres it; a 200x400 image
     * in a 100x100 box first gets h 200, is then limited to h 100 and w 50, and is drawn 25 px in
     * from the left.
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

}
