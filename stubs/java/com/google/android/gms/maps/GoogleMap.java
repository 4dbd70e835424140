/*
 * Stand-in for Google Maps API v2 (com.google.android.gms.maps.GoogleMap), which no registry
 * serves: a plain view with no tiles. It keeps its markers, camera and map type, draws each marker
 * as a dot on the map type's colour (Web Mercator, a 256 px world at zoom 0), calls the map-loaded
 * callback once laid out and the marker-click listener on a tap at a marker.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_TERRAIN = 3;

	private static final int[] TYPE_COLOURS = { 0, 0xFFF2EFE9, 0xFF2F4F2F, 0xFFD9E8C4 };
	private static final float MAX_ZOOM = 21;
	private static final float MARKER_RADIUS = 12;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	final View view;
	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
	private int mapType = MAP_TYPE_NORMAL;
	private OnMarkerClickListener markerClickListener;
	private OnMapLoadedCallback mapLoadedCallback;

	GoogleMap(Context context) {
		view = new MapView(context);
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** The callback runs once, after the view's next layout. */
	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		mapLoadedCallback = callback;
		view.requestLayout();
	}

	/** The stand-in has no my-location layer. */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		view.invalidate();
		return marker;
	}

	public void setMapType(int type) {
		mapType = type;
		view.invalidate();
	}

	public int getMapType() {
		return mapType;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.position != null ? update.position : fit(update.bounds, update.padding);
		view.invalidate();
	}

	/** Centres the bounds and takes the largest zoom (up to MAX_ZOOM) that shows them whole. */
	private CameraPosition fit(LatLngBounds bounds, int padding) {
		double west = x(bounds.southwest.longitude), east = x(bounds.northeast.longitude);
		double north = y(bounds.northeast.latitude), south = y(bounds.southwest.latitude);
		// Before layout the width is 0 and this zoom is not finite; the real map throws
		// IllegalStateException instead.
		double zoom = Math.min(log2((view.getWidth() - 2 * padding) / (east - west)),
				log2((view.getHeight() - 2 * padding) / (south - north)));
		double centreY = Math.PI * (1 - (north + south) / 256);
		LatLng centre = new LatLng(Math.toDegrees(Math.atan(Math.sinh(centreY))),
				(bounds.southwest.longitude + bounds.northeast.longitude) / 2);
		return new CameraPosition(centre, (float) Math.min(zoom, MAX_ZOOM), camera.tilt, camera.bearing);
	}

	private static double log2(double value) {
		return Math.log(value) / Math.log(2);
	}

	private static double x(double longitude) {
		return (longitude + 180) / 360 * 256;
	}

	private static double y(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * 256;
	}

	/** Where the point is in the view: the camera's target at the view's centre. */
	private float[] toScreen(LatLng point) {
		double scale = Math.pow(2, camera.zoom);
		return new float[] {
				(float) ((x(point.longitude) - x(camera.target.longitude)) * scale + view.getWidth() / 2.0),
				(float) ((y(point.latitude) - y(camera.target.latitude)) * scale + view.getHeight() / 2.0) };
	}

	private class MapView extends View {

		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		MapView(Context context) {
			super(context);
			paint.setColor(Color.RED);
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			OnMapLoadedCallback callback = mapLoadedCallback;
			mapLoadedCallback = null;
			if (callback != null) {
				callback.onMapLoaded();
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawColor(TYPE_COLOURS[mapType]);
			for (Marker marker : markers) {
				float[] at = toScreen(marker.getPosition());
				canvas.drawCircle(at[0], at[1], MARKER_RADIUS, paint);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Only taps reach markers; the real map also pans and zooms on gestures.
			if (event.getAction() == MotionEvent.ACTION_UP && markerClickListener != null) {
				for (Marker marker : markers) {
					float[] at = toScreen(marker.getPosition());
					if (Math.hypot(event.getX() - at[0], event.getY() - at[1]) <= 2 * MARKER_RADIUS) {
						// Returning false leaves no info window or camera move, unlike the real
						// map's default.
						return markerClickListener.onMarkerClick(marker);
					}
				}
			}
			return true;
		}
	}
}
