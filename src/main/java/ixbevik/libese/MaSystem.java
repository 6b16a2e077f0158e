/*
 * Lists the stores; the game opens its store page only for GooglePlay.
 */
package ixbevik.libese;

/**
 * The store the build is for.
 */
public enum MaSystem {
	GooglePlay
}
