/*
 * Holds the player's keyboard bindings as mutable static key codes that start from KeyEvent
 * defaults, and moves them to and from the "keys" branch of the shared Config.DATABASE tree. Each
 * binding has an index from 0 to 31 that ties the label in keynames to the field read by getKey
 * and written by setKey, so a caller can walk the indices to show and rebind keys. saveKeyCodes
 * replaces the whole "keys" branch with the current values. loadKeyCodes reads each value back
 * and, when a value is missing or not a number, falls back to the default and writes that default
 * into the tree.
 */
package Tools;

import DataTree.ArrayTreeNode;

import java.awt.event.KeyEvent;

/**
 * Contains all the key-codes used by the player to control it
 */
public class KeyBoardSetup {

    // ### Define the keys used to control the player ###
    public static int KEY_ADD = KeyEvent.VK_A;
    /**
     * These fields are public and not final, so any class can read the current binding directly,
     * and setKey or loadKeyCodes can change it at run time. Each initializer is only the default
     * used until a load or a rebind. Values are KeyEvent virtual key codes; for example, KEY_PAUSE
     * starts as VK_B, which is 66.
     */
    public static int KEY_PAUSE = KeyEvent.VK_B;
    public static int KEY_VOL_DOWN = KeyEvent.VK_C;
    public static int KEY_FORWARD = KeyEvent.VK_D;
    public static int KEY_BACKWARD = KeyEvent.VK_E;
    public static int KEY_MUTE = KeyEvent.VK_M;
    public static int KEY_OPTIONS = KeyEvent.VK_O;
    public static int KEY_SWITCH = KeyEvent.VK_P;
    public static int KEY_QUEUE = KeyEvent.VK_Q;
    public static int KEY_REMOVE = KeyEvent.VK_R;
    public static int KEY_STOP = KeyEvent.VK_S;
    public static int KEY_VOL_UP = KeyEvent.VK_V;
    public static int KEY_NEXT = KeyEvent.VK_X;
    public static int KEY_PREV = KeyEvent.VK_Y;

    /**
     * Navigation keys default to the arrow, Enter, Escape and page keys rather than letters.
     */
    public static int KEY_UP = KeyEvent.VK_UP;
    public static int KEY_DOWN = KeyEvent.VK_DOWN;
    public static int KEY_LEFT = KeyEvent.VK_LEFT;
    public static int KEY_RIGHT = KeyEvent.VK_RIGHT;
    public static int KEY_ACTION = KeyEvent.VK_ENTER;
    public static int KEY_EXIT = KeyEvent.VK_ESCAPE;
    public static int KEY_PAGE_UP = KeyEvent.VK_PAGE_UP;
    public static int KEY_PAGE_DOWN = KeyEvent.VK_PAGE_DOWN;

    /**
     * Digit bindings default to the top-row number keys. KEY_ONE is declared first here, but in
     * keynames and in both switches "0" comes first at index 22, so the order of declaration says
     * nothing about index order.
     */
    public static int KEY_ONE = KeyEvent.VK_1;
    public static int KEY_TWO = KeyEvent.VK_2;
    public static int KEY_THREE = KeyEvent.VK_3;
    public static int KEY_FOUR = KeyEvent.VK_4;
    public static int KEY_FIVE = KeyEvent.VK_5;
    public static int KEY_SIX = KeyEvent.VK_6;
    public static int KEY_SEVEN = KeyEvent.VK_7;
    public static int KEY_EIGHT = KeyEvent.VK_8;
    public static int KEY_NINE = KeyEvent.VK_9;
    public static int KEY_ZERO = KeyEvent.VK_0;

    /**
     * Display labels indexed by binding number: position i names the field that getKey(i) returns
     * and setKey(i, v) writes. For example, index 9 is "Seek forward" and maps to KEY_FORWARD. The
     * array has 32 entries, indices 0 to 31, matching the cases in both switches, so adding a
     * binding means extending all three in the same order. The final modifier stops reassignment
     * of the array, not changes to its elements.
     */
    public final static String[] keynames = {
            "Left","Right","Up","Down",
            "Action","Add","Pause",
            "Volume up","Volume down","Seek forward","Seek backward","Mute",
            "Options","Switch","Queue","Remove","Stop",
            "Next","Previous","Exit",
            "Page up", "Page down",
            "0","1","2","3","4","5",
            "6","7","8","9"};

    /**
     * Rebinds the key at the given index by writing val into the matching static field. The change
     * stays in memory only until saveKeyCodes copies it into the database. For example, index 13
     * with KeyEvent.VK_Z sets KEY_SWITCH to that code.
     */
    public static void setKey(int index, int val){
        switch(index){
            case 0: KEY_LEFT = val; break;
            case 1: KEY_RIGHT = val; break;
            case 2: KEY_UP = val;break;
            case 3: KEY_DOWN = val; break;
            case 4: KEY_ACTION = val; break;
            case 5: KEY_ADD = val; break;
            case 6: KEY_PAUSE = val; break;
            case 7: KEY_VOL_UP = val; break;
            case 8:  KEY_VOL_DOWN = val; break;
            case 9:  KEY_FORWARD = val; break;
            case 10: KEY_BACKWARD = val; break;
            case 11: KEY_MUTE = val; break;
            case 12: KEY_OPTIONS = val; break;
            case 13: KEY_SWITCH = val; break;
            case 14: KEY_QUEUE = val; break;
            case 15: KEY_REMOVE = val; break;
            case 16: KEY_STOP = val; break;
            case 17: KEY_NEXT = val; break;
            case 18: KEY_PREV = val; break;
            case 19: KEY_EXIT = val; break;
            case 20: KEY_PAGE_UP = val; break;
            case 21: KEY_PAGE_DOWN = val; break;
            case 22: KEY_ZERO = val; break;
            case 23: KEY_ONE = val; break;
            case 24: KEY_TWO = val; break;
            case 25: KEY_THREE = val; break;
            case 26: KEY_FOUR = val; break;
            case 27: KEY_FIVE = val; break;
            case 28: KEY_SIX = val; break;
            case 29: KEY_SEVEN = val; break;
            case 30: KEY_EIGHT = val; break;
            case 31: KEY_NINE = val; break;
            // An index outside 0 to 31 matches no case and leaves every binding unchanged.
            default: break;
        }
    }

    /**
     * Returns the code bound to the given index, using the same index-to-field mapping as setKey
     * and keynames. So for any i from 0 to 31, getKey(i) after setKey(i, v) returns v.
     */
    public static int getKey(int index){
        switch(index){
            case 0: return KEY_LEFT;
            case 1: return KEY_RIGHT;
            case 2: return KEY_UP;
            case 3: return KEY_DOWN;
            case 4: return KEY_ACTION;
            case 5: return KEY_ADD;
            case 6: return KEY_PAUSE;
            case 7: return KEY_VOL_UP;
            case 8: return KEY_VOL_DOWN;
            case 9: return KEY_FORWARD;
            case 10: return KEY_BACKWARD;
            case 11: return KEY_MUTE;
            case 12: return KEY_OPTIONS;
            case 13: return KEY_SWITCH;
            case 14: return KEY_QUEUE;
            case 15: return KEY_REMOVE;
            case 16: return KEY_STOP;
            case 17: return KEY_NEXT;
            case 18: return KEY_PREV;
            case 19: return KEY_EXIT;
            case 20: return KEY_PAGE_UP;
            case 21: return KEY_PAGE_DOWN;
            case 22: return KEY_ZERO;
            case 23: return KEY_ONE;
            case 24: return KEY_TWO;
            case 25: return KEY_THREE;
            case 26: return KEY_FOUR;
            case 27: return KEY_FIVE;
            case 28: return KEY_SIX;
            case 29: return KEY_SEVEN;
            case 30: return KEY_EIGHT;
            case 31: return KEY_NINE;
            // An out-of-range index such as 32 or -1 does not fail; it returns the current
            // KEY_NINE binding, the same as index 31.
            default: return KEY_NINE;
        }
    }

    /**
     * Rebuilds the "keys" branch from scratch: the old branch is removed, a fresh "keys" node is
     * added under the root, and each binding becomes a child node named after the action, whose
     * single child holds the code as decimal text. With KEY_ADD at 65 the tree gets keys, then
     * add, then "65". The names used here must match the paths loadKeyCodes reads, such as
     * "|keys|volup", or a saved binding will not be found on load.
     */
    public static void saveKeyCodes(){
        try {
            // Paths are written with '|' separating levels from the root. Any exception from the
            // lookup or the removal is ignored, so it does not stop the rebuild that follows.
            Config.DATABASE.removeNode(Config.DATABASE.getNode("|keys"));
        } catch (Exception e){}

        // Removing first means that, when the removal succeeds, the previous values are not kept
        // beside the new ones under the root.
        ArrayTreeNode<String> keyNode = Config.DATABASE.addNode(Config.DATABASE.getRoot(), "keys");

        // kn is reused for each action: addNode returns the created name node, and the value node
        // is then added beneath it.
        ArrayTreeNode<String>  kn = Config.DATABASE.addNode(keyNode, "add");
        // Concatenating with "" turns the int into its decimal text, so 65 becomes "65", which
        // Integer.parseInt in loadKeyCodes turns back into the same int.
        Config.DATABASE.addNode(kn, KEY_ADD + "");

        kn = Config.DATABASE.addNode(keyNode, "pause");
        Config.DATABASE.addNode(kn, KEY_PAUSE+ "");

        kn = Config.DATABASE.addNode(keyNode, "voldown");
        Config.DATABASE.addNode(kn, KEY_VOL_DOWN+ "");

        kn = Config.DATABASE.addNode(keyNode, "forward");
        Config.DATABASE.addNode(kn, KEY_FORWARD+ "");

        kn = Config.DATABASE.addNode(keyNode, "backward");
        Config.DATABASE.addNode(kn, KEY_BACKWARD+ "");

        kn = Config.DATABASE.addNode(keyNode, "mute");
        Config.DATABASE.addNode(kn, KEY_MUTE+ "");

        kn = Config.DATABASE.addNode(keyNode, "options");
        Config.DATABASE.addNode(kn, KEY_OPTIONS+ "");

        kn = Config.DATABASE.addNode(keyNode, "switch");
        Config.DATABASE.addNode(kn, KEY_SWITCH+ "");

        kn = Config.DATABASE.addNode(keyNode, "queue");
        Config.DATABASE.addNode(kn, KEY_QUEUE+ "");

        kn = Config.DATABASE.addNode(keyNode, "remove");
        Config.DATABASE.addNode(kn, KEY_REMOVE+ "");

        kn = Config.DATABASE.addNode(keyNode, "stop");
        Config.DATABASE.addNode(kn, KEY_STOP+ "");

        kn = Config.DATABASE.addNode(keyNode, "volup");
        Config.DATABASE.addNode(kn, KEY_VOL_UP+ "");

        kn = Config.DATABASE.addNode(keyNode, "next");
        Config.DATABASE.addNode(kn, KEY_NEXT+ "");

        kn = Config.DATABASE.addNode(keyNode, "prev");
        Config.DATABASE.addNode(kn, KEY_PREV+ "");

        // The navigation and digit keys follow the letter keys. The order of children here differs
        // from the index order of keynames, which does not matter because loading looks each one
        // up by name.
        kn = Config.DATABASE.addNode(keyNode, "up");
        Config.DATABASE.addNode(kn, KEY_UP+ "");

        kn = Config.DATABASE.addNode(keyNode, "down");
        Config.DATABASE.addNode(kn, KEY_DOWN+ "");

        kn = Config.DATABASE.addNode(keyNode, "left");
        Config.DATABASE.addNode(kn, KEY_LEFT+ "");

        kn = Config.DATABASE.addNode(keyNode, "right");
        Config.DATABASE.addNode(kn, KEY_RIGHT+ "");

        kn = Config.DATABASE.addNode(keyNode, "action");
        Config.DATABASE.addNode(kn, KEY_ACTION+ "");

        kn = Config.DATABASE.addNode(keyNode, "exit");
        Config.DATABASE.addNode(kn, KEY_EXIT+ "");

        kn = Config.DATABASE.addNode(keyNode, "pagedown");
        Config.DATABASE.addNode(kn, KEY_PAGE_DOWN + "");

        kn = Config.DATABASE.addNode(keyNode, "pageup");
        Config.DATABASE.addNode(kn, KEY_PAGE_UP+ "");

        // Digit actions are named by the digit itself, so their paths are "|keys|0" through
        // "|keys|9".
        kn = Config.DATABASE.addNode(keyNode, "0");
        Config.DATABASE.addNode(kn, KEY_ZERO+ "");

        kn = Config.DATABASE.addNode(keyNode, "1");
        Config.DATABASE.addNode(kn, KEY_ONE+ "");

        kn = Config.DATABASE.addNode(keyNode, "2");
        Config.DATABASE.addNode(kn, KEY_TWO+ "");

        kn = Config.DATABASE.addNode(keyNode, "3");
        Config.DATABASE.addNode(kn, KEY_THREE+ "");

        kn = Config.DATABASE.addNode(keyNode, "4");
        Config.DATABASE.addNode(kn, KEY_FOUR+ "");

        kn = Config.DATABASE.addNode(keyNode, "5");
        Config.DATABASE.addNode(kn, KEY_FIVE+ "");

        kn = Config.DATABASE.addNode(keyNode, "6");
        Config.DATABASE.addNode(kn, KEY_SIX+ "");

        kn = Config.DATABASE.addNode(keyNode, "7");
        Config.DATABASE.addNode(kn, KEY_SEVEN+ "");

        kn = Config.DATABASE.addNode(keyNode, "8");
        Config.DATABASE.addNode(kn, KEY_EIGHT+ "");

        kn = Config.DATABASE.addNode(keyNode, "9");
        Config.DATABASE.addNode(kn, KEY_NINE+ "");
    }

    /**
     * Restores every binding from the "keys" branch, one action at a time, each in its own try
     * block so a bad value for one action does not affect the others. Each value is fetched by its
     * path and parsed as an int, which replaces the field on success. On any exception the field
     * is reset to its KeyEvent default, a message is printed, and a node with that default is
     * added under "keys". For example, a stored "abc" makes parseInt throw NumberFormatException
     * and KEY_ADD becomes VK_A, which is 65.
     */
    public static void loadKeyCodes(){
        // Creating the branch when getNode finds none gives keyNode below a parent; without it the
        // fallback blocks would have no "keys" node to add defaults under.
        if(Config.DATABASE.getNode("|keys") == null){
            Config.DATABASE.addNode(Config.DATABASE.getRoot(), "keys");
        }

        // The branch is looked up again instead of taken from an addNode result, so this line
        // works whether the branch already existed or was just created.
        ArrayTreeNode<String>  keyNode = Config.DATABASE.getNode("|keys");

        try {
            // If the lookup yields null or non-numeric text, Integer.parseInt throws
            // NumberFormatException. Any exception from the lookup itself is caught the same way,
            // and in both cases the default is used.
            int i = Integer.parseInt(Config.DATABASE.getKey("|keys|add"));
            KEY_ADD = i;
        } catch (Exception e){
            // The message only goes to standard output and the method returns normally, so a
            // caller cannot tell from the call whether defaults were used.
            System.out.println("Could not load 'add' key! Using default value A");
            // The default matches the field's initializer, so a failed load sets the binding back
            // to its start-up value, not to the last value set through setKey.
            KEY_ADD = KeyEvent.VK_A;
            // The default is added as an "add" node with its code beneath it, in the same shape
            // saveKeyCodes writes, so the tree holds a value for this action afterwards.
            ArrayTreeNode<String>  kn = Config.DATABASE.addNode(keyNode, "add");
            Config.DATABASE.addNode(kn, KEY_ADD + "");
        }

        try {
            int i = Integer.parseInt(Config.DATABASE.getKey("|keys|pause"));
            KEY_PAUSE = i;
        } catch (Exception e){
            System.out.println("Could not load 'pause' key! Using default value B");
            KEY_PAUSE = KeyEvent.VK_B;
            ArrayTreeNode<String>  kn = Config.DATABASE.addNode(keyNode, "pause");
            Config.DATABASE.addNode(kn, KEY_PAUSE+ "");
        }

        try {
            int i = Integer.parseInt(Config.DATABASE.getKey("|keys|voldown"));
            KEY_VOL_DOWN = i;
        } catch (Exception e){
            System.out.println("Could not load 'voldown' key! Using default value C");
            KEY_VOL_DOWN = KeyEvent.VK_C;
            ArrayTreeNode<String>  kn = Config.DATABASE.addNode(keyNode, "voldown");
            Config.DATABASE.addNode(kn, KEY_VOL_DOWN+ "");
        }

        try {
            int i = Integer.parseInt(Config.DATABASE.getKey("|keys|forward"));
            KEY_FORWARD = i;
        } catch (Exception e){
            System.out.println("Could not load 'forward' key! Using default value D");
            KEY_FORWARD = KeyEvent.VK_D;
            ArrayTreeNode<String>  kn = Config.DATABASE.addNode(keyNode, "forward");
            Config.DATABASE.addNode(kn, KEY_FORWARD+ "");
        }

        try {
            int i = Integer.parseInt(Config.DATABASE.getKey("|keys|backward"));
            KEY_BACKWARD = i;
        } catch (Exception e){
            System.out.println("Could not load 'backward' key! Using default value E");
            KEY_BACKWARD = KeyEvent.VK_E;
            ArrayTreeNode<String>  kn = Config.DATABASE.addNode(keyNode, "backward");
            Config.DATABASE.addNode(kn, KEY_BACKWARD+ "");
        }

        try {
            int i = Integer.parseInt(Config.DATABASE.getKey("|keys|mute"));
            KEY_MUTE = i;
        } catch (Exception e){
            System.out.println("Could not load 'mute' key! Using default value M");
            KEY_MUTE = KeyEvent.VK_M;
            ArrayTreeNode<String>  kn = Config.DATABASE.addNode(keyNode, "mute");
            Config.DATABASE.addNode(kn, KEY_MUTE+ "");
        }

        try {
            int i = Integer.parseInt(Config.DATABASE.getKey("|keys|options"));
            KEY_OPTIONS = i;
        } catch (Exception e){
            System.out.println("Could not load 'options' key! Using default value O");
            KEY_OPTIONS = KeyEvent.VK_O;
            ArrayTreeNode<String>  kn = Config.DATABASE.addNode(keyNode, "options");
            Config.DATABASE.addNode(kn, KEY_OPTIONS+ "");
        }

        try {
            int i = Integer.parseInt(Config.DATABASE.getKey("|keys|switch"));
            KEY_SWITCH = i;
        } catch (Exception e){
            System.out.println("Could not load 'switch' key! Using default value P");
            KEY_SWITCH = KeyEvent.VK_P;
            ArrayTreeNode<String>  kn = Config.DATABASE.addNode(keyNode, "switch");
            Config.DATABASE.addNode(kn, KEY_SWITCH+ "");
        }

        try {
            int i = Integer.parseInt(Config.DATABASE.getKey("|keys|queue"));
            KEY_QUEUE = i;
        } catch (Exception e){
            System.out.println("Could not load 'queue' key! Using default value Q");
            KEY_QUEUE = KeyEvent.VK_Q;
            ArrayTreeNode<String>  kn = Config.DATABASE.addNode(keyNode, "queue");
            Config.DATABASE.addNode(kn, KEY_QUEUE + "");
        }

        try {
            int i = Integer.parseInt(Config.DATABASE.getKey("|keys|remove"));
            KEY_REMOVE = i;
        } catch (Exception e){
            System.out.println("Could not load 'remove' key! Using default value R");
            KEY_REMOVE = KeyEvent.VK_R;
            ArrayTreeNode<String>  kn = Config.DATABASE.addNode(keyNode, "remove");
            Config.DATABASE.addNode(kn, KEY_REMOVE+ "");
        }

        try {
            int i = Integer.parseInt(Config.DATABASE.getKey("|keys|stop"));
            KEY_STOP = i;
        } catch (Exception e){
            System.out.println("Could not load 'stop' key! Using default value S");
            KEY_STOP = KeyEvent.VK_S;
            ArrayTreeNode<String>  kn = Config.DATABASE.addNode(keyNode, "stop");
            Config.DATABASE.addNode(kn, KEY_STOP+ "");
        }

        try {
            int i = Integer.parseInt(Config.DATABASE.getKey("|keys|volup"));
            KEY_VOL_UP = i;
        } catch (Exception e){
            // The printed name is "volume up" while the path segment is "volup"; the messages are
            // free text and need not match the node names.
            System.out.println("Could not load 'volume up' key! Using default value V");
            KEY_VOL_UP = KeyEvent.VK_V;
            ArrayTreeNode<String>  kn = Config.DATABASE.addNode(keyNode, "volup");
            Config.DATABASE.addNode(kn, KEY_VOL_UP+ "");
        }

        // prev is read before next here, the reverse of saveKeyCodes, which does not matter
        // because each lookup is by path.
        try {
            int i = Integer.parseInt(Config.DATABASE.getKey("|keys|prev"));
            KEY_PREV = i;
        } catch (Exception e){
            System.out.println("Could not load 'previous' key! Using default value Y");
            KEY_PREV = KeyEvent.VK_Y;
            ArrayTreeNode<String>  kn = Config.DATABASE.addNode(keyNode, "prev");
            Config.DATABASE.addNode(kn, KEY_PREV+ "");
        }

        try {
            int i = Integer.parseInt(Config.DATABASE.getKey("|keys|next"));
            KEY_NEXT = i;
        } catch (Exception e){
            System.out.println("Could not load 'next' key! Using default value X");
            KEY_NEXT = KeyEvent.VK_X;
            ArrayTreeNode<String>  kn = Config.DATABASE.addNode(keyNode, "next");
            Config.DATABASE.addNode(kn, KEY_NEXT + "");
        }

        // From here on, the navigation keys fall back to arrow, Enter, Escape and page key codes
        // instead of letters.
        try {
            int i = Integer.parseInt(Config.DATABASE.getKey("|keys|up"));
            KEY_UP = i;
        } catch (Exception e){
            System.out.println("Could not load 'up' key! Using default value UP");
            KEY_UP = KeyEvent.VK_UP;
            ArrayTreeNode<String>  kn = Config.DATABASE.addNode(keyNode, "up");
            Config.DATABASE.addNode(kn, KEY_UP+ "");
        }

        try {
            int i = Integer.parseInt(Config.DATABASE.getKey("|keys|down"));
            KEY_DOWN = i;
        } catch (Exception e){
            System.out.println("Could not load 'down' key! Using default value DOWN");
            KEY_DOWN = KeyEvent.VK_DOWN;
            ArrayTreeNode<String>  kn = Config.DATABASE.addNode(keyNode, "down");
            Config.DATABASE.addNode(kn, KEY_DOWN+ "");
        }

        try {
            int i = Integer.parseInt(Config.DATABASE.getKey("|keys|left"));
            KEY_LEFT = i;
        } catch (Exception e){
            System.out.println("Could not load 'left' key! Using default value LEFT");
            KEY_LEFT = KeyEvent.VK_LEFT;
            ArrayTreeNode<String>  kn = Config.DATABASE.addNode(keyNode, "left");
            Config.DATABASE.addNode(kn, KEY_LEFT+ "");
        }

        try {
            int i = Integer.parseInt(Config.DATABASE.getKey("|keys|right"));
            KEY_RIGHT = i;
        } catch (Exception e){
            System.out.println("Could not load 'right' key! Using default value RIGHT");
            KEY_RIGHT= KeyEvent.VK_RIGHT;
            ArrayTreeNode<String>  kn = Config.DATABASE.addNode(keyNode, "right");
            Config.DATABASE.addNode(kn, KEY_RIGHT+ "");
        }

        try {
            int i = Integer.parseInt(Config.DATABASE.getKey("|keys|action"));
            KEY_ACTION = i;
        } catch (Exception e){
            System.out.println("Could not load 'action' key! Using default value ENTER");
            KEY_ACTION = KeyEvent.VK_ENTER;
            ArrayTreeNode<String>  kn = Config.DATABASE.addNode(keyNode, "action");
            Config.DATABASE.addNode(kn, KEY_ACTION+ "");
        }

        try {
            int i = Integer.parseInt(Config.DATABASE.getKey("|keys|exit"));
            KEY_EXIT = i;
        } catch (Exception e){
            System.out.println("Could not load 'exit' key! Using default value ESC");
            KEY_EXIT = KeyEvent.VK_ESCAPE;
            ArrayTreeNode<String>  kn = Config.DATABASE.addNode(keyNode, "exit");
            Config.DATABASE.addNode(kn, KEY_EXIT+ "");
        }

        try {
            int i = Integer.parseInt(Config.DATABASE.getKey("|keys|pageup"));
            KEY_PAGE_UP = i;
        } catch (Exception e){
            System.out.println("Could not load 'page up' key! Using default value PAGE_UP");
            KEY_PAGE_UP= KeyEvent.VK_PAGE_UP;
            ArrayTreeNode<String>  kn = Config.DATABASE.addNode(keyNode, "pageup");
            Config.DATABASE.addNode(kn, KEY_PAGE_UP+ "");
        }

        try {
            int i = Integer.parseInt(Config.DATABASE.getKey("|keys|pagedown"));
            KEY_PAGE_DOWN = i;
        } catch (Exception e){
            System.out.println("Could not load 'page down' key! Using default value PAGE_DOWN");
            KEY_PAGE_DOWN = KeyEvent.VK_PAGE_DOWN;
            ArrayTreeNode<String>  kn = Config.DATABASE.addNode(keyNode, "pagedown");
            Config.DATABASE.addNode(kn, KEY_PAGE_DOWN+ "");
        }

        // Digit keys are read from paths named by the digit, and each falls back to the matching
        // top-row code, such as VK_0 for "|keys|0".
        try {
            int i = Integer.parseInt(Config.DATABASE.getKey("|keys|0"));
            KEY_ZERO = i;
        } catch (Exception e){
            System.out.println("Could not load 'zero' key! Using default value 0");
            KEY_ZERO = KeyEvent.VK_0;
            ArrayTreeNode<String>  kn = Config.DATABASE.addNode(keyNode, "0");
            Config.DATABASE.addNode(kn, KEY_ZERO+ "");
        }

        try {
            int i = Integer.parseInt(Config.DATABASE.getKey("|keys|1"));
            KEY_ONE = i;
        } catch (Exception e){
            System.out.println("Could not load 'one' key! Using default value 1");
            KEY_ONE = KeyEvent.VK_1;
            ArrayTreeNode<String>  kn = Config.DATABASE.addNode(keyNode, "1");
            Config.DATABASE.addNode(kn, KEY_ONE+ "");
        }

        try {
            int i = Integer.parseInt(Config.DATABASE.getKey("|keys|2"));
            KEY_TWO = i;
        } catch (Exception e){
            System.out.println("Could not load 'two' key! Using default value 2");
            KEY_TWO = KeyEvent.VK_2;
            ArrayTreeNode<String>  kn = Config.DATABASE.addNode(keyNode, "2");
            Config.DATABASE.addNode(kn, KEY_TWO+ "");
        }

        try {
            int i = Integer.parseInt(Config.DATABASE.getKey("|keys|3"));
            KEY_THREE = i;
        } catch (Exception e){
            System.out.println("Could not load 'three' key! Using default value 3");
            KEY_THREE = KeyEvent.VK_3;
            ArrayTreeNode<String>  kn = Config.DATABASE.addNode(keyNode, "3");
            Config.DATABASE.addNode(kn, KEY_THREE+ "");
        }

        try {
            int i = Integer.parseInt(Config.DATABASE.getKey("|keys|4"));
            KEY_FOUR = i;
        } catch (Exception e){
            System.out.println("Could not load 'four' key! Using default value 4");
            KEY_FOUR = KeyEvent.VK_4;
            ArrayTreeNode<String>  kn = Config.DATABASE.addNode(keyNode, "4");
            Config.DATABASE.addNode(kn, KEY_FOUR+ "");
        }

        try {
            int i = Integer.parseInt(Config.DATABASE.getKey("|keys|5"));
            KEY_FIVE = i;
        } catch (Exception e){
            System.out.println("Could not load 'five' key! Using default value 5");
            KEY_FIVE = KeyEvent.VK_5;
            ArrayTreeNode<String>  kn = Config.DATABASE.addNode(keyNode, "5");
            Config.DATABASE.addNode(kn, KEY_FIVE+ "");
        }

        try {
            int i = Integer.parseInt(Config.DATABASE.getKey("|keys|6"));
            KEY_SIX = i;
        } catch (Exception e){
            System.out.println("Could not load 'six' key! Using default value 6");
            KEY_SIX = KeyEvent.VK_6;
            ArrayTreeNode<String>  kn = Config.DATABASE.addNode(keyNode, "6");
            Config.DATABASE.addNode(kn, KEY_SIX+ "");
        }

        try {
            int i = Integer.parseInt(Config.DATABASE.getKey("|keys|7"));
            KEY_SEVEN = i;
        } catch (Exception e){
            System.out.println("Could not load 'seven' key! Using default value 7");
            KEY_SEVEN = KeyEvent.VK_7;
            ArrayTreeNode<String>  kn = Config.DATABASE.addNode(keyNode, "7");
            Config.DATABASE.addNode(kn, KEY_SEVEN+ "");
        }

        try {
            int i = Integer.parseInt(Config.DATABASE.getKey("|keys|8"));
            KEY_EIGHT= i;
        } catch (Exception e){
            System.out.println("Could not load 'eight' key! Using default value 8");
            KEY_EIGHT = KeyEvent.VK_8;
            ArrayTreeNode<String>  kn = Config.DATABASE.addNode(keyNode, "8");
            Config.DATABASE.addNode(kn, KEY_EIGHT+ "");
        }

        // This is the last binding: after this block, every one of the 32 fields holds either a
        // parsed stored code or its default.
        try {
            int i = Integer.parseInt(Config.DATABASE.getKey("|keys|9"));
            KEY_NINE = i;
        } catch (Exception e){
            System.out.println("Could not load 'nine' key! Using default value 9");
            KEY_NINE = KeyEvent.VK_9;
            ArrayTreeNode<String>  kn = Config.DATABASE.addNode(keyNode, "9");
            Config.DATABASE.addNode(kn, KEY_NINE+ "");
        }
    }
}
