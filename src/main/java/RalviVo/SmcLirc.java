/*
 * Reads a descriptor file that maps remote-control button ids to key names, connects to lirc
 * through RalviVo, and turns each incoming button line into a synthetic keyPressed call on the
 * given KeyListener. Each press is handled on its own thread. When a delay is set, the volatile
 * receiving flag drops presses that arrive while an earlier one is still being handled or waiting
 * out the delay. close must be called to release the connection.
 */
package RalviVo;

import DataTree.DataTree;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JPanel;

//A class to use remote control environments set up with SMCLirc
public class SmcLirc 
{
	private KeyListener kl;
	private ArrayList<RemoteKey> keys;
	private RalviVo ralvivo;
	/**
	 * Milliseconds a handled press blocks further presses; zero turns the blocking off.
	 */
	private int buttondelay = 250;
	/**
	 * Volatile because the worker thread clears it while the lirc listener thread reads and sets
	 * it.
	 */
	private volatile boolean receiving;
	
	public SmcLirc(String smclircpath, KeyListener kl) throws Exception
	{
		this.kl = kl;
		//Load .smclirc file which is the environment descriptor
		DataTree smclirc = new DataTree(new File(smclircpath));
		// Keys are looked up by a path that starts with "|" under the descriptor's root.
		String irwpath = smclirc.getKey("|irwpath");
		try
		{
			// A missing or non-numeric delay falls to the catch and disables the blocking.
			buttondelay = Integer.parseInt(smclirc.getKey("|delay"));
		}
		catch(Exception e) {buttondelay = 0;}
		//connect to lirc
		ralvivo = new RalviVo(irwpath, new LListener());
		//load potentially used keys from .smclirc file and store them 
		//in a list
		//create keys
		keys = new ArrayList<RemoteKey>();
		// Every root child other than irwpath and delay becomes a key: the element name is the key
		// name, and its value is the button id.
		for(int x=0;x<smclirc.getRoot().getChildrenCount();x++)
		{
			String name = smclirc.getRoot().getChild(x).getElement();
			if(name.compareTo("irwpath")==0 || name.compareTo("delay")==0) continue;
			keys.add(new RemoteKey(name, smclirc.getKey("|"+name)));
		}
	}
	
	public void close()
	{
		ralvivo.close();
	}
	
	//class to handle remote input
	class LListener implements LircListener
	{
		public void receive(String s)
		{
			// A final copy is needed so the anonymous Runnable can read the string.
			final String t = s;
			
			//if button delay is active and use pressd key is too close to ther pevious key press
			//do nothing
			if(buttondelay>0 && receiving) return;
			receiving = true;
			//start actual handling of input in another thread so the delay ist handled by this thread
			new Thread(new Runnable()
			{
				public void run()
				{
					// The button id is the text before the first space. With no space, substring
					// throws. An id that matches no key makes indexOf return -1, so get throws.
					// Both are swallowed by the catch, and the flag is still cleared below. A
					// known key whose name matches none of the listed names sends nothing but
					// still waits out the delay.
					try
					{
						//splitt string send by lirc by server
						//first element is button id
						String r = t.substring(0,t.indexOf(' ')); //id
						//find key entry from loaded .smclirc file by id
						RemoteKey k = keys.get(keys.indexOf(new RemoteKey("",r)));
						//send key specified in .smclirc file associated to
						//pressed button on remote control
						if(k.getName().compareTo("up")==0)
							kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0,BackEnd.KeyBoardSetup.KEY_UP,' '));
						else if(k.getName().compareTo("down")==0)
							kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0,BackEnd.KeyBoardSetup.KEY_DOWN,' '));
						else if(k.getName().compareTo("left")==0)
							kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0,BackEnd.KeyBoardSetup.KEY_LEFT,' '));
						else if(k.getName().compareTo("right")==0)
							kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0,BackEnd.KeyBoardSetup.KEY_RIGHT,' '));
						else if(k.getName().compareTo("pgup")==0)
							kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0,BackEnd.KeyBoardSetup.KEY_PAGE_UP,' '));
						else if(k.getName().compareTo("pgdown")==0)
							kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0,BackEnd.KeyBoardSetup.KEY_PAGE_DOWN,' '));
						else if(k.getName().compareTo("action")==0)
							kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0,BackEnd.KeyBoardSetup.KEY_ACTION,' '));
						else if(k.getName().compareTo("volup")==0)
							kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0,BackEnd.KeyBoardSetup.KEY_VOL_UP,' '));
						else if(k.getName().compareTo("voldown")==0)
							kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0,BackEnd.KeyBoardSetup.KEY_VOL_DOWN,' '));
						else if(k.getName().compareTo("mute")==0)
							kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0,BackEnd.KeyBoardSetup.KEY_MUTE,' '));
						else if(k.getName().compareTo("prev")==0)
							kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0,BackEnd.KeyBoardSetup.KEY_PREV,' '));
						else if(k.getName().compareTo("next")==0)
							kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0,BackEnd.KeyBoardSetup.KEY_NEXT,' '));
						else if(k.getName().compareTo("pause")==0)
							kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0,BackEnd.KeyBoardSetup.KEY_PAUSE,' '));
						else if(k.getName().compareTo("stop")==0)
							kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0,BackEnd.KeyBoardSetup.KEY_STOP,' '));
						else if(k.getName().compareTo("switch")==0)
							kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0,BackEnd.KeyBoardSetup.KEY_SWITCH,' '));
						else if(k.getName().compareTo("options")==0)
							kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0,BackEnd.KeyBoardSetup.KEY_OPTIONS,' '));
						else if(k.getName().compareTo("add")==0)
							kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0,BackEnd.KeyBoardSetup.KEY_ADD,' '));
						else if(k.getName().compareTo("queue")==0)
							kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0,BackEnd.KeyBoardSetup.KEY_QUEUE,' '));
						else if(k.getName().compareTo("remove")==0)
							kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0,BackEnd.KeyBoardSetup.KEY_REMOVE,' '));
						else if(k.getName().compareTo("1")==0)
							kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0,BackEnd.KeyBoardSetup.KEY_ONE,' '));
						else if(k.getName().compareTo("2")==0)
							kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0,BackEnd.KeyBoardSetup.KEY_TWO,' '));
						else if(k.getName().compareTo("3")==0)
							kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0,BackEnd.KeyBoardSetup.KEY_THREE,' '));
						else if(k.getName().compareTo("4")==0)
							kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0,BackEnd.KeyBoardSetup.KEY_FOUR,' '));
						else if(k.getName().compareTo("5")==0)
							kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0,BackEnd.KeyBoardSetup.KEY_FIVE,' '));
						else if(k.getName().compareTo("6")==0)
							kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0,BackEnd.KeyBoardSetup.KEY_SIX,' '));
						else if(k.getName().compareTo("7")==0)
							kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0,BackEnd.KeyBoardSetup.KEY_SEVEN,' '));
						else if(k.getName().compareTo("8")==0)
							kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0,BackEnd.KeyBoardSetup.KEY_EIGHT,' '));
						else if(k.getName().compareTo("9")==0)
							kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0,BackEnd.KeyBoardSetup.KEY_NINE,' '));
						else if(k.getName().compareTo("0")==0)
							kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0,BackEnd.KeyBoardSetup.KEY_ZERO,' '));
						else if(k.getName().compareTo("forward")==0)
							kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0,BackEnd.KeyBoardSetup.KEY_FORWARD,' '));
						else if(k.getName().compareTo("backward")==0)
							kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0,BackEnd.KeyBoardSetup.KEY_BACKWARD,' '));
						else if(k.getName().compareTo("exit")==0)
							kl.keyPressed(new KeyEvent(new JPanel(), 0, 0, 0,BackEnd.KeyBoardSetup.KEY_EXIT,' '));
						//wait delay
						if(buttondelay>0) try{Thread.sleep(buttondelay);}catch(Exception e){}
					}catch(Exception e){}
					// Runs after the sleep, so the block lasts for the handling plus buttondelay.
					receiving = false;
				}
			}).start();
		}
	}
	
	/**
	 * Pairs a key name from the descriptor with the lirc button id that triggers it.
	 */
	class RemoteKey
	{
		private String name;
		private String id;
		public RemoteKey(String name , String id)
		{
			this.name = name;
			this.id = id;
		}
		
		public String getId(){return id;}
		public String getName(){return name;}
		
		/**
		 * Compares ids only, so a probe with an empty name finds the stored key. If two keys share
		 * an id, indexOf returns the first one loaded.
		 */
		public boolean equals(Object e)
		{
			if(!(e instanceof RemoteKey)) return false;
			return ((RemoteKey)e).getId().compareTo(id)==0;
		}
	}
}
