package com.dratarel.cityguide.utils;

/**
 * Whether the OSM map draws a path through its POIs, of which type, and whether the markers on it
 * carry their numbers.
 */
public class PathOptions {

	protected boolean drawRoute;
	protected PathType pathType;
	protected boolean drawSpecialMarkers;

	/**
	 * There are no setters; after construction only subclasses or classes in this package can
	 * change the fields.
	 */
	public PathOptions(boolean drawRoute, PathType pathType, boolean drawSpecialMarkers) {
		this.drawRoute = drawRoute;
		this.pathType = pathType;
		this.drawSpecialMarkers = drawSpecialMarkers;
	}

	public boolean isDrawRoute() {
		return drawRoute;
	}

	public PathType getPathType() {
		return pathType;
	}

	public boolean isDrawSpecialMarkers() {
		return drawSpecialMarkers;
	}
}
