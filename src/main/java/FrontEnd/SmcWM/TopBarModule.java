package FrontEnd.SmcWM;

import FrontEnd.SmcSkin;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

/**
 *
 * A bar across the top of the window offering a row of options.
 */
public class TopBarModule implements Module{

	private ModulePosition position; // The form's position
	private boolean selected = false; // Used when user selects topbar
	private boolean visible = true; // Decides if the topbar is visible or not
	private SmcWM parent; // Companion window
	private String[] options; // Options, one on each panel
	private TopBarListener tbl; // Notified of clicks and selection changes
	private Font font; // Font used to display text
	private int inactivetime; // Used by the hidethread, time before topbar hidden
	private Thread hidethread; // Hide the bar if not being called
	private boolean run; // Used by hidethread
	private SmcSkin theme;
	private int id; // Unique ID
	
	/**
	 * Constructor.<br>
	 * Parameters are standard.
	 * @param options the options shown on the bar
	 * @param theme the theme in use
	 * @param position the module position
	 * @param parent companion window
	 * @param tbl listener for topbar events
	 */
	public TopBarModule(String[] options, SmcSkin theme, ModulePosition position, SmcWM parent, TopBarListener tbl){
		this.parent = parent;
		this.position = position;
		this.theme = theme;
		this.position.setX(0);
		this.position.setY(0);
		this.position.setW(parent.getWidth());
		this.options = options;
		this.tbl = tbl;
		start();
		id = Common.getId();
	}
	
/* (non-Javadoc)
 * @see java.lang.Object#equals(java.lang.Object)
 */
public boolean equals(Object e){
		if(!(e instanceof TopBarModule)) return false;
		return ((TopBarModule)e).id==id; 
	}
	
	// Internal class is used to hide the bar after a few seconds of inactivity
	class HideThread extends Thread{
		public void run(){
			run = true;
			while(run){
				try{ Thread.sleep(1000); }catch(Exception e){}
				inactivetime++;
				if(inactivetime>4){
					inactivetime = 0;
					selected = false;
					tbl.select(false);
					parent.repaint();

				}
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see FrontEnd.SmcWM.Module#paint(java.awt.Graphics)
	 */
	public void paint(Graphics g) {
		// If not selected don't paint
		if(!selected) return;
		
		position.setX(0);
		position.setY(0);
		position.setW(parent.getWidth());
		// Paint background
		if(theme.getTopbar()!=null)
			g.drawImage(theme.getTopbar(),position.getX(),position.getY(),position.getW(),position.getH(),null);
		// Paint background
		else if(theme.getMainbackColor()!=null){
			g.setColor(theme.getMainbackColor());
			g.fillRect(position.getX(),position.getY(),position.getW(),position.getH());
		}
		
		int bw = position.getW()/options.length; // Width of each option
		int bh = position.getH(); // Height of each option
		FontMetrics fM = g.getFontMetrics();
		for(int x=0;x<options.length;x++){
			Rectangle2D r = fM.getStringBounds(options[x],g);
			int xp = (int)(x*bw+(bw-r.getWidth())/2);
			int yp = (int)((bh-r.getHeight())/2+r.getHeight());
			g.setColor(theme.getTopBarFontColor());
			if(font!=null) g.setFont(font);
			g.drawString(options[x],xp,yp);
		}
	}

	public void click(int b, int x, int y) {
		if(b == 0) tbl.click(options.length*x/parent.getWidth());	
	}
	
	// Functions unique to static modules
	public void start() { 
		hidethread = new HideThread(); 
		hidethread.start();
	}
	public void stop() { run = false; }
	public void pressUp(){}
	public void pressDown(){}
	public void pressLeft(){}
	public void pressRight(){}
	public void pressPageUp(){}
	public void pressPageDown(){}
	public void pressEnter(){}
	
	public void setFont(Font font) {
		this.font = font;
		repaint();
	}
	
	public void setPosition(ModulePosition p) {}
	public void setPosition(int x, int y) {}
	public void setSize(int w, int h) {
		position.setH(h);
	}
	public ModulePosition getPosition() { 
		position.setW(parent.getWidth());
		return position; 
	}
	// Tracks wether the topbar is selected and tells the listener
	public boolean setSelected(boolean select) {
		inactivetime = 0;
		if(selected == select) return false;
		selected = select;
		tbl.select(select);
		return true;
	}
	public void setVisible(boolean v) {
		if(visible!=v){
			visible = v;
			parent.repaint();
		}
	}
	public boolean isVisible() { return visible; }
	public void repaint() {
		if(!visible) return;
		parent.repaint(position.getX(),position.getY(),position.getW(),position.getH());
	}

	public void setOptions(String[] options) {
		this.options = options;
	}

	/* (non-Javadoc)
	 * @see FrontEnd.SmcWM.Module#setTheme(FrontEnd.SmcSkin)
	 */
	public void setTheme(SmcSkin s) {
		theme = s;
		repaint();
	}
	
}
