/*
 * Runs the app under Robolectric, with the test thread playing the part of libGDX's GL thread.
 * start builds the activity, gives AndroidGraphics a NullGL and a surface size, and draws one
 * frame. Every later step idles the main looper and then draws a frame, so posted callbacks and
 * queued touch events reach the game in order. point and button convert the game's own layout,
 * where y runs from the bottom, into screen points with y from the top, so taps land where the
 * game looks for them. graphics and gl are static, so frames always draw to the latest start.
 */
package ixbevik.fortythieveshd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import device.NullGL;
import ixbevik.klondikesolitairehd.GameAppKlondikeSolitaire;
import ixbevik.libese.App;

/**
 * The app's start here, with Robolectric as the host; not a test. It launches FortyThievesSolitaireHD,
 * plays the GL thread's part, carries out the steps given in -Dsteps, then prints the table.
 * Steps: "x,y" taps a screen point, "x,y-x2,y2" drags, "agree" or "privacy" follows that link of
 * the cookie page, "wait:S" lets S seconds pass, "nearwin" lays out a table one move from the win.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class Launch {
	static AndroidGraphics graphics;
	static Object gl;

	static FortyThievesSolitaireHD start() {
		// setup takes the activity through its start-up lifecycle before libGDX's graphics are
		// read.
		FortyThievesSolitaireHD activity = Robolectric.buildActivity(FortyThievesSolitaireHD.class).setup().get();
		graphics = (AndroidGraphics) Gdx.graphics;
		gl = NullGL.create();
		graphics.setGL20((GL20) gl);
		// Reports the surface size that prepareView put in App, as a device would on a surface
		// change.
		graphics.onSurfaceChanged((GL10) gl, (int) App.width, (int) App.height);
		frame();
		return activity;
	}

	static void frame() {
		// Runs whatever was posted to the main thread, such as the consent answer or
		// showInterstitial's runnable, before drawing.
		shadowOf(Looper.getMainLooper()).idle();
		graphics.onDrawFrame((GL10) gl);
	}

	static void touch(int action, float x, float y) {
		long time = SystemClock.uptimeMillis();
		// Sent through the libGDX view, which queues the event for the game's InputAdapter during
		// the next frame.
		graphics.getView().dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
		frame();
	}

	/** Drags from one screen point to another; the same point twice is a tap. */
	static void drag(float x, float y, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		// The move step makes the game's touchDragged update dragX and dragY before the release.
		touch(MotionEvent.ACTION_MOVE, x2, y2);
		touch(MotionEvent.ACTION_UP, x2, y2);
	}

	/** The cookie page in the latest dialog. */
	static WebView page() {
		// Expects the dialog's content view to hold the page as its first child.
		return (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Follows a link of the cookie page, as a tap on it in the WebView does. */
	static void answer(String action) {
		WebView page = page();
		// Calls the page's client with the URL a link would load, without a real tap in a WebView.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "consent://?action=" + action);
		frame();
	}

	/** Where a slot's top card is on the screen, y from the top. */
	static float[] point(GameAppKlondikeSolitaire game, int slot) {
		float y = game.cardY(slot, Math.max(0, game.slots.get(slot).size() - 1));
		// Gives the centre of the top card: 36 and 50 units are half its width and height, and
		// App.height minus y flips to y from the top.
		return new float[] {game.slotX(slot) + 36 * App.pxy, App.height - y - 50 * App.pxy};
	}

	/** Where the menu's choice k is on the screen, or the game's button k while a game is on. */
	static float[] button(GameAppKlondikeSolitaire game, int k) {
		// Gives the centre of a 200 x 50 menu button, or of a 90 x 40 game button.
		if (game.menu) return new float[] {App.width / 2, App.height - game.menuY(k) - 25 * App.pxy};
		return new float[] {game.buttonX(k) + 45 * App.pxy, App.height - game.buttonY() - 20 * App.pxy};
	}

	static void nearWin(GameAppKlondikeSolitaire game) {
		for (List<Integer> slot : game.slots) slot.clear();
		// Cards 0–102 go 13 to each foundation in rank order. Only card 103, a king, is left over,
		// and it goes on pile 0.
		for (int card = 0; card < 103; card++) game.slots.get(GameAppKlondikeSolitaire.FOUNDATION + card / 13).add(card);
		game.slots.get(GameAppKlondikeSolitaire.PILE).add(103);
	}

	@Test
	public void run() throws InterruptedException {
		ShadowLog.stream = System.out;
		FortyThievesSolitaireHD activity = start();
		GameAppKlondikeSolitaire game = (GameAppKlondikeSolitaire) activity.app;
		// An empty property splits into one empty step, which is skipped below.
		for (String step : System.getProperty("steps", "").trim().split(" +")) {
			System.out.println("> " + step);
			if (step.startsWith("wait:")) {
				// Waits in real time, drawing a frame every 50 ms so that frame deltas move
				// animations on.
				long end = System.currentTimeMillis() + 1000 * Long.parseLong(step.substring(5));
				while (System.currentTimeMillis() < end) {
					Thread.sleep(50);
					frame();
				}
			} else if (step.equals("agree") || step.equals("privacy")) answer(step);
			else if (step.equals("nearwin")) nearWin(game);
			else if (!step.isEmpty()) {
				// Splitting on commas and hyphens gives two numbers for a tap and four for a drag.
				// The last two are always the end point.
				String[] p = step.split("[,-]");
				drag(Float.parseFloat(p[0]), Float.parseFloat(p[1]), Float.parseFloat(p[p.length - 2]), Float.parseFloat(p[p.length - 1]));
			}
			// Prints and drains every activity the step started, such as the store page.
			for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; )
				System.out.println("opened " + intent.getData());
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) System.out.println("cookie page shown (answer agree or privacy)");
		String[] labels = game.menu ? new String[] {game.easy, game.medium, game.hard} : new String[] {"New", "Undo", "Rate"};
		for (int k = 0; k < 3; k++) System.out.printf("%s at %.0f,%.0f%n", labels[k], button(game, k)[0], button(game, k)[1]);
		if (game.menu) return;
		for (int slot = 0; slot < GameAppKlondikeSolitaire.SLOTS; slot++) {
			// Foundations are printed as 1–8 and piles as 1–10.
			String name = slot == 0 ? "stock" : slot == 1 ? "waste" : slot < 10 ? "foundation " + (slot - 1) : "pile " + (slot - 9);
			String cards = "";
			for (int card : game.slots.get(slot)) cards += " " + GameAppKlondikeSolitaire.name(card);
			// The stock shows its card count and pass instead of card names.
			if (slot == 0) cards = " " + game.slots.get(0).size() + " face down, pass " + game.pass + " of " + game.passes;
			float[] p = point(game, slot);
			System.out.printf("%s at %.0f,%.0f:%s%n", name, p[0], p[1], cards);
		}
	}
}
