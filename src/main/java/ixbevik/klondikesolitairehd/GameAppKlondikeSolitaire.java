/*
 * Runs a two-deck Forty Thieves game on libGDX and keeps the whole table in the slots lists. touch
 * and release turn screen points into slot indices through slotAt, and from there into tapStock,
 * move, undo or a deal. render draws the same slots each frame, placing them with slotX and cardY.
 * Every change of cards goes through record, which pushes the move onto history so that undo can
 * reverse it by swapping from and to. Layout reads App.width, App.height and App.pxy, so resize
 * must have run before touches or frames make sense.
 */
package ixbevik.klondikesolitairehd;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import ixbevik.libese.App;
import ixbevik.libese.MaSystem;
import ixbevik.masolitaireshelper.SolitaAndroid;

/**
 * Forty Thieves with two decks: ten piles of four cards face up, eight foundations built up by suit
 * from Ace to King, piles built down by suit one card at a time, and 1 to 3 passes through the stock.
 * The screen is laid out in units of an 800 x 480 table, scaled by App.pxy.
 */
public class GameAppKlondikeSolitaire extends App {
	/** Slots: the stock, the waste, 8 foundations from 2, 10 piles from 10. */
	public static final int STOCK = 0, WASTE = 1, FOUNDATION = 2, PILE = 10, SLOTS = 20;
	/**
	 * Indexed by card % 13, so cards 0–12 and 52–64 both start at the ace and the second deck
	 * reuses the same names.
	 */
	static final String[] RANKS = "A 2 3 4 5 6 7 8 9 10 J Q K".split(" ");

	public static boolean hasBannerAds, hasInterstitials;
	public int finishAnimation, logotop;
	public String easy, medium, hard, buttonspos, regrev, gamePackage;
	public boolean showHint;

	/**
	 * Twenty lists indexed by the slot constants, each with its bottom card first and its top card
	 * last. A card is an int from 0 to 103, with rank card % 13 and suit card / 13 % 4.
	 */
	public final List<List<Integer>> slots = new ArrayList<>();
	/** The moves since the deal, last first: {from, to, number of cards}. */
	final Deque<int[]> history = new ArrayDeque<>();
	/** The pass through the stock (from 1) and the passes the difficulty allows. */
	public int pass, passes;
	/**
	 * True from the start, so the first frames show the three difficulty buttons. deal clears it;
	 * the New button and the end of the win animation set it again.
	 */
	public boolean menu = true;
	/**
	 * Set by record and read by deal, so an interstitial is asked for only when the game being
	 * replaced had at least one recorded move.
	 */
	boolean played;
	/** Seconds into the win animation, or -1 while no game is won. */
	float winTime = -1;
	/**
	 * The slot whose top card follows the finger, or -1. render leaves that card out of its slot
	 * and draws it at dragX, dragY instead.
	 */
	int dragFrom = -1;
	float dragX, dragY;

	final SolitaAndroid activity;
	SpriteBatch batch;
	BitmapFont font;
	Texture face, back, logo, button;
	String[] buttons;
	String won;

	public GameAppKlondikeSolitaire(SolitaAndroid activity) {
		this.activity = activity;
		for (int i = 0; i < SLOTS; i++) slots.add(new ArrayList<>());
	}

	/**
	 * @return the label in the device's language, else the label as given
	 */
	public String gl(String label) {
		try {
			return ResourceBundle.getBundle("ixbevik.klondikesolitairehd.labels").getString(label);
		} catch (MissingResourceException e) {
			return label;
		}
	}

	public static String name(int card) {
		// Example: for card 53, 53 % 13 = 1 gives "2" and 53 / 13 % 4 = 0 gives 'S', so the name
		// is "2S", the same as card 1.
		return RANKS[card % 13] + "SHDC".charAt(card / 13 % 4);
	}

	/** Deals a new game that allows the given passes through the stock. */
	public void deal(int passes) {
		// This reads the previous game's played flag, so it has to come before played is reset.
		if (played && hasInterstitials) activity.showInterstitial();
		played = false;
		menu = false;
		winTime = -1;
		this.passes = passes;
		pass = 1;
		history.clear();
		List<Integer> cards = new ArrayList<>();
		for (int card = 0; card < 104; card++) cards.add(card);
		Collections.shuffle(cards);
		for (List<Integer> slot : slots) slot.clear();
		// Takes the first 40 shuffled cards round robin, with i % 10 picking the pile, so each of
		// the ten piles gets four cards. The other 64 go to the stock in shuffled order.
		for (int i = 0; i < 40; i++) slots.get(PILE + i % 10).add(cards.remove(0));
		slots.get(STOCK).addAll(cards);
	}

	boolean fits(int card, int to) {
		List<Integer> slot = slots.get(to);
		// The stock and the waste never take a dropped card.
		if (to < FOUNDATION) return false;
		// An empty pile takes any card. An empty foundation takes only a rank-0 card, which is an
		// ace from either deck.
		if (slot.isEmpty()) return to >= PILE || card % 13 == 0;
		int top = slot.get(slot.size() - 1);
		// Suits match across both decks. The rank must be one higher on a foundation and one lower
		// on a pile. Example: the 2 of spades (card 1) on the 3 of spades (card 2) gives 1 - 2 =
		// -1, so it is allowed on a pile only.
		return top / 13 % 4 == card / 13 % 4 && card % 13 - top % 13 == (to < PILE ? 1 : -1);
	}

	void transfer(int from, int to, int cards) {
		// Moves one card at a time from the end of the source, so several cards arrive in reverse
		// order. A second transfer back restores the first order, which undo relies on.
		for (int i = 0; i < cards; i++) slots.get(to).add(slots.get(from).remove(slots.get(from).size() - 1));
	}

	/**
	 * Every change to the table goes through here, so undo can replay history backwards.
	 */
	void record(int[] move) {
		transfer(move[0], move[1], move[2]);
		history.push(move);
		played = true;
	}

	/** Moves the top card of the waste or a pile onto another slot, if the rules allow it. */
	public boolean move(int from, int to) {
		List<Integer> source = slots.get(from);
		// Only the waste and the piles can give a card. Because && binds tighter than ||, the
		// stock and the foundations fail here before fits is asked.
		if (from != WASTE && from < PILE || source.isEmpty() || !fits(source.get(source.size() - 1), to)) return false;
		record(new int[] {from, to, 1});
		int done = 0;
		// The game is won when the eight foundations hold all 104 cards. Setting winTime to 0
		// starts the animation in render.
		for (int i = FOUNDATION; i < PILE; i++) done += slots.get(i).size();
		if (done == 104) winTime = 0;
		return true;
	}

	void toFoundation(int from) {
		// Tries the foundations left to right and stops at the first one that accepts, so the card
		// lands on the leftmost foundation that fits. Nothing happens if none fits.
		for (int i = FOUNDATION; i < PILE && !move(from, i); i++) ;
	}

	/** Turns the stock's top card onto the waste, or the waste back into the stock if a pass remains. */
	public void tapStock() {
		int waste = slots.get(WASTE).size();
		if (!slots.get(STOCK).isEmpty()) record(new int[] {STOCK, WASTE, 1});
		else if (pass < passes && waste > 0) {
			// The whole waste goes back as one recorded move, so a single undo brings it back.
			// With passes 1 the waste is never turned back.
			record(new int[] {WASTE, STOCK, waste});
			pass++;
		}
	}

	public void undo() {
		if (history.isEmpty()) return;
		int[] move = history.pop();
		transfer(move[1], move[0], move[2]);
		// Only the turn-back moves cards into the stock, so undoing it also gives back the pass.
		if (move[1] == STOCK) pass--;
	}

	void rate() {
		if (system == MaSystem.GooglePlay) Gdx.net.openURI("market://details?id=" + gamePackage);
	}

	public float slotX(int slot) {
		// Slots 0–9 and 10–19 share columns through slot % 10. Columns are 80 units apart after a
		// 4-unit margin, inside the centred 800-unit table. Example: slot 12 starts 4 + 2 * 80 =
		// 164 units in.
		return (width - 800 * pxy) / 2 + (4 + slot % 10 * 80) * pxy;
	}

	/** The bottom of a slot's card n (from 0). */
	public float cardY(int slot, int n) {
		int size = slots.get(slot).size();
		// Piles fan out at 22 units per card, drawn closer once the fan would pass 200 units.
		// Example: 12 cards give 200 / 11, about 18.2 units. A single card gets step 0.
		float step = size > 1 ? Math.min(22, 200f / (size - 1)) : 0;
		// The top row ignores n and always sits at one height. y grows upwards from the bottom of
		// the screen.
		return height - (slot < PILE ? 108 : 218 + n * step) * pxy;
	}

	public float buttonX(int k) {
		// Three buttons 95 units apart, measured from the left edge or from 290 units left of the
		// right edge.
		return (buttonspos.contains("right") ? width - 290 * pxy : 0) + (4 + k * 95) * pxy;
	}

	public float buttonY() {
		return (hasBannerAds ? 54 : 4) * pxy;
	}

	public float menuY(int k) {
		return height - (logotop + 160 + k * 70) * pxy;
	}

	static boolean inside(float x, float y, float left, float bottom, float w, float h) {
		return x >= left && x <= left + w * pxy && y >= bottom && y <= bottom + h * pxy;
	}

	/** The slot at a point: its top card, or anywhere in its column when a card is dropped. */
	int slotAt(float x, float y, boolean drop) {
		// The cast truncates towards zero, so points just left of the table also give column 0;
		// the next line catches those.
		int column = (int) ((x - slotX(0)) / (80 * pxy));
		// The 8 units between two 72-unit cards belong to no slot.
		if (x < slotX(0) || column > 9 || x > slotX(column) + 72 * pxy) return -1;
		// A point below the bottom of the top row's cards belongs to a pile; a point above it
		// belongs to the top-row slot in the same column.
		int slot = y < height - 108 * pxy ? PILE + column : column;
		float bottom = cardY(slot, Math.max(0, slots.get(slot).size() - 1));
		// A tap must hit the 72 x 100 area of the top card, while a drop counts anywhere in the
		// column.
		return drop || inside(x, y, slotX(slot), bottom, 72, 100) ? slot : -1;
	}

	void touch(float x, float y) {
		if (menu) {
			// Choice k deals 3 - k passes: the first button gives 3 passes, the last gives 1.
			for (int k = 0; k < 3; k++) if (inside(x, y, width / 2 - 100 * pxy, menuY(k), 200, 50)) deal(3 - k);
			return;
		}
		if (winTime >= 0) return;
		if (inside(x, y, buttonX(0), buttonY(), 90, 40)) menu = true;
		else if (inside(x, y, buttonX(1), buttonY(), 90, 40)) undo();
		else if (inside(x, y, buttonX(2), buttonY(), 90, 40)) rate();
		else {
			// A tap on the stock turns a card. A touch on the waste or on a non-empty pile starts
			// a drag.
			int slot = slotAt(x, y, false);
			if (slot == STOCK) tapStock();
			else if ((slot == WASTE || slot >= PILE) && !slots.get(slot).isEmpty()) dragFrom = slot;
			dragX = x;
			dragY = y;
		}
	}

	void release(float x, float y) {
		if (dragFrom < 0) return;
		int to = slotAt(x, y, true);
		// A drop on the slot the card came from, which is how a tap ends, sends the card to a
		// foundation.
		if (to == dragFrom) toFoundation(dragFrom);
		else if (to >= 0) move(dragFrom, to);
		// Cleared after every release, whether or not a move happened. A refused move leaves the
		// slots untouched.
		dragFrom = -1;
	}

	@Override
	public void create() {
		batch = new SpriteBatch();
		font = new BitmapFont();
		face = new Texture("card.png");
		back = new Texture(regrev + ".png");
		logo = new Texture("logo.png");
		button = new Texture("button.png");
		buttons = new String[] {gl("New"), gl("Undo"), gl("Rate")};
		won = gl("You won!");
		// libGDX gives y from the top, but the game works with y from the bottom, hence height -
		// y.
		Gdx.input.setInputProcessor(new InputAdapter() {
			@Override
			public boolean touchDown(int x, int y, int pointer, int button) {
				touch(x, height - y);
				return true;
			}

			@Override
			public boolean touchDragged(int x, int y, int pointer) {
				dragX = x;
				dragY = height - y;
				return true;
			}

			@Override
			public boolean touchUp(int x, int y, int pointer, int button) {
				release(x, height - y);
				return true;
			}
		});
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		// Draws in plain pixels; each coordinate applies pxy itself.
		batch.getProjectionMatrix().setToOrtho2D(0, 0, width, height);
		font.getData().setScale(1.4f * pxy);
	}

	void drawCard(int card, float x, float y) {
		batch.draw(face, x, y, 72 * pxy, 100 * pxy);
		// Suits 0 and 3 (S and C) are drawn black, and suits 1 and 2 red.
		font.setColor(card / 13 % 4 % 3 == 0 ? Color.BLACK : Color.RED);
		font.draw(batch, name(card), x + 4 * pxy, y + 96 * pxy);
	}

	void drawButton(String label, float x, float y, float w, float h) {
		batch.draw(button, x, y, w * pxy, h * pxy);
		font.setColor(Color.WHITE);
		// The text is centred across the button, with its top 8 units above the middle.
		font.draw(batch, label, x, y + (h / 2 + 8) * pxy, w * pxy, Align.center, false);
	}

	@Override
	public void render() {
		Gdx.gl.glClearColor(0, 0.4f, 0.2f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		batch.begin();
		if (menu) {
			batch.draw(logo, width / 2 - 150 * pxy, height - (logotop + 80) * pxy, 300 * pxy, 80 * pxy);
			String[] labels = {easy, medium, hard};
			for (int k = 0; k < 3; k++) drawButton(labels[k], width / 2 - 100 * pxy, menuY(k), 200, 50);
		} else {
			for (int slot = 0; slot < SLOTS; slot++) {
				List<Integer> cards = slots.get(slot);
				int shown = cards.size() - (slot == dragFrom ? 1 : 0);
				// Empty slots, and the foundations while their kings fly out, show a faint card
				// outline.
				if (shown == 0 || slot >= FOUNDATION && slot < PILE && winTime >= 0) {
					batch.setColor(1, 1, 1, 0.25f);
					batch.draw(face, slotX(slot), cardY(slot, 0), 72 * pxy, 100 * pxy);
					batch.setColor(Color.WHITE);
				} else if (slot == STOCK) batch.draw(back, slotX(slot), cardY(slot, 0), 72 * pxy, 100 * pxy);
				else for (int n = slot < PILE ? shown - 1 : 0; n < shown; n++) drawCard(cards.get(n), slotX(slot), cardY(slot, n));
			}
			// The dragged card is centred on the finger, offset by half of its 72 x 100 size.
			if (dragFrom >= 0) drawCard(slots.get(dragFrom).get(slots.get(dragFrom).size() - 1), dragX - 36 * pxy, dragY - 50 * pxy);
			for (int k = 0; k < 3; k++) drawButton(buttons[k], buttonX(k), buttonY(), 90, 40);
			if (winTime >= 0) {
				// The win animation: the eight kings bounce out of the foundations for finishAnimation seconds.
				float p = Math.min(1, winTime / finishAnimation);
				// get(12) is the thirteenth card on each foundation. The cards spread sideways
				// about 5.5, the middle of slots 2–9, and fall with a |cos| bounce that dies out
				// as 1 - p nears 0.
				for (int i = FOUNDATION; i < PILE; i++)
					drawCard(slots.get(i).get(12), slotX(i) + (i - 5.5f) * 60 * p * pxy,
							cardY(i, 0) * (1 - p) * Math.abs((float) Math.cos(p * 3 * Math.PI)));
				font.setColor(Color.YELLOW);
				font.draw(batch, won, 0, height / 2, width, Align.center, false);
				winTime += Gdx.graphics.getDeltaTime();
				// The menu shows after this; winTime stays at or above 0 until the next deal.
				if (winTime > finishAnimation) menu = true;
			}
		}
		batch.end();
	}
}
