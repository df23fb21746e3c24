/*
 * Draws a themed progress bar that fills a fraction of its box in one of four directions and asks
 * its parent window manager to repaint only that box when it changes. The value is a fraction
 * where 1.0 fills the area inside the border. paint picks the horizontal or vertical skin parts
 * according to the direction, draws the border, then draws either a slice of the skin image or a
 * plain filled rectangle. A click with code 1 cycles the direction, and setSize can flip the
 * direction to follow the box's longer side before it clamps the size against the border.
 */
package FrontEnd.SmcWM;

import FrontEnd.SmcSkin;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class ProgressBarModule implements Module{
	private ModulePosition position;
	/**
	 * Fill fraction; paint scales it against both the skin image and the inner box, so 0.0 draws
	 * no bar and 1.0 fills the inner box.
	 */
	private double value;
	private boolean selected;
	private boolean visible;
	private SmcWM parent;
	/**
	 * Holds one of the four DIRECTION_ constants; the two horizontal values select the horizontal
	 * skin parts and the other values select the vertical ones.
	 */
	private int direction;
	private SmcSkin theme;
	public static final int DIRECTION_VERTICAL_UP=0;
	public static final int DIRECTION_HORIZONTAL_RIGHT=1;
	public static final int DIRECTION_VERTICAL_DOWN=2;
	public static final int DIRECTION_HORIZONTAL_LEFT=3;
	/**
	 * Identity for equals, so two modules are equal only when they got the same id from
	 * Common.getId() at construction.
	 */
	private int id;
	public ProgressBarModule(SmcSkin theme, ModulePosition position,
			int direction, SmcWM parent) {
		value=0.0;
		selected=false;
		visible=true;
		this.position = position;
		this.parent = parent;
		this.direction=direction;
		this.theme=theme;
		id=Common.getId();
	}
	
	public boolean equals(Object e){
		if(!(e instanceof ProgressBarModule)) return false;
		return ((ProgressBarModule)e).id==id;
	}
	
	/**
	 * Hidden modules request no repaint; otherwise only this module's rectangle is redrawn by the
	 * parent.
	 */
	public void repaint(){
		if(!visible) return;
		parent.repaint(position.getX(), position.getY(), position.getW(), position.getH());
	}

	public void paint(Graphics g) {
		if(!visible) return;
		Graphics2D g2=(Graphics2D) g;
		BufferedImage progimg;
		if(direction==DIRECTION_HORIZONTAL_LEFT||direction==DIRECTION_HORIZONTAL_RIGHT){
			Common.drawBorder(theme.getSplitprbarHback(), theme.getMainbackColor(),
					position, theme.getPrbarHbord(), true, g2);
			progimg=theme.getPrbarHpic();
			if(progimg==null){
				if(theme.getModfrontColor()!=null){ 
					g2.setColor(theme.getModfrontColor());
					g2.drawRect(position.getX()+theme.getPrbarHbord(), position.getY()+theme.getPrbarHbord(),
							position.getW()-2*theme.getPrbarHbord(),position.getH()-2*theme.getPrbarHbord());
				}
			}
			// The image path needs at least one source pixel: value 0.3 with a 200-pixel-wide
			// image gives a 60-pixel slice. If the width truncates to 0, the plain-fill branch
			// runs instead, because getSubimage rejects a zero width.
			if(progimg!=null&&(int)(value*progimg.getWidth())>0){//Draw with image
				// Rightward fill takes the left part of the image and stretches it from the left
				// border. Leftward fill takes the right part and places it after the empty space:
				// with an inner width of 80 and value 0.25, the bar is 20 pixels wide and starts
				// 60 pixels past the border.
				if(direction==DIRECTION_HORIZONTAL_RIGHT)
					g2.drawImage(progimg.getSubimage(0, 0, (int)(value*progimg.getWidth()), progimg.getHeight()), 
							position.getX()+theme.getPrbarHbord(), position.getY()+theme.getPrbarHbord(), 
							(int)(value*(position.getW()-2*theme.getPrbarHbord())), position.getH()-2*theme.getPrbarHbord(), null);
				else if(direction==DIRECTION_HORIZONTAL_LEFT)
					g2.drawImage(progimg.getSubimage((int)((1.0-value)*progimg.getWidth()), 0, (int)(value*progimg.getWidth()), progimg.getHeight()), 
							position.getX()+theme.getPrbarHbord()+(int)Math.round((1.0-value)*(position.getW()-2*theme.getPrbarHbord())), 
							theme.getPrbarHbord()+position.getY(), 
							(int)(value*(position.getW()-2*theme.getPrbarHbord())), position.getH()-2*theme.getPrbarHbord(), null);
			}else{ //Draw without image
				if(theme.getModfrontColor()!=null){ 
					// Example with a 100-pixel width, a 10-pixel border and value 0.4: the inner
					// width is 80 and the bar is 32 pixels wide. It starts at the border for
					// rightward fill and 48 pixels past the border for leftward fill.
					if(direction==DIRECTION_HORIZONTAL_RIGHT)
						g2.fillRect(position.getX()+theme.getPrbarHbord(), position.getY()+theme.getPrbarHbord(), 
								(int) Math.round(value*(position.getW()-2*theme.getPrbarHbord())), position.getH()-2*theme.getPrbarHbord());
					else if(direction==DIRECTION_HORIZONTAL_LEFT) 
						g2.fillRect(position.getX()+theme.getPrbarHbord()+(int)Math.round((1.0-value)*(position.getW()-2*theme.getPrbarHbord())), 
								position.getY()+theme.getPrbarHbord(), 
								(int) Math.round(value*(position.getW()-2*theme.getPrbarHbord())), 
								position.getH()-2*theme.getPrbarHbord());
				}
			}
		}else{
			Common.drawBorder(theme.getSplitprbarVback(), theme.getMainbackColor(),
					position, theme.getPrbarVbord(), true, g2);
			progimg=theme.getPrbarVpic();
			if(progimg==null){
				if(theme.getModfrontColor()!=null){ 
					g2.setColor(theme.getModfrontColor());
					g2.drawRect(position.getX()+theme.getPrbarVbord(), position.getY()+theme.getPrbarVbord(),
							position.getW()-2*theme.getPrbarVbord(),position.getH()-2*theme.getPrbarVbord());
				}
			}
			// Downward fill takes the top slice of the image and draws it from the top border.
			// Upward fill takes the bottom slice and offsets it down by the unfilled share of the
			// inner height.
			if(progimg!=null&&(int)(value*progimg.getHeight())>0){ //Draw with image
				if(direction==DIRECTION_VERTICAL_DOWN)
					g2.drawImage(progimg.getSubimage(0, 0, progimg.getWidth(), (int)(value*progimg.getHeight())), 
							theme.getPrbarVbord()+position.getX(), theme.getPrbarVbord()+position.getY(), 
									position.getW()-2*theme.getPrbarVbord(), 
									(int)Math.round(value*(position.getH()-2*theme.getPrbarVbord())), null);
				else if(direction==DIRECTION_VERTICAL_UP)
					g2.drawImage(progimg.getSubimage(0, (int)((1.0-value)*progimg.getHeight()), progimg.getWidth(), (int)(value*progimg.getHeight())), 
							position.getX()+theme.getPrbarVbord(), 
							position.getY()+theme.getPrbarVbord()+(int)Math.round((1.0-value)*(position.getH()-2*theme.getPrbarVbord())), 
									position.getW()-2*theme.getPrbarVbord(), 
									(int)Math.round(value*(position.getH()-2*theme.getPrbarVbord())), null);
			}else{ //Draw without image
				if(theme.getModfrontColor()!=null){ 
					if(direction==DIRECTION_HORIZONTAL_RIGHT)
						g2.fillRect(position.getX()+theme.getPrbarVbord(), position.getY()+theme.getPrbarVbord(), 
								(int)(value*(position.getW()-2*theme.getPrbarVbord())), position.getH()-2*theme.getPrbarVbord());
					else if(direction==DIRECTION_HORIZONTAL_LEFT)
						g2.fillRect(position.getX()+theme.getPrbarHbord()+(int)Math.round((1.0-value)*(position.getW()-2*theme.getPrbarVbord())), 
								position.getY()+theme.getPrbarVbord(), 
								(int)Math.round(value*(position.getW()-2*theme.getPrbarVbord())), 
								position.getH()-2*theme.getPrbarVbord());
					else if(direction==DIRECTION_VERTICAL_DOWN)
						g2.fillRect(position.getX()+theme.getPrbarVbord(), position.getY()+theme.getPrbarVbord(), 
								position.getW()-2*theme.getPrbarVbord(), (int)(value*(position.getH()-2*theme.getPrbarVbord())));
					else if(direction==DIRECTION_VERTICAL_UP) 
						g2.fillRect(position.getX()+theme.getPrbarVbord(), position.getY()+theme.getPrbarVbord()+(int)Math.round((1.0-value)*(position.getH()-2*theme.getPrbarVbord())), 
								position.getW()-2*theme.getPrbarVbord(), (int)Math.round(value*(position.getH()-2*theme.getPrbarVbord())));
				}
			}
		}
		// The selection frame is drawn last, so it sits over the bar.
		if(selected)
			Common.drawSelectionFrame(position, false, g2);
	}

	public void start() {
		
	}

	public void stop() {
		
	}
	
	public void setPosition(ModulePosition p){
		position=p;
	}
	
	public int getDirection(){
		return direction;
	}
	
	public void setDirection(int direction){
		this.direction=direction;
		repaint();
	}
	
	public void setPosition(int x, int y){
		position.setX(x);
		position.setY(y);
	}
	
	/**
	 * Before clamping, a horizontal bar that is taller than it is wide becomes VERTICAL_UP, and a
	 * vertical bar that is wider than it is tall becomes HORIZONTAL_RIGHT. Equal sides keep the
	 * current direction.
	 */
	public void setSize(int w, int h){
		if((direction==DIRECTION_HORIZONTAL_LEFT||direction==DIRECTION_HORIZONTAL_RIGHT)&&h>w){
			direction=DIRECTION_VERTICAL_UP;
		}else if((direction==DIRECTION_VERTICAL_DOWN||direction==DIRECTION_VERTICAL_UP)&&w>h){
			direction=DIRECTION_HORIZONTAL_RIGHT;
		}
		if(direction==DIRECTION_HORIZONTAL_LEFT||direction==DIRECTION_HORIZONTAL_RIGHT){
			// Each side is kept above twice the border so the inner area stays positive; a
			// 10-pixel border gives a minimum of 21 pixels.
			if(w<2.1*theme.getPrbarHbord()) w=(int) (2.1*theme.getPrbarHbord());
			if(h<2.1*theme.getPrbarHbord()) h=(int) (2.1*theme.getPrbarHbord());
		}else{
			if(w<2.1*theme.getPrbarVbord()) w=(int) (2.1*theme.getPrbarVbord());
			if(h<2.1*theme.getPrbarVbord()) h=(int) (2.1*theme.getPrbarVbord());
		}
		position.setW(w);
		position.setH(h);
	}

	public ModulePosition getPosition() {
		return position;
	}

	/**
	 * Returns true only when the flag actually changes, which lets callers skip repaints; it does
	 * not repaint by itself.
	 */
	public boolean setSelected(boolean selected) {
		if(this.selected==selected) return false;
		this.selected=selected;
		return true;
	}

	public void pressUp(){
		
	}
	
	public void pressDown(){
		
	}
	
	public void pressLeft(){
		
	}
	
	public void pressRight(){
		
	}
	
	public void pressPageUp(){
		
	}
	
	public void pressPageDown(){
		
	}
	
	public void pressEnter(){
		
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
		repaint();
	}

	/**
	 * Only code 1 acts, cycling the direction 0, 1, 2, 3 and back to 0; SmcWM sends 1 for the
	 * middle mouse button.
	 */
	public void click(int b, int x, int y) {
		if(b==1){
			direction++;
			if(direction>DIRECTION_HORIZONTAL_LEFT) direction=DIRECTION_VERTICAL_UP;
			repaint();
		}
	}
	
	/**
	 * Repaints the whole parent rather than this box, so that whatever lay beneath the module is
	 * redrawn.
	 */
	public void setVisible(boolean v){
		if(visible!=v) {
			visible=v;
			parent.repaint();
		}
	}
	
	public boolean isVisible(){
		return visible;
	}

	/**
	 * The new theme takes effect on the next paint; no repaint is requested here.
	 */
	public void setTheme(SmcSkin s) {
		theme=s;
	}
}
