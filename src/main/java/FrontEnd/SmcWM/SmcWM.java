/*
 * Hosts a stack of modules on one Swing component, paints them over a themed background and routes
 * mouse input to them. The modules list is the stacking order: later entries paint over earlier
 * ones and are hit-tested first, and bringToFront moves a module to the end. In a full repaint, a
 * top-bar module is painted after all the others, and it still takes clicks and hover while the
 * layout is locked. Clicks, drags and moves reset an idle counter that a background thread
 * advances each second to switch on a screen saver. A wait module can be centred over everything
 * while waiting is set.
 */
package FrontEnd.SmcWM;

import FrontEnd.SmcSkin;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.JComponent;

public class SmcWM extends JComponent{
	
	/**
	 * Stacking order, bottom first.
	 */
	private ArrayList<Module> modules;
	/**
	 * While true, drags are ignored and clicks and hover reach only top-bar modules.
	 */
	private boolean lock=false;
	private SmcSkin theme;
	private Module screenSaverModule;
	private ModulePosition oldScreenSaverModulePos;
	/**
	 * Idle minutes before the screen saver starts; a value of zero or less stops the idle count.
	 */
	private int screenSaverTime=5;
	/**
	 * Seconds since the last click, drag or move; ScreensaverThread advances it and
	 * disableScreenSaver clears it.
	 */
	private int idletime;
	private boolean screenSaver;
	private Module waitModule;
	private boolean waiting;
	private RemoveListener reml;
	public SmcWM(SmcSkin theme2){
		modules=new ArrayList<Module>();
		waiting=false;
		MListener ml=new MListener();
		this.addMouseListener(ml);
		this.addMouseMotionListener(ml);
		theme=theme2;
		idletime=0;
		// The thread's loop has no exit condition, so it keeps ticking for as long as the program
		// runs.
		new ScreensaverThread().start();
	}
	
	public void setRemoveListener(RemoveListener rl){
		reml=rl;
	}
	
	public boolean isWaiting(){
		return waiting;
	}
	
	/**
	 * Turning waiting on repaints only the wait module's box when one is set. Turning it off
	 * repaints everything, so the area the wait module covered is redrawn.
	 */
	public void setWaiting(boolean waiting){
		if(this.waiting==waiting) return;
		this.waiting=waiting;
		if(waiting&&waitModule!=null)
			waitModule.repaint();
		else repaint();
	}
	
	public void setWaitModule(Module waitModule) {
		this.waitModule = waitModule;
	}

	public void setScreenSaverModule(Module screenSaverModule) {
		this.screenSaverModule = screenSaverModule;
	}
	
	public void setScreenSaverTime(int screenSaverTime) {
		this.screenSaverTime = screenSaverTime;
	}
	
	public int getScreenSaverTime() {
		return screenSaverTime;
	}
	
	/**
	 * Removable modules get a listener that hides and then removes them, so a module can take
	 * itself out of the manager.
	 */
	public void addModule(Module m){
		modules.add(m);
		if(m instanceof RemovableModule)
			((RemovableModule) m).setRemoveListener(new RemList(m));
		m.repaint();
	}
	
	public boolean contains(Module m){
		return modules.contains(m);
	}
	
	/**
	 * The remove listener is told before the module leaves the list.
	 */
	public void removeModule(Module m){
		if(reml!=null) reml.remove(m);
		modules.remove(m);
		repaint();
	}
	
	class RemList implements ActionListener{
		private Module m;
		public RemList(Module m){
			this.m=m;
		}
		public void actionPerformed(ActionEvent e) {
			m.setVisible(false);
			removeModule(m);
		}
	}
	
	/**
	 * Scans columns from left to right in 5-pixel steps, starting each column 50 pixels down. It
	 * returns the first 50 by 50 box that no module's position intersects; if none fits, it
	 * returns the box at (0, 50), which may overlap a module.
	 */
	public ModulePosition findFreePosition(){
		int step=5,w=50,h=50;
		for(int x=0;x<this.getWidth()-w;x+=step){
			for(int y=50;y<this.getHeight()-h;y+=step){
				boolean intersect=false;
				for(Module m:modules){
					if(m.getPosition().isIntersecting(new ModulePosition(x,y,w,h)))
						intersect=true;
				}
				if(!intersect) return new ModulePosition(x,y,w,h);
			}
		}
		return new ModulePosition(0,50,50,50);
	}
	
	/**
	 * Paints without clearing first; paint draws the background itself when it is needed.
	 */
	public void update(Graphics g){
		paint(g);
	}
	
	public void paint(Graphics g){
		if(!screenSaver){
			ArrayList<Module> paint=new ArrayList<Module>();
			Module topbar=null;
			for(int x=0;x<modules.size();x++){
				Module m=modules.get(x);
				if(m!=null&&m.isVisible()&&m.getPosition().isIntersecting(g.getClipBounds()))
					paint.add(m);
			}
			// When the only visible module in the clip has a position equal to the clip bounds, as
			// after that module's own repaint, only that module is drawn and the background is
			// skipped.
			if(paint.size()==1&&paint.get(0).getPosition().isEqual(g.getClipBounds())){
				paint.get(0).paint(g);
			}else{
				theme.setMainBackSize(getWidth(), getHeight());
				if(theme.getMainback()!=null){
					g.drawImage(theme.getMainback(), 0, 0, getWidth(), getHeight(), null);
				}else if(theme.getMainbackColor()!=null){
					g.setColor(theme.getMainbackColor());
					g.fillRect(0,0,getWidth(),getHeight());
				}
				for(int x=0;x<modules.size();x++){
					Module m=modules.get(x);
					if(m instanceof TopBarModule) topbar=m;
				}
				for(int x=0;x<modules.size();x++){
					Module m=modules.get(x);
					if(m==null||!m.isVisible()) continue;
					if(!(m instanceof TopBarModule)){
						// Keeps non-removable modules from hiding under the top bar. With a
						// 40-pixel bar, a 30-pixel-high module at y 0 gives 0+30-10=20, which is
						// less than 40, so it moves to y 20 and its bottom edge sits 10 pixels
						// below the bar.
						if(!(m instanceof RemovableModule)&&topbar!=null&&m.getPosition().getY()+m.getPosition().getH()-10<topbar.getPosition().getH())
							m.getPosition().setY(topbar.getPosition().getH()-m.getPosition().getH()+10);
						m.paint(g);
					}
				}
				// Drawn after every other module so that the top bar stays on top.
				if(topbar!=null&&topbar.isVisible()) topbar.paint(g);
			}
		}else{
			// The screen is filled black unless the clip equals the screen saver module's box, in
			// which case only the module is redrawn.
			if(screenSaverModule==null||!screenSaverModule.getPosition().isEqual(g.getClipBounds())){
			    g.setColor(new Color(0,0,0));
			    g.fillRect(0,0,this.getWidth(),this.getHeight());
			}
			if(screenSaverModule!=null) screenSaverModule.paint(g);
		}
		// The wait module is recentred on each paint, so it stays in the middle after a resize,
		// and it is drawn over everything, including the screen saver.
		if(waiting&&waitModule!=null){
			int x=(getWidth()-waitModule.getPosition().getW())/2;
			int y=(getHeight()-waitModule.getPosition().getH())/2;
			waitModule.setPosition(x, y);
			waitModule.paint(g);
		}
	}

	/**
	 * Does nothing when the module is absent or already topmost; otherwise it moves the module to
	 * the end of the list and repaints its box.
	 */
	public void bringToFront(Module m) {
		if(!modules.contains(m)||modules.indexOf(m)==modules.size()-1) return;
		modules.remove(m);
		modules.add(m);
		m.repaint();
	}

	class MListener implements MouseListener,MouseMotionListener{
		boolean drag=false;
		private int dragx,dragy,dragb;
		private Module dragm;
		public void mouseClicked(MouseEvent e){
			disableScreenSaver();
			int xp=e.getX(),yp=e.getY();
			// Walks from the topmost module down and stops at the first hit. Buttons 1, 2 and 3
			// become click codes 0, 1 and 2, with coordinates relative to the module's corner.
			// While unlocked, a hit module is clicked and raised. While locked, only top-bar
			// modules take clicks, and a hit on any other module does not stop the search.
			for(int x=modules.size()-1;x>=0;x--){
				Module m=modules.get(x);
				if(!lock&&!(m instanceof TopBarModule)&&m.isVisible()&&m.getPosition().isInside(xp,yp)){
					if(e.getButton()==MouseEvent.BUTTON1)
						m.click(0,xp-m.getPosition().getX(),yp-m.getPosition().getY());
					else if(e.getButton()==MouseEvent.BUTTON2)
						m.click(1,xp-m.getPosition().getX(),yp-m.getPosition().getY());
					else if(e.getButton()==MouseEvent.BUTTON3)
						m.click(2,xp-m.getPosition().getX(),yp-m.getPosition().getY());
					bringToFront(m);
					break;
				}else{
					if(m.getPosition().isInside(xp, yp)&&(m instanceof TopBarModule)){
						if(e.getButton()==MouseEvent.BUTTON1)
							m.click(0,xp-m.getPosition().getX(),yp-m.getPosition().getY());
						else if(e.getButton()==MouseEvent.BUTTON2)
							m.click(1,xp-m.getPosition().getX(),yp-m.getPosition().getY());
						else if(e.getButton()==MouseEvent.BUTTON3)
							m.click(2,xp-m.getPosition().getX(),yp-m.getPosition().getY());
						break;
					}
				}
			}
		}
		public void mousePressed(MouseEvent e) {
			if(lock) return;
			// Remembers the pressed button for mouseDragged, which uses it to choose between
			// moving and resizing.
			dragb=e.getButton();
		}
		public void mouseReleased(MouseEvent e) {
		    drag=false;
		}
		
		public void mouseEntered(MouseEvent e) {}
		public void mouseExited(MouseEvent e) {}
		public void mouseDragged(MouseEvent e){
			disableScreenSaver();
			if(lock) return;
			int xp=e.getX();
			int yp=e.getY();
			// The first drag event after a release or a move picks the topmost visible module
			// under the pointer. Button 1 stores the grab offset for moving, and button 3 stores
			// the absolute point for resizing.
			if(!drag){
				for(int x=modules.size()-1;x>=0;x--){
					Module m=modules.get(x);
					if(m.isVisible()&&m.getPosition().isInside(xp,yp)){
						dragm=m;
						if(dragb==MouseEvent.BUTTON1){
							dragx=xp-m.getPosition().getX();
							dragy=yp-m.getPosition().getY();
						}else if(dragb==MouseEvent.BUTTON3){
							dragx=xp;
							dragy=yp;
						}
						drag=true;
						bringToFront(m);
						break;
					}
				}
			}else{
				if(dragb==MouseEvent.BUTTON1){
					dragm.setPosition(xp-dragx,yp-dragy);
					// Keeps the dragged module on top on every step of the drag.
					if(modules.indexOf(dragm)<modules.size()-1){
						modules.remove(dragm);
						modules.add(dragm);
					}
					repaint();
				}else if(dragb==MouseEvent.BUTTON3){
					// The size grows by the pointer movement since the last event: a width of 100,
					// a last x of 200 and a new x of 210 give 110. Each side is held at 5 or more,
					// and the module's setSize may clamp it further.
					int wn=dragm.getPosition().getW()-(dragx-xp),hn=dragm.getPosition().getH()-(dragy-yp);
					if(wn<5) wn=5;
					if(hn<5) hn=5;
					dragm.setSize(wn,hn);
					repaint();
					dragx=xp;
					dragy=yp;
				}
			}
		}
		public void mouseMoved(MouseEvent e){
			disableScreenSaver();
			drag=false;
			int xp=e.getX(),yp=e.getY();
			boolean chosen=false;
			// While unlocked, only the topmost visible module under the pointer is selected and
			// all others are deselected; only modules whose state changed are repainted.
			for(int x=modules.size()-1;x>=0;x--){
				Module m=modules.get(x);
				if(!lock){
					if(m.isVisible()&&m.getPosition().isInside(xp,yp)&&!chosen){
						chosen=true;
						if(m.setSelected(true))
							m.repaint();
					}else{
						if(m.setSelected(false))
							m.repaint();
					}
				}
				// Top-bar hover is handled regardless of the lock. A newly hovered top bar is
				// raised, and leaving it repaints the whole component.
				if(m instanceof TopBarModule){
					if(m.getPosition().isInside(xp,yp)){
						if(m.setSelected(true)){
							bringToFront(m);
							m.repaint();
						}
					}else{
						if(m.setSelected(false))
							repaint();
					}
				}
			}
		}
	}
	
	public void setTheme(SmcSkin theme) {
		this.theme = theme;
		for(Module m:modules)
			m.setTheme(theme);
		if(waitModule!=null)
			waitModule.setTheme(theme);
		repaint();
	}

	public boolean getLock(){
		return lock;
	}
	
	public int getRank(Module m){
		
		return modules.indexOf(m);
	}
	
	public int getRanks(){
		return modules.size();
	}

	/**
	 * Deselects every non-top-bar module before locking, so no highlight remains while hover is
	 * ignored.
	 */
	public void setLock(boolean lock) {
		if(lock){
			for(Module m:modules)
				if(!(m instanceof TopBarModule))
					m.setSelected(false);
		}
		repaint();
		this.lock = lock;
	}
	
	/**
	 * Idle time is reset in every case. The saved screen saver position is restored, and true is
	 * returned, only when the screen saver was on.
	 */
	public boolean disableScreenSaver(){
		idletime=0;
		if(!screenSaver) return false;
		if(oldScreenSaverModulePos!=null&&screenSaverModule!=null)
			screenSaverModule.setPosition(oldScreenSaverModulePos);
		screenSaver=false;
		this.repaint();
		return true;
	}
	
	public void enableScreenSaver(){
		if(screenSaver) return;
		screenSaver=true;
		if(screenSaverModule!=null){
			// Saves a copy of the module's position so disableScreenSaver can restore it. Then it
			// stretches the module across the full width, with its top edge three module heights
			// above the bottom edge.
			oldScreenSaverModulePos=new ModulePosition(screenSaverModule.getPosition());
			screenSaverModule.getPosition().setX(0);
			screenSaverModule.getPosition().setY(getHeight()-3*screenSaverModule.getPosition().getH());
			screenSaverModule.getPosition().setW(getWidth());
		}
		this.repaint();
	}
	
	class ScreensaverThread extends Thread{
		public void run(){
			while(true){
				try { Thread.sleep(1000);} catch (Exception e) { }
				// Counts seconds of idleness. With the default of 5, the screen saver starts after
				// 300 seconds, and on later ticks enableScreenSaver returns at once.
				if(screenSaverTime>0){
					idletime++;
					if(idletime>=60*screenSaverTime)
						enableScreenSaver();
				}
			}
		}
	}
	
}
