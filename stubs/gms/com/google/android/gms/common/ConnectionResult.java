/*
 * Stand-in for Google Play services' ConnectionResult (not served by any registry reachable here).
 * Only the members the library calls; ships with the tests and the example, not with the library.
 */
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;
}
