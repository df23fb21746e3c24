/*
 * Builds and runs the options screen: a flat list of MenuOption entries, shown through a
 * ListViewer, that read and write player settings. The first entry is the category selector, and
 * the rest come from the id array of the current menu mode. Key presses are routed by viewmode to
 * the ListViewer, the inner MixerControl, the online skin browser or the about viewer. Left and
 * right change the selected entry's value, and setEntry then pushes that value into the matching
 * setting by id. Almost every change is followed by a call to the listener stored by
 * addRepaintListener. That listener must therefore be set before any key handler runs.
 */
package FrontEnd.Options;

import BackEnd.LanguageFile;
import BackEnd.MediaCenter.MediaCenter;
import BackEnd.MediaCenter.MediaResumer.MediaResumer;
import BackEnd.MediaCenter.PlayList;
import BackEnd.MediaCenter.PlayListFactory;
import BackEnd.SmcSettings;

import DataTree.DataTree;

import FrontEnd.Browser.Browser;
import FrontEnd.Common;
import FrontEnd.ListViewer;
import FrontEnd.Main;
import FrontEnd.SmcFrame;
import FrontEnd.SmcSkin;
import FrontEnd.SmcWM.HelpModule;
import FrontEnd.SmcWM.ModuleComponent;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileFilter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.JComponent;

/**
 * Display player options and configure them
 */
public class OptionsMenu extends JComponent implements AboutListener, ModuleComponent{
	
	/**
	 * The available options
	 */
	private ArrayList<MenuOption> list;
	/*
	 * Id:s to distinguish the current MenuOption
	 */
	private final int M_OPTION_MODE=-1;
	/**
	 * Each id is stored in its MenuOption and matched by the switches in both addEntry and
	 * setEntry. An option needs a case in both to be shown and applied.
	 */
	private final int M_REPEAT=0;
	private final int M_RANDOM=1;
	private final int M_INCLUDE_IMG=2;
	private final int M_HDD_PL_HISTORY=3;
	private final int M_MEM_PL_HISTORY=4;
	private final int M_TRACK_HISTORY=5;
	private final int M_REPEAT_SINGLE_PL=6;
	private final int M_MAX_PL_SIZE=7;
	private final int M_IMAGE_SHOW_TIME=9;
	private final int M_ALWAYS_ON_TOP=10;
	private final int M_SHOW_HIDDEN_FILES=11;
	private final int M_LOGGING=12;
	private final int M_RADIO_FAVORITE_SIZE=13;
	private final int M_RADIO_TIME_OUT=14;
	private final int M_FONTSIZE=15;		
	private final int M_ADVANCED=16;		
	private final int M_PRESET_UPDATE=17;
	private final int M_SMC_UPDATE=18;		
	private final int M_RADIO_FAVORITE_SORT=19;
	private final int M_SKIN=20;
	private final int M_LANGUAGE=22;
	private final int M_SHOW_MIXER=23;
	private final int M_ONLINE_SKINS=24;
	private final int M_ONLINE_LANGS=25;			
	private final int M_ONLINE_REPS=26;
	private final int M_ONLINE=27;
	private final int M_LIST_ENTRY_SIZE=28;
	private final int M_SCREEN_SAVER=29;
	private final int M_ICON_SIZE=30;
	private final int M_FULL_WIDTH_SELECTION=31;
	private final int M_ABOUT=32;
	private final int M_RESUME=33;
	/**
	 * The menu mode, e.g the selected menu option category
	 */
	private int menumode;
	/*
	 * the available menu modes
	 */
	private final int MM_GENERAL=0;
	/**
	 * These values must follow the order of the category names built in addEntry's M_OPTION_MODE
	 * case (General, Playlist, Visual, Browser, Online, Advanced). setEntry copies the selector's
	 * value index straight into menumode.
	 */
	private final int MM_PL=1;
	private final int MM_VISUAL=2;
	private final int MM_BROWSER=3;
	private final int MM_ONLINE=4;
	private final int MM_ADVANCED=5;
	/**
	 * The options that are displayed in each menu mode
	 */
	private final int[] PL_MENU={M_REPEAT,M_RANDOM,M_REPEAT_SINGLE_PL,M_INCLUDE_IMG,M_IMAGE_SHOW_TIME,M_MAX_PL_SIZE,M_RESUME};
						
	/**
	 * Ids in each array are added in this order below the category selector. addEntry skips
	 * online-only entries when online features are off, so a row's list index need not match its
	 * array position.
	 */
	private final int[] ONLINE_MENU={M_ONLINE,M_ONLINE_LANGS,M_ONLINE_SKINS,M_PRESET_UPDATE,M_SMC_UPDATE};						
	
	private final int[] BROWSER_MENU={M_SHOW_HIDDEN_FILES, M_RADIO_FAVORITE_SIZE, M_RADIO_FAVORITE_SORT};
	/**
	 * M_REPEAT and M_RANDOM also appear in PL_MENU. Each rebuild makes fresh options from the
	 * current static settings, so both categories show the same state.
	 */
	private final int[] GENERAL_MENU={M_REPEAT,M_RANDOM,M_SCREEN_SAVER,M_LANGUAGE,M_SHOW_MIXER,M_ABOUT};
	
	private final int[] VISUAL_MENU={M_LIST_ENTRY_SIZE,M_ICON_SIZE,M_FULL_WIDTH_SELECTION,M_FONTSIZE,M_SKIN};
	/**
	 * The advanced menu options
	 */
	private final int[] ADVANCED_MENU={M_MAX_PL_SIZE,M_TRACK_HISTORY,M_HDD_PL_HISTORY,M_MEM_PL_HISTORY,M_ALWAYS_ON_TOP,
													M_SHOW_HIDDEN_FILES,M_LOGGING,M_RADIO_FAVORITE_SIZE,M_RADIO_FAVORITE_SORT,M_RADIO_TIME_OUT};
						
	/**
	 * Reference to the frame
	 */
	private SmcFrame frame;
	/**
	 * Whether or not to show advanced settings
	 */
	private boolean showAdvanced;
	/**
	 * Whether or not to show online repositories
	 */
	private boolean showReps;
	/**
	 * Reference to the option for changing skin
	 */
	private MenuOption skinoption;
	/**
	 * Reference to the option for changing language
	 */	
	private MenuOption languageoption;
	/**
	 * Reference to the option for downloading languages
	 */
	private MenuOption onlinelangoption;
	/**
	 * Theme option
	 */
	private MenuOption themeoption;
	/**
	 * Stores which view mode OptionsMenu is in, 
	 */

	private int viewmode;
	/**
	 * Mixer controls to draw
	 */
	private MixerControl mixc;

	/**
	 * ListViewer to display the options
	 */
	private ListViewer lv;
	/**
	 * The online skin browser to display skins that can be downloaded
	 */
	private OnlineSkinBrowser osb;
	/**
	 * About viewer
	 */
	private AboutViewer av;
	/**
	 * id's for view modes
	 */
    static public final int VM_OPTIONS=0,VM_MIXER=1,VM_ONLINE_SKINS=2,VM_ABOUT=3;
    /**
     * ActionListener that should signal this class that it should repaint itself
     */
    private ActionListener rl;
	
	/**
	 * Constructor
	 * @param frame The main reference
	 */
	public OptionsMenu(SmcFrame frame){
		
		// Order matters here: list must exist before updateList fills it. updateList runs while
		// menumode still holds its default 0, which equals MM_GENERAL, so the general options are
		// built first.
		this.frame=frame;
		setBackground(Color.BLACK);
		
		showAdvanced=false;
		showReps=false;
		list=new ArrayList<MenuOption>();
		// No repaint happens during this first build: addEntry never calls rl, and rl stays null
		// until addRepaintListener.
		updateList();
		viewmode=VM_OPTIONS;
		menumode=MM_GENERAL;
		osb=new OnlineSkinBrowser(frame);
		av=new AboutViewer(frame.getSettings(),this);
				
		setLayout(null);

		// The viewer gets this same list object. updateList later clears and refills that object
		// in place rather than replacing it.
		lv=new ListViewer("lc", new int[]{0,0}, new int[]{0},false, false, list,frame.getSettings());
	}
	
	/**
	 * Activate, deactivate i.e show or not loading/waiting icon
	 * @param t True on loading
	 */
	public void setLoading(boolean t){
		// Only forwards to the frame's waiting indicator. updateList uses it around the online
		// category, where building may wait on the network.
		frame.setWaiting(t);
	}
	
	/**
	 * Return the list index of the currently selected option
	 * @return list index of the currently selected option
	 */
	public int getSelectedIndex(){
		
		return lv.getSelectedEntry();
	}
	
	/**
	 * Returns the current view mode
	 * @return The current view mode
	 */
	public int getViewMode(){
		return viewmode;
	}
	
	/**
	 * Fetches the selected mixer controls
	 */
	public void loadMixer(){
	
		// Replaces any earlier control set with a fresh one read from the settings, which resets
		// the mixer selection to the first channel.
		mixc=new MixerControl(frame.getSettings().getActiveMixerControls());
	}
	/**
	 * Update mixer
	 */
	public void updateMixer(){
		
		
		// Needs mixc, which loadMixer or the show-mixer action creates. A repaint is asked for
		// only when the mixer is the visible view both here and in the frame.
		mixc.updateValues();
		if(viewmode==VM_MIXER && frame.getViewMode()==SmcFrame.VM_OPTIONS)
			rl.actionPerformed(null);
	}
	
	/**
	 * The user has pressed enter 
	 */
	public void pressEnter(){	
				
		// Enter in the mixer or about view returns to the options list and switches the frame's
		// help to the options mode before repainting.
		if(viewmode==VM_MIXER){
			
			viewmode=VM_OPTIONS;
			frame.setSubViewMode(HelpModule.MODE_OPTIONS);
			rl.actionPerformed(null);
		}
		else if(viewmode==VM_ABOUT){
		
			frame.setSubViewMode(HelpModule.MODE_OPTIONS);
			viewmode=VM_OPTIONS;
			rl.actionPerformed(null);
		}
		else if(viewmode==VM_OPTIONS){
			
			// The download-skins entry opens the skin browser: the view switches and repaints
			// first, then osb.load fetches the list.
			if(list.get(lv.getSelectedEntry()).getId()==M_ONLINE_SKINS){
				viewmode=VM_ONLINE_SKINS;
				frame.setSubViewMode(HelpModule.MODE_SKINS);
				rl.actionPerformed(null);
				osb.load();					
			}else if(list.get(lv.getSelectedEntry()).getId()==M_ONLINE_LANGS){
				// The name downloaded is the case at the entry's current value, so a list of
				// fetched names downloads whichever one left/right has selected. Clearing
				// languageoption makes the next general-list build create a new language option.
				// Any entry not handled here acts like the right arrow.
				frame.downloadLanguage(list.get(lv.getSelectedEntry()).getCases()[list.get(lv.getSelectedEntry()).getValue()]);
				languageoption=null;				
			}else pressRight();
		}		
		else if(viewmode==VM_ONLINE_SKINS && osb.getSelectedSkin()!=null){
			
			// Clearing skinoption makes findSkins return at once until addEntry(M_SKIN) creates a
			// new option on the next visual-list build.
			frame.downloadSkin(osb.getSelectedSkin().getName());
			skinoption=null;
		}
	}
	
	class RepaintListener implements ActionListener{
		
		public RepaintListener(){	
		}
		/**
		 * Forwards any event to the stored repaint listener without looking at it.
		 */
		public void actionPerformed(ActionEvent e){
			
			rl.actionPerformed(null);
		}		
	}
	
	/**
	 * Listens for download events
	 * 
	 */
	class DownloadListener implements ActionListener{
		
		private String name;
		
		public DownloadListener(String name){
			
			this.name=name;
		}
				
		public void actionPerformed(ActionEvent e){
			
			// A non-negative event id is shown as a percent: for id 42 the ticker reads the
			// translated "Downloading", the name, then "42%...". A negative id releases the ticker
			// message.
			if(e.getID()>=0)
				frame.getSongTicker().setMessage(frame.getSettings().getLanguage().getPhrase("Downloading")+" "+name+" "+e.getID()+"%...");
			else frame.getSongTicker().releaseMessage();
		}			
	}	
	/**
	 * The user has pressed the down arrow key
	 */
	public void pressDown(){
		
		// The mixer and the skin browser repaint on their own (the mixer thread calls rl, and osb
		// got rl in addRepaintListener), so they return before the shared repaint.
		if(viewmode==VM_MIXER){
			
			mixc.pressDown();
			return;
		}
		else if(viewmode==VM_ONLINE_SKINS){	
			
			osb.pressDown();
			return;
		}			
		lv.pressDown();
		
		rl.actionPerformed(null);
	}
	/**
	 * The user has pressed the up arrow key
	 */
	public void pressUp(){
		
		if(viewmode==VM_MIXER){
			
			mixc.pressUp();
			return;
		}
		else if(viewmode==VM_ONLINE_SKINS){
		
			osb.pressUp();
			return;
		}		
		lv.pressUp();	
		rl.actionPerformed(null);
	}
	/**
	 * The user has pressed the right arrow key
	 */
	public void pressRight(){
		
		// Right moves the mixer selection, with wrap-around, and is ignored in the about view. In
		// the skin browser it starts a download of the selected skin, the same as enter.
		if(viewmode==VM_MIXER){
			
			mixc.pressRight();
			rl.actionPerformed(null);
			return;
		}else	if(viewmode==VM_ABOUT) return;
		else if(viewmode==VM_ONLINE_SKINS){
		
			if(osb.getSelectedSkin()!=null){
				
				frame.downloadSkin(osb.getSelectedSkin().getName());
				skinoption=null;
			}			
			return;
		}	
		// The bounds check keeps the handler from reading a row when the viewer has no selection
		// or an index past the end after the list shrank.
		if(lv.getSelectedEntry()>=0 && lv.getSelectedEntry()<list.size()){		
			
			// The value is stepped first. setEntry then reads it back from the same selected row
			// and applies it by id.
			list.get(lv.getSelectedEntry()).increase();			
			setEntry(list.get(lv.getSelectedEntry()).getId());
		}
			
	}
	/**
	 * The user has pressed the left arrow key
	 */
	public void pressLeft(){
		
		// In the about and skin-browser views, left goes back to the options list instead of
		// changing a value.
		if(viewmode==VM_MIXER){
			
			mixc.pressLeft();
			rl.actionPerformed(null);
			return;
		}
		else if(viewmode==VM_ABOUT){
			
			viewmode=VM_OPTIONS;
			frame.setSubViewMode(HelpModule.MODE_OPTIONS);
			rl.actionPerformed(null);			
			return;
		}
		else if(viewmode==VM_ONLINE_SKINS){
			
			viewmode=VM_OPTIONS;
			frame.setSubViewMode(HelpModule.MODE_OPTIONS);
			rl.actionPerformed(null);
			return;
		}
		if(lv.getSelectedEntry()>=0 && lv.getSelectedEntry()<list.size()){		
			
			list.get(lv.getSelectedEntry()).decrease();
			setEntry(list.get(lv.getSelectedEntry()).getId());
		}
				
	} 
	/**
	 * The user has pressed the page up key
	 */
	public void pressPgUp(){
		
		if(viewmode==VM_MIXER){
			
			mixc.pressPageUp();
			return;
		}
		else if(viewmode==VM_ONLINE_SKINS){
		
			osb.pressPgUp();
			return;
		}			
		// Paging moves the options viewer's selection; values change only with left and right.
		lv.pressPgUp();
		rl.actionPerformed(null);
	}
	/**
	 * The user has pressed the page down key
	 */
	public void pressPgDown(){
		
		if(viewmode==VM_MIXER){
			
			mixc.pressPageDown();
			return;
		}
		else if(viewmode==VM_ONLINE_SKINS){
		
			osb.pressPgDown();
			return;
		}
		lv.pressPgDown();
		rl.actionPerformed(null);
	}
	
	/**
	 * Update list to show the correct options depending on user selection
	 */
	public void updateList(){
		
		// The list is emptied and refilled in place, starting with the category selector. Each
		// rebuild makes new MenuOption objects holding current setting values. The skin and
		// language options are the exception: they are rebuilt through their cached fields.
		list.clear();
		addEntry(M_OPTION_MODE);
		int x;
		
		switch(menumode){
		
			case MM_GENERAL:
				
				for(x=0;x<GENERAL_MENU.length;x++)
					addEntry(GENERAL_MENU[x]);
				break;
			case MM_PL:
				
				for(x=0;x<PL_MENU.length;x++)
	  				addEntry(PL_MENU[x]);
				break;
			
			case MM_VISUAL:
				
				for(x=0;x<VISUAL_MENU.length;x++)
	  				addEntry(VISUAL_MENU[x]);
				break;	
			case MM_BROWSER:
				
				for(x=0;x<BROWSER_MENU.length;x++)
	  				addEntry(BROWSER_MENU[x]);
				break;
			case MM_ONLINE:
				
				// The waiting icon is shown only when the online language option does not exist
				// yet. In that case addEntry(M_ONLINE_LANGS) fetches the repository inside the
				// loop below. The icon is switched off again in every case.
				if(onlinelangoption==null)
					setLoading(true);
				for(x=0;x<ONLINE_MENU.length;x++)
	  				addEntry(ONLINE_MENU[x]);
				setLoading(false);
				break;
			case MM_ADVANCED:
				
				for(x=0;x<ADVANCED_MENU.length;x++)
	  				addEntry(ADVANCED_MENU[x]);
				break;
			default:
				break;	
		}
	}
	
	/**
	 * Check whether a specified file is a valid SMC skin
	 * @param f The file to check
	 * @return True On valid skin file
	 */
	private boolean isSkinValid(File f){
		
		// A skin counts as valid only when the file parses as a DataTree holding both a |theme and
		// an |icons node. Any parse or read exception makes it invalid.
		try{
			DataTree d=new DataTree(f);
			
			if(d.getNode("|theme")==null) return false;
			if(d.getNode("|icons")==null)
				return false;
			
		}catch(Exception e){
			return false;
		}
		//both theme and icons are present
		return true;
	}
	
	/**
	 * Search for available skins in program skin folder
	 */
	public void findSkins(){
	
		// Has nothing to fill without a skin option, so it returns. This happens after pressEnter
		// clears the field.
		if(skinoption==null)
			return;

		try{
			File dir=new File(Main.getProgrampath()+"skins/");
			// File.listFiles returns null when the folder is missing or unreadable. The loop below
			// then throws, the catch logs it, and the option keeps its single Default case.
			File[] files=dir.listFiles(new FileFilter(){

				public boolean accept(File pathname){

					return pathname.getPath().endsWith(".display");
				}});
			ArrayList<String> c=new ArrayList<String>();
			int sel=-1;
			for(int x=0;x<files.length;x++){

				if(isSkinValid(files[x]))
					c.add(files[x].getName().substring(0,files[x].getName().length()-8));
			}
			// Names are sorted ignoring case, so "alpha", "Beta", "gamma" keep that order.
			Collections.sort(c,new Comparator<String>(){

				public int compare(String o1,String o2){

					return o1.compareToIgnoreCase(o2);
				}});
			// Slot 0 is reserved for the built-in default skin, so every found skin moves up by
			// one. With sorted names A and b, and b as the current skin, cases become Default, A,
			// b and sel is 2. No name match, or no skin set, selects 0.
			String[] cases=new String[c.size()+1];
			cases[0]="Default";
			for(int x=0;x<c.size();x++){

				cases[x+1]=c.get(x);
				if(frame.getSettings().getSkin()!=null && c.get(x).compareTo(frame.getSettings().getSkin().getName())==0)
					sel=x+1;
			}
			if(sel<0) sel=0;
			skinoption.setCases(cases);
			skinoption.setValue(sel);
		}catch(Exception e){
			
			e.printStackTrace();
			System.out.println("Error loading skins");
		}		
	}
	
	/**
	 * Loads the language repository
	 */
	public void loadLanguageRepository(){
		
		try{
			// The network read blocks the calling thread. Each child element of the root becomes
			// one selectable language name. The option must already exist, as both callers create
			// it first.
			DataTree rep=new DataTree(new URL("http://www.mediacenter.example/smc4/languages/SMCLANGUAGES"));
			String[] cases=new String[rep.getRoot().getChildrenCount()];
			
			onlinelangoption.setValue(0);
			// An empty repository leaves a single translated "No connection" case, the same as any
			// exception.
			if(cases.length==0){
				onlinelangoption.setCases(new String[]{frame.getSettings().getLanguage().getPhrase("No connection")});
				return;
			}
				
			for(int x=0;x<cases.length;x++)
				cases[x]=rep.getRoot().getChild(x).getElement();	
	
			onlinelangoption.setCases(cases);
		}catch(Exception e){
			onlinelangoption.setCases(new String[]{frame.getSettings().getLanguage().getPhrase("No connection")});
		}					
	}
	
	/**
	 * Search for available languages
	 */	
	public void findLanguages(){
	
		try{
			File dir=new File(Main.getProgrampath()+"languages/");
			File[] files=dir.listFiles(new FileFilter(){

				public boolean accept(File pathname){

					return pathname.getPath().endsWith(".smclang");
				}});
			// Slot 0 is English, the built-in default. Files follow in whatever order listFiles
			// returns, unsorted.
			String[] cases=new String[files.length+1];
			cases[0]="English";
			int sel=-1;
			for(int x=0;x<files.length;x++){

				// Cuts the 8-character ".smclang" suffix, so "Svenska.smclang" becomes "Svenska".
				cases[x+1]=files[x].getName().substring(0,files[x].getName().length()-8);
				// The match uses the full file name, suffix included, against the current
				// language's getName(). If nothing matches, English at index 0 is selected.
				if(files[x].getName().compareTo(frame.getSettings().getLanguage().getName())==0)
					sel=x+1;
			}
			if(sel<0) sel=0;
			languageoption.setCases(cases);
			languageoption.setValue(sel);
			// The label is set again each time so it follows the active language after a switch.
			languageoption.setName(frame.getSettings().getLanguage().getPhrase("Language"));
		}catch(Exception e){
			
			e.printStackTrace();
			System.out.println("Error loading languages");
		}		
	}	
	/**
	 * Adds the menu option with the given id
	 * @param id The id for the menu option to add
	 */
	private void addEntry(int id){
		
		// For every toggle built below, value 0 means off and 1 means on; setEntry maps 0 to false
		// and any other value to true.
		int val;
		switch(id){
		
			case M_REPEAT:
				val=0;
				if(SmcSettings.getRepeat()) val=1;
				list.add(new MenuOption(frame.getSettings().getLanguage().getPhrase("Repeat"),0,1,1,val,frame.getSettings().getLanguage(),id));
				break;
			case M_REPEAT_SINGLE_PL:
				val=0;
				if(SmcSettings.getRepeats()) val=1;
				list.add(new MenuOption(frame.getSettings().getLanguage().getPhrase("Repeat 1-track playlists"),0,1,1,val,frame.getSettings().getLanguage(),id));			
				break;
			case M_RADIO_FAVORITE_SORT:
				val=0;
				if(Browser.getFavoritesByTime()) val=1;
				// Value 0 is "Number of times played" and 1 is "Time played", which setEntry turns
				// into setFavoritesByTime(true).
				list.add(new MenuOption(frame.getSettings().getLanguage().getPhrase("Sort radio favorites by"),
							new String[]{frame.getSettings().getLanguage().getPhrase("Number of times played"),frame.getSettings().getLanguage().getPhrase("Time played")},val,id));	
				break;	
			case M_RANDOM:
				val=0;
				if(SmcSettings.getRandom()) val=1;
				list.add(new MenuOption(frame.getSettings().getLanguage().getPhrase("Random"),0,1,1,val,frame.getSettings().getLanguage(),id));			
				break;
			case M_INCLUDE_IMG:
				val=0;
				if(PlayListFactory.getAddImages()) val=1;
				list.add(new MenuOption(frame.getSettings().getLanguage().getPhrase("Include images in playlists"),0,1,1,val,frame.getSettings().getLanguage(),id));
				break;
			case M_SCREEN_SAVER:	
				
				list.add(new MenuOption(frame.getSettings().getLanguage().getPhrase("Screensaver time"),0,5,120,frame.getSettings().getScreenSaverTime(),5,id));
				break;
			case M_MEM_PL_HISTORY:
			
				list.add(new MenuOption(frame.getSettings().getLanguage().getPhrase("Mem playlist history size"),5,5,100,MediaCenter.getPlHistMem(),id));
				break;
			case M_HDD_PL_HISTORY:
			
				list.add(new MenuOption(frame.getSettings().getLanguage().getPhrase("HDD playlist history size"),5,5,50,MediaCenter.getPlHistSto(),id));
				break;		
			case M_TRACK_HISTORY:
			
				list.add(new MenuOption(frame.getSettings().getLanguage().getPhrase("Track history size"),10,10,200,PlayList.getTrackHistory(),id));
				break;
			case M_LIST_ENTRY_SIZE:
			
	  			list.add(new MenuOption(frame.getSettings().getLanguage().getPhrase("List entry height"),1,1,10,frame.getSettings().getListEntrySize(),id));
	  	  		break;	
			case M_ICON_SIZE:
				
	  			list.add(new MenuOption(frame.getSettings().getLanguage().getPhrase("Minimum icon size"),1,1,15,frame.getSettings().getIconSize(),id));
	  	  		break;	
	  	  	
			case M_MAX_PL_SIZE:
				
				list.add(new MenuOption(frame.getSettings().getLanguage().getPhrase("Maximum playlist size"),100, 100, 2000, PlayList.getmaxSize(),id));
				break;
			case M_RESUME:
				
				list.add(new MenuOption(frame.getSettings().getLanguage().getPhrase("Maximum resume history"),0, 25, 1000, MediaResumer.getSize(), 25,id));
				break;					
			case M_IMAGE_SHOW_TIME:
				
	  			list.add(new MenuOption(frame.getSettings().getLanguage().getPhrase("Image show time in seconds"),2,1,60, frame.getSettings().getImageShowTime(),id));
				break;
			case M_ALWAYS_ON_TOP:
				val=0;
				if(frame.isAlOnTop()) val=1;
				list.add(new MenuOption(frame.getSettings().getLanguage().getPhrase("Always on top"),0,1,1,val,frame.getSettings().getLanguage(),id));
				break;
			case M_SHOW_HIDDEN_FILES:
				
				val=0;
				if(Browser.getShowHiddenFiles()) val=1;
				list.add(new MenuOption(frame.getSettings().getLanguage().getPhrase("Show hidden files"),0,1,1,val,frame.getSettings().getLanguage(),id));
				break;
			case M_LOGGING:
				
				val=0;
				if(Main.isLogging()) val=1;
				list.add(new MenuOption(frame.getSettings().getLanguage().getPhrase("Enable logging"),0,1,1,val,frame.getSettings().getLanguage(),id));
				break;
			case M_RADIO_FAVORITE_SIZE:
				
				list.add(new MenuOption(frame.getSettings().getLanguage().getPhrase("Radio favorites size"),5, 5, 100, frame.getSettings().getFavoriteSize(),id));
				break;
			case M_FONTSIZE:
				
				list.add(new MenuOption(frame.getSettings().getLanguage().getPhrase("Font size"),10, 1, 40, frame.getSettings().getFontsize(),id));
				break;	
			case M_OPTION_MODE:
				
				String[] opt={frame.getSettings().getLanguage().getPhrase("General"),
									frame.getSettings().getLanguage().getPhrase("Playlist"),
									frame.getSettings().getLanguage().getPhrase("Visual"),
									frame.getSettings().getLanguage().getPhrase("Browser"),
									frame.getSettings().getLanguage().getPhrase("Online"),
									frame.getSettings().getLanguage().getPhrase("Advanced")};
				
				// The selector starts at the current menumode, so it shows the category whose
				// entries follow it.
				list.add(new MenuOption(frame.getSettings().getLanguage().getPhrase("Option category"),opt,menumode,id));
				break;
			case M_ADVANCED:
				
				val=0;
				if(showAdvanced) val=1;
				list.add(new MenuOption(frame.getSettings().getLanguage().getPhrase("Show advanced settings"),0,1,1,val,frame.getSettings().getLanguage(),id));
				break;
			case M_FULL_WIDTH_SELECTION:
				
				val=0;
				if(frame.getSettings().getFullWidthSelection()) val=1;
				list.add(new MenuOption(frame.getSettings().getLanguage().getPhrase("Force full width selection"),0,1,1,val,frame.getSettings().getLanguage(),id));
				break;				
			case M_PRESET_UPDATE:
				
				// Online-only entries are not added at all when online features are off, so the
				// online category can shrink to the enable toggle alone.
				if(frame.getSettings().getOnlineFeatures())
					list.add(new MenuOption(frame.getSettings().getLanguage().getPhrase("Update radio stations"),id));
				break;
			case M_SMC_UPDATE:
				
				if(frame.getSettings().getOnlineFeatures())
					list.add(new MenuOption(frame.getSettings().getLanguage().getPhrase("Update SMC"),id));
				
				break;
			case M_SKIN:
				
				// Both branches build a new option with only Default. findSkins then fills in the
				// skins found on disk and selects the active one.
				if(skinoption==null)
					skinoption=new MenuOption(frame.getSettings().getLanguage().getPhrase("Skin"),new String[]{"Default"},0,id);
				else skinoption=new MenuOption(frame.getSettings().getLanguage().getPhrase("Skin"),new String[]{"Default"},0,id);
				findSkins();
				list.add(skinoption);
				break;
			case M_LANGUAGE:
				
				// An existing language option is reused. findLanguages refreshes its cases, its
				// value and its label either way.
				if(languageoption==null)
					languageoption=new MenuOption(frame.getSettings().getLanguage().getPhrase("Language"),new String[]{"English"},0,id);
				
				findLanguages();
				list.add(languageoption);	
				break;	
			case M_SHOW_MIXER:
				
				// With no active mixer controls the entry is left out, which also keeps the mixer
				// view from being opened with nothing to show.
				if(frame.getSettings().getActiveMixerControls().size()==0)
					return;
				
				list.add(new MenuOption(frame.getSettings().getLanguage().getPhrase("Show mixer controls"),id));
				break;
			case M_ONLINE_SKINS:
				
				if(frame.getSettings().getOnlineFeatures())
					list.add(new MenuOption(frame.getSettings().getLanguage().getPhrase("Download skins"),id));
				break;
			case M_ONLINE_LANGS:
				if(frame.getSettings().getOnlineFeatures()){
				
					// The repository is fetched only when the option is first created. Later
					// rebuilds reuse it and do not fetch again while it exists.
					if(onlinelangoption==null){
					
						onlinelangoption=new MenuOption(frame.getSettings().getLanguage().getPhrase("Download languages"),new String[]{frame.getSettings().getLanguage().getPhrase("No connection")},0,id);
						loadLanguageRepository();
					}				
					list.add(onlinelangoption);
				}
				break;
			case M_ONLINE_REPS:
				
				if(frame.getSettings().getOnlineFeatures()){
					val=0;
					if(showReps) val=1;
					list.add(new MenuOption(frame.getSettings().getLanguage().getPhrase("Show online repository"),0,1,1,val,frame.getSettings().getLanguage(),id));
				}
				break;	
			case M_ONLINE:
				
				val=0;
				if(frame.getSettings().getOnlineFeatures()) val=1;
				list.add(new MenuOption(frame.getSettings().getLanguage().getPhrase("Enable online features"), 0,1,1,val,frame.getSettings().getLanguage(), id));
				break;
			case M_ABOUT:
				
				list.add(new MenuOption(frame.getSettings().getLanguage().getPhrase("About SMC"), id));
				break;						
		}
	}
	/**
	 * Sets option
	 * @param id The id of the option
	 */
	private void setEntry(int id){
		
		// Called right after a value step. Each case reads the new value from the selected row,
		// stores it in the backing setting, and usually asks for a repaint.
		switch(id){
		
			case M_REPEAT:
				if(list.get(lv.getSelectedEntry()).getValue()==0)
					SmcSettings.setRepeat(false);
				else SmcSettings.setRepeat(true);
				// The frame refreshes its random/repeat display after the static flag changes. The
				// single-playlist repeat case below does not do this.
				frame.updateRndRep();
				rl.actionPerformed(null);
				break;
			case M_REPEAT_SINGLE_PL:
				if(list.get(lv.getSelectedEntry()).getValue()==0)
					SmcSettings.setRepeats(false);
				else SmcSettings.setRepeats(true);
				rl.actionPerformed(null);			
				break;
			case M_RADIO_FAVORITE_SORT:
				if(list.get(lv.getSelectedEntry()).getValue()==0)
					Browser.setFavoritesByTime(false);
				else Browser.setFavoritesByTime(true);
			
				rl.actionPerformed(null);
				break;		
			case M_RANDOM:
				if(list.get(lv.getSelectedEntry()).getValue()==0)
					SmcSettings.setRandom(false);
				else SmcSettings.setRandom(true);
				frame.updateRndRep(); 
				rl.actionPerformed(null);
				break;
			case M_SCREEN_SAVER:	
				
				frame.setScreenSaverTime(list.get(lv.getSelectedEntry()).getValue());
				rl.actionPerformed(null);
				break;
				
			case M_HDD_PL_HISTORY:
				MediaCenter.setPlHistSto(list.get(lv.getSelectedEntry()).getValue());
				rl.actionPerformed(null);
				break;
				
			case M_MEM_PL_HISTORY:
				MediaCenter.setPlHistMem(list.get(lv.getSelectedEntry()).getValue());
				rl.actionPerformed(null);
				break;
			case M_MAX_PL_SIZE:
				PlayList.setmaxSize(list.get(lv.getSelectedEntry()).getValue());
				rl.actionPerformed(null);
				break;
			case M_RESUME:
				MediaResumer.setSize(list.get(lv.getSelectedEntry()).getValue());
				rl.actionPerformed(null);
				break;
			case M_TRACK_HISTORY:
				PlayList.setTrackHistory(list.get(lv.getSelectedEntry()).getValue());
				rl.actionPerformed(null);
				break;
			case M_INCLUDE_IMG:
				if(list.get(lv.getSelectedEntry()).getValue()==0)
					PlayListFactory.setAddImages(false);
				else PlayListFactory.setAddImages(true);
				rl.actionPerformed(null);
				break;
			case M_IMAGE_SHOW_TIME:
				
				frame.getSettings().setImageShowTime(list.get(lv.getSelectedEntry()).getValue());
				rl.actionPerformed(null);
				break;
			case M_ALWAYS_ON_TOP:
					
				if(list.get(lv.getSelectedEntry()).getValue()==0)
					frame.setAlOnTop(false);
				else frame.setAlOnTop(true);
				rl.actionPerformed(null);
				break;
			case M_SHOW_HIDDEN_FILES:
				
				if(list.get(lv.getSelectedEntry()).getValue()==0)
					Browser.setShowHiddenFiles(false);
				else Browser.setShowHiddenFiles(true);
				
				rl.actionPerformed(null);
				break;
			case M_LOGGING:
				
				if(list.get(lv.getSelectedEntry()).getValue()==0)
					Main.setLogging(false);
				else Main.setLogging(true);
				
				rl.actionPerformed(null);
				break;				
			case M_RADIO_FAVORITE_SIZE:
				
				frame.getSettings().setFavoriteSize(list.get(lv.getSelectedEntry()).getValue());
				rl.actionPerformed(null);
				break;
			case M_FONTSIZE:
			
				frame.getSettings().setFontsize(list.get(lv.getSelectedEntry()).getValue());
				rl.actionPerformed(null);
				break;	
			case M_OPTION_MODE:
		
				// The selector's value index becomes the new mode, for example 2 for Visual. The
				// list is rebuilt before the repaint so the new category is drawn.
				menumode=list.get(lv.getSelectedEntry()).getValue();
				updateList();			
				rl.actionPerformed(null);
				break;			
			case M_LIST_ENTRY_SIZE:
				
				frame.getSettings().setListEntrySize(list.get(lv.getSelectedEntry()).getValue());
	
				rl.actionPerformed(null);
				break;
			case M_ICON_SIZE:
				
				frame.getSettings().setIconSize(list.get(lv.getSelectedEntry()).getValue());
	
				rl.actionPerformed(null);
				break;	
			case M_FULL_WIDTH_SELECTION:
				
				if(list.get(lv.getSelectedEntry()).getValue()==0)
					frame.getSettings().setFullWidthSelection(false);
				else frame.getSettings().setFullWidthSelection(true);
				
				rl.actionPerformed(null);
				break;	
			case M_ADVANCED:
				
				// Flips the stored flag instead of reading the row's value, since the list is
				// rebuilt from showAdvanced.
				showAdvanced=!showAdvanced;
				updateList();
				rl.actionPerformed(null);
				break;
			// These actions hand off to the frame and ask for no repaint here.
			case M_PRESET_UPDATE:
				frame.updatePresets();
				break;
			case M_SMC_UPDATE:
				frame.updateSMC();
				break;
			case M_SKIN:	
				// Value 0 selects the built-in SmcSkin. Any other value loads program path +
				// "skins/" + name + ".display". A failure is ignored, and the repaint still runs.
				try{
					if(skinoption.getValue()>0){
						
						String sk=Main.getProgrampath()+"skins/"+skinoption.getCases()[skinoption.getValue()]+".display";
						
						frame.setSkin(new SmcSkin(new DataTree(new File(sk)),skinoption.getCases()[skinoption.getValue()]));
					}else frame.setSkin(new SmcSkin());
				}catch(Exception e){}
				
				rl.actionPerformed(null);	
				break;	
			case M_LANGUAGE:
				try{
					// A value above 0 loads the matching .smclang file, and 0 restores the default
					// LanguageFile. The frame's browser part is then updated to the new language.
					if(languageoption.getValue()>0){
						String sk=Main.getProgrampath()+"languages/"+languageoption.getCases()[languageoption.getValue()]+".smclang";
									
						LanguageFile lf=new LanguageFile(new File(sk));
						frame.getSettings().setLanguage(lf);
						
					}else frame.getSettings().setLanguage(new LanguageFile());
					
					frame.getBrowser().getSms().updateLanguage();
					// The cached option is cleared before the rebuild so addEntry creates it
					// afresh. The online option is renamed, and both option and browser lists are
					// rebuilt with the new phrases.
					languageoption=null;	
					updateLanguage();
					updateList();
					frame.getBrowser().updateList();
				}catch(Exception e){}
				rl.actionPerformed(null);		
				break;
		case M_SHOW_MIXER:
			// The mixer opens on a new thread. It creates mixc lazily, reads current values, and
			// only then switches the view and repaints.
			new Thread(new Runnable(){

				public void run(){
				
					if(mixc==null)
						mixc=new MixerControl(frame.getSettings().getActiveMixerControls());
					
					mixc.updateValues();
					viewmode=VM_MIXER;
					frame.setSubViewMode(HelpModule.MODE_MIXER);
					rl.actionPerformed(null);
				}}).start();
			
				break;
			
			case M_ONLINE_SKINS:
				// Same path as enter on this entry: switch the view and repaint, then let osb.load
				// fetch skins.
				viewmode=VM_ONLINE_SKINS;
				frame.setSubViewMode(HelpModule.MODE_SKINS);
				rl.actionPerformed(null);
				osb.load();	
				break;
			case M_ONLINE_LANGS:			
				rl.actionPerformed(null);		
				break;	
			case M_ONLINE_REPS:	
			
				// When repositories are first shown and no online language option exists, the flip
				// and the blocking repository fetch run on a new thread. Otherwise the flag flips
				// and the list rebuilds right away.
				if(!showReps && onlinelangoption==null){
					
					new Thread(new Runnable(){
					
						public void run(){
						
							showReps=!showReps;
							if(onlinelangoption==null){
								
								onlinelangoption=new MenuOption(frame.getSettings().getLanguage().getPhrase("Download languages"),new String[]{frame.getSettings().getLanguage().getPhrase("No connection")},0,M_ONLINE_LANGS);
								loadLanguageRepository();
							}
							updateList();
							rl.actionPerformed(null);
						}}).start();				
				}else{
					
					showReps=!showReps;
					updateList();			
					rl.actionPerformed(null);
				}
				
				break;	
			case M_ONLINE:	
				
				// Rebuilds both this list and the browser's list so online-only entries appear or
				// vanish at once.
				if(list.get(lv.getSelectedEntry()).getValue()==0)
					frame.getSettings().setOnlineFeatrues(false);
				else frame.getSettings().setOnlineFeatrues(true);
				updateList();	
				frame.getBrowser().updateList();
				rl.actionPerformed(null);
				break;
			case M_ABOUT:	
				
				// Starts the about viewer. paintComponent stops it on the first paint made outside
				// the about view.
				viewmode=VM_ABOUT;
				frame.setSubViewMode(HelpModule.MODE_ABOUT);
				av.start();
				rl.actionPerformed(null);
				break;								
		}
	}
	/**
	 * Update language
	 */
	public void updateLanguage(){
		
		// Only relabels an online option that already exists; without one there is nothing to
		// rename.
		if(onlinelangoption!=null)
			onlinelangoption.setName(frame.getSettings().getLanguage().getPhrase("Download languages"));
	}

	/**
	 * Paints directly without clearing the background first
	 */
	public void update(Graphics g){

		// Sends the call straight to paintComponent, so the view-mode dispatch there decides what
		// is drawn.
		paintComponent(g);
	}
	
	/**
	 * Returns the list of options as a string list
	 * @return the list of options as a string list
	 */
	public String[] getStringList(){

		return lv.getStringList();	
	}
	
	/**
	 * Returns the selected entry
	 * @return the selected entry
	 */
	public int getSelectedEntry(){
		
		return lv.getSelectedEntry();
	}	
	/**
	 * Graphics method
	 */
	public void paintComponent(Graphics g){
		
		// The mixer, skin-browser and about views each draw the whole area and return before the
		// options list is drawn.
		Graphics2D g2=(Graphics2D)g;
		if(viewmode==VM_MIXER){
			
			mixc.paint(g2,getWidth(),getHeight());
			return;
		}else if(viewmode==VM_ONLINE_SKINS){
			
			osb.paintComponent(g2,getWidth(), getHeight());
			return;
		}else if(viewmode==VM_ABOUT){
		
			av.paintComponent(g2,getWidth(), getHeight());
			return;
		}
		// Runs on every options-list paint, so the about animation halts as soon as another view
		// takes over.
		av.stop();
		
		g2.setFont(new Font("Arial",Font.PLAIN, frame.getSettings().getFontsize()));
		FontMetrics fM=g2.getFontMetrics();
		// The header is one text line tall at the configured font size. The list is drawn 3 pixels
		// below it, filling the rest of the height.
		int entryHeight=fM.getHeight();	
		Common.drawBackGround(g2,frame.getSettings(),getWidth(),getHeight(),frame.getSettings().getLanguage().getPhrase("OPTIONS"));

		lv.paint(g,0,entryHeight+3,getWidth(),getHeight()-entryHeight-3);		
			
	}

	/**
	 * Graphical mixer control to display and change values
	 */
	class MixerControl{
		
		/**
		 * The active mixer controls
		 */
		private ArrayList<String> activeControls;
		/**
		 * Currently selected channel graphically
		 */
		private int selectedChannel;
		/**
		 * Values translated to be in percent
		 */
		private int[] values;
		/**
		 * Maximum width of a slider
		 */
		private final int MAX_SLIDER_WIDTH=100;
		/**
		 * Indicate that the thread for changing the volume of a mixer control is running
		 */
		private volatile boolean mixing;
		/**
		 * Constructor
		 * @param activeControls The active mixer controls
		 */
		public MixerControl(ArrayList<String> activeControls){
			
			// Mixer values are stored as whole percents: the mixer value is multiplied by 100 and
			// rounded, so 0.456 becomes 46.
			this.activeControls=activeControls;
			values=new int[activeControls.size()];
			for(int x=0;x<activeControls.size();x++)
				values[x]=Math.round((float)100*frame.getmixer().getValue(activeControls.get(x)));
			selectedChannel=0;
			mixing=false;
		}
	
		/**
		 * Update values from the mixer
		 */
		public void updateValues(){
				
			// Refills the array sized at construction, one slot per control name in
			// activeControls.
			for(int x=0;x<activeControls.size();x++)
				values[x]=Math.round((float)100*frame.getmixer().getValue(activeControls.get(x)));
		}
		
		/**
		 * Left keypress
		 */
		public void pressLeft(){
			
			// Wraps around: left from the first channel selects the last, and right from the last
			// selects the first.
			selectedChannel--;
			if(selectedChannel<0)
				selectedChannel=activeControls.size()-1;
		}
		
		/**
		 * Right keypress
		 */
		public void pressRight(){
			
			selectedChannel++;
			if(selectedChannel>=activeControls.size())
				selectedChannel=0;
		}
		
		/**
		 * Up keypress
		 */
		public void pressUp(){
			
			// Only one adjustment thread runs at a time; a key press that comes while one runs is
			// dropped. The flag is volatile so the worker's reset is seen by the key-handling
			// thread.
			if(mixing)
				return;
			mixing=true;
			
			new Thread(new Runnable(){
			
				public void run(){
			
					try{
						//special case if muted
						if(frame.getMc().getMute() && activeControls.get(selectedChannel).compareToIgnoreCase("Master")==0){
							
							frame.getMc().setMuteWithOutRestore(false);
							frame.getMc().setVolumeInt(values[selectedChannel]+2);
							frame.getVolumeBar().setValue((values[selectedChannel]+2)/100.0);
						}					
						// The mixer gets value+2 as a fraction, then the stored percent is raised
						// by 2 and capped at 100. Errors are printed here but ignored in the other
						// step methods.
						frame.getmixer().setValue(activeControls.get(selectedChannel),(float)(values[selectedChannel]+2)/100);
						values[selectedChannel]+=2;
						if(values[selectedChannel]>100) values[selectedChannel]=100;
						frame.checkMCVolume();
						rl.actionPerformed(null);
					}catch(Exception e){
						e.printStackTrace();
					}
					mixing=false;					
				}	
			}).start();
		}
		/**
		 * Down keypress
		 */
		public void pressDown(){
			
			if(mixing)
				return;
			mixing=true;
			
			new Thread(new Runnable(){
			
				public void run(){
			
					try{
						// Steps down by 2 percent and floors the stored value at 0.
						// frame.checkMCVolume runs after every change.
						frame.getmixer().setValue(activeControls.get(selectedChannel),(float)(values[selectedChannel]-2)/100);
						values[selectedChannel]-=2;
						if(values[selectedChannel]<0) values[selectedChannel]=0;
						frame.checkMCVolume();
						rl.actionPerformed(null);
					}catch(Exception e){
					}
					mixing=false;					
				}	
			}).start();
		}
		/**
		 * Page up keypress
		 */
		public void pressPageUp(){
			
			if(mixing)
				return;
			mixing=true;
			
			new Thread(new Runnable(){
			
				public void run(){
			
					try{
						// Page keys use steps of 10 instead of 2, with the same cap at 100 and
						// floor at 0.
						frame.getmixer().setValue(activeControls.get(selectedChannel),(float)(values[selectedChannel]+10)/100);
						values[selectedChannel]+=10;
						if(values[selectedChannel]>100) values[selectedChannel]=100;
						frame.checkMCVolume();
						rl.actionPerformed(null);
					}catch(Exception e){
					}
					mixing=false;					
				}	
			}).start();
		}	
		/**
		 * Page down keypress
		 */
		public void pressPageDown(){
			
			if(mixing)
				return;
			mixing=true;
			
			new Thread(new Runnable(){
			
				public void run(){
			
					try{
						frame.getmixer().setValue(activeControls.get(selectedChannel),(float)(values[selectedChannel]-10)/100);
						values[selectedChannel]-=10;
						if(values[selectedChannel]<0) values[selectedChannel]=0;
						frame.checkMCVolume();
						rl.actionPerformed(null);
					}catch(Exception e){}
					mixing=false;					
				}	
			}).start();
		}			
		
		/**
		 * Paint the mixer controls
		 * @param g The graphics object
		 * @param width The available width for drawing
		 * @param height The available height for drawing
		 */
		public void paint(Graphics2D g,int width,int height){
		
			Common.drawBackGround(g,frame.getSettings(),width,height,frame.getSettings().getLanguage().getPhrase("MIXER"));
						
			int left, yp, h, sliderWidth,sh,fh,fy,sw,ys,xp,mx,my;
			
			// Each column gets an even share of the width minus margins, capped at 100. With width
			// 420 and 2 controls, (400/2)-10 is 190, capped to 100. left is then 10+(420-220)/2 =
			// 110, putting the columns at x 115 and 225.
			sliderWidth=(width-20)/activeControls.size()- 10;
			if(sliderWidth>MAX_SLIDER_WIDTH)
				sliderWidth=MAX_SLIDER_WIDTH;
						
			left=10+(width-activeControls.size()*(sliderWidth+10))/2;
			
			g.setFont(new Font("Arial",Font.PLAIN,frame.getSettings().getFontsize()));					
			FontMetrics fM=g.getFontMetrics();	
			yp=5+fM.getHeight();
			// Below the title line, the track takes half the remaining height minus 10, and the
			// knob is a fortieth of that height.
			h=(height-fM.getHeight())/2-10;
						
			sh=(height-fM.getHeight())/40;
						
			for(int x=0;x<activeControls.size();x++){
			
				// 100 percent puts the knob at the top of the track. With h 200 and sh 10, a value
				// of 50 places it 95 pixels below the track top.
				ys=fM.getHeight()+5+(int)((100-values[x])*((h-sh)/100.0));
				
				xp=5+left+x*(sliderWidth+10);
					
				mx=xp+sliderWidth/2;
				g.setColor(frame.getSettings().getSkin().getListFrontColor());
				g.setStroke(new BasicStroke(2));
				
				g.drawLine(mx,yp,mx,yp+h);
				g.setColor(frame.getSettings().getSkin().getInactiveColor());
				g.drawLine(mx+2,yp,mx+2,yp+h);
				g.drawLine(mx-2,yp,mx-2,yp+h);
				g.setStroke(new BasicStroke(1));
				// Nine tick marks split the track into tenths, each drawn with the same three-line
				// look.
				for(int y=1;y<10;y++){
				
					my=yp+y*h/10;
					
					g.setColor(frame.getSettings().getSkin().getListFrontColor());
					g.drawLine(xp+10,my,xp+sliderWidth-10,my);
					g.setColor(frame.getSettings().getSkin().getInactiveColor());
					g.drawLine(xp+10,my-1,xp+sliderWidth-10,my-1);
					g.drawLine(xp+10,my+1,xp+sliderWidth-10,my+1);
				}
				
				g.setStroke(new BasicStroke(2));
						
				// The selected channel's knob uses the select color, and a rectangle outlines its
				// whole column.
				if(selectedChannel==x)
					g.setColor(frame.getSettings().getSkin().getSelectColor());
				else g.setColor(frame.getSettings().getSkin().getListFrontColor());
				g.fillRect(xp+sliderWidth/4, ys,sliderWidth/2,sh);
				g.setColor(frame.getSettings().getSkin().getInactiveColor());	
				g.drawLine(xp+sliderWidth/4, ys+sh,xp+sliderWidth-sliderWidth/4,ys+sh);
				g.drawLine(xp+sliderWidth-sliderWidth/4, ys,xp+sliderWidth-sliderWidth/4,ys+sh);
				
				g.setColor(frame.getSettings().getSkin().getSelectColor());
				if(selectedChannel==x)
					g.drawRect(xp, yp,sliderWidth, h);
				
				fh=(int)(fM.getStringBounds("H",g).getHeight());

				// The control name is written vertically, one character per row, each centered in
				// the column below the track area.
				ys=(height-fM.getHeight())/2+5+2*fh;
				g.setColor(frame.getSettings().getSkin().getListFrontColor());
				for(int y=0;y<activeControls.get(x).length();y++){
			
					fy=ys+y*fh;
			
					String s=activeControls.get(x).substring(y,y+1);
					sw=(int)fM.getStringBounds(s,g).getWidth();
		
					int fx=xp+(sliderWidth-sw)/2;
					g.drawString(s,fx,fy);
				}	
		
				g.setStroke(new BasicStroke(1));	
			}
		}
	}
	/**
	 * Number keys have no effect in this module.
	 */
	public void pressNumber(int n){}

	/**
	 * Add a repaint listener that toggles repaint of this class
	 */
	public void addRepaintListener(ActionListener rl){
		
		// The listener is also handed to the skin browser so it can repaint itself. Key handlers
		// call rl without a null check, so this must happen before any input arrives.
		this.rl=rl;
		osb.addRepaintListener(rl);
	}
	/**
	 * Repaint this module
	 */
	public void repaintModule(){
		
		// Unlike the key handlers, this checks rl for null, so it is harmless before a listener is
		// set.
		if(rl!=null)
			rl.actionPerformed(null);
	}	
}
