/*
 * Asks the platform's connectivity service whether the active network is connected, using the
 * context given at construction.
 */
package com.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetConnectUtil {
	private Context context;

	public NetConnectUtil(Context context) {
		this.context = context;
	}

	/**
	 * True when any network (WiFi or mobile) is connected.
	 */
	public boolean isNetworkAvaiable() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the info is null, which counts as not connected.
		return info != null && info.isConnected();
	}
}
