/*
 * On every broadcast it receives, whatever the intent's action, builds an AdController for the
 * given context and asks it to load a notification ad.
 */
package com.fenretec.weatherwidgetpro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pad.android.xappad.AdController;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		  AdController myController2 = new AdController(context, "YOUR_NOTIFICATION_AD_ID");
	      /* Loading Notification Ad */
	      myController2.loadNotification();
	}

}
