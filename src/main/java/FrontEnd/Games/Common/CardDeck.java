/*
 * Builds a shuffled draw pile as a queue of Card objects, either from given cards or from whole
 * 52-card decks. Shuffling works by taking cards out of an ArrayRow at random indices and
 * enqueuing them, so queue order is draw order.
 */
package FrontEnd.Games.Common;

import ArrayQueue.ArrayQueue;

import ArrayRow.ArrayRow;

import java.util.Random;

public class CardDeck extends ArrayQueue<Card> {
	
	/**
	 * Removes every card from the given row, so the caller's row is empty afterwards.
	 */
	public CardDeck(ArrayRow<Card> cards) {
		Random rnd = new Random();
		while (cards.size() > 0) {
			int index = rnd.nextInt(cards.size());
			Card card = cards.rowOut(index);
			enqueue(card);
		}
	}

	public CardDeck(int decks) {
		mixUp(decks);
	}

	/**
	 * Adds to whatever is already queued. Each deck holds 13 ranks times 4 suits, and the inner
	 * loops run exactly 52 times, emptying that deck's row.
	 */
	public void mixUp(int decks) {
		for (int d = 0; d < decks; d++) {

			ArrayRow<Card> row = new ArrayRow<Card>();
			for (int i = 0; i < Card.LETTERS.length; i++) {
				row.rowIn(new Card(i, Card.CLUB), null);
				row.rowIn(new Card(i, Card.DIAMOND), null);
				row.rowIn(new Card(i, Card.HEART), null);
				row.rowIn(new Card(i, Card.SPADE), null);
			}

			Random rnd = new Random();
			for (int i = 0; i < Card.LETTERS.length; i++) {
				for (int j = 0; j < 4; j++) {
					int index = rnd.nextInt(row.size());
					Card card = row.rowOut(index);
					enqueue(card);
				}
			}

		}
	}

	public Card nextCard() {
		return dequeue();
	}

}
