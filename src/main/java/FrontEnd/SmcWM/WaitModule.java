package FrontEnd.SmcWM;

import FrontEnd.SmcSkin;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 *
 * A custom wait module, that displays a wait picture,
 * that can be used to notify the user that a seperate operation is taking place.
 */
public class WaitModule implements Module{

	private ModulePosition position;
	private SmcWM parent;
	private SmcSkin theme; // Stores the theme and wait image
	private int id; // Unique ID
	
	/**
	 * Constructor.<br>
	 * Parameters are standard.
	 * @see Module for details of each parameter.
	 */
	public WaitModule(ModulePosition position, SmcSkin theme, SmcWM parent){
		this.position = position;
		this.parent = parent;
		this.theme = theme;
		setSize();
		id = Common.getId();	
	}
	
/* (non-Javadoc)
 * @see java.lang.Object#equals(java.lang.Object)
 */
public boolean equals(Object e){
		if(!(e instanceof WaitModule)) return false;
		return ((WaitModule)e).id==id; 
	}
	
	/* (non-Javadoc)
	 * @see FrontEnd.SmcWM.Module#paint(java.awt.Graphics)
	 */
	public void paint(Graphics g) {
		Graphics2D g2 = (Graphics2D)g;
		
		// Draw the border
		Common.drawBorder(theme.getSplitmodback(), theme.getMainbackColor(), position, theme.getModbord(), true, g2);
		// Draw the wait image
		if(theme.getWaitpic()!= null) 
			g2.drawImage(theme.getWaitpic(), position.getX()+theme.getModbord(),
					position.getY()+theme.getModbord(),null);
	}
	
	// Following functions are unwanted in wait module
	public void start(){}
	public void stop(){}
	public void pressUp(){}
	public void pressDown(){}
	public void pressLeft(){}
	public void pressRight(){}
	public void pressPageUp(){}
	public void pressPageDown(){}
	public void pressEnter(){}
	public void click(int b, int x, int y){}

	/**
	 * Sets the position.
	 * @param p <i>Module Position</i> specifying the new position
	 */
	public void setPosition(ModulePosition p) { position = p; }
	
	/**
	 * Sets the position.
	 * @param x new x position
	 * @param y new y position
	 */
	public void setPosition(int x, int y) {
		position.setX(x);
		position.setY(y);
	}
	
	/**
	 * Set the size of the module.
	 * @param w new width
	 * @param h new height
	 */
	public void setSize(int w, int h) {
		setSize();
	}
	
	/**
	 * Set the size of the module according to how big the wait picture is.
	 */
	public void setSize(){
		int w = 2*theme.getModbord();
		int h = 2*theme.getModbord();
		if(theme.getWaitpic()!=null){
			w+=theme.getWaitpic().getWidth();
			h+=theme.getWaitpic().getHeight();
		}
		else{
			w+=100;
			h+=100;
		}
		position.setW(w);
		position.setH(h);
	}

	/**
	 * @return specifying the current position
	 */
	public ModulePosition getPosition() { return position; }
	
	/**
	 * Cannot be selected
	 * @param selected
	 */
	public boolean setSelected(boolean selected){ return false; }
	public void setVisible(boolean v){}
	/**
	 * @return Always false
	 */
	public boolean isVisible() { return false; }
	public void repaint() {
		setSize();
		parent.repaint(position.getX(),position.getY(),position.getW(),position.getH());
	}
	
	/* (non-Javadoc)
	 * @see FrontEnd.SmcWM.Module#setTheme(FrontEnd.SmcSkin)
	 */
	public void setTheme(SmcSkin s) {
		theme = s;
		repaint();
	}
}
