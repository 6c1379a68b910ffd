/*
 * Each method only writes a debug line through MyLog that names the activity's class, as
 * getLocalClassName gives it; no view is added to the activity.
 */
package com.gardavia.aashiqui2songs.ads;

import android.app.Activity;

import com.gardavia.aashiqui2songs.constants.MyLog;

/**
 * Stand-in for the ad service, which is not part of this project: it logs the screen that would
 * show an ad and shows none.
 */
public class ShowBannerAds {

	public static void showAds(Activity activity) {
		MyLog.Log("Banner ad (none shown): " + activity.getLocalClassName());
	}

	public static void showPlayerAd(Activity activity) {
		MyLog.Log("Player ad (none shown): " + activity.getLocalClassName());
	}
}
