package com.bririfen.shemrockaudio.web.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/*
 * inform whether internet connection is active or not
 */

public class Internet {

	private final Context context;

	public Internet(Context context) {
		// Keeps the application context rather than the caller's, so an Activity passed in is not
		// held by this object.
		this.context = context.getApplicationContext();
	}

	/*
	 * return true if either Wifi or Mobile is on otherwise return false
	 */
	public boolean isActive() {
		return isMobileDataActive() || isWifiDataActive();
	}

	public boolean isMobileDataActive() {

		return isActive(ConnectivityManager.TYPE_MOBILE);
	}

	public boolean isWifiDataActive() {

		return isActive(ConnectivityManager.TYPE_WIFI);
	}

	// check internet connection active or not
	private boolean isActive(int networkType) {

		ConnectivityManager cm = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();

		// No active network gives a null NetworkInfo, which counts as inactive instead of
		// throwing; so does an active network of another type.
		return info != null && info.isConnected() && info.getType() == networkType;
	}
}
