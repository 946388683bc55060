/*
 * Drives the configuration activity through Robolectric with the HomeScreen helpers and the feed
 * the rule starts for each test. Save must return RESULT_OK with the widget id, store settings
 * under that id so a reopened screen shows them, and redraw that widget; an intent without an id
 * must cancel.
 */
package com.fenretec.weatherwidgetpro;

import static com.fenretec.weatherwidgetpro.HomeScreen.addWidget;
import static com.fenretec.weatherwidgetpro.HomeScreen.configure;
import static com.fenretec.weatherwidgetpro.HomeScreen.widget;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HelloWidgetConfigTest {
	@Rule
	public final ExternalResource feed = HomeScreen.feed();

	private static HelloWidgetConfig open(Intent intent) {
		// setup takes the activity through create, start and resume, so its views are filled from
		// any saved settings before the test reads them.
		return Robolectric.buildActivity(HelloWidgetConfig.class, intent).setup().get();
	}

	private static boolean checked(Activity activity, int id) {
		return ((RadioButton) activity.findViewById(id)).isChecked();
	}

	@Test
	public void saveStoresSettingsUnderTheIdAndRedrawsThatWidget() {
		int appWidgetId = addWidget();
		// The second widget shows that settings are keyed by id and do not carry over to another
		// widget.
		int otherWidgetId = addWidget();

		HelloWidgetConfig saved = configure(appWidgetId, "Madrid", "Spain", "C", "M");
		assertEquals(Activity.RESULT_OK, shadowOf(saved).getResultCode());
		assertEquals(appWidgetId, shadowOf(saved).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		assertTrue(saved.isFinishing());
		assertEquals("Madrid Spain", ((TextView) widget(appWidgetId).findViewById(R.id.ciudad)).getText().toString());
		assertEquals("24°C", ((TextView) widget(appWidgetId).findViewById(R.id.temperatura)).getText().toString());
		// Saving requests the notification ad, then the icon ad, in that order.
		assertEquals("loadNotification YOUR_NOTIFICATION_AD_ID", ShadowLog.getLogsForTag("AdController").get(0).msg);
		assertEquals("loadIcon YOUR_ICON_AD_ID", ShadowLog.getLogsForTag("AdController").get(1).msg);

		HelloWidgetConfig reopened = open(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
		assertEquals("Madrid", ((EditText) reopened.findViewById(R.id.etCiudad)).getText().toString());
		assertEquals("Spain", ((EditText) reopened.findViewById(R.id.etPais)).getText().toString());
		assertTrue(checked(reopened, R.id.rGradosC));
		assertTrue(checked(reopened, R.id.rVientoM));

		HelloWidgetConfig other = open(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, otherWidgetId));
		// An unconfigured widget opens with the defaults: an empty city, F and the M wind option
		// checked.
		assertEquals("", ((EditText) other.findViewById(R.id.etCiudad)).getText().toString());
		assertTrue(checked(other, R.id.rGradosF));
		assertTrue(checked(other, R.id.rVientoM));
	}

	@Test
	public void withoutWidgetIdClosesCancelled() {
		// Without EXTRA_APPWIDGET_ID the activity must finish at once with RESULT_CANCELED.
		HelloWidgetConfig activity = open(new Intent());

		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}
}
