package FrontEnd.SmcWM;

import FrontEnd.SmcSkin;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 *
 * A module for displaying text.
 */
public class TextModule implements Module{

	private String text; // Text to be displayed
	private Font font; // Font used to display text
	
	private int xalign = X_ALIGN_LEFT; // the horizontal alignment for the text
	private int yalign = Y_ALIGN_CENTER; // the vertical alignment for the text
	private ModulePosition position; // the module's position
	private SmcWM parent; // Companion window
	private SmcSkin theme; // Theme in use
	private boolean selected; // Indicates when the module's been selected by the user
	private boolean visible = true; // Indicates if the module is visible
	
	public static final int X_ALIGN_LEFT = 0; // Align text to the left
	public static final int X_ALIGN_RIGHT = 1; // Align text to the right
	public static final int X_ALIGN_CENTER = 2; // Align text to the center
	public static final int Y_ALIGN_TOP = 0; // Align text to top
	public static final int Y_ALIGN_BOTTOM = 1; // Align text to bottom
	public static final int Y_ALIGN_CENTER = 2; // Center text vertically
	private int id; // Unique ID
	
	/**
	 * Constructor.
	 * @param theme the theme in use
	 * @param position the module's position
	 * @param parent companion window
	 */
	public TextModule(SmcSkin theme, ModulePosition position, SmcWM parent){
		this.position = position;
		this.parent = parent;
		this.selected = false;
		this.theme = theme;
		id = Common.getId();	
	}
	
/* (non-Javadoc)
 * @see java.lang.Object#equals(java.lang.Object)
 */
public boolean equals(Object e){
		if(!(e instanceof TextModule)) return false;
		return ((TextModule)e).id==id; 
	}
	
	/* (non-Javadoc)
	 * @see FrontEnd.SmcWM.Module#paint(java.awt.Graphics)
	 */
	public void paint(Graphics g) {
		Graphics2D g2 = (Graphics2D)g;
		if(font!=null) g2.setFont(font);
		// Paint border
		Common.drawBorder(theme.getSplittimeback(),theme.getMainbackColor(),position,theme.getTimebord(),true,g2);
		// Paint text
		if(text != null && theme.getModfrontColor()!=null){
			FontMetrics fM = g2.getFontMetrics();
			Rectangle2D tb = fM.getStringBounds(text,g2);
			int w = (int)(tb.getWidth());
			int h = (int)(tb.getHeight());	
			int x=0;
			int y=h;
		
			// Find internal module width/height
			int mw = position.getW()-2*theme.getTimebord(); 
			int mh = position.getH()-2*theme.getTimebord();
		
			// Figure out text x position
			if(xalign == X_ALIGN_CENTER) x = (mw-w)/2;
			else if(xalign == X_ALIGN_RIGHT) x = mw - w;
	
			// Figure out text y position
			if(yalign == Y_ALIGN_CENTER) y +=((mh-h)/2) - h/4;
			else if(yalign == Y_ALIGN_BOTTOM) y = mh;

			// Apply border margins to text
			g2.setColor(theme.getModfrontColor());
			g2.drawString(text, position.getX()+theme.getTimebord()+x,position.getY()+theme.getTimebord()+y);
		}
		// Draw box around edge if module is selected
		if(selected) Common.drawSelectionFrame(position, false, g2);
	}

	/** 
	 * @return the text
	 */
	public String getText() {
		return text;
	}

	/** 
	 * @param text the text to set
	 */
	public void setText(String text) {
		this.text = text;
		repaint();
	}
	
	public Font getFont() {
		return font;
	}

	/** 
	 * @param font the font to set
	 */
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
	
	// Functions unique to static modules
	public void pressUp(){}
	public void pressDown(){}
	public void pressLeft(){}
	public void pressRight(){}
	public void pressPageUp(){}
	public void pressPageDown(){}
	public void pressEnter() {}
	public void start() {}
	public void stop() {}
	public void setPosition(ModulePosition p) {
		position = p;
	}
	public void setPosition(int x, int y) {
		position.setX(x);
		position.setY(y);
	}
	public void setSize(int w, int h) {
		if(w<3*theme.getTimebord()) w = 3*theme.getTimebord();
		if(h<3*theme.getTimebord()) h = 3*theme.getTimebord();
		position.setW(w);
		position.setH(h);
	}
	public ModulePosition getPosition() { return position; }
	public boolean setSelected(boolean selected) {
		if(this.selected == selected) return false;
		this.selected = selected;
		return true;
	}
	public void click(int b, int x, int y) {}
	public void setVisible(boolean v) { 
		if(visible!=v){
			visible = v;
			parent.repaint();
		}
	}
	public boolean isVisible() { return visible; }
	public void repaint() {
		parent.repaint(position.getX(),position.getY(),position.getW(),position.getH());
	}
	/* (non-Javadoc)
	 * @see FrontEnd.SmcWM.Module#setTheme(FrontEnd.SmcSkin)
	 */
	public void setTheme(SmcSkin s) {
		theme = s;
	}
}
