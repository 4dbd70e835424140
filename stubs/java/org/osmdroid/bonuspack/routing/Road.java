/* Stand-in for osmbonuspack's Road: a road a RoadManager found, as the points it runs through (none when none was found). */
package org.osmdroid.bonuspack.routing;

import java.util.ArrayList;

import org.osmdroid.util.GeoPoint;

public class Road {

	public ArrayList<GeoPoint> route;

	public Road(ArrayList<GeoPoint> route) {
		this.route = route;
	}
}
