/*
 * Plays a one-deck patience game driven by key presses: start deals 52 cards into 18 fanned field
 * stacks and leaves four foundation piles empty. The cursor is a CardPoint whose non-negative x
 * selects a field stack and whose x of -1 to -4 selects foundation pile 0 to 3. pressAction works
 * in two steps: picking stores the top card and its position and fills the list of legal targets
 * through findPossibilities, and putting moves that card to a listed target. Each key handler
 * changes this shared state and then asks the RepaintListener to redraw, and paint renders the
 * table, cursor, picked card and targets from it.
 */
package FrontEnd.Games.LaBelleLucie;

import ArrayRow.ArrayRow;

import BackEnd.SmcSettings;

import FrontEnd.Games.Common.Card;
import FrontEnd.Games.Common.CardDeck;
import FrontEnd.Games.Common.CardPile;
import FrontEnd.Games.Game;
import FrontEnd.Games.RepaintListener;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

public class LaBelleLucieGame implements Game {

	//18 field cardstacks, 17 with three cards and the last one with one card
	private CardPile[] field;
	
	//foundation cardstacks
	private CardPile[] piles; 
	//cardstack
	private CardDeck cards;
	
	//used for drawing
	private BufferedImage out;
	private Card[][] pyramid;
	
	private SmcSettings settings;
	
	private RepaintListener rl;
	
	private CardPoint cursor;
	private Card picked;
	private CardPoint pickedP; //position of the picked card
	/**
	 * Targets the picked card may move to, foundations first and then field stacks;
	 * findPossibilities rebuilds it, and it is cleared after every move.
	 */
	private ArrayList<CardPoint> poss;
	
	private int shuffle;//how often shuffled
	
	public LaBelleLucieGame(SmcSettings settings, RepaintListener rl) {
		this.rl = rl;
		cards = null;
		out = null;
		
		picked = null;
		cursor = new CardPoint(0);
		start();
		this.settings = settings;
		
		shuffle = 0;
	}
	
	/**
	 * Resets the reshuffle count and the selection, then deals from a fresh CardDeck. Each stack
	 * takes one card and stacks 0 to 16 take two more, so 17*3+1 = 52 cards are dealt.
	 */
	public void start() {
		shuffle = 0;
		picked = null;
		poss = new ArrayList<CardPoint>();
		cards = new CardDeck(1);
		field = new CardPile[18];
		
		for(int x = 0; x < 18; x++) {
			field[x] = new CardPile();
			field[x].add(cards.nextCard());
			if(x < 17) {
				field[x].add(cards.nextCard());
				field[x].add(cards.nextCard());
			}
		}
		piles = new CardPile[4];
		piles[0] = new CardPile();
		piles[1] = new CardPile();
		piles[2] = new CardPile();
		piles[3] = new CardPile();
	}
	
	/**
	 * Collects every card still on the field in stack order and builds a new CardDeck from them.
	 * It then deals again from stack 0, three cards per stack. Foundation piles are not touched.
	 */
	public void reShuffle() {
		
		poss.clear();
		picked = null;
		ArrayRow<Card> cs = new ArrayRow<Card>();
		for(int x = 0; x < 18; x++) {
			for(int y = 0; y < field[x].size(); y++) {
				cs.rowIn(field[x].get(y), null);
			}
		}
		cards = new CardDeck(cs);
		field = new CardPile[18];
		int x = 0;
		boolean done = cards.isEmpty();
		// Stack x+1 is created one step ahead so that the loop can move a card into it. Stacks
		// past the last one dealt stay empty but are never null.
		field[0] = new CardPile();
		for(; x < 18; x++) {
			
			if(x < 17) {
				field[x+1] = new CardPile();
			}
			if(!done) {
				field[x].add(cards.nextCard());
				if(cards.isEmpty()) {
					done = true;
				}
				if(x < 17) {
					if(!done) {
						field[x].add(cards.nextCard());
					}
					if(cards.isEmpty()) {
						done = true;
					}
					if(!done) {
						field[x].add(cards.nextCard());
					}
					if(cards.isEmpty()) {
						done = true;
					}
				}
				// When the deck runs out just as a stack reaches three cards, that stack's top
				// card moves on to the next stack. Example: with 30 cards left, stacks 0 to 9 fill
				// up, then stack 9 hands a card to stack 10, ending with 2 and 1 cards. With 31
				// cards, stack 10 gets the last card directly and nothing moves. Stack 17 only
				// ever gets one card, so field[18] is never reached.
				if(done && field[x].size() == 3) {
					field[x+1].add(field[x].pickTopCard(false));
				}
			}
		}
	}
	
	/**
	 * Lists legal targets for c. A foundation accepts c when its top card has the same sign and a
	 * letter one lower, or when its top letter is 12 and c's letter is 0. An empty foundation
	 * accepts only letter 12. A field stack accepts c when its top card has the same sign and a
	 * letter one higher.
	 */
	public void findPossibilities(Card c) {
		poss.clear();
		
		for(int x = 0; x < 4; x++) {
			if(piles[x].getTopCard() != null) {
				if(piles[x].getTopCard().getSign() == c.getSign()) {
					if(piles[x].getTopCard().getLetter()+1 == c.getLetter()||(piles[x].getTopCard().getLetter() == 12&&c.getLetter()==0)) {
						poss.add(new CardPoint(-(x+1)));
					}
				}
			}
			if(piles[x].getTopCard() == null) {
				if(c.getLetter() == 12) {
					poss.add(new CardPoint(-(x+1)));
				}
			}
		}
		for(int x = 0; x < 18; x++) {
			if(field[x].getTopCard() != null) {
				if(field[x].getTopCard().getSign() == c.getSign()) {
					if(field[x].getTopCard().getLetter()-1 == c.getLetter()) {
						poss.add(new CardPoint(x));
					}
				}
			}
		}
	}
	
	/**
	 * Returns true at the first field stack or foundation whose top card has c's sign and a letter
	 * one above c's. Unlike findPossibilities, it applies this one rule to foundations too, with
	 * no step from 12 to 0.
	 */
	public boolean isMovePossible(Card c) {
		//check for every field-stack if there are matches
		//							every pile


		for(int x = 0; x < 18; x++) {
			if(field[x].getTopCard().getSign() == c.getSign()) {
				if(field[x].getTopCard().getLetter()-1 == c.getLetter()) {
					return true;
				}
			}
		}
		for(int x = 0; x < 4; x++) {
			if(piles[x].getTopCard().getSign() == c.getSign()) {
				if(piles[x].getTopCard().getLetter()-1 == c.getLetter()) {
					return true;
				}
			}
		}
		return false;
	}
	
	@Override
	public void pressUp() {
		cursor.up();
		rl.repaint();
	}
	
	@Override
	public void pressDown() {
		cursor.down();
		rl.repaint();
	}
	
	@Override
	public void pressLeft() {
		cursor.left();
		rl.repaint();
	}
	
	@Override
	public void pressRight() {
		cursor.right();
		rl.repaint();		
	}

	/**
	 * With nothing picked, action on a field stack picks its top card; on an empty stack picked
	 * stays null, so the next press picks again. With a card picked, action on a listed target
	 * moves the card there. Action on the picked stack again sends the card to the first target if
	 * that target is a foundation. Action on another field stack changes the pick, and action on a
	 * foundation that is not a target does nothing.
	 */
	@Override
	public void pressAction() {
		if(picked == null) {//pick
			if(cursor.getX() >= 0) { //no x<0
				picked = field[cursor.getX()].getTopCard();
				pickedP = cursor.clone();
				poss.clear();
				if(picked != null) {
					findPossibilities(picked);
				}
				rl.repaint();
			}
		} else {//put
			if(poss.contains(cursor)) {
				if(cursor.getX() < 0) {
					// -(x+1) turns cursor x of -1 to -4 into pile index 0 to 3. The card is taken
					// from the stack it was picked from, not from the cursor position.
					piles[-(cursor.getX()+1)].add(field[pickedP.getX()].pickTopCard(false));
					picked = null;
					poss.clear();
					rl.repaint();
				} else {
					field[cursor.getX()].add(field[pickedP.getX()].pickTopCard(false));
					picked = null;
					poss.clear();
					rl.repaint();
				}
			} else if(cursor.equals(pickedP)) {
				// findPossibilities lists foundations before field stacks, so the first entry is
				// negative whenever any foundation accepts the card. A second press on the picked
				// stack therefore moves the card to a foundation.
				if(poss.size() > 0 && poss.get(0).getX() < 0) {
					piles[-(poss.get(0).getX()+1)].add(field[pickedP.getX()].pickTopCard(false));
					picked = null;
					poss.clear();
					rl.repaint();
				}
			} else if(cursor.getX() >= 0) {//no x<0
				picked = field[cursor.getX()].getTopCard();
				pickedP = cursor.clone();
				poss.clear();
				if(picked != null) {
					findPossibilities(picked);
				}
				rl.repaint();
			}
		}
	}

	
	/**
	 * Key 5 deals a fresh game, which also restores the two reshuffles. Key 1 reshuffles only
	 * while fewer than two have been used.
	 */
	public void pressNumber(int n) {
		if(n==5) {
			start();
			rl.repaint();
		}
		if(n==1 && shuffle < 2) {
			reShuffle();
			shuffle++;
			rl.repaint();
		}
	}
	
	@Override
	public void stop() {
		//nothing to do here
	}

	@Override
	public void resume() {
		//nothing to do here		
	}
	
	/**
	 * Draws the background, then the foundations in a centred top row and the field stacks five
	 * per row beneath them. Each card in a stack is shifted a third of a card width to the right
	 * of the one before. An instruction bar is drawn last at the bottom.
	 */
	@Override
	public void paint(Graphics2D g, int width, int height) {
		g.setFont(new Font("Arial", Font.PLAIN, settings.getFontsize()));
		FontMetrics fM = g.getFontMetrics();
		fM.getHeight();
		settings.getSkin().setListSize(width,height);
		if(settings.getSkin().getListback() != null) {
			g.drawImage(settings.getSkin().getListback(), 0, 0, null);
		} else {
			g.setColor(settings.getSkin().getListBackColor());
			g.fillRect(0, 0, width, height);
		}
		
		int offset = 10;
		// Card size is fitted to both 12 card widths across and 5.5 card heights down, then
		// reduced to a 1.5 height-to-width ratio. Example: 800 by 600 gives a width of 780/12 = 65
		// and a height of 550/5.5 = 100; since 65 < 100/1.5, the height becomes (int)(65*1.5) =
		// 97.
		int cardWidth = (width-2*offset)/12;
		int r = 0;
		int cardHeight = (int) ((height-30-2*offset)/5.5);
		double ratio = 1.5;
		if(cardWidth < cardHeight/ratio) {
			cardHeight = (int)(cardWidth * ratio);
		} else {
			cardWidth = (int)(cardHeight/ratio);
		}

		// x runs from 17 down to -4. Negative x draws foundation pile -(x+1) at column x+4, so
		// pile 3 is leftmost and pile 0 rightmost.
		for(int x = 17; x > -5; x--) {
			int topleft = 0;
			int xp = 0;
			int yp = 0;
			if(x < 0) {
				topleft = (width-(4*cardWidth+3))/2;
				xp = topleft+(x+4)*(cardWidth+3);
				
				yp = offset;
				//paint the piles
				Card c = piles[-(x+1)].getTopCard();
				if(c != null) {
					g.drawImage(c.createImage(cardWidth-6, cardHeight-6, settings.getFontsize()), xp, offset, null);
				} else {
					g.drawImage(Card.createPlaceImage(cardWidth-6, cardHeight-6, settings.getFontsize()), xp, offset, null);
				}
				
				//paint the cursor
				if(cursor.getX() == x) {
					r = Math.min(cardWidth/2, cardHeight/2);
					int cx = xp+(cardWidth-6-r)/2;
					int cy = yp+(cardHeight-6-r)/2;
					
					Card.drawCursor(g, cx, cy, r);
					
				}
				
				//paint the picked One
				if(picked != null && pickedP.getX() == x) {
					g.setColor(new Color(0,32,0));
					g.drawRect(xp, yp, cardWidth-6, cardHeight-6);
					g.setColor(new Color(0,64,0));
					g.drawRect(xp+1, yp+1, cardWidth-8, cardHeight-8);
					g.setColor(new Color(0,128,0));
					g.drawRect(xp+2, yp+2, cardWidth-10, cardHeight-10);
					g.setColor(new Color(0,255,0));
					g.drawRect(xp+3, yp+3, cardWidth-12, cardHeight-12);
					
				} else
				//paint the possibilities
				if(picked != null && poss.contains(new CardPoint(x))) {
					g.setColor(new Color(32,0,32));
					g.drawRect(xp, yp, cardWidth-6, cardHeight-6);
					g.setColor(new Color(64,0,64));
					g.drawRect(xp+1, yp+1, cardWidth-8, cardHeight-8);
					g.setColor(new Color(128,0,128));
					g.drawRect(xp+2, yp+2, cardWidth-10, cardHeight-10);
					g.setColor(new Color(255,0,255));
					g.drawRect(xp+3, yp+3, cardWidth-12, cardHeight-12);
				}
				
				
			} else {
				// Field stack x sits in column x%5 and row x/5+1, below the foundations. Columns
				// are 2.3 card slots apart, and 11.5 = 5*2.3 centres the five columns.
				topleft = (int)((width-(11.5*(cardWidth+3)))/2);
				xp = 	topleft
						+(int)((x%5)*2.3*(cardWidth+3));
				yp = offset+(x/5+1)*(cardHeight+3);
				// An empty stack shows a place image, and a cursor on it is drawn as a blue dot
				// rather than with Card.drawCursor.
				if(field[x].size() == 0) {
					//paint a field-place
					xp += cardWidth/3;
					g.drawImage(Card.createPlaceImage(cardWidth-6, cardHeight-6, settings.getFontsize()), xp, yp, null);
					if(cursor.getX() == x) {
						r = Math.min(cardWidth/2, cardHeight/2);
						int cx = xp+(cardWidth-6-r)/2;
						int cy = yp+(cardHeight-6-r)/2;
						
						//draw the cursor in blue
						g.setColor(new Color(0,0,255));
						g.fillOval(cx, cy, r, r);
						g.setColor(new Color(0,0,128));
						g.fillOval(cx+(r/4), cy+(r/4), r/2, r/2);
					} 
				}
				for(int y = 0; y < field[x].size(); y++) {
					xp += cardWidth/3;
					Card c = field[x].get(y);
					g.drawImage(c.createImage(cardWidth-6, cardHeight-6, settings.getFontsize()), xp, yp, null);
					//paint the cursor
					if(y == field[x].size()-1){
						if(cursor.getX() == x) {
							r = Math.min(cardWidth/2, cardHeight/2);
							int cx = xp+(cardWidth-6-r)/2;
							int cy = yp+(cardHeight-6-r)/2;
						
							Card.drawCursor(g, cx, cy, r);
						}
					
						//paint the picked One
						if(picked != null && pickedP.getX() == x) {
							g.setColor(new Color(0,32,0));
							g.drawRect(xp, yp, cardWidth-6, cardHeight-6);
							g.setColor(new Color(0,64,0));
							g.drawRect(xp+1, yp+1, cardWidth-8, cardHeight-8);
							g.setColor(new Color(0,128,0));
							g.drawRect(xp+2, yp+2, cardWidth-10, cardHeight-10);
							g.setColor(new Color(0,255,0));
							g.drawRect(xp+3, yp+3, cardWidth-12, cardHeight-12);
							
						} else
						//paint the possibilities
						if(picked != null && poss.contains(new CardPoint(x))) {
							g.setColor(new Color(32,0,32));
							g.drawRect(xp, yp, cardWidth-6, cardHeight-6);
							g.setColor(new Color(64,0,64));
							g.drawRect(xp+1, yp+1, cardWidth-8, cardHeight-8);
							g.setColor(new Color(128,0,128));
							g.drawRect(xp+2, yp+2, cardWidth-10, cardHeight-10);
							g.setColor(new Color(255,0,255));
							g.drawRect(xp+3, yp+3, cardWidth-12, cardHeight-12);
						}
					}
				}
			}
		}
		
		// The position formula repeats the field layout above, so that this second pass lands
		// exactly over the first.
		if(cursor.getX() >= 0) {
			final int x = cursor.getX();
			int xp = 0;
			int yp = 0;
			int topleft = (int)((width-(11.5*(cardWidth+3)))/2);
			xp = 	topleft
					+(int)((x%5)*2.3*(cardWidth+3));
			yp = offset+(x/5+1)*(cardHeight+3);
			//draw the field-line under the cursor again, on top
			for(int y = 0; y < field[x].size(); y++) {
				xp += cardWidth/3;
				Card c = field[x].get(y);
				g.drawImage(c.createImage(cardWidth-6, cardHeight-6, settings.getFontsize()), xp, yp, null);
				//paint the cursor
				if(y == field[x].size()-1){
					if(cursor.getX() == x) {
						r = Math.min(cardWidth/2, cardHeight/2);
						int cx = xp+(cardWidth-6-r)/2;
						int cy = yp+(cardHeight-6-r)/2;
					
						Card.drawCursor(g, cx, cy, r);
					}
				
					//paint the picked One
					if(picked != null && pickedP.getX() == x) {
						g.setColor(new Color(0,32,0));
						g.drawRect(xp, yp, cardWidth-6, cardHeight-6);
						g.setColor(new Color(0,64,0));
						g.drawRect(xp+1, yp+1, cardWidth-8, cardHeight-8);
						g.setColor(new Color(0,128,0));
						g.drawRect(xp+2, yp+2, cardWidth-10, cardHeight-10);
						g.setColor(new Color(0,255,0));
						g.drawRect(xp+3, yp+3, cardWidth-12, cardHeight-12);
						
					} else
					//paint the possibilities
					if(picked != null && poss.contains(new CardPoint(x))) {
						g.setColor(new Color(32,0,32));
						g.drawRect(xp, yp, cardWidth-6, cardHeight-6);
						g.setColor(new Color(64,0,64));
						g.drawRect(xp+1, yp+1, cardWidth-8, cardHeight-8);
						g.setColor(new Color(128,0,128));
						g.drawRect(xp+2, yp+2, cardWidth-10, cardHeight-10);
						g.setColor(new Color(255,0,255));
						g.drawRect(xp+3, yp+3, cardWidth-12, cardHeight-12);
					}
				}
			}
		}
		
		// The reshuffle hint shows only while shuffle is below two, matching the limit in
		// pressNumber. The black box behind the text is the string bounds plus 20 pixels, anchored
		// at the bottom-left corner.
		String inst = "press '5' to restart and 'page-down' to exit";
		if(shuffle < 2) {
			inst = "press '5' to restart, '1' to reshuffle and 'page-down' to exit";
		}
		Rectangle2D re = fM.getStringBounds(inst, g);
		g.setColor(Color.BLACK);
		g.fillRect(0, (int)(height-re.getHeight())-20, (int)re.getWidth()+20, (int)re.getHeight()+20);
		g.setColor(Color.WHITE);
		g.drawString(inst, 10, height-10);
	}
}
