/*
 * Draws a fixed position on a Google Maps MapView as a white circle with a smaller blue circle on
 * top of it, which shows as a white ring.
 */
package com.dratarel.cityguide.overlays;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

/**
 * Marks the user's position on the map: a blue dot ringed in white.
 */
public class CurrentLocationOverlay extends Overlay {

	private final GeoPoint location;

	public CurrentLocationOverlay(GeoPoint location) {
		this.location = location;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Radii are in dp scaled by density: at density 2.0 the circles are 18 and 14 px, which
		// leaves a 4 px white ring.
		float density = mapView.getResources().getDisplayMetrics().density;
		// With null as the output point, toPixels returns a new Point.
		Point point = mapView.getProjection().toPixels(location, null);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(point.x, point.y, 9 * density, paint);
		paint.setColor(Color.rgb(0x1E, 0x6F, 0xD9));
		canvas.drawCircle(point.x, point.y, 7 * density, paint);
	}
}
