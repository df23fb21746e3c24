/*
 * Shows lyrics for the current track in a scrolling list. Track, info and stream notices each
 * record the title and start a background thread that searches for lyrics. That thread then either
 * shows the lyrics of a result whose title matches the end of the track title, or lists all
 * results for the user to pick from. The shared list is drawn by the ListViewer, and changes are
 * announced through the repaint listener, which must be set before a track arrives while visible.
 * Playback time then moves the selection through the lyric lines in proportion to their
 * characters.
 */
package FrontEnd.AutoLyrics;

import BackEnd.SmcSettings;

import FrontEnd.Common;
import FrontEnd.ListViewer;
import FrontEnd.SmcWM.ModuleComponent;

import RalneVan.JLeosLyrics.JLeosLyrics;
import RalneVan.JLeosLyrics.JLeosLyricsEntry;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComponent;

public class AutoLyricsViewer extends JComponent implements TrackListener, ModuleComponent{
	private ListViewer lv;
	private ArrayList<String> list;
	private SmcSettings settings;
	/**
	 * True while the list shows lyrics or the placeholder, false while it shows search results to
	 * choose from; pressAction only acts when false.
	 */
	private boolean viewing;
	private boolean visible;
	
	/**
	 * Line width in characters for wrapping lyrics; it is recomputed from the component width on
	 * each paint, so lyrics fetched before the first paint wrap at 10 minus 2.
	 */
	private int maxLetters = 10;
	
	private ArrayList<JLeosLyricsEntry>res;
	/**
	 * Latest requested title; nTrack compares it by reference to drop requests overtaken by a
	 * newer one.
	 */
	private volatile String title;
	private boolean stream;
	
	private boolean autoscroll;
	private long duration;
	/**
	 * Total characters in the lyric lines, which setTime uses to map play time to a line; 0
	 * disables autoscroll.
	 */
	private long length;
	
	private ActionListener rl;
	/**
	 * Constructor
	 * @param settings, where to read settings from
	 */
	public AutoLyricsViewer(SmcSettings settings)
	{		
		this.settings=settings;		
		list = new ArrayList();
		list.add(settings.getLanguage().getPhrase("No lyrics found"));
		viewing = true;
		visible=false;
		length=0;
		lv = new ListViewer("c",new int[]{0},new int[]{0}, false , false, list, settings);
	}	
	
	public void newTrack(String track)
	{
			stream = false;
			autoscroll=true;
			// Each request gets its own thread; nTrack is synchronized, so requests run one at a
			// time and stale ones return early.
			final String title = this.title = track;
			new Thread(new Runnable(){
				public void run(){
						nTrack(title);					
				}
			}).start();
	}
	
	
	
	public void newInfo(String track)
	{
		final String title = this.title = track;
		new Thread(new Runnable(){
			public void run(){
					nTrack(title);					
			}
		}).start();
	}
	
	public void newStream(String track) {
		// Streams start with autoscroll off, and setTime ignores them.
		stream = true;
		autoscroll=false;
		final String title = this.title = track;
		new Thread(new Runnable(){
			public void run(){
					nTrack(title);					
			}
		}).start();
	}
	
	
	public boolean isVisible() {
		return visible;
	}
	
	/**
	 * Sets visible status
	 * @param visible
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public synchronized void nTrack(String title)
	{
		if(title!=this.title) return; // a newer track was asked for meanwhile
		//post loading........ message
		if(!visible){
			if(list!=null)list.clear();
			if(res!=null)res.clear();
			return;
		}
		list.clear();
		list.add(settings.getLanguage().getPhrase("LOADING"));
		rl.actionPerformed(null);
		// Blocking search on this worker thread; the LOADING line stays shown until it returns.
		res = new JLeosLyrics(title).getResults();
		
		for(JLeosLyricsEntry e : res)
		{
			// Tries each suffix of the track title against the result title, ignoring case: for
			// "Artist - Song" the suffix from index 9 is "Song", which matches a result titled
			// Song. The last one-character suffix is not tried.
			if(title.length()>0)
			for(int y = 0; y < title.length()-1 ;y++)
			if(title.substring(y).compareToIgnoreCase(e.getTitle())==0)
			{
				e.loadLyrics();
				list.clear();
				// A match without lyrics leaves the list cleared, and the search goes on with
				// later results.
				if(e.getLyrics()!=null && e.getLyrics().length()>0)
				{
					 ArrayList<String> lyrics = splitString(e.getLyrics(), maxLetters-2);

						//set text
					list.add(e.getArtist()+" - "+e.getTitle());
					list.add(" ");
					length=0;
					for(int x = 0; x < lyrics.size(); x++){
						list.add(lyrics.get(x));
						length+=lyrics.get(x).length();
					}
					viewing =true;
					rl.actionPerformed(null);
					return;
				}
			}
		}
		
		
		// No result had usable lyrics, so the list becomes a header, a blank line and one line per
		// result, letting pressA map a selection to res by subtracting 2.
		if(res.size()>0)
		{
			list.clear();
			list.add(settings.getLanguage().getPhrase("Searched for")+" "+title);
			list.add(" ");
			for(int x = 0; x < res.size(); x++)
				list.add(res.get(x).getArtist()+" - "+res.get(x).getTitle());
		}
		if(res.size()==0){
			list.clear();
			list.add(settings.getLanguage().getPhrase("No lyrics found"));
		}
		viewing = false;
		rl.actionPerformed(null);
	}
	
	
	public void stop() {
		duration=0;
		autoscroll=false;
		// Placeholder with viewing set, so pressAction ignores Enter until new results arrive.
		if(res==null || list == null)
		{
			//set loading. wait for first stream info
		}
		else{
			list.clear();
			res.clear();
			list.add(settings.getLanguage().getPhrase("No lyrics found"));
			viewing = true;
			 rl.actionPerformed(null);
		}
	}


	public void setTime(long value) {
		// Autoscroll runs only for non-stream tracks showing lyrics, with a known duration and a
		// time no later than it.
		if(stream || !autoscroll || !viewing || length==0) return;
		
		if(duration<value || duration==0) return;
		
		int oldpos = lv.getSelectedEntry();
		// p is the elapsed share of lyric characters plus 2. The loop sums line lengths from index
		// 2 until the sum reaches p, and pos-- steps back to the line holding that character.
		// Example: length 100, value 30, duration 60 gives p=52; with 20-character lines the sums
		// 20, 40, 60 stop at pos 5, so index 4, the third lyric line, is selected.
		long p=2+(int)((length*value)/duration);
		int pos=2;
		for(int s = 0; s < p && pos < list.size(); s+=list.get(pos).length(), pos++)
			;
		pos--;
		if(pos>=list.size())pos=list.size()-1;
		if(pos<0)pos=0;
		lv.setSelectedEntry(pos);
		// Repaints only when the selection moved.
		if(pos!=oldpos)rl.actionPerformed(null);
	}


	public void setDuration(long value) {
		this.duration=value;		
	}
	
	
	/**
	 * Loads lyrics for the current title if none are loaded yet
	 */
	public void loadLyrics() {
		// Refetches only when nothing is loaded, for example after results were discarded while
		// hidden.
		if((res==null || list==null || res.size()==0 || list.size()==0) && title!=null && title.length()>0) 
			newInfo(title);
	}
	public void pressLeft() {
	}
	public void pressUp() {
		lv.pressUp();
		// Manual scrolling of lyrics switches autoscroll off; pressRight turns it back on for
		// non-stream tracks.
		if(viewing)autoscroll=false;
		 rl.actionPerformed(null);
	}
	public void pressDown() {
		lv.pressDown();
		if(viewing)autoscroll=false;
		 rl.actionPerformed(null);
	}
	public void pressPgUp() {
		lv.pressPgUp();
		if(viewing)autoscroll=false;
		 rl.actionPerformed(null);
	}
	public void pressPgDown() {
		lv.pressPgDown();
		if(viewing)autoscroll=false;
		 rl.actionPerformed(null);
	}
	public void pressEnter() {
		pressAction();
	}
	public void pressNumber(int id) {		
	}
	public void pressRight() {
		if(!stream)autoscroll=true;
		 rl.actionPerformed(null);
	}
	public void pressAction() {
		if(viewing)
			return;
		else{
			// Fetching the chosen lyrics blocks, so it runs on a new thread; pressA shares the
			// lock with nTrack.
			new Thread(new Runnable() {
				public void run() {
					pressA();
				}
			}).start();
		}
	}
	private synchronized void pressA() {
		if(viewing)return;		
		if(res.size()>0)
		{
			list.clear();
			list.add(settings.getLanguage().getPhrase("LOADING"));
			 rl.actionPerformed(null);
			// Results start after the header and blank line, so entry 2 maps to res index 0, and
			// selecting a header line picks the first result.
			int   s = (lv.getSelectedEntry()-2);
			if(s<0)s=0;
			JLeosLyricsEntry e = res.get(s);
			e.loadLyrics();
			list.clear();
			// Empty lyrics leave the list cleared with viewing still false.
			if(e.getLyrics()!=null && e.getLyrics().length()>0)
			{
				ArrayList<String> lyrics = splitString(e.getLyrics(), maxLetters-2);
				list.add(e.getArtist()+" - "+e.getTitle());
				list.add(" ");
				length=0;
				for(int x = 0; x < lyrics.size(); x++){
					list.add(lyrics.get(x));
					length+=lyrics.get(x).length();
				}
				viewing=true;
				 rl.actionPerformed(null);
			}
		}
	}

	public void paintComponent(Graphics g)
	{
		// Only lyrics split after this paint use the new width.
		maxLetters  = getMaxStringLength(g, getWidth());
		
		Graphics2D g2 = (Graphics2D) g;
		int width = getWidth();
		int height = getHeight();
		g2.setFont(new Font("Arial", Font.PLAIN, settings.getFontsize()));		
		FontMetrics fM = g2.getFontMetrics();
		int entryHeight=fM.getHeight();
		
		Common.drawBackGround(g2, settings, width, height, settings.getLanguage().getPhrase("LYRICS RESULTS"));
		
		g2.setColor(settings.getSkin().getListFrontColor());
		
		
		if(lv != null)
			lv.paint(g2,0,entryHeight+3,width,height-entryHeight-13);
		if(autoscroll && !stream && viewing)
		{

			String s = "AUTO";
			int sWidth=(int)fM.getStringBounds(s, g2).getWidth();
			g2.setColor(settings.getSkin().getListFrontColor());
			g2.drawString(s, width-sWidth-10, height-5);
		}
	}
	/**
	 * Appends 'b' until the string is at least as wide as width, so the result is the count of
	 * 'b's that fit plus one, and 1 for a zero width.
	 */
	private int getMaxStringLength(Graphics g2, int width) {		
		g2.setFont(new Font("Arial", Font.PLAIN, settings.getFontsize()));
		FontMetrics fM = g2.getFontMetrics();
		
		String t = "b";
		while(fM.getStringBounds(t, g2).getWidth()<width)		
			t+="b";			
		
		return t.length();
		
	}
	/**
	 * Splits at newlines and wraps longer lines at the last space since the current break, or
	 * mid-word when there is none. Example with maxLetters 5: "aa bb cc dd" becomes "aa bb" and
	 * "cc dd".
	 */
	private ArrayList<String> splitString(String s, int maxLetters){
	  
	  ArrayList<String> out =  new ArrayList();
	  int lastSpace=0, lastBreak=0;
	  for(int x = 0; x < s.length(); x++)
	  {
		if(s.charAt(x)=='\n')
		{
			out.add(s.substring(lastBreak,x));
			lastBreak=x+1;
			// The character after a newline is checked for spaces and width in the same pass,
			// skipping it for the newline test.
			x++;
			if(x>=s.length())break;
		}
		if(s.charAt(x)==' ')lastSpace=x;
		if(x-lastBreak>maxLetters)
		{
			if(lastSpace<lastBreak) 
			{
				out.add(s.substring(lastBreak,x));
				lastBreak=x;
			}
			else{
				out.add(s.substring(lastBreak, lastSpace));
				lastBreak=lastSpace+1;
			}
		}
		
	  }
	  // Adds the text after the last break, which has no trailing newline.
	  if(lastBreak<s.length())out.add(s.substring(lastBreak));
	  return out;
	}

	public void addRepaintListener(ActionListener rl) {
		// Each change to the list calls it with a null event.
		this.rl=rl;
		
	}
	
}
