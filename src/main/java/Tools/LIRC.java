/*
 * Lets the user bind remote-control buttons to SMC's command names and writes them to the .smclirc
 * file beside the program path given as the first argument. main loads the saved keys, builds a
 * window with the irw and delay fields plus one read-only code field per name, and starts irw
 * through RalviVo. Clicking a code field marks it as selected. The next line irw prints is then
 * written into it by LListener, which clears the selection. The static fields are shared by the
 * window's handlers and the listener. save writes the current field values back.
 */
package Tools;

import DataTree.DataTree;

import RalviVo.LircListener;
import RalviVo.RalviVo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * SMCLirc: writes the .smclirc file that SMC reads to use a remote control
 */
public class LIRC {

    private static final String VERSION_STRING = "SMCLirc 4.009alpha";
    /** the names SmcLirc understands */
    private static final String[] NAMES = {"up", "down", "left", "right", "pgup", "pgdown", "action", "volup",
        "voldown", "mute", "prev", "next", "pause", "stop", "switch", "options",
        "add", "queue", "remove", "1", "2", "3", "4", "5",
        "6", "7", "8", "9", "0", "forward", "backward", "exit"};
    private static JTextField[] codefields;
    private static JTextField irwfield;
    private static JTextField delayfield;
    private static int selected = -1;
    private static RalviVo ralvivo;
    private static String programpath;
    private static JFrame frame;

    public static void main(String[] args) {

        System.out.println(VERSION_STRING);
        System.out.println("---------------------");

        // A first argument is required; without one this throws before any window appears.
        programpath = args[0];
        DataTree smclirc = new DataTree(new File(programpath + ".smclirc"), false);

        frame = new JFrame(VERSION_STRING);
        frame.setSize(600, 400);
        frame.setLayout(new BorderLayout());

        JPanel pathPanel = new JPanel();
        // Two rows of three cells: label, text field and button for irw and for the delay.
        pathPanel.setLayout(new GridLayout(2, 3));
        pathPanel.add(new JLabel("irw path:"));
        irwfield = new JTextField(getKey(smclirc, "irwpath", "/usr/bin/irw"));
        pathPanel.add(irwfield);
        JButton connect = new JButton("Connect");
        connect.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                connect();
            }
        });
        pathPanel.add(connect);
        pathPanel.add(new JLabel("delay (ms):"));
        delayfield = new JTextField(getKey(smclirc, "delay", "250"));
        pathPanel.add(delayfield);
        JButton savebutton = new JButton("Save settings");
        savebutton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                save();
                JOptionPane.showMessageDialog(frame, "Saved " + programpath + ".smclirc");
            }
        });
        pathPanel.add(savebutton);
        frame.add(pathPanel, BorderLayout.NORTH);

        JPanel keyTab = new JPanel();
        keyTab.setLayout(new BorderLayout());
        keyTab.add(new JLabel("Click field and then press associated button on the remote"), BorderLayout.NORTH);
        JPanel keys = new JPanel();
        keys.setLayout(new GridLayout(1, 4));
        JPanel[] keycols = new JPanel[4];

        codefields = new JTextField[NAMES.length];
        // Four columns of eight fields each, so NAMES can hold at most 32 entries before keycols
        // runs out. A new column starts whenever x is a multiple of 8; x = 8 goes to keycols[1].
        for (int x = 0; x < NAMES.length; x++) {
            if (x % 8 == 0) {
                keycols[x / 8] = new JPanel();
                keycols[x / 8].setLayout(new GridLayout(8, 1));
                keys.add(keycols[x / 8]);
            }
            JPanel keyp = new JPanel();
            keyp.setLayout(new GridLayout(1, 2));
            keyp.add(new JLabel(NAMES[x] + " = ", SwingConstants.RIGHT));
            codefields[x] = new JTextField(getKey(smclirc, NAMES[x], ""));
            // Not editable, so a code only gets in through a remote press or the saved file.
            codefields[x].setEditable(false);
            codefields[x].setBackground(Color.WHITE);
            // A final copy of the index for the mouse listener to capture.
            final int k = x;
            codefields[x].addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent e) {
                    select(k);
                }
            });
            keyp.add(codefields[x]);
            keycols[x / 8].add(keyp);
        }
        keyTab.add(keys, BorderLayout.CENTER);
        frame.add(keyTab, BorderLayout.CENTER);

        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // the remote's reader ends with the window
        frame.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosed(WindowEvent e) {
                // ralvivo is null when irw was never started or failed to start.
                if (ralvivo != null) {
                    ralvivo.close();
                }
            }
        });
        frame.setVisible(true);
        // Connects at once with the loaded irw path, so codes can be read without pressing
        // Connect.
        connect();
    }

    /**
     * Any failure to read the key, such as a missing entry, falls back to def.
     */
    private static String getKey(DataTree smclirc, String name, String def) {
        try {
            return smclirc.getKey("|" + name);
        } catch (Exception e) {
            return def;
        }
    }

    private static void select(int k) {
        // Only one field is highlighted at a time, so the previous one goes back to white.
        if (selected >= 0) {
            codefields[selected].setBackground(Color.WHITE);
        }
        selected = k;
        codefields[k].setBackground(Color.GREEN);
    }

    private static void connect() {
        // Stops the old irw first so that only one reader feeds codes into the fields.
        if (ralvivo != null) {
            ralvivo.close();
        }
        try {
            ralvivo = new RalviVo(irwfield.getText(), new LListener());
            System.out.println("Reading remote through " + irwfield.getText());
        } catch (Exception e) {
            // Cleared so that later closes skip the failed reader.
            ralvivo = null;
            System.out.println("Could not start " + irwfield.getText());
        }
    }

    private static void save() {
        DataTree smclirc = new DataTree(new File(programpath + ".smclirc"), true);
        smclirc.addNode(smclirc.getRoot(), "irwpath");
        // irwpath and delay are always written, even when empty.
        smclirc.setKey("|irwpath", irwfield.getText());
        smclirc.addNode(smclirc.getRoot(), "delay");
        smclirc.setKey("|delay", delayfield.getText());
        for (int x = 0; x < NAMES.length; x++) {
            // Names without a code get no node at all, so an unassigned button is left out of the
            // file.
            if (codefields[x].getText().length() > 0) {
                smclirc.addNode(smclirc.getRoot(), NAMES[x]);
                smclirc.setKey("|" + NAMES[x], codefields[x].getText());
            }
        }
        smclirc.save();
    }

    static class LListener implements LircListener {

        public void receive(String s) {
            // Lines are ignored while no field is selected, and so are lines with no space, which
            // have no code field.
            if (selected < 0 || s.indexOf(' ') < 0) {
                return;
            }
            // first field of the irw line is the button's code
            codefields[selected].setText(s.substring(0, s.indexOf(' ')));
            codefields[selected].setBackground(Color.WHITE);
            // Clears the selection so that further presses don't overwrite the code just taken.
            selected = -1;
        }
    }
}
