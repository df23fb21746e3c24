package FrontEnd.Games.Common;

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
			if (uncoverbelow && size() > 1) {
				get(size() - 2).setVisible(true);
			}
			return remove(size() - 1);
		}
	}

}
