/*
 * Coordinates playback across a history of playlists, with one of them marked active, and drives a
 * JMPlayer through high-level play, next, prev and stop calls. Player events come back through the
 * inner listener, which updates the frame's ticker, time display and progress bar and forwards
 * titles and times to an optional TrackListener. Volume and mute are applied to the frame's mixer
 * on the main channel. Playlists are loaded from a database tree, falling back to the playlists
 * tree, and saved to the playlists tree. Video positions are recorded with MediaResumer whenever a
 * video is left and restored when it is played again.
 */
package BackEnd.MediaCenter;

import BackEnd.MediaCenter.JMPlayer.JMPlayer;
import BackEnd.MediaCenter.JMPlayer.JMPlayerListener;
import BackEnd.MediaCenter.MediaResumer.MediaResumer;

import DataTree.ArrayTreeNode;

import FrontEnd.AutoLyrics.TrackListener;
import FrontEnd.Main;
import FrontEnd.SmcFrame;

import RalneVan.JYouTube.YouTubeClip;

import java.util.ArrayList;

import javax.swing.JComponent;

/**
 * Class for managing Playlists and media-playing on a high level.
 */
public class MediaCenter {

  /**
   * Ordered playlist history. The constructor seeds it with one empty playlist, so it is not empty
   * before loading. setPlayList drops the oldest entries once there are more than plHistMem.
   */
  private ArrayList<PlayList> plHistory;

  /**
   * Index of the active playlist in plHistory. Most methods index with it without a range check,
   * so setActivePl callers must keep it in range.
   */
  private int activepl;

  private JMPlayer jmplayer;

  /**
   * Set to true by the MODE_PLAYING callback and cleared by MODE_LOADING and by stopped().
   * stopped() does nothing further while it is false, so it controls whether a finished track
   * advances.
   */
  private boolean playing;

  private SmcFrame frame;

  /**
   * Number of most recent playlists that savePlaylists writes.
   */
  private static int plHistSto = 10;

  // Maximum number of unsaved playlists kept in memory.
  private static int plHistMem = 50;

  /**
   * Last volume percent set through this class. Unmuting restores the mixer from it. getVolume
   * reads the mixer instead.
   */
  private int volume;

  private boolean mute;

  private String mainChannel;

  /**
   * Single listener slot. addTrackListener replaces any earlier listener.
   */
  private TrackListener tl = null;


  /**
   * Stores and restores playback positions for video files, keyed by full file name.
   */
  private MediaResumer mResumer;

  /**
   * Last position reported by the player. It is combined with duration for the time display and
   * progress bar.
   */
  private long time;

  private long duration;


  public MediaCenter(String args[], SmcFrame frame, String mainChannel) {
    this.frame=frame;
    plHistory = new ArrayList<PlayList>();
    plHistory.add(new PlayList());
    String mplayerPath = "/usr/bin/mplayer";
    try{
      mplayerPath = Main.DATABASE.getKey("|settings|mplayerpath");
    }catch(Exception e){
      // Any failure reading the setting falls back to the default path and writes it under
      // |settings|mplayerpath, so the next lookup finds it.
      mplayerPath = "/usr/bin/mplayer";
      Main.DATABASE.addNode(Main.DATABASE.getNode("|settings"), "mplayerpath");
      Main.DATABASE.addNode(Main.DATABASE.getNode("|settings|mplayerpath"), mplayerPath);
      System.out.println("No 'mplayer-path' setting found. Using default /usr/bin/mplayer");
    }
    // The listener is an inner class bound to this instance, so player callbacks read and change
    // this object's state.
    this.jmplayer = new JMPlayer(new JMListener(), mplayerPath);
    activepl=0;
    this.mute=false;
    this.mainChannel=mainChannel;
    mResumer=new MediaResumer();
  }

  public PlayList getPlayList() {
    return plHistory.get(activepl);
  }

  /**
   * No range check. An out-of-range index makes later get(activepl) calls throw.
   */
  public void setActivePl(int x) {
    activepl = x;
  }

  public int getListCount() {
    return plHistory.size();
  }

  public int getActiveListIndex() {
    return activepl;
  }

  /**
   * Same result as getPlayList.
   */
  public PlayList getActiveList() {
    return plHistory.get(activepl);
  }

  public PlayList getList(int x) {
    return plHistory.get(x);
  }

  public static int getPlHistSto() {
    return plHistSto;
  }

  public static void setPlHistSto(int plHistSto) {
    MediaCenter.plHistSto=plHistSto;
  }

  public static int getPlHistMem() {
    return plHistMem;
  }

  public static void setPlHistMem(int plHistMem) {
    MediaCenter.plHistMem=plHistMem;
  }

  public JMPlayer getJMPlayer() {
    return this.jmplayer;
  }

  public boolean getMute() {
    return mute;
  }

  /**
   * Changes only the flag. The mixer level is left as it is.
   */
  public void setMuteWithOutRestore(boolean mute) {
    this.mute=mute;
  }

  public int getVolume() {
    // Converts the mixer's 0..1 level to a percent by rounding, e.g. 0.474 becomes 47.4, which
    // rounds to 47.
    return Math.round(frame.getmixer().getValue(mainChannel) * 100);
  }
  
  /**
   * Set the track listener of the mediacenter.
   * @param tl
   */
  public void addTrackListener(TrackListener tl){
    this.tl=tl;
  }

  /**
   * Set the volume to a specific integer value.
   *
   * @param v
   */
  public void setVolumeInt(int v) {
    // Updates the stored value, volume bar and on-screen text only. The mixer is not touched and v
    // is not clamped.
    volume=v;
    if(frame.getVolumeBar()!=null)
      frame.getVolumeBar().setValue(((double) v) / 100.0);
    jmplayer.showOSDText(volume + "%", 1000);
  }

  /**
   * Change the volume with a specific integer value.
   *
   * @param v
   */
  public void changeVolume(int v) {
    // Without a mixer control for the channel, the volume is left unchanged.
    if(frame.getmixer().getControl(mainChannel) == null) {
      return;
    }
    double p = frame.getmixer().getControl(mainChannel).getPrecision();
    // Starts from the mixer's real level rather than the stored field, so outside changes are
    // taken into account.
    volume=getVolume();

    // Prevent getting stuck!
    while(v != 0 && Math.abs(v) < p*100) {
      v=(int) (v + Math.signum(v));
    }

    // The result is clamped to 0..100, e.g. 98 + 5 gives 100.
    volume=volume + v;
    if(volume < 0)
      volume=0;
    if(volume > 100)
      volume=100;

    frame.getmixer().setValue(mainChannel, (float) (((double) volume) / 100.0));
    frame.getVolumeBar().setValue(((double) volume) / 100.0);
    jmplayer.showOSDText(volume + "%", 1000);
    // Any volume change clears mute, because the mixer now holds a non-muted level.
    mute=false;
  }

  /**
   * Clamps v to 0..100, then applies it to the mixer, volume bar and on-screen text.
   */
  public void setVolume(int v) {
    System.out.println(v);
    if(v < 0)
      v=0;
    if(v > 100)
      v=100;

    volume=v;
    frame.getmixer().setValue(mainChannel, (float) (((double) v) / 100.0));
    frame.getVolumeBar().setValue(((double) v) / 100.0);
    jmplayer.showOSDText(volume + "%", 1000);
    mute=false;
  }

  public void setMute(boolean m) {
    mute=m;
    // Muting writes 0 to the mixer. Unmuting restores the level from the volume field.
    if(m) {
      frame.getmixer().setValue(mainChannel, 0f);
    } else {
      frame.getmixer().setValue(mainChannel, (volume / 100f));
    }
  }

  /**
   * Same as setMute, but with the flag inverted.
   */
  public void toggleMute() {
    mute=!mute;
    if(mute) {
      frame.getmixer().setValue(mainChannel, 0f);
    } else {
      frame.getmixer().setValue(mainChannel, (volume / 100f));
    }
  }

  /**
   * Repaints the specified {@link JComponent} in a separate {@link Thread}.
   *
   * @param jc {@link JComponent} to fully repaint.
   */
  public void repaint(JComponent jc) {
    new Thread(new repaintThread(jc)).start();
  }

  /**
   * Loads the playlists into the SmcFrame
   */
  public void loadPlaylists() {
    // This message stays on the ticker until releaseMessage at the end of the method.
    frame.getSongTicker().setMessage(frame.getSettings().getLanguage().getPhrase("Loading playlists..."));
    ArrayTreeNode<String> node;

    int pindex=0;
    int tindex=0;
    int tracks=0;
    int padded=0;
    // If the database tree holds a pl0 node, playlists are read from it; otherwise they are read
    // from the playlists tree. Both branches run the same algorithm.
    node=Main.DATABASE.getNode("|playlists|pl" + 0);
    if(node != null) {

      node=Main.DATABASE.getNode("|playlists|pl" + pindex);
      String tr;
      pindex=0;
      tindex=0;
      // Playlists are read as pl0, pl1 and so on, up to the first missing index. A gap in the
      // numbering ends loading.
      while(node != null) {
        try {
          // Search first track
          try {
            // Tracks are read as tr0, tr1 and so on until a key lookup throws. A file that fails
            // to load is skipped, but the index still advances.
            tr=Main.DATABASE.getKey("|playlists|pl" + pindex + "|tr" + 0);
          } catch(Exception e) {
            tr=null;
          }

          tindex=0;
          int play;
          PlayList next=new PlayList();

          // Build playlist
          while(tr != null) {
            try {
              next.add(new MediaFile(tr));
              tracks++;
            } catch(Exception e) {
              System.out.println("File " + tr + " not found!");
            }
            tindex++;
            try{
              tr=Main.DATABASE.getKey("|playlists|pl" + pindex + "|tr" + tindex);
            }
            catch(Exception e){
              tr=null;
            }
          }

          try{
            // The stored playing index defaults to 0 when it is missing or not a number.
            play=Integer.parseInt(Main.DATABASE.getKey("|playlists|pl" + pindex + "|playing"));
          }
          catch(Exception e){
            play=0;
          }
          next.setPlaying(play);
          // We have a valid playlist so pad it to the list
          plHistory.add(next);
          padded++;
        } catch(Exception e) {
          System.out.println("Could not load playlist " + pindex);
        }

        pindex++;
        node=Main.DATABASE.getNode("|playlists|pl" + pindex);
      }
      // Remove empty first dummy entry
      if(padded > 0) {
        plHistory.remove(0);
      }

      try{
        // A stored index is clamped into range. For example, a stored 7 with 3 loaded playlists
        // becomes 2, and a missing value selects the last playlist.
        activepl=Integer.parseInt(Main.DATABASE.getKey("|playlists|activepl"));
      }catch(Exception e){
        System.out.println("Active playlist setting missing! Setting last playlist as active");
        activepl=plHistory.size()-1;
      }
      if(activepl < 0){
        activepl=0;
      }
      if(activepl >= plHistory.size()){
        activepl=plHistory.size()-1;
      }
    } else {

      // The fallback reads the playlists tree with the same steps. If it has no pl0 either, only
      // the seeded empty playlist remains.
      node=Main.PLAYLISTS.getNode("|playlists|pl" + 0);
      String tr;
      pindex=0;
      tindex=0;
      while(node != null) {
        try {
          // Search first track
          try {
            tr=Main.PLAYLISTS.getKey("|playlists|pl" + pindex + "|tr" + 0);
          } catch(Exception e) {
            tr=null;
          }

          tindex=0;
          int play;
          PlayList next=new PlayList();

          // Build playlist
          while(tr != null) {
            try {
              next.add(new MediaFile(tr));
              tracks++;
            } catch(Exception e) {
              System.out.println("File " + tr + " not found!");
            }
            tindex++;
            try{
              tr=Main.PLAYLISTS.getKey("|playlists|pl" + pindex + "|tr" + tindex);
            }
            catch(Exception e){
              tr=null;
            }
          }

          try{
            play=Integer.parseInt(Main.PLAYLISTS.getKey("|playlists|pl" + pindex + "|playing"));
          }
          catch(Exception e){
            play=0;
          }
          next.setPlaying(play);
          // We have a valid playlist so pad it to the list
          plHistory.add(next);
          padded++;
        } catch(Exception e) {
          System.out.println("Could not load playlist " + pindex);
        }

        pindex++;
        node=Main.PLAYLISTS.getNode("|playlists|pl" + pindex);
      }
      // Remove empty first dummy entry
      if(padded > 0) {
        plHistory.remove(0);
      }

      try{
        activepl=Integer.parseInt(Main.PLAYLISTS.getKey("|playlists|activepl"));
      }catch(Exception e){
        System.out.println("Active playlist setting missing! Setting last playlist as active");
        activepl=plHistory.size()-1;
      }
      if(activepl < 0){
        activepl=0;
      }
      if(activepl >= plHistory.size()){
        activepl=plHistory.size()-1;
      }
    }
    frame.getPlv().setSelectedPlayListIndex(activepl);

    // The ticker goes back to the version text once loading is done.
    frame.getSongTicker().setText("SMC 4.00beta0.2rc");
    System.out.println("Loaded " + padded + " playlist(s) conatining " + tracks + " file(s)");
    frame.getSongTicker().releaseMessage();
  }

  /**
   * Save the playlists
   */
  public void savePlaylists() {
    System.out.println("Saving playlists...");
    // The active playlist object is kept so its new index can be found after the short lists are
    // removed.
    PlayList active=plHistory.get(activepl);
    ArrayList<PlayList> rem=new ArrayList<PlayList>();
    //Delete playlists with at most one entry to prevent writing of useless data
    for(int x=0; x < plHistory.size(); x++) {
      if(plHistory.get(x).size() <= 1) {
        rem.add(plHistory.get(x));
      }
    }
    for(int x=0; x < rem.size(); x++) {
      plHistory.remove(rem.get(x));
    }
    // If the active playlist was one of those removed, indexOf gives -1 and the first playlist
    // becomes active.
    activepl=Math.max(plHistory.indexOf(active), 0);
    int start;

    // Only write the last plHistSto playlists
    if(plHistory.size() <= plHistSto) {
      start=0;
    } else {
      start=plHistory.size() - plHistSto;
    }
    int index=0;

    int tracks=0;
    try {
      // The whole subtree is removed and rebuilt, so entries from an earlier save don't remain. An
      // exception when it is absent is ignored.
      Main.PLAYLISTS.removeNode(Main.PLAYLISTS.getNode("|playlists"));
    } catch(Exception e) {
    }
    Main.PLAYLISTS.addNode(Main.PLAYLISTS.getRoot(), "playlists");
    for(int x=start; x < plHistory.size(); x++) {
      // Because index only counts playlists that are written, the pl numbers stay contiguous, as
      // loadPlaylists needs to stop at the first gap.
      if(plHistory.get(x).size() > 1) {
        Main.PLAYLISTS.addNode(Main.PLAYLISTS.getNode("|playlists"), "pl" + index);
        Main.PLAYLISTS.addNode(Main.PLAYLISTS.getNode("|playlists|pl" + index), "playing");
        // Each value is written as the single child of its key node, the layout that loadPlaylists
        // reads back through getKey.
        Main.PLAYLISTS.addNode(Main.PLAYLISTS.getNode("|playlists|pl" + index + "|playing"), plHistory.get(x).getPlayingIndex() + "");
        for(int y=0; y < plHistory.get(x).size(); y++) {
          Main.PLAYLISTS.addNode(Main.PLAYLISTS.getNode("|playlists|pl" + index), "tr" + y);
          Main.PLAYLISTS.addNode(Main.PLAYLISTS.getNode("|playlists|pl" + index + "|tr" + y), plHistory.get(x).get(y).getFullName());
          tracks++;
        }
        
        // Add image entries
        for(int y=0; y < plHistory.get(x).getImagePlaylist().size(); y++) {
          // Image entries continue the tr numbering after the media tracks, e.g. 5 tracks and 2
          // images give tr5 and tr6. loadPlaylists reads them back through the same tr sequence.
          Main.PLAYLISTS.addNode(Main.PLAYLISTS.getNode("|playlists|pl" + index), "tr" + (y+plHistory.get(x).size()));
          Main.PLAYLISTS.addNode(Main.PLAYLISTS.getNode("|playlists|pl" + index + "|tr" + (y+plHistory.get(x).size())), plHistory.get(x).getImagePlaylist().get(y).getFullName());
          tracks++;
        }
        
        index++;
      }
    }
    Main.PLAYLISTS.addNode(Main.PLAYLISTS.getNode("|playlists"), "activepl");
    // Stored relative to start, e.g. activepl 6 with start 4 is stored as 2. A negative result is
    // clamped to 0 when loading.
    Main.PLAYLISTS.addNode(Main.PLAYLISTS.getNode("|playlists|activepl"), (activepl - start) + "");
    Main.PLAYLISTS.save();
    System.out.println("Saved " + index + " playlist(s) containing " + tracks + " files");

    System.out.println("Saving resume Positions");
    mResumer.save();
    System.out.println("Saved " + mResumer.size() + " resume Positions");
  }

  public void setPlayList(PlayList pl) {
    // A trailing playlist with at most one entry is replaced rather than kept, so single-item
    // lists don't pile up in the history.
    if(plHistory.get(plHistory.size() - 1).size() <= 1) {
      plHistory.remove(plHistory.size() - 1);
    }
    plHistory.add(pl);
    // Only one entry is dropped per call, which is enough because only one playlist is added.
    if(plHistory.size() > plHistMem) {
      plHistory.remove(0);
    }
    activepl=plHistory.size() - 1;
    frame.getPlv().setSelectedPlayListIndex(activepl);
  }

  public void removePlayList(int x) {
    // The last remaining playlist is never removed.
    if(plHistory.size() > 1) {
      plHistory.get(x).closePlayList();
      plHistory.remove(x);
      // Playback stops only if the removed list was active and a file rather than a stream was
      // playing. Otherwise the index shifts down when an earlier list is removed, so it keeps
      // pointing at the same playlist.
      if(!jmplayer.isStreamPlaying() && (x == activepl) && playing) {
        stop();
      } else if(x < activepl) {
        activepl--;
      }
      // Clamps the index when the removed active list was at the end.
      if(activepl >= plHistory.size()) {
        activepl=plHistory.size() - 1;
      }
      frame.getPlv().setSelectedPlayListIndex(activepl);
      frame.getPlv().setSelectedEntryIndex(getActiveList().getPlayingIndex());
      frame.getPlMod().repaint();
    }
  }

  public void addToPlayList(PlayList pl) {
    // Entries are copied until the active list reaches the PlayList maximum size. The rest are
    // dropped. Image entries are copied without that limit.
    for(int x=0; ((x < pl.size())) && (plHistory.get(activepl).size() < PlayList.getmaxSize()); x++) {
      plHistory.get(activepl).add(pl.get(x));
    }
    for(int x=0; x < pl.getImagePlaylist().size(); x++) {
      plHistory.get(activepl).getImagePlaylist().add(pl.getImagePlaylist().get(x));
    }
    frame.getPlMod().repaint();
  }

  public void play() {
    // Records the position of a video that is being left, so it can be resumed later.
    if(jmplayer.isVideoPlaying() && jmplayer.getMedia() == JMPlayer.MEDIA_VIDEO) {
      mResumer.stopMedia(jmplayer.getFile().getFullName(), jmplayer.getTimePosition(), jmplayer.getDuration());
    }
    play(plHistory.get(activepl).getPlaying());
  }

  public void play(MediaFile f) {
    // Returns when the active list is empty, even if f came from elsewhere.
    if(plHistory.get(activepl).isEmpty()) {
      return;
    }
    jmplayer.play(f);
    if(f.getFileType() == MediaFile.MEDIAFILE_VIDEO) {
      // startMedia returns the stored resume position. A value of 0 or less means the file starts
      // from the beginning.
      long l=mResumer.startMedia(f.getFullName());
      if(l > 0) {
        // Wait for playback to start before seeking to the resume position
        int c=0;
        // The seek has to wait until playback has started. The loop polls up to 100 times at 50
        // ms, about 5 seconds, and then seeks whether or not playback started.
        while((!jmplayer.isFilePlaying()) && (c < 100)) {
          try {
            Thread.sleep(50);
          } catch(Exception e) {
          }
          c++;
        }
        jmplayer.setTimePosition(l);
      }
      // Only video files are recorded in the history, and the browser list is refreshed to show
      // them.
      Main.HISTORY.storeData(f.getFullName(),"");
      frame.getBrowser().updateList();
    }

    frame.getSongTicker().setText(f.getListName());

    // The cover view shows the active list's images, or is cleared when the list has none.
    if(getActiveList().getImagePlaylist().size() > 0) {
      if(frame.getCoverMod() != null) {
        frame.getCoverMod().setPl(getActiveList().getImagePlaylist());
      }
    } else {
      if(frame.getCoverMod() != null) {
        frame.getCoverMod().setPl(null);
      }
    }
    if(tl!=null){
      tl.newTrack(f.getListName());
    }
  }

  public boolean isPlaying() {
    // True if any kind of media (file, stream or video) is playing.
    return jmplayer.isFilePlaying() || jmplayer.isStreamPlaying() || jmplayer.isVideoPlaying();
  }

  public void playPlayList(PlayList pl) {
    setPlayList(pl);
    play();
  }

  public void playPlayListEntry(int x) {
    plHistory.get(activepl).setPlaying(x);
    play();
  }

  /**
   * An exception from stop is swallowed so the stream still starts. An exception from play is
   * printed.
   */
  public void playStream(RadioChannel c) {
    if(jmplayer.isVideoPlaying() && jmplayer.getMedia() == JMPlayer.MEDIA_VIDEO) {
      mResumer.stopMedia(jmplayer.getFile().getFullName(), jmplayer.getTimePosition(), jmplayer.getDuration());
    }
    if(frame.getCoverMod() != null) {
      frame.getCoverMod().setPl(null);
    }
    try {
      try {
        stop();
      } catch(Exception e) {
      }
      jmplayer.play(c);
    } catch(Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Same steps as the radio overload, for a YouTube clip.
   */
  public void playStream(YouTubeClip c) {
    if(jmplayer.isVideoPlaying() && jmplayer.getMedia() == JMPlayer.MEDIA_VIDEO) {
      mResumer.stopMedia(jmplayer.getFile().getFullName(), jmplayer.getTimePosition(), jmplayer.getDuration());
    }
    if(frame.getCoverMod() != null) {
      frame.getCoverMod().setPl(null);
    }
    try {
      try {
        stop();
      } catch(Exception e) {
      }
      jmplayer.play(c);
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  public void next() {
    // Track stepping is ignored while a stream plays.
    if(jmplayer.isStreamPlaying()) {
      return;
    }
    if(plHistory.size() == 0) {
      return;
    }
    // Clamps a stale index before it is used.
    if(activepl >= plHistory.size()) {
      activepl=plHistory.size() - 1;
    }
    if(plHistory.get(activepl) != null && !plHistory.get(activepl).isEmpty()) {
      // The name is read before nextTrack moves the current entry, so the resume position is
      // stored under the file that is being left.
      String prevname=plHistory.get(activepl).getPlaying().getFullName();
      MediaFile f=plHistory.get(activepl).nextTrack();
      if(f != null) {
        if(jmplayer.isVideoPlaying()) {
          mResumer.stopMedia(prevname, jmplayer.getTimePosition(), jmplayer.getDuration());
        }
        play(f);
        if (plHistory.get(activepl).isDequeued())
            frame.getPlv().refreshEntries();
        frame.getPlMod().repaint();
      } else {
        // A null track from nextTrack ends playback.
        stop();
      }
    }
  }

  public void prev() {
    if(jmplayer.isStreamPlaying()) {
      return;
    }
    // Unlike next(), no size or range check runs before indexing.
    if(plHistory.get(activepl) != null && !plHistory.get(activepl).isEmpty()) {
      String prevname=plHistory.get(activepl).getPlaying().getFullName();
      MediaFile f=plHistory.get(activepl).prevTrack();
      if(f != null) {
        if(jmplayer.isVideoPlaying()) {
          mResumer.stopMedia(prevname, jmplayer.getTimePosition(), jmplayer.getDuration());
        }
        play(f);
        frame.getPlMod().repaint();
      } else {
        stop();
      }
    }
  }

  public void stop() {
    // Records the video's resume position before the player stops and the position is lost.
    if(jmplayer.isVideoPlaying() && jmplayer.getMedia() == JMPlayer.MEDIA_VIDEO) {
      mResumer.stopMedia(jmplayer.getFile().getFullName(), jmplayer.getTimePosition(), jmplayer.getDuration());
    }
    jmplayer.stop();
    if(frame.getCoverMod() != null) {
      frame.getCoverMod().setPl(null);
    }
    // Resets the ticker, time display and progress bar to their idle state and tells the track
    // listener that playback stopped.
    frame.getSongTicker().setText("SMC 4.00beta0.2rc");
    frame.getTimeDisplay().setText("");
    frame.getSongProgressBar().setValue(0);
    if(tl != null) {
      tl.stop();
    }
  }

  public void pause() {
    jmplayer.pause();
  }

  class repaintThread implements Runnable {

    /**
     * Component repainted when the thread runs.
     */
    private JComponent jc;

    public repaintThread(JComponent jc) {
      this.jc=jc;
    }

    @Override
    public void run() {
      jc.repaint();
    }
  }

  /**
   * Receives player callbacks and maps them onto the frame, the track listener and the playing
   * flag.
   */
  class JMListener implements JMPlayerListener {

    @Override
    public void setSongName(String t) {
      // Stream titles are forwarded only for radio. Other media report titles through setTitle.
      if(jmplayer.getMedia() == JMPlayer.MEDIA_RADIO) {
        if(tl != null) {
          tl.newStream(t);
        }
      }
    }

    @Override
    public void setTitle(String t) {
      frame.getSongTicker().setText(t);
      if(frame.getGarriRa() != null) {
        frame.getGarriRa().sendTitle(t);
      }
      if(jmplayer.getMedia() != JMPlayer.MEDIA_RADIO) {
        if(tl != null) {
          tl.newTrack(t);
        }
      }
    }

    @Override
    public void fileUpdate() {
      // Repaints the playlist view only when it is visible.
      if(frame.getPlMod().isVisible()) {
        frame.getPlMod().repaint();
      }
    }

    @Override
    public void setTime(long t) {
      // Stores the position and shows "position/duration". Progress is the ratio, e.g.
      // 30000/120000 gives 0.25. A zero duration shows 0 instead of dividing.
      MediaCenter.this.time=t;
      if(tl != null) {
        tl.setTime(t);
      }
      frame.getTimeDisplay().setText(TimeConverter.time2String(time) + "/" + TimeConverter.time2String(duration));
      if(duration > 0) {
        frame.getSongProgressBar().setValue((double) time / (double) duration);
      } else {
        frame.getSongProgressBar().setValue(0);
      }
      // A video with a positive position calls disableScreensaver(-1). Anything else calls it with
      // VM_AUTO_LYRICS.
      if((t > 0) && (jmplayer.getMedia() == JMPlayer.MEDIA_VIDEO)) {
        frame.disableScreensaver(-1);
      } else {
        frame.disableScreensaver(SmcFrame.VM_AUTO_LYRICS);
      }
    }

    /**
     * Percentage updates are ignored. Progress is computed from the time and duration instead.
     */
    @Override
    public void setPercent(int t) {
    }

    @Override
    public void setDuration(long t) {
      // Stores the duration and updates the display the same way setTime does.
      MediaCenter.this.duration=t;
      if(tl != null) {
        tl.setDuration(t);
      }
      frame.getTimeDisplay().setText(TimeConverter.time2String(time) + "/" + TimeConverter.time2String(duration));
      if(duration > 0) {
        frame.getSongProgressBar().setValue((double) time / (double) duration);
      } else {
        frame.getSongProgressBar().setValue(0);
      }
    }

    @Override
    public void stopped(int media) {
      try{
      if(media == JMPlayer.MEDIA_VIDEO) {
        // The position is stored under the active list's current entry, which is still the file
        // that just ended.
        mResumer.stopMedia(plHistory.get(activepl).getPlaying().getFullName(), jmplayer.getTimePosition(), jmplayer.getDuration());
      }
      // While playing is false, a stop is not handled as the end of a track. This covers a stop
      // during loading and a repeated stopped event.
      if(!playing) {
        return;
      }
      frame.getSongTicker().releaseMessage();

      playing=false;
      // Clips and radio stop. Other media move on to the next track.
      if((media == JMPlayer.MEDIA_CLIP) || (media == JMPlayer.MEDIA_RADIO)) {
        stop();
      } else {
        // not on mplayer's reader thread: a resume waits for it to read the start of playback
        new Thread(new Runnable() {
          // next() can wait in play for the player to report playback, so it runs on its own
          // thread rather than the thread that delivered this callback.
          public void run() {
            next();
          }
        }).start();
      }
    }catch(Exception e){
        
    }
    }

    @Override
    public void setMode(int mode) {
      switch(mode) {
        case JMPlayer.MODE_IDLE:
          frame.getSongTicker().releaseMessage();
          break;
        case JMPlayer.MODE_STOPPED:{
          if(tl != null) {
            tl.stop();
          }
          break;
        }
        case JMPlayer.MODE_LOADING:
          // Clearing the flag here means a stop that arrives before playback starts does not
          // advance the playlist.
          playing=false;
          break;
        case JMPlayer.MODE_CONNECTING:
          frame.getSongTicker().setMessage(frame.getSettings().getLanguage().getPhrase("Connecting..."));
          break;
        case JMPlayer.MODE_BUFFERING:
          frame.getSongTicker().setMessage(frame.getSettings().getLanguage().getPhrase("Buffering..."));
          break;
        case JMPlayer.MODE_PLAYING: {
          frame.getSongTicker().releaseMessage();
          frame.getSongTicker().setText(jmplayer.getPlayingTitleName());
          if(frame.getGarriRa() != null) {
            frame.getGarriRa().sendTitle(jmplayer.getPlayingTitleName());
          }
          if(tl != null) {
            if(jmplayer.getMedia() != JMPlayer.MEDIA_RADIO) {
              tl.newTrack(jmplayer.getPlayingTitleName());
            }
          }
          // Setting the flag here means the next stopped event counts as the end of this track.
          playing=true;
          break;
        }
      }
    }
  }
}
