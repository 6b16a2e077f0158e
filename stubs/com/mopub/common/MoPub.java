// Stand-in for the MoPub SDK (an ad service, not rebuilt): initialisation answers on the main
// looper; nothing grants consent here, so personal data may be collected only where GDPR does not apply.
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.privacy.PersonalInfoManager;

public class MoPub {
	private static boolean initialized = false;
	private static final PersonalInfoManager personalInfoManager = new PersonalInfoManager();

	public static boolean isSdkInitialized() {
		return initialized;
	}

	public static void initializeSdk(Context context, SdkConfiguration configuration, SdkInitializationListener listener) {
		// Context and configuration are ignored; the real SDK uses them, but here the listener
		// just runs on the main looper.
		new Handler(Looper.getMainLooper()).post(() -> {
			initialized = true;
			listener.onInitializationFinished();
		});
	}

	public static PersonalInfoManager getPersonalInformationManager() {
		return initialized ? personalInfoManager : null;
	}

	public static boolean canCollectPersonalInformation() {
		return !personalInfoManager.gdprApplies();
	}
}
