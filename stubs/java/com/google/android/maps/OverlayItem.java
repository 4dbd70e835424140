/*
 * Stand-in for Google Maps API v1 (com.google.android.maps.OverlayItem), which no registry serves:
 * a point with a title and a snippet.
 */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {

	protected final GeoPoint mPoint;
	protected final String mTitle;
	protected final String mSnippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.mPoint = point;
		this.mTitle = title;
		this.mSnippet = snippet;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}

	public String getTitle() {
		return mTitle;
	}

	/** No marker of its own: null lets the overlay draw its default one. */
	public Drawable getMarker(int stateBitset) {
		return null;
	}
}
