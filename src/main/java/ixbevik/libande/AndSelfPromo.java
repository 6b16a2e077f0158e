/*
 * Declares a public class with no fields or methods.
 */
package ixbevik.libande;

public class AndSelfPromo {
}
