/*
 * Shows one of the MediaCenter's playlists as a list screen: refreshEntries turns the tracks of
 * the shown PlayList into rows and appends action rows, while a ListViewer that holds the same
 * entries list tracks the selection and draws the rows. Left and right move cyclically through the
 * media center's lists, up and down move the selection, and each change ends by calling the
 * repaint listener. addRepaintListener must therefore be called before any key or selection
 * method. The entries stay empty until refreshEntries first runs.
 */
package FrontEnd;

import BackEnd.MediaCenter.MediaCenter;
import BackEnd.MediaCenter.MediaFile;
import BackEnd.MediaCenter.PlayList;
import BackEnd.MediaCenter.TimeConverter;
import BackEnd.SmcSettings;

import FrontEnd.SmcWM.ModuleComponent;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComponent;

public class PlayListViewer extends JComponent implements ModuleComponent
{
    /**
     * The list being shown, which can differ from the media center's active (playing) list.
     */
    private PlayList pl;
    /**
     * The same ArrayList instance is given to the ListViewer, so refreshEntries refills it in
     * place rather than replacing it.
     */
    private ArrayList<PlayListViewerEntry> entries;
    private MediaCenter mc;
    private int listselection;
    /**
     * Recomputed by buildTimeSum on every paint.
     */
    private long timesum=0;
    private SmcSettings settings;

    /**
     * ID_MEDIA marks track rows; the other ids mark action rows that follow the tracks.
     */
    public static final int ID_MEDIA = 0;
    public static final int ID_SAVE = 1;
    public static final int ID_REMOVE = 2;
    public static final int ID_VIDEO=3;
    public static final int ID_IMAGES=4;

    private ListViewer lv;

    // listener notified to trigger repaints
    private ActionListener rl;

    public PlayListViewer(SmcSettings s, MediaCenter mc)
    {
        settings = s;
        this.mc = mc;

        setBackground(Color.BLACK);
        timesum = 0;
        listselection = mc.getActiveListIndex();
        pl = mc.getActiveList();
        entries = new ArrayList<>();
        lv = new ListViewer("llc",new int[]{0,0,20},new int[]{0},true,true,entries,settings);
    }


    public int getEntryCount()
    {
        return pl.size();
    }

    public boolean isEmpty()
    {
        return pl.isEmpty();
    }

    public int getSelectedEntryIndex()
    {
        return lv.getSelectedEntry();
    }

    public int getSelectedPlayListIndex()
    {
        return listselection;
    }

    public int getSelectedID()
    {
        // Maps the ListViewer's selected index to its row kind. For example, with 3 tracks, no
        // images and 2 lists, indices 0 to 2 are ID_MEDIA, 3 is ID_SAVE and 4 is ID_REMOVE.
        return entries.get(lv.getSelectedEntry()).getId();
    }

    public PlayList getPl()
    {
        return pl;
    }

    public void setSelectedEntry(int x)
    {
        // Only the upper end is clamped: an empty list gives -1, and a negative input is passed
        // through unchanged.
        if(x>pl.size()-1)
            x=pl.size()-1;
        lv.setSelectedEntry(x);
    }

    public void setSelectedPlayListIndex(int x)
    {
        listselection=x;
        // Changes only the shown list; the media center's active list is left as it is.
        pl=mc.getList(listselection);
        refreshEntries();
        rl.actionPerformed(null);
    }

    public void refreshEntries()
    {
        entries.clear();
        for(int x=0;x<pl.size();x++)
        {
            // A queued track shows its 1-based queue position; for example, the track at queue
            // index 1 is shown as "*2".
            int q=pl.getQueue().indexOf(pl.get(x));
            if(q>-1)
                entries.add(new PlayListViewerEntry(pl.get(x), q+1));
            else
                entries.add(new PlayListViewerEntry(pl.get(x)));
        }

        // Action rows come in a fixed order: "show images" only if the list has images, "save"
        // always, and "remove" only while more than one list exists, so the last remaining list
        // cannot be removed here.
        if(pl.getImagePlaylist().size()>0)
            entries.add(new PlayListViewerEntry(ID_IMAGES));
        entries.add(new PlayListViewerEntry(ID_SAVE));
        if(mc.getListCount()>1)
            entries.add(new PlayListViewerEntry(ID_REMOVE));

    }

    public void setSelectedEntryIndex(int x)
    {
        lv.setSelectedEntry(x);
        rl.actionPerformed(null);
    }


    /**
     * Press left arrow to switch to the previous playlist
     */
    @Override
    public void pressLeft()
    {
        // Moves backwards with wrap-around; for example, with 3 lists, index 0 goes to 2. The
        // selection jumps to the playing track of the newly shown list.
        if(mc.getListCount()<=1)
            return;
        listselection--;
        if(listselection<0)
            listselection=mc.getListCount()-1;
        pl=mc.getList(listselection);
        lv.setSelectedEntry(pl.getPlayingIndex());
        refreshEntries();
        rl.actionPerformed(null);
    }

    @Override
    public void pressRight()
    {
        if(mc.getListCount()<=1)
            return;
        // Moves forwards with wrap-around; for example, with 3 lists, index 2 goes back to 0.
        listselection++;
        if(listselection>= mc.getListCount())
            listselection=0;
        pl=mc.getList(listselection);
        lv.setSelectedEntry(pl.getPlayingIndex());
        refreshEntries();
        rl.actionPerformed(null);
    }

    @Override
    public void pressUp()
    {
        lv.pressUp();
        rl.actionPerformed(null);
    }

    @Override
    public void pressDown()
    {
        lv.pressDown();
        rl.actionPerformed(null);
    }

    @Override
    public void pressPgUp()
    {
        lv.pressPgUp();
        rl.actionPerformed(null);
    }

    @Override
    public void pressPgDown()
    {
        lv.pressPgDown();
        rl.actionPerformed(null);
    }


    /**
     * Enter is not handled by the playlist view
     */
    @Override
    public void pressEnter()
    {
        
    }

    @Override
    public void pressNumber(int n)
    {
        
    }    


    /**
     * Repaints using paintComponent
     * @param g Graphics object for repainting
     */
    @Override
    public void update(Graphics g)
    {
        paintComponent(g);
    }

    /**
     * Draw actual view using Graphics2D of java
     * @param g Graphics object for repainting
     */
    @Override
    public void paintComponent(Graphics g)
    {
        // get access to Graphics2D object
        Graphics2D g2 = (Graphics2D) g;

        // The font size is read from the settings on every paint, so the row height follows
        // changes to the setting.
        g2.setFont(new Font("Arial",Font.PLAIN,settings.getFontsize()));
        FontMetrics fM = g2.getFontMetrics();
        int entryHeight = fM.getHeight();


        // The title shows the 1-based list number out of the list count, and the on-air suffix is
        // added when the shown list is the active one.
        String title ="<"+settings.getLanguage().getPhrase("PLAYLIST")+" "+(listselection+1)+"/"+mc.getListCount()+">";
        if(mc.getActiveListIndex()==listselection)
            title ="<"+settings.getLanguage().getPhrase("PLAYLIST")+" "+(listselection+1)+"/"+mc.getListCount()+" ("+settings.getLanguage().getPhrase("on Air")+")>";
        Common.drawBackGround(g2, settings, getWidth(), getHeight(), title);

        buildTimeSum();
        // Tracks with no positive duration are left out of the total time, while the entry count
        // still includes them.
        String sum=String.valueOf(pl.size())+" "+settings.getLanguage().getPhrase("Entries")+" - "+TimeConverter.time2String(timesum);
        g2.setColor(settings.getSkin().getListFrontColor());
        int entryWidth = (int)fM.getStringBounds(sum, g).getWidth();
        // The summary is centred horizontally and drawn 5 pixels above the bottom edge.
        g2.drawString(sum, (getWidth()-entryWidth)/2, getHeight()-5);
        lv.setMarker(pl.getPlayingIndex());
        
        
        // The list fills the space between the title row and the summary row: it starts at
        // entryHeight + 3 and is 2 * entryHeight + 3 pixels shorter than the component.
        lv.paint(g, 0, entryHeight+3, getWidth(), getHeight()-2*entryHeight-3);
        g2.setColor(settings.getSkin().getListFrontColor());
        g2.drawLine(0,getHeight()-1-entryHeight, getWidth(),getHeight()-1-entryHeight);

    }

    private void buildTimeSum()
    {
        timesum=0;
        for(int x=0;x<pl.size();x++)
        {
            if(pl.get(x).getDuration()>0)
                timesum+=pl.get(x).getDuration();
        }
    }

    public String[] getStringList()
    {
        return lv.getStringList();
    }

    public int getSelectedEntry()
    {
        return lv.getSelectedEntry();
    }

    @Override
    public void addRepaintListener(ActionListener rl)
    {
        this.rl=rl;
    }

    class PlayListViewerEntry implements ListViewerEntry
    {
        private int id;
        /**
         * -1 means the track is not queued; it is read only for ID_MEDIA rows.
         */
        private int queue;

        public int getId()
        {
            return id;
        }

        public MediaFile getM()
        {
            return m;
        }
        private MediaFile m;


        public PlayListViewerEntry(MediaFile m)
        {
            this.m=m;
            id=ID_MEDIA;
            queue=-1;
        }

        public PlayListViewerEntry(MediaFile m, int queue)
        {
            this.m=m;
            id=ID_MEDIA;
            this.queue=queue;
        }

        public PlayListViewerEntry(int id)
        {
            this.m=null;
            this.id=id;
        }

        public String[] getListEnry()
        {
            if(id==ID_MEDIA)
            {
                if(queue>-1)
                    return new String[]{m.getListName()," *"+queue+" ",TimeConverter.time2String(m.getDuration())};
                return new String[]{m.getListName(),"",TimeConverter.time2String(m.getDuration())};
            }
            if(id==ID_SAVE)
                return new String[]{settings.getLanguage().getPhrase("SAVE THIS PLAYLIST")};
            if(id==ID_REMOVE)
                return new String[]{settings.getLanguage().getPhrase("REMOVE THIS PLAYLIST")};
            if(id==ID_IMAGES)
                return new String[]{settings.getLanguage().getPhrase("SHOW IMAGES")};
            // Any id not matched above, such as ID_VIDEO, shows the playing-video label.
            return new String[]{settings.getLanguage().getPhrase("SHOW PLAYING VIDEO")};
        }

        public boolean isNonTabbedEntry()
        {
            // Track rows use the tabbed columns; action rows are drawn as single text lines.
            if(id==ID_MEDIA)
                return false;
            return true;
        }

        // maps the media file type to a list icon, -1 for no icon
        public int getIcon()
        {
            if(m.getFileType()==MediaFile.MEDIAFILE_AUDIO)
                return SmcSkin.ICON_AUDIO;
            if(m.getFileType()==MediaFile.MEDIAFILE_VIDEO)
                return SmcSkin.ICON_VIDEO;
            return -1;
        }
    }

}
