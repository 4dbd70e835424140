/*
 * Stand-in for osmbonuspack's InfoWindow: a view inflated from a layout, which opens on a MapView as
 * its child placed at a geo point and closes again. The map's children tagged with an InfoWindow
 * are the windows open on it.
 */
package org.osmdroid.bonuspack.overlays;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

public abstract class InfoWindow {

	protected View mView;
	protected MapView mMapView;

	public InfoWindow(int layoutResId, MapView mapView) {
		mMapView = mapView;
		mView = LayoutInflater.from(mapView.getContext()).inflate(layoutResId, null);
		mView.setTag(this);
	}

	public abstract void onOpen(Object item);

	public abstract void onClose();

	/** Shows the window above position, moved by the offsets (pixels), after onOpen has filled it. */
	public void open(Object item, GeoPoint position, int offsetX, int offsetY) {
		close();
		onOpen(item);
		mMapView.addView(mView, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				position, MapView.LayoutParams.BOTTOM_CENTER, offsetX, offsetY));
	}

	public void close() {
		if (mView.getParent() == mMapView) {
			mMapView.removeView(mView);
			onClose();
		}
	}

	public static ArrayList<InfoWindow> getOpenedInfoWindowsOn(MapView mapView) {
		ArrayList<InfoWindow> opened = new ArrayList<InfoWindow>();
		for (int i = 0; i < mapView.getChildCount(); i++) {
			if (mapView.getChildAt(i).getTag() instanceof InfoWindow) {
				opened.add((InfoWindow) mapView.getChildAt(i).getTag());
			}
		}
		return opened;
	}

	public static void closeAllInfoWindowsOn(MapView mapView) {
		for (InfoWindow window : getOpenedInfoWindowsOn(mapView)) {
			window.close();
		}
	}
}
