package ixbevik.libande;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Window;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.PersonalInfoManager;

import ixbevik.libese.Logg;

/**
 * Registered with MoPub in init, so onInitializationFinished runs when the MoPub SDK is ready.
 */
public class AndPrivacy implements SdkInitializationListener {

	/**
	 * Code for unknown status
	 */
	static public final int PRIVACY_UNCHECKED = -2;
	/**
	 * Code for the process of checking consent
	 */
	static public final int PRIVACY_WAITING = -1;

	/**
	 * Code for the user who is not in the EEA.
	 */
	static public final int PRIVACY_NONEUROPEAN = 0;
	/**
	 * Code for the user who is in the EEA or whose location is unknown.
	 */
	static public final int PRIVACY_EUROPEAN_UNKNOWN = 1;
	/**
	 * Code for the user who agreed to cookies, but gave no ad-specific consent.
	 */
	static public final int PRIVACY_EUROPEAN_COOKIECONSENTED = 2;
	/**
	 * Code for the user who consented to personalised ads.
	 */
	static public final int PRIVACY_EUROPEAN_CONSENTED = 3;

	/**
	 * Code for consent not shown
	 */
	static public final int CONSENT_NOTSHOWN = -1;

	/**
	 * Code for consent shown
	 */
	static public final int CONSENT_SHOWN = 0;


	static public final String admobId = "pub-0000000000000000";

	/**
	 * When true, the dialog page is loaded with pay=true and its "pay" action forwards to
	 * callback.privacyRemoveAds.
	 */
	public static boolean removeAdsOption = false;
	/**
	 * Forces onlyNonPersonalised to true, makes MoPub consent get revoked and picks the
	 * non-personalised privacy policy URL.
	 */
	public static boolean alwaysNonPersonalised = false;


	public AndSelfPromo selfpromo = new AndSelfPromo();

	/**
	 * Each flag is set by its network's completion path, and tryShowingConsentDialog waits for
	 * both.
	 */
	boolean readyToShowConsentAdmob = false;
	boolean readyToShowConsentMopub = false;

	int statusAdmob = PRIVACY_UNCHECKED;
	int statusMopub = PRIVACY_UNCHECKED;
	int statusCombined = PRIVACY_UNCHECKED;
	/**
	 * Set to CONSENT_SHOWN when AdMob returns any status other than UNKNOWN, or when the user taps
	 * agree in the dialog.
	 */
	int statusConsentShown = CONSENT_NOTSHOWN;

	/**
	 * Guards callback.privacyInitialized so that it fires at most once per instance.
	 */
	public boolean privacyInitialised = false;
	WebView webView = null;
	Dialog dialog = null;

	//The cookie dialog is shown at most once
	public static boolean alreadyShown = false;

	AndPrivacyInterface callback;
	Context context;


	public AndPrivacy() {
		statusAdmob = PRIVACY_UNCHECKED;
		statusMopub = PRIVACY_UNCHECKED;
		statusCombined = PRIVACY_UNCHECKED;
		readyToShowConsentAdmob = false;
		readyToShowConsentMopub = false;
		statusConsentShown = CONSENT_NOTSHOWN;
	}

	/**
	 * Called after each network finishes, so the first call usually does nothing. With AdMob still
	 * WAITING it also waits; a failed AdMob request resets the status to UNCHECKED, which passes
	 * the check. A known consent status reports initialisation directly; otherwise the cookie
	 * dialog path is taken.
	 */
	public void tryShowingConsentDialog(Context context) {
		boolean alreadyAgreed = Gdx.app.getPreferences("prefs").getBoolean("cookieConsented", false);
		Logg.list("PRIVACY", "alreadyAgreed?", alreadyAgreed, alreadyShown);
		Logg.list("PRIVACY", statusConsentShown);

		if (readyToShowConsentMopub && readyToShowConsentAdmob) {
			if (statusAdmob != PRIVACY_WAITING) {
				if (statusConsentShown == CONSENT_SHOWN) {
					if (!privacyInitialised) {
						privacyInitialised = true;
						Logg.list("PRIVACY", "init1");
						callback.privacyInitialized();
					}
					privacyInitialised = true;
				} else showCookieDialog();
			}
		}
	}

	/**
	 * For EEA or unknown-location users, AdMob is told to serve non-personalised ads before the
	 * callback is notified.
	 */
	public void cookieUserAgreed() {
		//if the user is european and cannot consent - it's possible you need to serve non-personalised ads to him
		if (statusAdmob == PRIVACY_EUROPEAN_UNKNOWN) {
			ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
		}

		if (!privacyInitialised) {
			privacyInitialised = true;
			Logg.list("PRIVACY", "init2");
			callback.privacyInitialized();
		}
		privacyInitialised = true;

		// Persisting the agreement lets later showCookieDialog calls skip the dialog and go
		// straight to cookieUserAgreed.
		Preferences p = Gdx.app.getPreferences("prefs");
		p.putBoolean("cookieConsented", true);
		p.flush();
		Logg.list("PRIVACY", "cookieConsented");
	}

	public void userWantsToPay() {
		if (removeAdsOption) callback.privacyRemoveAds();
	}

	/**
	 * A labelRes of 0 means the label is a literal string, so nonLocalizedLabel is used instead of
	 * a resource lookup.
	 */
	public static String getApplicationName(Context context) {
		ApplicationInfo applicationInfo = context.getApplicationInfo();
		int stringId = applicationInfo.labelRes;
		return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
	}

	public void removeAds() {
		if (dialog != null && dialog.isShowing()) dialog.dismiss();
	}

	public void pause() {
		if (dialog != null && dialog.isShowing()) dialog.dismiss();
	}

	public void showCookieDialog() {
		boolean alreadyAgreed = Gdx.app.getPreferences("prefs").getBoolean("cookieConsented", false);
		Logg.list("PRIVACY", "alreadyAgreed", alreadyAgreed, alreadyShown);

		// A stored agreement from an earlier launch short-circuits to cookieUserAgreed without
		// showing anything.
		if (alreadyAgreed) cookieUserAgreed();
		else {
			// alreadyShown is static, so the dialog opens at most once per process across all
			// instances; a dialog dismissed by pause is not reopened.
			if (!alreadyShown) {
				Logg.list("PRIVACY", "SHOWING");
				alreadyShown = true;

				if (dialog != null && dialog.isShowing()) dialog.dismiss();
				dialog = new Dialog(context);

				DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
				// Pixels divided by density give dp. For example, 1080 px at density 3 gives 360,
				// so the layout width becomes 324.
				float wx = displayMetrics.widthPixels / displayMetrics.density;
				float wy = displayMetrics.heightPixels / displayMetrics.density;

				dialog.getWindow().setLayout((int) (wx * 0.9f), (int) (wy * 1.9f));
				// requestWindowFeature has to run before setContentView, which the Dialog
				// requires.
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

				webView = new WebView(context);

				dialog.setContentView(webView);
				// Because the dialog can't be cancelled, the back button won't close it; only the
				// page's agree action dismisses it.
				dialog.setCancelable(false);

				webView.getSettings().setJavaScriptEnabled(true);


				String name = getApplicationName(context);
				// The page reads pay and name from the query string; the name is appended without
				// encoding.
				if (!removeAdsOption) webView.loadUrl("file:///android_asset/cookie.html?pay=false&name=" + name);
				else webView.loadUrl("file:///android_asset/cookie.html?pay=true&name=" + name);

				webView.getSettings().setTextZoom(100);

				webView.setWebViewClient(new WebViewClient() {
					boolean isInternalRedirect = false;

					private boolean isConsentFormUrl(String url) {
						return !TextUtils.isEmpty(url)
								&& url.startsWith("consent://");
					}

					private void handleUrl(String url) {
						if (isConsentFormUrl(url)) {
							isInternalRedirect = true;
							// Any action other than agree, privacy or pay is ignored.
							String action = Uri.parse(url).getQueryParameter("action");
							Logg.list("PRIVACY", "action", action);

							switch (action) {
								case "agree":
									statusConsentShown = CONSENT_SHOWN;
									dialog.dismiss();
									cookieUserAgreed();
									break;
								case "privacy":
									if (alwaysNonPersonalised)
										Gdx.net.openURI("http://developer.example/privacy-policy-for-ad-supported-games-npa");
									else
										Gdx.net.openURI("http://developer.example/privacy-policy-for-ad-supported-games");
									break;
								case "pay":
									userWantsToPay();
									break;
							}
						}
					}

					@Override
					public void onLoadResource(WebView view, String url) {
						handleUrl(url);
					}

					@TargetApi(Build.VERSION_CODES.N)
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
						String url = request.getUrl().toString();
						if (isConsentFormUrl(url)) {
							handleUrl(url);
							return true;
						}
						return false;
					}

					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						if (isConsentFormUrl(url)) {
							handleUrl(url);
							return true;
						}
						return false;
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
					}

					@Override
					public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
						super.onReceivedError(view, request, error);
					}
				}

				);

				dialog.show();
			}
		}
	}

	/**
	 * The AdMob request starts only from UNCHECKED, so a repeated init doesn't send a second
	 * request while one is waiting or after it has succeeded. A failed request returns to
	 * UNCHECKED and is retried.
	 */
	public void init(Context context, String mopub, final AndPrivacyInterface callback) {
		this.callback = callback;
		this.context = context;

		//AdMob consent check
		if (statusAdmob == PRIVACY_UNCHECKED) {
			statusAdmob = PRIVACY_WAITING;
			ConsentInformation consentInformation = ConsentInformation.getInstance(context);
			String[] publisherIds = {admobId};
			consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
				@Override
				public void onConsentInfoUpdated(ConsentStatus consentStatus) {
					// User's consent status successfully updated.
					Logg.list("PRIVACY", consentStatus);
					readyToShowConsentAdmob = true;

					// The location check alone decides between NONEUROPEAN and EUROPEAN_UNKNOWN;
					// the consent status only decides whether the dialog is needed.
					if (!ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown())
						statusAdmob = PRIVACY_NONEUROPEAN;
					else statusAdmob = PRIVACY_EUROPEAN_UNKNOWN;

					if (consentStatus == ConsentStatus.UNKNOWN) statusConsentShown = CONSENT_NOTSHOWN;
					else statusConsentShown = CONSENT_SHOWN;

					tryShowingConsentDialog(context);
				}

				@Override
				public void onFailedToUpdateConsentInfo(String errorDescription) {
					// User's consent status failed to update.
					Logg.list("PRIVACY", "admob-noinfo");
					readyToShowConsentAdmob = true;
					// Leaving statusConsentShown unchanged (NOTSHOWN from the constructor) makes
					// tryShowingConsentDialog fall through to the cookie dialog.
					statusAdmob = PRIVACY_UNCHECKED;
					tryShowingConsentDialog(context);
				}
			});
		}


		//MoPub initialisation
		if (statusMopub == PRIVACY_UNCHECKED) statusMopub = PRIVACY_WAITING;

		// If MoPub is already initialised, the listener is called directly so that the MoPub ready
		// flag still gets set.
		if (!MoPub.isSdkInitialized()) {
			SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(mopub).build();
			MoPub.initializeSdk(context, sdkConfiguration, this);
		} else onInitializationFinished();
	}

	public boolean onlyNonPersonalised() {
		// Personalised ads only when both networks report PRIVACY_NONEUROPEAN and
		// alwaysNonPersonalised is off; UNCHECKED, WAITING and any European code all force
		// non-personalised.
		return (alwaysNonPersonalised || statusAdmob != PRIVACY_NONEUROPEAN || statusMopub != PRIVACY_NONEUROPEAN);
	}


	@Override
	public void onInitializationFinished() {
		PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();

		boolean canCollect;

		try {
			// These results are discarded; the calls sit inside the try so that a failure, such as
			// gdprApplies() returning null and booleanValue throwing, lands in the catch and
			// counts as unable to collect.
			personalInfoManager.shouldShowConsentDialog();
			personalInfoManager.gdprApplies().booleanValue();
			canCollect = MoPub.canCollectPersonalInformation();

			Logg.list("PRIVACY", personalInfoManager.shouldShowConsentDialog(), personalInfoManager.gdprApplies(), MoPub.canCollectPersonalInformation());
			// Consent is revoked whenever MoPub would show its own consent dialog or
			// non-personalised ads are forced.
			if (personalInfoManager.shouldShowConsentDialog() || alwaysNonPersonalised)
				personalInfoManager.revokeConsent();
		} catch (Exception e) {
			canCollect = false;
			Logg.list("PRIVACY", "MOPUB FAILURE");
		}


		// Any failure or refusal maps to EUROPEAN_UNKNOWN, which makes onlyNonPersonalised return
		// true.
		if (canCollect) statusMopub = PRIVACY_NONEUROPEAN;
		else statusMopub = PRIVACY_EUROPEAN_UNKNOWN;
		readyToShowConsentMopub = true;
		tryShowingConsentDialog(context);
	}

}
