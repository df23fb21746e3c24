package FrontEnd.SmcWM;

import FrontEnd.SmcSkin;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 *
 * A ticker that displays text, or a popup message
 */
public class TickerModule implements Module{

	private String text; // Text to be displayed
	private String msg; // The last message recieved
	private Font font; // Font used to display text
	private int xalign = X_ALIGN_CENTER; // the horizontal alignment for the text
	private int yalign = Y_ALIGN_CENTER; // the vertical alignment for the text
	private ModulePosition position; // the module's position
	private SmcWM parent; // Companion window
	private BufferedImage tickerimg;
	private boolean selected; // Indicates when the module's been selected by the user
	private boolean scrolling; // Determines if the screen is scrolling
	private boolean scrolldirection; // Current scroll direction
	private boolean visible = true; // Indicates if the module is visible
	private int scrollx; // Current scroll x position
	private int scrollwidth; // how far the text overflows the module
	private ScrollThread scrollThread; // thread for scrolling
	private SmcSkin theme;
	public static final int X_ALIGN_LEFT = 0; // Align text to the left
	public static final int X_ALIGN_RIGHT = 1; // Align text to the right
	public static final int X_ALIGN_CENTER = 2; // Align text to the center
	public static final int Y_ALIGN_TOP = 0; // Align text to top
	public static final int Y_ALIGN_BOTTOM = 1; // Align text to bottom
	public static final int Y_ALIGN_CENTER = 2; // Center text vertically
	private int messagetime; // seconds the current message has been shown
	private boolean run; // Used in the MessageThread
	private MessageThread msgthread;
	private int id; // Unique ID
	
	/**
	 * Constructor.
	 * @param theme the theme in use
	 * @param position the module's position
	 * @param parent the companion window
	 */
	public TickerModule(SmcSkin theme, ModulePosition position, SmcWM parent){
		this.position = position;
		this.parent = parent;
		this.selected = false;
		// A thread must exist before start() is called, because start() stops the current
		// scrollThread first.
		scrollThread = new ScrollThread();
		this.theme = theme;
		msg = "";
		start();
		id = Common.getId();
	}
	
/* (non-Javadoc)
 * @see java.lang.Object#equals(java.lang.Object)
 */
public boolean equals(Object e){
		// Equality depends only on the id assigned at construction.
		if(!(e instanceof TickerModule)) return false;
		return ((TickerModule)e).id==id; 
	}
	
	public void repaint() {
		// Hidden modules request no repaint.
		if(!visible) return;
		parent.repaint(position.getX(),position.getY(),position.getW(),position.getH());
	}
	
	/* (non-Javadoc)
	 * @see FrontEnd.SmcWM.Module#paint(java.awt.Graphics)
	 */
	public void paint(Graphics g) {
		if(!visible) return;
		// Check if tickerimg is correct dimensions, and recreate the picture if neccesary
		if(tickerimg==null || 
				tickerimg.getWidth()!=position.getW()-2*theme.getTickerbord() ||
				tickerimg.getHeight()!=position.getH()-2*theme.getTickerbord()){
				
			// The buffer is recreated only when the inner size changes. Otherwise it is reused and
			// repainted on every call.
			tickerimg = new BufferedImage(position.getW()-2*theme.getTickerbord(),
					position.getH()-2*theme.getTickerbord(),
					BufferedImage.TYPE_INT_RGB);
		}
		// Paint border
		Common.drawBorder(theme.getSplittickerback(),theme.getMainbackColor(),position,theme.getTickerbord(),true,g);
		// Paint internals
		Graphics2D g2 = (Graphics2D)tickerimg.getGraphics();
		// A nine-part skin has its ninth image stretched over the inner area. A single image is
		// used with its border cropped off.
		if(theme.getSplittickerback()!=null && theme.getSplittickerback().length==9)
			g2.drawImage(theme.getSplittickerback()[8],0,0,position.getW()-2*theme.getTickerbord(),
				position.getH()-2*theme.getTickerbord(),null);
		else if(theme.getSplittickerback()!=null && theme.getSplittickerback().length==1)
			g2.drawImage(theme.getSplittickerback()[0].getSubimage(theme.getTickerbord(),theme.getTickerbord(),theme.getSplittickerback()[0].getWidth()-2*theme.getTickerbord(),theme.getSplittickerback()[0].getHeight()-2*theme.getTickerbord()),0,0,null);
		else if(theme.getMainbackColor()!=null){
			g2.setColor(theme.getMainbackColor());
			g2.fillRect(0,0,position.getW()-2*theme.getTickerbord(),
				position.getH()-2*theme.getTickerbord());
		}
		if(font!=null) g2.setFont(font);
		String txt = text;
		// A non-empty message takes precedence over the ticker text.
		if(!msg.isEmpty()) txt = msg;
		// Paint text
		if(txt != null && theme.getModfrontColor()!=null){
			FontMetrics fM = g2.getFontMetrics();
			Rectangle2D tb = fM.getStringBounds(txt,g2);
			int w = (int)(tb.getWidth());
			int h = (int)(tb.getHeight());	
			int x=0;
			int y=h;
		
			// Find internal module width/height
			int mw = position.getW()-2*theme.getTickerbord(); 
			int mh = position.getH()-2*theme.getTickerbord();
			// Dont align if string too long
			x = (mw-w)/2;
			
			// Scroll the string if it is too long
			if(w-4>mw){
				if(!scrolling){
					scrollx = 0;
					scrolling = true;
					scrolldirection = false;
					// scrollwidth is fixed when scrolling begins. setText and setSize clear
					// scrolling so the next paint measures it again. Example: text 300 wide in an
					// inner width of 200 gives scrollwidth 100.
					scrollwidth = w-mw;
				}
			}
			// Figure out text x position
			else if(xalign == X_ALIGN_LEFT) x = 0;
			else if(xalign == X_ALIGN_RIGHT) x = mw - w;
	
			// Figure out text y position
			if(yalign == Y_ALIGN_CENTER) y +=((mh-h)/2) - h/4;
			else if(yalign == Y_ALIGN_BOTTOM) y = mh;

			// Use the scroll offset while scrolling
			if(w>mw && scrolling) x = scrollx;	
			g2.setColor(theme.getModfrontColor());
			g2.drawString(txt, x, y);
		}
		g.drawImage(tickerimg,position.getX()+theme.getTickerbord(),position.getY()+theme.getTickerbord(),null);
		if(selected) Common.drawSelectionFrame(position, false, (Graphics2D)g);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		scrolling = false;
		this.text = text;
		repaint();
	}
	
	public String getMessage(){
		return msg;
	}
	
	public void setMessage(String msg){
		messagetime = 0;
		this.msg = msg;
		repaint();
	}
	
	// Internal class is used to release the message after a few seconds if not progressed through
	class MessageThread extends Thread{
		public void run(){
			run = true;
			while(run){
				try{ Thread.sleep(1000); }catch(Exception e){}
				messagetime++;
				// A message is released once the counter exceeds 5, after about 6 seconds.
				// setMessage resets the counter. The release also runs when no message is shown
				// and only causes a repaint.
				if(messagetime>5){
					releaseMessage();
					messagetime = 0;
				}
			}
		}
	}
	
	/**
	 * Release whatever the current message is
	 *
	 */
	public void releaseMessage(){
		msg = "";
		repaint();
	}
	
	
	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		this.font = font;
		repaint();
	}

	/**
	 * @return the xalign
	 */
	public int getXalign() {
		return xalign;
	}

	/**
	 * @param xalign the xalign to set
	 */
	public void setXalign(int xalign) {
		this.xalign = xalign;
	}

	/**
	 * @return the yalign
	 */
	public int getYalign() {
		return yalign;
	}

	/**
	 * @param yalign the yalign to set
	 */
	public void setYalign(int yalign) {
		this.yalign = yalign;
	}
	
	public void start() { 
		msgthread = new MessageThread();
		msgthread.start(); 
		// The old scroll thread is stopped before it is replaced, so that two threads never step
		// scrollx at once.
		scrollThread.stopThread();
		scrollThread = new ScrollThread();
		scrollThread.start();
	}
	public void stop() { 
		scrollThread.stopThread();
		run = false; 
	}
	public void setPosition(ModulePosition p) {
		position = p;
	}
	public void setPosition(int x, int y) {
		position.setX(x);
		position.setY(y);
	}
	public void setSize(int w, int h) {
		// The minimum is three border widths, so the inner area keeps at least one border width.
		// Example: border 4 gives a minimum of 12 and an inner width of 4.
		if(w<3*theme.getTickerbord()) w = 3*theme.getTickerbord();
		if(h<3*theme.getTickerbord()) h = 3*theme.getTickerbord();
		position.setW(w);
		position.setH(h);
		scrolling = false;
	}
	public ModulePosition getPosition() { return position; }
	public boolean setSelected(boolean selected) {
		// Returns true only when the selection actually changed.
		if(this.selected == selected) return false;
		this.selected = selected;
		return true;
	}
	
	// Scrolls overlong text back and forth
	class ScrollThread extends Thread{
		/**
		 * Each ScrollThread has its own flag, which hides the outer run field, so stopping a
		 * replaced thread never stops its successor.
		 */
		boolean run = true;
		public void run(){
			while(run){
				if(scrolling){
					// Direction forward
					if(scrolldirection){
						// scrollx only moves between 0 and -scrollwidth, one pixel per 40 ms step,
						// with a 1 second pause at each end. With scrollwidth 100, one pass takes
						// about 4 seconds plus the pause.
						scrollx++; 
						// Reached the start, pause and reverse
						if(scrollx>=0){ 
							scrollx = 0; 
							try{ Thread.sleep(1000); }catch(Exception e){}
							scrolldirection = false;
						}					
					}
					// Direction backward
					else{
						scrollx--; 
						if(scrollx<-scrollwidth) {
							// Reached the end, pause and reverse
							scrollx = -scrollwidth;
							try{ Thread.sleep(1000); }catch(Exception e){}
							scrolldirection = true;
						}
					}
					repaint();
				}
				try{ Thread.sleep(40); }catch(Exception e){}
			}
		}
		public void stopThread(){ run = false; }
	}
	
	public void click(int b, int x, int y) {}
	public void setVisible(boolean v) { 
		if(visible!=v){
			visible = v;
			// The whole window is repainted, because repaint() here does nothing while the module
			// is hidden.
			parent.repaint();
		}
	}
	public boolean isVisible() { return visible; }
	public void pressUp() {}
	public void pressDown() {}
	public void pressLeft() {}
	public void pressRight() {}
	public void pressPageUp() {}
	public void pressPageDown() {}
	public void pressEnter() {}
	public void setTheme(SmcSkin s) {
		theme = s;
	}
}
