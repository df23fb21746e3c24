/*
 * Builds the text lines shown for one media file. setFile shows a loading line and starts a
 * background thread that reads the file and collects lines for name, size, headers, tags and
 * player info. It then appends search actions that depend on the file type. The thread swaps these
 * lines into the shared list and calls the repaint listener. firstOption marks where the action
 * lines begin, so getSelectedOption can turn the list selection into an action index, and the
 * press methods move the selection and repaint.
 */
package FrontEnd.Browser;

import BackEnd.SmcSettings;
import BackEnd.MediaCenter.MediaFile;
import BackEnd.MediaCenter.TimeConverter;
import BackEnd.MediaCenter.JMPlayer.JMPlayerInfo;
import BackEnd.MediaCenter.MediaHeader.AVIHeader;
import BackEnd.MediaCenter.MediaHeader.ImageHeader;

import FrontEnd.Common;
import FrontEnd.ListViewer;
import FrontEnd.Main;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import org.cmc.music.metadata.IMusicMetadata;

public class FileInfoViewer {

    /**
     * lv was built on this same list, so clearing and refilling it is what changes the displayed
     * lines.
     */
    private ArrayList<String> list;
    private ListViewer lv;
    private SmcSettings settings;
    private ActionListener rl;
    private MediaFile file;
    /**
     * Newest path passed to setFile; volatile so a loader thread sees a request made later on
     * another thread.
     */
    private volatile String requested;
    /**
     * True from setFile until its loader finishes; while it is set, getSelectedOption reports -1.
     */
    private boolean loading;
    /**
     * Index of the first action line, equal to the number of info lines; e.g. with 6 info lines,
     * list entry 7 is option 1.
     */
    private int firstOption;

    public FileInfoViewer(SmcSettings settings, ActionListener repaintListener) {
        this.settings = settings;
        rl = repaintListener;
        list = new ArrayList<String>();
        lv = new ListViewer("l", new int[]{0}, new int[]{0}, false, false, list, settings);
        loading = false;
        firstOption = 0;
    }

    /**
     * Shows the info of a file, loaded in another thread
     */
    public void setFile(String path) {
        final String p = path;
        requested = path;
        loading = true;
        // Cleared at once so getSelectedFile and getSelectedOption don't report the previous file
        // while the new one loads.
        file = null;
        list.clear();
        list.add(phrase("Loading Fileinfo..."));
        lv.setSelectedEntry(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // one file at a time; a file asked for before the last one is not shown
                synchronized (FileInfoViewer.this) {
                    // Identity check against the newest request: a thread started for an older
                    // setFile call returns here without loading anything.
                    if (p != requested)
                        return;
                    // Lines collect in a local list first, so the shared list keeps showing the
                    // loading line until reading is done.
                    ArrayList<String> info = new ArrayList<String>();
                    try {
                        file = new MediaFile(p);
                        file.obtainInfo();
                        fillInfo(info);
                    } catch (Exception e) {
                        System.out.println("Could not read file info of " + p);
                        info.add(phrase("Filename") + ": " + p);
                    }
                    list.clear();
                    list.addAll(info);
                    firstOption = list.size();
                    addOptions();
                    lv.setSelectedEntry(0);
                    loading = false;
                    // The event argument is null; the call only serves to request a repaint now
                    // that the lines have changed.
                    rl.actionPerformed(null);
                }
            }
        }).start();
    }

    private String phrase(String s) {
        return settings.getLanguage().getPhrase(s);
    }

    private void fillInfo(ArrayList<String> info) {
        info.add(phrase("Filename") + ": " + file.getFileName());
        info.add(phrase("Path") + ": " + file.getFullName());
        info.add(phrase("Filesize") + ": " + file.getFilesize() + " " + phrase("bytes"));
        // A negative duration means none is known, so the line is left out.
        if (file.getDuration() >= 0)
            info.add(phrase("Duration") + ": " + TimeConverter.time2String(file.getDuration()));
        AVIHeader avi = file.getAviheader();
        if (avi != null) {
            info.add(phrase("AVI-HEADER"));
            info.add("  " + phrase("Framerate") + ": " + avi.getFramerate());
            info.add("  " + phrase("Number of frames") + ": " + avi.getTotalFrames());
            info.add("  " + phrase("Number of streams") + ": " + avi.getStreams());
            info.add("  " + phrase("Width") + ": " + avi.getWidth());
            info.add("  " + phrase("Height") + ": " + avi.getHeight());
        }
        ImageHeader img = file.getImageheader();
        if (img != null) {
            info.add(phrase("IMAGE-HEADER"));
            info.add("  " + phrase("Width") + ": " + img.getWidth());
            info.add("  " + phrase("Height") + ": " + img.getHeight());
            info.add("  " + phrase("Colors") + ": " + img.getColors());
        }
        // The bitrate section appears only for audio files with a positive bitrate.
        if (file.getFileType() == MediaFile.MEDIAFILE_AUDIO && file.getBitrate() > 0) {
            info.add(phrase("MP3-HEADER"));
            info.add("  " + phrase("Bitrate") + ": " + file.getBitrate() + " kbps");
        }
        addTag(info, "ID3v1-HEADER", file.getID3v1Tag());
        addTag(info, "ID3v2-HEADER", file.getID3v2Tag());
        JMPlayerInfo mi = file.getMplayerinfo();
        if (mi != null) {
            info.add(phrase("MPLAYER-INFO"));
            addLine(info, "Audio bitrate", mi.getAudioBitrate());
            addLine(info, "Video bitrate", mi.getVideoBitrate());
            addLine(info, "Width", mi.getVideoWidth());
            addLine(info, "Height", mi.getVideoHeight());
            addLine(info, "Framerate", mi.getVideoFPS());
        }
    }

    private void addTag(ArrayList<String> info, String header, IMusicMetadata tag) {
        // A missing tag adds nothing, not even its header line.
        if (tag == null)
            return;
        info.add(phrase(header));
        addLine(info, "Song title", tag.getSongTitle());
        addLine(info, "Artist", tag.getArtist());
        addLine(info, "Album", tag.getAlbum());
        addLine(info, "Band", tag.getBand());
        addLine(info, "Genre", tag.getGenre());
        addLine(info, "Year", tag.getYear());
    }

    private void addLine(ArrayList<String> info, String name, String value) {
        // Null or empty values are skipped, so no line ends in a bare colon.
        if (value != null && !value.isEmpty())
            info.add("  " + phrase(name) + ": " + value);
    }

    /**
     * the action lines Browser.pressRight reads by index
     */
    private void addOptions() {
        if (file == null)
            return;
        if (file.getFileType() == MediaFile.MEDIAFILE_VIDEO) {
            list.add(phrase("Search imdb.com"));
            // The ofdb line is optional, so later action indexes shift: google images is option 2
            // with it and option 1 without it.
            if (Main.isOfdb())
                list.add(phrase("Search ofdb.de"));
            list.add(phrase("Search google images"));
        } else if (file.getFileType() == MediaFile.MEDIAFILE_AUDIO) {
            list.add(phrase("Search cddb by track"));
            list.add(phrase("Search cddb by artist"));
            list.add(phrase("Search cddb by album"));
            list.add(phrase("Search google images"));
        }
    }

    public MediaFile getSelectedFile() {
        return file;
    }

    /**
     * @return the selected action line, below 0 while none is selected or the info is loading
     */
    public int getSelectedOption() {
        if (loading || file == null)
            return -1;
        // Negative while the selection is on an info line; e.g. 5 info lines with entry 2 selected
        // give -3.
        return lv.getSelectedEntry() - firstOption;
    }

    public void pressUp() {
        lv.pressUp();
        rl.actionPerformed(null);
    }

    public void pressDown() {
        lv.pressDown();
        rl.actionPerformed(null);
    }

    public void pressPgUp() {
        lv.pressPgUp();
        rl.actionPerformed(null);
    }

    public void pressPgDown() {
        lv.pressPgDown();
        rl.actionPerformed(null);
    }

    public void paintComponent(Graphics2D g2, int width, int height) {
        g2.setFont(new Font("Arial", Font.PLAIN, settings.getFontsize()));
        FontMetrics fM = g2.getFontMetrics();
        int entryHeight = fM.getHeight();
        Common.drawBackGround(g2, settings, width, height, phrase("MEDIA INFO"));
        // The list starts one text line down, below the title drawn by drawBackGround.
        lv.paint(g2, 0, entryHeight, width, height - entryHeight);
    }

    public String[] getStringList() {
        return lv.getStringList();
    }

    public int getSelectedEntry() {
        return lv.getSelectedEntry();
    }
}
