/*
 * Wraps a ModuleComponent so that it can be placed and drawn as a themed module within SmcWM. Key
 * presses are forwarded one-to-one to the component, and the component's repaint events are turned
 * into repaints of this module's rectangle. Each paint resizes the component to the area inside
 * the border, renders it into an off-screen buffer and copies that buffer inside the themed frame.
 */
package FrontEnd.SmcWM;

import FrontEnd.SmcSkin;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

public class ComponentModule implements Module {
	private ModulePosition position;
	private boolean selected = false;
	private boolean visible = true;
	private BufferedImage buffer;
	private SmcWM parent;
	private ModuleComponent component;
	private SmcSkin theme;
	
	private int id;

	/**
	 * 
	 * @param theme
	 *            Theme for this module
	 * @param p
	 *            Position of this module
	 * @param component
	 *            Component which will be drawn in this module
	 * @param parent
	 *            Parent WindowManager,ex. SmcWM
	 */
	public ComponentModule(SmcSkin theme, ModulePosition p,
			ModuleComponent component, SmcWM parent) {
		this.position = p;
		this.component = component;
		// Wires component-initiated repaints to this module, so the component only needs to fire
		// its listener.
		component.addRepaintListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ComponentModule.this.repaint();
			}
		});
		this.parent = parent;
		this.theme = theme;
		
		id = Common.getId();
	}
	
	public boolean equals(Object e){
		if (!(e instanceof ComponentModule))
			return false;
		return ((ComponentModule)e).id == this.id;
		
	}

	public void paint(Graphics g) {
		// Ustawianie wielkości komponentu(ma mieć tą samą)
		component.setSize(position.getW() - 2 * theme.getListmodbord(),
				position.getH() - 2 * theme.getListmodbord());
		// The buffer is reallocated only when the inner size changes, e.g. width 200 with border 8
		// needs a buffer 184 pixels wide.
		if (buffer == null
				|| buffer.getWidth() != position.getW() - 2
						* theme.getListmodbord()
				|| buffer.getHeight() != position.getH() - 2
						* theme.getListmodbord()) {
			buffer = new BufferedImage(position.getW() - 2
					* theme.getListmodbord(), position.getH() - 2
					* theme.getListmodbord(), BufferedImage.TYPE_INT_RGB);
		}
		Graphics g2 = buffer.getGraphics();

		// Passes inner = false, so only the frame is drawn; the buffer covers the centre.
		FrontEnd.SmcWM.Common.drawBorder(theme.getSplitlistmodback(), theme.getMainbackColor(),
				position, theme.getListmodbord(), false, g);
		component.paint(g2);
		// The buffer's Graphics is disposed every paint because a new one is obtained each time.
		g2.dispose();
		// Placed one border width in from the module's corner, exactly filling the inner area.
		g.drawImage(buffer, position.getX() + theme.getListmodbord(),
				position.getY() + theme.getListmodbord(), null);
		if (selected) {
			FrontEnd.SmcWM.Common.drawSelectionFrame(position, false,
					(Graphics2D) g);
		}
	}

	public void start() {

	}

	public void stop() {
	}

	public void pressUp() {
		component.pressUp();
	}

	public void pressDown() {
		component.pressDown();
	}

	public void pressLeft() {
		component.pressLeft();
	}

	public void pressRight() {
		component.pressRight();
	}

	public void pressPageUp() {
		component.pressPgUp();
	}

	public void pressPageDown() {
		component.pressPgDown();
	}

	public void pressEnter() {
		component.pressEnter();
	}

	public void pressNumber(int n) {
		component.pressNumber(n);
	}

	public void setPosition(ModulePosition p) {
		position = p;
	}

	public void setPosition(int x, int y) {
		position.setX(x);
		position.setY(y);
	}

	/**
	 * Same minimum as the clock: three border widths per side.
	 */
	public void setSize(int w, int h) {
		if (w < 3 * theme.getListmodbord())
			w = 3 * theme.getListmodbord();
		if (h < 3 * theme.getListmodbord())
			h = 3 * theme.getListmodbord();
		position.setW(w);
		position.setH(h);
	}

	public ModulePosition getPosition() {
		return position;
	}

	public boolean setSelected(boolean selected) {
		if (this.selected == selected)
			return false;
		this.selected = selected;
		return true;
	}

	public void setVisible(boolean v) {
		if (visible != v) {
			visible = v;
			parent.repaint();
		}
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * Hidden modules ignore repaint requests from their component.
	 */
	public void repaint() {
		if (!visible)
			return;
		parent.repaint(position.getX(), position.getY(), position.getW(),
				position.getH());
	}

	@Override
	public void click(int b,int x,int y) {
	}

	@Override
	public void setTheme(SmcSkin s) {
		this.theme = s;
	}
}
