/*
 * Keeps the program's key bindings as public static int key codes, with Swing KeyEvent virtual-key
 * constants as defaults, and copies them to and from the shared tree in Main.DATABASE.
 * saveKeyCodes rebuilds a keys node under the root. Each binding gets a named child, and that
 * child's single child holds the code as decimal text. loadKeyCodes reads each value back by path,
 * and any binding that fails to load falls back to its default, which is also written into the
 * tree. The fields are the shared state: stored bindings take effect only after loadKeyCodes runs,
 * and in-memory changes reach the tree only through saveKeyCodes.
 */
package BackEnd;

import java.awt.event.KeyEvent;

import DataTree.ArrayTreeNode;

import FrontEnd.Main;

public class KeyBoardSetup {

	/**
	 * Each field starts at its default code and is reassigned by loadKeyCodes. The fields are
	 * public and non-final, so any code can rebind them, and saveKeyCodes writes whatever value
	 * each holds when it is called. The fallbacks in loadKeyCodes repeat these defaults instead of
	 * reading these initializers, so changing a default means changing both places.
	 */
	public static int KEY_ADD = KeyEvent.VK_A;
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
	 * Arrow, Enter, Escape and paging keys use the named KeyEvent constants, but only their int
	 * values are ever stored, never the names.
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
	 * Digit bindings are stored under child names 0 to 9 rather than one, two and so on, so their
	 * paths are |keys|0 through |keys|9.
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
	 * Writes all 32 bindings as a fresh subtree: root, then keys, then one node per binding name,
	 * then one value node holding the code as text. For example, KEY_ADD at its default
	 * KeyEvent.VK_A, which is 65, becomes keys, add, 65. Every child name written here must equal
	 * the path segment loadKeyCodes reads, or that stored value is never found and the default
	 * replaces it on load.
	 */
	public static void saveKeyCodes(){
		try{
			// Removing the old subtree first means every binding node below is created from
			// scratch with the current field values.
			Main.DATABASE.removeNode(Main.DATABASE.getNode("|keys"));
		} catch(Exception e){
			// no stored keys to remove
		}

		// keyNode is the parent of every binding. kn is reused for each binding's name node so
		// that the value node can be attached beneath it.
		ArrayTreeNode<String> keyNode = Main.DATABASE.addNode(Main.DATABASE.getRoot(), "keys");
		ArrayTreeNode<String> kn = Main.DATABASE.addNode(keyNode, "add");
		// Concatenating with an empty string turns the int into its decimal text, so 65 becomes
		// "65", which Integer.parseInt in loadKeyCodes turns back into 65.
		Main.DATABASE.addNode(kn, KEY_ADD + "");
		
		kn = Main.DATABASE.addNode(keyNode, "pause");
		Main.DATABASE.addNode(kn, KEY_PAUSE + "");
		
		kn = Main.DATABASE.addNode(keyNode, "voldown");
		Main.DATABASE.addNode(kn, KEY_VOL_DOWN + "");
		
		kn = Main.DATABASE.addNode(keyNode, "forward");
		Main.DATABASE.addNode(kn, KEY_FORWARD + "");
		
		kn = Main.DATABASE.addNode(keyNode, "backward");
		Main.DATABASE.addNode(kn, KEY_BACKWARD + "");
		
		kn = Main.DATABASE.addNode(keyNode, "mute");
		Main.DATABASE.addNode(kn, KEY_MUTE + "");
		
		kn = Main.DATABASE.addNode(keyNode, "options");
		Main.DATABASE.addNode(kn, KEY_OPTIONS + "");

		kn = Main.DATABASE.addNode(keyNode, "switch");
		Main.DATABASE.addNode(kn, KEY_SWITCH + "");

		kn = Main.DATABASE.addNode(keyNode, "queue");
		Main.DATABASE.addNode(kn, KEY_QUEUE + "");

		kn = Main.DATABASE.addNode(keyNode, "remove");
		Main.DATABASE.addNode(kn, KEY_REMOVE + "");

		kn = Main.DATABASE.addNode(keyNode, "stop");
		Main.DATABASE.addNode(kn, KEY_STOP + "");
		
		kn = Main.DATABASE.addNode(keyNode, "volup");
		Main.DATABASE.addNode(kn, KEY_VOL_UP + "");

		kn = Main.DATABASE.addNode(keyNode, "next");
		Main.DATABASE.addNode(kn, KEY_NEXT + "");

		kn = Main.DATABASE.addNode(keyNode, "prev");
		Main.DATABASE.addNode(kn, KEY_PREV + "");

		kn = Main.DATABASE.addNode(keyNode, "up");
		Main.DATABASE.addNode(kn, KEY_UP + "");

		kn = Main.DATABASE.addNode(keyNode, "down");
		Main.DATABASE.addNode(kn, KEY_DOWN + "");

		kn = Main.DATABASE.addNode(keyNode, "left");
		Main.DATABASE.addNode(kn, KEY_LEFT + "");

		kn = Main.DATABASE.addNode(keyNode, "right");
		Main.DATABASE.addNode(kn, KEY_RIGHT + "");

		kn = Main.DATABASE.addNode(keyNode, "action");
		Main.DATABASE.addNode(kn, KEY_ACTION + "");

		kn = Main.DATABASE.addNode(keyNode, "exit");
		Main.DATABASE.addNode(kn, KEY_EXIT + "");

		// Page down is written before page up here, while loadKeyCodes reads them the other way
		// round. Load finds each value by its path, not by its position among the children.
		kn = Main.DATABASE.addNode(keyNode, "pagedown");
		Main.DATABASE.addNode(kn, KEY_PAGE_DOWN + "");

		kn = Main.DATABASE.addNode(keyNode, "pageup");
		Main.DATABASE.addNode(kn, KEY_PAGE_UP + "");

		// Digits are saved from zero up to nine, each under its own digit name.
		kn = Main.DATABASE.addNode(keyNode, "0");
		Main.DATABASE.addNode(kn, KEY_ZERO + "");

		kn = Main.DATABASE.addNode(keyNode, "1");
		Main.DATABASE.addNode(kn, KEY_ONE + "");

		kn = Main.DATABASE.addNode(keyNode, "2");
		Main.DATABASE.addNode(kn, KEY_TWO + "");

		kn = Main.DATABASE.addNode(keyNode, "3");
		Main.DATABASE.addNode(kn, KEY_THREE + "");

		kn = Main.DATABASE.addNode(keyNode, "4");
		Main.DATABASE.addNode(kn, KEY_FOUR + "");
		
		kn = Main.DATABASE.addNode(keyNode, "5");
		Main.DATABASE.addNode(kn, KEY_FIVE + "");
		
		kn = Main.DATABASE.addNode(keyNode, "6");
		Main.DATABASE.addNode(kn, KEY_SIX + "");
		
		kn = Main.DATABASE.addNode(keyNode, "7");
		Main.DATABASE.addNode(kn, KEY_SEVEN + "");
		
		kn = Main.DATABASE.addNode(keyNode, "8");
		Main.DATABASE.addNode(kn, KEY_EIGHT + "");
		
		kn = Main.DATABASE.addNode(keyNode, "9");
		Main.DATABASE.addNode(kn, KEY_NINE + "");
		
	}

	/**
	 * Reads each binding from |keys|<name> and parses the stored text as an int. Each binding has
	 * its own try block, so one bad value resets only that binding and the others still load. On
	 * failure it prints a message to standard output, restores the KeyEvent default and adds a
	 * name node holding that default under keys.
	 */
	public static void loadKeyCodes(){

		// Creating keys when it is absent means keyNode below is never null, so the fallback
		// branches have a parent to add to even when the tree holds no stored bindings.
		if(Main.DATABASE.getNode("|keys") == null)
			Main.DATABASE.addNode(Main.DATABASE.getRoot(), "keys");

		// The node is looked up again instead of being taken from addNode, so the same line covers
		// both an existing node and one just created.
		ArrayTreeNode<String> keyNode = Main.DATABASE.getNode("|keys");

		try{
			// The path is the separator, keys, the separator again, then the binding name. Any
			// exception from getKey or parseInt goes to the catch. A null result makes parseInt
			// throw NumberFormatException, and so does text like "abc" or a number beyond int
			// range such as "99999999999".
			int i = Integer.parseInt(Main.DATABASE.getKey("|keys|add"));
			// Any int that parses is accepted unchanged, including a negative number. The field is
			// assigned only after parsing succeeds.
			KEY_ADD = i;
		} catch(Exception e){
			System.out.println("Could not load 'add' key! Using default value A");
			// The fallback restores the compiled default, not the value the field held before this
			// call. A rebinding made in memory and never saved is therefore replaced by A here.
			KEY_ADD = KeyEvent.VK_A;
			
			// The default is written in the same name-then-value shape that saveKeyCodes produces,
			// with the name node directly under keys.
			ArrayTreeNode<String> kn = Main.DATABASE.addNode(keyNode, "add");
			Main.DATABASE.addNode(kn, KEY_ADD + "");
		}
		
		try{
			int i = Integer.parseInt(Main.DATABASE.getKey("|keys|pause"));
			KEY_PAUSE = i;
		} catch(Exception e){
			System.out.println("Could not load 'pause' key! Using default value B");
			KEY_PAUSE = KeyEvent.VK_B;
			
			ArrayTreeNode<String> kn = Main.DATABASE.addNode(keyNode, "pause");
			Main.DATABASE.addNode(kn, KEY_PAUSE + "");
		}
		
		try{
			int i = Integer.parseInt(Main.DATABASE.getKey("|keys|voldown"));
			KEY_VOL_DOWN = i;
		} catch(Exception e){
			System.out.println("Could not load 'voldown' key! Using default value C");
			KEY_VOL_DOWN = KeyEvent.VK_C;
			
			ArrayTreeNode<String> kn = Main.DATABASE.addNode(keyNode, "voldown");
			Main.DATABASE.addNode(kn, KEY_VOL_DOWN + "");
		}
		
		
		try{
			int i = Integer.parseInt(Main.DATABASE.getKey("|keys|forward"));
			KEY_FORWARD = i;
		} catch(Exception e){
			System.out.println("Could not load 'forward' key! Using default value D");
			KEY_FORWARD = KeyEvent.VK_D;
			
			ArrayTreeNode<String> kn = Main.DATABASE.addNode(keyNode, "forward");
			Main.DATABASE.addNode(kn, KEY_FORWARD + "");
		}
		
		
		try{
			int i = Integer.parseInt(Main.DATABASE.getKey("|keys|backward"));
			KEY_BACKWARD = i;
		} catch(Exception e){
			System.out.println("Could not load 'backward' key! Using default value E");
			KEY_BACKWARD = KeyEvent.VK_E;
			
			ArrayTreeNode<String> kn = Main.DATABASE.addNode(keyNode, "backward");
			Main.DATABASE.addNode(kn, KEY_BACKWARD + "");
		}
		
		
		try{
			int i = Integer.parseInt(Main.DATABASE.getKey("|keys|mute"));
			KEY_MUTE = i;
		} catch(Exception e){
			System.out.println("Could not load 'mute' key! Using default value M");
			KEY_MUTE = KeyEvent.VK_M;
			
			ArrayTreeNode<String> kn = Main.DATABASE.addNode(keyNode, "mute");
			Main.DATABASE.addNode(kn, KEY_MUTE + "");
		}
		
		
		try{
			int i = Integer.parseInt(Main.DATABASE.getKey("|keys|options"));
			KEY_OPTIONS = i;
		} catch(Exception e){
			System.out.println("Could not load 'options' key! Using default value O");
			KEY_OPTIONS = KeyEvent.VK_O;
			
			ArrayTreeNode<String> kn = Main.DATABASE.addNode(keyNode, "options");
			Main.DATABASE.addNode(kn, KEY_OPTIONS + "");
		}


		try{
			int i = Integer.parseInt(Main.DATABASE.getKey("|keys|switch"));
			KEY_SWITCH = i;
		} catch(Exception e){
			System.out.println("Could not load 'switch' key! Using default value P");
			KEY_SWITCH = KeyEvent.VK_P;
			
			ArrayTreeNode<String> kn = Main.DATABASE.addNode(keyNode, "switch");
			Main.DATABASE.addNode(kn, KEY_SWITCH + "");
		}


		try{
			int i = Integer.parseInt(Main.DATABASE.getKey("|keys|queue"));
			KEY_QUEUE = i;
		} catch(Exception e){
			System.out.println("Could not load 'queue' key! Using default value Q");
			KEY_QUEUE = KeyEvent.VK_Q;
			
			ArrayTreeNode<String> kn = Main.DATABASE.addNode(keyNode, "queue");
			Main.DATABASE.addNode(kn, KEY_QUEUE + "");
		}


		try{
			int i = Integer.parseInt(Main.DATABASE.getKey("|keys|remove"));
			KEY_REMOVE = i;
		} catch(Exception e){
			System.out.println("Could not load 'remove' key! Using default value R");
			KEY_REMOVE = KeyEvent.VK_R;
			
			ArrayTreeNode<String> kn = Main.DATABASE.addNode(keyNode, "remove");
			Main.DATABASE.addNode(kn, KEY_REMOVE + "");
		}


		try{
			int i = Integer.parseInt(Main.DATABASE.getKey("|keys|stop"));
			KEY_STOP = i;
		} catch(Exception e){
			System.out.println("Could not load 'stop' key! Using default value S");
			KEY_STOP = KeyEvent.VK_S;
			
			ArrayTreeNode<String> kn = Main.DATABASE.addNode(keyNode, "stop");
			Main.DATABASE.addNode(kn, KEY_STOP + "");
		}


		try{
			int i = Integer.parseInt(Main.DATABASE.getKey("|keys|volup"));
			KEY_VOL_UP = i;
		} catch(Exception e){
			// The printed label here says volume up, while the path segment stays volup; only the
			// path has to match saveKeyCodes.
			System.out.println("Could not load 'volume up' key! Using default value V");
			KEY_VOL_UP = KeyEvent.VK_V;
			
			ArrayTreeNode<String> kn = Main.DATABASE.addNode(keyNode, "volup");
			Main.DATABASE.addNode(kn, KEY_VOL_UP + "");
		}

		
		// Previous is loaded before next, the reverse of the save order. Because the blocks are
		// independent, this order affects only the order of printed messages and of any fallback
		// nodes added.
		try{
			int i = Integer.parseInt(Main.DATABASE.getKey("|keys|prev"));
			KEY_PREV = i;
		} catch(Exception e){
			System.out.println("Could not load 'previous' key! Using default value Y");
			KEY_PREV = KeyEvent.VK_Y;
			
			ArrayTreeNode<String> kn = Main.DATABASE.addNode(keyNode, "prev");
			Main.DATABASE.addNode(kn, KEY_PREV + "");
		}

		try{
			int i = Integer.parseInt(Main.DATABASE.getKey("|keys|next"));
			KEY_NEXT = i;
		} catch(Exception e){
			System.out.println("Could not load 'next' key! Using default value X");
			KEY_NEXT = KeyEvent.VK_X;
			
			ArrayTreeNode<String> kn = Main.DATABASE.addNode(keyNode, "next");
			Main.DATABASE.addNode(kn, KEY_NEXT + "");
		}


		try{
			int i = Integer.parseInt(Main.DATABASE.getKey("|keys|up"));
			KEY_UP = i;
		} catch(Exception e){
			// For keys that are not letters, the message names the KeyEvent constant, such as UP,
			// while the value stored and parsed is its int code.
			System.out.println("Could not load 'up' key! Using default value UP");
			KEY_UP = KeyEvent.VK_UP;
			
			ArrayTreeNode<String> kn = Main.DATABASE.addNode(keyNode, "up");
			Main.DATABASE.addNode(kn, KEY_UP + "");
		}

		try{
			int i = Integer.parseInt(Main.DATABASE.getKey("|keys|down"));
			KEY_DOWN = i;
		} catch(Exception e){
			System.out.println("Could not load 'down' key! Using default value DOWN");
			KEY_DOWN = KeyEvent.VK_DOWN;
			
			ArrayTreeNode<String> kn = Main.DATABASE.addNode(keyNode, "down");
			Main.DATABASE.addNode(kn, KEY_DOWN + "");
		}

		try{
			int i = Integer.parseInt(Main.DATABASE.getKey("|keys|left"));
			KEY_LEFT = i;
		} catch(Exception e){
			System.out.println("Could not load 'left' key! Using default value LEFT");
			KEY_LEFT = KeyEvent.VK_LEFT;
			
			ArrayTreeNode<String> kn = Main.DATABASE.addNode(keyNode, "left");
			Main.DATABASE.addNode(kn, KEY_LEFT + "");
		}

		try{
			int i = Integer.parseInt(Main.DATABASE.getKey("|keys|right"));
			KEY_RIGHT = i;
		} catch(Exception e){
			System.out.println("Could not load 'right' key! Using default value RIGHT");
			KEY_RIGHT = KeyEvent.VK_RIGHT;
			
			ArrayTreeNode<String> kn = Main.DATABASE.addNode(keyNode, "right");
			Main.DATABASE.addNode(kn, KEY_RIGHT + "");
		}

		try{
			int i = Integer.parseInt(Main.DATABASE.getKey("|keys|action"));
			KEY_ACTION = i;
		} catch(Exception e){
			System.out.println("Could not load 'action' key! Using default value ENTER");
			KEY_ACTION = KeyEvent.VK_ENTER;
			
			ArrayTreeNode<String> kn = Main.DATABASE.addNode(keyNode, "action");
			Main.DATABASE.addNode(kn, KEY_ACTION + "");
		}
		
		
		try{
			int i = Integer.parseInt(Main.DATABASE.getKey("|keys|exit"));
			KEY_EXIT = i;
		} catch(Exception e){
			System.out.println("Could not load 'exit' key! Using default value ESC");
			KEY_EXIT = KeyEvent.VK_ESCAPE;
			
			ArrayTreeNode<String> kn = Main.DATABASE.addNode(keyNode, "exit");
			Main.DATABASE.addNode(kn, KEY_EXIT + "");
		}
		
		try{
			int i = Integer.parseInt(Main.DATABASE.getKey("|keys|pageup"));
			KEY_PAGE_UP = i;
		} catch(Exception e){
			System.out.println("Could not load 'page up' key! Using default value PAGE_UP");
			KEY_PAGE_UP = KeyEvent.VK_PAGE_UP;
			
			ArrayTreeNode<String> kn = Main.DATABASE.addNode(keyNode, "pageup");
			Main.DATABASE.addNode(kn, KEY_PAGE_UP + "");
		}

		try{
			int i = Integer.parseInt(Main.DATABASE.getKey("|keys|pagedown"));
			KEY_PAGE_DOWN = i;
		} catch(Exception e){
			System.out.println("Could not load 'page down' key! Using default value PAGE_DOWN");
			KEY_PAGE_DOWN = KeyEvent.VK_PAGE_DOWN;
			
			ArrayTreeNode<String> kn = Main.DATABASE.addNode(keyNode, "pagedown");
			Main.DATABASE.addNode(kn, KEY_PAGE_DOWN + "");
		}

		// Zero is read first among the digits, through the path |keys|0, matching the save order.
		try{
			int i = Integer.parseInt(Main.DATABASE.getKey("|keys|0"));
			KEY_ZERO = i;
		} catch(Exception e){
			System.out.println("Could not load 'zero' key! Using default value 0");
			KEY_ZERO = KeyEvent.VK_0;
			
			ArrayTreeNode<String> kn = Main.DATABASE.addNode(keyNode, "0");
			Main.DATABASE.addNode(kn, KEY_ZERO + "");
		}

		try{
			int i = Integer.parseInt(Main.DATABASE.getKey("|keys|1"));
			KEY_ONE = i;
		} catch(Exception e){
			System.out.println("Could not load 'one' key! Using default value 1");
			KEY_ONE = KeyEvent.VK_1;
			
			ArrayTreeNode<String> kn = Main.DATABASE.addNode(keyNode, "1");
			Main.DATABASE.addNode(kn, KEY_ONE + "");
		}
		
		
		try{
			int i = Integer.parseInt(Main.DATABASE.getKey("|keys|2"));
			KEY_TWO = i;
		} catch(Exception e){
			System.out.println("Could not load 'two' key! Using default value 2");
			KEY_TWO = KeyEvent.VK_2;
			
			ArrayTreeNode<String> kn = Main.DATABASE.addNode(keyNode, "2");
			Main.DATABASE.addNode(kn, KEY_TWO + "");
		}
		
		
		try{
			int i = Integer.parseInt(Main.DATABASE.getKey("|keys|3"));
			KEY_THREE = i;
		} catch(Exception e){
			System.out.println("Could not load 'three' key! Using default value 3");
			KEY_THREE = KeyEvent.VK_3;
			
			ArrayTreeNode<String> kn = Main.DATABASE.addNode(keyNode, "3");
			Main.DATABASE.addNode(kn, KEY_THREE + "");
		}
		
		
		try{
			int i = Integer.parseInt(Main.DATABASE.getKey("|keys|4"));
			KEY_FOUR = i;
		} catch(Exception e){
			System.out.println("Could not load 'four' key! Using default value 4");
			KEY_FOUR = KeyEvent.VK_4;
			
			ArrayTreeNode<String> kn = Main.DATABASE.addNode(keyNode, "4");
			Main.DATABASE.addNode(kn, KEY_FOUR + "");
		}
		
		try{
			int i = Integer.parseInt(Main.DATABASE.getKey("|keys|5"));
			KEY_FIVE = i;
		} catch(Exception e){
			System.out.println("Could not load 'five' key! Using default value 5");
			KEY_FIVE = KeyEvent.VK_5;
			
			ArrayTreeNode<String> kn = Main.DATABASE.addNode(keyNode, "5");
			Main.DATABASE.addNode(kn, KEY_FIVE + "");
		}
		
		try{
			int i = Integer.parseInt(Main.DATABASE.getKey("|keys|6"));
			KEY_SIX = i;
		} catch(Exception e){
			System.out.println("Could not load 'six' key! Using default value 6");
			KEY_SIX = KeyEvent.VK_6;
			
			ArrayTreeNode<String> kn = Main.DATABASE.addNode(keyNode, "6");
			Main.DATABASE.addNode(kn, KEY_SIX + "");
		}
		
		try{
			int i = Integer.parseInt(Main.DATABASE.getKey("|keys|7"));
			KEY_SEVEN = i;
		} catch(Exception e){
			System.out.println("Could not load 'seven' key! Using default value 7");
			KEY_SEVEN = KeyEvent.VK_7;
			
			ArrayTreeNode<String> kn = Main.DATABASE.addNode(keyNode, "7");
			Main.DATABASE.addNode(kn, KEY_SEVEN + "");
		}
		
		try{
			int i = Integer.parseInt(Main.DATABASE.getKey("|keys|8"));
			KEY_EIGHT = i;
		} catch(Exception e){
			System.out.println("Could not load 'eight' key! Using default value 8");
			KEY_EIGHT = KeyEvent.VK_8;
			
			ArrayTreeNode<String> kn = Main.DATABASE.addNode(keyNode, "8");
			Main.DATABASE.addNode(kn, KEY_EIGHT + "");
		}
		
		// This is the last binding. After it, each of the 32 fields holds either a parsed stored
		// code or its default.
		try{
			int i = Integer.parseInt(Main.DATABASE.getKey("|keys|9"));
			KEY_NINE = i;
		} catch(Exception e){
			System.out.println("Could not load 'nine' key! Using default value 9");
			KEY_NINE = KeyEvent.VK_9;
			
			ArrayTreeNode<String> kn = Main.DATABASE.addNode(keyNode, "9");
			Main.DATABASE.addNode(kn, KEY_NINE + "");
		}
	}

}
