/*
 * Hosts the libGDX game in an Android activity and drives its interstitial ads. prepareView fills
 * config and App's size, so it must run before create, which starts libGDX with the App.
 * onCreatePaymentsAndAds starts AndPrivacy, whose privacyInitialized callback creates and loads
 * the interstitial. The game calls showInterstitial on a new deal; it shows the ad on the UI
 * thread when allowed and then loads the next one straight away.
 */
package ixbevik.masolitaireshelper;

import android.os.Bundle;
import android.util.DisplayMetrics;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import ixbevik.libande.AndPrivacy;
import ixbevik.libande.AndPrivacyInterface;
import ixbevik.libese.App;
import ixbevik.libese.Logg;
import ixbevik.libese.Melper;

/**
 * The activity of the solitaire apps: starts libGDX with the game, asks for privacy consent and
 * shows interstitial ads between games.
 */
public class SolitaAndroid extends AndroidApplication implements AndPrivacyInterface {
	/** Seconds between two interstitials. */
	public static final long INTERSTITIAL_INTERVAL = 30;

	public String interstitialAdMobCode, adMobCode, amazonCode;
	public boolean viewAds, viewAmazonAds, viewMoPubAds, adsInterstitials, adsBanners;
	public long interstitialLastShown;
	public App app;

	public final AndPrivacy privacy = new AndPrivacy();
	public InterstitialAd interstitial;
	final AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();

	/**
	 * Prepares the window and hands the display's size to App.
	 *
	 * @param immersive whether the game hides the system bars (immersive mode)
	 */
	public void prepareView(boolean immersive) {
		config.useImmersiveMode = immersive;
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// App takes its size from the display before libGDX starts; a later resize overwrites it.
		App.width = metrics.widthPixels;
		App.height = metrics.heightPixels;
	}

	public void create(App app) {
		this.app = app;
		initialize(app, config);
	}

	public void onCreatePaymentsAndAds(String mopubAdUnit, boolean removeAdsOption) {
		AndPrivacy.removeAdsOption = removeAdsOption;
		privacy.init(this, mopubAdUnit, this);
	}

	@Override
	public void privacyInitialized() {
		// The interstitial exists only from this callback on; before it, the field is null.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(interstitialAdMobCode);
		loadInterstitial();
	}

	@Override
	public void privacyRemoveAds() {
		Logg.list("PRIVACY", "this build offers no ad removal");
	}

	void loadInterstitial() {
		AdRequest.Builder request = new AdRequest.Builder();
		// When only non-personalised ads are allowed, the request carries AdMob's npa=1 extra.
		if (privacy.onlyNonPersonalised()) {
			Bundle extras = new Bundle();
			extras.putString("npa", "1");
			request.addNetworkExtrasBundle(AdMobAdapter.class, extras);
		}
		interstitial.loadAd(request.build());
	}

	/**
	 * Shows the loaded interstitial, if ads are on, privacy is initialised and the interval since the
	 * last one has passed.
	 */
	public void showInterstitial() {
		// The game calls this from libGDX's render thread, so the ad is shown from the UI thread
		// instead.
		runOnUiThread(() -> {
			long now = Melper.getUnixtime();
			// privacyInitialised is checked before isLoaded, so because of && short-circuiting the
			// interstitial is not touched while that flag is false. Example: after a showing at
			// 1000 s, the next one may show from 1030 s.
			if (viewAds && adsInterstitials && privacy.privacyInitialised && interstitial.isLoaded()
					&& now >= interstitialLastShown + INTERSTITIAL_INTERVAL) {
				interstitial.show();
				interstitialLastShown = now;
				// Loads the next ad at once so that a later deal finds one ready.
				loadInterstitial();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		privacy.pause();
	}
}
