/*
 * Writes "Screen: " plus the given name to the debug log through MyLog; nothing else is done with
 * the name.
 */
package com.gardavia.aashiqui2songs.ads;

import android.content.Context;

import com.gardavia.aashiqui2songs.constants.MyLog;

/**
 * Stand-in for the analytics service, which is not part of this project: it only logs the screen
 * name and sends nothing.
 */
public class GAnalytics {

	public static void Log(Context context, String screenName) {
		MyLog.Log("Screen: " + screenName);
	}
}
