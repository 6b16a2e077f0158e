// Stand-in for the MoPub SDK (an ad service, not rebuilt): the ad unit the SDK starts with.
package com.mopub.common;

public class SdkConfiguration {
	final String adUnitId;

	SdkConfiguration(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public static class Builder {
		private final String adUnitId;

		public Builder(String adUnitId) {
			this.adUnitId = adUnitId;
		}

		public SdkConfiguration build() {
			return new SdkConfiguration(adUnitId);
		}
	}
}
