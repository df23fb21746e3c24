/*
 * Provides search-text entry in the style of a phone keypad, where repeated presses of one number
 * key cycle through that key's letters. A pending character is committed when another key is
 * pressed, when PressRight is pressed, or when the ButtonTimer thread sees no press for about a
 * second. Up and down switch the highlight between the ENTER and CANCEL boxes, and paint draws the
 * text, the pending key's letters and both boxes. Input methods and the timer lock on the same
 * object and request a repaint through the listener.
 */
package FrontEnd.Browser;

import BackEnd.SmcSettings;

import FrontEnd.Common;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.event.ActionListener;

public class SMSControl {

	/**
	 * Static, so every instance shares one table and updateLanguage replaces it for all of them;
	 * index n holds the translated letters for key n.
	 */
	private static String[] SMS;

	private String text;
	private boolean selection;
	
	/**
	 * -1 means no key is pending; otherwise this is the key whose character at buttonactive is not
	 * yet committed.
	 */
	private int buttondown;
	private int buttonactive;
	/**
	 * Timer ticks of 100 ms since the last press on the pending key.
	 */
	private int buttontime;
	/**
	 * A pending character is committed on the tick where buttontime exceeds 10, that is after 11
	 * ticks or about 1.1 seconds.
	 */
	private final int BUTTON_TIME=10;
	private Thread buttonThread;
	/**
	 * While true the timer keeps running but stops counting, so a pending character is not
	 * committed.
	 */
	private boolean stop;
    private ActionListener rl;
    private SmcSettings settings;
	
	public SMSControl(SmcSettings s, ActionListener repaintListener) {
        settings = s;
		text="";
		selection=true;
		buttondown=-1;
        buttonThread = new Thread(new ButtonTimer());
		buttonThread.start();
        stop=false;
        rl = repaintListener;
        SMS = new String[] {
                settings.getLanguage().getPhrase("0 "),
                settings.getLanguage().getPhrase("1"),
                settings.getLanguage().getPhrase("ABC2"),
                settings.getLanguage().getPhrase("DEF3"),
                settings.getLanguage().getPhrase("GHI4"),
                settings.getLanguage().getPhrase("JKL5"),
                settings.getLanguage().getPhrase("MNO6"),
                settings.getLanguage().getPhrase("PQRS7"),
                settings.getLanguage().getPhrase("TUV8"),
                settings.getLanguage().getPhrase("WXYZ9") };
	}

    public void updateLanguage() {
        SMS = new String[] {
                settings.getLanguage().getPhrase("0 "),
                settings.getLanguage().getPhrase("1"),
                settings.getLanguage().getPhrase("ABC2"),
                settings.getLanguage().getPhrase("DEF3"),
                settings.getLanguage().getPhrase("GHI4"),
                settings.getLanguage().getPhrase("JKL5"),
                settings.getLanguage().getPhrase("MNO6"),
                settings.getLanguage().getPhrase("PQRS7"),
                settings.getLanguage().getPhrase("TUV8"),
                settings.getLanguage().getPhrase("WXYZ9") };
    }
	
	public void enable() {
		stop = false;
		selection=true;
	}
	
	public void disable() {
		stop = true;
	}
	
	public boolean isEnterActive() {
		return selection;
	}
	
	public synchronized void reset() {
		text="";
		buttondown=-1;
		selection=true;
	}
	
	/**
	 * The returned text includes the pending character, so the caller sees what is on screen.
	 */
	public synchronized String getText() {
		if(buttondown<0)
			return text;
		else
			return text+SMS[buttondown].charAt(buttonactive);
	}
	
	/**
	 * With the table entry "ABC2", two presses of 2 leave 'B' pending and a fifth press wraps back
	 * to 'A'. Pressing 3 next commits the pending letter to text and starts cycling "DEF3".
	 */
	public synchronized void PressNumber(int n) {
		if(buttondown==n) {
			buttonactive++;
			if(buttonactive>=SMS[n].length()) {
				buttonactive=0;
			}
			buttontime=0;
		} else {
			if(buttondown<0) {
				buttonactive=0;
				buttondown=n;
				buttontime=0;
			} else {
				text += SMS[buttondown].charAt(buttonactive);
				buttonactive = 0;
				buttondown = n;
				buttontime = 0;
			}
		}
        rl.actionPerformed(null);
	}
	
	/**
	 * With a character pending, this discards only that character; otherwise it deletes the last
	 * committed one and does nothing on empty text.
	 */
	public synchronized void PressLeft() {
		if(buttondown>=0)
			buttondown=-1;
		else {
			if(!text.isEmpty()) {
				text = text.substring(0, text.length()-1);
			}
		}
        rl.actionPerformed(null);
	}
	
	public synchronized void PressRight() {
		if(buttondown>=0) {
			text+=SMS[buttondown].charAt(buttonactive);
			buttondown=-1;
            rl.actionPerformed(null);
		}
	}
	
	/**
	 * There are only two choices, ENTER and CANCEL, so both arrow keys just toggle between them.
	 */
	public void PressDown() {
		selection = !selection;
        rl.actionPerformed(null);
	}
	
	public void PressUp() {
		selection = !selection;
        rl.actionPerformed(null);
	}

	public synchronized void paint(Graphics2D g, int width, int height) {
        g.setFont(new Font("Arial", Font.PLAIN, settings.getFontsize()));
        FontMetrics fM = g.getFontMetrics();
        Common.drawBackGround(g, settings, width, height, settings.getLanguage().getPhrase("Search").toUpperCase());
		// Height is divided into 11 rows: text box at rows 1 to 3, ENTER at 5 to 7 and CANCEL at 8
		// to 10. With height 220 each row is 20 px.
		double unit = height/11.0;
		int textHeight = fM.getHeight();
		int textWidth;
		int texty;
		int textx;
		
		g.setColor(settings.getSkin().getListFrontColor());
		
		// Draw boxes
		g.drawRect(10, (int)unit, width-20, (int)(2*unit));
		g.drawRect(10, (int)(5*unit), width-20, (int)(2*unit));
		g.drawRect(10, (int)(8*unit), width-20, (int)(2*unit));
		
		// Draw Selection
		g.setStroke(new BasicStroke(2));
		if(selection)
			g.drawRect(7, (int)(5*unit)-3, width-14, (int)(2*unit)+6);
		if(!selection)
			g.drawRect(7, (int)(8*unit)-3, width-14, (int)(2*unit)+6);
		g.setStroke(new BasicStroke(1));
		
		// Display Top box
		String t = text;
		// The prompt appears only when nothing is committed and nothing is pending.
		if(buttondown<0 && t.isEmpty())
			t=settings.getLanguage().getPhrase("What are you searching for?");
		if(buttondown>=0)
			t+=SMS[buttondown].charAt(buttonactive);
		textWidth = (int)fM.getStringBounds(t, g).getWidth();
		textx = (width-textWidth)/2;
		// Puts the baseline so that a line of font height sits centred inside the two-row box.
		texty = (int) (unit+((2*unit-textHeight)/2)+textHeight);
		g.drawString(t, textx, texty);
		
		// Display secondary box
		if(buttondown>=0) {
			// The letters of the pending key are drawn in row 3, starting at the same x as the
			// typed text.
			g.drawString(SMS[buttondown], textx, (int) (unit*3+textHeight));
		}
		
		// Display enter box
		textWidth = (int)fM.getStringBounds(settings.getLanguage().getPhrase("ENTER"), g).getWidth();
		textx = (width-textWidth)/2;
		texty = (int) (unit*5+((2*unit-textHeight)/2)+textHeight);
		g.drawString(settings.getLanguage().getPhrase("ENTER"), textx, texty);
		
		// Display cancel box
		textWidth = (int)fM.getStringBounds(settings.getLanguage().getPhrase("CANCEL"), g).getWidth();
		textx = (width-textWidth)/2;
		texty = (int) (unit*8+((2*unit-textHeight)/2)+textHeight);
		g.drawString(settings.getLanguage().getPhrase("CANCEL"), textx, texty);
	}
	

	class ButtonTimer implements Runnable {
		@Override
		public void run(){
			while(true){
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				// Locks the outer object, the same lock the synchronized input methods use, so a
				// timed commit cannot interleave with a key press.
				synchronized(SMSControl.this){
					if(!stop){
						if(buttondown>=0){
							buttontime++;
							if(buttontime>BUTTON_TIME){
								text+=String.valueOf(SMS[buttondown].charAt(buttonactive));
								buttondown=-1;
								buttontime=0;
								rl.actionPerformed(null);
							}
						}
					}
				}
			}
		}
	}
	
	
	
	
}
