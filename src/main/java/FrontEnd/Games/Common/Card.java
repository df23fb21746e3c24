/*
 * Models one playing card as a rank index into LETTERS plus a suit constant, with a face-up flag.
 * createImage draws the card at a given size: face up it shows the suit symbol from getSign twice
 * and the rank text; face down it shows a blue back pattern. Static helpers draw a selection
 * cursor and an empty-slot image, so callers can render a table from these images alone.
 */
package FrontEnd.Games.Common;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class Card {
	
	/**
	 * Rank indices run 0..12; index 9 is "J" and 12 is "A", and this order is what getValue relies
	 * on.
	 */
	public static final String[] LETTERS = new String[] { "2", "3", "4", "5",
		"6", "7", "8", "9", "10", "J", "Q", "K", "A" };
	
	// SIGNS
	public static final int SPADE = 0;
	public static final int HEART = 1;
	public static final int DIAMOND = 2;
	public static final int CLUB = 3;

	private int sign;
	private int letter;
	private boolean visible;

	public Card(int letter, int sign) {
		this.letter = letter;
		this.sign = sign;
		visible = true;
	}

	/**
	 * Aces count as 1; every other rank is index + 2, so index 9 ("J") gives 11 and index 11 ("K")
	 * gives 13.
	 */
	public int getValue() {
		if (letter == 12) {
			return 1;
		} else {
			return letter + 2;
		}
	}
	
	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public int getLetter() {
		return letter;
	}

	public int getSign() {
		return sign;
	}

	public BufferedImage createImage(int width, int height, int fontsize) {
		BufferedImage out = new BufferedImage(width, height,
				BufferedImage.TYPE_INT_BGR);
		Graphics2D g = (Graphics2D) out.getGraphics();
		g.setFont(new Font("Arial", Font.PLAIN, fontsize));
		FontMetrics fontMetrics = g.getFontMetrics();

		// Height is measured on a sample string with tall and low glyphs, so the value does not
		// depend on the rank text drawn.
		int textHeight = (int) fontMetrics.getStringBounds("_@!\"", g)
				.getHeight();

		if (visible) {
			g.setColor(new Color(220, 220, 220));
			g.fillRect(0, 0, width, height);
			g.setColor(Color.BLACK);
			g.drawRect(0, 0, width - 1, height - 1);

			// Example for a 60x90 card: the small symbol is 20x30 at (35, 5), and the large one is
			// 30x45 at (5, 30), on the left a third of the way down.
			int signy = 5;
			int signx = (2 * width / 3) - 5;
			int cwidth = width / 3;
			int cheight = height / 3;

			g.drawImage(getSign(cwidth, cheight), signx, signy, null);

			signy = height / 3;
			signx = 5;
			cwidth = width / 2;
			cheight = height / 2;

			g.drawImage(getSign(cwidth, cheight), signx, signy, null);

			if (sign == HEART || sign == DIAMOND) {
				g.setColor(Color.RED);
			} else {
				g.setColor(Color.BLACK);
			}

			int textx = 5;
			// Centers the rank text vertically in the top half of the card: with height 90 and
			// textHeight 14, texty is 19 and the baseline is at 26.
			int texty = ((height / 2) - textHeight / 2) / 2;

			g.drawString(LETTERS[letter], textx, texty + textHeight / 2);
		} else {
			g.setColor(new Color(0, 0, 128));
			g.fillRect(0, 0, width, height);

			int w = width - 8;
			int h = height - 8;
			g.setColor(Color.BLUE);

			// Draws nested rounded frames, each 8 pixels smaller, until either side is 10 or less.
			// For a 60x90 card that gives 52x82 down to 12x42.
			while (h > 10 && w > 10) {
				g.drawRoundRect((width - w) / 2, (height - h) / 2, w, h, 5, 5);
				w -= 8;
				h -= 8;
			}

			// The loop ends one step too small, so growing back by 8 makes the filled center match
			// the innermost frame drawn.
			w += 8;
			h += 8;

			g.fillRoundRect((width - w) / 2, (height - h) / 2, w, h, 5, 5);

			g.setColor(new Color(128, 128, 128));
			g.drawRect(0, 0, width - 1, height - 1);
		}

		return out;
	}

	/**
	 * Draws only the suit symbol on a transparent ARGB image, so it can be drawn over the card
	 * face; a sign outside the four constants gives an empty image.
	 */
	private BufferedImage getSign(int width, int height) {
		BufferedImage out = new BufferedImage(width, height,
				BufferedImage.TYPE_INT_ARGB);
		Graphics g = out.getGraphics();

		g.setColor(new Color(0, 0, 0, 0));
		g.fillRect(0, 0, width, height);

		int stop = 0;
		int cwidth = width / 2;
		int cheight = height / 2;

		switch (sign) {
		case SPADE:
			// Circles
			g.setColor(Color.BLACK);
			// The two lobes sit with their bottoms a quarter-lobe above the bottom edge; h is that
			// top line, reused as the base of the spade point and stem.
			g.fillOval(0, height - 5 * cheight / 4, cwidth, cheight);
			g.fillOval(cwidth, height - 5 * cheight / 4, cwidth, cheight);
			// Diamond
			int h = height - 5 * cheight / 4;
			int[] drxp = new int[] { 0, width / 2, width, 0 };
			int[] dryp = new int[] { h + cheight / 2, stop, h + cheight / 2,
					h + cheight / 2 };
			g.fillPolygon(drxp, dryp, 4);
			// Triangle/Stem
			int[] tsxp = new int[] { width / 2, width / 2 - width / 8,
					width / 2 + width / 8, width / 2 };
			int[] tsyp = new int[] { h + cheight / 2, height, height,
					h + cheight / 2 };
			g.fillPolygon(tsxp, tsyp, 4);
			break;
		case HEART:
			// Circles
			g.setColor(Color.RED);
			g.fillOval(0, stop, cwidth, cheight);
			g.fillOval(cwidth, stop, cwidth, cheight);
			// Triangle
			int[] txp = new int[] { 0, width / 2, width, 0 };
			int[] typ = new int[] { stop + height / 8, height, stop + height / 8,
					stop + height / 8 };
			g.fillPolygon(txp, typ, 4);
			break;
		case DIAMOND:
			// Diamond
			g.setColor(Color.RED);
			int[] dxp = new int[] { 0, width / 2, width, width / 2, 0 };
			int[] dyp = new int[] { stop + height / 2, stop,
					stop + height / 2, height, stop + height / 2 };
			g.fillPolygon(dxp, dyp, 5);
			break;
		case CLUB:
			g.setColor(Color.BLACK);
			// Circles
			int c1left = width / 4;
			g.fillOval(c1left, stop, cwidth, cheight);
			g.fillOval(0, stop + cheight / 2, cwidth, cheight);
			g.fillOval(width - cwidth, stop + cheight / 2, cwidth, cheight);
			// Triangle/Stem
			int[] trxp = new int[] { width / 2, width / 2 - width / 8,
					width / 2 + width / 8, width / 2 };
			int[] tryp = new int[] { stop + cheight, height, height,
					stop + cheight };
			g.fillPolygon(trxp, tryp, 4);
			break;
		}
		return out;
	}

	/**
	 * Needs a Graphics2D at runtime because of the cast. It leaves the stroke at width 1, not at
	 * whatever stroke the caller had set.
	 */
	public static void drawCursor(Graphics g, int x, int y, int r) {
		g.setColor(new Color(0, 0, 255));
		g.fillOval(x, y, r, r);
		g.setColor(new Color(0, 0, 128));
		g.fillOval(x + r / 4, y + r / 4, r / 2, r / 2);
		Graphics2D g2 = (Graphics2D) g;
		g2.setStroke(new BasicStroke(2));
		g2.setColor(new Color(220, 220, 220));
		g2.drawOval(x, y, r, r);
		g2.setStroke(new BasicStroke(1));
	}

	/**
	 * Placeholder for an empty card slot: a green field with a border and "SMC" roughly centered,
	 * using the string's bounds.
	 */
	public static BufferedImage createPlaceImage(int width, int height,
			int fontsize) {

		BufferedImage out = new BufferedImage(width, height,
				BufferedImage.TYPE_INT_BGR);

		Graphics2D g = (Graphics2D) out.getGraphics();
		g.setFont(new Font("Arial", Font.PLAIN, fontsize));
		FontMetrics fontMetrics = g.getFontMetrics();

		g.setColor(new Color(0, 128, 0));
		g.fillRect(0, 0, width, height);

		g.setColor(Color.GREEN);
		g.drawRoundRect(5, 5, width - 10, height - 10, 5, 5);

		Rectangle2D textBounds = fontMetrics.getStringBounds("SMC", g);

		g.setColor(Color.BLACK);
		g.drawString("SMC", (int) ((width - textBounds.getWidth()) / 2.0),
				(int) ((height + textBounds.getHeight()) / 2.0));

		return out;

	}

	/**
	 * The suit shows as its number, so a queen of hearts prints as "1-Q".
	 */
	public String toString() {
		return sign + "-" + LETTERS[letter];
	}

}
