/*
 * Stand-in for osmbonuspack's OSRMRoadManager: asks the OSRM routing service's route API for the
 * road through the waypoints, with its geometry as GeoJSON. The service is the public OSRM server,
 * named by host; the tests map that name to this machine (-Djdk.net.hosts.file), where
 * stubs/servers/osrm answers. A road the service can't give is a road without points.
 */
package org.osmdroid.bonuspack.routing;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.osmdroid.util.GeoPoint;

public class OSRMRoadManager extends RoadManager {

	protected static final String SERVICE = "http://router.project-osrm.org/route/v1/driving/";

	@Override
	public Road getRoad(ArrayList<GeoPoint> waypoints) {
		StringBuilder url = new StringBuilder(SERVICE);
		for (int i = 0; i < waypoints.size(); i++) {
			url.append(i == 0 ? "" : ";").append(waypoints.get(i).getLongitude()).append(',').append(waypoints.get(i).getLatitude());
		}
		url.append("?overview=full&geometries=geojson");
		ArrayList<GeoPoint> route = new ArrayList<GeoPoint>();
		try (InputStream in = new URL(url.toString()).openStream()) {
			JSONArray coordinates = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("routes")
					.getJSONObject(0).getJSONObject("geometry").getJSONArray("coordinates");
			for (int i = 0; i < coordinates.length(); i++) {
				route.add(new GeoPoint(coordinates.getJSONArray(i).getDouble(1), coordinates.getJSONArray(i).getDouble(0)));
			}
		} catch (Exception e) {
			route.clear();
		}
		return new Road(route);
	}
}
