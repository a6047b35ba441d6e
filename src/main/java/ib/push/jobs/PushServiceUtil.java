/*
 * Static helpers for a push client that chooses which installed package serves as the SPC, keeps
 * that choice in IpsPrefs, and starts, stops or re-registers push services when the choice
 * changes. reconcileSpc drives this: it calls getBestService, which takes the head of the list
 * that findMessageServices builds from broadcast receivers and their version meta-data. The
 * preference stores must be initialised before any of their getters are read. scheduleAlarm and
 * cancelAlarm share one static map from intent action to PendingIntent request code. The remaining
 * methods format durations, compare version strings, look up IPv4 addresses and dump network or
 * preference state for logging.
 */
package ib.push.jobs;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;

import ib.android.util.Log;
import ib.a.net.core.PushRegistrar;
import ib.mn.network.config.Config;
import ib.mn.network.prefs.PrefsBase;
import ib.mn.network.prefs.ips.ConnectionPrefs;
import ib.mn.network.prefs.ips.IpsPrefs;
import ib.mn.network.prefs.ips.IpsTokenStore;
import ib.mn.network.prefs.ips.ServerPrefs;
import ib.mn.network.utils.DeviceInfoUtils;
import ib.push.event.SessionClient;
import ib.push.helper.PushPackageInfo;
import ib.push.service.MnPushService;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class PushServiceUtil {	

	/**
	 * Formats a duration as days, hours, minutes and seconds (e.g. "1d 2h 3m 4s").
	 */
	public static String formatDuration(final long ms) {
		// Builds the text recursively, taking the largest whole unit and passing the remainder
		// down. For example, 90061000 ms gives "1d " plus the text for 3661000, which ends as "1d
		// 1h 1m 1s".
		String result = "";
		// The grouping pattern only adds thousands separators to large counts, so 1234 days prints
		// as "1,234d".
		DecimalFormat decimalFormat = new DecimalFormat("###,###,###,###");
		// The sign is dropped, so -5000 and 5000 both produce "5s".
		long resultMs = Math.abs(ms);

		// Each branch needs strictly more than one unit; a value of exactly one unit falls through
		// to the next smaller unit.
		if (resultMs > DateUtils.DAY_IN_MILLIS) {
			long days = resultMs / DateUtils.DAY_IN_MILLIS;
			long remainderCnt = (resultMs % DateUtils.DAY_IN_MILLIS);

			// The remainder is always below one day, so the recursive call emits only hours,
			// minutes and seconds.
			result = (days > 0 ? decimalFormat.format(days) + "d " : "") + formatDuration(remainderCnt);

		} else if (resultMs > DateUtils.HOUR_IN_MILLIS) {
			long hours = resultMs / DateUtils.HOUR_IN_MILLIS;
			long remainderCnt = (resultMs % DateUtils.HOUR_IN_MILLIS);

			result = (hours > 0 ? decimalFormat.format(hours) + "h " : "") + formatDuration(remainderCnt);

		} else if (resultMs > DateUtils.MINUTE_IN_MILLIS) {
			long minutes = resultMs / DateUtils.MINUTE_IN_MILLIS;
			long remainderCnt = (resultMs % DateUtils.MINUTE_IN_MILLIS);

			result = (minutes > 0 ? decimalFormat.format(minutes) + "m " : "") + formatDuration(remainderCnt);

		} else {
			// Sub-second milliseconds are truncated, so 999 ms yields 0 seconds.
			long seconds = resultMs / DateUtils.SECOND_IN_MILLIS;

			// Below one second the result is empty, which can leave a trailing space from the
			// caller's unit, as in 120000 ms giving "2m ".
			if (seconds > 0) {
				result = (seconds > 0 ? decimalFormat.format(seconds) + "s" : "");

			} else {
				result = "";
			}
		}

		// Returns "" for any input whose absolute value is under 1000.
		return result;
	}

	/**
	 * String convert millisecond
	 *
	 * @param ms
	 * @return String yyyy-MM-dd HH:mm:ss.SSS
	 */
	private static String formatTimestamp(final long ms) {
		// Zero and negative timestamps produce an empty string instead of a 1970-based date.
		if (ms < 1) {
			return "";
		}

		// Uses the device's default locale and time zone, so the same instant formats differently
		// across devices.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

		// Convert ms on single line
		return sdf.format(new Date(ms));
	}

	/**
	 * Check if this app has a certain permission.
	 */
	public static boolean hasPermission(final Context context, final String permission) {
		// checkCallingOrSelfPermission also grants when this app itself holds the permission, not
		// only when an IPC caller does.
		if (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}

		return false;
	}

	/**
	 * Returns compare result of version number
	 * @param downloadVersion
	 * @param currentVersion
	 * @return difference of the first differing part : positive if downloadVersion is newer, 0 if equal
	 */
	public static int compareVersions(final String downloadVersion, final String currentVersion ) {
		// Stays -1 only when both version strings split into empty arrays of equal length.
		int compResult = -1;
		int nDownloadRc = 0;
		int nCurrentRc = 0;

		// A null or empty version is treated as "0.0.0", so "1.0.0" against null compares as
		// newer.
		String strDownloadVersion = !TextUtils.isEmpty(downloadVersion) ? downloadVersion : "0.0.0";
		String strCurrentVersion = !TextUtils.isEmpty(currentVersion) ? currentVersion : "0.0.0";

		// An "rc" suffix is split off only when it is not at position 0. "1.2.0rc3" yields base
		// "1.2.0" and rc number 3; a non-numeric suffix makes Integer.valueOf throw
		// NumberFormatException.
		if (strDownloadVersion.indexOf("rc") > 0) {
			nDownloadRc = Integer.valueOf(strDownloadVersion.substring(strDownloadVersion.indexOf("rc") + 2));
			strDownloadVersion = strDownloadVersion.substring(0, strDownloadVersion.indexOf("rc"));
		}

		if (strCurrentVersion.indexOf("rc") > 0) {
			nCurrentRc = Integer.valueOf(strCurrentVersion.substring(strCurrentVersion.indexOf("rc") + 2));
			strCurrentVersion = strCurrentVersion.substring(0, strCurrentVersion.indexOf("rc"));
		}

		// The regex "[.]" matches a literal dot, and each part must parse as an integer.
		String[] downloadVersionArr = strDownloadVersion.split("[.]");
		String[] currentVersionArr = strCurrentVersion.split("[.]");

		// Compares parts left to right and returns the difference of the first unequal part. If
		// one string runs out of parts first, the result is the difference in part counts, so
		// "1.2" against "1.2.5" gives 2 - 3 = -1.
		if (downloadVersionArr.length > 0 && currentVersionArr.length > 0) {

			// 1.0.0 vs 0.0.9
			if ((compResult = Integer.valueOf(downloadVersionArr[0]) - Integer.valueOf(currentVersionArr[0])) == 0) {

				// 1.1.0 vs 1.0.9
				if (downloadVersionArr.length > 1 && currentVersionArr.length > 1) {

					if ((compResult = Integer.valueOf(downloadVersionArr[1]) - Integer.valueOf(currentVersionArr[1])) == 0) {

						// 1.0.1 vs 1.0.0
						if (downloadVersionArr.length > 2 && currentVersionArr.length > 2) {
							if ((compResult = Integer.valueOf(downloadVersionArr[2]) - Integer.valueOf(currentVersionArr[2])) == 0) {
								// Only reached when all three numeric parts match. "1.2.0rc3"
								// against "1.2.0rc1" returns 3 - 1 = 2, and a missing rc counts as
								// 0.
								compResult = nDownloadRc - nCurrentRc;
							}
						} else {
							// Equal major and minor but a missing patch part: "1.2" against
							// "1.2.0" returns 2 - 3 = -1.
							compResult = downloadVersionArr.length - currentVersionArr.length;
						}
					}
				} else {
					compResult = downloadVersionArr.length - currentVersionArr.length;
				}
			}

		} else {
			// At least one side split into no parts. Unequal lengths give their difference, and
			// equal lengths give -1.
			if (downloadVersionArr.length != currentVersionArr.length) {
				compResult = downloadVersionArr.length - currentVersionArr.length;
			} else {
				compResult = -1;
			}
		}

		return compResult;
	}

	/**
	 * Returns the first entry of the sorted push service provider list.
	 * @param context
	 * @return the best provider or null if there is none
	 */
	public static PushPackageInfo getBestService(Context context) {
		// In SPC mode this can throw RuntimeException when this app's own receiver or version
		// meta-data is missing, and the exception propagates to the caller.
		ArrayList<PushPackageInfo> arrServiceList = findMessageServices(context);

		// Index 0 is the preferred provider because findMessageServices sorts the list by
		// PushPackageInfo's natural ordering.
		if (arrServiceList != null && arrServiceList.size() > 0) {

			return arrServiceList.get(0);
		}

		return null;
	}

	/**
	 * Search push service providers which has
	 * "ib.push.receiver.MESSAGE" with intent filter
	 * and returns them sorted.
	 *
	 * param context : Application context.
	 */
	public static ArrayList<PushPackageInfo> findMessageServices(Context context)
			throws RuntimeException {

		// Holds one entry per usable package; returned empty rather than null when nothing is
		// found.
		ArrayList<PushPackageInfo> arrServiceList = new ArrayList<PushPackageInfo>();
		// Set when the scan finds this app's own package among the receivers.
		boolean isContainSample = false;
		// Set only when this app's own entry declares a version starting with "1.0.0".
		boolean hasVersion = false;

		String strActionIntentFilter = "ib.push.receiver.MESSAGE";
		String strVersion = "";

		Intent intent = new Intent(strActionIntentFilter);
		PackageManager pm = context.getPackageManager();

		// In SPC mode every installed package with a matching receiver competes; otherwise only
		// this app's package is listed.
		if (IpsPrefs.isUseSpcMode()) {

			//Query receiver list that has intent filter "ib.push.receiver.MESSAGE"
			List<ResolveInfo> services = pm.queryBroadcastReceivers(intent, PackageManager.GET_RESOLVED_FILTER);

			// Each package is handled inside its own try, so a lookup failure on one package is
			// logged in debug mode and the scan continues.
			for (ResolveInfo info : services) {
				try {
					if (info.activityInfo == null ||
							info.activityInfo.packageName == null) {
						continue;
					}

					// GET_META_DATA is required, or ai.metaData would carry no version key.
					ApplicationInfo ai = pm.getApplicationInfo(info.activityInfo.packageName, PackageManager.GET_META_DATA);

					// Disabled applications are skipped and never become candidates.
					if (!ai.enabled) {
						if (Config.debugMode) Log.w("[" + info.resolvePackageName + "] is not available...");
						continue;
					}

					Bundle data = ai.metaData;
					// A package without the version meta-data is listed as "0.0.0", which sorts it
					// according to PushPackageInfo's ordering.
					if (data != null && data.containsKey("ib.push.service.ips.version")) {
						strVersion = data.getString("ib.push.service.ips.version");
					} else {
						strVersion = "0.0.0";
					}

					//Add package name and version that has intent filter
					arrServiceList.add(new PushPackageInfo(info.activityInfo.packageName, strVersion, info.priority));

					// The validity flags are checked only for this app's own package, against the
					// version just read for it.
					if (context.getPackageName().equals(info.activityInfo.packageName)) {
						isContainSample = true;

						//Own package must declare version 1.0.0
						if (!TextUtils.isEmpty(strVersion) && strVersion.startsWith("1.0.0")) {
							hasVersion = true;
						}
					}
				} catch (PackageManager.NameNotFoundException nnfe) {
					if (Config.debugMode) nnfe.printStackTrace();

				} catch (NullPointerException npe) {
					if (Config.debugMode) npe.printStackTrace();

				} catch (Exception e) {
					if (Config.debugMode) e.printStackTrace();
				}
			}

			// Print all servers that have "ib.push.receiver.MESSAGE"
			if (!(isContainSample && hasVersion) || Config.debugMode) {
				// The list is logged when validation is about to fail or when debug mode is on.
				int index = 0;
				for (PushPackageInfo packageInfo : arrServiceList) {
					Log.w("[" + index++ + "] - " + packageInfo.toString());
				}
			}

			// Both checks run before sorting; any failure aborts the whole lookup with
			// RuntimeException.
			if (!isContainSample) {
				throw new RuntimeException("No receiver found that has '" + strActionIntentFilter + "' in your AndroidManifest.xml");

			} else if (!hasVersion) {
				throw new RuntimeException("Version meta-data is INVALID. The version MUST BE 1.0.0 but " + strVersion);
			}
			// Sorting uses PushPackageInfo's compareTo, so that ordering decides which provider
			// getBestService returns.
			Collections.sort(arrServiceList);

		} else {
			//Get Application Information
			try {
				// Outside SPC mode only this app's own meta-data is read; a missing package leaves
				// the list empty.
				ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

				Bundle data = ai.metaData;
				if (data != null && data.containsKey("ib.push.service.ips.version")) {
					strVersion = data.getString("ib.push.service.ips.version");
				} else {
					strVersion = "0.0.0";
				}

				// The fixed priority 0xFF is passed for the own entry, since there is no resolved
				// filter priority to read here.
				PushPackageInfo ownInfo = new PushPackageInfo(context.getPackageName(), strVersion, 0xFF);
				arrServiceList.add(ownInfo);
				arrServiceList.add(ownInfo);

			} catch (PackageManager.NameNotFoundException nnfe) {
				if (Config.debugMode) nnfe.printStackTrace();
			}
		}

		// An empty list here makes getBestService return null.
		return arrServiceList;
	}

	/**
	 * Find the name of service which has specific action.
	 *
	 * param context : Application context
	 * param action : The action name that search service implements
	 * return String : A service full name
	 * throws RuntimeException
	 */
	public static String findServiceName(Context context, String action)
			throws RuntimeException {

		// Remains null when no service matches, which triggers the exception below.
		String name = null;
		Intent intent = new Intent(action);
		// Restricting the intent to this package keeps services of other apps out of the results.
		intent.setPackage(context.getPackageName());
		PackageManager pm = context.getPackageManager();
		// GET_RESOLVED_FILTER asks the package manager to include the matched filter in each
		// ResolveInfo.
		List<ResolveInfo> services = pm.queryIntentServices(intent, PackageManager.GET_RESOLVED_FILTER);

		//Search the service that has assigned action.
		for (ResolveInfo info : services) {
			// The first entry with a non-null serviceInfo wins, even when several services declare
			// the action.
			try {
				if (info.serviceInfo == null || info.serviceInfo.packageName == null) {
					continue;
				}

				// Returns the class name as declared in the manifest, which startPushService and
				// startServiceByAction pass to Class.forName.
				name = info.serviceInfo.name;
				break;
			} catch (NullPointerException npe) {
				if (Config.debugMode) npe.printStackTrace();
				continue;

			} catch (Exception e) {
				if (Config.debugMode) e.printStackTrace();
				continue;
			}
		}

		//Search fail.
		if (TextUtils.isEmpty(name)) {
			// A missing manifest declaration surfaces as RuntimeException, not as a null return.
			throw new RuntimeException("No service found that has '" + action + "' in your AndroidManifest.xml");
		}
		return name;
	}

	/**
	 * Set SPC Information when onCreate method is called.
	 *
	 * @param context
	 */
	public static void reconcileSpc(Context context) {

		// Both preference stores must be initialised before the IpsPrefs getters below are read.
		PrefsBase.init(context);
		IpsPrefs.init(context);

		// In SPC mode this can throw, which aborts reconciliation before any preference is
		// changed.
		PushPackageInfo spcInfo = getBestService(context);
		// The stored package and version are captured before any update, so the later checks
		// compare the old choice against the new best one.
		String strPackageName = IpsPrefs.getSpcPackageName();
		String strVersion = IpsPrefs.getSpcVersion();
		String strRegistrationID = PushRegistrar.getAppId();


		// With no stored SPC package, nothing is updated or restarted and only the final debug log
		// runs.
		if (strPackageName != null) {

			//No SPC found
			if (spcInfo == null) {
				// Keeps the stored SPC unchanged when no provider could be found.
				if (Config.debugMode) Log.e("onReceive() - SPC Negotiation FAIL!!!");
				return;
			}

			if (Config.debugMode) Log.w("Before-" + strPackageName + "(" + strVersion + "), After-" + spcInfo.getPackageName() + "(" + spcInfo.getVersion() + ")");

			// Preferences are written only when both the package name and the version are
			// non-empty, and only for the fields that differ.
			if (!TextUtils.isEmpty(spcInfo.getPackageName()) && !TextUtils.isEmpty(spcInfo.getVersion())) {
				if (!spcInfo.getPackageName().equals(strPackageName)) {
					IpsPrefs.setSpcPackageName(spcInfo.getPackageName());
				}

				if (!spcInfo.getVersion().equals(strVersion)) {
					IpsPrefs.setSpcVersion(spcInfo.getVersion());
				}
			}
		}


		// Uses the pre-update strPackageName to detect whether this app gained or lost the SPC
		// role.
		if (strPackageName != null) {

			// This app is no longer the SPC
			if (context.getPackageName().equals(strPackageName) && !context.getPackageName().equals(spcInfo.getPackageName())) {
				// This app was the SPC and no longer is: its push service is stopped and its
				// session is disconnected.
				MnPushService.actionStop(context);
				SessionClient.restart().disconnect(null);
			}
			// This app becomes the SPC
			else if (!context.getPackageName().equals(strPackageName) && context.getPackageName().equals(spcInfo.getPackageName())) {
				// This app has just become the SPC. The login timer is reset before reconnecting
				// so a stored last attempt time cannot hold the reconnect back. It returns early,
				// so no REGISTER is sent.
				MnPushService.actionStop(context);
				ConnectionPrefs.resetLastTryLoginTime();
				SessionClient.restart().reconnect(null);
				return;
			}

			// Another package has become the SPC, so this app re-registers with it, but only when
			// an app id exists.
			if (!strPackageName.equals(spcInfo.getPackageName())) {
				if (strRegistrationID != null) {
					// Sends the fixed library version code 19999 along with the REGISTER action.
					startSpcService(context, "ib.push.service.REGISTER", strRegistrationID, spcInfo.getPackageName(), 19999);
				}
			}
		}

		// Logs the stored choice before reconciliation against the best provider found.
		if (Config.debugMode) Log.w("Before-" + strPackageName + "(" + strVersion + "), After-" + spcInfo.getPackageName() + "(" + spcInfo.getVersion() + ")");

	}

	 /**
	 * Start SPC process.
     *
	 * @param context	: Application Context
	 * @param strAction : SPC intent filter
	 * @param strRegId	: App id
	 * @param strPackageName : SPC package name
	 * @param nlibVersionCode : Current version code
	 */
	public static void startSpcService(Context context, String strAction, String strRegId, String strPackageName, int nlibVersionCode) {

		// Log.getCaller identifies the caller in the debug log.
		if (Config.debugMode) Log.d("startSPCService(" + strAction + ", " + strPackageName + ") called by " + Log.getCaller());

		// The intent carries no component; its target is chosen by the action plus the package set
		// below.
		Intent registerIntent = new Intent();

		//Add own package name
		registerIntent.putExtra("pea_package_name", context.getPackageName());
		// The receiving SPC gets this app's package, app id and stored secret for registration.
		registerIntent.putExtra("appid", strRegId);
		registerIntent.putExtra("appsecretkey", IpsPrefs.getAppSecret(strRegId));
		registerIntent.putExtra("lib_version_code", nlibVersionCode);

		// Codes of 10000 and above, including the 19999 used by reconcileSpc, take this branch.
		if (nlibVersionCode >= 10000) {
			registerIntent.putExtra("appsecretkey", IpsPrefs.getAppSecret(strRegId));
		}

		//Set package name that start action.
		registerIntent.setPackage(strPackageName);

		// The flag is added only on API 12 and later, the level where it exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			registerIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		}

		//Set SPC Intent filter.
		registerIntent.setAction(strAction);

		//Start SPC service.
		context.startService(registerIntent);
	}
	
	/**
	 * Builds a text dump of the stored push settings.
	 * @param context
	 * @return
	 */
	private static String buildDebugInfo(Context context) {
		
		// This app id is the key used for the secret and token lookups below.
		String strRegId = IpsPrefs.getApplicationId(context.getPackageName());

		
		// Each entry ends with CRLF so the dump reads line by line.
		StringBuffer sbDebugInfo =  new StringBuffer("");
		
		// The device UUID also keys the "Device Reg Key" and access token lookups at the end of
		// the dump.
		sbDebugInfo.append("UniqueDeviceId: " + DeviceInfoUtils.getDeviceUuid() + "\r\n");
		sbDebugInfo.append("Account Server: " + IpsPrefs.getAccountDomain()
			+ " : " + IpsPrefs.getAccountPort() + "\r\n");
		sbDebugInfo.append("TS Server: " + ServerPrefs.getTsServerDomain()
			+ " : " + ServerPrefs.getTsServerPort() + "\r\n");
		sbDebugInfo.append("CDN Server: " + ServerPrefs.getCdnDomain()
			+ " : " + ServerPrefs.getCdnPort() + "\r\n");
		sbDebugInfo.append("File Server: " + ServerPrefs.getFileServerDomain()
			+ " : " + ServerPrefs.getFileServerPort() + "\r\n");
		sbDebugInfo.append("Contents Server: " + ServerPrefs.getContentsServerDomain()
			+ " : " + ServerPrefs.getContentsServerPort() + "\r\n");
		sbDebugInfo.append("AliveTerm: " + String.valueOf(ConnectionPrefs.getAliveTerm()) + "\r\n");
		sbDebugInfo.append("ConnectDelay: " + String.valueOf(ConnectionPrefs.getConnectDelay()) + "\r\n");		
		sbDebugInfo.append("ForceWaitTerm: " + String.valueOf(ConnectionPrefs.getForceWaitTime()) + "\r\n");
		sbDebugInfo.append("LastTryLoginTime: " + String.valueOf(ConnectionPrefs.getLastTryLoginTime()) + "\r\n");
		sbDebugInfo.append("PCRoutePeiod: " + String.valueOf(ConnectionPrefs.getPcRoutePeriod()) + "\r\n");
		sbDebugInfo.append("ReconnectCount: " + String.valueOf(ConnectionPrefs.getReconnectCount()) + "\r\n");
		sbDebugInfo.append("ReconnectCurrentCount: " + String.valueOf(ConnectionPrefs.getReconnectCurrentCount()) + "\r\n");
		sbDebugInfo.append("ReconnectTime: " + String.valueOf(ConnectionPrefs.getReconnectRetryTimeInterval()) + "\r\n");
		sbDebugInfo.append("SessionClosedTime: " + String.valueOf(ConnectionPrefs.getSessionClosedTime()) + "\r\n");		
		sbDebugInfo.append("AppId: " + strRegId + "\r\n");
		sbDebugInfo.append("AppSecret: " + IpsPrefs.getAppSecret(strRegId) + "\r\n");		
		sbDebugInfo.append("GCMRegistrationId: " + IpsPrefs.getGcmId() + "\r\n");		
		sbDebugInfo.append("PCCategory: " + IpsPrefs.getPcCategory() + "\r\n");
		sbDebugInfo.append("PushDeny: " + IpsPrefs.isPushDeny() + "\r\n");
		sbDebugInfo.append("SPCName: " + IpsPrefs.getSpcPackageName() + "\r\n");		
		sbDebugInfo.append("SPCVersion: " + IpsPrefs.getSpcVersion() + "\r\n");		
		sbDebugInfo.append("Device Reg Key: " + IpsTokenStore.getAppAccessToken(DeviceInfoUtils.getDeviceUuid()) + "\r\n");		
		sbDebugInfo.append("AppAccessToken: " + IpsTokenStore.getAccessToken(IpsPrefs.getApplicationId(context.getPackageName()), DeviceInfoUtils.getDeviceUuid()) + "\r\n");		
		sbDebugInfo.append("AppPushUUID: " + IpsTokenStore.getPushUuid(IpsPrefs.getApplicationId(context.getPackageName())) + "\r\n");
				
		return sbDebugInfo.toString();
	}
	
	/**
	 * Start IBPush service
	 * @param context
	 */
	private static void startPushService(Context context) {
				
		// Both the app id and its secret must be present before the service is started.
		String strRegId = IpsPrefs.getApplicationId(context.getPackageName());
		String strSecret = IpsPrefs.getAppSecret(strRegId);

		// 	1) Check Start Service
		if (TextUtils.isEmpty(strRegId) || TextUtils.isEmpty(strSecret)) {
			// A missing id or secret is a setup error raised to the caller, not logged and
			// ignored.
			throw new RuntimeException("There is NO APP_ID or APP_SECRET!!!");
		
		}
		
		// Only ClassNotFoundException is caught here; the RuntimeException from findServiceName
		// propagates.
		try {
			// Builds an explicit intent from the resolved service class, so the start does not
			// depend on intent resolution at this point.
			Intent intent = new Intent(context, Class.forName(PushServiceUtil.findServiceName(context, "ib.push.service.START_SERVICE")));
			intent.setAction("ib.push.service.START_SERVICE");
			intent.setPackage(context.getPackageName());
			context.startService(intent);

		} catch (ClassNotFoundException cnfe) {
			cnfe.printStackTrace();
		}
	}
	
	/**
	 * Start the own service that handles the given action
	 * @param context
	 */
	private static void startServiceByAction(Context context, String strAction) 
			throws ClassNotFoundException {

		// Same lookup as startPushService but for any action, and it leaves ClassNotFoundException
		// and RuntimeException to the caller.
		Intent intent = new Intent(context, Class.forName(PushServiceUtil.findServiceName(context, strAction)));
		intent.setAction(strAction);
		intent.setPackage(context.getPackageName());
		context.startService(intent);
	}
	
	
	/**
	 * Captured once when the class is initialised.
	 */
	private static int mSdkVersion = Build.VERSION.SDK_INT;
	 
    /**
     * SDK Int version.
     */
    private static int getSdkVersion() {
      // Returns the value cached in mSdkVersion.
      return PushServiceUtil.mSdkVersion;
    }
 
    /**
     * Return the IP Address
     *
     * @return IP Address as a String
     */
	public static String getDeviceIpAddress() {
		// Walks every interface and address and returns the first non-loopback IPv4 address; the
		// order follows the platform's enumeration.
		try {
			// The interface enumeration can throw SocketException, which is handled by the catch
			// below.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// IPv6 addresses are skipped even on interfaces that have no IPv4 address.
					if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
						if (Config.debugMode)
							Log.i("getDeviceIpAddress() returns " + inetAddress.getHostAddress());
						return inetAddress.getHostAddress();
					}
				}
			}

		} catch (SocketException e) {
			e.printStackTrace();
			// An enumeration failure returns "", while finding no address returns null, so callers
			// can tell the two apart.
			return "";
		}
		// Reached when every address is loopback or IPv6.
		return null;
	}
 
	/**
	 * Check for mobile or Wi-Fi connectivity.
	 * @param context
         * @return
	 */
	public static boolean isNetworkAvailable(Context context) {

		// Only the mobile and Wi-Fi network types are checked; any other connected type counts as
		// unavailable.
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// Either network being connected is enough; connecting states do not count.
		if ((mobile != null && mobile.isConnected()) || (wifi != null && wifi.isConnected())) {
			if (Config.debugMode) {
				Log.d("current NetState is available ~~~ " + Log.getCaller());
			}

			return true;
		} else {
			if (Config.debugMode) {
				Log.d("current NetState is NOT available... " + Log.getCaller());
			}

			return false;
		}
	}

    /**
     * Get IPv4 address from first non-localhost interface
     * @param useIPv4  not used, always an IPv4 address is searched
     * @return  address or null
     */
    private static String getLocalIpAddress(boolean useIPv4) throws SocketException {

      // Same search as getDeviceIpAddress, but SocketException reaches the caller and the useIPv4
      // argument has no effect.
      for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
        NetworkInterface intf = en.nextElement();
        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
          InetAddress inetAddress = enumIpAddr.nextElement();

          // The debug log reuses the getDeviceIpAddress label.
          if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
            if (Config.debugMode) Log.i("getDeviceIpAddress() returns " + inetAddress.getHostAddress());

            return inetAddress.getHostAddress();
          }
        }
      }

      // Returns null when no non-loopback IPv4 address exists.
      return null;
    }
    

	/**
	 * Logs both network entries at error level whether or not debug mode is on.
	 */
	private static void logNetworkInfo(Context context) throws JSONException {
		// Each NetworkInfo is passed directly to networkInfoToJson.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		JSONObject json = networkInfoToJson(mobile);
		Log.e("Mobile: " + json.toString());
		json = networkInfoToJson(wifi);
		Log.e("Wifi: " + json.toString());		
	}

	
	
	/**
	 * Reads the provisioning flag from the text form of the NetworkInfo.
	 *
	 * @return true if the network is connected to a provisioning network. False otherwise.
	 */
	private static boolean isProvisioningNetwork(NetworkInfo ni){
		// Trim whitespace and remove prefix/postfix as necessary
		String extraInfoStr = ni.toString();
		// Carriage returns, line feeds, commas and colons are removed so the key is followed only
		// by spaces and its value.
		final String delim = "[\r\n,:]";
		
		// For example, "isConnectedToProvisioningNetwork: true" becomes
		// "isConnectedToProvisioningNetwork true".
		extraInfoStr = extraInfoStr.replaceAll(delim, "");
		extraInfoStr = extraInfoStr.trim();
		final String key = "isConnectedToProvisioningNetwork";
		// pos points just past the key; the rest of the string is taken as the value.
		int pos = extraInfoStr.indexOf(key) + key.length();

		// Returns true only when the whole remainder, once trimmed, is "true", so any text after
		// the value gives false.
		boolean isProvisioningNetwork = "true".equals(extraInfoStr.substring(pos).trim());

		return isProvisioningNetwork;
	}

	/**
	 * Serializes a NetworkInfo object to a JSONObject for the purpose of logging.
	 */
	public static JSONObject networkInfoToJson(NetworkInfo networkInfo) throws JSONException {
		// JSONObject.put drops the key when the value is null, so a null extra info or reason
		// leaves that key out.
		JSONObject networkInfoJson = new JSONObject();
		networkInfoJson.put("ExtraInfo", networkInfo.getExtraInfo());
		networkInfoJson.put("Reason", networkInfo.getReason());
		networkInfoJson.put("NetworkType", networkInfo.getType());
		networkInfoJson.put("TypeName", networkInfo.getTypeName());
		networkInfoJson.put("Subtype", networkInfo.getSubtype());
		networkInfoJson.put("SubtypeName", networkInfo.getSubtypeName());
		networkInfoJson.put("State", networkInfo.getState().toString());
		networkInfoJson.put("DetailedState", networkInfo.getDetailedState().toString());
		networkInfoJson.put("isFailOver", networkInfo.isFailover());
		networkInfoJson.put("isRoaming", networkInfo.isRoaming());

		//Parsed from the text form of the NetworkInfo
		networkInfoJson.put("isConnectedToProvisioningNetwork", isProvisioningNetwork(networkInfo));

		// The availability and connection flags are read straight from NetworkInfo, unlike the
		// provisioning flag above.
		networkInfoJson.put("isAvailable", networkInfo.isAvailable());
		networkInfoJson.put("isConnected", networkInfo.isConnected());
		networkInfoJson.put("isConnectedOrConnecting", networkInfo.isConnectedOrConnecting());
		return networkInfoJson;
	}
   
    /**
     * Converts the Intent extras into a JSONObject and returns the data as a string.
     */
    private static String intentExtrasToJson(Intent intent) {
        // A null intent and an intent without extras both give "".
        if (intent == null) {
            return "";
        }

        JSONObject intentJson = new JSONObject();
        // getExtras returns null when the intent has no extras.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                try {
                    // Null values are skipped, and every other value is stored as its toString
                    // text.
                    if (bundle.get(key)!=null) {
                        intentJson.put(key, bundle.get(key).toString());
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The keys come from a Bundle key set, so their order in the JSON is not fixed.
            return intentJson.toString();
        }
        else {
            return "";
        }
    }


	/**
	 * Update Best Service :
	 *
	 * Best Service is the first Service Provider Changer(SPC) of the sorted list.
	 * This method stores the SPC name and version of the best service to the IpsPrefs.
	 *
	 * param context the Application context
	 */
	private static void applyBestService(Context context) {
		//This task is to make sure that it finds the
		//best SPC comparing with registered SPC.
		PushPackageInfo spcInfo = getBestService(context);
		// When no provider is found, the stored SPC is left unchanged.
		if (spcInfo != null) {
			if(Config.debugMode) Log.w("Best SPC will be "+spcInfo.toString());
			//registers it when it's new one.
			IpsPrefs.setSpcPackageName(spcInfo.getPackageName());
			// Both fields are written every time, even when they already match the stored values.
			IpsPrefs.setSpcVersion(spcInfo.getVersion());
		}
	}

	/**
	 * Maps an intent action to its PendingIntent request code, so scheduling and cancelling the
	 * same action refer to the same alarm. Kept only in memory.
	 */
	private static HashMap<String, Integer> alarmRequestCodes = new HashMap<String, Integer>();
	/**
	 * Next unused request code, starting at 0 and increased once for each new action.
	 */
	private static int nextRequestCode = 0;

	/**
	 * Set repeating alarm with a fixed period of 2 minutes.
	 * A previously set alarm for the same action is cancelled first.
	 *
	 * @param context
	 * @param intent
	 * @param time_sec not used
	 * @param isCancel not used
	 * @return void
	 */
	public static void scheduleAlarm(Context context, Intent intent, int time_sec, boolean isCancel) {

		// Check request code
		int nRequestCode = -1;
		// Looks up the request code of an alarm already scheduled for this action, if any.
		if (alarmRequestCodes.containsKey(intent.getAction())) {
			nRequestCode = alarmRequestCodes.get(intent.getAction());
		}

		// A first-time action has nothing to cancel before the new alarm is set.
		if(nRequestCode < 0) {
			if(Config.debugMode) {
				Log.d("No need to cancel alarm schedule for this action : " + intent.getAction());
			}

		} else {
			// PendingIntent matching ignores extras, so this intent still matches the alarm set
			// earlier even though pea_package_name was added to it then.
			PendingIntent sender = PendingIntent.getBroadcast(context, nRequestCode, intent, 0);
			AlarmManager am = (AlarmManager) context.getSystemService(	Context.ALARM_SERVICE);
			am.cancel(sender);

			// Free up memory
			if(sender != null ){
				sender.cancel();
			}
		}

		//Set period
		long interval_check = 2*DateUtils.MINUTE_IN_MILLIS;

		// The first run is one interval from now, 120000 ms with the two-minute period.
		long start = System.currentTimeMillis() + interval_check;

		int requestCode;

		// Set new request code
		if(alarmRequestCodes.containsKey(intent.getAction())) {
			// An action keeps its request code across calls, so rescheduling replaces its own
			// alarm and no other.
			requestCode = alarmRequestCodes.get(intent.getAction());
		} else {
			// Each new action takes the next unused code.
			requestCode = nextRequestCode;
			nextRequestCode++;
		}

		// Records the code so that cancelAlarm and later scheduleAlarm calls find this alarm.
		alarmRequestCodes.put(intent.getAction(), requestCode);

		//Set alarm
		if(Config.debugMode) {
			Log.dd("ServiceUtil: Scheduling Action \"" + intent.getAction() + "\" with delay 120" + "sec");
		}
		// The receiver reads this extra to learn which package set the alarm.
		intent.putExtra("pea_package_name", context.getPackageName());

		// Flags of 0 create the PendingIntent, or reuse an existing one with the same action and
		// request code.
		PendingIntent activity = PendingIntent.getBroadcast(context, requestCode, intent, 0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		// RTC_WAKEUP wakes the device, and the alarm then repeats every two minutes until
		// cancelled.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, start, interval_check, activity);
	}

	/**
	 * Cancel alarm with PendingIntent
	 *
	 * @param context	: Calling Application Context
	 * @param intent    : Intent action to run service
	 * @return
	 */
	private static void cancelAlarm(Context context, Intent intent) {

		// Check request code
		int nRequestCode = -1;
		// Uses the same action-to-code map that scheduleAlarm fills.
		if (alarmRequestCodes.containsKey(intent.getAction())) {
			nRequestCode = alarmRequestCodes.get(intent.getAction());
		}

		// An action that was never scheduled in this process has no known code, so nothing is
		// cancelled.
		if (nRequestCode == -1) {
			if (Config.debugMode) {
				Log.d("No need to cancel alarm schedule for this action : " + intent.getAction());
			}

			return;
		}

		//Cancel alarm
		PendingIntent sender = PendingIntent.getBroadcast(context, nRequestCode, intent, 0);
		// Cancelling requires a PendingIntent that matches the scheduled one by action and request
		// code.
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);

		// The map entry is kept, so a later scheduleAlarm for the same action reuses the code.
		if (sender != null) {
			sender.cancel();
		}
	}
}
