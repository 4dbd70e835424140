/* Stand-in for osmbonuspack's Polyline: a line through geo points. */
package org.osmdroid.bonuspack.overlays;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.util.GeoPoint;

public class Polyline {

	protected List<GeoPoint> mPoints;

	public Polyline(List<GeoPoint> points) {
		mPoints = new ArrayList<GeoPoint>(points);
	}

	public List<GeoPoint> getPoints() {
		return mPoints;
	}
}
