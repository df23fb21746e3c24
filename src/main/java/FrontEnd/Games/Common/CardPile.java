/*
 * Keeps cards as a list whose last element is the top card, so peeking and taking both work at the
 * end. Taking the top card can turn the next one face up. paint draws the top card alone or the
 * whole pile fanned downward, then marks the top card with a cursor or a picked frame.
 */
package FrontEnd.Games.Common;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

public class CardPile extends ArrayList<Card> {

	public CardPile() {
		super();
	}
	
	public Card getTopCard() {
		if (size() == 0) {
			return null;
		} else {
			return get(size() - 1);
		}
	}

	public Card pickTopCard(boolean uncoverbelow) {
		if (size() == 0) {
			return null;
		} else {
			// The card below is revealed only if one remains after removal, so taking the last
			// card uncovers nothing.
			if (uncoverbelow && size() > 1) {
				get(size() - 2).setVisible(true);
			}
			return remove(size() - 1);
		}
	}

	/**
	 * Draws the pile, fanned downwards by step (0 shows the top card only), with the cursor and the
	 * green frame of a picked card on its top card
	 */
	public void paint(Graphics2D g, int x, int y, int cardWidth, int cardHeight, int step, int fontsize, boolean cursor, boolean picked) {
		if (isEmpty()) {
			g.drawImage(Card.createPlaceImage(cardWidth - 6, cardHeight - 6, fontsize), x, y, null);
		} else if (step == 0) {
			g.drawImage(getTopCard().createImage(cardWidth - 6, cardHeight - 6, fontsize), x, y, null);
		} else {
			for (int c = 0; c < size(); c++) {
				g.drawImage(get(c).createImage(cardWidth - 6, cardHeight - 6, fontsize), x, y + c * step, null);
			}
			// Moves y onto the last drawn card so the cursor and frame land on the top card; with
			// 3 cards and step 20, y grows by 40.
			y += (size() - 1) * step;
		}
		if (cursor) {
			int r = Math.min(cardWidth / 2, cardHeight / 2);
			Card.drawCursor(g, x + (cardWidth - 6 - r) / 2, y + (cardHeight - 6 - r) / 2, r);
		}
		if (picked) {
			g.setColor(new Color(0, 32, 0));
			g.drawRect(x, y, cardWidth - 6, cardHeight - 6);
			g.setColor(new Color(0, 64, 0));
			g.drawRect(x + 1, y + 1, cardWidth - 8, cardHeight - 8);
			g.setColor(new Color(0, 128, 0));
			g.drawRect(x + 2, y + 2, cardWidth - 10, cardHeight - 10);
			g.setColor(new Color(0, 255, 0));
			g.drawRect(x + 3, y + 3, cardWidth - 12, cardHeight - 12);
		}
	}

}
