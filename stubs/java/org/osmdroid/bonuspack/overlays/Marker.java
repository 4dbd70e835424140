/*
 * Stand-in for osmbonuspack's Marker: a map overlay that draws an icon (osmdroid's default marker
 * when given none) at a position, the anchor being a point of the icon as fractions of its width
 * and height, and opens its info window above the icon when the icon is tapped.
 */
package org.osmdroid.bonuspack.overlays;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import org.osmdroid.ResourceProxy;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

public class Marker extends Overlay {

	public static final float ANCHOR_CENTER = 0.5f;
	public static final float ANCHOR_BOTTOM = 1.0f;

	protected GeoPoint mPosition;
	protected float mAnchorU = ANCHOR_CENTER;
	protected float mAnchorV = ANCHOR_CENTER;
	protected Drawable mIcon;
	protected InfoWindow mInfoWindow;

	public Marker(MapView mapView) {
		super(mapView.getContext());
		setIcon(null);
	}

	public void setPosition(GeoPoint position) {
		mPosition = position;
	}

	public void setAnchor(float anchorU, float anchorV) {
		mAnchorU = anchorU;
		mAnchorV = anchorV;
	}

	public void setIcon(Drawable icon) {
		mIcon = icon != null ? icon : mResourceProxy.getDrawable(ResourceProxy.bitmap.marker_default);
	}

	public void setInfoWindow(InfoWindow infoWindow) {
		mInfoWindow = infoWindow;
	}

	/** Where the icon lies on the map view; empty for an icon without a size. */
	protected Rect iconBounds(MapView mapView) {
		Point point = mapView.getProjection().toPixels(mPosition, null);
		int width = Math.max(mIcon.getIntrinsicWidth(), 0);
		int height = Math.max(mIcon.getIntrinsicHeight(), 0);
		int left = point.x - Math.round(width * mAnchorU);
		int top = point.y - Math.round(height * mAnchorV);
		return new Rect(left, top, left + width, top + height);
	}

	@Override
	protected void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (!shadow) {
			mIcon.setBounds(iconBounds(mapView));
			mIcon.draw(canvas);
		}
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent event, MapView mapView) {
		Rect bounds = iconBounds(mapView);
		boolean hit = bounds.contains((int) event.getX(), (int) event.getY());
		if (hit && mInfoWindow != null) {
			mInfoWindow.open(this, mPosition, Math.round(bounds.width() * (0.5f - mAnchorU)), -Math.round(bounds.height() * mAnchorV));
		}
		return hit;
	}
}
