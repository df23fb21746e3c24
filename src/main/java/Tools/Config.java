/*
 * Edits the program's settings in a Swing window and writes them back. main resolves the program
 * directory from the first argument or the working directory. It loads the settings tree from
 * ".smcsettings" and the user radio channels from "userchannels.smc" into static fields, then
 * builds a tabbed frame. The nested listener classes change those static lists in place, and each
 * change is followed by an update method that rebuilds the matching list model from its backing
 * list. SaveListener.save rotates backups, rewrites the genre, mixer, master and join subtrees
 * from the lists, and recreates the channel file. Every handler reads fields that main sets, so
 * main must finish building the UI before any handler can run.
 */
package Tools;

import BackEnd.MediaCenter.JMixer.JMixer;

import DataTree.ArrayTreeNode;
import DataTree.DataTree;
import DataTree.TreeNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;

/**
 * Holds all editor state in static fields so the nested listener classes can reach it without
 * holding references.
 */
public class Config {

    private static final String VERSION_STRING = "smc4config 4.009alpha";
    /**
     * Settings tree addressed by "|"-separated node paths; a setting is a node named after the key
     * whose child node holds the value.
     */
    public static DataTree DATABASE;
    /**
     * Channel tree whose root children are channel names, each with one child holding the URL;
     * save replaces it with a freshly created tree.
     */
    private static DataTree channelFile;
    /**
     * One field per KeyBoardSetup slot, with the field at index x showing the key of slot x, 32 in
     * all.
     */
    private static JTextField[] keyfields;
    /**
     * Index 0 is the mplayer path and index 1 the java path; save reads the text of these fields
     * rather than mplayerPath or javaPath.
     */
    private static JTextField[] pathfields;
    private static String mplayerPath;
    private static String javaPath;
    private static JList genreList;
    private static JList channelList;
    private static DefaultListModel genreListModel;
    private static DefaultListModel channelListModel;
    /**
     * Genres in display order; row i of genreList always shows entries.get(i), so selection
     * indices address this list directly.
     */
    private static ArrayList<Genre> entries;
    private static ArrayList<RadioChannel> userChannels;
    private static JFrame frame;
    private static JList imixer;
    private static JList amixer;
    private static DefaultListModel imixerListModel;
    private static DefaultListModel amixerListModel;
    private static JPanel mixerPanel;
    private static JPanel mixerMainPanel;
    private static JComboBox mixerChannelBox;
    private static JCheckBox mixerJoinBox;
    private static DefaultComboBoxModel mixerChannelModel;
    /**
     * Names of the chosen mixer controls in the user's order, saved as the children of the
     * "|mixer" node.
     */
    private static ArrayList<String> activeMixerControls;
    /**
     * Prefix joined directly to file names, so it needs a trailing separator; the default adds
     * "/", but an argument is used exactly as given.
     */
    private static String programpath;
    private static boolean mixerJoin;
    /**
     * Cached control names from JMixer; fetched again only when updateMixerControls is called with
     * reload true.
     */
    private static ArrayList<String> mixerChannels;

    public static void main(String[] args) {

        System.out.println(VERSION_STRING);
        System.out.println("---------------------");




        // A first argument overrides the working directory as the place to read and write
        // settings.
        if (args.length > 0) {
            programpath = args[0];
        } else {
            programpath = System.getProperty("user.dir") + "/";
        }

        // check file rights
        try {

            // Aborts unless the directory exists and is readable and writable; any exception from
            // these checks, such as a SecurityException, is treated the same way.
            if (!new File(programpath).exists() || !new File(programpath).canRead() || !new File(programpath).canWrite()) {
                System.out.println("Cannot RW access execution directory. Execute smc4config in the smc directory with sufficient rights");
                return;
            }
        } catch (Exception e) {
            System.out.println("Cannot RW access execution directory. Execute smc4config in the smc directory with sufficient rights");
            return;
        }

        System.out.println("Loading from file: '" + programpath + ".smcsettings'");
        DATABASE = new DataTree(new File(programpath + ".smcsettings"), false);


        KeyBoardSetup.loadKeyCodes();

        // Creates "|settings" first so the addNode calls below that look up "|settings" find a
        // parent.
        if (DATABASE.getNode("|settings") == null) {
            DATABASE.addNode(DATABASE.getNode("|"), "settings");
        }

        // When the key is missing, the default is written into the tree as a key node with a value
        // child, so a later save keeps it even if the field is never changed.
        if (DATABASE.getNode("|settings|mplayerpath") == null) {
            mplayerPath = "/usr/bin/mplayer";
            DATABASE.addNode(DATABASE.getNode("|settings"), "mplayerpath");
            DATABASE.addNode(DATABASE.getNode("|settings|mplayerpath"), mplayerPath);
            System.out.println("No 'mplayer-path' setting found. Using default /usr/bin/mplayer");
        } else {
            mplayerPath = DATABASE.getKey("|settings|mplayerpath");
        }

        if (DATABASE.getNode("|settings|javapath") == null) {
            javaPath = "/usr/bin/java";
            DATABASE.addNode(DATABASE.getNode("|settings"), "javapath");
            DATABASE.addNode(DATABASE.getNode("|settings|javapath"), javaPath);
            System.out.println("No 'java-path' setting found. Using default /usr/bin/java");
        } else {
            javaPath = DATABASE.getKey("|settings|javapath");
        }


        // Genres are stored flat under "|genres" as "<i>name" and "<i>path<j>" nodes, and reading
        // stops at the first index with no name. A lookup that throws is treated like a missing
        // key.
        entries = new ArrayList<Genre>();
        String gn = null;


        try {
            try {
                gn = DATABASE.getKey("|genres|0name");
            } catch (Exception e) {
                gn = null;
            }

            int index = 0;

            while (gn != null) {
                String gn2 = null;
                try {
                    // Tries a bare "<i>path" key first, then "<i>path0". After either one, the
                    // loop continues with path1, path2 and so on. Example: keys 0name, 0path0 and
                    // 0path1 give genre 0 the paths [p0, p1], and reading stops when 0path2 is
                    // missing.
                    gn2 = DATABASE.getKey("|genres|" + index + "path");
                } catch (Exception e) {
                    gn2 = null;
                }

                if (gn2 == null) {
                    try {
                        gn2 = DATABASE.getKey("|genres|" + index + "path0");
                    } catch (Exception e) {
                        gn2 = null;
                    }
                }

                ArrayList<String> paths = new ArrayList<String>();
                int index2 = 1;

                while (gn2 != null) {
                    paths.add(gn2);
                    try {
                        gn2 = DATABASE.getKey("|genres|" + index + "path" + index2);
                    } catch (Exception e) {
                        gn2 = null;
                    }
                    index2++;
                }
                entries.add(new Genre(paths, gn));
                index++;

                try {
                    gn = DATABASE.getKey("|genres|" + index + "name");
                } catch (Exception e) {
                    gn = null;
                }
            }
            // A settings file with no genres still yields one entry, Root at "/", so the list is
            // never empty after loading.
            if (entries.isEmpty()) {
                entries.add(new Genre("/", "Root"));
            }
            // index equals the number of genres read, since it is incremented once per genre.
            System.out.println("Loaded " + index + " Genre(s)...");
        } catch (Exception e) {
            System.out.println("Could not parse genres. Using root as standard");
            entries = new ArrayList<Genre>();
            entries.add(new Genre("/", "Root"));
        }

        try {
            activeMixerControls = new ArrayList<String>();

            // When "|mixer" is missing, getNode returns null, the call below throws, and the catch
            // leaves the active list empty.
            ArrayTreeNode<String> mnode = DATABASE.getNode("|mixer");

            for (int x = 0; x < mnode.getChildrenCount(); x++) {
                activeMixerControls.add(mnode.getChild(x).getElement());

            }

        } catch (Exception e) {
            activeMixerControls = new ArrayList<String>();
        }

        try {
            // Only the value "1" enables joining; a missing key, whether getKey throws or returns
            // null into compareTo, defaults to true.
            mixerJoin = DATABASE.getKey("|mixerjoin").compareTo("1") == 0;
        } catch (Exception e) {
            mixerJoin = true;
        }


        userChannels = new ArrayList<RadioChannel>();
        try {
            // RadioChannel takes the URL first, so the child value comes before the node name. If
            // a later node fails, the channels added so far stay in userChannels.
            channelFile = new DataTree(new File(programpath + "userchannels.smc"), false);
            for (int x = 0; x < channelFile.getRoot().getChildrenCount(); x++) {
                TreeNode<String> ch = channelFile.getRoot().getChild(x);
                userChannels.add(new RadioChannel(ch.getChild(0).getElement(), ch.getElement()));
            }

            System.out.println("loaded " + channelFile.getRoot().getChildrenCount() + " userChannel(s)");
        } catch (Exception e) {
            System.out.println("Could not load userChannels");
        }


        frame = new JFrame(VERSION_STRING);
        frame.setSize(600, 600);

        frame.setLayout(new BorderLayout());

        JTabbedPane pane = new JTabbedPane();
        JPanel pathTab = new JPanel();
        // Four rows: label, field, label, field.
        pathTab.setLayout(new GridLayout(4, 1));

        pathfields = new JTextField[2];
        pathTab.add(new JLabel("mplayer path:"));
        pathfields[0] = new JTextField(mplayerPath);
        // The field is read-only; Enter or a mouse click opens a file chooser through
        // PathListener, and index 0 selects the mplayer branch.
        pathfields[0].addActionListener(new PathListener(0));
        pathfields[0].addMouseListener(new PathListener(0));
        pathfields[0].setEditable(false);
        pathTab.add(pathfields[0]);
        pathTab.add(new JLabel("java path:"));
        pathfields[1] = new JTextField(javaPath);
        pathfields[1].addActionListener(new PathListener(1));
        pathfields[1].addMouseListener(new PathListener(1));
        pathfields[1].setEditable(false);
        pathTab.add(pathfields[1]);



        JPanel keyTab = new JPanel();
        keyTab.setLayout(new BorderLayout());
        keyTab.add(new JLabel("Click field and then press associated key"), BorderLayout.NORTH);

        JPanel keys = new JPanel();
        keys.setLayout(new GridLayout(1, 4));

        JPanel[] keycols = new JPanel[4];

        // Lays out 32 fields in four columns of eight. A new column panel is created whenever x is
        // a multiple of 8, and x / 8 picks the column; for example, x = 13 goes to column 1 as its
        // sixth row.
        keyfields = new JTextField[32];
        for (int x = 0; x < 32; x++) {
            if (x % 8 == 0) {
                keycols[x / 8] = new JPanel();
                keycols[x / 8].setLayout(new GridLayout(8, 1));
            }

            JPanel keyp = new JPanel();
            keyp.setLayout(new GridLayout(1, 2));
            keyp.add(new JLabel(KeyBoardSetup.keynames[x] + " = ", SwingConstants.RIGHT));

            // The field shows the key name of the slot's current code. Each field gets three
            // separate listener instances, and only the one registered as the KeyListener updates
            // its cached text.
            keyfields[x] = new JTextField(KeyEvent.getKeyText(KeyBoardSetup.getKey(x)));
            keyfields[x].addKeyListener(new KeyKeyListener(x));
            keyfields[x].addMouseListener(new KeyKeyListener(x));
            keyfields[x].addFocusListener(new KeyKeyListener(x));
            keyfields[x].setBackground(Color.WHITE);


            keyp.add(keyfields[x]);
            keycols[x / 8].add(keyp);
        }

        keys.add(keycols[0]);
        keys.add(keycols[1]);
        keys.add(keycols[2]);
        keys.add(keycols[3]);

        keyTab.add(keys, BorderLayout.CENTER);


        JPanel genreTab = new JPanel();
        genreTab.setLayout(new BorderLayout());
        genreTab.add(new JLabel("Manage your media folders here"), BorderLayout.NORTH);

        JPanel genreListPanel = new JPanel();
        genreListPanel.setLayout(new BorderLayout());

        genreListModel = new DefaultListModel();

        genreList = new JList(genreListModel);
        genreListPanel.add(new JScrollPane(genreList), BorderLayout.CENTER);

        JPanel genreButtons = new JPanel();
        genreButtons.setLayout(new GridLayout(1, 5));

        JButton button = new JButton("Add");
        // Action codes for GenreListener: 0 adds, 4 edits, 1 moves up, 2 moves down and 3 removes;
        // the button order differs from the code order.
        button.addActionListener(new GenreListener(0));
        genreButtons.add(button);

        button = new JButton("Edit");
        button.addActionListener(new GenreListener(4));
        genreButtons.add(button);

        button = new JButton("Move up");
        button.addActionListener(new GenreListener(1));
        genreButtons.add(button);

        button = new JButton("Move down");
        button.addActionListener(new GenreListener(2));
        genreButtons.add(button);

        button = new JButton("Remove");
        button.addActionListener(new GenreListener(3));
        genreButtons.add(button);

        genreTab.add(genreButtons, BorderLayout.SOUTH);

        genreTab.add(genreListPanel, BorderLayout.CENTER);

        JPanel mixerTab = new JPanel();
        mixerTab.setLayout(new BorderLayout());

        mixerPanel = new JPanel();
        mixerPanel.setLayout(new BorderLayout());

        JPanel mixerMainPanel = new JPanel();
        mixerMainPanel.setLayout(new GridLayout(1, 3));

        JPanel iMixerPanel = new JPanel();
        iMixerPanel.setLayout(new BorderLayout());
        iMixerPanel.add(new JLabel("Available mixer channels:"), BorderLayout.NORTH);
        imixerListModel = new DefaultListModel();
        imixer = new JList(imixerListModel);
        iMixerPanel.add(new JScrollPane(imixer), BorderLayout.CENTER);



        JPanel mixerButtons = new JPanel();
        JButton m1 = new JButton("<");
        // MixerListener code 0 removes the selected control from the chosen list ("<"), and code 1
        // adds the selected available control (">").
        m1.addActionListener(new MixerListener(0));

        JButton m2 = new JButton(">");
        m2.addActionListener(new MixerListener(1));

        mixerButtons.add(m1);
        mixerButtons.add(m2);


        JPanel aMixerPanel = new JPanel();
        aMixerPanel.setLayout(new BorderLayout());
        aMixerPanel.add(new JLabel("Selected mixer channels:"), BorderLayout.NORTH);
        amixerListModel = new DefaultListModel();
        amixer = new JList(amixerListModel);
        aMixerPanel.add(new JScrollPane(amixer), BorderLayout.CENTER);

        JPanel mixerMoveButtons = new JPanel();
        mixerMoveButtons.setLayout(new GridLayout(1, 2));
        JButton m3 = new JButton("Move up");
        m3.addActionListener(new MixerListener(2));
        JButton m4 = new JButton("Move down");
        m4.addActionListener(new MixerListener(3));
        mixerMoveButtons.add(m3);
        mixerMoveButtons.add(m4);

        aMixerPanel.add(mixerMoveButtons, BorderLayout.SOUTH);



        mixerMainPanel.add(iMixerPanel);
        mixerMainPanel.add(mixerButtons);
        mixerMainPanel.add(aMixerPanel);


        JPanel mixerBottomPanel = new JPanel();
        // The combo box holds every mixer channel; its selection is saved as the value of
        // "|master".
        mixerChannelModel = new DefaultComboBoxModel<String>();
        mixerChannelBox = new JComboBox<String>(mixerChannelModel);
        mixerBottomPanel.add(new JLabel("Select master channel:"));
        mixerBottomPanel.add(mixerChannelBox);

        mixerJoinBox = new JCheckBox("Join channels with same name", mixerJoin);
        // Toggling the join option fetches the channel names again by constructing a new JMixer
        // with the new flag, because reload is true.
        mixerJoinBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                mixerJoin = mixerJoinBox.isSelected();
                updateMixerControls(true);
            }
        });

        mixerPanel.add(mixerJoinBox, BorderLayout.NORTH);
        mixerPanel.add(mixerMainPanel, BorderLayout.CENTER);
        mixerPanel.add(mixerBottomPanel, BorderLayout.SOUTH);

        mixerTab.add(mixerPanel);




        JPanel radioTab = new JPanel();
        radioTab.setLayout(new BorderLayout());
        radioTab.add(new JLabel("You can add and remove your own radio channels here"), BorderLayout.NORTH);
        channelListModel = new DefaultListModel();
        channelList = new JList(channelListModel);
        radioTab.add(new JScrollPane(channelList), BorderLayout.CENTER);

        JPanel channelButtons = new JPanel();
        channelButtons.setLayout(new GridLayout(1, 2));
        JButton ca = new JButton("Add");
        // ChannelListener code 0 adds a channel and code 1 removes the selected one.
        ca.addActionListener(new ChannelListener(0));
        channelButtons.add(ca);
        JButton cr = new JButton("Remove");
        cr.addActionListener(new ChannelListener(1));
        channelButtons.add(cr);
        radioTab.add(channelButtons, BorderLayout.SOUTH);


        JPanel saveTab = new JPanel();
        JButton savebutton = new JButton("Save settings");
        savebutton.addActionListener(new SaveListener());
        saveTab.add(savebutton);

        pane.addTab("Paths", pathTab);
        pane.addTab("Controls", keyTab);
        pane.addTab("Media paths", genreTab);
        pane.addTab("Mixer", mixerTab);
        pane.addTab("Radio", radioTab);
        pane.addTab("Save", saveTab);


        frame.add(pane);
        // Fills the genre and channel lists before the frame is shown; the mixer lists are filled
        // last by updateMixerControls(true), which constructs a JMixer.
        updateGenreList();
        updateChannelList();

        frame.setVisible(true);

        // With DO_NOTHING_ON_CLOSE the window listener alone decides whether the program exits.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        frame.addWindowListener(
                new WindowAdapter() {

                    @Override
                    public void windowClosing(WindowEvent e) {

                        // The dialog returns YES, NO, CANCEL or CLOSED. A Yes whose save is
                        // refused is turned into CANCEL so the window stays open. No exits without
                        // saving, while Cancel or closing the dialog keeps editing.
                        int res = JOptionPane.showConfirmDialog(frame, "Save settings before exit?");
                        if (res == JOptionPane.YES_OPTION) {
                            if (!new SaveListener().save()) {
                                res = JOptionPane.CANCEL_OPTION;
                            }
                        }
                        if (res != JOptionPane.CANCEL_OPTION && res != JOptionPane.CLOSED_OPTION) {
                            System.exit(0);
                        } else {
                            frame.setVisible(true);
                        }
                    }
                });

        updateMixerControls(true);

    }

    /**
     * Rebuilds all three mixer models. The available list gets channels not in
     * activeMixerControls. The selected list gets active names that exist among the current
     * channels, in active order. The combo box gets every channel. Active names with no current
     * channel stay in activeMixerControls and are saved, but are not shown. Example: channels
     * [Master, PCM, Line] with active [PCM, Mic] give available [Master, Line], selected [PCM] and
     * all three in the combo box.
     */
    private static void updateMixerControls(boolean reload) {
        if (mixerChannels == null || reload) {
            mixerChannels = new JMixer(mixerJoin).getControlNames();
        }
        boolean ex;

        imixerListModel.clear();
        amixerListModel.clear();
        mixerChannelModel.removeAllElements();

        for (int x = 0; x < mixerChannels.size(); x++) {
            ex = true;
            for (int y = 0; y < activeMixerControls.size(); y++) {
                if (mixerChannels.get(x).compareTo(activeMixerControls.get(y)) == 0) {
                    ex = false;
                }
            }
            if (ex) {
                imixerListModel.addElement(mixerChannels.get(x));
            }
            mixerChannelModel.addElement(mixerChannels.get(x));
        }
        for (int x = 0; x < activeMixerControls.size(); x++) {
            ex = false;
            for (int y = 0; y < mixerChannels.size(); y++) {
                if (mixerChannels.get(y).compareTo(activeMixerControls.get(x)) == 0) {
                    ex = true;
                }
            }
            if (ex) {
                amixerListModel.addElement(activeMixerControls.get(x));
            }
        }




        // Selects the channel matching the stored master name, ignoring case, and the last match
        // wins. If reading the key fails, the channel named "master" is used instead. With no
        // match, the combo box keeps the first added item, which DefaultComboBoxModel selects
        // automatically.
        try {
            String master = DATABASE.getKey("|master");
            for (int x = 0; x < mixerChannels.size(); x++) {
                if (mixerChannels.get(x).compareToIgnoreCase(master) == 0) {
                    mixerChannelBox.setSelectedIndex(x);
                }
            }

        } catch (Exception e) {
            for (int x = 0; x < mixerChannels.size(); x++) {
                if (mixerChannels.get(x).compareToIgnoreCase("master") == 0) {
                    mixerChannelBox.setSelectedIndex(x);
                }
            }
        }



    }

    /**
     * Rebuilds the model so row i shows the name of entries.get(i).
     */
    private static void updateGenreList() {
        genreListModel.removeAllElements();
        for (int x = 0; x < entries.size(); x++) {
            genreListModel.addElement(entries.get(x).getName());
        }

        genreList.updateUI();
    }

    /**
     * Mirrors userChannels in its current order, so a row index is also an index into
     * userChannels.
     */
    private static void updateChannelList() {
        channelListModel.removeAllElements();
        for (int x = 0; x < userChannels.size(); x++) {
            channelListModel.addElement(userChannels.get(x).getName());
        }

        channelList.updateUI();
    }

    /**
     * Resets every field to white, then compares each pair x < y of slots and marks both red when
     * their key codes are equal. Returns true if any pair matched. Example: slots 3 and 10 sharing
     * a code turn both red and return true. This also clears any green highlight.
     */
    private static boolean findConflicts() {
        boolean conflict;
        boolean out = false;
        for (int x = 0; x < 32; x++) {
            keyfields[x].setBackground(Color.WHITE);
        }
        for (int x = 0; x < 32; x++) {
            conflict = false;
            for (int y = x + 1; y < 32; y++) {
                if (KeyBoardSetup.getKey(x) == KeyBoardSetup.getKey(y)) {
                    keyfields[y].setBackground(Color.RED);
                    conflict = true;
                }
            }
            if (conflict) {
                keyfields[x].setBackground(Color.RED);
                out = true;
            }
        }
        return out;
    }

    /**
     * Opens a file chooser for the path at index 0 (mplayer) or 1 (java). The filter lists
     * directories so the user can navigate, but shows only files named exactly "mplayer" or
     * "java", ignoring case. An approved choice updates both the static path and the visible
     * field.
     */
    static class PathListener implements ActionListener, MouseListener {

        private int index;

        public PathListener(int index) {
            this.index = index;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            JFileChooser fileChooser;
            int retval;
            switch (index) {
                case 0:

                    fileChooser = new JFileChooser();
                    fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                    fileChooser.setFileFilter(new FileFilter() {

                        @Override
                        public String getDescription() {
                            return "mplayer";
                        }

                        @Override
                        public boolean accept(File f) {
                            if (f.isDirectory()) {
                                return true;
                            } else {
                                return (f.getName().compareToIgnoreCase("mplayer") == 0);
                            }
                        }
                    });
                    retval = fileChooser.showOpenDialog(frame);

                    if (retval == JFileChooser.APPROVE_OPTION) {
                        mplayerPath = fileChooser.getSelectedFile().getPath();
                        pathfields[0].setText(mplayerPath);
                    }
                    break;
                case 1:

                    fileChooser = new JFileChooser();
                    fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                    fileChooser.setFileFilter(new FileFilter() {

                        @Override
                        public String getDescription() {
                            return "java";
                        }

                        @Override
                        public boolean accept(File f) {
                            if (f.isDirectory()) {
                                return true;
                            } else {
                                return (f.getName().compareToIgnoreCase("java") == 0);
                            }
                        }
                    });
                    retval = fileChooser.showOpenDialog(frame);

                    if (retval == JFileChooser.APPROVE_OPTION) {
                        javaPath = fileChooser.getSelectedFile().getPath();
                        pathfields[1].setText(javaPath);
                    }
                    break;
            }
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            // Delegates with a null event, which actionPerformed never reads.
            actionPerformed(null);
        }

        @Override
        public void mousePressed(MouseEvent e) {
        }

        @Override
        public void mouseReleased(MouseEvent e) {
        }

        @Override
        public void mouseEntered(MouseEvent e) {
        }

        @Override
        public void mouseExited(MouseEvent e) {
        }
    }

    /**
     * A named media folder group holding an ordered list of directory paths. The list passed to
     * the constructor or setPaths is stored as given, not copied.
     */
    static class Genre {

        private String name;
        private ArrayList<String> paths;

        public Genre(ArrayList<String> paths, String name) {
            this.name = name;
            this.paths = paths;
        }

        public Genre(String path, String name) {
            this.name = name;
            this.paths = new ArrayList<String>();
            paths.add(path);
        }

        public ArrayList<String> getPaths() {
            return paths;
        }

        public void setPaths(ArrayList<String> paths) {
            this.paths = paths;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Ignores the names and compares the paths position by position, over the length of this
         * genre's list only.
         */
        @Override
        public boolean equals(Object e) {
            if (!(e instanceof Genre)) {
                return false;
            } else {
                for (int x = 0; x < paths.size(); x++) {
                    if (((Genre) e).getPaths().get(x).compareTo(paths.get(x)) != 0) {
                        return false;
                    }
                }
            }
            return true;
        }
    }

    static class ChannelListener implements ActionListener {

        private int index;

        public ChannelListener(int x) {
            index = x;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            switch (index) {
                case 0:
                    // Cancelling or leaving either input empty stops before anything is added.
                    String name = JOptionPane.showInputDialog("Please enter name for channel");
                    if (name == null || name.isEmpty()) {
                        break;
                    }

                    String url = JOptionPane.showInputDialog("Please enter url of channel. Best check before using \"mplayer <url>\"");

                    if (url == null || url.isEmpty()) {
                        break;
                    }

                    userChannels.add(new RadioChannel(url, name));
                    // Keeps the list sorted by name, ignoring case, after every add; the rebuilt
                    // list model follows that order, so removal by row index stays aligned.
                    Collections.sort(userChannels, new RadioChannelComparator());
                    updateChannelList();
                    break;

                case 1:
                    if (channelList.getSelectedIndex() < 0) {
                        break;
                    }

                    userChannels.remove(channelList.getSelectedIndex());
                    updateChannelList();
                    break;
            }
        }
    }

    /**
     * Edits activeMixerControls from the mixer tab using the action code set at construction.
     */
    static class MixerListener implements ActionListener {

        private int index;

        public MixerListener(int index) {
            this.index = index;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            int i;
            String g;
            switch (index) {
                case 0:
                    //remove
                    if (amixer.getSelectedIndex() >= 0) {
                        // Removes the first entry equal to the selected name, then redraws from
                        // the cached channel names without querying JMixer.
                        activeMixerControls.remove((String) amixer.getSelectedValue());
                        updateMixerControls(false);
                    }
                    break;
                case 1:
                    //add
                    if (imixer.getSelectedIndex() >= 0) {
                        activeMixerControls.add((String) imixer.getSelectedValue());
                        updateMixerControls(false);
                    }
                    break;
                case 2:
                    // Moves the selected entry one place up by removing it and inserting it at i -
                    // 1, then reselects it. Example: i = 2 ends at index 1. The top entry (i = 0)
                    // or no selection (i = -1) does nothing.
                    i = amixer.getSelectedIndex();
                    if (i <= 0) {
                        break;
                    }
                    g = activeMixerControls.remove(i);
                    activeMixerControls.add(i - 1, g);

                    updateMixerControls(false);
                    amixer.setSelectedIndex(i - 1);
                    break;
                case 3:
                    i = amixer.getSelectedIndex();
                    if (i < 0) {
                        break;
                    }
                    // The last entry cannot move further down.
                    if (i >= activeMixerControls.size() - 1) {
                        break;
                    }
                    g = activeMixerControls.remove(i);
                    activeMixerControls.add(i + 1, g);

                    updateMixerControls(false);
                    amixer.setSelectedIndex(i + 1);
                    break;

            }
        }
    }

    /**
     * Edits the genre list using the action code set at construction.
     */
    static class GenreListener implements ActionListener {

        private int index;

        public GenreListener(int index) {
            this.index = index;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            int i;
            Genre g;
            switch (index) {
                case 0:

                    // The dialog itself appends the new genre to entries and refreshes the list
                    // when OK is accepted.
                    new GenreDialog(frame);
                    break;

                case 1:
                    i = genreList.getSelectedIndex();
                    if (i <= 0) {
                        break;
                    }
                    // Same move pattern as the mixer list: remove at i, insert at i - 1, then
                    // reselect the moved genre.
                    g = entries.remove(i);
                    entries.add(i - 1, g);
                    Config.updateGenreList();
                    Config.genreList.setSelectedIndex(i - 1);
                    break;
                case 2:
                    i = genreList.getSelectedIndex();
                    if (i < 0) {
                        break;
                    }
                    if (i >= entries.size() - 1) {
                        break;
                    }
                    g = entries.remove(i);
                    entries.add(i + 1, g);
                    Config.updateGenreList();
                    Config.genreList.setSelectedIndex(i + 1);
                    break;
                case 3:
                    if (genreList.getSelectedIndex() < 0) {
                        break;
                    }
                    entries.remove(genreList.getSelectedIndex());
                    updateGenreList();
                    break;

                case 4:
                    if (genreList.getSelectedIndex() >= 0) {
                        // Passes the existing Genre object, so the dialog changes it in place
                        // instead of adding a new entry.
                        new GenreDialog(frame, entries.get(genreList.getSelectedIndex()));
                    }
                    break;
            }
        }
    }

    static class SaveListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            save();
        }

        /**
         * Refuses to save while two key slots share a code. Otherwise it renames .smcsettingsback
         * to .smcsettingsback.old, then .smcsettings to .smcsettingsback. File.renameTo reports
         * failure by returning false, so the catch blocks only see exceptions such as a
         * SecurityException. It then writes keys and rewrites the subtrees before DATABASE.save().
         */
        public boolean save() {
            if (findConflicts()) {
                JOptionPane.showMessageDialog(frame, "Conflicts in keyboard layout found. Please correct those before saving.");
                return false;
            }

            try {
                new File(programpath + ".smcsettingsback").renameTo(new File(programpath + ".smcsettingsback.old"));
            } catch (Exception e) {
                System.out.println("Error creating secondary backup");
            }

            try {
                new File(programpath + ".smcsettings").renameTo(new File(programpath + ".smcsettingsback"));
            } catch (Exception e) {
                System.out.println("Error creating backup");
            }

            KeyBoardSetup.saveKeyCodes();

            // Paths come from the field text, which PathListener keeps in step with the chosen
            // files.
            DATABASE.setKey("|settings|mplayerpath", pathfields[0].getText());
            DATABASE.setKey("|settings|javapath", pathfields[1].getText());
            // A skin setting is only added when missing, so an existing value survives.
            if (DATABASE.getNode("|settings|skin") == null) {
                DATABASE.setKey("|settings|skin", "Default");
            }

            //Save media paths

            try {
                // The whole "|genres" subtree is dropped and rebuilt so that removed or reordered
                // genres leave no stale index keys; an exception from a missing node is ignored.
                DATABASE.removeNode(DATABASE.getNode("|genres"));
            } catch (Exception ex) {
            }

            DATABASE.addNode("|", "genres");

            // Writes the "<i>path<j>" form that the loader reads. Example: entries [Music with /a,
            // /b] produce 0name=Music, 0path0=/a and 0path1=/b.
            for (int x = 0; x < entries.size(); x++) {
                DATABASE.addNode("|genres", x + "name");
                DATABASE.addNode("|genres|" + x + "name", entries.get(x).getName());

                for (int y = 0; y < entries.get(x).getPaths().size(); y++) {
                    DATABASE.addNode("|genres", x + "path" + y);
                    DATABASE.addNode("|genres|" + x + "path" + y, entries.get(x).getPaths().get(y));
                }
            }

            try {
                DATABASE.removeNode(DATABASE.getNode("|mixer"));
            } catch (Exception ex) {
            }

            // Each active control name becomes a direct child of "|mixer", in list order, matching
            // how main reads them.
            DATABASE.addNode("|", "mixer");

            for (int x = 0; x < activeMixerControls.size(); x++) {
                DATABASE.addNode("|mixer", activeMixerControls.get(x));
            }

            try {
                DATABASE.removeNode(DATABASE.getNode("|master"));
            } catch (Exception ex) {
            }

            // The master node is always recreated, but it gets a value child only when the combo
            // box has a selection.
            DATABASE.addNode("|", "master");

            if (mixerChannelBox.getSelectedItem() != null) {
                DATABASE.addNode("|master", (String) mixerChannelBox.getSelectedItem());
            }


            try {
                DATABASE.removeNode(DATABASE.getNode("|mixerjoin"));
            } catch (Exception ex) {
            }

            DATABASE.addNode("|", "mixerjoin");

            // Encodes the join flag as "1" or "0"; the loader treats anything other than "1" as
            // false.
            String s = "1";

            if (!mixerJoin) {
                s = "0";
            }
            DATABASE.addNode("|mixerjoin", s);

            DATABASE.save();

            // The channel tree is built again from userChannels on every save, as a name node with
            // a URL child, the layout main reads.
            channelFile = new DataTree(new File(programpath + "userchannels.smc"), true);
            for (int x = 0; x < userChannels.size(); x++) {
                ArrayTreeNode<String> ch = channelFile.addNode(channelFile.getRoot(), userChannels.get(x).getName());
                channelFile.addNode(ch, userChannels.get(x).getUrl());
            }
            channelFile.save();

            // Returns true once both trees are saved; exceptions from the save calls propagate to
            // the caller.
            return true;
        }
    }

    /**
     * Captures a key for slot k. keyPressed stores the code in KeyBoardSetup, caches its display
     * name and rechecks conflicts. keyReleased then overwrites whatever text the keystroke typed
     * into the field with that cached name.
     */
    static class KeyKeyListener implements KeyListener, MouseListener, FocusListener {

        private int k;
        private String text;

        public KeyKeyListener(int k) {

            this.k = k;
            this.text = KeyEvent.getKeyText(KeyBoardSetup.getKey(k));
        }

        @Override
        public void keyTyped(KeyEvent e) {
        }

        @Override
        public void keyPressed(KeyEvent e) {
            KeyBoardSetup.setKey(k, e.getKeyCode());
            text = KeyEvent.getKeyText(KeyBoardSetup.getKey(k));
            findConflicts();
        }

        @Override
        public void keyReleased(KeyEvent e) {
            keyfields[k].setText(text);
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            // Recomputes conflicts first, which resets the colours, then marks this field green as
            // the one being edited.
            findConflicts();
            keyfields[k].setBackground(Color.GREEN);
        }

        @Override
        public void mousePressed(MouseEvent e) {
        }

        @Override
        public void mouseReleased(MouseEvent e) {
        }

        @Override
        public void mouseEntered(MouseEvent e) {
        }

        @Override
        public void mouseExited(MouseEvent e) {
        }

        @Override
        public void focusGained(FocusEvent e) {
            keyfields[k].setBackground(Color.GREEN);
        }

        @Override
        public void focusLost(FocusEvent e) {
            keyfields[k].setBackground(Color.WHITE);
        }
    }

    /**
     * A user radio channel; the constructor takes the URL before the name.
     */
    static class RadioChannel {

        private String url;
        private String name;

        public RadioChannel(String url, String name) {
            this.url = url;
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Orders channels by name, ignoring case, so "abc" sorts before "Bcd".
     */
    static class RadioChannelComparator implements Comparator<Config.RadioChannel> {

        @Override
        public int compare(RadioChannel o1, RadioChannel o2) {
            return o1.getName().compareToIgnoreCase(o2.getName());
        }
    }

    /**
     * A separate frame for creating or editing a genre, with a name field, up to ten path rows and
     * OK and Cancel buttons. Only the add constructor disables the main frame, and finishDialog
     * re-enables it in both cases. On OK, the dialog either updates the Genre it was given or
     * appends a new one to entries.
     */
    static class GenreDialog {

        private JFrame source;
        private Genre g;
        private String[] paths;
        private JFrame dialog;
        private JTextField[] pathfields;
        private JTextField name;
        /**
         * Number of path rows. A genre with more paths shows only the first ten, and OK keeps only
         * what the rows hold.
         */
        private static final int PATHS = 10;
        public static final int RETVAL_OK = 0;
        public static final int RETVAL_CANCEL = 1;
        /**
         * waitForDialog polls this flag until finishDialog clears it. finishDialog runs from Swing
         * listeners, so a caller blocking here must not be on the event dispatch thread.
         */
        private boolean threadlock = false;
        private int retval;
        private boolean edit;

        public GenreDialog(JFrame source) {
            this.source = source;
            // A blank genre with one empty path, so createDialog shows an empty name and empty
            // rows.
            this.g = new Genre("", "");
            this.source.setEnabled(false);
            this.edit = false;
            createDialog();
        }

        GenreDialog(JFrame source, Genre g) {
            this.source = source;
            this.g = g;
            this.edit = true;
            createDialog();
        }

        public void waitForDialog() {
            threadlock = true;

            // Busy-waits in 10 ms sleeps; interruptions are swallowed and the loop continues.
            while (threadlock) {
                try {
                    Thread.sleep(10);
                } catch (Exception e) {
                }
            }
        }

        public void finishDialog() {
            dialog.setVisible(false);
            source.setEnabled(true);
            threadlock = false;
        }

        public Genre getGenre() {
            return g;
        }

        public int getRetval() {
            return retval;
        }

        public void createDialog() {
            dialog = new JFrame("Create/Edit Genre");
            dialog.addWindowListener(new WindowAdapter() {

                @Override
                public void windowClosing(WindowEvent we) {
                    retval = RETVAL_CANCEL;
                    finishDialog();
                }
            });
            // Rows: the name panel, PATHS path panels, then the button panel.
            dialog.setLayout(new GridLayout(PATHS + 2, 1));
            JPanel[] pathpanels = new JPanel[PATHS];
            JButton[] browsebuttons = new JButton[PATHS];
            JButton[] removebuttons = new JButton[PATHS];
            paths = new String[PATHS];
            pathfields = new JTextField[PATHS];

            if (g.getName().isEmpty()) {
                name = new JTextField(20);
            } else {
                name = new JTextField(g.getName(), 20);
            }

            JPanel namePanel = new JPanel();
            namePanel.add(new JLabel("Name:"));
            namePanel.add(name);

            dialog.add(namePanel);

            for (int x = 0; x < PATHS; x++) {
                pathpanels[x] = new JPanel();

                // Rows beyond the genre's paths start blank. The paths array mirrors the initial
                // values and changes from Browse and Remove, but not text typed into a field.
                if (g.getPaths().size() > x) {
                    pathfields[x] = new JTextField(g.getPaths().get(x), 20);
                    paths[x] = g.getPaths().get(x);
                } else {
                    pathfields[x] = new JTextField("", 20);
                    paths[x] = "";
                }
                pathpanels[x].add(pathfields[x]);


                browsebuttons[x] = new JButton("Browse");
                browsebuttons[x].addActionListener(new BrowseListener(x, source));
                pathpanels[x].add(browsebuttons[x]);

                removebuttons[x] = new JButton("Remove");
                removebuttons[x].addActionListener(new RemoveListener(x));
                pathpanels[x].add(removebuttons[x]);


                dialog.add(pathpanels[x]);
            }

            JPanel buttonpanel = new JPanel();
            JButton okbutton = new JButton("OK");
            okbutton.addActionListener(new OKListener(source));
            buttonpanel.add(okbutton);

            JButton cancelbutton = new JButton("Cancel");
            cancelbutton.addActionListener(new CancelListener());
            buttonpanel.add(cancelbutton);

            dialog.add(buttonpanel);

            dialog.setSize(500, 600);
            dialog.setVisible(true);
        }

        /**
         * Validates in order: duplicate non-empty rows, at least one path, then a non-empty name.
         * It then collects the non-empty rows in order, dropping gaps; for example, rows "/a", ""
         * and "/b" give [/a, /b].
         */
        class OKListener implements ActionListener {

            private JFrame source;

            OKListener(JFrame source) {
                this.source = source;
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                ArrayList<String> dirs = new ArrayList<String>();
                for (int x = 0; x < PATHS; x++) {
                    for (int y = x + 1; y < PATHS; y++) {
                        // Duplicates are exact string matches, so "/a" and "/a/" both pass; the
                        // emptiness check on row x keeps blank rows from counting as duplicates.
                        if (!pathfields[x].getText().isEmpty() && pathfields[x].getText().compareTo(pathfields[y].getText()) == 0) {
                            JOptionPane.showMessageDialog(source, "Duplicate path \"" + pathfields[y].getText() + "\"");
                            return;
                        }
                    }
                }

                for (int x = 0; x < PATHS; x++) {
                    if (!pathfields[x].getText().isEmpty()) {
                        dirs.add(pathfields[x].getText());
                    }
                }
                if (dirs.size() < 1) {
                    JOptionPane.showMessageDialog(source, "No path(s) specified");
                    return;
                }
                if (name.getText().isEmpty()) {
                    JOptionPane.showMessageDialog(source, "No name specified");
                    return;
                }
                if (edit) {
                    // Edits the Genre already stored in entries, so refreshing the list shows the
                    // new name at the same position.
                    g.setName(name.getText());
                    g.setPaths(dirs);
                } else {
                    // A new genre is appended at the end of the list.
                    g = new Genre(dirs, name.getText());
                    entries.add(g);
                }
                updateGenreList();
                finishDialog();
            }
        }

        class CancelListener implements ActionListener {

            @Override
            public void actionPerformed(ActionEvent e) {
                retval = RETVAL_CANCEL;
                finishDialog();
            }
        }

        class RemoveListener implements ActionListener {

            private int x;

            RemoveListener(int x) {
                this.x = x;
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                // Clears both the array slot and the field, so the Browse duplicate check and OK
                // both ignore this row.
                paths[x] = "";
                pathfields[x].setText("");
            }
        }

        class BrowseListener implements ActionListener {

            private int x;
            private JFrame source;

            BrowseListener(int x, JFrame source) {
                this.x = x;
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                // Only directories can be chosen. The choice is rejected when it exactly matches a
                // non-empty entry in paths, which ignores any text typed into the fields by hand.
                JFileChooser fileChooser = new JFileChooser();
                fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                int retval = fileChooser.showOpenDialog(frame);
                if (retval == JFileChooser.APPROVE_OPTION) {
                    boolean newpath = true;
                    for (String p : paths) {
                        if (!p.isEmpty() && p.compareTo(fileChooser.getSelectedFile().getPath()) == 0) {
                            newpath = false;
                        }
                    }

                    if (newpath) {
                        paths[x] = fileChooser.getSelectedFile().getPath();
                        pathfields[x].setText(paths[x]);
                    } else {
                        JOptionPane.showMessageDialog(source, "Directory already in list!");
                    }
                }
            }
        }
    }
}
