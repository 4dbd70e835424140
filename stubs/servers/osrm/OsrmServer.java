/*
 * Stand-in for the OSRM routing service's route API, which the osmbonuspack stand-in
 * (OSRMRoadManager) asks at the public server's host name; the tests' hosts file points that name
 * at this machine. A request for /route/v1/driving/LON,LAT;LON,LAT;... gets one route through the
 * points as along a grid of streets: from each point along its parallel to the next point's
 * meridian, then along that meridian to the point (GeoJSON: longitude, latitude). It keeps the
 * waypoints of each request.
 */
package osrm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OsrmServer {

	private static final String PATH = "/route/v1/driving/";

	/** The waypoints of each request, as asked (LON,LAT;LON,LAT...). */
	public final List<String> requests = new CopyOnWriteArrayList<String>();
	private HttpServer server;

	/** Starts on loopback port 80, the service's; another run may hold the port a while, so it waits for it. */
	public OsrmServer() throws Exception {
		for (int attempt = 0; server == null; attempt++) {
			try {
				server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
			} catch (BindException e) {
				if (attempt == 120) {
					throw e;
				}
				Thread.sleep(500);
			}
		}
		server.createContext(PATH, this::answer);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		// The query is ignored: the answer is GeoJSON with no distance, duration or waypoints,
		// unlike OSRM, which encodes geometry as a polyline unless geometries=geojson is asked.
		String waypoints = exchange.getRequestURI().getPath().substring(PATH.length());
		requests.add(waypoints);
		byte[] body;
		try {
			JSONArray line = new JSONArray();
			String[] last = null;
			for (String waypoint : waypoints.split(";")) {
				String[] point = waypoint.split(",");
				if (last != null) {
					line.put(new JSONArray().put(Double.parseDouble(point[0])).put(Double.parseDouble(last[1])));
				}
				line.put(new JSONArray().put(Double.parseDouble(point[0])).put(Double.parseDouble(point[1])));
				last = point;
			}
			JSONObject geometry = new JSONObject().put("type", "LineString").put("coordinates", line);
			body = new JSONObject().put("code", "Ok").put("routes", new JSONArray().put(new JSONObject().put("geometry", geometry)))
					.toString().getBytes(StandardCharsets.UTF_8);
		} catch (JSONException e) {
			throw new IOException(e);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
