/*
 * Stand-in for Google Play Services (com.google.android.gms.common.ConnectionResult), which no
 * registry serves: the result codes of the availability check.
 */
package com.google.android.gms.common;

public class ConnectionResult {

	public static final int SUCCESS = 0;
}
