/*
 * Checks that one boot-completed broadcast makes the app request exactly one notification ad,
 * using the log lines AdController writes under its own tag as the evidence.
 */
package com.fenretec.weatherwidgetpro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

	@Test
	public void bootBroadcastLoadsTheNotificationAd() {
		Context context = RuntimeEnvironment.getApplication();
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Receivers run on the main looper, which must be idled before the log is read.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, ShadowLog.getLogsForTag("AdController").size());
		assertEquals("loadNotification YOUR_NOTIFICATION_AD_ID", ShadowLog.getLogsForTag("AdController").get(0).msg);
	}
}
