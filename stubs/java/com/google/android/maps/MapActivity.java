/*
 * Stand-in for Google Maps API v1 (com.google.android.maps.MapActivity), which no registry serves:
 * the base of screens that show a MapView. It is a support FragmentActivity so that such screens
 * can hold the app's support fragments (header, advertise banner).
 */
package com.google.android.maps;

import android.support.v4.app.FragmentActivity;

public class MapActivity extends FragmentActivity {
}
