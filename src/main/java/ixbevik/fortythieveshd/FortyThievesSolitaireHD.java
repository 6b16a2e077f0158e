/*
 * Sets up the Android entry activity: it fills in platform and ad settings inherited from
 * SolitaAndroid, builds a GameAppKlondikeSolitaire, tunes its labels and layout, and passes it to
 * create.
 */
package ixbevik.fortythieveshd;

import android.os.Bundle;

import ixbevik.klondikesolitairehd.GameAppKlondikeSolitaire;
import ixbevik.libese.App;
import ixbevik.libese.MaSystem;
import ixbevik.libese.Melper;
import ixbevik.masolitaireshelper.SolitaAndroid;

public class FortyThievesSolitaireHD extends SolitaAndroid {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		prepareView(false);
		
		App.system=MaSystem.GooglePlay;
		
		interstitialAdMobCode="YOUR_ADMOB_AD_UNIT_ID";
		adMobCode = "YOUR_ADMOB_AD_UNIT_ID";
		amazonCode = "YOUR_AMAZON_APP_KEY";
		
		viewAds=true;
		viewAmazonAds=false;
		viewMoPubAds=true;
		adsInterstitials=true;
		adsBanners=false;
		
		App.calculatePxy();
		
		app = new GameAppKlondikeSolitaire(this);
		// no interstitial during the first minute
		interstitialLastShown=Melper.getUnixtime()+60;

		onCreatePaymentsAndAds("",false);
		// The cast holds because app was assigned a GameAppKlondikeSolitaire just above.
		GameAppKlondikeSolitaire game=(GameAppKlondikeSolitaire) app;
		game.finishAnimation=6;
		game.logotop=5;
		game.easy="Easy";
		game.medium="Normal";
		game.hard="Hard";
		
		game.buttonspos="bottomleft3";
		game.regrev="r2";
		game.showHint=false;
		// gl runs on the plain strings assigned above, so those assignments must come first.
		game.easy=game.gl(game.easy);
		game.medium=game.gl(game.medium);
		game.hard=game.gl(game.hard);
		game.gamePackage=getPackageName();
		GameAppKlondikeSolitaire.hasBannerAds=false;
		GameAppKlondikeSolitaire.hasInterstitials=true;
		// create runs last so the game receives every setting made above.
		create( game );
	}

}
