/*
 * Plain JUnit tests of the rules on a game built with no activity and no libGDX. deal uses the
 * activity only when played and hasInterstitials are both true.
 */
package ixbevik.klondikesolitairehd;

import static ixbevik.klondikesolitairehd.GameAppKlondikeSolitaire.FOUNDATION;
import static ixbevik.klondikesolitairehd.GameAppKlondikeSolitaire.PILE;
import static ixbevik.klondikesolitairehd.GameAppKlondikeSolitaire.STOCK;
import static ixbevik.klondikesolitairehd.GameAppKlondikeSolitaire.WASTE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RulesTest {
	final GameAppKlondikeSolitaire game = new GameAppKlondikeSolitaire(null);
	final List<List<Integer>> slots = game.slots;

	/**
	 * Replaces the cards in a slot with a single card.
	 */
	void lay(int slot, int card) {
		slots.get(slot).clear();
		slots.get(slot).add(card);
	}

	@Test
	public void foundationsBuildUpAndPilesDownBySuit() {
		game.deal(3);
		lay(PILE, 2); // 3 of spades
		lay(PILE + 1, 1); // 2 of spades
		lay(PILE + 2, 14); // 2 of hearts
		lay(PILE + 3, 52); // ace of spades, second deck
		// An empty foundation takes only an ace.
		assertFalse(game.move(PILE + 1, FOUNDATION));
		// The 2 of hearts does not fit on the 3 of spades because the suit differs.
		assertFalse(game.move(PILE + 2, PILE));
		// An ace is two ranks below a 3, so it does not fit on it.
		assertFalse(game.move(PILE + 3, PILE));
		assertEquals(List.of(14), slots.get(PILE + 2));
		assertTrue(game.move(PILE + 1, PILE));
		// An ace from the second deck starts a foundation like any other ace.
		assertTrue(game.move(PILE + 3, FOUNDATION));
		assertFalse(game.move(PILE + 2, FOUNDATION));
		// Pile 0's top card is the 3 of spades again, and it does not go on the foundation's 2 of
		// spades until that 2 is there; here the 2 moved onto it, so the 3 is not what moves.
		assertTrue(game.move(PILE, FOUNDATION));
		// Pile 1 is empty after its move above, and an empty pile takes any card.
		assertTrue(game.move(PILE + 2, PILE + 1));
		assertFalse(game.move(FOUNDATION, PILE + 3));
		assertFalse(game.move(STOCK, PILE + 3));
		assertEquals(List.of(52, 1), slots.get(FOUNDATION));
	}

	@Test
	public void theStockIsTurnedBackWhilePassesRemain() {
		for (int passes = 1; passes <= 3; passes++) {
			game.deal(passes);
			for (int pass = 1; pass <= passes; pass++) {
				// 64 taps empty the stock; the 65th turns the waste back only while a pass
				// remains.
				for (int i = 0; i < 64; i++) game.tapStock();
				assertEquals(64, slots.get(WASTE).size());
				game.tapStock();
				assertEquals(pass < passes ? 64 : 0, slots.get(STOCK).size());
			}
		}
	}

	@Test
	public void undoGoesBackAsFarAsTheDeal() {
		game.deal(2);
		// Pile 0 is emptied so the waste's top card may move there.
		slots.get(PILE).clear();
		List<List<Integer>> dealt = new ArrayList<>();
		for (List<Integer> slot : slots) dealt.add(new ArrayList<>(slot));
		// 64 turns, the turn-back and one more turn record 66 moves, and the move makes 67. So 70
		// undos reach the deal, and the extra ones do nothing.
		for (int i = 0; i < 66; i++) game.tapStock();
		assertTrue(game.move(WASTE, PILE));
		for (int i = 0; i < 70; i++) game.undo();
		assertEquals(dealt, slots);
		assertEquals(1, game.pass);
	}

	@Test
	public void labelsFollowTheDeviceLanguage() {
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		assertEquals("Schwer", game.gl("Hard"));
		Locale.setDefault(Locale.US);
		assertEquals("Hard", game.gl("Hard"));
		// Restores the locale so later tests see the default.
		Locale.setDefault(locale);
	}
}
