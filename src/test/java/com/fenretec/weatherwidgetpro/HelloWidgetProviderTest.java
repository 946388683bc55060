/*
 * Tests the widget provider the way the host drives it: an update broadcast for one id, then a
 * read of the view Robolectric built for that id, comparing texts and the resource names of
 * drawables. The feed rule serves fixed data per place, so values such as 11°C are known
 * beforehand. hostUpdatesAt shifts the JVM-wide default time zone to pick the local hour, and
 * restoreTimeZone undoes it after each test.
 */
package com.fenretec.weatherwidgetpro;

import static com.fenretec.weatherwidgetpro.HomeScreen.addWidget;
import static com.fenretec.weatherwidgetpro.HomeScreen.configure;
import static com.fenretec.weatherwidgetpro.HomeScreen.drawableName;
import static com.fenretec.weatherwidgetpro.HomeScreen.widget;
import static com.fenretec.weatherwidgetpro.HelloWidgetProvider.codeToBackground;
import static com.fenretec.weatherwidgetpro.HelloWidgetProvider.codeToIcon;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.TextStyle;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelloWidgetProviderTest {
	@Rule
	public final ExternalResource feed = HomeScreen.feed();
	/**
	 * Captured as each test instance is built, before any test changes the default.
	 */
	private final TimeZone timeZone = TimeZone.getDefault();

	@After
	public void restoreTimeZone() {
		TimeZone.setDefault(timeZone);
	}

	/** The host's update broadcast, delivered to the provider the manifest registers. */
	private static void hostUpdates(int appWidgetId) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), HelloWidgetProvider.class))
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {appWidgetId}));
		// Idling the main looper lets the receiver finish before the caller reads the widget.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The host's update with the local clock at hour:30, whatever the hour the test runs at. */
	private static void hostUpdatesAt(int appWidgetId, int hour) {
		// Minutes to add to UTC so the local clock reads hour:30, e.g. hour 6 at 14:10 UTC gives
		// 390 − 850 = −460; the half hour keeps the provider inside that hour even if the clock
		// moves on a little.
		int minutes = hour * 60 + 30 - LocalTime.now(ZoneOffset.UTC).toSecondOfDay() / 60;
		// floorMod folds this into −720..719 minutes, an offset within ±12 hours: −460 stays,
		// giving −07:40 and local 06:30; hour 23 at 01:00 UTC gives 1350, folded to −90, so 23:30
		// the day before.
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds((Math.floorMod(minutes + 720, 1440) - 720) * 60)));
		hostUpdates(appWidgetId);
	}

	private static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	private static String day(int days) {
		return LocalDate.now().plusDays(days).getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.US);
	}

	@Test
	public void updateDrawsForecastInTheChosenUnits() {
		int appWidgetId = addWidget();
		configure(appWidgetId, "London", "UK", "C", "K");
		hostUpdates(appWidgetId);

		View widget = widget(appWidgetId);
		assertEquals("London UK", text(widget, R.id.ciudad));
		assertEquals("11°C", text(widget, R.id.temperatura));
		assertEquals("Overcast - Wind: SW at 19 Km/h", text(widget, R.id.descripcion));
		assertEquals(day(1), text(widget, R.id.dia1));
		assertEquals(day(4), text(widget, R.id.dia4));
		assertEquals("6° - 11°", text(widget, R.id.temperaturadia1));
		assertEquals("nublado", drawableName(widget.findViewById(R.id.layoutIcono).getBackground()));
		assertEquals("bknublado", drawableName(widget.getBackground()));
		assertEquals("lluviadia", drawableName(((ImageView) widget.findViewById(R.id.iconodia1)).getDrawable()));

		// Switching units must convert every value: 11 × 9 / 5 + 32 = 51.8°F, and the 6 to 11 °C
		// range rounds to 43 to 52 °F.
		configure(appWidgetId, "London", "UK", "F", "M");
		hostUpdates(appWidgetId);
		widget = widget(appWidgetId);
		assertEquals("51.8°F", text(widget, R.id.temperatura));
		assertEquals("Overcast - Wind: SW at 12 mph", text(widget, R.id.descripcion));
		assertEquals("43° - 52°", text(widget, R.id.temperaturadia1));
	}

	@Test
	public void failedReadShowsNoOtherWidgetsForecast() throws Exception {
		int appWidgetId = addWidget();
		configure(addWidget(), "London", "UK", "C", "K");
		// The port is released when the block ends, so nothing listens on it and every later feed
		// read in this test fails; the next test's rule sets the port again.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
		}
		configure(appWidgetId, "Madrid", "Spain", "C", "K");

		View widget = widget(appWidgetId);
		assertEquals("Madrid Spain", text(widget, R.id.ciudad));
		// The failed read must leave the temperatures empty rather than show the London values the
		// app already read; the city line comes from the saved settings.
		assertEquals("", text(widget, R.id.temperatura));
		assertEquals("", text(widget, R.id.temperaturadia1));
	}

	@Test
	public void tapOpensConfigurationForThatWidget() {
		int appWidgetId = addWidget();
		// The second widget makes sure the tap carries the tapped widget's id, not another one.
		addWidget();

		widget(appWidgetId).performClick();

		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(HelloWidgetConfig.class.getName(), started.getComponent().getClassName());
		assertEquals(appWidgetId, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
	}

	@Test
	public void currentIconFollowsTheHourAndForecastIconsStayDay() {
		int appWidgetId = addWidget();
		configure(appWidgetId, "Buenos Aires", "Argentina", "C", "K");

		hostUpdatesAt(appWidgetId, 6);
		View widget = widget(appWidgetId);
		assertEquals("nubladonoche", drawableName(widget.findViewById(R.id.layoutIcono).getBackground()));
		assertEquals("lluviadia", drawableName(((ImageView) widget.findViewById(R.id.iconodia1)).getDrawable()));
		// The zone set by the last hostUpdatesAt is still the default, so these static calls see
		// the same local hour; false gives the day icon even at 06:30.
		assertEquals(R.drawable.chaparronesnoche, codeToIcon(263, true));
		assertEquals(R.drawable.chaparronesdia, codeToIcon(263, false));
		// At 07:30 the current icon has switched to its day form; by 20:30 the calls below give
		// night forms again.
		hostUpdatesAt(appWidgetId, 7);
		assertEquals("nubladodia", drawableName(widget(appWidgetId).findViewById(R.id.layoutIcono).getBackground()));
		assertEquals(R.drawable.tormentasdia, codeToIcon(200, true));
		hostUpdatesAt(appWidgetId, 19);
		assertEquals(R.drawable.lluviadia, codeToIcon(176, true));
		hostUpdatesAt(appWidgetId, 20);
		assertEquals(R.drawable.nubladonoche, codeToIcon(116, true));
		assertEquals(R.drawable.neblinanoche, codeToIcon(143, true));
	}

	@Test
	public void codesWithOneIconOrBackgroundAndUnlistedCodes() {
		// An unconfigured widget is updated at 23:30, so these mappings are checked at a night
		// hour.
		hostUpdatesAt(addWidget(), 23);

		assertEquals(R.drawable.granizo, codeToIcon(350, true));
		assertEquals(R.drawable.nievelluvia, codeToIcon(374, true));
		assertEquals(R.drawable.tormentas, codeToIcon(389, true));
		assertEquals(R.drawable.sindatos, codeToIcon(999, true));
		assertEquals(R.drawable.bksoleado, codeToBackground(113));
		assertEquals(R.drawable.bksoleado, codeToBackground(260));
		assertEquals(R.drawable.bknieve, codeToBackground(374));
		assertEquals(R.drawable.bktormenta, codeToBackground(389));
		assertEquals(R.drawable.background, codeToBackground(999));
	}
}
