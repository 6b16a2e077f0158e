/*
 * Logs a tag and its space-joined values through libGDX, or to standard output when libGDX has not
 * started.
 */
package ixbevik.libese;

import com.badlogic.gdx.Gdx;

public class Logg {

	/**
	 * Writes the values on one line, space-separated; the first is the tag.
	 */
	public static void list(Object... values) {
		StringBuilder line = new StringBuilder();
		// Starts at 1, past the tag.
		for (int i = 1; i < values.length; i++) line.append(i > 1 ? " " : "").append(values[i]);
		if (Gdx.app != null) Gdx.app.log(String.valueOf(values[0]), line.toString());
		else System.out.println(values[0] + " " + line);
	}
}
