/*
 * Provides a Swing remote control that sends dollar-prefixed text commands over a Connection to a
 * player at a given IP and port, and shows what the player sends back. Every button and key press
 * goes through a Listener holding an integer command code, which actionPerformed turns into one
 * command string; most codes are sent only while the connection reports connected. After a
 * successful connect, a Receiver thread reads incoming messages, acknowledges numbered ones, and
 * fills the list window, the screen viewer or the title label. A KeepAliveThread sends a heartbeat
 * every 1.5 seconds and drops the connection when nothing has arrived for a while. The inactivity
 * counter is shared between the two threads: Receiver resets it to zero on every message and
 * KeepAliveThread increments it on every tick.
 */
package GarriRa;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class GarriRaFrame extends JFrame {

  private static final String GARRIRA_VERSION = "SMC GarriRa 0.2Ialpha";

  /**
   * Bottom status label; Receiver replaces its text with whatever follows $T in a $T message.
   */
  private JLabel title;

  /**
   * Null until the first Connect press and kept after closing, so every send checks both null and
   * isConnected.
   */
  private Connection con;

  private int port;

  /**
   * Connect button; its text toggles between Connect and Disconnect, and command 0 opens or closes
   * the connection depending on the current state.
   */
  private JButton cb;

  private JButton sb;

  /**
   * Loop condition of KeepAliveThread: set true after connecting and false in closeConnection,
   * which ends the heartbeat loop on its next pass.
   */
  private boolean connected;

  /**
   * Current reader thread, null while disconnected.
   */
  private Receiver r;

  /**
   * Separate window listing favourites or playlists, made visible by Receiver when a $C or $P
   * message arrives.
   */
  private JFrame listFrame;

  private JList list;

  private DefaultListModel listModel;

  private ListViewer lv;

  /**
   * 0 after a favourites ($C) list and 1 after a playlist ($P) list; it decides whether the list
   * window's Play button sends $PLAYFAV or $PLAYPL, and stays 0 before any list arrives.
   */
  private int listmode;

  /**
   * Heartbeat ticks since the last received message; once it passes 2, about 4.5 seconds of
   * silence, KeepAliveThread closes the connection.
   */
  private int inactivity;

  private JFrame screenFrame;

  private String ip;

  /**
   * Lines passed to lv at construction; Receiver refills this list on $LU and then repaints lv.
   */
  private ArrayList<String> screen;

  /**
   * Builds the main window with two tabs of buttons, plus the hidden list and screen windows; no
   * connection is opened here, that waits for the Connect button.
   */
  public GarriRaFrame(String ip, int port) {
    super(GARRIRA_VERSION);
    this.ip = ip;
    this.port = port;

    setSize(400, 500);
    setLayout(new BorderLayout());

    // top panel
    JPanel top = new JPanel();
    // connect button
    cb = new JButton("Connect");
    // Each button gets a Listener with a fixed code for clicks and a separate Listener(-1) for
    // keys; -1 matches no case in actionPerformed, so such a listener acts only through
    // keyPressed, which overwrites its code.
    cb.addActionListener(new Listener(0));
    cb.addKeyListener(new Listener(-1));
    // screen button
    sb = new JButton("Show screen");
    sb.addActionListener(new Listener(34));
    // Enabled only after a connection succeeds; closeConnection disables it again.
    sb.setEnabled(false);
    // add buttons
    top.add(sb);
    top.add(cb);

    // create tabs
    JTabbedPane pane = new JTabbedPane();

    // main tab panel
    JPanel main = new JPanel();
    // Ten rows, one per button, filled in the order the buttons are added below.
    main.setLayout(new GridLayout(10, 1));
    // play button
    JButton plb = new JButton("Play");
    // previous button
    JButton prb = new JButton("Previous Track");
    // next button
    JButton neb = new JButton("Next Track");
    // stop button
    JButton stb = new JButton("Stop");
    // load playlist button
    JButton lpb = new JButton("Load Playlist");
    // play radio button
    JButton rab = new JButton("Play Radio");
    // volume up button
    JButton vub = new JButton("Volume up");
    // volume down button
    JButton vdb = new JButton("Volume down");
    // mute button
    JButton mub = new JButton("Mute");
    // restart button
    JButton reb = new JButton("Restart");
    // SMC stays shown until the first $T message replaces it.
    title = new JLabel("SMC");
    title.setHorizontalAlignment(JLabel.CENTER);

    plb.addActionListener(new Listener(1));
    prb.addActionListener(new Listener(3));
    neb.addActionListener(new Listener(4));
    stb.addActionListener(new Listener(5));
    lpb.addActionListener(new Listener(6));
    rab.addActionListener(new Listener(7));
    reb.addActionListener(new Listener(8));
    vub.addActionListener(new Listener(9));
    vdb.addActionListener(new Listener(10));
    mub.addActionListener(new Listener(11));

    plb.addKeyListener(new Listener(-1));
    prb.addKeyListener(new Listener(-1));
    neb.addKeyListener(new Listener(-1));
    stb.addKeyListener(new Listener(-1));
    lpb.addKeyListener(new Listener(-1));
    rab.addKeyListener(new Listener(-1));
    reb.addKeyListener(new Listener(-1));
    vub.addKeyListener(new Listener(-1));
    vdb.addKeyListener(new Listener(-1));
    mub.addKeyListener(new Listener(-1));

    main.add(plb);
    main.add(prb);
    main.add(neb);
    main.add(stb);
    main.add(lpb);
    main.add(rab);
    main.add(reb);
    main.add(vub);
    main.add(vdb);
    main.add(mub);

    add(top, BorderLayout.NORTH);
    pane.addTab("Compact", main);

    // secondary tab panel
    JPanel main2 = new JPanel();
    // Thirteen rows of three; the empty JLabels added below fill grid cells so the buttons land in
    // keypad-like positions, such as the digit 0 centred under 7 8 9.
    main2.setLayout(new GridLayout(13, 3));
    // restart button
    JButton reb2 = new JButton("Restart");
    reb2.addActionListener(new Listener(8));
    main2.add(new JLabel());
    main2.add(new JLabel());
    main2.add(reb2);
    // key buttons
    JButton b1 = new JButton("1");
    JButton b2 = new JButton("2abc");
    JButton b3 = new JButton("3def");
    JButton b4 = new JButton("4ghi");
    JButton b5 = new JButton("5jkl");
    JButton b6 = new JButton("6mno");
    JButton b7 = new JButton("7pqrs");
    JButton b8 = new JButton("8tuv");
    JButton b9 = new JButton("9wxyz");
    JButton b0 = new JButton("0_");
    // Digit buttons use codes 13 to 22, which actionPerformed turns into $#1 to $#9 and then $#0.
    b1.addActionListener(new Listener(13));
    b2.addActionListener(new Listener(14));
    b3.addActionListener(new Listener(15));
    b4.addActionListener(new Listener(16));
    b5.addActionListener(new Listener(17));
    b6.addActionListener(new Listener(18));
    b7.addActionListener(new Listener(19));
    b8.addActionListener(new Listener(20));
    b9.addActionListener(new Listener(21));
    b0.addActionListener(new Listener(22));
    b1.addKeyListener(new Listener(-1));
    b2.addKeyListener(new Listener(-1));
    b3.addKeyListener(new Listener(-1));
    b4.addKeyListener(new Listener(-1));
    b5.addKeyListener(new Listener(-1));
    b6.addKeyListener(new Listener(-1));
    b7.addKeyListener(new Listener(-1));
    b8.addKeyListener(new Listener(-1));
    b9.addKeyListener(new Listener(-1));
    b0.addKeyListener(new Listener(-1));
    main2.add(b1);
    main2.add(b2);
    main2.add(b3);
    main2.add(b4);
    main2.add(b5);
    main2.add(b6);
    main2.add(b7);
    main2.add(b8);
    main2.add(b9);
    main2.add(new JLabel());
    main2.add(b0);
    main2.add(new JLabel());

    JButton mub2 = new JButton("Mute");
    JButton vdb2 = new JButton("Vol-");
    JButton vub2 = new JButton("Vol+");
    vub2.addActionListener(new Listener(9));
    vub2.addKeyListener(new Listener(-1));
    vdb2.addActionListener(new Listener(10));
    vdb2.addKeyListener(new Listener(-1));
    mub2.addActionListener(new Listener(11));
    mub2.addKeyListener(new Listener(-1));
    main2.add(mub2);
    main2.add(vdb2);
    main2.add(vub2);

    JButton addb = new JButton("Add");
    addb.addActionListener(new Listener(35));
    addb.addKeyListener(new Listener(-1));
    main2.add(addb);
    main2.add(new JLabel());
    JButton qub = new JButton("Queue");
    qub.addActionListener(new Listener(36));
    qub.addKeyListener(new Listener(-1));
    main2.add(qub);
    JButton pupb = new JButton("PgUp");
    pupb.addActionListener(new Listener(30));
    pupb.addKeyListener(new Listener(-1));
    main2.add(pupb);
    JButton upb = new JButton("/\\");
    upb.addActionListener(new Listener(23));
    upb.addKeyListener(new Listener(-1));
    main2.add(upb);
    JButton pdob = new JButton("PgDown");
    pdob.addActionListener(new Listener(31));
    pdob.addKeyListener(new Listener(-1));
    main2.add(pdob);
    JButton leb = new JButton("<");
    leb.addActionListener(new Listener(24));
    leb.addKeyListener(new Listener(-1));
    main2.add(leb);
    JButton acb = new JButton("X");
    acb.addActionListener(new Listener(25));
    acb.addKeyListener(new Listener(-1));
    main2.add(acb);
    JButton rib = new JButton(">");
    rib.addActionListener(new Listener(26));
    rib.addKeyListener(new Listener(-1));
    main2.add(rib);
    main2.add(new JLabel());
    JButton dob = new JButton("\\/");
    dob.addActionListener(new Listener(27));
    dob.addKeyListener(new Listener(-1));
    main2.add(dob);
    main2.add(new JLabel());
    JButton sebb = new JButton("<<");
    sebb.addActionListener(new Listener(32));
    sebb.addKeyListener(new Listener(-1));
    main2.add(sebb);
    main2.add(new JLabel());
    JButton sefb = new JButton(">>");
    sefb.addActionListener(new Listener(33));
    sefb.addKeyListener(new Listener(-1));
    main2.add(sefb);
    JButton prb2 = new JButton("|<<");
    prb2.addActionListener(new Listener(3));
    prb2.addKeyListener(new Listener(-1));
    main2.add(prb2);
    JButton plb2 = new JButton("|>");
    plb2.addActionListener(new Listener(1));
    plb2.addKeyListener(new Listener(-1));
    main2.add(plb2);
    JButton neb2 = new JButton(">>|");
    neb2.addActionListener(new Listener(4));
    neb2.addKeyListener(new Listener(-1));
    main2.add(neb2);
    JButton plsb = new JButton("PL");
    plsb.addActionListener(new Listener(28));
    plsb.addKeyListener(new Listener(-1));
    main2.add(plsb);
    JButton stb2 = new JButton("STOP");
    stb2.addActionListener(new Listener(5));
    stb2.addKeyListener(new Listener(-1));
    main2.add(stb2);
    JButton opb = new JButton("OPT");
    opb.addActionListener(new Listener(29));
    opb.addKeyListener(new Listener(-1));
    main2.add(opb);

    // put tabs into mainframe
    pane.addTab("IR Style", main2);

    add(pane, BorderLayout.CENTER);
    add(title, BorderLayout.SOUTH);
    setVisible(true);
    // Closing the main window exits the JVM, which also ends the reader and heartbeat threads.
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

    // secondary frame for list
    listFrame = new JFrame("SMC GarriRa");
    listModel = new DefaultListModel();
    list = new JList(listModel);
    listFrame.setLayout(new BorderLayout());
    listFrame.add(new JScrollPane(list), BorderLayout.CENTER);
    JButton lb = new JButton("Play");
    // Command 12 plays the entry selected in this list.
    lb.addActionListener(new Listener(12));
    listFrame.add(lb, BorderLayout.SOUTH);
    listFrame.setSize(400, 500);
    inactivity = 0;

    // screen frame for list viewer
    screenFrame = new JFrame("SMC Screen");
    screen = new ArrayList<String>();
    // Built over the screen list, which Receiver refills on $LU messages.
    lv = new ListViewer("l", new int[0], new int[] { 0 }, false, false,
        screen);
    screenFrame.add(lv);
    screenFrame.setSize(400, 500);
    // Key listeners on the screen window, the viewer and the main frame let arrow, page, Enter and
    // numpad keys drive the remote while those components have focus.
    screenFrame.addKeyListener(new Listener(-1));
    lv.addKeyListener(new Listener(-1));
    lv.setEnabled(false);

    addKeyListener(new Listener(-1));
  }

  /**
   * Closes the Connection and returns the UI to its disconnected state; it is called from the
   * Disconnect button and from KeepAliveThread after silence. It dereferences con, so it runs only
   * once a connection has been created; clearing connected ends the heartbeat loop, and stopit
   * ends the Receiver loop at its next check.
   */
  public void closeConnection() {
    con.close();
    connected = false;
    if (r != null) {
      r.stopit();
    }
    r = null;
    listFrame.setVisible(false);
    cb.setText("Connect");
    sb.setEnabled(false);
    screenFrame.setVisible(false);
  }

  /**
   * Turns a button click or key press into one server command; the command field picks the case in
   * actionPerformed.
   */
  class Listener implements ActionListener, KeyListener {

    private int command;

    /**
     * Key throttle: while the last Waiter is still sleeping, further key presses on this listener
     * are dropped.
     */
    private Waiter waiter;

    public Listener(int command) {
      this.command = command;
      waiter = null;
    }

    /**
     * Thread that reports not done for 200 ms after it starts running, which sets a minimum gap
     * between key commands from one listener.
     */
    class Waiter extends Thread {
      private boolean done;

      public Waiter() {
        done = true;
      }

      public void run() {
        done = false;
        try {
          Thread.sleep(200);
        } catch (Exception e) {
        }
        done = true;
      }

      public boolean isDone() {
        return done;
      }
    }

    /**
     * Sends the command for this listener's code. The event argument is never read, which lets
     * keyPressed call this with null. Codes 0 and 34 act without a connection, while code 2 and
     * unknown codes such as -1 do nothing.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
      switch (command) {
      case 0:
        if (con == null || !con.isConnected()) {
          try {
            // Opens the Connection with the arguments shown, then polls every 50 ms until it
            // reports connected; an exception while connecting lands in the catch and shows the
            // error dialog.
            con = new Connection(ip, port, false, null, true);
            while (con != null && !con.isConnected()) {
              try {
                Thread.sleep(50);
              } catch (Exception ex) {
              }
            }
            connected = true;
            inactivity = 0;
            cb.setText("Disconnect");
            sb.setEnabled(true);
            // The reader and heartbeat threads start only after the UI shows the connected state,
            // and each new connect starts a fresh pair.
            r = new Receiver();
            r.start();
            new KeepAliveThread().start();
          } catch (Exception ex) {
            JOptionPane.showMessageDialog(new JPanel(),
                "Could not connect to " + ip + " at port " + port);
          }

        } else {
          closeConnection();
        }
        break;
      case 1:
        if (con != null && con.isConnected()) {
          con.send("$PLAY");
        }
        break;
      case 3:
        if (con != null && con.isConnected()) {
          con.send("$PREV");
        }
        break;
      case 4:
        if (con != null && con.isConnected()) {
          con.send("$NEXT");
        }
        break;
      case 5:
        if (con != null && con.isConnected()) {
          con.send("$STOP");
        }
        break;
      case 6:
        if (con != null && con.isConnected()) {
          con.send("$GETPL");
        }
        break;
      case 7:
        if (con != null && con.isConnected()) {
          con.send("$GETFAV");
        }
        break;
      case 8:
        if (con != null && con.isConnected()) {
          con.send("$RESTART");
        }
        break;
      case 9:
        if (con != null && con.isConnected()) {
          con.send("$VOLUP");
        }
        break;
      case 10:
        if (con != null && con.isConnected()) {
          con.send("$VOLDOWN");
        }
        break;
      case 11:
        if (con != null && con.isConnected()) {
          con.send("$MUTE");
        }
        break;
      case 12:
        // Entries look like an id, a dot and a name, and everything before the first dot is sent;
        // for example a selected entry 3.Rock sends $PLAYFAV3 in favourites mode or $PLAYPL3 in
        // playlist mode.
        if (con != null && con.isConnected() && list.getSelectedIndex() >= 0) {
          String s = (String) list.getSelectedValue();
          int i = s.indexOf('.');
          switch (listmode) {
          case 0:
            con.send("$PLAYFAV" + s.substring(0, i));
            break;
          case 1:
            con.send("$PLAYPL" + s.substring(0, i));
            break;
          default:
            break;
          }
        }
        break;
      case 13:
        if (con != null && con.isConnected()) {
          con.send("$#1");
        }
        break;
      case 14:
        if (con != null && con.isConnected()) {
          con.send("$#2");
        }
        break;
      case 15:
        if (con != null && con.isConnected()) {
          con.send("$#3");
        }
        break;
      case 16:
        if (con != null && con.isConnected()) {
          con.send("$#4");
        }
        break;
      case 17:
        if (con != null && con.isConnected()) {
          con.send("$#5");
        }
        break;
      case 18:
        if (con != null && con.isConnected()) {
          con.send("$#6");
        }
        break;
      case 19:
        if (con != null && con.isConnected()) {
          con.send("$#7");
        }
        break;
      case 20:
        if (con != null && con.isConnected()) {
          con.send("$#8");
        }
        break;
      case 21:
        if (con != null && con.isConnected()) {
          con.send("$#9");
        }
        break;
      case 22:
        if (con != null && con.isConnected()) {
          con.send("$#0");
        }
        break;
      case 23:
        if (con != null && con.isConnected()) {
          con.send("$UP");
        }
        break;
      case 24:
        if (con != null && con.isConnected()) {
          con.send("$LEFT");
        }
        break;
      case 25:
        if (con != null && con.isConnected()) {
          con.send("$ACTION");
        }
        break;
      case 26:
        if (con != null && con.isConnected()) {
          con.send("$RIGHT");
        }
        break;
      case 27:
        if (con != null && con.isConnected()) {
          con.send("$DOWN");
        }
        break;
      case 28:
        if (con != null && con.isConnected()) {
          con.send("$PL");
        }
        break;
      case 29:
        if (con != null && con.isConnected()) {
          con.send("$OPT");
        }
        break;
      case 30:
        if (con != null && con.isConnected()) {
          con.send("$PGUP");
        }
        break;
      case 31:
        if (con != null && con.isConnected()) {
          con.send("$PGDOWN");
        }
        break;
      case 32:
        if (con != null && con.isConnected()) {
          con.send("$SEEKBACK");
        }
        break;
      case 33:
        if (con != null && con.isConnected()) {
          con.send("$SEEKFOR");
        }
        break;
      case 34:
        // Only shows the screen window; its contents come from $LU and $LP messages.
        screenFrame.setVisible(true);
        break;
      case 35:
        if (con != null && con.isConnected()) {
          con.send("$AD");
        }
        break;
      case 36:
        if (con != null && con.isConnected()) {
          con.send("$QU");
        }
        break;
      }
    }

    /**
     * Maps Enter, arrow, page and numpad keys to the same codes as the IR Style buttons, reusing
     * actionPerformed by overwriting this listener's command. Other keys send nothing but still
     * start the 200 ms throttle, because the Waiter starts before the switch.
     */
    @Override
    public void keyPressed(KeyEvent e) {
      if (waiter == null || waiter.isDone()) {
        waiter = new Waiter();
        waiter.start();
      } else {
        return;
      }
      switch (e.getKeyCode()) {
      case KeyEvent.VK_ENTER:
        // Enter acts like the X button, sending $ACTION.
        command = 25;
        actionPerformed(null);
        break;
      case KeyEvent.VK_DOWN:
        command = 27;
        actionPerformed(null);
        break;
      case KeyEvent.VK_UP:
        command = 23;
        actionPerformed(null);
        break;
      case KeyEvent.VK_LEFT:
        command = 24;
        actionPerformed(null);
        break;
      case KeyEvent.VK_RIGHT:
        command = 26;
        actionPerformed(null);
        break;
      case KeyEvent.VK_PAGE_UP:
        command = 30;
        actionPerformed(null);
        break;
      case KeyEvent.VK_PAGE_DOWN:
        command = 31;
        actionPerformed(null);
        break;
      case KeyEvent.VK_NUMPAD1:
        command = 13;
        actionPerformed(null);
        break;
      case KeyEvent.VK_NUMPAD2:
        command = 14;
        actionPerformed(null);
        break;
      case KeyEvent.VK_NUMPAD3:
        command = 15;
        actionPerformed(null);
        break;
      case KeyEvent.VK_NUMPAD4:
        command = 16;
        actionPerformed(null);
        break;
      case KeyEvent.VK_NUMPAD5:
        command = 17;
        actionPerformed(null);
        break;
      case KeyEvent.VK_NUMPAD6:
        command = 18;
        actionPerformed(null);
        break;
      case KeyEvent.VK_NUMPAD7:
        command = 19;
        actionPerformed(null);
        break;
      case KeyEvent.VK_NUMPAD8:
        command = 20;
        actionPerformed(null);
        break;
      case KeyEvent.VK_NUMPAD9:
        command = 21;
        actionPerformed(null);
        break;
      case KeyEvent.VK_NUMPAD0:
        command = 22;
        actionPerformed(null);
        break;
      }
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

  }

  /**
   * Reads messages from con until the connection closes or stopit is called, and dispatches each
   * message on its prefix.
   */
  class Receiver extends Thread {

    private boolean running;

    public Receiver() {
      running = true;
    }

    @Override
    public void run() {
      while (con != null && con.isConnected() && running) {
        try {
          String s = con.receive();
          // Any incoming message counts as activity, which resets the heartbeat timeout.
          inactivity = 0;
          // A message may carry a numeric id before its first $: for 12$TSong the reply $$R$$12 is
          // sent and 12 is stripped, leaving $TSong. A non-numeric prefix is stripped without an
          // acknowledgement, and a prefix of 0 or -1 means there is no id.
          int prefix = s.indexOf("$");
          if (prefix > 0) {
            // acknowledge numbered message
            try {
              int id = Integer.parseInt(s.substring(0, prefix));
              con.send("$$R$$" + id);
            } catch (Exception e) {
            }
            s = s.substring(prefix);
          }
          if (s.startsWith("$C")) {
            // list of favourites
            listModel.clear();
            s = s.substring(2);
            // Fields are $-terminated, so $Ca$b$ yields a and b; any text after the last $ is
            // dropped.
            int x = s.indexOf('$');
            while (x >= 0) {
              listModel.addElement(s.substring(0, x));
              s = s.substring(x + 1);
              x = s.indexOf('$');
            }
            list.updateUI();
            listFrame.setVisible(true);
            listmode = 0;
          }
          // $LU replaces the viewer's lines, using the same $-terminated field format.
          if (s.startsWith("$LU")) {
            screen.clear();
            s = s.substring(3);
            int x = s.indexOf('$');
            while (x >= 0) {
              screen.add(s.substring(0, x));
              s = s.substring(x + 1);
              x = s.indexOf('$');
            }
            lv.repaint();
          }
          // $LP carries the index of the highlighted line; a malformed number is printed and
          // ignored.
          if (s.startsWith("$LP")) {
            try {
              int x = Integer.parseInt(s.substring(3));
              lv.setSelectedEntry(x);
              lv.repaint();
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
          // $P fills the same list window as $C but switches it to playlist mode. The other
          // prefixes are tested with separate ifs, and only a message that does not start with $P
          // is checked for $T, which sets the title text.
          if (s.startsWith("$P")) {
            // list of playlists
            listModel.clear();
            s = s.substring(2);
            int x = s.indexOf('$');
            while (x >= 0) {
              listModel.addElement(s.substring(0, x));
              s = s.substring(x + 1);
              x = s.indexOf('$');
            }
            list.updateUI();
            listFrame.setVisible(true);
            listmode = 1;
          } else if (s.startsWith("$T")) {
            title.setText(s.substring(2));
          }
          // Short pause between reads. Exceptions from receiving, parsing or sleeping are caught
          // here, and the loop then rechecks its condition.
          Thread.sleep(50);
        } catch (Exception e) {
        }
      }
    }

    /**
     * Only clears the flag; the loop sees it at its next condition check.
     */
    public void stopit() {
      running = false;
    }
  }

  /**
   * Every 1.5 seconds it counts an inactivity tick and sends $$ as a heartbeat. Three ticks with
   * no message received, about 4.5 seconds, close the connection.
   */
  class KeepAliveThread extends Thread {

    @Override
    public void run() {
      while (connected) {
        try {
          Thread.sleep(1500);
        } catch (Exception ex) {
        }
        inactivity++;
        // closeConnection also clears connected, so the loop ends at its next condition check.
        if (inactivity > 2) {
          closeConnection();
        }
        // Stops when the connection is gone, even if connected is still true.
        if (con == null || !con.isConnected()) {
          break;
        }
        con.send("$$");
      }
    }

  }

  /**
   * Takes the IP and port from the two arguments. Any exception from that first attempt, including
   * missing arguments or a non-numeric port, falls back to a dialog asking for IP:PORT.
   */
  public static void main(String[] args) {
    try {
      new GarriRaFrame(args[0], Integer.parseInt(args[1]));
    } catch (Exception e) {
      System.out.println("Error parsing parameters");
      System.out.println("Usage java -jar smcnr.jar <IP> <PORT>");
      // IP dialog
      String s = JOptionPane.showInputDialog(null, "Type IP:PORT",
          "127.0.0.1:9782");
      if (s == null || s.isEmpty())
        return;
      int x = s.indexOf(":");
      if (x <= 0)
        return;
      try {
        String ip = s.substring(0, x);
        int port = Integer.parseInt(s.substring(x + 1));
        new GarriRaFrame(ip, port);
      } catch (Exception ex) {
        return;
      }
    }
  }

}
