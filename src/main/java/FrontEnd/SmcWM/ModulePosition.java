/*
 * Mutable rectangle holding a module's place and size, with tests for whether a point lies inside
 * and whether it overlaps another position or an AWT clip rectangle.
 */
package FrontEnd.SmcWM;

import java.awt.Rectangle;

public class ModulePosition {
	private int x, y, w, h;

	public ModulePosition(int x, int y, int w, int h) {
		set(x, y, w, h);
	}

	/**
	 * Copies the four ints, so later changes to either object do not affect the other.
	 */
	public ModulePosition(ModulePosition p) {
		set(p.x, p.y, p.w, p.h);
	}

	public void set(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}

	public int getX() { return x; }
	public void setX(int x) { this.x = x; }
	public int getY() { return y; }
	public void setY(int y) { this.y = y; }
	public int getW() { return w; }
	public void setW(int w) { this.w = w; }
	public int getH() { return h; }
	public void setH(int h) { this.h = h; }

	public boolean isInside(int px, int py) {
		// Right and bottom edges are excluded: with x 10 and w 5, px 10 to 14 are inside and 15 is
		// not.
		return px >= x && px < x + w && py >= y && py < y + h;
	}

	public boolean isIntersecting(ModulePosition p) {
		// Strict comparisons, so rectangles that only share an edge do not intersect: x 0 w 10
		// against x 10 w 5 gives 10 < 10, false.
		return x < p.x + p.w && p.x < x + w && y < p.y + p.h && p.y < y + h;
	}

	/**
	 * @param r clip rectangle, null means everything
	 */
	public boolean isIntersecting(Rectangle r) {
		if (r == null) return true;
		return isIntersecting(new ModulePosition(r.x, r.y, r.width, r.height));
	}

	public boolean isEqual(Rectangle r) {
		// null never matches; all four values must be equal.
		return r != null && r.x == x && r.y == y && r.width == w && r.height == h;
	}
}
