package com.dratarel.cityguide.utils;

import android.graphics.Bitmap;

import com.dratarel.cityguide.models.Poi;

import java.util.List;

/** The POIs an OSM map shows, the colour of its path, the marker bitmap (null for the default) and the path's options. */
public class PoiOptions {

	protected List<Poi> pois;
	protected int lineColor;
	protected Bitmap marker;
	protected PathOptions pathOptions;

	/**
	 * The list is stored as passed, not copied, so changing it later changes what getPois returns.
	 * A null marker means the default one.
	 */
	public PoiOptions(List<Poi> pois, int lineColor, Bitmap marker, PathOptions pathOptions) {
		this.pois = pois;
		this.lineColor = lineColor;
		this.marker = marker;
		this.pathOptions = pathOptions;
	}

	public List<Poi> getPois() {
		return pois;
	}

	public int getLineColor() {
		return lineColor;
	}

	public Bitmap getMarker() {
		return marker;
	}

	public PathOptions getPathOptions() {
		return pathOptions;
	}
}
