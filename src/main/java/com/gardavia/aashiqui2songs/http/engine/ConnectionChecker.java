/*
 * Reports whether the device has a connected network, using the ConnectivityManager passed to the
 * constructor.
 */
package com.gardavia.aashiqui2songs.http.engine;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionChecker {

	private ConnectivityManager mConnectivityManager;

	public ConnectionChecker(Context context, ConnectivityManager cm, Activity activity) {
		mConnectivityManager = cm;
	}

	/**
	 * True when the active network is connected.
	 */
	public boolean isOnline() {
		// With no active network this returns null, which counts as offline;
		// AppTestBase.setOnline(false) produces that case.
		NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
