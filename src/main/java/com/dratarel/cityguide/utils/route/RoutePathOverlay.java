/*
 * Draws a list of map points as a stroked line on a Google Maps MapView, with optional filled dots
 * on the first and last points. The points are projected to screen pixels on each draw, so the
 * line follows panning and zooming.
 */
package com.dratarel.cityguide.utils.route;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import java.util.List;

/**
 * Draws a route as a line through its points; with drawStartEnd it also marks the first point
 * (green) and the last (red). A route the service could not give (no points) draws nothing.
 */
public class RoutePathOverlay extends Overlay {

	private final List<GeoPoint> points;
	private final int pathColor;
	private final boolean drawStartEnd;

	public RoutePathOverlay(List<GeoPoint> points, int pathColor, boolean drawStartEnd) {
		this.points = points;
		this.pathColor = pathColor;
		this.drawStartEnd = drawStartEnd;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Returning here for a null or empty list also keeps points.get(0) below from failing.
		if (points == null || points.isEmpty()) {
			return;
		}
		float density = mapView.getResources().getDisplayMetrics().density;
		Projection projection = mapView.getProjection();
		Path path = new Path();
		// One Point is reused for every projection; toPixels writes into it.
		Point point = new Point();
		for (int i = 0; i < points.size(); i++) {
			projection.toPixels(points.get(i), point);
			// The first point starts the path and each later point adds a segment. A single point
			// gives no visible line, only the dots if drawStartEnd is set.
			if (i == 0) {
				path.moveTo(point.x, point.y);
			} else {
				path.lineTo(point.x, point.y);
			}
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(pathColor);
		paint.setStyle(Paint.Style.STROKE);
		// The stroke is 4 dp wide, for example 6 px at density 1.5.
		paint.setStrokeWidth(4 * density);
		canvas.drawPath(path, paint);

		if (drawStartEnd) {
			// The same paint is switched to FILL so the 6 dp start and end dots are solid.
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.GREEN);
			projection.toPixels(points.get(0), point);
			canvas.drawCircle(point.x, point.y, 6 * density, paint);
			paint.setColor(Color.RED);
			projection.toPixels(points.get(points.size() - 1), point);
			canvas.drawCircle(point.x, point.y, 6 * density, paint);
		}
	}
}
