/*
 * SolitaAndroid implements these: one creates the interstitial, the other only logs.
 */
package ixbevik.libande;

/**
 * What AndPrivacy tells the activity.
 */
public interface AndPrivacyInterface {
	void privacyInitialized();

	void privacyRemoveAds();
}
