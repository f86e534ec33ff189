/*
 * Builds banner ad views and requests ads for them, adding the device's last known coarse location
 * to each request when a location provider was found. init stores the provider name that
 * getNewAdRequest reads later, so init must run before ads are requested or the requests carry no
 * location. getAdView and requestNewAd both build a fresh request through getNewAdRequest;
 * disposeAdView stops a view's loading.
 */
package com.mob.alphacube;

import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.LocationManager;
import android.view.View;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class AdManager {

	private static final String publisherId = "YOUR_PUBLISHER_ID"; // Put publisher ID here
	
	private static String locationProvider = null;
	
	public  static void init(Activity activity) {
		
		Criteria crit = new Criteria();
		crit.setAccuracy(Criteria.ACCURACY_COARSE);
		LocationManager lm = (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);
		locationProvider = lm.getBestProvider(crit, true);
	}
	
	public static View getAdView(Activity activity){
		AdView adView = new AdView(activity, AdSize.IAB_BANNER, publisherId);
		AdRequest request = getNewAdRequest(activity);
		
		adView.loadAd(request);
		
		return adView;
	}
	
	private static AdRequest getNewAdRequest(Activity activity){
		
		LocationManager lm = (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);
		AdRequest request = new AdRequest();
		
		if(locationProvider != null)
			request.setLocation(lm.getLastKnownLocation(locationProvider));
		
		return request;
	}
	
	public static void requestNewAd(View v, Activity activity){
		
		AdRequest request = getNewAdRequest(activity);

		// Views that are not AdView are ignored, so passing any other View does nothing.
		if(v instanceof AdView){
			((AdView)v).loadAd(request);
		}
		
	}
	
	public static void showInterstitialAd(Activity activity){
		
	}
	
	public static void disposeAdView(View v){
		// As in requestNewAd, any non-AdView is skipped without error.
		if(v instanceof AdView){
			((AdView)v).stopLoading();
		}
	}
}
