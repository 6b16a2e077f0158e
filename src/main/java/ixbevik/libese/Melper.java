/*
 * Gives the current time in whole seconds since the Unix epoch.
 */
package ixbevik.libese;

public class Melper {

	/**
	 * @return the time now, in seconds
	 */
	public static long getUnixtime() {
		return System.currentTimeMillis() / 1000;
	}
}
