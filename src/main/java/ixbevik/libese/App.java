/*
 * Keeps the screen size and the layout scale in static fields, so all layout code shares one set
 * of values, which resize refreshes.
 */
package ixbevik.libese;

import com.badlogic.gdx.ApplicationAdapter;

/**
 * The base of the games: the screen's size and the scale the game lays its screen out with.
 */
public abstract class App extends ApplicationAdapter {
	public static MaSystem system;
	public static float width, height;
	/** Pixels per unit of the game's 800 x 480 layout. */
	public static float pxy;

	public static void calculatePxy() {
		// Example: a 1920 x 1080 screen gives min(2.4, 2.25) = 2.25.
		pxy = Math.min(width / 800f, height / 480f);
	}

	@Override
	public void resize(int width, int height) {
		App.width = width;
		App.height = height;
		calculatePxy();
	}
}
