/*
 * Every app message goes to Logcat at debug level under one fixed tag.
 */
package com.gardavia.aashiqui2songs.constants;

import android.util.Log;

public class MyLog {

	private static final String TAG = "CalmVideos";

	public static void Log(String msg) {
		Log.d(TAG, msg);
	}
}
