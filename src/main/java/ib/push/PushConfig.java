/*
 * Holds private static SDK defaults: a release build type, the package name, debug off, empty
 * extra info, port 19999 and version 1.0.0.
 */
package ib.push;

/**
 * <b>PushConfig</b><br>
 *
 */
public final class PushConfig {

	/* Common Information */
	private static String buildType = "release";
	private static String packageName = "ib.push";
	private static boolean debugEnabled = false;
	private static String extraInfo = "";
	
	/* SDK Property ---------------------------------------------- */
	private static int port = 19999;
	
	private static String sdkVersion = "1.0.0";
	/* SDK Property ---------------------------------------------- */
}
