/*
 * Stand-in for Google Maps API v1 (com.google.android.maps.MapView), which no registry serves: a
 * plain view with no tiles that keeps its overlays, its centre and its span, draws the overlays it
 * holds, and hands a tap to them, topmost first.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	GeoPoint center = new GeoPoint(0, 0);
	int latitudeSpanE6 = 180000000;
	int longitudeSpanE6 = 360000000;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getLatitudeSpan() {
		return latitudeSpanE6;
	}

	public int getLongitudeSpan() {
		return longitudeSpanE6;
	}

	/** Maps the span onto the view's size, the centre onto its middle. */
	public Projection getProjection() {
		// Linear in degrees, not the real map's Mercator projection.
		return new Projection() {
			public Point toPixels(GeoPoint in, Point out) {
				if (out == null) {
					out = new Point();
				}
				out.x = (int) (getWidth() / 2 + (long) (in.getLongitudeE6() - center.getLongitudeE6()) * getWidth() / longitudeSpanE6);
				out.y = (int) (getHeight() / 2 - (long) (in.getLatitudeE6() - center.getLatitudeE6()) * getHeight() / latitudeSpanE6);
				return out;
			}

			public GeoPoint fromPixels(int x, int y) {
				int latitude = center.getLatitudeE6() - (int) ((long) (y - getHeight() / 2) * latitudeSpanE6 / Math.max(getHeight(), 1));
				int longitude = center.getLongitudeE6() + (int) ((long) (x - getWidth() / 2) * longitudeSpanE6 / Math.max(getWidth(), 1));
				return new GeoPoint(latitude, longitude);
			}
		};
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xE8, 0xF0, 0xE0));
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every ACTION_UP is a tap and nothing pans; the real view tells drags from taps.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GeoPoint point = getProjection().fromPixels((int) event.getX(), (int) event.getY());
			for (int i = overlays.size() - 1; i >= 0; i--) {
				if (overlays.get(i).onTap(point, this)) {
					break;
				}
			}
		}
		return true;
	}
}
