// Stand-in for Google's consent SDK (not served here): keeps the consent status in the app's
// SharedPreferences and answers a request with it on the main looper. No server tells the
// location here, so it is always EEA-or-unknown.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
	private final SharedPreferences preferences;

	private ConsentInformation(Context context) {
		preferences = context.getSharedPreferences("consent", Context.MODE_PRIVATE);
	}

	public static ConsentInformation getInstance(Context context) {
		return new ConsentInformation(context);
	}

	/**
	 * Ignores publisherIds and never fails, unlike Google's SDK, which asks its server and may
	 * call onFailedToUpdateConsentInfo.
	 */
	public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
		ConsentStatus status = ConsentStatus.valueOf(preferences.getString("status", ConsentStatus.UNKNOWN.name()));
		new Handler(Looper.getMainLooper()).post(() -> listener.onConsentInfoUpdated(status));
	}

	public boolean isRequestLocationInEeaOrUnknown() {
		return true;
	}

	public void setConsentStatus(ConsentStatus status) {
		preferences.edit().putString("status", status.name()).apply();
	}
}
