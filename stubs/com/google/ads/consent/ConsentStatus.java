// Stand-in for Google's consent SDK (not served here): the consent answers it stores.
package com.google.ads.consent;

public enum ConsentStatus {
	UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
