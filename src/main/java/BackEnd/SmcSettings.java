/*
 * Holds the program's user settings in memory and moves them to and from the tree database reached
 * through Main.DATABASE, grouped under root-level nodes such as settings, favorites, genres, mixer
 * and mixervalues. The constructor calls loadSettings, which fills the fields, pushes values into
 * the frame, PlayList, PlayListFactory, MediaCenter, MediaResumer and Main's logging flag, and
 * then builds the MediaCenter from the mixer's master channel. setUpBrowser is a separate step
 * that reads radio favorites and genres and installs the Browser on the frame.
 * saveFavoriteChannels and saveSettings read favoriteChannels, so they depend on setUpBrowser
 * having run first. Boolean settings are kept as "1" for on and "0" for off.
 */
package BackEnd;

import BackEnd.MediaCenter.MediaCenter;
import BackEnd.MediaCenter.MediaResumer.MediaResumer;
import BackEnd.MediaCenter.PlayList;
import BackEnd.MediaCenter.PlayListFactory;
import BackEnd.MediaCenter.RadioChannel;

import DataTree.ArrayTreeNode;
import DataTree.DataTree;

import FrontEnd.Browser.Browser;
import FrontEnd.Browser.BrowserEntry;
import FrontEnd.Browser.BrowserListener;
import FrontEnd.Main;
import FrontEnd.SmcFrame;
import FrontEnd.SmcSkin;

import java.io.File;
import java.util.ArrayList;

/**
 * Class to proceed settings (also db file)
 */
public class SmcSettings {

    /**
     * Frame that loadSettings and setUpBrowser configure: it receives the always-on-top flag, the
     * MediaCenter and the Browser, and it supplies the mixer, so it must be assigned before
     * loadSettings runs.
     */
    private SmcFrame frame;

    private SmcSkin skin;

    private LanguageFile language;

    /**
     * Loaded from the favSize key, 20 when that key is missing or not a number.
     */
    private int favoriteSize;
    /**
     * Loaded from the fontsize key, 24 by default.
     */
    private int fontsize;
    /**
     * Seconds each image stays on screen, loaded from ImageShowTime with 10 as the default.
     */
    private int imageShowTime;

    /**
     * Static, so it is shared by every SmcSettings object and readable without one; loadSettings
     * falls back to /usr/bin/java when the javapath key is null or cannot be read, and
     * saveSettings writes the value it reads from the database rather than this field.
     */
    private static String javaPath;
    /**
     * Loaded from presetversion and set to "1.0" when that key gives null.
     */
    private String presetVersion;

    /**
     * The playback mode flags are static and shared, and each loadSettings call overwrites them;
     * saveSettings writes them as "1" or "0" under Random, Repeat and RepeatS.
     */
    private static boolean random;
    private static boolean repeat;
    private static boolean repeats;

    /**
     * Names of the mixer controls whose levels saveSettings stores under mixervalues; loadSettings
     * builds it from the mixer group and falls back to every control the mixer reports.
     */
    private ArrayList<String> activeMixerControls;

    /**
     * Genre entries handed to the Browser; null until setUpBrowser runs.
     */
    private ArrayList<BrowserEntry> entries;

    /**
     * Radio favorites; null until setUpBrowser creates the list, and this is the list
     * saveFavoriteChannels writes out.
     */
    private ArrayList<RadioChannel> favoriteChannels;

    /**
     * Loaded from the online key; turned on when that key cannot be read.
     */
    private boolean onlinefeatures;
    private boolean fullWidthSelection;
    /**
     * Loaded from listentrysize with 1 as the default.
     */
    private int listEntrySize;
    /**
     * Loaded from iconsize with 5 as the default.
     */
    private int iconSize;
    /**
     * Loaded from the sstime key with 20 as the default.
     */
    private int screenSaverTime;

    /**
     * Name of the mixer control used as master volume, read from the root-level master key with
     * "Master" as the default; its level sets the starting volume of the MediaCenter.
     */
    private String mixerMaster;
    /**
     * Read from the root-level mixerjoin key and true when that key cannot be read; passed to the
     * mixer's init.
     */
    private boolean mixerJoin;
    
    /**
     * Creates a new SmcSettings object
     *
     * @param frame SmcFrame this settings object belongs
     */
    public SmcSettings(SmcFrame frame) {
        // The frame has to be in place before loadSettings, because loading calls setAlOnTop,
        // getmixer, setMc and getVolumeBar on it.
        this.frame = frame;
        loadSettings();
    }

    /**
     * @return SmcSkin
     */
    public SmcSkin getSkin() {
        return skin;
    }

    /**
     * @return true if the mixer channels are joined
     */
    public boolean isMixerJoin() {
        return mixerJoin;
    }

    /**
     * Sets the skin
     *
     * @param skin SmcSkin
     */
    public void setSkin(SmcSkin skin) {
        this.skin = skin;
    }

    /**
     * @return LanguageFile
     * @see FrontEnd.Main
     */
    public LanguageFile getLanguage() {
        return language;
    }

    /**
     * Sets language
     * @param language LanguageFile to use
     * @see FrontEnd.Main
     */
    public void setLanguage(LanguageFile language) {
        this.language = language;
    }

    /**
     * @return Size of radio favoritemenu
     */
    public int getFavoriteSize() {
        return favoriteSize;
    }

    /**
     * Sets the size of radio favoritemenu
     *
     * @param favoriteSize Size of radio favoritemenu
     */
    public void setFavoriteSize(int favoriteSize) {
        this.favoriteSize = favoriteSize;
    }

    /**
     * @return Size of normal font
     */
    public int getFontsize() {
        return fontsize;
    }

    /**
     * Sets the size of normal font and updates the frame
     *
     * @param fontsize Size of the font
     */
    public void setFontsize(int fontsize) {
        this.fontsize = fontsize;
        // The field is assigned before updateFontSize is called, so the frame sees the new size
        // when it refreshes.
        frame.updateFontSize();
    }

    /**
     * @return Version of the included presets
     */
    public String getPresetVersion() {
        return presetVersion;
    }

    /**
     * Set version of included presets
     *
     * @param presetVersion Version of the included presets
     */
    public void setPresetVersion(String presetVersion) {
        this.presetVersion = presetVersion;
    }

    /**
     * @return List of active mixer controls (for example "Master", "PCM", "Speaker")
     */
    public ArrayList<String> getActiveMixerControls() {
        // Returns the live list, so a caller that changes it also changes which controls
        // saveSettings stores.
        return activeMixerControls;
    }

    /**
     * @return List of radio favorites
     */
    public ArrayList<RadioChannel> getFavoriteChannels() {
        // Returns the live list that saveFavoriteChannels writes out; null before setUpBrowser.
        return favoriteChannels;
    }

    /**
     * @return Java path
     */
    public static String getJavaPath() {
        return javaPath;
    }

    /**
     * @return True if random shuffle is enabled
     */
    public static boolean getRandom() {
        return random;
    }

    /**
     * Enable an disable random shuffle
     *
     * @param r True for enable and false for disable
     */
    public static void setRandom(boolean r) {
        random = r;
    }

    /**
     * @return True if repeat is enabled
     */
    public static boolean getRepeat() {
        return repeat;
    }

    /**
     * Enable or disable repeat
     *
     * @param re True for enable and false for disable
     */
    public static void setRepeat(boolean re) {
        repeat = re;
    }

    /**
     * @return True if single repeat is enabled
     */
    public static boolean getRepeats() {
        return repeats;
    }

    /**
     * Enable or disable single repeat
     *
     * @param re True for enable and false for disable
     */
    public static void setRepeats(boolean re) {
        repeats = re;
    }

    /**
     * @return True if online features are enabled
     */
    public boolean getOnlineFeatures() {
        return onlinefeatures;
    }

    /**
     * Enable or disable online features
     *
     * @param b True for enable and false for disable
     */
    public void setOnlineFeatrues(boolean b) {
        // Only the field changes here; the value reaches the database on the next saveSettings as
        // "1" or "0" under online.
        onlinefeatures = b;
    }

    /**
     * @return Size of single entries in browserlist etc. (1 = normal)
     */
    public int getListEntrySize() {
        return listEntrySize;
    }

    /**
     * Sets the size of single entries in browserlist etc. (1 = normal)
     *
     * @param x Size
     */
    public void setListEntrySize(int x) {
        // Values below 1 are raised to 1, so 0 or -2 become 1; loadSettings assigns the field
        // directly, so this clamp applies only to calls made through this setter.
        if (x < 1) x = 1;
        listEntrySize = x;
    }

    /**
     * @return Time after which screensaver should activate
     */
    public int getScreenSaverTime() {
        return screenSaverTime;
    }

    /**
     * Set the time after which screensaver should activate
     * @param screenSaverTime time
     */
    public void setScreenSaverTime(int screenSaverTime) {
        this.screenSaverTime = screenSaverTime;
    }

    /**
     * @return Size of icons
     */
    public int getIconSize() {
        return iconSize;
    }

    /**
     * Sets the size of the icons
     *
     * @param x Size
     */
    public void setIconSize(int x) {
        iconSize = x;
    }

    /**
     * @return True if the selected entries should have full width in the list
     */
    public boolean getFullWidthSelection() {
        return fullWidthSelection;
    }

    /**
     * Sets selected entries to get full width in list
     *
     * @param b True for full width selection
     */
    public void setFullWidthSelection(boolean b) {
        fullWidthSelection = b;
    }

    /**
     * @return Time in which single image should be shown (seconds)
     */
    public int getImageShowTime() {
        return imageShowTime;
    }

    /**
     * Sets the time in which single image should be shown (seconds)
     * @param time Time in seconds
     */
    public void setImageShowTime(int time) {
        // Stored as given; saveSettings writes it under ImageShowTime.
        imageShowTime = time;
    }

    /**
     * @return Master channel for mixer
     */
    public String getMixerMaster() {
        // May be null when the master key exists without a value, since the read has no null
        // fallback.
        return mixerMaster;
    }

    /**
     * Loads the settings
     */
    public void loadSettings() {
        // Each setting is read in its own try block, so one missing or malformed key only puts
        // that setting back to its default and the rest still load. A null from getKey also ends
        // in the catch, because compareTo or Integer.parseInt then throws.
        System.out.println("Loading settings: ");

        try {
            // Creates the settings group when it is absent; any failure here is ignored.
            if (Main.DATABASE.getNode("|settings") == null)
                Main.DATABASE.addNode("|", "settings");
        } catch (Exception e) {
        }

        try {
            String rnd = Main.DATABASE.getKey("|settings|Random");

            // Only the exact text "1" counts as on; "0", "true" or any other text gives false.
            random = (rnd.compareTo("1") == 0);

            System.out.println("   Random: " + rnd);
        } catch (Exception e) {
            System.out.println("Could not load 'random' setting! Disabling by default");
            random = false;
            System.out.println("   Random: " + 0);
        }

        try {
            String rep = Main.DATABASE.getKey("|settings|Repeat");

            repeat = (rep.compareTo("1") == 0);

            System.out.println("   Repeat: " + rep);
        } catch (Exception e) {
            System.out.println("Could not load 'repeat' setting! Enabling by default");
            // Unlike Random, an unreadable Repeat key turns repeat on.
            repeat = true;
            System.out.println("   Repeat: " + 1);
        }

        try {
            String rep = Main.DATABASE.getKey("|settings|RepeatS");

            repeats = (rep.compareTo("1") == 0);

            System.out.println("   RepeatS: " + rep);
        } catch (Exception e) {
            System.out.println("Could not load 'repeats' setting! Disabling by default");
            repeats = false;
            System.out.println("   RepeatS: " + 0);
        }

        try {
            String rep = Main.DATABASE.getKey("|settings|online");

            onlinefeatures = (rep.compareTo("1") == 0);

            System.out.println("   online features: " + rep);
        } catch (Exception e) {
            System.out.println("Could not load 'online features' setting! Enabling by default");
            onlinefeatures = true;
            System.out.println("   online features: " + 1);
        }

        try {
            String rep = Main.DATABASE.getKey("|settings|fullwidthselection");

            fullWidthSelection = (rep.compareTo("1") == 0);

            System.out.println("   full width selection: " + rep);
        } catch (Exception e) {
            System.out.println("Could not load 'full width selection' setting! Disabling by default");
            fullWidthSelection = false;
            System.out.println("   full width selection: " + 0);
        }

        try {
            // Integer.parseInt throws on text such as "1k" or an empty value, so such an entry
            // falls back to 1000 instead of reaching PlayList.
            int ms = Integer.parseInt(Main.DATABASE.getKey("|settings|maxSize"));
            PlayList.setmaxSize(ms);

            System.out.println("   Max. Playlist Size: " + ms);
        } catch (Exception e) {
            System.out.println("Could not load 'max playlist size' setting! Using default value 1000");
            // The default goes through the same static setter as a loaded value, so PlayList
            // always receives some size.
            PlayList.setmaxSize(1000);
            System.out.println("   Max. Playlist Size: 1000");
        }

        try {
            // Number of playlist history entries kept in storage, handed to MediaCenter; 5 when
            // missing or malformed.
            int ms = Integer.parseInt(Main.DATABASE.getKey("|settings|PlayListHistoryStorage"));
            MediaCenter.setPlHistSto(ms);

            System.out.println("   Max. Playlist History saved: " + ms);
        } catch (Exception e) {
            System.out.println("Could not load 'max playlist history saved' setting! Using default value 5");
            MediaCenter.setPlHistSto(5);
            System.out.println("   Max. Playlist Size: 5");
        }

        try {
            // Number of playlist history entries kept in memory, handed to MediaCenter; 50 by
            // default.
            int ms = Integer.parseInt(Main.DATABASE.getKey("|settings|PlayListHistoryMemory"));
            MediaCenter.setPlHistMem(ms);

            System.out.println("   Max. Playlist History in mem: " + ms);
        } catch (Exception e) {
            System.out.println("Could not load 'max playlist history mem' setting! Using default value 50");
            MediaCenter.setPlHistMem(50);
            System.out.println("   Max. Playlist History in mem: 50");
        }

        try {
            int ms = Integer.parseInt(Main.DATABASE.getKey("|settings|TrackHistory"));
            // Track history length lives in PlayList rather than in a field here; saveSettings
            // reads it back from PlayList.getTrackHistory.
            PlayList.setTrackHistory(ms);

            System.out.println("   Max. Track History: " + ms);
        } catch (Exception e) {
            System.out.println("Could not load 'max track history size' setting! Using default value 50");
            PlayList.setTrackHistory(50);
            System.out.println("   Max. Track History: 50");
        }

        try {
            String im = Main.DATABASE.getKey("|settings|ImagePlaylist");

            // Whether images are added to playlists is held by PlayListFactory; saveSettings reads
            // it back from PlayListFactory.getAddImages.
            if (im.compareTo("1") == 0)
                PlayListFactory.setAddImages(true);
            else
                PlayListFactory.setAddImages(false);

            System.out.println("   Add images to playlist: " + im);
        } catch (Exception e) {
            System.out.println("Could not load 'image playlist' setting! Disabling by default");
            PlayListFactory.setAddImages(false);
            System.out.println("   Add images to playlist: " + 0);
        }

        try {
            int ms = Integer.parseInt(Main.DATABASE.getKey("|settings|ImageShowTime"));

            imageShowTime = ms;

            System.out.println("   Image show time: " + ms + " seconds");
        } catch (Exception e) {
            System.out.println("Could not load 'image show time' setting! Using default value 10");
            imageShowTime = 10;
            System.out.println("   Image show time: 10 seconds");
        }

        try {
            String im = Main.DATABASE.getKey("|settings|AlwaysOnTop");

            // The always-on-top flag has no field here; it goes straight to the frame, and
            // saveSettings reads it back through frame.isAlOnTop.
            if (im.compareTo("1") == 0)
                frame.setAlOnTop(true);
            else
                frame.setAlOnTop(false);

            System.out.println("   AlwaysOnTop: " + im);
        } catch (Exception e) {
            System.out.println("Could not load 'always on top' setting! Enabling by default");
            frame.setAlOnTop(true);
            System.out.println("   AlwaysOnTop: " + 1);
        }

        try {
            String im = Main.DATABASE.getKey("|settings|Log");

            // Logging is switched in Main and defaults to on when the Log key is unreadable.
            if (im.compareTo("1") == 0)
                Main.setLogging(true);
            else
                Main.setLogging(false);

            System.out.println("   Enable logging: " + im);
        } catch (Exception e) {
            System.out.println("Could not load 'Enable logging' setting! Enabling by default");
            Main.setLogging(true);
            System.out.println("   Enable logging: " + 1);
        }

        try {
            int i = Integer.parseInt(Main.DATABASE.getKey("|settings|favSize"));
            favoriteSize = i;
            System.out.println("   Radio favorites size: " + i);
        } catch (Exception e) {
            System.out.println("Could not load 'Radio favorites size' setting! Using default value 20");
            favoriteSize = 20;
            System.out.println("   Radio favorites size: " + 20);
        }

        try {
            int i = Integer.parseInt(Main.DATABASE.getKey("|settings|sstime"));
            screenSaverTime = i;
            System.out.println("   Screen saver time: " + i);
        } catch (Exception e) {
            System.out.println("Could not load 'Screen saver time' setting! Using default value 20");
            screenSaverTime = 20;
            System.out.println("   Screen saver time: " + 20);
        }

        try {
            int i = Integer.parseInt(Main.DATABASE.getKey("|settings|fontsize"));
            fontsize = i;
            System.out.println("   Font size: " + i);
        } catch (Exception e) {
            System.out.println("Could not load 'font size' setting! Using default value 24");
            fontsize = 24;
            System.out.println("   Font size: " + 24);
        }

        try {
            javaPath = Main.DATABASE.getKey("|settings|javapath");

            // The null check is needed here because the value is kept as is; no compareTo or parse
            // runs that would throw on null.
            if (javaPath == null) {
                javaPath = "/usr/bin/java";
            }
        } catch (Exception e) {
            javaPath = "/usr/bin/java";
        }

        try {
            presetVersion = Main.DATABASE.getKey("|settings|presetversion");
        } catch (Exception e) {
        }

        // The empty catch above leaves the field as it was, so on a first load a failed read also
        // reaches this branch and gets "1.0".
        if (presetVersion == null) {
            presetVersion = "1.0";
        }

        try {
            String im = Main.DATABASE.getKey("|settings|skin");
            // The skin file is the program path followed by skins/, the skin name and .display, so
            // a name of dark gives skins/dark.display; any failure to read or build it falls back
            // to the default SmcSkin.
            skin = new SmcSkin(new DataTree(new File(Main.getProgrampath() + "skins/" + im + ".display")), im);
            System.out.println("   Skin: " + im);
        } catch (Exception e) {
            System.out.println("Could not load 'skin' setting! Using default");
            skin = new SmcSkin();
            System.out.println("   Skin: Default");
        }

        try {
            int i = Integer.parseInt(Main.DATABASE.getKey("|settings|listentrysize"));
            listEntrySize = i;
            System.out.println("   List entry size: " + i);
        } catch (Exception ex) {
            System.out.println("Could not load 'List entry size' setting! Using default value 1");
            listEntrySize = 1;
            System.out.println("   List entry size: 1");
        }

        try {
            int i = Integer.parseInt(Main.DATABASE.getKey("|settings|iconsize"));
            iconSize = i;
            System.out.println("   Icon size: " + i);
        } catch (Exception ex) {
            System.out.println("Could not load 'Icon size' setting! Using default value 5");
            iconSize = 5;
            System.out.println("   Icon size: 5");
        }

        try {
            int i = Integer.parseInt(Main.DATABASE.getKey("|settings|maxResumePositions"));
            // The number of stored resume positions is held by MediaResumer; 100 by default.
            MediaResumer.setSize(i);
            System.out.println("   Max resume positions: " + i);
        } catch (Exception ex) {
            System.out.println("Could not load 'Max resume positions' setting! Using default value 100");
            MediaResumer.setSize(100);
            System.out.println("   Max resume positions: 100");
        }
        try {
            String lang = Main.DATABASE.getKey("|settings|language");

            // A null, "0", "english" or empty value selects the default LanguageFile; any other
            // value is used as a file name inside the languages folder of the program path.
            if (lang == null || lang.compareTo("0") == 0 || lang.compareTo("english") == 0 || lang.isEmpty())
                language = new LanguageFile();
            else
                language = new LanguageFile(new File(Main.getProgrampath() + "languages/" + lang));
        } catch (Exception e) {
            // Any failure, such as a language file that cannot be read, also falls back to the
            // default LanguageFile.
            language = new LanguageFile();
        }
        // Runs outside the try, which works because every branch above assigns language.
        System.out.println("   Language: " + language.getName());

        try {
            // The join flag is read from a root-level key, not from the settings group; a missing
            // key leaves channels joined.
            mixerJoin = Main.DATABASE.getKey("|mixerjoin").compareTo("1") == 0;
        } catch (Exception e) {
            mixerJoin = true;
        }
        System.out.print("   Join mixer channels: ");
        if (mixerJoin)
            System.out.println("1");
        else
            System.out.println("0");

        // The mixer is initialised with the join flag before any getControl, getControlNames or
        // setValue call below.
        frame.getmixer().init(mixerJoin);

        try {
            activeMixerControls = new ArrayList<String>();
            // Each child of the mixer group names a control; names the mixer does not know are
            // reported and left out.
            ArrayTreeNode<String> mnode = Main.DATABASE.getNode("|mixer");
            for (int x = 0; x < mnode.getChildrenCount(); x++) {
                if (frame.getmixer().getControl(mnode.getChild(x).getElement()) != null)
                    activeMixerControls.add(mnode.getChild(x).getElement());
                else
                    System.out.println("Mixer channel \"" + mnode.getChild(x).getElement() + "\" not found.");
            }
        } catch (Exception e) {
            // When the mixer group is absent or unreadable, every control name the mixer reports
            // becomes active.
            activeMixerControls = frame.getmixer().getControlNames();
        }

        try {
            // Like the join flag, the master name is read from the root level of the database.
            mixerMaster = Main.DATABASE.getKey("|master");
        } catch (Exception e) {
            mixerMaster = "Master";
        }
        System.out.println("   Master channel: " + mixerMaster);

        // A mixer group that exists but matches no control also falls back to the full control
        // list, so an empty filtered list is replaced.
        if (activeMixerControls.isEmpty())
            activeMixerControls = frame.getmixer().getControlNames();

        try {
            ArrayTreeNode<String> mnode = Main.DATABASE.getNode("|mixervalues");
            for (int x = 0; x < mnode.getChildrenCount(); x++) {
                String c = mnode.getChild(x).getElement();
                // Levels are stored as whole percents: a stored 75 becomes 0.75f. The try wraps
                // the whole loop, so the first missing or malformed value stops the restore of all
                // controls after it.
                int val = Integer.parseInt(Main.DATABASE.getKey("|mixervalues|" + c));
                frame.getmixer().setValue(c, ((float) val) / 100f);
            }
        } catch (Exception e) {
            System.out.println("Could not restore mixer values");
        }

        // The starting volume comes from the master control's current level, scaled to a whole
        // number: a level of 0.6 gives 60.
        int x = Math.round(frame.getmixer().getValue(mixerMaster) * 100);

        // The MediaCenter is built with an empty argument array and the master channel name, then
        // given the volume computed above.
        frame.setMc(new MediaCenter(new String[0], frame, mixerMaster));

        frame.getMc().setVolumeInt(x);

        // The volume bar may not exist yet, so it is updated only when present, and it gets the
        // value back on the 0 to 1 scale, e.g. 60 becomes 0.6.
        if (frame.getVolumeBar() != null)
            frame.getVolumeBar().setValue((double) x / 100);
    }

    /**
     * Sets up the browser (file chooser/radio browser)
     *
     * @param bl BrowserListener to listen to events from the browser
     */
    public void setUpBrowser(BrowserListener bl) {
        // Favorites are loaded first because the Browser built further down takes the favorites
        // list as well as the genre entries.
        System.out.println("Loading favorite channels...");

        favoriteChannels = new ArrayList<RadioChannel>();

        try {
            String gn;
            try {
                // Favorites are stored as flat keys 0name, 0url, 0usage, 0time, 1name and so on;
                // the loop runs while the next index has a name, so a gap in the numbering ends
                // it.
                gn = Main.DATABASE.getKey("|favorites|0name");
            } catch (Exception e) {
                gn = null;
            }
            int index = 0;
            while (gn != null) {
                try {
                    // If url or usage is missing or usage is not a number, this channel is skipped
                    // but the index still advances, so later channels are still read.
                    String path = Main.DATABASE.getKey("|favorites|" + index + "url");

                    long usage = Long.parseLong(Main.DATABASE.getKey("|favorites|" + index + "usage"));

                    // The time key is optional, and a missing or malformed time becomes 0.
                    long time = 0;
                    try {
                        time = Long.parseLong(Main.DATABASE.getKey("|favorites|" + index + "time"));
                    } catch (Exception e) {
                        time = 0;
                    }
                    favoriteChannels.add(new RadioChannel(path, gn, usage, time));
                } catch (Exception e) {
                }
                index++;
                try {
                    gn = Main.DATABASE.getKey("|favorites|" + index + "name");
                } catch (Exception e) {
                    gn = null;
                }
            }
            // index counts every name found, skipped channels included: with names at 0, 1 and 2
            // and index 1 lacking usage, two channels are loaded and the message says 3.
            System.out.println("Loaded " + index + " favorite channels");
        } catch (Exception e) {
            System.out.println("Could not parse favorites.");
        }

        System.out.println("Loading Genres...");

        entries = new ArrayList<BrowserEntry>();

        try {
            String gn;
            try {
                // Each genre has a name key and folder keys; the folders come from one "path" key
                // or from numbered keys starting at path0, followed by path1, path2 and so on
                // until a number is missing.
                gn = Main.DATABASE.getKey("|genres|0name");
            } catch (Exception e) {
                gn = null;
            }
            int index = 0;
            while (gn != null) {
                ArrayList<File> files = new ArrayList<File>();
                String path = null;
                try {
                    try {
                        path = Main.DATABASE.getKey("|genres|" + index + "path");
                    } catch (Exception e) {
                    }
                    // path0 is tried only when the plain path key gave nothing.
                    if (path == null) {
                        try {
                            path = Main.DATABASE.getKey("|genres|" + index + "path0");
                        } catch (Exception e) {
                        }
                    }
                    int index2 = 1;
                    ArrayList<String> paths = new ArrayList<String>();
                    // With path0 = /music and path1 = /jazz and no path2, the list becomes
                    // [/music, /jazz]; when the plain path key exists, path0 is never read, but
                    // path1 onwards still is.
                    while (path != null) {
                        paths.add(path);
                        try {
                            path = Main.DATABASE.getKey("|genres|" + index + "path" + index2);
                        } catch (Exception e) {
                            path = null;
                        }
                        index2++;
                    }
                    for (int x = 0; x < paths.size(); x++) {
                        files.add(new File(paths.get(x)));
                    }
                } catch (Exception e) {
                }
                // A genre that produced no folder is reported and left out, but the index still
                // advances to the next genre.
                if (files.size() > 0) {
                    entries.add(new BrowserEntry(gn, files));
                } else {
                    System.out.println("Could not parse genre " + gn);
                }
                index++;
                try {
                    gn = Main.DATABASE.getKey("|genres|" + index + "name");
                } catch (Exception e) {
                    gn = null;
                }
            }
            // If no genre produced folders, a single Root entry for the file system root is used,
            // so the Browser gets at least one entry in either branch.
            if (!entries.isEmpty()) {
                frame.setBrowser(new Browser(entries, favoriteChannels, this, bl));
            } else {
                entries.add(new BrowserEntry(new File("/"), "Root"));
                frame.setBrowser(new Browser(entries, favoriteChannels, this, bl));
            }
            System.out.println("Loaded " + index + " Genre(s)");
        } catch (Exception e) {
            // Catches failures the per-key catches do not, such as ones from building a
            // BrowserEntry or the Browser; the genre list is then replaced by the single Root
            // entry.
            System.out.println("Could not parse genres. Using root as standard");
            entries = new ArrayList<BrowserEntry>();
            entries.add(new BrowserEntry(new File("/"), "Root"));
            frame.setBrowser(new Browser(entries, favoriteChannels, this, bl));
        }

        try {
            String im = Main.DATABASE.getKey("|settings|radiofavoritesbytime");

            // Favorites ordering is a static flag on Browser; saveSettings reads it back through
            // Browser.getFavoritesByTime.
            if (im.compareTo("1") == 0)
                Browser.setFavoritesByTime(true);
            else
                Browser.setFavoritesByTime(false);
            System.out.println("   Radio favorites by time: " + im);
        } catch (Exception e) {
            System.out.println("Could not load 'Radio favorites by time' setting! Disabling by default");
            Browser.setFavoritesByTime(false);
            System.out.println("   Radio favorites by time: " + 0);
        }

        try {
            String im = Main.DATABASE.getKey("|settings|ShowHiddenFiles");

            // Hidden-file display is also a static flag on Browser, off by default.
            if (im.compareTo("1") == 0)
                Browser.setShowHiddenFiles(true);
            else
                Browser.setShowHiddenFiles(false);
            System.out.println("   Show hidden files: " + im);
        } catch (Exception e) {
            System.out.println("Could not load 'show hidden files' setting! Disabling by default");
            Browser.setShowHiddenFiles(false);
            System.out.println("   Show hidden files: " + 0);
        }

        // frame.getBrowser() is set on every path above, and both list refreshes run after the two
        // Browser flags have been applied.
        frame.getBrowser().updateStartList();
        frame.getBrowser().updateList();
    }

    /**
     * Saves the settings (to db file)
     */
    public void saveSettings() {
        System.out.println("Saving settings:");

        // mplayerpath and javapath have no fields here, so their stored values are read before the
        // settings group is removed and written back after it; a failed read falls back to
        // /usr/bin/mplayer or /usr/bin/java. The local javaPath hides the static field.
        String mplayerPath = "";
        try {
            mplayerPath = Main.DATABASE.getKey("|settings|mplayerpath");
        } catch (Exception e) {
            mplayerPath = "/usr/bin/mplayer";
        }

        String javaPath = "";
        try {
            javaPath = Main.DATABASE.getKey("|settings|javapath");
        } catch (Exception e) {
            javaPath = "/usr/bin/java";
        }

        try {
            // The whole settings group is dropped and rebuilt, so any key not written below is
            // gone from the database afterwards; a missing group is ignored.
            Main.DATABASE.removeNode(Main.DATABASE.getNode("|settings"));
        } catch (Exception e) {
        }

        Main.DATABASE.addNode(Main.DATABASE.getRoot(), "settings");

        System.out.println("Saving radio favorites...");

        // Favorites are written into their own root-level group; this call needs the
        // favoriteChannels list that setUpBrowser creates.
        saveFavoriteChannels();

        System.out.println("done");

        // Each setting is written as a node named after the key under settings, with the value as
        // its child; getNode looks up the key node just added so the value can be attached.
        Main.DATABASE.addNode(Main.DATABASE.getNode("|settings"), "volume");
        Main.DATABASE.addNode(Main.DATABASE.getNode("|settings|volume"), frame.getMc().getVolume() + "");

        System.out.println("   Volume: " + frame.getMc().getVolume());

        Main.DATABASE.addNode(Main.DATABASE.getNode("|settings"), "Random");
        String s = "0";
        // Booleans are written as "1" or "0", the same text loadSettings checks with
        // compareTo("1").
        if (random) s = "1";

        System.out.println("   Random: " + s);

        Main.DATABASE.addNode(Main.DATABASE.getNode("|settings|Random"), s);

        Main.DATABASE.addNode(Main.DATABASE.getNode("|settings"), "Repeat");
        s = "0";
        if (repeat) s = "1";

        System.out.println("   Repeat: " + s);

        Main.DATABASE.addNode(Main.DATABASE.getNode("|settings|Repeat"), s);

        Main.DATABASE.addNode(Main.DATABASE.getNode("|settings"), "RepeatS");
        s = "0";
        if (repeats) s = "1";

        System.out.println("   RepeatS: " + s);

        Main.DATABASE.addNode(Main.DATABASE.getNode("|settings|RepeatS"), s);

        Main.DATABASE.addNode(Main.DATABASE.getNode("|settings"), "online");
        s = "0";
        if (onlinefeatures) s = "1";

        System.out.println("   online features: " + s);

        Main.DATABASE.addNode(Main.DATABASE.getNode("|settings|online"), s);

        Main.DATABASE.addNode(Main.DATABASE.getNode("|settings"), "maxSize");
        // Numbers are turned into text by appending an empty string, which Integer.parseInt turns
        // back on load.
        Main.DATABASE.addNode(Main.DATABASE.getNode("|settings|maxSize"), PlayList.getmaxSize() + "");

        System.out.println("   Max. Playlist Size: " + PlayList.getmaxSize() + "");

        Main.DATABASE.addNode(Main.DATABASE.getNode("|settings"), "PlayListHistoryStorage");
        Main.DATABASE.addNode(Main.DATABASE.getNode("|settings|PlayListHistoryStorage"), MediaCenter.getPlHistSto() + "");
        System.out.println("   Max. Playlist History saved: " + MediaCenter.getPlHistSto());

        Main.DATABASE.addNode(Main.DATABASE.getNode("|settings"), "PlayListHistoryMemory");
        Main.DATABASE.addNode(Main.DATABASE.getNode("|settings|PlayListHistoryMemory"), MediaCenter.getPlHistMem() + "");
        System.out.println("   Max. Playlist History in mem: " + MediaCenter.getPlHistMem());

        Main.DATABASE.addNode(Main.DATABASE.getNode("|settings"), "TrackHistory");
        Main.DATABASE.addNode(Main.DATABASE.getNode("|settings|TrackHistory"), PlayList.getTrackHistory() + "");
        System.out.println("   Max. Track History: " + PlayList.getTrackHistory());

        Main.DATABASE.addNode(Main.DATABASE.getNode("|settings"), "ImagePlaylist");
        s = "0";
        if (PlayListFactory.getAddImages()) s = "1";
        Main.DATABASE.addNode(Main.DATABASE.getNode("|settings|ImagePlaylist"), s);
        System.out.println("   Add images to playlist: " + s);

        Main.DATABASE.addNode(Main.DATABASE.getNode("|settings"), "ImageShowTime");
        Main.DATABASE.addNode(Main.DATABASE.getNode("|settings|ImageShowTime"), imageShowTime + "");
        System.out.println("   Image show time: " + imageShowTime + " seconds");

        Main.DATABASE.addNode(Main.DATABASE.getNode("|settings"), "AlwaysOnTop");
        s = "0";
        // The always-on-top state is taken from the frame, where loadSettings put it.
        if (frame.isAlOnTop()) s = "1";

        Main.DATABASE.addNode(Main.DATABASE.getNode("|settings|AlwaysOnTop"), s);

        System.out.println("   Always on Top: " + s);

        Main.DATABASE.addNode(Main.DATABASE.getNode("|settings"), "ShowHiddenFiles");
        s = "0";
        if (Browser.getShowHiddenFiles()) s = "1";

        Main.DATABASE.addNode(Main.DATABASE.getNode("|settings|ShowHiddenFiles"), s);

        System.out.println("   Show hidden files: " + s);

        Main.DATABASE.addNode(Main.DATABASE.getNode("|settings"), "Log");
        s = "0";
        // The logging flag is read from Main rather than from a field here.
        if (Main.isLogging()) s = "1";

        Main.DATABASE.addNode(Main.DATABASE.getNode("|settings|Log"), s);

        System.out.println("   Enable loggin: " + s);

        Main.DATABASE.addNode(Main.DATABASE.getNode("|settings"), "favSize");
        Main.DATABASE.addNode(Main.DATABASE.getNode("|settings|favSize"), favoriteSize + "");

        System.out.println("   Radio favorites size: " + favoriteSize);

        Main.DATABASE.addNode(Main.DATABASE.getNode("|settings"), "sstime");
        Main.DATABASE.addNode(Main.DATABASE.getNode("|settings|sstime"), screenSaverTime + "");

        System.out.println("   Screen saver time: " + screenSaverTime);

        Main.DATABASE.addNode(Main.DATABASE.getNode("|settings"), "fontsize");
        Main.DATABASE.addNode(Main.DATABASE.getNode("|settings|fontsize"), fontsize + "");

        System.out.println("   Font size: " + fontsize);

        Main.DATABASE.addNode(Main.DATABASE.getNode("|settings"), "mplayerpath");
        // Writes back the path read at the start of this method, keeping it across the rebuild of
        // the settings group.
        Main.DATABASE.addNode(Main.DATABASE.getNode("|settings|mplayerpath"), mplayerPath);

        System.out.println("   mplayer path: " + mplayerPath);

        Main.DATABASE.addNode(Main.DATABASE.getNode("|settings"), "javapath");
        Main.DATABASE.addNode(Main.DATABASE.getNode("|settings|javapath"), javaPath);

        System.out.println("   java path: " + javaPath);

        Main.DATABASE.addNode(Main.DATABASE.getNode("|settings"), "presetversion");
        // presetVersion is at least "1.0" after loadSettings, so a value node is always added
        // here.
        Main.DATABASE.addNode(Main.DATABASE.getNode("|settings|presetversion"), presetVersion);

        System.out.println("   preset verion: " + presetVersion);

        Main.DATABASE.addNode(Main.DATABASE.getNode("|settings"), "radiofavoritesbytime");
        if (Browser.getFavoritesByTime()) {
            Main.DATABASE.addNode(Main.DATABASE.getNode("|settings|radiofavoritesbytime"), "1");
        } else {
            Main.DATABASE.addNode(Main.DATABASE.getNode("|settings|radiofavoritesbytime"), "0");
        }

        if (Browser.getFavoritesByTime()) {
            System.out.println("   Radio favorites by time: " + 1);
        } else {
            System.out.println("   Radio favorites by time: " + 0);
        }

        Main.DATABASE.addNode(Main.DATABASE.getNode("|settings"), "fullwidthselection");
        if (fullWidthSelection) {
            Main.DATABASE.addNode(Main.DATABASE.getNode("|settings|fullwidthselection"), "1");
        } else {
            Main.DATABASE.addNode(Main.DATABASE.getNode("|settings|fullwidthselection"), "0");
        }

        if (fullWidthSelection) {
            System.out.println("   full width selection: " + 1);
        } else {
            System.out.println("   full width selection: " + 0);
        }

        Main.DATABASE.addNode(Main.DATABASE.getNode("|settings"), "skin");
        // The skin's own name is stored, which loadSettings uses to rebuild the skins file path.
        Main.DATABASE.addNode(Main.DATABASE.getNode("|settings|skin"), skin.getName());

        System.out.println("   Skin: " + skin.getName());
        Main.DATABASE.addNode(Main.DATABASE.getNode("|settings"), "theme");
        Main.DATABASE.addNode(Main.DATABASE.getNode("|settings"), "displaysize");
        Main.DATABASE.addNode(Main.DATABASE.getNode("|settings"), "listentrysize");
        Main.DATABASE.addNode(Main.DATABASE.getNode("|settings|listentrysize"), listEntrySize + "");

        System.out.println("   List entry size: " + listEntrySize);

        Main.DATABASE.addNode(Main.DATABASE.getNode("|settings"), "iconsize");
        Main.DATABASE.addNode(Main.DATABASE.getNode("|settings|iconsize"), iconSize + "");

        System.out.println("   Icon size: " + iconSize);

        Main.DATABASE.addNode(Main.DATABASE.getNode("|settings"), "language");
        // The language's name is stored under language; loadSettings treats "0", "english" or an
        // empty value as the default language and anything else as a file name in the languages
        // folder.
        Main.DATABASE.addNode(Main.DATABASE.getNode("|settings|language"), language.getName());

        System.out.println("   Language: " + language.getName());

        Main.DATABASE.addNode(Main.DATABASE.getNode("|settings"), "maxResumePositions");
        // The resume position limit comes from the static value held by MediaResumer.
        Main.DATABASE.addNode(Main.DATABASE.getNode("|settings|maxResumePositions"), MediaResumer.getSize() + "");

        System.out.println("   Max. Resume Positions: " + MediaResumer.getSize() + "");

        System.out.println("Saving mixer values...");

        try {
            // The mixervalues group is dropped and rebuilt from activeMixerControls, so only
            // active controls keep stored levels.
            Main.DATABASE.removeNode(Main.DATABASE.getNode("|mixervalues"));
        } catch (Exception e) {
        }

        Main.DATABASE.addNode(Main.DATABASE.getRoot(), "mixervalues");

        try {
            for (int x = 0; x < activeMixerControls.size(); x++) {
                // Levels are saved as rounded percents, so 0.754 becomes 75, which loadSettings
                // divides by 100 again.
                int val = Math.round(frame.getmixer().getValue(activeMixerControls.get(x)) * 100);
                Main.DATABASE.addNode("|mixervalues", activeMixerControls.get(x));
                Main.DATABASE.addNode("|mixervalues|" + activeMixerControls.get(x), val + "");
            }
        } catch (Exception e) {
            System.out.println("Could not save mixer values");
        }

        try {
            // The playlists group is removed at the end of every save; a missing group is ignored.
            Main.DATABASE.removeNode(Main.DATABASE.getNode("|playlists"));
        } catch (Exception e) {
        }
    }

    /**
     * Saves the radio favorites (to db file)
     */
    public void saveFavoriteChannels() {
        try {
            // The favorites group is rebuilt from scratch with indices 0 to n-1 and no gaps, so
            // the loop in setUpBrowser, which stops at the first missing name, reads back every
            // channel.
            Main.DATABASE.removeNode(Main.DATABASE.getNode("|favorites"));
        } catch (Exception e) {
        }

        // addNode returns the new node, which then serves as the parent for each key without
        // another path lookup.
        ArrayTreeNode<String> favNode = Main.DATABASE.addNode(Main.DATABASE.getRoot(), "favorites");
        for (int x = 0; x < favoriteChannels.size(); x++) {
            // Each channel gets four keys sharing its list index as prefix, e.g. 0name, 0url,
            // 0usage and 0time for the first.
            ArrayTreeNode<String> nameNode = Main.DATABASE.addNode(favNode, x + "name");
            Main.DATABASE.addNode(nameNode, favoriteChannels.get(x).getName());
            ArrayTreeNode<String> urlNode = Main.DATABASE.addNode(favNode, x + "url");
            Main.DATABASE.addNode(urlNode, favoriteChannels.get(x).getUrl());
            ArrayTreeNode<String> useNode = Main.DATABASE.addNode(favNode, x + "usage");
            Main.DATABASE.addNode(useNode, favoriteChannels.get(x).getUsage() + "");
            ArrayTreeNode<String> timeNode = Main.DATABASE.addNode(favNode, x + "time");
            Main.DATABASE.addNode(timeNode, favoriteChannels.get(x).getTime() + "");
        }
    }

    /**
     * @return List with BrowserEntries (for example [BrowserEntry unsorted, BrowserEntry jazz])
     */
    public ArrayList<BrowserEntry> getEntries() {
        // Returns the live list built by setUpBrowser; null before that method runs.
        return entries;
    }
}
