/*
 * Robolectric tests that drive the launched app only through screen taps and drags from Launch.
 * They check dealing from the menu, moves by tap and by drag, the three buttons, and the end of a
 * won game. Each test instance launches a fresh activity in its field initialisers.
 */
package ixbevik.fortythieveshd;

import static ixbevik.klondikesolitairehd.GameAppKlondikeSolitaire.FOUNDATION;
import static ixbevik.klondikesolitairehd.GameAppKlondikeSolitaire.PILE;
import static ixbevik.klondikesolitairehd.GameAppKlondikeSolitaire.STOCK;
import static ixbevik.klondikesolitairehd.GameAppKlondikeSolitaire.WASTE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ixbevik.klondikesolitairehd.GameAppKlondikeSolitaire;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	final FortyThievesSolitaireHD activity = Launch.start();
	final GameAppKlondikeSolitaire game = (GameAppKlondikeSolitaire) activity.app;
	final List<List<Integer>> slots = game.slots;

	/**
	 * A tap is a drag that starts and ends on the same point.
	 */
	static void tap(float[] point) {
		Launch.drag(point[0], point[1], point[0], point[1]);
	}

	@Test
	public void theStartShowsTheMenuAndAChoiceDeals() {
		assertTrue(game.menu);
		// The third choice deals a game with one pass.
		tap(Launch.button(game, 2));
		assertEquals(1, game.passes);
		for (int i = 0; i < 10; i++) assertEquals(4, slots.get(PILE + i).size());
		assertEquals(64, slots.get(STOCK).size());
	}

	@Test
	public void cardsMoveByTapAndDragAndTheButtonsWork() {
		tap(Launch.button(game, 0));
		assertEquals(3, game.passes);
		// Puts the 2 of spades (card 1) on top of pile 0 and the ace of spades (card 0) on top of
		// pile 1.
		slots.get(PILE).set(3, 1);
		slots.get(PILE + 1).set(3, 0);
		// Tapping the ace sends it to the first foundation.
		tap(Launch.point(game, PILE + 1));
		assertEquals(List.of(0), slots.get(FOUNDATION));
		float[] from = Launch.point(game, PILE), to = Launch.point(game, FOUNDATION);
		Launch.drag(from[0], from[1], to[0], to[1]);
		assertEquals(List.of(0, 1), slots.get(FOUNDATION));
		tap(Launch.point(game, STOCK));
		assertEquals(1, slots.get(WASTE).size());
		tap(Launch.button(game, 1));
		assertEquals(0, slots.get(WASTE).size());
		tap(Launch.button(game, 2));
		assertEquals("market://details?id=ixbevik.fortythieveshd", shadowOf(activity).getNextStartedActivity().getDataString());
		tap(Launch.button(game, 0));
		assertTrue(game.menu);
	}

	@Test
	public void aWonGameAnimatesThenShowsTheMenu() {
		tap(Launch.button(game, 0));
		// Leaves only king card 103 on pile 0. Since 103 / 13 = 7, its foundation slot is
		// FOUNDATION + 7, which is PILE - 1.
		Launch.nearWin(game);
		tap(Launch.point(game, PILE));
		assertEquals(13, slots.get(PILE - 1).size());
		assertFalse(game.menu);
		// With a zero-length animation, the next frame ends it and shows the menu.
		game.finishAnimation = 0;
		Launch.frame();
		assertTrue(game.menu);
	}
}
