/*
 * Stand-in for Google Maps API v2 (com.google.android.gms.maps.SupportMapFragment), which no
 * registry serves: a support fragment whose view is the GoogleMap's view.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		map = new GoogleMap(getActivity());
		return map.view;
	}

	/** The map, once the fragment's view exists; null before. */
	public GoogleMap getMap() {
		return map;
	}
}
