/*
 * Stand-in for Google Play Services (com.google.android.gms.common.GooglePlayServicesUtil), which no
 * registry serves: the stand-in services are always there.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}
}
