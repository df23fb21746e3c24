/*
 * Models one six-sided die that holds its last value and draws that value as a white rounded
 * square with black pips. The value starts random and changes through cast or setcast.
 */
package FrontEnd.Games.Common;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Random;

public class Die {

	private Random rnd;
	/**
	 * Stays 1 to 6 when set by the constructor or cast, but setcast stores any int.
	 */
	private int cast;

	public Die() {
		rnd = new Random();
		cast = rnd.nextInt(6) + 1;
	}

	public int cast() {
		cast = rnd.nextInt(6) + 1;
		return cast;
	}
	
	public void setcast(int x) {
		cast = x;
	}

	public int getcast() {
		return cast;
	}
	
	public BufferedImage getImage(int w, int h) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_4BYTE_ABGR);
		Graphics g = img.getGraphics();
		// Clears the image to transparent so the corners outside the rounded square stay
		// see-through.
		g.setColor(new Color(0, 0, 0, 0));
		g.fillRect(0, 0, w, h);
		
		g.setColor(Color.WHITE);
		g.fillRoundRect(0, 0, w, h, w / 2, h / 2);
		g.setColor(Color.BLACK);
		
		// Each pip is a quarter of the size, an eighth in from the edges; for w 80, pw is 20 and
		// the left and right pips span 10 to 30 and 50 to 70.
		int pw = w / 4;
		int ph = h / 4;
		
		// A value outside 1 to 6 matches no case and leaves the face blank.
		switch (cast) {
		case 1:
			g.fillOval((w - pw) / 2, (h - ph) / 2, pw, ph);
			break;
		case 2:
			g.fillOval(w / 8, h / 8, pw, ph);
			g.fillOval(w - pw - w / 8, h - ph - h / 8, pw, ph);
			break;
		case 3:
			g.fillOval(w / 8, h / 8, pw, ph);
			g.fillOval(w - pw - w / 8, h - ph - h / 8, pw, ph);
			g.fillOval((w - pw) / 2, (h - ph) / 2, pw, ph);
			break;
		case 4:
			g.fillOval(w / 8, h / 8, pw, ph);
			g.fillOval(w / 8, h - ph - h / 8, pw, ph);
			g.fillOval(w - pw - w / 8, h - ph - h / 8, pw, ph);
			g.fillOval(w - pw - w / 8, h / 8, pw, ph);
			break;
		case 5:
			g.fillOval((w - pw) / 2, (h - ph) / 2, pw, ph);
			g.fillOval(w / 8, h / 8, pw, ph);
			g.fillOval(w / 8, h - ph - h / 8, pw, ph);
			g.fillOval(w - pw - w / 8, h - ph - h / 8, pw, ph);
			g.fillOval(w - pw - w / 8, h / 8, pw, ph);
			break;
		case 6:
			g.fillOval(w / 8, h / 8, pw, ph);
			g.fillOval(w / 8, h - ph - h / 8, pw, ph);
			g.fillOval(w - pw - w / 8, h - ph - h / 8, pw, ph);
			g.fillOval(w - pw - w / 8, h / 8, pw, ph);
			// h/2 - h/8 centres these pips vertically, because ph is h/4.
			g.fillOval(w / 8, h / 2 - h / 8, pw, ph);
			g.fillOval(w - pw - w / 8, h / 2 - h / 8, pw, ph);
			break;
		}
		
		return img;
	}
	
}
