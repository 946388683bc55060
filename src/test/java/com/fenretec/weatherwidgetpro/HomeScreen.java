/*
 * Shared helpers for the widget tests plus one runnable example: feed() wraps the local weather
 * feed in a JUnit rule that also points the JVM's HTTP proxy at it, addWidget and widget go
 * through Robolectric's AppWidgetManager shadow, and configure fills in and saves the
 * configuration screen. The example chains them and prints every view with an id.
 */
package com.fenretec.weatherwidgetpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import weatherfeed.WeatherFeedServer;

/**
 * The app's start, with Robolectric as its Android host: plays the home screen's part and no more.
 * It starts the weather feed stand-in, adds a widget, opens its configuration screen, enters
 * -Dcity, -Dcountry, -Dtemperature (C or F) and -Dwind (K or M), presses Save, and prints the
 * result and what the widget shows. Run: mvn test -Dtest=HomeScreen -Dcity=London -Dcountry=UK ...
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreen {

	@Rule
	public final ExternalResource feed = feed();

	@Test
	public void addAndConfigureWidget() {
		int appWidgetId = addWidget();
		// Each setting has a default, so the test runs with no -D options at all.
		Activity config = configure(appWidgetId, System.getProperty("city", "London"), System.getProperty("country", "UK"),
				System.getProperty("temperature", "C"), System.getProperty("wind", "K"));
		int result = shadowOf(config).getResultCode();
		System.out.println("Configuration result: " + (result == Activity.RESULT_OK ? "RESULT_OK" : "RESULT_CANCELED"));
		System.out.println("Widget " + appWidgetId + " shows:");
		print(widget(appWidgetId));
	}

	/** Runs the weather feed stand-in, with the JVM's proxy settings pointing at it, around each test. */
	static ExternalResource feed() {
		// JUnit calls after only when before succeeded, so server is set there; the proxy
		// properties stay set after the stop until the next before overwrites them.
		return new ExternalResource() {
			private HttpServer server;

			@Override
			protected void before() throws Throwable {
				server = WeatherFeedServer.startAsProxy();
			}

			@Override
			protected void after() {
				server.stop(0);
			}
		};
	}

	/** Adds a widget, as a launcher does; the host calls the provider's onUpdate. */
	static int addWidget() {
		return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()))
				.createWidget(HelloWidgetProvider.class, R.layout.hellowidget_layout);
	}

	static View widget(int appWidgetId) {
		return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).getViewFor(appWidgetId);
	}

	/** Opens the configuration screen for the widget, enters the settings and presses Save. */
	static HelloWidgetConfig configure(int appWidgetId, String city, String country, String temperature, String wind) {
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// setup runs the activity to resumed, so its views exist before they are filled.
		HelloWidgetConfig activity = Robolectric.buildActivity(HelloWidgetConfig.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.etCiudad)).setText(city);
		((EditText) activity.findViewById(R.id.etPais)).setText(country);
		// Any value but "C" selects F and any but "K" selects M; performClick checks the radio
		// button as a tap would.
		activity.findViewById("C".equals(temperature) ? R.id.rGradosC : R.id.rGradosF).performClick();
		activity.findViewById("K".equals(wind) ? R.id.rVientoK : R.id.rVientoM).performClick();
		// Save runs the activity's own handler; the activity is returned so callers can check its
		// result and whether it is finishing.
		activity.findViewById(R.id.bSave).performClick();
		return activity;
	}

	static String drawableName(Drawable drawable) {
		// Null prints as "none"; otherwise the shadow's createdFromResId gives the resource the
		// drawable was loaded from, whose entry name, such as "nublado", is returned.
		return drawable == null ? "none" : RuntimeEnvironment.getApplication().getResources()
				.getResourceEntryName(shadowOf(drawable).getCreatedFromResId());
	}

	private static void print(View view) {
		// Views without an id print nothing, but their children are still walked below.
		if (view.getId() != View.NO_ID) {
			String name = view.getResources().getResourceEntryName(view.getId());
			if (view instanceof TextView)
				System.out.println("  " + name + ": " + ((TextView) view).getText());
			else if (view instanceof ImageView)
				System.out.println("  " + name + ": " + drawableName(((ImageView) view).getDrawable()));
			else
				System.out.println("  " + name + " background: " + drawableName(view.getBackground()));
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
