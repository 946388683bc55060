package weatherfeed;

import com.csvreader.CsvReader;
import com.csvreader.CsvWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/**
 * Stand-in for the weather feed server that Pronostico reads (its /feed/weather.ashx with
 * q=CITY,COUNTRY and format=csv), which can't be had here. It answers from places.csv beside it:
 * the eight header records, then the current conditions, today and four more days, each field
 * where Pronostico reads it; °F, mph and the dates are worked out from the file's °C, km/h and
 * today. A place not in the file gets the feed's "Unable to find..." line.
 * The app reaches it through the JVM's proxy settings, so the URL in Pronostico stays as it is.
 */
public class WeatherFeedServer {
	static final String UNKNOWN = "Unable to find any matching weather location to the query submitted!";
	static final String[] HEADER = {
		"#Weather feed stand-in. After these eight header records: the current conditions, then one record a day from today.",
		"#Current conditions:",
		"#time,temp_C,weatherCode,,description,windspeed_mph,windspeed_kmph,,winddir16Point,,humidity",
		"#Each day:",
		"#date,tempMax_C,tempMax_F,tempMin_C,tempMin_F,,,,,weatherCode",
		"#Empty fields are not given by the stand-in.",
		"#Temperatures in °C and °F; wind in mph and km/h.",
		"#Places: see places.csv"};

	/** Starts the stand-in on a free loopback port and points this JVM's HTTP proxy settings at it. */
	public static HttpServer startAsProxy() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", WeatherFeedServer::answer);
		server.start();
		System.setProperty("http.proxyHost", server.getAddress().getHostString());
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}

	static void answer(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		String q = null;
		boolean csv = false;
		for (String param : query == null ? new String[0] : query.split("&")) {
			if (param.startsWith("q=")) q = param.substring(2);
			if (param.equals("format=csv")) csv = true;
		}
		if (!"/feed/weather.ashx".equals(exchange.getRequestURI().getPath()) || q == null || !csv) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		String[] place = q.split(",", 2);
		byte[] body = forecast(decode(place[0]), place.length > 1 ? decode(place[1]) : "").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	static String forecast(String city, String country) throws IOException {
		CsvReader places = new CsvReader(new InputStreamReader(WeatherFeedServer.class.getResourceAsStream("places.csv"), StandardCharsets.UTF_8));
		try {
			places.readHeaders();
			while (places.readRecord()) {
				if (places.get("city").equalsIgnoreCase(city.trim()) && places.get("country").equalsIgnoreCase(country.trim()))
					return forecast(places);
			}
			return UNKNOWN + "\n";
		} finally {
			places.close();
		}
	}

	private static String forecast(CsvReader place) throws IOException {
		StringWriter text = new StringWriter();
		for (String line : HEADER) text.write(line + "\n");
		CsvWriter csv = new CsvWriter(text, ',');
		int kmph = Integer.parseInt(place.get("wind_kmph"));
		csv.writeRecord(new String[] {LocalTime.now().format(DateTimeFormatter.ofPattern("hh:mm a", Locale.US)),
			place.get("temp_C"), place.get("code"), "", place.get("description"),
			String.valueOf(Math.round(kmph / 1.609344)), String.valueOf(kmph), "", place.get("wind_dir"), "", place.get("humidity")});
		for (int day = 0; day < 5; day++) {
			String max = place.get("day" + day + "_max_C"), min = place.get("day" + day + "_min_C");
			csv.writeRecord(new String[] {LocalDate.now().plusDays(day).toString(), max, fahrenheit(max), min, fahrenheit(min),
				"", "", "", "", place.get("day" + day + "_code")});
		}
		csv.close();
		return text.toString();
	}

	private static String fahrenheit(String celsius) {
		return String.valueOf(Math.round(Integer.parseInt(celsius) * 9 / 5.0 + 32));
	}

	private static String decode(String value) {
		return URLDecoder.decode(value, StandardCharsets.UTF_8);
	}
}
