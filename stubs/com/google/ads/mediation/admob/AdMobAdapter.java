// Stand-in for AdMob (an ad service, not rebuilt): the key for AdMob's own request extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
