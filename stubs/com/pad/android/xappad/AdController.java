package com.pad.android.xappad;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad SDK's AdController, which can't be had here (ad services are not rebuilt).
 * It shows no ad: it only logs which ad it was asked to load, under the tag "AdController".
 */
public class AdController {
	private final String adId;

	public AdController(Context context, String adId) {
		this.adId = adId;
	}

	public void loadNotification() {
		Log.i("AdController", "loadNotification " + adId);
	}

	public void loadIcon() {
		Log.i("AdController", "loadIcon " + adId);
	}
}
