/*
 * Holds app-wide settings in one process-wide instance built from the application context.
 * getInstance(Context) must run once before getInstance() returns anything but null. The HD flag
 * starts false and is kept only in memory.
 */
package com.gardavia.aashiqui2songs.internal;

import android.content.Context;

import java.io.File;

/**
 * The one repository of settings shared by the screens.
 */
public class DataRepo {

	private static DataRepo instance;
	private Context mContext;
	private String[] mTableNames;
	private boolean mPlayHDVideo = false;

	private DataRepo(Context context) {
		// Keeping the application context lets the singleton outlive every activity without
		// holding one.
		mContext = context.getApplicationContext();
	}

	public static synchronized DataRepo getInstance(Context context) {
		if (instance == null)
			instance = new DataRepo(context);
		return instance;
	}

	/**
	 * Returns the instance made by getInstance(Context), or null before that.
	 */
	public static DataRepo getInstance() {
		return instance;
	}

	public void setTableNames(String[] tableNames) {
		mTableNames = tableNames;
	}

	public void setPlayHDVideo(boolean playHDVideo) {
		mPlayHDVideo = playHDVideo;
	}

	public boolean isPlayHDVideo() {
		return mPlayHDVideo;
	}

	/**
	 * The folder under the app's cache folder where downloaded feeds are kept, created when
	 * missing.
	 */
	public String getNewCacheHTTPDirPath() {
		// mkdirs runs on every call, so the folder is made again if the cache was cleared; the
		// same path comes back each time.
		File dir = new File(mContext.getCacheDir(), "http");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
