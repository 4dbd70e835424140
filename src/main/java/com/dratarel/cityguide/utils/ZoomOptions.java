package com.dratarel.cityguide.utils;

import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;

/**
 * An OSM map's zoom limits and scrollable bounds, and where it opens: at a point and zoom, or
 * (when markerBounds is set) fitted to the markers.
 */
public class ZoomOptions {

	protected int zoomMin;
	protected int zoomMax;
	protected int zoomStart;
	protected GeoPoint zoomPoint;
	protected BoundingBoxE6 markerBounds;
	protected BoundingBoxE6 bounds;

	/**
	 * Opens at zoomPoint and zoomStart; markerBounds stays null, which marks this mode.
	 */
	public ZoomOptions(int zoomMin, int zoomMax, int zoomStart, GeoPoint zoomPoint, BoundingBoxE6 bounds) {
		this.zoomMin = zoomMin;
		this.zoomMax = zoomMax;
		this.zoomStart = zoomStart;
		this.zoomPoint = zoomPoint;
		this.bounds = bounds;
	}

	/**
	 * Fits the view to markerBounds. zoomStart stays 0 and zoomPoint stays null, so neither
	 * applies in this mode.
	 */
	public ZoomOptions(int zoomMin, int zoomMax, BoundingBoxE6 markerBounds, BoundingBoxE6 bounds) {
		this.zoomMin = zoomMin;
		this.zoomMax = zoomMax;
		this.markerBounds = markerBounds;
		this.bounds = bounds;
	}

	public int getZoomMin() {
		return zoomMin;
	}

	public int getZoomMax() {
		return zoomMax;
	}

	public int getZoomStart() {
		return zoomStart;
	}

	public GeoPoint getZoomPoint() {
		return zoomPoint;
	}

	public BoundingBoxE6 getMarkerBounds() {
		return markerBounds;
	}

	public BoundingBoxE6 getBounds() {
		return bounds;
	}
}
