/*
 * Holds drawing helpers shared by the modules and the counter that gives each module its id.
 * splitbackground cuts a background image into a nine-patch of corners, edges and centre, and
 * drawBorder lays such a patch over a module's rectangle, stretching the edges and centre.
 * drawSelectionFrame draws the highlight for a selected module and, optionally, the top-right
 * remove box that ClockModule.click tests for.
 */
package FrontEnd.SmcWM;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class Common {

	
	/**
	 * Split background to 9 nortwest,north,northeast,east,southeast,
	 * south,southwest,west,center
	 * 
	 * @param background
	 * @param border
	 *            size of border
	 * @return an array of 9 BufferedImage
	 */
	public static BufferedImage[] splitbackground(BufferedImage background,
			int border) {
		// Index order is NW, N, NE, E, SE, S, SW, W, centre. For a 100x60 image with border 10: N
		// is 80x10 at (10,0), E is 10x40 at (90,10), centre is 80x40 at (10,10).
		BufferedImage[] splitbackground = new BufferedImage[9];
		// The image must be larger than 2*border on each side, or the edge and centre subimages
		// get non-positive sizes.
		if (border > 0) {
			splitbackground[0] = background.getSubimage(0, 0, border, border);
			splitbackground[1] = background.getSubimage(border, 0, background
					.getWidth()
					- 2 * border, border);
			splitbackground[2] = background.getSubimage(background.getWidth()
					- border, 0, border, border);
			splitbackground[3] = background.getSubimage(background.getWidth()
					- border, border, border, background.getHeight() - 2 * border);
			splitbackground[4] = background.getSubimage(background.getWidth()
					- border, background.getHeight() - border, border, border);
			splitbackground[5] = background.getSubimage(border, background
					.getHeight()
					- border, background.getWidth() - 2 * border, border);
			splitbackground[6] = background.getSubimage(0, background
					.getHeight()
					- border, border, border);
			splitbackground[7] = background.getSubimage(0, border, border,
					background.getHeight() - 2 * border);
			splitbackground[8] = background.getSubimage(border, border,
					background.getWidth() - 2 * border, background.getHeight()
							- 2 * border);
		} else {
			// With no border the result has a single element, the whole image, which drawBorder
			// stretches over the module when border is 0.
			splitbackground = new BufferedImage[1];
			splitbackground[0] = background;
		}
		return splitbackground;
	}

	
	/**
	 * Draw a background of module
	 * @param split
	 *            Split background (if null,draw without splited background)
	 * @param back
	 *            Simple color background (if split is not null,it have no
	 *            effect)
	 * @param position
	 *            Position of module
	 * @param border
	 *            Border size of module
	 * @param inner
	 *            Should I draw inner background or only border
	 * @param g2
	 */
	public static void drawBorder(BufferedImage[] split, Color back,
			ModulePosition position, int border, boolean inner, Graphics g2) {
		// split must match border: nine pieces when border > 0, at least one otherwise.
		if (split != null) {
			if (border > 0) {
				// northwest
				g2.drawImage(split[0], position.getX(), position.getY(), null);
				// northeast
				g2.drawImage(split[2],
						position.getX() + position.getW() - border, position
								.getY(), null);
				// southeast
				g2.drawImage(split[4],
						position.getX() + position.getW() - border, position
								.getY()
								+ position.getH() - border, null);
				// southwest
				g2.drawImage(split[6], position.getX(), position.getY()
						+ position.getH() - border, null);
				// north (scale)
				g2.drawImage(split[1], position.getX() + border, position
						.getY(), position.getW() - 2 * border, border, null);
				// east (scale)
				g2.drawImage(split[3], position.getX() + position.getW()
						- border, position.getY() + border, border, position
						.getH()
						- 2 * border, null);
				// south (scale)
				g2.drawImage(split[5], position.getX() + border, position
						.getY()
						+ position.getH() - border, position.getW() - 2
						* border, border, null);
				// west (scale)
				g2.drawImage(split[7],
						position.getX(),
						position.getY() + border,
						border,
						position.getH() - 2 * border,
						null);
				// With inner false the centre is left for the caller to paint, as ComponentModule
				// does with its buffer.
				if (inner)
					g2.drawImage(split[8], position.getX() + border, position
							.getY()
							+ border, position.getW() - 2 * border, position.getH()
							- 2 * border, null);
			} else {
				if (inner)
					g2.drawImage(split[0], position.getX(), position.getY(),
							position.getW(), position.getH(), null);
			}
		} else {
			// With neither split nor back nothing is drawn.
			if (back != null) {
				g2.setColor(back);
				g2.fillRect(position.getX(), position.getY(), position.getW(),
						position.getH());
			}
		}
	}

	
	/**
	 * Draw selection frame around module
	 * @param position
	 *            position of module
	 * @param removable
	 *            if true; draw remove button
	 * @param g2
	 */
	public static void drawSelectionFrame(ModulePosition position,
			boolean removable, Graphics2D g2) {
		// Three nested 1-pixel rectangles, white, black and white, inset by 0, 1 and 2 pixels.
		g2.setColor(Color.WHITE);
		g2.drawRect(position.getX(), position.getY(), position.getW() - 1,
				position.getH() - 1);
		g2.drawRect(position.getX() + 2, position.getY() + 2,
				position.getW() - 5, position.getH() - 5);
		g2.setColor(Color.BLACK);
		g2.drawRect(position.getX() + 1, position.getY() + 1,
				position.getW() - 3, position.getH() - 3);

		if (removable) {
			g2.setColor(Color.RED);
			// A red 10x10 square in the top-right corner, the area ClockModule.click treats as a
			// remove hit.
			g2.fillRect(position.getX() + position.getW() - 10, position
					.getY(), 10, 10);
			g2.setColor(Color.WHITE);
			// The white X uses a 2-pixel stroke, which is reset to 1 afterwards so later drawing
			// is not thickened.
			g2.setStroke(new BasicStroke(2f));
			g2.drawRect(position.getX() + position.getW() - 11, position
					.getY()
					+ 1, 10, 10);
			g2.drawLine(position.getX() + position.getW() - 11, position
					.getY()
					+ 1, position.getX() + position.getW() - 1, position
					.getY()
					+ 11);
			g2.drawLine(position.getX() + position.getW() - 11, position
					.getY()
					+ 11, position.getX() + position.getW() - 1, position
					.getY()
					+ 1);

			g2.setStroke(new BasicStroke(1f));
		}
	}
	
	
	/**
	 * Shared by every module class; ids start at 1 because the counter is incremented before it is
	 * returned.
	 */
	private static int id = 0;
	
	public static int getId(){
		id++;
		return id;
	}
}
