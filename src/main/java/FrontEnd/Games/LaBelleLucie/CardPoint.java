/*
 * Holds a cursor position as one int and moves it across rows of five, wrapping between rows and
 * the foundation piles.
 */
package FrontEnd.Games.LaBelleLucie;

public class CardPoint {
	
	private int x;
	
	public CardPoint(int x) {
		this.x = x;
	}
	
	public int getX() { return x; }
	
	public void setX(int x) { this.x = x; }
	
	public void up() {
		//field positions are 0 - 17, foundation piles are -1 - -4
		
		x = x-5;
		// Wraps off the top, e.g. 0 becomes -5, then 16.
		if(x < -4) x += 21;
	}
	
	public void down() {
		x = x+5;
		if(x > 17) x -= 21;
	}
	
	public void left() {
		if(x == 0) {
			x = 4;
		} else {
			x--;
			// Leaving a row's left edge, e.g. 5 to 4, jumps to its right end, 9.
			if(x%5 == 4) {
				x = x+5;
			}
			if(x < -4) x = -1;
			if(x > 17) x = 17;
		}
	}
	
	public void right() {
		x++;
		// Passing a row's right end, e.g. 4 to 5, returns to 0.
		if(x%5 == 0) {
			x = x-5;
		}
		if(x < -4) x = -1;
		if(x > 17) x = 15;
	}
	
	public CardPoint clone() {
		return new CardPoint(x);
	}
	
	public boolean equals(Object o) {
		if(!(o instanceof CardPoint)) return false;
		return x == ((CardPoint) o).x;
	}
}
