// Stand-in for AdMob (an ad service, not rebuilt): a load makes the ad ready; show logs the ad
// unit and whether the request was non-personalised, and the next show needs a new load.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;

public class InterstitialAd {
	private String adUnitId;
	private AdRequest request;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		// The ad is ready at once here, unlike AdMob, which loads over the network asynchronously.
		this.request = request;
	}

	public boolean isLoaded() {
		return request != null;
	}

	public void show() {
		if (request == null) return;
		Bundle extras = request.getNetworkExtrasBundle(AdMobAdapter.class);
		Log.i("InterstitialAd", "show " + adUnitId + " npa=" + (extras != null && "1".equals(extras.getString("npa"))));
		request = null;
	}
}
