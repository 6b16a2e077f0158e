// Stand-in for the MoPub SDK (an ad service, not rebuilt): with no location known GDPR applies,
// and the consent dialog is due until the user's consent is answered (here: revoked).
package com.mopub.common.privacy;

public class PersonalInfoManager {
	private boolean answered = false;

	/**
	 * Always TRUE here, while MoPub may answer null.
	 */
	public Boolean gdprApplies() {
		return Boolean.TRUE;
	}

	public boolean shouldShowConsentDialog() {
		return gdprApplies() && !answered;
	}

	public void revokeConsent() {
		answered = true;
	}
}
