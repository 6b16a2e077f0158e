/*
 * Robolectric tests of the consent page, the remembered consent, interstitial timing, and the
 * page's other links on a launched app. The instance initialiser runs before the field
 * initialisers, so AndPrivacy.alreadyShown is reset before Launch.start. That makes dialog the
 * page this start opened.
 */
package ixbevik.fortythieveshd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.badlogic.gdx.Gdx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import ixbevik.klondikesolitairehd.GameAppKlondikeSolitaire;
import ixbevik.libande.AndPrivacy;
import ixbevik.libese.Melper;
import ixbevik.masolitaireshelper.SolitaAndroid;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {
	{
		// each test is a new process
		AndPrivacy.alreadyShown = false;
	}

	final FortyThievesSolitaireHD activity = Launch.start();
	final Dialog dialog = ShadowDialog.getLatestDialog();

	/**
	 * Counts the log entries for a tag whose message starts with the given text.
	 */
	static long logged(String tag, String start) {
		return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.startsWith(start)).count();
	}

	@Test
	public void theFirstStartAsksForConsentAndTheAnswerIsRemembered() {
		assertEquals("file:///android_asset/cookie.html?pay=false&name=Forty Thieves Solitaire HD", shadowOf(Launch.page()).getLastLoadedUrl());
		Launch.answer("agree");
		assertFalse(dialog.isShowing());
		assertTrue(Gdx.app.getPreferences("prefs").getBoolean("cookieConsented"));
		assertEquals(1, logged("PRIVACY", "init"));
		// privacyInitialized has created and loaded the interstitial.
		assertTrue(activity.interstitial.isLoaded());

		AndPrivacy.alreadyShown = false; // a new process
		FortyThievesSolitaireHD second = Launch.start();
		// The second launch opens no new page, because consent was stored.
		assertSame(dialog, ShadowDialog.getLatestDialog());
		assertTrue(second.privacy.privacyInitialised);
	}

	/** Turns a card of the stock, then deals a new game. */
	void playAndDealAgain(GameAppKlondikeSolitaire game) {
		GameTest.tap(Launch.point(game, GameAppKlondikeSolitaire.STOCK));
		// In a game, button 0 opens the menu; on the menu, button 0 deals again. Because the stock
		// turn was recorded, that deal asks for an interstitial.
		GameTest.tap(Launch.button(game, 0));
		GameTest.tap(Launch.button(game, 0));
	}

	@Test
	public void aNewGameAfterOneWasPlayedShowsAnInterstitialOnceTheIntervalHasPassed() {
		Launch.answer("agree");
		GameAppKlondikeSolitaire game = (GameAppKlondikeSolitaire) activity.app;
		// This first deal follows no played game, so no interstitial is asked for.
		GameTest.tap(Launch.button(game, 0));
		playAndDealAgain(game);
		assertEquals(0, logged("InterstitialAd", "show"));
		// Sets the last showing exactly one interval back, so now meets the boundary.
		activity.interstitialLastShown = Melper.getUnixtime() - SolitaAndroid.INTERSTITIAL_INTERVAL;
		playAndDealAgain(game);
		// The line is what InterstitialAd.show logs, so this counts exactly one showing.
		assertEquals(1, logged("InterstitialAd", "show YOUR_ADMOB_AD_UNIT_ID npa=true"));
		// The ad is loaded again right after showing.
		assertTrue(activity.interstitial.isLoaded());
	}

	@Test
	public void thePageLinksAndPause() {
		Launch.answer("privacy");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://developer.example/privacy-policy-for-ad-supported-games", intent.getDataString());
		// The pay link keeps the page open and never reaches privacyRemoveAds.
		Launch.answer("pay");
		assertTrue(dialog.isShowing());
		assertEquals(0, logged("PRIVACY", "this build"));
		activity.privacy.pause();
		assertFalse(dialog.isShowing());
	}
}
