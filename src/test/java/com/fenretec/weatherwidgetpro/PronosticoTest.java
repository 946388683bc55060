/*
 * Plain JUnit tests of Pronostico, which reads the feed during construction through the proxy the
 * rule sets; its getters expose the parsed values in both unit systems.
 */
package com.fenretec.weatherwidgetpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.LocalDate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

public class PronosticoTest {
	@Rule
	public final ExternalResource feed = HomeScreen.feed();

	@Test
	public void knownPlaceGivesCurrentConditionsAndFourDays() {
		Pronostico p = new Pronostico("London", "UK");

		// getLeidoOk tells whether the feed was read, not whether the place was found.
		assertTrue(p.getLeidoOk());
		assertEquals("11°C", p.getTemperatura());
		// 11 × 1.8 + 32 = 51.8°F, so the current temperature keeps its decimal while the daily
		// ranges are whole degrees.
		assertEquals("51.8°F", p.getTemperaturaF());
		assertEquals(122, (int) p.getWC());
		assertEquals("Overcast", p.getDescripcion());
		assertEquals("SW at 19 Km/h", p.getVientoVelocidadK());
		assertEquals("SW at 12 mph", p.getVientoVelocidadM());
		assertEquals("82", p.getHumedad());
		assertEquals("12°C", p.getTempMax());
		assertEquals("45°F", p.getTempMinF());
		assertEquals("6° - 11°", p.getTemp1());
		assertEquals("43° - 52°", p.getTemp1F());
		assertEquals("3° - 9°", p.getTemp3());
		assertEquals("43° - 54°", p.getTemp4F());
		assertEquals(LocalDate.now().plusDays(1).toString(), p.getFecha1());
		assertEquals(LocalDate.now().plusDays(4).toString(), p.getFecha4());
		assertEquals(296, (int) p.getWC1());
		assertEquals(176, (int) p.getWC4());
	}

	@Test
	public void unknownPlaceGivesErrorAndEmptyValues() {
		Pronostico p = new Pronostico("Atlantis", "Nowhere");

		// The feed answered with its single "Unable to find" line, so the read succeeds and the
		// fields are left as "Error", empty text, or a unit with no number.
		assertTrue(p.getLeidoOk());
		assertEquals("Error", p.getDescripcion());
		assertEquals("Error", p.getCiudad());
		assertEquals("°C", p.getTemperatura());
		assertEquals("", p.getVientoVelocidadK());
		assertEquals("", p.getTemp1());
		assertEquals(113, (int) p.getWC1());
	}

	@Test
	public void unreachableFeedIsAFailedRead() throws Exception {
		int closedPort;
		// An ephemeral loopback port, bound and closed, has nothing listening, so a read through
		// it fails.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closedPort = socket.getLocalPort();
		}
		System.setProperty("http.proxyPort", String.valueOf(closedPort));

		assertFalse(new Pronostico("London", "UK").getLeidoOk());
	}
}
