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
		// This cast only holds because app was assigned a GameAppKlondikeSolitaire above; any
		// other type there makes it throw ClassCastException.
		GameAppKlondikeSolitaire mowl=(GameAppKlondikeSolitaire) app;
		mowl.finishAnimation=6;
		mowl.logotop=5;
		mowl.easy="Easy";
		mowl.medium="Normal";
		mowl.hard="Hard";
		
		mowl.buttonspos="bottomleft3";
		mowl.regrev="r2";
		mowl.showHint=false;
		// These lines pass the labels set above through gl, so a label changed after this point
		// skips that step.
		mowl.easy=mowl.gl(mowl.easy);
		mowl.medium=mowl.gl(mowl.medium);
		mowl.hard=mowl.gl(mowl.hard);
		mowl.gamePackage=getPackageName();
		GameAppKlondikeSolitaire.hasBannerAds=false;
		GameAppKlondikeSolitaire.hasInterstitials=true;
		create( mowl );
	}

}
