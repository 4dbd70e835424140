/*
 * Stand-in for the two weather services the providers ask (OpenWeatherMap's API 2.5 under
 * /data/2.5/ and pogodynka.net under /weather/), which can't be reached here. It listens on
 * loopback and answers from the weather data it is given (sample_weather.json beside it): per
 * service and city, the current weather and the coming days in the shapes the providers read.
 * A city it has no data for gets a 404. The hosts file beside it points the services' host
 * names at this machine.
 */
package weather;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherServer {

	/** The forecast's step, three hours in seconds. */
	private static final long SLOT = 3 * 3600;

	/** Starts the stand-in on loopback; the port may be taken for a while by another run, so it waits for it. */
	public static HttpServer start(int port, File data) throws Exception {
		JSONObject weather = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
		HttpServer server = null;
		for (int attempt = 0; server == null; attempt++) {
			try {
				server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			} catch (BindException e) {
				if (attempt == 120) {
					throw e;
				}
				Thread.sleep(500);
			}
		}
		JSONObject openWeatherMap = weather.getJSONObject("openweathermap");
		JSONObject pogodynka = weather.getJSONObject("pogodynka");
		serve(server, "/data/2.5/", (query, endpoint) -> {
			// Only q is read, so appid and units are ignored, unlike OpenWeatherMap, which answers
			// 401 without a key and gives kelvin unless units is asked.
			JSONObject city = openWeatherMap.optJSONObject(String.valueOf(query.get("q")));
			if (city != null && endpoint.equals("weather")) {
				return new JSONObject(city.getJSONObject("current").toString()).put("name", query.get("q"))
						.put("dt", System.currentTimeMillis() / 1000).put("cod", 200);
			}
			if (city == null || !endpoint.equals("forecast")) {
				return null;
			}
			// like the service, an entry every three hours (UTC) from the first slot after now; each
			// day of the data fills the eight slots of its 24 hours
			JSONArray days = city.getJSONArray("days");
			JSONArray list = new JSONArray();
			long first = (System.currentTimeMillis() / 1000 / SLOT + 1) * SLOT;
			// One day of data gives eight entries and cnt is ignored, whereas OpenWeatherMap's
			// forecast holds 40 three-hour entries unless cnt limits it.
			for (int i = 0; i < days.length() * 8; i++) {
				long dt = first + i * SLOT;
				list.put(new JSONObject(days.getJSONObject(i / 8).toString()).put("dt", dt).put("dt_txt",
						DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(LocalDateTime.ofEpochSecond(dt, 0, ZoneOffset.UTC))));
			}
			return new JSONObject().put("cod", "200").put("cnt", list.length()).put("list", list)
					.put("city", new JSONObject().put("name", query.get("q")));
		});
		serve(server, "/weather/", (query, endpoint) -> {
			JSONObject city = pogodynka.optJSONObject(String.valueOf(query.get("city")));
			JSONObject response = null;
			if (city != null && endpoint.equals("current")) {
				response = city.getJSONObject("current");
			} else if (city != null && endpoint.equals("date") && query.get("date") != null) {
				// the day asked for, counted from today
				long day = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(query.get("date")));
				response = day < 0 ? null : city.getJSONArray("days").optJSONObject((int) day);
			}
			return response == null ? null : new JSONObject().put("response", response);
		});
		server.start();
		return server;
	}

	/** Runs the stand-in by hand: port (80) and data file (sample_weather.json) may be given. */
	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 80,
				new File(args.length > 1 ? args[1] : "stubs/servers/weather/sample_weather.json"));
	}

	/** Computes a service's answer to a query at an endpoint, null when it has none. */
	private interface Service {
		JSONObject answer(Map<String, String> query, String endpoint) throws Exception;
	}

	private static void serve(HttpServer server, String path, Service service) {
		server.createContext(path, exchange -> {
			JSONObject answer;
			try {
				answer = service.answer(query(exchange), exchange.getRequestURI().getPath().substring(path.length()));
			} catch (Exception e) {
				throw new IOException(e);
			}
			byte[] body = (answer == null ? "{\"cod\":\"404\",\"message\":\"city not found\"}" : answer.toString())
					.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
	}

	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] parts = pair.split("=", 2);
			query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
					parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
		}
		return query;
	}
}
