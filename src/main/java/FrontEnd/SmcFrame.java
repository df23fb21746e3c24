/*
 * Builds and runs the program's main full-screen window. It wires settings, a file browser, a
 * playlist viewer, an options menu, an image player, a lyrics viewer and a game viewer into an
 * SmcWM window manager as modules, and switches between them through setViewMode. Key presses from
 * the frame, SmcLirc, the top bar and the GarriRa listener are handed to keyListener instances,
 * whose keyPressed routes each key by the current viewmode. Layout is kept in the Main.LAYOUT tree
 * through loadLayout and saveLayout, and close and restart persist state before ending the
 * process. Background threads poll focus and updates, download skins, languages and presets, and
 * show timed ticker messages, coordinating through shared boolean flags such as updating,
 * downloading, question and seekTiming.
 */
package FrontEnd;

import BackEnd.FileDownloader;
import BackEnd.KeyBoardSetup;
import BackEnd.LanguageFile;
import BackEnd.MediaCenter.JMixer.JMixer;
import BackEnd.MediaCenter.MediaCenter;
import BackEnd.MediaCenter.PlayList;
import BackEnd.MediaCenter.PlayListFactory;
import BackEnd.MediaCenter.RadioChannel;
import BackEnd.OnlineUpdate;
import BackEnd.SmcSettings;

import DataTree.DataTree;

import FrontEnd.AutoLyrics.AutoLyricsViewer;
import FrontEnd.Browser.Browser;
import FrontEnd.Browser.BrowserEntry;
import FrontEnd.Browser.BrowserListener;
import FrontEnd.Games.FourtyThieves.FourtyThievesGame;
import FrontEnd.Games.GameViewer;
import FrontEnd.Games.LaBelleLucie.LaBelleLucieGame;
import FrontEnd.Games.Mancala.MancalaGame;
import FrontEnd.Games.MonteCarlo.MonteCarloGame;
import FrontEnd.Games.Pachisi.PachisiGame;
import FrontEnd.Games.Puzzle.PuzzleGame;
import FrontEnd.Games.Pyramids.PyramidsGame;
import FrontEnd.Games.Snake.SnakeGame;
import FrontEnd.Games.Solitaire.SolitaireGame;
import FrontEnd.Games.Tanks.TanksGame;
import FrontEnd.Games.Tetris.TetrisGame;
import FrontEnd.Options.OptionsMenu;
import FrontEnd.SmcWM.BooleanModule;
import FrontEnd.SmcWM.CalendarModule;
import FrontEnd.SmcWM.ClipShowModule;
import FrontEnd.SmcWM.ClockModule;
import FrontEnd.SmcWM.ComponentModule;
import FrontEnd.SmcWM.HelpModule;
import FrontEnd.SmcWM.Module;
import FrontEnd.SmcWM.ModulePosition;
import FrontEnd.SmcWM.MoonModule;
import FrontEnd.SmcWM.ProgressBarModule;
import FrontEnd.SmcWM.RemoveListener;
import FrontEnd.SmcWM.SmcWM;
import FrontEnd.SmcWM.TextModule;
import FrontEnd.SmcWM.TickerModule;
import FrontEnd.SmcWM.TopBarListener;
import FrontEnd.SmcWM.TopBarModule;
import FrontEnd.SmcWM.WaitModule;

import RalviVo.SmcLirc;

import GarriRa.GarriRaListener;
import GarriRa.GarriRa;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.MemoryImageSource;
import java.io.File;
import java.io.FileFilter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This class is the main window that manages SMC
 *
 */

public class SmcFrame extends JFrame {

    /**
     * Step passed to mc.changeVolume for each volume key. Near the bottom of the range the key
     * handlers pass VOLUME_STEP / 2 instead, which integer division turns into 2 going up and -2
     * going down.
     */
    private final int VOLUME_STEP = 5;
    /**
     * Seconds a yes/no question stays open in the ticker. QuestionTimer sleeps QUESTION_TIME *
     * 1000 ms, that is 5000 ms, and then clears the question flag.
     */
    private final int QUESTION_TIME = 5;
    private final int MESSAGE_TIME = 3;
    private final boolean SKIP_SEEK = true;
    /**
     * Never assigned in this class except through setMc, yet the constructor calls it. It must
     * therefore be set before the constructor first uses it.
     */
    private MediaCenter mc;
    /**
     * Assigned only through setBrowser, and read by the constructor at browser.updateList(0), so
     * it must be set before that line runs.
     */
    private Browser browser;
    private PlayListViewer plv;
    private OptionsMenu options;
    private ImagePlayer imagePlayer;
    private GameViewer gv;
    private AutoLyricsViewer alv;
    /**
     * Stays null when SmcLirc cannot be created. close checks it for null before calling
     * lirc.close().
     */
    private SmcLirc lirc;
    private JMixer mixer;
    private SmcSettings settings;
    /**
     * Window manager that holds every module on screen. It is the frame's only child, so the 1x1
     * GridLayout stretches it over the whole window.
     */
    private SmcWM smcwm;
    /**
     * One ComponentModule wraps each full-size view. Each case of setViewMode makes one of the six
     * visible and hides the other five.
     */
    private ComponentModule gamemod;
    private ComponentModule optmod;
    private ComponentModule plmod;
    private ComponentModule alvmod;
    private ComponentModule browsemod;
    private ComponentModule imgmod;
    private TickerModule songtickermod;
    private TextModule timemod;
    private ProgressBarModule volmod;
    private ProgressBarModule songprogmod;
    private ClipShowModule covermod;
    /**
     * One shared ModulePosition object for all six view modules. loadLayout changes it in place
     * with set, so every view that still points at it moves along. The fullscreen image and game
     * views replace their position with a full-frame one, and VM_IMAGE puts imgmod back on this
     * object.
     */
    private ModulePosition mainposition;
    /**
     * Secondary modules: time, song progress, volume, ticker and whichever optional modules exist.
     * setViewMode shows them together in windowed views and hides them together in fullscreen
     * image and game views. RemList takes a module out of this list when the window manager
     * removes it.
     */
    private ArrayList<Module> extramods;
    private TopBarModule topbar;
    /**
     * The optional modules stay null until loadLayout or addModule creates them, so updateRndRep,
     * setSkin, updateFontSize and saveLayout all test them for null first.
     */
    private BooleanModule rndmod;
    private BooleanModule repmod;
    private BooleanModule updmod;
    private CalendarModule calmod;
    private HelpModule helpmod;
    private WaitModule waitmod;

    /**
     * True until the last step of the constructor. While it is set, close skips saveSettings and
     * keyPressed ignores the ACTION key.
     */
    private boolean starting = true;
    private boolean closing = false;
    private boolean closed = false;
    /**
     * True while a yes/no prompt is in the ticker. The next ACTION key confirms it, any other key
     * cancels it, and QuestionTimer clears it after QUESTION_TIME seconds.
     */
    private boolean question = false;

    /**
     * True while a SeekTimer thread runs. Further NEXT or PREV presses then only set seekPress
     * instead of starting another thread.
     */
    private boolean seekTiming;
    /**
     * Set by PresetUpdateThread for the length of its run. keyPressed drops every key while this
     * or updating is set.
     */
    private boolean updatingpresets;

    /**
     * Set by SMCUpdateThread for the length of its run. A second update request returns at once
     * while it is true.
     */
    private boolean updating;
    /**
     * Shared by the skin and language download threads, so only one download runs at a time. It
     * also blocks ACTION handling and the confirmation of a question.
     */
    private boolean downloading;

    /**
     * Holds one of the VM_ constants. keyPressed, NetListener.getList and PLRepaintListener all
     * branch on it.
     */
    private int viewmode;
    private int height;
    private int width;
    /**
     * The mode that restoreOldViewMode and the second OPTIONS press return to. The image, game,
     * lyrics and options switches write it.
     */
    private int oldviewMode;

    /**
     * Which action a confirmed question runs: 0 builds a playlist from the selected file, 1 adds
     * that file to the playlist, and 2 deletes the selected saved playlist.
     */
    private int questionmode;
    /**
     * -1 means no repeated press arrived in the current second, 0 means a repeated NEXT, and 1
     * means a repeated PREV. SeekTimer resets it to -1 at the start of each one-second wait.
     */
    private int seekPress = -1;

    private boolean alwaysOnTop;
    private boolean mouseOnTop;

    /**
     * True while a mute or volume thread runs. Further volume keys are dropped until that thread
     * finishes, so held keys do not stack up threads.
     */
    private boolean voluming;

    private GarriRa nr;

    private ClockModule clockmod;
    private MoonModule moonmod;

    /**
     * View mode values stored in viewmode and passed to setViewMode. Values 6 and 7 are not
     * defined.
     */
    public static final int VM_BROWSER = 0x0;
    public static final int VM_PL = 0x01;
    public static final int VM_OPTIONS = 0x02;
    public static final int VM_IMAGE = 0x03;
    public static final int VM_IMAGE_FULLSCREEN = 0x04;
    public static final int VM_VIDEO = 0x05;
    public static final int VM_GAME = 0x08;
    public static final int VM_AUTO_LYRICS = 0x09;
    /**
     * Letters and digits that may end a generated playlist name. findPlayListName strips trailing
     * characters outside this set, such as spaces, dashes, dots and brackets.
     */
    private static final String plendChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890";

    /**
     * Creates a new SmcFrame object. This will set up all the necessary
     * subcomponents.
     */
    public SmcFrame(final String[] args) {
        super("SMC4");
        mixer = new JMixer();
        // A 16x16 image of all-zero ARGB pixels has zero alpha everywhere, so the custom cursor
        // built from it is fully transparent and hides the pointer. TopBarList.select builds the
        // same cursor again when the top bar loses selection while the window manager is locked.
        int pixels[] = new int[16 * 16];
        Image image = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(16, 16, pixels, 0, 16));
        Cursor transparentCursor = Toolkit.getDefaultToolkit().createCustomCursor(image, new Point(0, 0), "invisibleCursor");
        setCursor(transparentCursor);

        setLocation(0, 0);

        // Debug runs get a fixed 1024x768 window, and other runs cover the whole screen. The
        // default layout in loadLayout scales from whichever size is chosen here.
        if (Main.isDebug()) {
            setSize(1024, 768);
        } else {
            setSize(Toolkit.getDefaultToolkit().getScreenSize());
            setLocation(0, 0);
        }

        // Width and height are captured after setSize so that the maximized bounds match the
        // chosen size.
        height = getHeight();
        width = getWidth();
        setMaximizedBounds(new Rectangle(0, 0, width, height));
        // setUndecorated has to run before the frame becomes displayable, which happens at
        // setVisible further down. Calling it later would throw.
        setUndecorated(true);
        setBackground(Color.BLACK);
        // A 1x1 GridLayout makes the single child, smcwm, fill the entire frame.
        setLayout(new GridLayout(1, 1));
        settings = new SmcSettings(this);
        settings.setUpBrowser(new Browserlistener());
        options = new OptionsMenu(this);
        options.setVisible(false);
        // Restores the images remembered from the previous session. saveSettings writes them back
        // through saveLoadedImages.
        imagePlayer = new ImagePlayer(settings);
        imagePlayer.setVisible(false);
        imagePlayer.loadLoadedImages();
        alv = new AutoLyricsViewer(settings);
        alv.setVisible(false);
        gv = new GameViewer();
        gv.setVisible(false);
        // browser and mc are used from here on without being assigned in this constructor, so
        // setBrowser and setMc must already have run.
        browser.updateList(0);
        // PlayListViewer takes mc at construction, so it is built only after mc is available.
        plv = new PlayListViewer(settings, mc);
        plv.setVisible(false);

        viewmode = VM_BROWSER;
        // A non-local listener, so transport, volume, action and question keys are all handled for
        // real key presses.
        addKeyListener(new keyListener(false));

        // The windowClosing listener added below calls close, which saves state and then calls
        // System.exit itself.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        smcwm = new SmcWM(settings.getSkin());
        mainposition = new ModulePosition(10, 10, 500, 400);
        // All six view modules share mainposition, so they occupy one rectangle and visibility
        // alone decides which one is seen.
        browsemod = new ComponentModule(settings.getSkin(), mainposition, browser, smcwm);
        plmod = new ComponentModule(settings.getSkin(), mainposition, plv, smcwm);
        optmod = new ComponentModule(settings.getSkin(), mainposition, options, smcwm);
        alvmod = new ComponentModule(settings.getSkin(), mainposition, alv, smcwm);
        imgmod = new ComponentModule(settings.getSkin(), mainposition, imagePlayer, smcwm);
        gamemod = new ComponentModule(settings.getSkin(), mainposition, gv, smcwm);
        waitmod = new WaitModule(new ModulePosition(mainposition), settings.getSkin(), smcwm);

        // Only the browser module stays visible, which matches viewmode = VM_BROWSER set above.
        plmod.setVisible(false);
        optmod.setVisible(false);
        alvmod.setVisible(false);
        imgmod.setVisible(false);
        gamemod.setVisible(false);

        extramods = new ArrayList<Module>();
        // These positions are placeholders. loadLayout, called below, either restores the saved
        // positions or computes a default layout from the frame size.
        timemod = new TextModule(settings.getSkin(), new ModulePosition(430, 420, 100, 50), smcwm);
        songprogmod = new ProgressBarModule(settings.getSkin(), new ModulePosition(10, 480, 500, 30), ProgressBarModule.DIRECTION_HORIZONTAL_RIGHT, smcwm);
        volmod = new ProgressBarModule(settings.getSkin(), new ModulePosition(10, 520, 500, 30), ProgressBarModule.DIRECTION_HORIZONTAL_RIGHT, smcwm);
        songtickermod = new TickerModule(settings.getSkin(), new ModulePosition(10, 420, 400, 50), smcwm);
        // The bar takes a fraction from 0 to 1, so a volume of 45 becomes 0.45.
        volmod.setValue(mc.getVolume() / 100.0);
        timemod.setXalign(TextModule.X_ALIGN_CENTER);
        timemod.setYalign(TextModule.Y_ALIGN_CENTER);
        // These four go into extramods here, but only loadLayout adds them to smcwm, either in
        // saved rank order or in its default branch.
        extramods.add(timemod);
        extramods.add(songprogmod);
        extramods.add(volmod);
        extramods.add(songtickermod);
        // The view modules are registered before loadLayout, which then adds the secondary
        // modules.
        smcwm.addModule(browsemod);
        smcwm.addModule(plmod);
        smcwm.addModule(optmod);
        smcwm.addModule(alvmod);
        smcwm.addModule(imgmod);
        smcwm.addModule(gamemod);
        smcwm.setWaitModule(waitmod);
        // The song ticker is registered as the screen-saver module, using the delay stored in
        // settings. setScreenSaverTime later updates both values together.
        smcwm.setScreenSaverModule(songtickermod);
        smcwm.setScreenSaverTime(settings.getScreenSaverTime());
        add(smcwm);
        // RemList keeps extramods in step with modules that the window manager removes.
        smcwm.setRemoveListener(new RemList());
        // Must run after smcwm and the four secondary modules exist, because it positions those
        // modules and adds them to smcwm.
        loadLayout();

        // The eight labels map to the indices 0 to 7 that TopBarList.click handles. The window
        // starts locked, and the Unlock label toggles the lock.
        topbar = new TopBarModule(new String[]{"Prev", "Play", "Stop", "Next", "Add Mod", "Unlock", "Minimize", "Exit"}, settings.getSkin(), new ModulePosition(0, 0, 1000, 50), smcwm, new TopBarList());
        smcwm.addModule(topbar);
        smcwm.setLock(true);


        // updateFontSize repeats these three calls and also covers the optional clock, help and
        // calendar modules.
        timemod.setFont(new Font("", Font.PLAIN, settings.getFontsize()));
        songtickermod.setFont(new Font("", Font.PLAIN, settings.getFontsize()));
        topbar.setFont(new Font("", Font.PLAIN, settings.getFontsize()));
        System.out.println("Trying to initialize lirc");
        try {
            // Reads its setup from .smclirc in the program path. Any exception leaves lirc null,
            // and the program runs on without it.
            lirc = new SmcLirc(Main.getProgrampath() + ".smclirc", new keyListener(false));
        } catch (Exception e) {
            lirc = null;
            System.out.println("Could not initialize RalviVo");
        }

        addWindowListener(new WindowAdapter() {

            /**
             * Method to close SMC
             *
             * @param we
             */
            public void windowClosing(WindowEvent we) {
                // Closing the window always goes through close, so settings are saved and the
                // player is shut down before exit.
                close();
            }
        });

        setVisible(true);
        toFront();
        // PLRepaintListener repaints the playlist module only when the event source belongs to the
        // list being shown.
        PlayList.setUpMiq(new PLRepaintListener());

        // FocusTimer calls transferFocus once a second for as long as the process runs.
        new Thread(new FocusTimer()).start();
        mc.loadPlaylists();

        // UpdateTimer calls checkForUpdates straight away and then once an hour, setting the
        // update indicator when it exists.
        new Thread(new UpdateTimer()).start();
        System.out.println("SMC is up and running");
        System.out.println("");

        mc.addTrackListener(alv);
        // starting is cleared only after all setup has run. Until then close does not save
        // half-built state, and ACTION presses are ignored.
        starting = false;

        // An argument of the form --garriRaServer:<port> creates a GarriRa on that port. The
        // prefix is 16 characters long, so --garriRaServer:4000 yields port 4000. A bad number
        // prints a message and leaves nr as it was, and a later valid argument replaces an earlier
        // one.
        for (String s : args) {
            if (s.startsWith("--garriRaServer:")) {
                try {
                    int port = Integer.parseInt(s.substring(16));
                    nr = new GarriRa(new NetListener(), port);
                } catch (Exception e) {
                    System.out.println("Could not parse garrira port");
                }
            }
        }
    }

    public void setSize(Dimension d) {
        super.setSize(d);
    }

    public boolean isAlOnTop() {
        // Mirrors the flag last passed to setAlOnTop. It is kept separately from the frame's own
        // always-on-top state.
        return alwaysOnTop;
    }

    public JMixer getmixer() {
        return mixer;
    }

    public void setMixer(JMixer mixer) {
        this.mixer = mixer;
    }

    public ImagePlayer getImagePlayer() {
        return imagePlayer;
    }

    public GarriRa getGarriRa() {
        return nr;
    }

    public Browser getBrowser() {
        return browser;
    }

    public void setBrowser(Browser browser) {
        this.browser = browser;
    }

    public MediaCenter getMc() {
        return mc;
    }

    public void setMc(MediaCenter mc) {
        this.mc = mc;
    }

    public PlayListViewer getPlv() {
        return plv;
    }

    public TextModule getTimeDisplay() {
        return timemod;
    }

    public ProgressBarModule getSongProgressBar() {
        return songprogmod;
    }

    public ProgressBarModule getVolumeBar() {
        return volmod;
    }

    public ClipShowModule getCoverMod() {
        return covermod;
    }

    public OptionsMenu getOptions() {
        return options;
    }

    public SmcLirc getLirc() {
        return lirc;
    }

    public SmcSettings getSettings() {
        return settings;
    }

    public int getViewMode() {
        return viewmode;
    }

    public TickerModule getSongTicker() {
        return songtickermod;
    }

    public ComponentModule getPlMod() {
        return plmod;
    }

    /**
     * Applies the current font size from settings to the time, ticker and top bar modules, and to
     * the clock, help and calendar modules when they exist. Call it after the size in settings has
     * changed.
     */
    public void updateFontSize() {
        timemod.setFont(new Font("", Font.PLAIN, settings.getFontsize()));
        songtickermod.setFont(new Font("", Font.PLAIN, settings.getFontsize()));
        topbar.setFont(new Font("", Font.PLAIN, settings.getFontsize()));
        if (clockmod != null) {
            clockmod.setFont(new Font("", Font.PLAIN, settings.getFontsize()));
        }
        if (helpmod != null) {
            helpmod.setFont(new Font("", Font.PLAIN, settings.getFontsize()));
        }
        if (calmod != null) {
            calmod.setFont(new Font("", Font.PLAIN, settings.getFontsize()));
        }
    }

    /**
     * Restores module positions from Main.LAYOUT, whose paths such as |layout|vol|x hold their
     * value in a child node, as saveLayout writes it. If |layout|ranks is missing, unparsable,
     * zero or negative, the default layout at the end of this method is built from the frame size
     * instead.
     */
    public  void loadLayout() {
        int ranks = 0;
        try {
            ranks = Integer.parseInt(Main.LAYOUT.getKey("|layout|ranks"));
        } catch (Exception e) {
            ranks = 0;
        }

        // rankmods collects modules by saved rank, so they can be added to smcwm in rank order
        // once every block has been read.
        Module[] rankmods = null;
        if (ranks > 0) {
            rankmods = new Module[ranks];
            // If any main key is missing or unparsable, mainposition keeps its current value.
            try {
                int x = Integer.parseInt(Main.LAYOUT.getKey("|layout|main|x"));
                int y = Integer.parseInt(Main.LAYOUT.getKey("|layout|main|y"));
                int w = Integer.parseInt(Main.LAYOUT.getKey("|layout|main|w"));
                int h = Integer.parseInt(Main.LAYOUT.getKey("|layout|main|h"));
                mainposition.set(x, y, w, h);
            } catch (Exception e) {
            }

            // Each module has its own try block, so a missing key, a bad number or a rank outside
            // 0..ranks-1 abandons only that module. Settings applied before the failure stay. The
            // module then never reaches rankmods, though, so it is not added to smcwm, even for
            // the four fixed modules.
            try {
                int x = Integer.parseInt(Main.LAYOUT.getKey("|layout|songticker|x"));
                int y = Integer.parseInt(Main.LAYOUT.getKey("|layout|songticker|y"));
                int w = Integer.parseInt(Main.LAYOUT.getKey("|layout|songticker|w"));
                int h = Integer.parseInt(Main.LAYOUT.getKey("|layout|songticker|h"));
                songtickermod.setPosition(new ModulePosition(x, y, w, h));
                if (ranks > 0) {
                    int r = Integer.parseInt(Main.LAYOUT.getKey("|layout|songticker|r"));
                    rankmods[r] = songtickermod;
                }
            } catch (Exception e) {
            }

            try {
                int x = Integer.parseInt(Main.LAYOUT.getKey("|layout|songprog|x"));
                int y = Integer.parseInt(Main.LAYOUT.getKey("|layout|songprog|y"));
                int w = Integer.parseInt(Main.LAYOUT.getKey("|layout|songprog|w"));
                int h = Integer.parseInt(Main.LAYOUT.getKey("|layout|songprog|h"));
                // d is a ProgressBarModule direction constant, written by saveLayout from
                // getDirection.
                int d = Integer.parseInt(Main.LAYOUT.getKey("|layout|songprog|d"));
                songprogmod.setDirection(d);
                songprogmod.setPosition(new ModulePosition(x, y, w, h));
                if (ranks > 0) {
                    int r = Integer.parseInt(Main.LAYOUT.getKey("|layout|songprog|r"));
                    rankmods[r] = songprogmod;
                }
            } catch (Exception e) {
            }

            try {
                int x = Integer.parseInt(Main.LAYOUT.getKey("|layout|vol|x"));
                int y = Integer.parseInt(Main.LAYOUT.getKey("|layout|vol|y"));
                int w = Integer.parseInt(Main.LAYOUT.getKey("|layout|vol|w"));
                int h = Integer.parseInt(Main.LAYOUT.getKey("|layout|vol|h"));
                int d = Integer.parseInt(Main.LAYOUT.getKey("|layout|vol|d"));
                volmod.setPosition(new ModulePosition(x, y, w, h));
                volmod.setDirection(d);
                if (ranks > 0) {
                    int r = Integer.parseInt(Main.LAYOUT.getKey("|layout|vol|r"));
                    rankmods[r] = volmod;
                }
            } catch (Exception e) {
            }

            // Optional modules are created only when their block exists. A layout saved without
            // the cover module therefore leaves covermod null.
            try {
                int x = Integer.parseInt(Main.LAYOUT.getKey("|layout|cover|x"));
                int y = Integer.parseInt(Main.LAYOUT.getKey("|layout|cover|y"));
                int w = Integer.parseInt(Main.LAYOUT.getKey("|layout|cover|w"));
                int h = Integer.parseInt(Main.LAYOUT.getKey("|layout|cover|h"));

                covermod = new ClipShowModule(settings.getSkin(), new ModulePosition(x, y, w, h), smcwm);
                covermod.setPosition(new ModulePosition(x, y, w, h));
                // covermod joins extramods before its rank is read. If the rank lookup fails, it
                // stays in extramods without being in smcwm.
                extramods.add(covermod);
                if (ranks > 0) {
                    int r = Integer.parseInt(Main.LAYOUT.getKey("|layout|cover|r"));
                    rankmods[r] = covermod;
                } else {
                    smcwm.addModule(covermod);
                }
            } catch (Exception e) {
            }
            try {
                int x = Integer.parseInt(Main.LAYOUT.getKey("|layout|time|x"));
                int y = Integer.parseInt(Main.LAYOUT.getKey("|layout|time|y"));
                int w = Integer.parseInt(Main.LAYOUT.getKey("|layout|time|w"));
                int h = Integer.parseInt(Main.LAYOUT.getKey("|layout|time|h"));
                timemod.setPosition(new ModulePosition(x, y, w, h));
                if (ranks > 0) {
                    int r = Integer.parseInt(Main.LAYOUT.getKey("|layout|time|r"));
                    rankmods[r] = timemod;
                }
            } catch (Exception e) {
            }
            try {
                int x = Integer.parseInt(Main.LAYOUT.getKey("|layout|clock|x"));
                int y = Integer.parseInt(Main.LAYOUT.getKey("|layout|clock|y"));
                int w = Integer.parseInt(Main.LAYOUT.getKey("|layout|clock|w"));
                int h = Integer.parseInt(Main.LAYOUT.getKey("|layout|clock|h"));
                int m = Integer.parseInt(Main.LAYOUT.getKey("|layout|clock|m"));
                // Any previous clock is taken out of smcwm and extramods first, so running
                // loadLayout again does not leave a duplicate behind.
                if (clockmod != null) {
                    smcwm.removeModule(clockmod);
                    extramods.remove(clockmod);
                }
                clockmod = new ClockModule(settings.getSkin(), ClockModule.MODE_ANALOG, new ModulePosition(x, y, w, h), smcwm);
                clockmod.setFont(new Font("", Font.PLAIN, settings.getFontsize()));
                // m is the saved clock mode, and it overrides the MODE_ANALOG passed to the
                // constructor.
                clockmod.setMode(m);
                clockmod.setPosition(new ModulePosition(x, y, w, h));
                extramods.add(clockmod);
                if (ranks > 0) {
                    int r = Integer.parseInt(Main.LAYOUT.getKey("|layout|clock|r"));
                    rankmods[r] = clockmod;
                } else {
                    smcwm.addModule(clockmod);
                }
            } catch (Exception e) {
            }

            try {
                int x = Integer.parseInt(Main.LAYOUT.getKey("|layout|help|x"));
                int y = Integer.parseInt(Main.LAYOUT.getKey("|layout|help|y"));
                int w = Integer.parseInt(Main.LAYOUT.getKey("|layout|help|w"));
                int h = Integer.parseInt(Main.LAYOUT.getKey("|layout|help|h"));
                if (helpmod != null) {
                    smcwm.removeModule(helpmod);
                    extramods.remove(helpmod);
                }
                helpmod = new HelpModule(new ModulePosition(x, y, w, h), settings.getSkin(), smcwm);
                helpmod.setFont(new Font("", Font.PLAIN, settings.getFontsize()));
                helpmod.setPosition(new ModulePosition(x, y, w, h));
                // The help text follows the current view. Game, video and fullscreen image modes
                // leave the module's initial mode as it is.
                if (viewmode == VM_BROWSER) {
                    helpmod.setMode(HelpModule.MODE_BROWSER);
                } else if (viewmode == VM_PL) {
                    helpmod.setMode(HelpModule.MODE_PL);
                } else if (viewmode == VM_IMAGE) {
                    helpmod.setMode(HelpModule.MODE_IMAGE);
                } else if (viewmode == VM_OPTIONS) {
                    helpmod.setMode(HelpModule.MODE_OPTIONS);
                } else if (viewmode == VM_AUTO_LYRICS) {
                    helpmod.setMode(HelpModule.MODE_LYRICS);
                }
                extramods.add(helpmod);
                if (ranks > 0) {
                    int r = Integer.parseInt(Main.LAYOUT.getKey("|layout|help|r"));
                    rankmods[r] = helpmod;
                } else {
                    smcwm.addModule(helpmod);
                }
            } catch (Exception e) {
            }
            try {
                int x = Integer.parseInt(Main.LAYOUT.getKey("|layout|moon|x"));
                int y = Integer.parseInt(Main.LAYOUT.getKey("|layout|moon|y"));
                int w = Integer.parseInt(Main.LAYOUT.getKey("|layout|moon|w"));
                int h = Integer.parseInt(Main.LAYOUT.getKey("|layout|moon|h"));
                if (moonmod != null) {
                    smcwm.removeModule(moonmod);
                    extramods.remove(moonmod);
                }
                moonmod = new MoonModule(new ModulePosition(x, y, w, h), settings.getSkin(), smcwm);
                moonmod.setPosition(new ModulePosition(x, y, w, h));
                extramods.add(moonmod);
                if (ranks > 0) {
                    int r = Integer.parseInt(Main.LAYOUT.getKey("|layout|moon|r"));
                    rankmods[r] = moonmod;
                } else {
                    smcwm.addModule(moonmod);
                }
            } catch (Exception e) {
            }

            try {
                int x = Integer.parseInt(Main.LAYOUT.getKey("|layout|rep|x"));
                int y = Integer.parseInt(Main.LAYOUT.getKey("|layout|rep|y"));
                int w = Integer.parseInt(Main.LAYOUT.getKey("|layout|rep|w"));
                int h = Integer.parseInt(Main.LAYOUT.getKey("|layout|rep|h"));
                if (repmod != null) {
                    smcwm.removeModule(repmod);
                    extramods.remove(repmod);
                }
                // The repeat and random indicators start from the static SmcSettings values.
                // updateRndRep refreshes them later.
                repmod = new BooleanModule(new ModulePosition(x, y, w, h), settings.getSkin(), settings.getSkin().getReppic(), smcwm);
                repmod.setValue(SmcSettings.getRepeat());
                extramods.add(repmod);
                if (ranks > 0) {
                    int r = Integer.parseInt(Main.LAYOUT.getKey("|layout|rep|r"));
                    rankmods[r] = repmod;
                } else {
                    smcwm.addModule(repmod);
                }
            } catch (Exception e) {
            }
            try {
                int x = Integer.parseInt(Main.LAYOUT.getKey("|layout|rnd|x"));
                int y = Integer.parseInt(Main.LAYOUT.getKey("|layout|rnd|y"));
                int w = Integer.parseInt(Main.LAYOUT.getKey("|layout|rnd|w"));
                int h = Integer.parseInt(Main.LAYOUT.getKey("|layout|rnd|h"));
                if (rndmod != null) {
                    smcwm.removeModule(rndmod);
                    extramods.remove(rndmod);
                }
                rndmod = new BooleanModule(new ModulePosition(x, y, w, h), settings.getSkin(), settings.getSkin().getRndpic(), smcwm);
                rndmod.setValue(SmcSettings.getRandom());
                extramods.add(rndmod);
                if (ranks > 0) {
                    int r = Integer.parseInt(Main.LAYOUT.getKey("|layout|rnd|r"));
                    rankmods[r] = rndmod;
                } else {
                    smcwm.addModule(rndmod);
                }
            } catch (Exception e) {
            }
            try {
                int x = Integer.parseInt(Main.LAYOUT.getKey("|layout|upd|x"));
                int y = Integer.parseInt(Main.LAYOUT.getKey("|layout|upd|y"));
                int w = Integer.parseInt(Main.LAYOUT.getKey("|layout|upd|w"));
                int h = Integer.parseInt(Main.LAYOUT.getKey("|layout|upd|h"));
                if (updmod != null) {
                    smcwm.removeModule(updmod);
                    extramods.remove(updmod);
                }
                // The update indicator gets no value here. UpdateTimer sets it after its next
                // check.
                updmod = new BooleanModule(new ModulePosition(x, y, w, h), settings.getSkin(), settings.getSkin().getUpdpic(), smcwm);
                extramods.add(updmod);
                if (ranks > 0) {
                    int r = Integer.parseInt(Main.LAYOUT.getKey("|layout|upd|r"));
                    rankmods[r] = updmod;
                } else {
                    smcwm.addModule(updmod);
                }
            } catch (Exception e) {
            }
            try {
                int x = Integer.parseInt(Main.LAYOUT.getKey("|layout|cal|x"));
                int y = Integer.parseInt(Main.LAYOUT.getKey("|layout|cal|y"));
                int w = Integer.parseInt(Main.LAYOUT.getKey("|layout|cal|w"));
                int h = Integer.parseInt(Main.LAYOUT.getKey("|layout|cal|h"));
                if (calmod != null) {
                    smcwm.removeModule(calmod);
                    extramods.remove(calmod);
                }
                calmod = new CalendarModule(settings.getSkin(), new ModulePosition(x, y, w, h), smcwm);
                calmod.setFont(new Font("", Font.PLAIN, settings.getFontsize()));
                extramods.add(calmod);
                if (ranks > 0) {
                    int r = Integer.parseInt(Main.LAYOUT.getKey("|layout|cal|r"));
                    rankmods[r] = calmod;
                } else {
                    smcwm.addModule(calmod);
                }
            } catch (Exception e) {
            }

            // Rank slots left empty, for example by a block that failed, are skipped. The rest are
            // added from rank 0 upwards.
            for (int x = 0; x < ranks; x++) {
                if (rankmods[x] != null) {
                    smcwm.addModule(rankmods[x]);
                }
            }
            // Returning here keeps the default layout below from overriding a loaded one.
            return;
        }
        System.out.println("Could not load layout. Using default.");
        // The default layout adds the four fixed modules first, then builds moon, clock and help
        // down a right-hand column.
        smcwm.addModule(timemod);
        smcwm.addModule(songprogmod);
        smcwm.addModule(volmod);
        smcwm.addModule(songtickermod);

        int y = 15;
        int x = 15;
        // The main area takes five sixths of the width minus margins. At 1024x768 it gets w = 5 *
        // 904 / 6 = 753 and h = 588, so it spans x 15 to 768.
        int w = 5 * (getWidth() - 120) / 6;
        int h = getHeight() - 180;
        mainposition.set(x, y, w, h);
        // The side column starts 15 px right of the main area, at x = 783 for 1024 wide. Its width
        // is one sixth of (1024 - 120), that is 150, and modules there are square.
        x = 15 + w + 15;
        w = (getWidth() - 120) / 6;
        h = w;
        moonmod = new MoonModule(new ModulePosition(x, y, w, h), settings.getSkin(), smcwm);
        extramods.add(moonmod);
        smcwm.addModule(moonmod);
        // The clock sits one module height plus a 15 px gap below the moon, at y = 15 + 15 + 150 =
        // 180 for a 1024x768 frame.
        y = 15 + 15 + h;
        clockmod = new ClockModule(settings.getSkin(), ClockModule.MODE_ANALOG, new ModulePosition(x, y, w, h), smcwm);
        clockmod.setFont(new Font("", Font.PLAIN, settings.getFontsize()));
        clockmod.setMode(ClockModule.MODE_ANALOG);
        extramods.add(clockmod);
        smcwm.addModule(clockmod);
        // The help module sits two module heights and two gaps below the top margin, at y = 15 +
        // 30 + 300 = 345 at 1024x768.
        y = 15 + 2 * 15 + 2 * h;
        helpmod = new HelpModule(new ModulePosition(x, y, w, h), settings.getSkin(), smcwm);
        helpmod.setFont(new Font("", Font.PLAIN, settings.getFontsize()));
        helpmod.setPosition(new ModulePosition(x, y, w, h));
        if (viewmode == VM_BROWSER) {
            helpmod.setMode(HelpModule.MODE_BROWSER);
        } else if (viewmode == VM_PL) {
            helpmod.setMode(HelpModule.MODE_PL);
        } else if (viewmode == VM_IMAGE) {
            helpmod.setMode(HelpModule.MODE_IMAGE);
        } else if (viewmode == VM_OPTIONS) {
            helpmod.setMode(HelpModule.MODE_OPTIONS);
        } else if (viewmode == VM_AUTO_LYRICS) {
            helpmod.setMode(HelpModule.MODE_LYRICS);
        }
        extramods.add(helpmod);
        smcwm.addModule(helpmod);


        // The volume bar becomes a 60 px wide vertical strip at the right edge, at x = 1024 - 75 =
        // 949, and as tall as the main area.
        y = 15;
        x = getWidth() - 75;
        w = 60;
        h = getHeight() - 180;
        volmod.setPosition(new ModulePosition(x, y, w, h));
        volmod.setDirection(ProgressBarModule.DIRECTION_VERTICAL_UP);

        // The ticker fills five sixths of the bottom row, at y = 768 - 150 = 618 with w = 5 * 934
        // / 6 = 778 at 1024x768.
        x = 15;
        y = getHeight() - 150;
        w = 5 * (getWidth() - 90) / 6;
        h = 60;
        songtickermod.setPosition(new ModulePosition(x, y, w, h));

        x = 15 + w + 15;
        // The time display takes the rest of that row: w = 1024 - 778 - 45 = 201, starting at x =
        // 808.
        w = getWidth() - w - 45;
        timemod.setPosition(new ModulePosition(x, y, w, h));

        // The progress bar spans the full width minus margins, 994 px at 1024 wide. Its height of
        // 60 carries over from the ticker row.
        x = 15;
        y = getHeight() - 75;
        w = getWidth() - 30;
        songprogmod.setPosition(new ModulePosition(x, y, w, h));
        songprogmod.setDirection(ProgressBarModule.DIRECTION_HORIZONTAL_RIGHT);
    }

    /**
     * Writes every module's position, progress direction, clock mode and window-manager rank back
     * into Main.LAYOUT under |layout, in the form loadLayout reads. The four fixed modules are
     * always written. Each optional module is written only when it exists and smcwm still contains
     * it, so a module removed during the session is not restored on the next start.
     */
    public void saveLayout() {
        try {
            // The previous file moves to .smclayoutback only when it is longer than 100 bytes, so
            // a nearly empty file does not replace an earlier backup.
            File f = new File(Main.programpath + ".smclayout");
            if (f.exists() && f.length() > 100) {
                f.renameTo(new File(Main.programpath + ".smclayoutback"));
            }
        } catch (Exception e) {
            System.out.println("Error creating layout backup");
        }
        smcwm.disableScreenSaver();
        try {
            // Removing the old |layout node first turns this into a full rewrite rather than an
            // append. The exception thrown when no such node exists yet is ignored.
            Main.LAYOUT.removeNode(Main.LAYOUT.getNode("|layout"));
        } catch (Exception e) {
        }

        Main.LAYOUT.addNode(Main.LAYOUT.getRoot(), "layout");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout"), "ranks");
        // Each value is stored as a child node of its key node. Main.LAYOUT.getKey in loadLayout
        // reads it back as a string.
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|ranks"), smcwm.getRanks() + "");

        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout"), "main");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|main"), "x");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|main|x"), mainposition.getX() + "");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|main"), "y");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|main|y"), mainposition.getY() + "");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|main"), "w");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|main|w"), mainposition.getW() + "");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|main"), "h");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|main|h"), mainposition.getH() + "");

        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout"), "songticker");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|songticker"), "x");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|songticker|x"), songtickermod.getPosition().getX() + "");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|songticker"), "y");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|songticker|y"), songtickermod.getPosition().getY() + "");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|songticker"), "w");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|songticker|w"), songtickermod.getPosition().getW() + "");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|songticker"), "h");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|songticker|h"), songtickermod.getPosition().getH() + "");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|songticker"), "r");
        // The rank written here is what loadLayout uses as the index into rankmods. It has to lie
        // within 0..ranks-1 for the module to come back.
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|songticker|r"), smcwm.getRank(songtickermod) + "");


        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout"), "songprog");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|songprog"), "x");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|songprog|x"), songprogmod.getPosition().getX() + "");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|songprog"), "y");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|songprog|y"), songprogmod.getPosition().getY() + "");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|songprog"), "w");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|songprog|w"), songprogmod.getPosition().getW() + "");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|songprog"), "h");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|songprog|h"), songprogmod.getPosition().getH() + "");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|songprog"), "d");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|songprog|d"), songprogmod.getDirection() + "");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|songprog"), "r");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|songprog|r"), smcwm.getRank(songprogmod) + "");

        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout"), "vol");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|vol"), "x");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|vol|x"), volmod.getPosition().getX() + "");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|vol"), "y");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|vol|y"), volmod.getPosition().getY() + "");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|vol"), "w");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|vol|w"), volmod.getPosition().getW() + "");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|vol"), "h");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|vol|h"), volmod.getPosition().getH() + "");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|vol"), "d");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|vol|d"), volmod.getDirection() + "");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|vol"), "r");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|vol|r"), smcwm.getRank(volmod) + "");

        // Written only while the module is non-null and still inside the window manager. This
        // applies to every optional block below.
        if (covermod != null && smcwm.contains(covermod)) {
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout"), "cover");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|cover"), "x");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|cover|x"), covermod.getPosition().getX() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|cover"), "y");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|cover|y"), covermod.getPosition().getY() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|cover"), "w");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|cover|w"), covermod.getPosition().getW() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|cover"), "h");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|cover|h"), covermod.getPosition().getH() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|cover"), "r");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|cover|r"), smcwm.getRank(covermod) + "");
        }
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout"), "time");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|time"), "x");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|time|x"), timemod.getPosition().getX() + "");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|time"), "y");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|time|y"), timemod.getPosition().getY() + "");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|time"), "w");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|time|w"), timemod.getPosition().getW() + "");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|time"), "h");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|time|h"), timemod.getPosition().getH() + "");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|time"), "r");
        Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|time|r"), smcwm.getRank(timemod) + "");

        if (clockmod != null && smcwm.contains(clockmod)) {
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout"), "clock");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|clock"), "x");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|clock|x"), clockmod.getPosition().getX() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|clock"), "y");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|clock|y"), clockmod.getPosition().getY() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|clock"), "w");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|clock|w"), clockmod.getPosition().getW() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|clock"), "h");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|clock|h"), clockmod.getPosition().getH() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|clock"), "m");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|clock|m"), clockmod.getMode() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|clock"), "r");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|clock|r"), smcwm.getRank(clockmod) + "");
        }

        if (helpmod != null && smcwm.contains(helpmod)) {
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout"), "help");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|help"), "x");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|help|x"), helpmod.getPosition().getX() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|help"), "y");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|help|y"), helpmod.getPosition().getY() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|help"), "w");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|help|w"), helpmod.getPosition().getW() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|help"), "h");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|help|h"), helpmod.getPosition().getH() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|help"), "r");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|help|r"), smcwm.getRank(helpmod) + "");
        }

        if (moonmod != null && smcwm.contains(moonmod)) {
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout"), "moon");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|moon"), "x");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|moon|x"), moonmod.getPosition().getX() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|moon"), "y");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|moon|y"), moonmod.getPosition().getY() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|moon"), "w");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|moon|w"), moonmod.getPosition().getW() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|moon"), "h");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|moon|h"), moonmod.getPosition().getH() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|moon"), "r");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|moon|r"), smcwm.getRank(moonmod) + "");
        }

        if (repmod != null && smcwm.contains(repmod)) {
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout"), "rep");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|rep"), "x");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|rep|x"), repmod.getPosition().getX() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|rep"), "y");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|rep|y"), repmod.getPosition().getY() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|rep"), "w");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|rep|w"), repmod.getPosition().getW() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|rep"), "h");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|rep|h"), repmod.getPosition().getH() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|rep"), "r");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|rep|r"), smcwm.getRank(repmod) + "");
        }

        if (rndmod != null && smcwm.contains(rndmod)) {
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout"), "rnd");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|rnd"), "x");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|rnd|x"), rndmod.getPosition().getX() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|rnd"), "y");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|rnd|y"), rndmod.getPosition().getY() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|rnd"), "w");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|rnd|w"), rndmod.getPosition().getW() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|rnd"), "h");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|rnd|h"), rndmod.getPosition().getH() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|rnd"), "r");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|rnd|r"), smcwm.getRank(rndmod) + "");
        }

        if (updmod != null && smcwm.contains(updmod)) {
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout"), "upd");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|upd"), "x");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|upd|x"), updmod.getPosition().getX() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|upd"), "y");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|upd|y"), updmod.getPosition().getY() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|upd"), "w");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|upd|w"), updmod.getPosition().getW() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|upd"), "h");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|upd|h"), updmod.getPosition().getH() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|upd"), "r");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|upd|r"), smcwm.getRank(updmod) + "");
        }

        if (calmod != null && smcwm.contains(calmod)) {
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout"), "cal");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|cal"), "x");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|cal|x"), calmod.getPosition().getX() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|cal"), "y");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|cal|y"), calmod.getPosition().getY() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|cal"), "w");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|cal|w"), calmod.getPosition().getW() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|cal"), "h");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|cal|h"), calmod.getPosition().getH() + "");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|cal"), "r");
            Main.LAYOUT.addNode(Main.LAYOUT.getNode("|layout|cal|r"), smcwm.getRank(calmod) + "");
        }
        // Nothing reaches storage until this call, so an exception thrown before it leaves the
        // previously saved layout in place.
        Main.LAYOUT.save();
    }

    public void setAlOnTop(final boolean alwaysOnTop) {
        // The frame's own always-on-top state and the alwaysOnTop field are kept in step, because
        // isAlOnTop reads only the field.
        setAlwaysOnTop(alwaysOnTop);
        this.alwaysOnTop = alwaysOnTop;
    }

    /**
     * Resyncs the volume bar with mc's volume only when they differ in whole percent. With the bar
     * at 0.5 and a volume of 50 nothing changes, while a volume of 55 sets the bar to 0.55.
     */
    public void checkMCVolume() {
        int x = mc.getVolume();
        if (x != (int) (100 * volmod.getValue())) {
            volmod.setValue(x / 100.0);

        }
    }

    /**
     * Trims the favorite channel list to the size set in settings, leaving one slot free when add
     * is true. Channels whose usage is zero or less are dropped first. After that the weakest
     * channel is evicted, one at a time, until the list fits. With size 3 and add true, the limit
     * is 2. From A (usage 4), B (usage 0), C (usage 2, time 50) and D (usage 2, time 80), B goes
     * as unused. C then loses to D on the usage tie, because its time is not smaller, so A and D
     * remain.
     */
    public void cropFavorites(final boolean add) {
        int f = settings.getFavoriteSize();
        if (add) {
            f--;
        }
        ArrayList<RadioChannel> rem = new ArrayList<RadioChannel>();
        // Unused channels are collected first and removed in a second loop, so indices do not
        // shift while the list is being scanned.
        for (int x = 0; x < settings.getFavoriteChannels().size(); x++) {
            if (settings.getFavoriteChannels().get(x).getUsage() <= 0) {
                rem.add(settings.getFavoriteChannels().get(x));
            }
        }
        for (int x = 0; x < rem.size(); x++) {
            settings.getFavoriteChannels().remove(rem.get(x));

        }
        while (settings.getFavoriteChannels().size() > f) {
            long min = Long.MAX_VALUE;
            int ind = -1;
            for (int x = 0; x < settings.getFavoriteChannels().size(); x++) {
                // When favorites are ordered by time, the channel with the smallest time is
                // evicted, and ties go to the lower usage. Otherwise the lowest usage is evicted,
                // and ties go to the smaller time.
                if (Browser.getFavoritesByTime()) {
                    if (settings.getFavoriteChannels().get(x).getTime() < min) {
                        ind = x;
                        min = settings.getFavoriteChannels().get(x).getTime();
                    } else if (settings.getFavoriteChannels().get(x).getTime() == min && settings.getFavoriteChannels().get(x).getUsage() < settings.getFavoriteChannels().get(ind).getUsage()) {
                        ind = x;
                    }
                } else {
                    if (settings.getFavoriteChannels().get(x).getUsage() < min) {
                        ind = x;
                        min = settings.getFavoriteChannels().get(x).getUsage();
                    } else if (settings.getFavoriteChannels().get(x).getUsage() == min && settings.getFavoriteChannels().get(x).getTime() < settings.getFavoriteChannels().get(ind).getTime()) {
                        ind = x;
                    }
                }
            }
            if (ind > -1) {
                settings.getFavoriteChannels().remove(ind);
            }
        }


    }

    /**
     * Refreshes the repeat and random indicators from the static SmcSettings values, skipping
     * indicators that have not been created.
     */
    public void updateRndRep() {
        if (repmod != null) {
            repmod.setValue(SmcSettings.getRepeat());
        }
        if (rndmod != null) {
            rndmod.setValue(SmcSettings.getRandom());
        }
    }

    /**
     * Saves settings, loaded images, the database, playlists, layout and history, in that order.
     * Each file is rotated into a backup before its save.
     */
    public void saveSettings() {
        settings.saveSettings();
        imagePlayer.saveLoadedImages();
        System.out.println("Saving DataTree...");
        try {
            // The older backup is moved aside to .smcsettingsback.old before the current file
            // becomes .smcsettingsback, so the previous backup is kept. Files of 100 bytes or less
            // are not rotated, so a nearly empty file cannot replace a good backup.
            File f = new File(Main.programpath + ".smcsettingsback");
            if (f.exists() && f.length() > 100) {
                f.renameTo(new File(Main.programpath + ".smcsettingsback.old"));
            }
        } catch (Exception e) {
            System.out.println("Error creating secondary backup");
        }

        try {
            File f = new File(Main.programpath + ".smcsettings");
            if (f.exists() && f.length() > 100) {
                f.renameTo(new File(Main.programpath + ".smcsettingsback"));
            }
        } catch (Exception e) {
            System.out.println("Error creating backup");
        }



        // The database is saved only after the rename above has moved the previous .smcsettings
        // aside.
        Main.DATABASE.save();
        System.out.println("Saving playlist history...");
        mc.savePlaylists();
        System.out.println("Saving layout...");
        // saveLayout keeps its own .smclayoutback rotation.
        saveLayout();
        try {
            File f = new File(Main.programpath + ".smchistory");
            // History uses a lower threshold of more than 50 bytes before its file is rotated to
            // .smchistoryback.
            if (f.exists() && f.length() > 50) {
                f.renameTo(new File(Main.programpath + ".smchistoryback"));
            }
        } catch (Exception e) {
            System.out.println("Error creating backup");
        }
        Main.HISTORY.save();

    }

    /**
     * Method to close SMC
     */
    public void close() {
        // Calls nr.stop when nr exists and saves everything unless the constructor is still
        // running. It then closes mc's player and the receiver, when there is one, and ends the
        // JVM with status 0. Nothing after System.exit runs.
        Main.log("Closing at " + Main.now());
        if (nr != null) {
            nr.stop();
        }
        System.out.println("Closing SMC...");
        if (!starting) {
            saveSettings();
        }

        mc.getJMPlayer().close();
        if (lirc != null) {
            lirc.close();
        }
        System.out.println("Flushing...");
        System.exit(0);

    }

    /**
     * Starts a new JVM running the program jar from the program path with the same arguments, then
     * exits this one. With Main.args {"--a", "--b"}, cmd is [javaPath, "-jar", jar, "--a", "--b"],
     * five elements. Settings are saved first unless closing is set. If exec throws, a message is
     * printed and the process still exits.
     */
    public void restart() {
        System.out.println("Closing SMC...");
        if (nr != null) {
            nr.stop();
        }
        mc.getJMPlayer().close();

        if (!closing) {
            saveSettings();
        }
        // runString only mirrors cmd for the log output. The process itself is started from the
        // array, so arguments containing spaces stay whole.
        String runString = "";
        try {
            String[] cmd = new String[Main.args.length + 3];
            cmd[0] = SmcSettings.getJavaPath();
            cmd[1] = "-jar";
            cmd[2] = Main.getProgrampath() + "smc4.jar";
            for (int x = 3; x < Main.args.length + 3; x++) {
                cmd[x] = Main.args[x - 3];
            }
            runString = SmcSettings.getJavaPath() + " -jar " + Main.getProgrampath() + "smc4.jar";
            for (int x = 0; x < Main.args.length; x++) {
                runString += " " + Main.args[x];
            }
            System.out.println("Running command: " + runString);
            Runtime.getRuntime().exec(cmd);
        } catch (Exception e) {
            System.out.println("Could not restart SMC with command: " + runString);
        }
        System.out.println("Flushing...");
        System.exit(0);
    }

    public void updateSMC() {
        // The SMCUpdateThread guard means a request made while an update is running returns
        // without doing anything.
        new Thread(new SMCUpdateThread()).start();
    }

    /**
     * Background program update: it fetches the version tree and, on any version difference,
     * downloads every listed file and restarts. Otherwise it shows a ticker message saying whether
     * it is up to date or unreachable.
     */
    class SMCUpdateThread implements Runnable {

        /**
         * When an object implementing interface <code>Runnable</code> is used
         * to create a thread, starting the thread causes the object's
         * <code>run</code> method to be called in that separately executing
         * thread.
         *
         * @see Thread#run()
         */
        public void run() {
            // Returns at once if another program update is already running. keyPressed ignores
            // every key while updating is true.
            if (updating) {
                return;
            }
            updating = true;
            try {
                OnlineUpdate smc = FileDownloader.getOnlineUpdateTree("http://downloads.example/smc4/SMCVERSION3");
                if (smc != null) {
                    // Any version string that differs from the local one triggers the download,
                    // older as well as newer, because compareTo != 0 tests only for inequality.
                    if (smc.getVersion().compareTo(Main.VERSION_STRING) != 0) {

                        // Files are fetched from the last URL to the first, and each is saved
                        // under its own file name in the program path. restart then relaunches the
                        // program. Since restart ends in System.exit, the up-to-date message below
                        // is reached only when the versions match.
                        for (int x = smc.getUrls().size() - 1; x >= 0; x--) {
                            FileDownloader.downloadFile(smc.getUrls().get(x), Main.getProgrampath() + OnlineUpdate.getFileName(smc.getUrls().get(x)), new DownloadListener(OnlineUpdate.getFileName(smc.getUrls().get(x))));
                        }
                        restart();
                    }
                    new Thread(new DisplayMessageThread("SMC " + settings.getLanguage().getPhrase("is up to date"), 3000)).start();
                } else {
                    new Thread(new DisplayMessageThread(settings.getLanguage().getPhrase("Could not connect to server"), 2000)).start();
                }
            } catch (Exception e) {
            }
            // Reached even after an exception in the try, which is swallowed, so later update
            // requests are not blocked.
            updating = false;
        }
    }

    /**
     * Returns true when the server's program version or preset version differs from the local one.
     * A failure to reach the server prints a message and returns false. UpdateTimer,
     * PresetUpdateThread and addModule call it off the event thread.
     */
    public boolean checkForUpdates() {
        try {
            OnlineUpdate smc = FileDownloader.getOnlineUpdateTree("http://downloads.example/smc4/SMCVERSION3");
            if (smc != null) {
                if (smc.getVersion().compareTo(Main.VERSION_STRING) != 0) {
                    System.out.println("Update for smc found: " + smc.getVersion());
                    return true;
                }
            }
            OnlineUpdate presets = FileDownloader.getOnlineUpdate("http://downloads.example/smc4/SMCPRESET");
            if (presets != null) {
                if (presets.getVersion().compareTo(settings.getPresetVersion()) != 0) {
                    System.out.println("Update for presets found: " + presets.getVersion());
                    return true;
                }
            }
        } catch (Exception e) {
            System.out.println("Error checking for updates");
        }
        return false;
    }

    public void setScreenSaverTime(final int x) {
        // Keeps the stored value and the live window-manager timer in step, so the change takes
        // effect now and after a restart.
        settings.setScreenSaverTime(x);
        smcwm.setScreenSaverTime(x);
    }

    public void updatePresets() {
        // PresetUpdateThread's updatingpresets guard drops a request while another preset update
        // is running.
        new Thread(new PresetUpdateThread()).start();
    }

    /**
     * Method to add a new playlist to the playlist in PlayList
     *
     * @param f The file directory for the new playlist
     */
    public void addToPlayList(final BrowserEntry f) {
        // Builds a single PlayList from every file of the entry. Files that PlayListFactory cannot
        // turn into a playlist are skipped silently. When the result has media, it is appended
        // through mc.addToPlayList.
        PlayList n = new PlayList();
        for (File d : f.getF()) {
            try {
                n.add(PlayListFactory.createPlaylistFromFile(d));
            } catch (Exception e) {
            }
        }
        if (!n.isEmpty()) {
            mc.addToPlayList(n);
        }
        // Images go to the image view when the added files had no media or the cover module is
        // missing or hidden. Otherwise the visible cover module takes them, through the next
        // condition.
        if (n.getImagePlaylist().size() > 0 && (n.isEmpty() || covermod==null || !covermod.isVisible())) {
            imagePlayer.setImagePlayList(mc.getActiveList().getImagePlaylist());
            setViewMode(VM_IMAGE);
        }
        if (n.getImagePlaylist().size() > 0 && covermod!=null && covermod.isVisible()) {
            covermod.setPl(mc.getActiveList().getImagePlaylist());
                    
        }


    }

    /**
     * This method is to create a new playlist out of some directory
     *
     * @param f The file where the new directory is
     */
    public void createPlayList(final BrowserEntry f) {
        // Like addToPlayList, except that the new list goes to mc.playPlayList instead of being
        // appended, and each file's images are added to n explicitly. Files that fail print a
        // stack trace and are skipped.
        PlayList n = new PlayList();
        for (int x = 0; x < f.getF().size(); x++) {
 
            File d = f.getF().get(x);

            try {
                PlayList p = PlayListFactory.createPlaylistFromFile(d);
                n.add(p);
                n.add(p.getImagePlaylist());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!n.isEmpty()) {
            mc.playPlayList(n);
        }
        // When media was found, the image view shows the images of mc's active list. Otherwise it
        // shows n's own images, because n was never passed to mc.
        if (n.getImagePlaylist().size() > 0 && (n.isEmpty() || covermod==null || !covermod.isVisible())) {
          if(!n.isEmpty())  imagePlayer.setImagePlayList(mc.getActiveList().getImagePlaylist());
          else imagePlayer.setImagePlayList(n.getImagePlaylist());
            setViewMode(VM_IMAGE);
        }
    }

    /**
     * Method to restore the old viewmode
     */
    public void restoreOldViewMode() {
        // Returns to the mode saved by the last image, game, lyrics or options switch.
        setViewMode(oldviewMode);
    }

    public void setSubViewMode(final int x) {
        // Only the help module follows sub-view changes. Without a help module the call does
        // nothing.
        if (helpmod != null) {
            helpmod.setMode(x);
        }
    }

    /**
     * Makes the view for x visible, hides the other five view modules, sets the help text when a
     * help module exists, and records x in viewmode. In windowed views the secondary modules are
     * shown, and in fullscreen image and game views they are hidden. A value without a case
     * changes nothing but the image player's visibility at the end.
     */
    public void setViewMode(final int x) {
        switch (x) {
            case VM_BROWSER:
                if (helpmod != null) {
                    // In the browser, the help text depends on whether the selected entry is a
                    // saved playlist.
                    if (browser.getSelectedFile().getID() == BrowserEntry.ID_PLAYLIST) {
                        helpmod.setMode(HelpModule.MODE_SAVED_PL);
                    } else {
                        helpmod.setMode(HelpModule.MODE_BROWSER);
                    }
                }
                browsemod.setVisible(true);
                gamemod.setVisible(false);
                alvmod.setVisible(false);
                plmod.setVisible(false);
                optmod.setVisible(false);
                imgmod.setVisible(false);
                alv.setVisible(false);
                for (Module m : extramods) {
                    m.setVisible(true);
                }
                viewmode = x;
                break;
            case VM_PL:
                if (helpmod != null) {
                    helpmod.setMode(HelpModule.MODE_PL);
                }
                plmod.setVisible(true);
                gamemod.setVisible(false);
                alvmod.setVisible(false);
                // The playlist view reloads its entries each time it is entered.
                plv.refreshEntries();
                browsemod.setVisible(false);
                optmod.setVisible(false);
                imgmod.setVisible(false);
                alv.setVisible(false);
                for (Module m : extramods) {
                    m.setVisible(true);
                }
                viewmode = x;
                break;
            case VM_OPTIONS:
                if (helpmod != null) {
                    // Options help follows the options menu's own sub-view. Sub-views not listed
                    // leave the help mode as it was.
                    if (options.getViewMode() == OptionsMenu.VM_OPTIONS) {
                        helpmod.setMode(HelpModule.MODE_OPTIONS);
                    } else if (options.getViewMode() == OptionsMenu.VM_ABOUT) {
                        helpmod.setMode(HelpModule.MODE_ABOUT);
                    } else if (options.getViewMode() == OptionsMenu.VM_MIXER) {
                        helpmod.setMode(HelpModule.MODE_MIXER);
                    } else if (options.getViewMode() == OptionsMenu.VM_ONLINE_SKINS) {
                        helpmod.setMode(HelpModule.MODE_SKINS);
                    }
                }
                optmod.setVisible(true);
                gamemod.setVisible(false);
                alvmod.setVisible(false);
                browsemod.setVisible(false);
                plmod.setVisible(false);
                imgmod.setVisible(false);
                alv.setVisible(false);
                for (Module m : extramods) {
                    m.setVisible(true);
                }
                viewmode = x;
                break;
            case VM_IMAGE:
                if (helpmod != null) {
                    helpmod.setMode(HelpModule.MODE_IMAGE);
                }
                // oldviewMode is saved only when coming from outside the image and video modes.
                // Switching between windowed and fullscreen image therefore keeps it: browser to
                // VM_IMAGE to VM_IMAGE_FULLSCREEN, then restoreOldViewMode, lands back in the
                // browser.
                if (viewmode != VM_IMAGE && viewmode != VM_IMAGE_FULLSCREEN && viewmode != VM_VIDEO) {
                    oldviewMode = viewmode;
                }
                // Zoom is reset to 0.0. The UP and DOWN handlers treat a zoom below 0.5 as
                // windowed and anything higher as fullscreen.
                imagePlayer.setZoom(0.0);
                // Puts imgmod back on the shared mainposition, undoing the full-frame position
                // that VM_IMAGE_FULLSCREEN gives it.
                imgmod.setPosition(mainposition);
                imgmod.setVisible(true);
                gamemod.setVisible(false);
                alvmod.setVisible(false);
                browsemod.setVisible(false);
                plmod.setVisible(false);
                optmod.setVisible(false);
                alv.setVisible(false);
                for (Module m : extramods) {
                    m.setVisible(true);
                }
                viewmode = x;
                break;

            case VM_IMAGE_FULLSCREEN:
                if (viewmode != VM_IMAGE && viewmode != VM_IMAGE_FULLSCREEN && viewmode != VM_VIDEO) {
                    oldviewMode = viewmode;
                }
                // The image covers the whole frame, so every secondary module is hidden below.
                imgmod.setPosition(new ModulePosition(0, 0, getWidth(), getHeight()));
                imgmod.setVisible(true);
                gamemod.setVisible(false);
                alvmod.setVisible(false);
                browsemod.setVisible(false);
                plmod.setVisible(false);
                optmod.setVisible(false);
                alv.setVisible(false);
                for (Module m : extramods) {
                    m.setVisible(false);
                }
                viewmode = x;
                break;

            case VM_GAME:
                // Repeated game switches keep the mode saved when the game was first entered.
                if (viewmode != VM_GAME) {
                    oldviewMode = viewmode;
                }
                gamemod.setPosition(new ModulePosition(0, 0, getWidth(), getHeight()));
                gamemod.setVisible(true);
                alvmod.setVisible(false);
                imgmod.setVisible(false);
                browsemod.setVisible(false);
                plmod.setVisible(false);
                optmod.setVisible(false);

                for (Module m : extramods) {
                    m.setVisible(false);
                }
                viewmode = x;
                alv.setVisible(false);
                break;
            case VM_AUTO_LYRICS:
                if (helpmod != null) {
                    helpmod.setMode(HelpModule.MODE_LYRICS);
                }
                // The mode is saved unless the switch comes from a game, so leaving the lyrics
                // view does not return into the game.
                if (viewmode != VM_GAME) {
                    oldviewMode = viewmode;
                }
                alvmod.setVisible(true);
                gamemod.setVisible(false);
                imgmod.setVisible(false);
                browsemod.setVisible(false);
                plmod.setVisible(false);
                optmod.setVisible(false);
                alv.setVisible(true);
                alv.loadLyrics();
                for (Module m : extramods) {
                    m.setVisible(true);
                }
                viewmode = x;

                break;
        }
        // After every switch the image player's own visibility follows imgmod.
        imagePlayer.setVisible(imgmod.isVisible());
    }

    /**
     * Paints the SmcFrame
     *
     * @param g The Graphics object for the SmcFrame
     */
    public void paint(Graphics g) {
        // When mouseOnTop is set, draws a gray 50 px bar over the top of the frame with six
        // labels, each centered in one sixth of the width.
        super.paint(g);

        if (mouseOnTop) {
            g.setColor(Color.GRAY);
            g.fillRect(0, 0, getWidth(), 50);
            g.setFont(new Font("Arial", Font.PLAIN, settings.getFontsize()));
            int height = g.getFontMetrics().getHeight();
            int width = getWidth() / 6;
            // Puts the text baseline so that a line of height h is centered in the 50 px bar. With
            // h = 20, y = 15 + 20 = 35.
            int y = (50 - height) / 2 + height;
            g.setColor(Color.BLACK);

            int twidth = (int) g.getFontMetrics().getStringBounds("PREV", g).getWidth();
            // Centers each label in its sixth. At a frame width of 1200 each column is 200 px, so
            // a 40 px wide label starts at x = 80 in its column.
            int x = (width - twidth) / 2;
            g.drawString("PREV", x, y);

            twidth = (int) g.getFontMetrics().getStringBounds("PAUSE", g).getWidth();
            x = width + (width - twidth) / 2;
            g.drawString("PAUSE", x, y);

            twidth = (int) g.getFontMetrics().getStringBounds("STOP", g).getWidth();
            x = 2 * width + (width - twidth) / 2;
            g.drawString("STOP", x, y);

            twidth = (int) g.getFontMetrics().getStringBounds("NEXT", g).getWidth();
            x = 3 * width + (width - twidth) / 2;
            g.drawString("NEXT", x, y);

            twidth = (int) g.getFontMetrics().getStringBounds("MINIMIZE", g).getWidth();
            x = 4 * width + (width - twidth) / 2;
            g.drawString("MINIMIZE", x, y);

            twidth = (int) g.getFontMetrics().getStringBounds("EXIT", g).getWidth();
            x = 5 * width + (width - twidth) / 2;
            g.drawString("EXIT", x, y);
        }
    }

    /**
     * Component that fills its entire area with black.
     */
    class BlackSquare extends JComponent {

        public void paintComponent(Graphics g) {
            g.setColor(Color.BLACK);
            g.fillRect(0, 0, getWidth(), getHeight());
        }
    }

    /**
     * Lists every .smcpl file in the playlists directory, sorted by name. If listFiles returns
     * null, as it does for a missing directory, the loop throws, the stack trace is printed and
     * null is returned, so callers have to expect null.
     */
    public File[] getPlaylists() {
        try {
            File[] files = new File(Main.getProgrampath() + "playlists/").listFiles(new FileFilter() {

                /**
                 * Tests whether or not the specified abstract pathname should
                 * be included in a pathname list.
                 *
                 * @param pathname The abstract pathname to be tested
                 * @return <code>true</code> if and only if <code>pathname</code>
                 * should be included
                 */
                public boolean accept(File pathname) {
                    return pathname.getPath().endsWith(".smcpl");
                }
            });
            ArrayList<File> filelist = new ArrayList<File>();
            for (File f : files) {
                filelist.add(f);
            }
            // Plain String order, which is case-sensitive, so "Zoo" sorts before "apple".
            Collections.sort(filelist, new Comparator<File>() {

                /**
                 * Compares its two arguments for order. Returns a negative
                 * integer, zero, or a positive integer as the first argument is
                 * less than, equal to, or greater than the second.
                 * <p/>
                 * <p>The implementor must ensure that
                 * <tt>sgn(compare(x, y)) == -sgn(compare(y, x))</tt> for all
                 * <tt>x</tt> and <tt>y</tt>. (This implies that
                 * <tt>compare(x, y)</tt> must throw an exception if and only if
                 * <tt>compare(y, x)</tt> throws an exception.)<p>
                 * <p/>
                 * The implementor must also ensure that the relation is
                 * transitive: <tt>((compare(x, y)&gt;0) && (compare(y,
                 * z)&gt;0))</tt> implies <tt>compare(x, z)&gt;0</tt>.<p>
                 * <p/>
                 * Finally, the implementor must ensure that <tt>compare(x,
                 * y)==0</tt> implies that <tt>sgn(compare(x, z))==sgn(compare(y,
                 * z))</tt> for all <tt>z</tt>.
                 * <p/>
                 * <p/>
                 * It is generally the case, but <i>not</i> strictly required
                 * that <tt>(compare(x, y)==0) == (x.equals(y))</tt>. Generally
                 * speaking, any comparator that violates this condition should
                 * clearly indicate this fact. The recommended language is "Note:
                 * this comparator imposes orderings that are inconsistent with
                 * equals."
                 *
                 * @param o1 the first object to be compared.
                 * @param o2 the second object to be compared.
                 * @return a negative integer, zero, or a positive integer as the
                 * first argument is less than, equal to, or greater than the
                 * second.
                 * @throws ClassCastException if the arguments' types prevent them from
                 * being compared by this Comparator.
                 */
                public int compare(File o1, File o2) {
                    return o1.getName().compareTo(o2.getName());
                }
            });
            // The sorted list is copied back into the original array, which has the same length.
            for (int x = 0; x < filelist.size(); x++) {
                files[x] = filelist.get(x);

            }
            return files;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Background preset update: when the server's preset version differs from the stored one, it
     * downloads the presets, reloads them and records the new version. A ticker message then
     * reports the result.
     */
    class PresetUpdateThread implements Runnable {

        /**
         * When an object implementing interface <code>Runnable</code> is used
         * to create a thread, starting the thread causes the object's
         * <code>run</code> method to be called in that separately executing
         * thread.
         *
         * @see Thread#run()
         */
        public void run() {
            // Returns at once if a preset update is already running. keyPressed ignores keys while
            // updatingpresets is true.
            if (updatingpresets) {
                return;
            }
            updatingpresets = true;
            try {
                OnlineUpdate presets = FileDownloader.getOnlineUpdate("http://downloads.example/smc4/SMCPRESET");
                if (presets != null) {
                    if (presets.getVersion().compareTo(settings.getPresetVersion()) != 0) {

                        // Only the first listed URL is used, and it is saved as presets.smc in the
                        // program path. Main.RADIO_PRESETS is then reloaded, so the new list is
                        // used without a restart.
                        FileDownloader.downloadFile(presets.getUrls().get(0), Main.getProgrampath() + "presets.smc", new DownloadListener(settings.getLanguage().getPhrase("radio stations")));
                        Main.RADIO_PRESETS.reload();
                        settings.setPresetVersion(presets.getVersion());
                        // The update indicator is cleared only when checkForUpdates finds no
                        // program update either.
                        if (!checkForUpdates() && updmod != null) {
                            updmod.setValue(false);
                        }
                    }
                    // The same up-to-date message is shown whether the presets were just updated
                    // or were already current.
                    new Thread(new DisplayMessageThread(settings.getLanguage().getPhrase("List up to date"), 2000)).start();
                } else {
                    new Thread(new DisplayMessageThread(settings.getLanguage().getPhrase("Could not connect to server"), 2000)).start();
                }
            } catch (Exception e) {
            }
            updatingpresets = false;
        }
    }

    public void downloadSkin(String name) {
        // The download runs on its own thread. It returns at once if a skin or language download
        // is already running.
        new Thread(new SkinDownLoadThread(name)).start();
    }

    /**
     * Downloads all files of the named skin from the skin repository tree, then applies the new
     * skin from its .display file. On any failure it falls back to the default SmcSkin.
     */
    class SkinDownLoadThread implements Runnable {

        private String name;

        public SkinDownLoadThread(final String name) {
            this.name = name;
        }

        /**
         * When an object implementing interface <code>Runnable</code> is used
         * to create a thread, starting the thread causes the object's
         * <code>run</code> method to be called in that separately executing
         * thread.
         *
         * @see Thread#run()
         */
        public void run() {
            // downloading is shared with the language download, so only one of the two runs at a
            // time. The finally block below always clears it.
            if (downloading) {
                return;
            }
            downloading = true;
            // The ticker holds this message until finally releases it. DownloadListener replaces
            // it with per-file progress in between.
            songtickermod.setMessage(settings.getLanguage().getPhrase("Downloading") + "...");
            try {

                // Each root child of the repository tree names a skin, and that child's children
                // are the URLs of its files.
                DataTree rep = new DataTree(new URL("http://downloads.example/smc4/skins/SMCSKINS"));
                String displayfile = null;
                for (int x = 0; x < rep.getRoot().getChildrenCount(); x++) {
                    // Only the first exact name match is downloaded, and the loop stops after it.
                    if (rep.getRoot().getChild(x).getElement().compareTo(name) == 0) {
                        for (int y = 0; y < rep.getRoot().getChild(x).getChildrenCount(); y++) {
                            String url = rep.getRoot().getChild(x).getChild(y).getElement();
                            final String dest;
                            // The .display file goes straight into skins/. Every other file goes
                            // into a subfolder named by getTopPath, which is created with mkdir
                            // when it is missing, one level only.
                            if (url.endsWith(".display")) {

                                dest = Main.getProgrampath() + "skins/" + OnlineUpdate.getFileName(url);
                                displayfile = url;
                            } else {
                                try {
                                    File dir = new File(Main.getProgrampath() + "skins/" + OnlineUpdate.getTopPath(url));
                                    if (!dir.exists()) {
                                        dir.mkdir();
                                    }
                                } catch (Exception e) {
                                    System.out.println("Could not create skin directory");
                                }
                                dest = Main.getProgrampath() + "skins/" + OnlineUpdate.getTopPath(url) + "/" + OnlineUpdate.getFileName(url);

                            }
                            FileDownloader.downloadFile(url, dest, new DownloadListener(OnlineUpdate.getFileName(url)));
                        }
                        break;

                    }
                }
                // If no skin matched the name, or its list held no .display file, the method
                // returns here. finally still releases the message and clears downloading.
                if (displayfile == null) {
                    return;
                }
                // Finds the last '/' and the last '.' to cut out the bare skin name. For
                // "a/b/Night.display", lastsep = 3 and lastpoint = 9, so the name is "Night" and
                // the file read is skins/Night.display.
                int lastpoint = 0;
                int lastsep = 0;
                for (int x = 0; x < displayfile.length(); x++) {
                    if (displayfile.charAt(x) == '/') {
                        lastsep = x;
                    }
                    if (displayfile.charAt(x) == '.') {
                        lastpoint = x;
                    }
                }
                name = displayfile.substring(lastsep + 1, lastpoint);
                String sk = Main.getProgrampath() + "skins/" + displayfile.substring(lastsep + 1);
                setSkin(new SmcSkin(new DataTree(new File(sk)), name));
                options.updateList();
                repaint();
            } catch (Exception e) {
                // Any exception, whether from the network, parsing or a missing file, switches to
                // the default skin.
                setSkin(new SmcSkin());
            } finally {
                songtickermod.releaseMessage();
                downloading = false;
            }
        }
    }

    public void downloadLanguage(String name) {
        // Runs on its own thread and shares the downloading guard with skin downloads.
        new Thread(new LanguageDownLoadThread(name)).start();
    }

    /**
     * With x below zero the screen saver is disabled whatever the view. Otherwise it is disabled
     * only when x equals the current view mode. For example, x = VM_PL while the browser is
     * showing returns false without touching the screen saver.
     */
    public boolean disableScreensaver(final int x) {
        if (x >= 0 && x != getViewMode()) {
            return false;
        }
        return smcwm.disableScreenSaver();
    }

    /**
     * Downloads all files of the named language into languages/, loads the .smclang file among
     * them, and refreshes the browser and options texts. On any failure it falls back to the
     * default LanguageFile.
     */
    class LanguageDownLoadThread implements Runnable {

        private String name;

        public LanguageDownLoadThread(final String name) {
            this.name = name;
        }

        /**
         * When an object implementing interface <code>Runnable</code> is used
         * to create a thread, starting the thread causes the object's
         * <code>run</code> method to be called in that separately executing
         * thread.
         *
         * @see Thread#run()
         */
        public void run() {
            if (downloading) {
                return;
            }
            downloading = true;
            songtickermod.setMessage(settings.getLanguage().getPhrase("Downloading") + "...");
            try {

                DataTree rep = new DataTree(new URL("http://downloads.example/smc4/languages/SMCLANGUAGES"));
                String langfile = null;
                for (int x = 0; x < rep.getRoot().getChildrenCount(); x++) {
                    if (rep.getRoot().getChild(x).getElement().compareTo(name) == 0) {
                        for (int y = 0; y < rep.getRoot().getChild(x).getChildrenCount(); y++) {
                            String url = rep.getRoot().getChild(x).getChild(y).getElement();

                            // langfile ends up as the last .smclang URL in the skin's list. Every
                            // file is downloaded, whatever its type.
                            if (url.endsWith(".smclang")) {
                                langfile = url;
                            }
                            final String dest = Main.getProgrampath() + "languages/" + OnlineUpdate.getFileName(url);

                            FileDownloader.downloadFile(url, dest, new DownloadListener(OnlineUpdate.getFileName(url)));
                        }
                        break;

                    }
                }
                if (langfile == null) {
                    return;
                }
                int lastpoint = 0;
                int lastsep = 0;
                for (int x = 0; x < langfile.length(); x++) {
                    if (langfile.charAt(x) == '/') {
                        lastsep = x;
                    }
                    if (langfile.charAt(x) == '.') {
                        lastpoint = x;
                    }
                }
                // Same parsing as for skins. For "x/German.smclang", lastsep = 1 and lastpoint =
                // 8, so the name is "German" and the file read is languages/German.smclang.
                name = langfile.substring(lastsep + 1, lastpoint);
                String sk = Main.getProgrampath() + "languages/" + langfile.substring(lastsep + 1);
                LanguageFile lf = new LanguageFile(new File(sk));
                // The new language is set before the browser and options refresh, so they redraw
                // their texts in it.
                getSettings().setLanguage(lf);
                getBrowser().getSms().updateLanguage();
                options.updateLanguage();
                options.updateList();
                browser.updateList();
                repaint();
            } catch (Exception e) {
                // A failure anywhere above still refreshes every text, using the default language.
                getSettings().setLanguage(new LanguageFile());
                getBrowser().getSms().updateLanguage();
                options.updateLanguage();
                options.updateList();
                browser.updateList();
                repaint();
            } finally {
                songtickermod.releaseMessage();
                downloading = false;
            }
        }
    }

    /**
     * Turns download progress events into ticker messages for one file name.
     */
    class DownloadListener implements ActionListener {

        private String name;

        public DownloadListener(final String name) {
            this.name = name;
        }

        /**
         * Invoked when an action occurs.
         *
         * @param e Event
         */
        public void actionPerformed(ActionEvent e) {
            // The event ID carries the percentage. ID 42 for cover.jpg shows "Downloading
            // cover.jpg 42%...", and a negative ID shows no number.
            if (e.getID() >= 0) {
                songtickermod.setMessage(settings.getLanguage().getPhrase("Downloading") + " " + name + " " + e.getID() + "%...");
            } else {
                songtickermod.setMessage(settings.getLanguage().getPhrase("Downloading") + "...");
            }
        }
    }

    class FocusTimer implements Runnable {

        /**
         * Runs for as long as the process does, calling transferFocus once a second. Interrupts
         * are ignored.
         */
        public void run() {
            while (true) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
                transferFocus();
            }
        }
    }

    /**
     * Central key handler. Real key presses, lirc, the top bar and NetListener all feed it
     * KeyEvents, and it acts on the KeyBoardSetup codes according to viewmode, question and the
     * busy flags.
     */
    class keyListener implements KeyListener {

        /**
         * When true, transport, volume, action and question keys are ignored, and only navigation,
         * view switching and number keys act. Every instance created in this class passes false.
         */
        private boolean local;

        public keyListener(final boolean local) {
            this.local = local;
        }

        /**
         * Invoked when a key has been typed. This event occurs when a key press
         * is followed by a key release.
         *
         * @param e Event
         */
        public void keyTyped(KeyEvent e) {
        }

        /**
         * Invoked when a key has been pressed.
         *
         * @param e Event
         */
        public void keyPressed(KeyEvent e) {
            // Whenever disableScreenSaver reports true, the key is swallowed, unless it is a
            // transport or volume key, or ACTION while a video plays. Those keys still take
            // effect.
            if (smcwm.disableScreenSaver() && (e.getKeyCode() != KeyBoardSetup.KEY_BACKWARD) && (e.getKeyCode() != KeyBoardSetup.KEY_EXIT) && (e.getKeyCode() != KeyBoardSetup.KEY_FORWARD) && (e.getKeyCode() != KeyBoardSetup.KEY_MUTE) && (e.getKeyCode() != KeyBoardSetup.KEY_NEXT) && (e.getKeyCode() != KeyBoardSetup.KEY_PAUSE) && (e.getKeyCode() != KeyBoardSetup.KEY_PREV) && (e.getKeyCode() != KeyBoardSetup.KEY_STOP) && (e.getKeyCode() != KeyBoardSetup.KEY_VOL_UP) && (e.getKeyCode() != KeyBoardSetup.KEY_VOL_DOWN) && !(mc.getJMPlayer().isVideoPlaying() && e.getKeyCode() == KeyBoardSetup.KEY_ACTION)) {
                return;
            }


            // ACTION is ignored until the constructor has finished.
            if (e.getKeyCode() == KeyBoardSetup.KEY_ACTION && starting) {
                return;
            }
            // While a program or preset update runs, every key is dropped, including EXIT.
            if (updating || updatingpresets) {
                return;
            }

            // Transport and volume keys come first. Navigation keys fall through to the later
            // blocks.
            if (!local && e.getKeyCode() == KeyBoardSetup.KEY_STOP) {
                mc.stop();
            } else if (!local && (e.getKeyCode() == KeyBoardSetup.KEY_ACTION) && mc.getJMPlayer().isVideoPlaying()) {
                mc.getJMPlayer().showOSDTime(3000);
            } else if (!local && (e.getKeyCode() == KeyBoardSetup.KEY_MUTE)) {
                if (voluming) {
                    return;
                }
                // Mute runs on its own thread, and voluming blocks further volume keys until it
                // ends. In the options view, the mixer display is refreshed afterwards.
                new Thread(new Runnable() {

                    public void run() {
                        voluming = true;
                        try {
                            mc.toggleMute();
                            if (viewmode == VM_OPTIONS) {
                                options.updateMixer();
                            }
                        } catch (Exception e) {
                        }
                        voluming = false;
                    }
                }).start();

            } else if (!local && e.getKeyCode() == KeyBoardSetup.KEY_VOL_UP) {
                if (voluming) {
                    return;
                }
                // Below a volume of 10 the step is 2, otherwise 5. From 8 the volume goes to 10,
                // and from 10 to 15. The bar is then set from mc's reported volume, not from the
                // requested value.
                new Thread(new Runnable() {

                    public void run() {
                        voluming = true;
                        try {
                            int v = mc.getVolume();

                            if (v < 10) {
                                mc.changeVolume(VOLUME_STEP / 2);
                            } else {
                                mc.changeVolume(VOLUME_STEP);
                            }
                            volmod.setValue(mc.getVolume() / 100.0);
                            if (viewmode == VM_OPTIONS) {
                                options.updateMixer();
                            }

                        } catch (Exception e) {
                        }
                        voluming = false;
                    }
                }).start();
            } else if (!local && e.getKeyCode() == KeyBoardSetup.KEY_VOL_DOWN) {
                if (voluming) {
                    return;
                }
                // At a volume of 10 or less the step is -5 / 2, which is -2 in integer division.
                // Otherwise it is -5, so 12 goes to 7 and 10 goes to 8.
                new Thread(new Runnable() {

                    public void run() {
                        voluming = true;
                        try {
                            int v = mc.getVolume();

                            if (v <= 10) {
                                mc.changeVolume(-VOLUME_STEP / 2);
                            } else {
                                mc.changeVolume(-VOLUME_STEP);
                            }
                            volmod.setValue(mc.getVolume() / 100.0);
                            if (viewmode == VM_OPTIONS) {
                                options.updateMixer();
                            }

                        } catch (Exception e) {
                        }
                        voluming = false;
                    }
                }).start();


            } else if (!local && e.getKeyCode() == KeyBoardSetup.KEY_NEXT) {
                // The first NEXT press starts a SeekTimer. Further presses within each second set
                // seekPress to 0, which turns the pending track skip into repeated forward seeks.
                if (!seekTiming) {
                    seekTiming = true;
                    new Thread(new SeekTimer(true)).start();
                } else {
                    seekPress = 0;
                }

            } else if (!local && e.getKeyCode() == KeyBoardSetup.KEY_PREV) {
                if (!seekTiming) {
                    seekTiming = true;
                    new Thread(new SeekTimer(false)).start();
                } else {
                    seekPress = 1;
                }
            } else if (!local && e.getKeyCode() == KeyBoardSetup.KEY_FORWARD) {
                mc.getJMPlayer().seekForward();

            } else if (!local && e.getKeyCode() == KeyBoardSetup.KEY_BACKWARD) {
                mc.getJMPlayer().seekBackward();
            } else if (!local && e.getKeyCode() == KeyBoardSetup.KEY_PAUSE) {
                // PAUSE pauses while playing. Otherwise it resumes the active list at its playing
                // index, provided the playlist view is not empty and mc has at least one list.
                if (mc.isPlaying()) {
                    mc.pause();
                } else if (!(plv.isEmpty()) && mc.getListCount() > 0) {
                    mc.playPlayListEntry(mc.getActiveList().getPlayingIndex());
                }
            } else if (!local && e.getKeyCode() == KeyBoardSetup.KEY_EXIT) {
                close();
            }
            // While a video plays, keys ONE, TWO and THREE call switchAudio, switchSubs and
            // switchSubVisible, and ZERO calls gotoStart.
            if (e.getKeyCode() == KeyBoardSetup.KEY_ONE && (mc != null) && (mc.getJMPlayer() != null) && (mc.getJMPlayer().isVideoPlaying())) {
                mc.getJMPlayer().switchAudio();
            }

            if (e.getKeyCode() == KeyBoardSetup.KEY_TWO && (mc != null) && (mc.getJMPlayer() != null) && (mc.getJMPlayer().isVideoPlaying())) {
                mc.getJMPlayer().switchSubs();
            }

            if (e.getKeyCode() == KeyBoardSetup.KEY_THREE && (mc != null) && (mc.getJMPlayer() != null) && (mc.getJMPlayer().isVideoPlaying())) {
                mc.getJMPlayer().switchSubVisible();
            }

            if (e.getKeyCode() == KeyBoardSetup.KEY_ZERO && (mc != null) && (mc.getJMPlayer() != null) && (mc.getJMPlayer().isVideoPlaying())) {
                mc.getJMPlayer().gotoStart();
            } else if (e.getKeyCode() == KeyBoardSetup.KEY_SWITCH) {
                // From the browser with a non-empty playlist, or from the lyrics view, SWITCH
                // opens the playlist view with the playing entry selected. From any other mode
                // except video, it returns to the browser and refreshes its list.
                if ((viewmode == VM_BROWSER && !(plv.isEmpty())) || viewmode == VM_AUTO_LYRICS) {
                    plv.setSelectedEntryIndex(mc.getList(plv.getSelectedPlayListIndex()).getPlayingIndex());
                    setViewMode(VM_PL);
                } else if (viewmode != VM_VIDEO) {
                    setViewMode(VM_BROWSER);
                    browser.updateList();
                }

            } else if (e.getKeyCode() == KeyBoardSetup.KEY_OPTIONS) {
                // Entering options records the current mode, rescans skins and languages, and
                // rebuilds the list. When the options menu is on its mixer page, this work runs on
                // a separate thread that also refreshes the mixer.
                if (viewmode != VM_OPTIONS) {
                    if (options.getViewMode() == OptionsMenu.VM_MIXER) {
                        new Thread(new Runnable() {

                            public void run() {
                                oldviewMode = viewmode;
                                // viewmode is set before setViewMode runs. setViewMode still
                                // treats VM_OPTIONS like any other switch, but the value is
                                // already correct for code running concurrently.
                                viewmode = VM_OPTIONS;
                                options.findSkins();
                                options.findLanguages();
                                options.updateList();
                                options.updateMixer();
                                setViewMode(VM_OPTIONS);
                            }
                        }).start();
                    } else {
                        oldviewMode = viewmode;
                        viewmode = VM_OPTIONS;
                        options.findSkins();
                        options.findLanguages();
                        options.updateList();
                        setViewMode(VM_OPTIONS);
                    }
                } else if (viewmode != VM_VIDEO) {
                    // A second OPTIONS press restores the previous mode and, when nr exists, calls
                    // nr.sendList.
                    setViewMode(oldviewMode);
                    if (nr != null) {
                        nr.sendList();
                    }

                }
            }

            // An open question is answered here. ACTION confirms it, unless the listener is local
            // or a download is running, and the return below keeps that ACTION from also reaching
            // the browser. Any other key cancels the question and is then handled normally.
            if (question) {
                if (!local) {
                    if (!downloading && e.getKeyCode() == KeyBoardSetup.KEY_ACTION) {
                        if (questionmode == 0) {
                            songtickermod.setMessage(settings.getLanguage().getPhrase("Creating playlist..."));
                            createPlayList(browser.getSelectedFile());
                            songtickermod.releaseMessage();
                        } else if (questionmode == 1) {
                            songtickermod.setMessage(settings.getLanguage().getPhrase("Adding file(s) to playlist..."));
                            addToPlayList(browser.getSelectedFile());
                            songtickermod.releaseMessage();
                        } else if (questionmode == 2) {
                            try {
                                new File(Main.getProgrampath() + "playlists/" + browser.getSelectedEntry().getFilename() + ".smcpl").delete();
                                songtickermod.releaseMessage();
                                // Once the last saved playlist is deleted, browser.pressLeft is
                                // called, so the browser does not stay in an empty playlist
                                // folder.
                                if (new File(Main.getProgrampath() + "playlists/").listFiles(new FileFilter() {

                                    /**
                                     * Tests whether or not the specified abstract
                                     * pathname should be included in a pathname list.
                                     *
                                     * @param pathname The abstract pathname to be tested
                                     * @return <code>true</code> if and only if
                                     * <code>pathname</code> should be included
                                     */
                                    public boolean accept(File pathname) {
                                        return pathname.getPath().endsWith(".smcpl");
                                    }
                                }).length == 0) {
                                    browser.pressLeft();
                                }

                                new Thread(new DisplayMessageThread(settings.getLanguage().getPhrase("Removed playlist..."), 3000)).start();
                                browser.updateList();
                                browsemod.repaint();
                            } catch (Exception ex) {
                                System.out.println("Could not delete file " + Main.getProgrampath() + browser.getSelectedEntry().getFilename() + ".smcpl");
                                songtickermod.releaseMessage();
                            }

                        }
                        return;
                    }
                }

                // Reached for every key other than a confirming ACTION. It closes the question and
                // clears its ticker prompt.
                question = false;
                songtickermod.releaseMessage();

            }


            // Navigation, action, add, remove, queue and number keys are handled only while no
            // video plays.
            if (!mc.getJMPlayer().isVideoPlaying()) {
                if (e.getKeyCode() == KeyBoardSetup.KEY_LEFT) {
                    switch (viewmode) {
                        case VM_BROWSER:
                            browsemod.pressLeft();
                            break;
                        case VM_PL:
                            plmod.pressLeft();
                            break;
                        case VM_OPTIONS:
                            optmod.pressLeft();
                            break;
                        case VM_IMAGE:
                        case VM_IMAGE_FULLSCREEN:
                            imgmod.pressLeft();
                            break;
                        case VM_GAME:
                            gamemod.pressLeft();
                            break;
                        case VM_AUTO_LYRICS:
                            setViewMode(VM_BROWSER);
                            break;
                    }
                } else if (e.getKeyCode() == KeyBoardSetup.KEY_RIGHT) {
                    switch (viewmode) {
                        case VM_BROWSER:
                            browsemod.pressRight();
                            break;
                        case VM_PL:
                            plmod.pressRight();
                            break;
                        case VM_OPTIONS:
                            optmod.pressRight();
                            break;
                        case VM_IMAGE:
                        case VM_IMAGE_FULLSCREEN:
                            imgmod.pressRight();
                            break;
                        case VM_GAME:
                            gamemod.pressRight();
                            break;
                        case VM_AUTO_LYRICS:
                            alvmod.pressRight();
                            break;
                    }
                } else if (e.getKeyCode() == KeyBoardSetup.KEY_UP) {
                    switch (viewmode) {
                        case VM_BROWSER:
                            browsemod.pressUp();
                            break;
                        case VM_PL:
                            plmod.pressUp();
                            break;
                        case VM_OPTIONS:
                            optmod.pressUp();
                            break;
                        case VM_IMAGE:
                        case VM_IMAGE_FULLSCREEN:
                            imgmod.pressUp();
                            // After imgmod handles the key, the mode follows the image player's
                            // zoom: below 0.5 it is windowed VM_IMAGE, otherwise
                            // VM_IMAGE_FULLSCREEN. A zoom of 0.0, as set on entering VM_IMAGE,
                            // stays windowed.
                            if (imagePlayer.getZoom() < 0.5) {
                                setViewMode(VM_IMAGE);
                            } else {
                                setViewMode(VM_IMAGE_FULLSCREEN);
                            }
                            break;
                        case VM_GAME:
                            gamemod.pressUp();
                            break;
                        case VM_AUTO_LYRICS:
                            alvmod.pressUp();
                            break;
                    }
                } else if (e.getKeyCode() == KeyBoardSetup.KEY_DOWN) {
                    switch (viewmode) {
                        case VM_BROWSER:
                            browsemod.pressDown();
                            break;
                        case VM_PL:
                            plmod.pressDown();
                            break;
                        case VM_OPTIONS:
                            optmod.pressDown();
                            break;
                        case VM_IMAGE:
                        case VM_IMAGE_FULLSCREEN:
                            imgmod.pressDown();
                            if (imagePlayer.getZoom() < 0.5) {
                                setViewMode(VM_IMAGE);
                            } else {
                                setViewMode(VM_IMAGE_FULLSCREEN);
                            }
                            break;
                        case VM_GAME:
                            gamemod.pressDown();
                            break;
                        case VM_AUTO_LYRICS:
                            alvmod.pressDown();
                            break;
                    }
                } else if (e.getKeyCode() == KeyBoardSetup.KEY_PAGE_UP) {
                    switch (viewmode) {
                        case VM_BROWSER:
                            browsemod.pressPageUp();
                            break;
                        case VM_PL:
                            plmod.pressPageUp();
                            break;
                        case VM_OPTIONS:
                            optmod.pressPageUp();
                            break;
                        case VM_AUTO_LYRICS:
                            alvmod.pressPageUp();
                            break;
                    }
                } else if (e.getKeyCode() == KeyBoardSetup.KEY_PAGE_DOWN) {
                    switch (viewmode) {
                        case VM_BROWSER:
                            browsemod.pressPageDown();
                            break;
                        case VM_PL:
                            plmod.pressPageDown();
                            break;
                        case VM_OPTIONS:
                            optmod.pressPageDown();
                            break;
                        case VM_GAME:
                            // PAGE_DOWN in a game stops it, returns to the mode saved before the
                            // game, and resets the browser list to index 0.
                            gv.stop();
                            restoreOldViewMode();
                            browser.updateList(0);
                            alv.pressPgDown();
                            break;
                        case VM_AUTO_LYRICS:
                            alv.pressPgDown();
                            break;
                    }
                } else if (!local && !downloading && e.getKeyCode() == KeyBoardSetup.KEY_ACTION) {
                    switch (viewmode) {
                        case VM_BROWSER:
                            // Browser sub-views other than the file browser, file info and the
                            // stream search let the browser module handle Enter itself.
                            if (browser.getViewMode() != Browser.VM_BROWSER && browser.getViewMode() != Browser.VM_FILEINFO && browser.getViewMode() != Browser.VM_YOUTUBE) {
                                browsemod.pressEnter();
                                return;
                            }
                            if (browser.getViewMode() == Browser.VM_BROWSER && browser.getSelectedEntry().getID() == BrowserEntry.ID_NEWS_FEED) {
                                browsemod.pressEnter();
                                return;
                            }
                            if (browser.getViewMode() == Browser.VM_BROWSER && browser.getSelectedEntry().getID() == BrowserEntry.ID_AUTO_LYRICS) {
                                setViewMode(VM_AUTO_LYRICS);
                                repaint();
                                return;
                            }
                            if (browser.getSelectedFile() != null && browser.getSelectedFile().getF() != null) {
                                // A directory that PlayListFactory reports as huge opens a
                                // QUESTION_TIME-second confirmation (questionmode 0) instead of
                                // loading straight away.
                                if (PlayListFactory.isDirectoryHuge(browser.getSelectedFile())) {
                                    question = true;
                                    questionmode = 0;
                                    new Thread(new QuestionTimer(settings.getLanguage().getPhrase("Directory is huge. Sure to load it?"))).start();
                                } else {
                                    songtickermod.setMessage(settings.getLanguage().getPhrase("Creating playlist..."));
                                    createPlayList(browser.getSelectedFile());
                                    songtickermod.releaseMessage();
                                }
                            } else if (browser.getSelectedEntry().getID() == BrowserEntry.ID_PLAYLIST) {
                                songtickermod.setMessage(settings.getLanguage().getPhrase("Creating playlist..."));
                                // A saved playlist is loaded by its entry file name. Its images go
                                // to the image view under the same rule as in addToPlayList, and
                                // its media is played when there is any.
                                PlayList n = PlayListFactory.loadPlayList(browser.getSelectedEntry().getFilename());
                                if (n.getImagePlaylist().size() > 0 && (n.isEmpty() || covermod==null || !covermod.isVisible())) {
                                    imagePlayer.setImagePlayList(n.getImagePlaylist());
                                    setViewMode(VM_IMAGE);
                                }
                                if (!n.isEmpty()) {
                                    mc.playPlayList(n);
                                }
                                songtickermod.releaseMessage();
                            } else if (browser.getSelectedEntry().getID() == BrowserEntry.ID_RADIO_CHANNEL || browser.getSelectedEntry().getID() == BrowserEntry.ID_RADIO_FAVORITE || browser.getSelectedEntry().getID() == BrowserEntry.ID_RADIO_USER) {
                                // RadioChannel equality decides whether the channel is already a
                                // favorite. If it is, the stored favorite object is played. If
                                // not, cropFavorites(true) frees one slot before the channel is
                                // added.
                                RadioChannel rc = new RadioChannel(browser.getSelectedEntry());
                                int i = settings.getFavoriteChannels().indexOf(rc);
                                if (i < 0) {
                                    cropFavorites(true);
                                    settings.getFavoriteChannels().add(rc);
                                } else {
                                    rc = settings.getFavoriteChannels().get(i);
                                }
                                mc.playStream(rc);
                            } else if ((browser.getViewMode() == Browser.VM_YOUTUBE) && (browser.getSelectedEntry().getID() == BrowserEntry.ID_SEARCH_YOUTUBE)) {
                                if (browser.getSelectedClip() != null) {
                                    mc.playStream(browser.getSelectedClip());
                                }
                            } else if (browser.getViewMode() == Browser.VM_BROWSER && browser.getSelectedEntry().getID() == BrowserEntry.ID_GAME) {
                                // Each game is picked by a short code in the entry's URL. "pu"
                                // starts a puzzle only when the image player holds images. Any
                                // unknown code, including "pu" without images, resumes the current
                                // game instead.
                                if (browser.getSelectedEntry().getURL().compareTo("s") == 0) {
                                    gv.setGame(new SolitaireGame(settings, gv));
                                } else if (browser.getSelectedEntry().getURL().compareTo("pa") == 0) {
                                    gv.setGame(new PachisiGame(settings, gv));
                                } else if (imagePlayer != null && imagePlayer.getImagePlayList().size() > 0 && browser.getSelectedEntry().getURL().compareTo("pu") == 0) {
                                    gv.setGame(new PuzzleGame(settings, gv, imagePlayer.getImagePlayList()));
                                } else if (browser.getSelectedEntry().getURL().compareTo("p") == 0) {
                                    gv.setGame(new PyramidsGame(settings, gv));
                                } else if (browser.getSelectedEntry().getURL().compareTo("m") == 0) {
                                    gv.setGame(new MancalaGame(settings, gv));
                                } else if (browser.getSelectedEntry().getURL().compareTo("mc") == 0) {
                                    gv.setGame(new MonteCarloGame(settings, gv));
                                } else if (browser.getSelectedEntry().getURL().compareTo("ft") == 0) {
                                    gv.setGame(new FourtyThievesGame(settings, gv));
                                } else if (browser.getSelectedEntry().getURL().compareTo("lbl") == 0) {
                                    gv.setGame(new LaBelleLucieGame(settings, gv));
                                } else if (browser.getSelectedEntry().getURL().compareTo("t") == 0) {
                                    gv.setGame(new TetrisGame(settings, gv));
                                } else if (browser.getSelectedEntry().getURL().compareTo("ta") == 0) {
                                    gv.setGame(new TanksGame(settings, gv));
                                } else if (browser.getSelectedEntry().getURL().compareTo("sn") == 0) {
                                    gv.setGame(new SnakeGame(settings, gv));
                                } else {
                                    gv.resume();
                                }
                                setViewMode(VM_GAME);
                            }
                            break;
                        case VM_PL:
                            // In the playlist view, ACTION acts on the selected row type: play the
                            // entry, save the list, remove the list, show its images, or switch to
                            // video.
                            if (plv.getSelectedID() == PlayListViewer.ID_MEDIA) {
                                mc.setActivePl(plv.getSelectedPlayListIndex());
                                mc.playPlayListEntry(plv.getSelectedEntryIndex());
                                plmod.repaint();
                            } else if (plv.getSelectedID() == PlayListViewer.ID_SAVE) {
                                PlayList psa = mc.getList(plv.getSelectedPlayListIndex());
                                String name = findPlayListName(psa);
                                String sname = name;
                                // Picks a free file name by appending 1, 2 and so on. If "Album
                                // One.smcpl" exists, "Album One1" is tried next, then "Album
                                // One2", until no file of that name exists.
                                if (new File(Main.getProgrampath() + "playlists/" + name + ".smcpl").exists()) {
                                    int index = 1;
                                    sname = name + index;
                                    while (new File(Main.getProgrampath() + "playlists/" + sname + ".smcpl").exists()) {
                                        index++;
                                        sname = name + index;
                                    }
                                    name = sname;
                                }

                                try {
                                    // Each media entry, and then each image, becomes a root child
                                    // holding its full path, so the saved file lists media first
                                    // and images after.
                                    DataTree pl = new DataTree(new File(Main.getProgrampath() + "playlists/" + name + ".smcpl"), false);
                                    for (int x = 0; x < psa.size(); x++) {
                                        pl.addNode("|", psa.get(x).getFullName());
                                    }
                                    for (int x = 0; x < psa.getImagePlaylist().size(); x++) {
                                        pl.addNode("|", psa.getImagePlaylist().get(x).getFullName());
                                    }
                                    pl.save();
                                    new Thread(new DisplayMessageThread(settings.getLanguage().getPhrase("Saved playlist as") + " '" + name + "'...", 3000)).start();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else if (plv.getSelectedID() == PlayListViewer.ID_REMOVE) {
                                mc.removePlayList(plv.getSelectedPlayListIndex());
                            } else if (plv.getSelectedID() == PlayListViewer.ID_IMAGES) {
                                if (!plv.getPl().getImagePlaylist().isEmpty()) {
                                    imagePlayer.setImagePlayList(plv.getPl().getImagePlaylist());
                                    setViewMode(VM_IMAGE);
                                }
                            } else if (plv.getSelectedID() == PlayListViewer.ID_VIDEO) {
                                setViewMode(VM_VIDEO);
                            }
                            break;
                        case VM_OPTIONS:
                            optmod.pressEnter();
                            break;
                        case VM_IMAGE:
                        case VM_IMAGE_FULLSCREEN:
                            restoreOldViewMode();
                            repaint();
                            break;
                        case VM_GAME:
                            gamemod.pressEnter();
                            break;
                        case VM_AUTO_LYRICS:
                            alvmod.pressEnter();
                            break;
                    }

                } else if (e.getKeyCode() == KeyBoardSetup.KEY_ADD) {
                    switch (viewmode) {
                        case VM_BROWSER:
                            // ADD in the browser asks for confirmation on huge directories
                            // (questionmode 1). Otherwise it appends the selected files at once.
                            if (PlayListFactory.isDirectoryHuge(browser.getSelectedFile())) {
                                question = true;
                                questionmode = 1;
                                new Thread(new QuestionTimer(settings.getLanguage().getPhrase("Directory is huge. Sure to add it?"))).start();
                            } else {
                                songtickermod.setMessage(settings.getLanguage().getPhrase("Adding file(s) to playlist..."));
                                addToPlayList(browser.getSelectedFile());
                                songtickermod.releaseMessage();
                            }
                            break;
                    }

                } else if (e.getKeyCode() == KeyBoardSetup.KEY_REMOVE) {
                    if (viewmode == VM_PL) {
                        PlayList p = mc.getList(plv.getSelectedPlayListIndex());
                        // The index check keeps a selection on a row past the last entry, such as
                        // a control row, from removing anything.
                        if (plv.getSelectedEntryIndex() < p.size()) {
                            p.remove(plv.getSelectedEntryIndex());
                            plv.refreshEntries();
                            plmod.repaint();
                        }
                    } else if (viewmode == VM_BROWSER) {
                        if (browser.getSelectedEntry().getID() == BrowserEntry.ID_PLAYLIST) {
                            // Deleting a saved playlist always needs confirmation (questionmode
                            // 2). The actual deletion happens in the question block above.
                            question = true;
                            questionmode = 2;
                            new Thread(new QuestionTimer(settings.getLanguage().getPhrase("Sure to remove playlist?"))).start();

                        }
                    }
                } else if (e.getKeyCode() == KeyBoardSetup.KEY_QUEUE) {
                    if (viewmode == VM_PL) {
                        PlayList p = mc.getList(plv.getSelectedPlayListIndex());
                        // Queueing uses the same bounds check as removal.
                        if (plv.getSelectedEntryIndex() < p.size()) {
                            p.queue(plv.getSelectedEntryIndex());
                            plv.refreshEntries();
                            plmod.repaint();
                        }
                    }

                } else if (viewmode == VM_BROWSER) {
                    // In the browser, number keys go to the browser module as the digits 0 to 9.
                    if (e.getKeyCode() == KeyBoardSetup.KEY_ONE) {
                        browsemod.pressNumber(1);
                    } else if (e.getKeyCode() == KeyBoardSetup.KEY_TWO) {
                        browsemod.pressNumber(2);
                    } else if (e.getKeyCode() == KeyBoardSetup.KEY_THREE) {
                        browsemod.pressNumber(3);
                    } else if (e.getKeyCode() == KeyBoardSetup.KEY_FOUR) {
                        browsemod.pressNumber(4);
                    } else if (e.getKeyCode() == KeyBoardSetup.KEY_FIVE) {
                        browsemod.pressNumber(5);
                    } else if (e.getKeyCode() == KeyBoardSetup.KEY_SIX) {
                        browsemod.pressNumber(6);
                    } else if (e.getKeyCode() == KeyBoardSetup.KEY_SEVEN) {
                        browsemod.pressNumber(7);
                    } else if (e.getKeyCode() == KeyBoardSetup.KEY_EIGHT) {
                        browsemod.pressNumber(8);
                    } else if (e.getKeyCode() == KeyBoardSetup.KEY_NINE) {
                        browsemod.pressNumber(9);
                    } else if (e.getKeyCode() == KeyBoardSetup.KEY_ZERO) {
                        browsemod.pressNumber(0);
                    }
                } else if (viewmode == VM_GAME) {
                    if (e.getKeyCode() == KeyBoardSetup.KEY_ONE) {
                        gamemod.pressNumber(1);
                    } else if (e.getKeyCode() == KeyBoardSetup.KEY_TWO) {
                        gamemod.pressNumber(2);
                    } else if (e.getKeyCode() == KeyBoardSetup.KEY_THREE) {
                        gamemod.pressNumber(3);
                    } else if (e.getKeyCode() == KeyBoardSetup.KEY_FOUR) {
                        gamemod.pressNumber(4);
                    } else if (e.getKeyCode() == KeyBoardSetup.KEY_FIVE) {
                        gamemod.pressNumber(5);
                    } else if (e.getKeyCode() == KeyBoardSetup.KEY_SIX) {
                        gamemod.pressNumber(6);
                    } else if (e.getKeyCode() == KeyBoardSetup.KEY_SEVEN) {
                        gamemod.pressNumber(7);
                    } else if (e.getKeyCode() == KeyBoardSetup.KEY_EIGHT) {
                        gamemod.pressNumber(8);
                    } else if (e.getKeyCode() == KeyBoardSetup.KEY_NINE) {

                        gamemod.pressNumber(9);
                    } else if (e.getKeyCode() == KeyBoardSetup.KEY_ZERO) {

                        gamemod.pressNumber(0);
                    }
                }
            }
            // Every key that reaches this point is passed to nr.sendUpdate with its key code. Keys
            // that returned earlier are not.
            if (nr != null) {
                nr.sendUpdate(e.getKeyCode());
            }
        }

        /**
         * Invoked when a key has been released.
         *
         * @param e Event
         */
        public void keyReleased(KeyEvent e) {
        }
    }

    /**
     * Loads a saved playlist by name and applies the same image and media rules as the ACTION
     * handler for saved playlists. The ticker shows a message while it loads.
     */
    public void playPlaylist(String fn) {
        songtickermod.setMessage(settings.getLanguage().getPhrase("Creating playlist..."));
        PlayList n = PlayListFactory.loadPlayList(fn);
        if (n.getImagePlaylist().size() > 0 && (n.isEmpty() || covermod == null || !covermod.isVisible())) {
            imagePlayer.setImagePlayList(n.getImagePlaylist());
            setViewMode(VM_IMAGE);
        }
        if (!n.isEmpty()) {
            mc.playPlayList(n);
        }
        songtickermod.releaseMessage();
    }

    /**
     * Plays a radio channel the same way the browser's ACTION handler does. An existing favorite
     * is reused, and a new one is added after cropFavorites(true) has made room.
     */
    public void playRadioStream(RadioChannel rc) {
        int i = settings.getFavoriteChannels().indexOf(rc);
        if (i < 0) {
            cropFavorites(true);
            settings.getFavoriteChannels().add(rc);
        } else {
            rc = settings.getFavoriteChannels().get(i);
        }
        mc.playStream(rc);
    }

    public void setWaiting(final boolean w) {
        smcwm.setWaiting(w);
    }

    /**
     * Shows a question in the ticker for QUESTION_TIME seconds, then closes it.
     */
    class QuestionTimer implements Runnable {

        private String q;

        public QuestionTimer(final String q) {
            this.q = q;
        }

        /**
         * When an object implementing interface <code>Runnable</code> is used
         * to create a thread, starting the thread causes the object's
         * <code>run</code> method to be called in that separately executing
         * thread.
         *
         * @see Thread#run()
         */
        public void run() {
            songtickermod.setMessage(q);
            try {
                Thread.sleep(QUESTION_TIME * 1000);
            } catch (Exception e) {
            }
            // The prompt is released only if the ticker still shows this exact text, so a newer
            // message is not cleared. The question flag is cleared in every case.
            if (songtickermod.getMessage().compareTo(q) == 0) {
                songtickermod.releaseMessage();
            }
            question = false;
        }
    }

    /**
     * Shows a message in the ticker for a given number of milliseconds.
     */
    class DisplayMessageThread implements Runnable {

        private String msg;
        private int time;

        public DisplayMessageThread(final String msg, final int time) {
            this.msg = msg;
            this.time = time;
        }

        /**
         * When an object implementing interface <code>Runnable</code> is used
         * to create a thread, starting the thread causes the object's
         * <code>run</code> method to be called in that separately executing
         * thread.
         *
         * @see Thread#run()
         */
        public void run() {
            songtickermod.setMessage(msg);
            try {
                Thread.sleep(time);
            } catch (Exception e) {
            }
            // Released only if the ticker still shows this message, so a message posted later
            // stays up.
            if (songtickermod.getMessage().compareTo(msg) == 0) {
                songtickermod.releaseMessage();
            }
        }
    }

    /**
     * Decides after a one-second wait between a track skip and a seek. A single NEXT press skips
     * to the next track about one second later. If repeated presses keep arriving within each
     * second, it seeks forward once per second and never skips. PREV works the same way backwards.
     */
    class SeekTimer implements Runnable {

        private boolean direction;

        public SeekTimer(boolean direction) {
            this.direction = direction;
        }

        /**
         * When an object implementing interface <code>Runnable</code> is used
         * to create a thread, starting the thread causes the object's
         * <code>run</code> method to be called in that separately executing
         * thread.
         *
         * @see Thread#run()
         */
        public void run() {
            boolean up = true;
            boolean seeked = false;
            while (up) {
                // Cleared before each wait, so a press counts only for the second in which it
                // arrives.
                seekPress = -1;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
                if (direction) {
                    if (seekPress == 0) {
                        seeked = true;
                        mc.getJMPlayer().seekForward();
                    } else {
                        // No skip happens once any seek has been done, so releasing after seeking
                        // keeps the current track.
                        if (!seeked) {
                            mc.next();
                        }
                        up = false;
                    }
                }

                if (!direction) {
                    if (seekPress == 1) {
                        seeked = true;
                        mc.getJMPlayer().seekBackward();
                    } else {
                        if (!seeked) {
                            mc.prev();
                        }
                        up = false;
                    }
                }
            }
            // Cleared at the end, so the next NEXT or PREV press starts a new timer.
            seekTiming = false;
        }
    }

    /**
     * Polls checkForUpdates straight away and then every 3,600,000 ms, one hour, for as long as
     * the process runs.
     */
    class UpdateTimer implements Runnable {

        /**
         * When an object implementing interface <code>Runnable</code> is used
         * to create a thread, starting the thread causes the object's
         * <code>run</code> method to be called in that separately executing
         * thread.
         *
         * @see Thread#run()
         */
        public void run() {
            while (true) {
                boolean u = checkForUpdates();
                // The indicator is written only when its value changes. Nothing is written while
                // the update module does not exist.
                if (updmod != null && updmod.getValue() != u) {
                    updmod.setValue(u);
                }
                try {
                    Thread.sleep(1000 * 60 * 60);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Gives the browser access to frame state: image and game status, repaint, view modes and the
     * waiting indicator.
     */
    class Browserlistener implements BrowserListener {

        /**
         * Checks if images are loaded
         */
        public boolean areImagesLoaded() {
            // False while the image player is still null, which it is while SmcSettings is built
            // in the constructor.
            if (imagePlayer ==null) return false;
            return !imagePlayer.getImagePlayList().isEmpty();
        }

        /**
         * Checks if a game is loaded in GameViewer
         */
        public boolean isGameLoaded() {
            return gv.isGameLoaded();
        }

        /**
         * Repaints
         */
        public void repaint() {
            SmcFrame.this.repaint();
        }

        /**
         * Sets one of SmcFrames viewmodes
         */
        public void setMainViewMode(int v) {
            setViewMode(v);
        }

        /**
         * Method when the list changes
         */
        public void listUpdate() {
            if (nr != null) {
                nr.sendList();
            }
        }

        /**
         * Sets a subviewmode
         */
        public void setSubViewmode(int v) {
            setSubViewMode(v);
        }

        /**
         * Sets waiting status
         */
        public void setWaiting(boolean w) {
            smcwm.setWaiting(w);
        }
    }

    /**
     * Repaints the playlist module only while the playlist view is open and the event source is
     * part of the list currently selected there.
     */
    class PLRepaintListener implements ActionListener {

        /**
         * Invoked when an action occurs.
         *
         * @param e Event
         */
        public void actionPerformed(ActionEvent e) {
            if (viewmode == VM_PL && mc.getList(plv.getSelectedPlayListIndex()).contains(e.getSource())) {
                plmod.repaint();
            }
        }
    }

    /**
     * Derives a save name from a playlist's full file paths, and needs at least one entry. The
     * longest common prefix is kept while it is over 5 characters. A prefix with more than 7
     * characters after its last separator gives the text after that separator. Otherwise the
     * folder between the last two separators is used. Trailing characters outside plendChars are
     * then cut.
     */
    private static String findPlayListName(PlayList p) {
        String name = p.get(0).getFullName();
        for (int x = 1; x < p.size(); x++) {
            String n = p.get(x).getFullName();
            // Shortens the prefix one character at a time until the current entry starts with it.
            // It stops at 5 characters, so completely unrelated paths fall back to the first
            // entry's directory.
            while (!n.startsWith(name) && name.length() > 5) {
                name = name.substring(0, name.length() - 1);
            }
        }
        boolean dir = false;
        if (name.length() <= 5) {
            name = p.get(0).getFullName();
            dir = true;
        }
        // For "/music/Album One/01 Intro.mp3" and "/music/Album One/02 Song.mp3", the prefix is
        // "/music/Album One/0" (18 characters). lastsep is 16 and prelastsep is 6.
        int lastsep = 0;
        int prelastsep = 0;
        for (int x = 0; x < name.length(); x++) {
            if (name.charAt(x) == '/' || name.charAt(x) == '\\') {
                prelastsep = lastsep;
                lastsep = x;
            }
        }
        // In that example 16 < 18 - 7 is false, so the folder name "Album One" between positions 7
        // and 16 is chosen. Both slash and backslash count as separators.
        if (!dir && lastsep < name.length() - 7) {
            name = name.substring(lastsep + 1);
        } else {
            name = name.substring(prelastsep + 1, lastsep);
        }
        // Strips trailing spaces, dashes, dots and similar characters. "Best Of - " becomes "Best
        // Of".
        while (name.length() > 0 && plendChars.indexOf(name.charAt(name.length() - 1)) < 0) {
            name = name.substring(0, name.length() - 1);
        }
        return name;
    }

    /**
     * Turns GarriRa callbacks into synthetic KeyEvents fed to a non-local keyListener, so remote
     * commands pass through the same guards as real keys. It also answers list queries for the
     * current view.
     */
    class NetListener implements GarriRaListener {

        private keyListener kl;
        private File[] pl;
        private RadioChannel[] fv;

        public NetListener() {
            // One listener is reused for all commands. Its state lives in the outer frame, so it
            // behaves exactly like the frame's own key listener.
            kl = new keyListener(false);
        }

        public void play() {
            kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_PAUSE, ' '));
        }

        public void stop() {
            kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_STOP, ' '));
        }

        public void next() {
            kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_NEXT, ' '));
        }

        public void prev() {
            kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_PREV, ' '));
        }

        public void restartSMC() {
            restart();
        }

        public void playChannel(int x) {
            // fv is filled only by getChannels, so that must have been called first. The index
            // refers to the array as it was at that call.
            if (x < 0 || x >= fv.length) {
                return;
            }
            playRadioStream(fv[x]);
        }

        public void loadPlaylist(int x) {
            // pl comes from the last getPl call. The ".smcpl" suffix, 6 characters long, is cut
            // off, so "Party.smcpl" loads "Party".
            if (x < 0 || x >= pl.length) {
                return;
            }
            playPlaylist(pl[x].getName().substring(0, pl[x].getName().length() - 6));
        }

        public File[] getPl() {
            // Refreshes the cached array that loadPlaylist indexes into. getPlaylists returns the
            // list sorted by name.
            pl = getPlaylists();
            return pl;
        }

        public RadioChannel[] getChannels() {
            // Refreshes the cached array that playChannel indexes into.
            fv = browser.getFavoriteRadioChannels();
            return fv;
        }

        public void volumeUp() {
            kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_VOL_UP, ' '));
        }

        public void volumeDown() {
            kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_VOL_DOWN, ' '));
        }

        public void mute() {
            kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_MUTE, ' '));
        }

        public void pressNumber(int n) {
            switch (n) {
                case 0:
                    kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_ZERO, ' '));
                    break;
                case 1:
                    kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_ONE, ' '));
                    break;
                case 2:
                    kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_TWO, ' '));
                    break;
                case 3:
                    kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_THREE, ' '));
                    break;
                case 4:
                    kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_FOUR, ' '));
                    break;
                case 5:
                    kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_FIVE, ' '));
                    break;
                case 6:
                    kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_SIX, ' '));
                    break;
                case 7:
                    kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_SEVEN, ' '));
                    break;
                case 8:
                    kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_EIGHT, ' '));
                    break;
                case 9:
                    kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_NINE, ' '));
                    break;
            }
        }

        public void pressLeft() {
            kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_LEFT, ' '));
        }

        public void pressRight() {
            kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_RIGHT, ' '));
        }

        public void pressUp() {
            kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_UP, ' '));
        }

        public void pressDown() {
            kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_DOWN, ' '));
        }

        public void pressAction() {
            kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_ACTION, ' '));
        }

        public void pressPl() {
            kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_SWITCH, ' '));
        }

        public void pressOptions() {
            kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_OPTIONS, ' '));
        }

        public void pressPgUp() {
            kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_PAGE_UP, ' '));
        }

        public void pressPgDown() {
            kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_PAGE_DOWN, ' '));
        }

        public void pressSeekForward() {
            kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_FORWARD, ' '));
        }

        public void pressSeekBackward() {
            kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_BACKWARD, ' '));
        }

        public String[] getList() {
            // Only the browser, playlist and options views have lists. Every other mode yields an
            // empty array here, and 0 from getSelectedEntry.
            switch (viewmode) {
                case VM_BROWSER:
                    return browser.getStringList();
                case VM_PL:
                    return plv.getStringList();
                case VM_OPTIONS:
                    return options.getStringList();
            }
            return new String[0];
        }

        public int getSelectedEntry() {
            switch (viewmode) {
                case VM_BROWSER:
                    return browser.getSelectedListEntry();
                case VM_PL:
                    return plv.getSelectedEntry();
                case VM_OPTIONS:
                    return options.getSelectedEntry();
            }
            return 0;
        }

        public boolean isBrowserViewing() {
            return viewmode == VM_BROWSER;
        }

        public void pressQueue() {
            kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_QUEUE, ' '));
        }

        public void pressAdd() {
            kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_ADD, ' '));
        }
    }

    /**
     * Lets the user pick one optional module and creates it at a free spot from
     * smcwm.findFreePosition. Any existing module of that kind is removed from smcwm and extramods
     * first, so at most one of each exists. Cancelling the dialog returns null and changes
     * nothing.
     */
    public void addModule() {
        String s = (String) JOptionPane.showInputDialog(this, "Choose Module", "Add Module", JOptionPane.PLAIN_MESSAGE, null, new String[]{"Clock", "Calendar", "Moon phase", "Help", "Coverview", "Updateview", "Repeatview", "Randomview"}, "Clock");
        if (s == null) {
            return;
        }
        if (s.compareTo("Help") == 0) {
            if (helpmod != null) {
                smcwm.removeModule(helpmod);
                extramods.remove(helpmod);
            }


            // The help text is matched to the current view, as loadLayout does.
            helpmod = new HelpModule(smcwm.findFreePosition(), settings.getSkin(), smcwm);
            helpmod.setFont(new Font("", Font.PLAIN, settings.getFontsize()));

            if (viewmode == VM_BROWSER) {
                helpmod.setMode(HelpModule.MODE_BROWSER);
            } else if (viewmode == VM_PL) {
                helpmod.setMode(HelpModule.MODE_PL);
            } else if (viewmode == VM_IMAGE) {
                helpmod.setMode(HelpModule.MODE_IMAGE);
            } else if (viewmode == VM_OPTIONS) {
                helpmod.setMode(HelpModule.MODE_OPTIONS);
            } else if (viewmode == VM_AUTO_LYRICS) {
                helpmod.setMode(HelpModule.MODE_LYRICS);
            }
            smcwm.addModule(helpmod);
            extramods.add(helpmod);
        } if (s.compareTo("Clock") == 0) {
            if (clockmod != null) {
                smcwm.removeModule(clockmod);
                extramods.remove(clockmod);
            }


            clockmod = new ClockModule(settings.getSkin(), ClockModule.MODE_ANALOG, smcwm.findFreePosition(), smcwm);
            clockmod.setFont(new Font("", Font.PLAIN, settings.getFontsize()));
            smcwm.addModule(clockmod);
            extramods.add(clockmod);
        } else if (s.compareTo("Moon phase") == 0) {
            if (moonmod != null) {
                smcwm.removeModule(moonmod);
                extramods.remove(moonmod);
            }
            moonmod = new MoonModule(smcwm.findFreePosition(), settings.getSkin(), smcwm);
            smcwm.addModule(moonmod);
            extramods.add(moonmod);
        } else if (s.compareTo("Calendar") == 0) {
            if (calmod != null) {
                smcwm.removeModule(calmod);
                extramods.remove(calmod);
            }
            calmod = new CalendarModule(settings.getSkin(), smcwm.findFreePosition(), smcwm);
            calmod.setFont(new Font("", Font.PLAIN, settings.getFontsize()));
            smcwm.addModule(calmod);
            extramods.add(calmod);
        } else if (s.compareTo("Coverview") == 0) {
            if (covermod != null) {
                smcwm.removeModule(covermod);
                extramods.remove(covermod);
            }
            covermod = new ClipShowModule(settings.getSkin(), smcwm.findFreePosition(), smcwm);
            smcwm.addModule(covermod);
            extramods.add(covermod);
        } else if (s.compareTo("Repeatview") == 0) {
            if (repmod != null) {
                smcwm.removeModule(repmod);
                extramods.remove(repmod);
            }
            repmod = new BooleanModule(smcwm.findFreePosition(), settings.getSkin(), settings.getSkin().getReppic(), smcwm);
            repmod.setValue(SmcSettings.getRepeat());
            smcwm.addModule(repmod);
            extramods.add(repmod);
        } else if (s.compareTo("Randomview") == 0) {
            if (rndmod != null) {
                smcwm.removeModule(rndmod);
                extramods.remove(rndmod);
            }
            rndmod = new BooleanModule(smcwm.findFreePosition(), settings.getSkin(), settings.getSkin().getRndpic(), smcwm);
            rndmod.setValue(SmcSettings.getRandom());
            smcwm.addModule(rndmod);
            extramods.add(rndmod);
        } else if (s.compareTo("Updateview") == 0) {
            if (updmod != null) {
                smcwm.removeModule(updmod);
                extramods.remove(updmod);
            }
            updmod = new BooleanModule(smcwm.findFreePosition(), settings.getSkin(), settings.getSkin().getUpdpic(), smcwm);
            smcwm.addModule(updmod);
            extramods.add(updmod);
            // A new update indicator is filled with the result of checkForUpdates on a separate
            // thread, so the dialog closes without waiting for the network.
            new Thread() {

                public void run() {
                    updmod.setValue(checkForUpdates());
                }
            }.start();
        }

    }

    /**
     * Maps top-bar clicks to actions. Transport buttons and exit are sent as synthetic keys
     * through a fresh non-local keyListener.
     */
    class TopBarList implements TopBarListener {

        /**
         * Method to execute after a click
         * <p/>
         *
         * @param option
         */
        public void click(int option) {
            // Index 0 is Prev, 1 Play (sent as PAUSE, which toggles), 2 Stop, 3 Next, 4 Add
            // module, 5 lock toggle, 6 minimize and 7 Exit. These follow the labels passed to
            // TopBarModule in the constructor.
            if (option == 0) {
                new keyListener(false).keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_PREV, ' '));
            } else if (option == 1) {
                new keyListener(false).keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_PAUSE, ' '));
            } else if (option == 2) {
                new keyListener(false).keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_STOP, ' '));
            } else if (option == 3) {
                new keyListener(false).keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_NEXT, ' '));
            } else if (option == 4) {
                addModule();
            } else if (option == 5) {
                // The label at index 5 is rewritten to show the action the next click will take:
                // Lock while unlocked, Unlock while locked.
                smcwm.setLock(!smcwm.getLock());

                if (!smcwm.getLock()) {
                    topbar.setOptions(new String[]{"Prev", "Play", "Stop", "Next", "Add Mod", "Lock", "Minimze", "Exit"});
                } else {
                    topbar.setOptions(new String[]{"Prev", "Play", "Stop", "Next", "Add Mod", "Unlock", "Minimze", "Exit"});
                }
            } else if (option == 6) {
                setState(ICONIFIED);
            } else if (option == 7) {
                new keyListener(false).keyPressed(new KeyEvent(new JPanel(), 0, 0, 0, KeyBoardSetup.KEY_EXIT, ' '));

            }
        }

        /**
         * Method to execute after a select
         *
         * @param s
         */
        public void select(boolean s) {
            // When the bar loses selection while the window manager is locked, the pointer is
            // hidden with the same transparent cursor the constructor uses. In every other case
            // the default cursor comes back.
            if (!s && smcwm.getLock()) {
                int pixels[] = new int[16 * 16];
                Image image = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(16, 16, pixels, 0, 16));
                Cursor transparentCursor =
                        Toolkit.getDefaultToolkit().createCustomCursor(image, new Point(0, 0), "invisibleCursor");
                setCursor(transparentCursor);
            } else {
                setCursor(Cursor.getDefaultCursor());
            }
        }
    }

    /**
     * Applies a skin everywhere it is used. The boolean indicators get the skin's pictures when
     * they exist, then the window manager theme and the stored settings are updated.
     */
    public void setSkin(SmcSkin s) {
        if (updmod != null) {
            updmod.setActivePic(s.getUpdpic());
        }
        if (rndmod != null) {
            rndmod.setActivePic(s.getRndpic());
        }
        if (repmod != null) {
            repmod.setActivePic(s.getReppic());
        }
        smcwm.setTheme(s);
        settings.setSkin(s);
    }

    class RemList implements RemoveListener {

        /**
         * Called by smcwm when a module is removed. It drops the module from extramods so that
         * setViewMode no longer toggles it.
         */
        public void remove(Module m) {
            extramods.remove(m);
        }
    }
}
