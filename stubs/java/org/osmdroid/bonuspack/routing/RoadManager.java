/* Stand-in for osmbonuspack's RoadManager: finds a road through waypoints, and turns a road into a line. */
package org.osmdroid.bonuspack.routing;

import android.content.Context;

import java.util.ArrayList;

import org.osmdroid.bonuspack.overlays.Polyline;
import org.osmdroid.util.GeoPoint;

public abstract class RoadManager {

	public abstract Road getRoad(ArrayList<GeoPoint> waypoints);

	public static Polyline buildRoadOverlay(Road road, Context context) {
		return new Polyline(road.route);
	}
}
