package FrontEnd.SmcWM;

import FrontEnd.SmcSkin;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

/**
 * Graphical representation of a boolean value. It looks like a lamp. The state of
 * the lamp represents the boolean value.
 * @see FrontEnd.SmcSkin
 *
 */
public class BooleanModule implements RemovableModule {

	private boolean visible = true;

	private boolean selected = false;

	private ModulePosition position;

	private BufferedImage active;

	private SmcWM parent;

	private boolean value;

	private SmcSkin theme;

	private ActionListener reml;

	private int id;

	/**
	 * Creates a new BooleanModule object at specified position.
	 * @param position position of the module
	 * @param theme theme of the object
	 * @param active image that is shown when the value is true
	 * @param parent the desktop window manager
	 */
	public BooleanModule(ModulePosition position, SmcSkin theme,
			BufferedImage active, SmcWM parent) {
		this.position = position;
		this.parent = parent;
		this.active = active;
		this.theme = theme;
		id = Common.getId();
	}

	@Override
	public boolean equals(Object e) {
		if (!(e instanceof BooleanModule))
			return false;
		return ((BooleanModule) e).id == id;
	}

	@Override
	public void paint(Graphics g) {
		if (!visible)
			return;
		Graphics2D g2 = (Graphics2D) g;

		Common.drawBorder(theme.getSplitlampback(), theme
				.getMainbackColor(), position, theme.getLampbord(), true, g2);

		if (value) {
			if (active != null)
				g2.drawImage(active, position.getX() + theme.getLampbord(),
						position.getY() + theme.getLampbord(), position.getW() - 2 * theme.getLampbord(),
						position.getH() - 2 * theme.getLampbord(), null);

		}

		if (selected) {
			Common.drawSelectionFrame(position, true, g2);
		}
	}

	/**
	 * Returns the current boolean value.
	 * @return the current boolean value.
	 */
	public boolean getValue() {
		return value;
	}

	/**
	 * Sets the boolean value.
	 * @param value new boolean value
	 */
	public void setValue(boolean value) {
		this.value = value;
		repaint();
	}

	@Override
	public void start() {
	}

	@Override
	public void stop() {
	}

	@Override
	public void pressUp() {
	}


	@Override
	public void pressDown() {
	}

	@Override
	public void pressLeft() {
	}

	@Override
	public void pressRight() {
	}

	@Override
	public void pressPageUp() {
	}

	@Override
	public void pressPageDown() {
	}

	@Override
	public void pressEnter() {

	}

	@Override
	public void click(int b, int x, int y) {
		if (reml != null && x >= position.getW() - 10 && y <= 10)
			reml.actionPerformed(null);
	}

	@Override
	public void setPosition(ModulePosition p) {
		position = p;

	}

	@Override
	public void setPosition(int x, int y) {
		position.setX(x);
		position.setY(y);
	}

	@Override
	public void setSize(int w, int h) {
		if (w < 3 * theme.getLampbord())
			w = 3 * theme.getLampbord();
		if (h < 3 * theme.getLampbord())
			h = 3 * theme.getLampbord();
		position.setW(w);
		position.setH(h);
	}

	@Override
	public ModulePosition getPosition() {
		return position;
	}

	@Override
	public boolean setSelected(boolean selected) {
		if (this.selected == selected)
			return false;
		this.selected = selected;

		return true;
	}

	@Override
	public void setVisible(boolean v) {
		if (visible != v) {
			visible = v;
			parent.repaint();
		}
	}

	@Override
	public boolean isVisible() {
		return visible;
	}

	@Override
	public void repaint() {
		if (!visible)
			return;
		parent.repaint(position.getX(), position.getY(), position.getW(),
				position.getH());

	}

	@Override
	public void setTheme(SmcSkin s) {
		theme = s;
		repaint();
	}

	@Override
	public void setRemoveListener(ActionListener rl) {
		this.reml = rl;

	}

	/**
	 * Sets the image displayed when the state is active (value = true).
	 * @param active new active image
	 */
	public void setActivePic(BufferedImage active) {
		this.active = active;
	}
}
