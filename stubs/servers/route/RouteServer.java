/*
 * Stand-in for the route service that RoadProvider asks (Directions-style JSON), which is not
 * reachable here. It answers a request for origin=LAT,LON&destination=LAT,LON&mode=MODE with one
 * route whose overview polyline (the encoded polyline format) runs straight from the origin to the
 * destination.
 */
package route;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class RouteServer {

	private final HttpServer server;
	private volatile String lastMode;

	/** Starts on the port of serviceUrl (the app's route_service_url setting), on this machine. */
	public RouteServer(String serviceUrl) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), URI.create(serviceUrl).getPort()), 0);
		server.createContext(URI.create(serviceUrl).getPath(), this::answer);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The travel mode the last request asked for. */
	public String getLastMode() {
		return lastMode;
	}

	private void answer(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
			String[] keyValue = pair.split("=", 2);
			query.put(keyValue[0], URLDecoder.decode(keyValue[1], "UTF-8"));
		}
		lastMode = query.get("mode");
		String[] from = query.get("origin").split(",");
		String[] to = query.get("destination").split(",");
		StringBuilder points = new StringBuilder();
		long[] last = {0, 0};
		for (String[] point : new String[][] {from, to}) {
			for (int i = 0; i < 2; i++) {
				long value = Math.round(Double.parseDouble(point[i]) * 1e5);
				encode(value - last[i], points);
				last[i] = value;
			}
		}
		String json = "{\"status\":\"OK\",\"routes\":[{\"overview_polyline\":{\"points\":\""
				+ points.toString().replace("\\", "\\\\") + "\"}}]}";
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** A signed value in the polyline format: shifted left, inverted when negative, in 5-bit chunks plus 63. */
	private static void encode(long value, StringBuilder out) {
		long rest = value < 0 ? ~(value << 1) : value << 1;
		while (rest >= 0x20) {
			out.append((char) ((0x20 | (rest & 0x1f)) + 63));
			rest >>= 5;
		}
		out.append((char) (rest + 63));
	}
}
