/*
 * Builds log records for push-session events as Android Bundles. Each record starts from
 * buildBundle, which gathers network traffic, telephony state, library info, session timing and
 * counters, the push UUID and a timestamp; the caller's action and message are then added. The
 * logging entry points return at once while the shared static callback is null, and the
 * synchronized static methods all share the class monitor. toContentValues flattens a record into
 * the columns of the table defined by createTableSql, and isProviderRegistered checks that the log
 * ContentProvider for this package is declared. The stack-frame helpers pull caller names from
 * fixed depths, and formatDuration renders milliseconds as a day/hour/minute/second string.
 */
package ib.push.logger;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Bundle;
import android.text.TextUtils;

import ib.android.util.Log;
import ib.mn.network.config.Config;
import ib.mn.network.prefs.ips.ConnectionPrefs;
import ib.mn.network.prefs.ips.IpsPrefs;
import ib.push.bridge.PushContextHolder;
import ib.push.callback.ActionCallback;
import ib.push.helper.PushClientHelper;
import ib.push.jobs.PushServiceUtil;
import ib.push.jobs.TelephonyStateTracker;
import ib.push.logger.provider.IbPushLogProvider;
import ib.push.logger.provider.LogDbConstants;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PushLogger implements LogEvents, LogDbConstants {
	private static int logLevel = 3;
	/**
	 * Monitor held by setCallback while it replaces the callback. It is separate from the class
	 * monitor that the synchronized logging methods hold.
	 */
	private static Object lock = new Object();
	/**
	 * Receiver for built log records. While it is null, logWithContext and logBundle return before
	 * doing any work.
	 */
	private static ActionCallback callback = null;

	private static void setCallback(ActionCallback callback) {
		synchronized (lock) {
			PushLogger.callback = callback;
		}
	} // end

	/**
	 * 로그 남기기
	 */
	private synchronized static void log(String action, String message) {
		// Passes a null context, because logWithContext takes its context from PushContextHolder
		// instead.
		logWithContext(null, action, message);
	}

	/**
	 * 로그 남기기 컨텍스트 정보 추가
	 * 
	 * @param context
	 *            가지고 있는 컨텍스트 정보가 있을 경우 전달 (현재는 사용하지 않음)
	 */
	private synchronized static void logWithContext(Context context,
			String action, String message) {
		if(callback == null) return;
		// buildBundle receives the holder's context, not the parameter, so network details appear
		// only when the holder has a context.
		Context pushContext = PushContextHolder.getContext(); // 남아있는 컨텍스트
		
		CallerInfo callerInfo = callerInfoAt(1);
		// 기본 정보 채우기
		Bundle data = buildBundle(pushContext);
		// Action 입력
		if (!TextUtils.isEmpty(action)) {
			// Only the last dot-separated segment is kept. For example, "ib.push.TS_LOGIN_RESULT"
			// splits into two parts and "TS_LOGIN_RESULT" is stored, while a name without a dot
			// yields one part and is stored as is. split takes a regex, hence the character class
			// around the dot.
			String[] parts = action.split("[.]");
			if (parts.length > 1) {
				data.putString(actionColumn, parts[parts.length-1]);
			} 
			else {
				data.putString(actionColumn, action);
			}
		} else {
			// action이 지정되지 않았을 경우 호출자 정보를 action에 기록
			data.putString(actionColumn, Log.getCaller());
		}
		// message 입력
		if (!TextUtils.isEmpty(message)) {
			// Without a message the key is absent, so toContentValues reads null for that column.
			data.putString(messageColumn, message);
		}

		if (data.containsKey(pushUuidColumn) == true) {
			ActionCallback current = callback;
		}
	}

	/**
	 * 전달받은 Bundle을 기본 정보에 더해 로그 데이터로 만들기
	 */
	private synchronized static void logBundle(String action, Bundle bundle) {
		if(callback == null) return;
		CallerInfo callerInfo = callerInfoAt(1);
		// 기본 정보 채우기
		Bundle data = buildBundle(null);
		// Keys from the caller's bundle are copied over the defaults, so a bundle carrying its own
		// timestamp or push_uuid replaces the generated value.
		data.putAll(bundle);
		
		// Action 입력
		if (TextUtils.isEmpty(action)) {
			bundle.putString(actionColumn, Log.getCaller());
		}

		if (!TextUtils.isEmpty(action)) {
			// A non-empty action is applied last and overrides any action key that came in with
			// the bundle.
			data.putString(actionColumn, action);
		}

		ActionCallback current = callback;
	}

	
	/**
	 * Formats the frame as "method [Class:line]". For example, CallerInfo("PushLogger", "log",
	 * 115) gives "log [PushLogger:115]". A null caller yields an empty string.
	 */
	private static String formatCaller(CallerInfo caller) {
		if (caller != null) {
			StringBuilder sb = new StringBuilder();
			sb.append(caller.methodName);
			sb.append(" [");
			sb.append(caller.className);
			sb.append(":");
			sb.append(caller.lineNumber);
			sb.append("]");
			return sb.toString();
		}
		return "";
	}

	/**
	 * 로그 데이터를 Bundle형태로 만들기
	 */
	private static Bundle buildBundle(Context context) {
		Bundle data = new Bundle();

		// Network details need both a context and the ACCESS_NETWORK_STATE permission. Otherwise
		// the network key is left out and toContentValues stores null for that column.
		if (context != null) {
			if (PushServiceUtil.hasPermission(context,
					Manifest.permission.ACCESS_NETWORK_STATE)) {
				ConnectivityManager cm = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mobileNetworkInfo = cm
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifiNetworkInfo = cm
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

				// 네트워크 정보 입력
				JSONObject network = new JSONObject();
				// The mobile, Wi-Fi and IP data sit in separate try blocks, so a JSONException in
				// one still lets the others reach the network JSON.
				try {
					JSONObject mobileNetwork = PushServiceUtil
							.networkInfoToJson(mobileNetworkInfo);
					// TrafficStats counters are cumulative byte counts since device boot, not
					// per-record deltas.
					mobileNetwork.put("rx_bytes", TrafficStats.getMobileRxBytes()); // 모바일 네트워크 수신
					mobileNetwork.put("tx_bytes", TrafficStats.getMobileTxBytes());
					network.put("mobile", mobileNetwork);
					network.put("rx_bytes", TrafficStats.getTotalRxBytes()); // 전체 수신
					network.put("tx_bytes", TrafficStats.getTotalTxBytes());
				} catch (JSONException e) {
					if (Config.debugMode) {
						e.printStackTrace();
					}
				}
				
				try {
                    JSONObject wifiNetwork = PushServiceUtil.networkInfoToJson(wifiNetworkInfo);
                    network.put("wifi", wifiNetwork);
                } catch (JSONException e) {
                    if (Config.debugMode) {
                        e.printStackTrace();
                    }
				}
				
				try {
				    network.put("ip_address", PushServiceUtil.getDeviceIpAddress());
				} catch (JSONException e) {
				    if (Config.debugMode) {
				        e.printStackTrace();
				    }
				}
				
				data.putString(LogDbConstants.networkColumn, network.toString());

			}
		}

		// 모바일 폰 상태 정보 입력
		data.putString(LogDbConstants.phoneStateColumn,
				TelephonyStateTracker.getTelephonyState().toString());

		// 라이브러리 정보 입력
		JSONObject pushInfo = new JSONObject();
		try {
			// lib_info is a single JSON text holding the SPC package name, its version and the
			// current stack trace from stackTraceJson.
			pushInfo.put(spcNameColumn, IpsPrefs.getSpcPackageName());
			pushInfo.put(spcVersionColumn, IpsPrefs.getSpcVersion());
			pushInfo.put(stacktraceColumn, stackTraceJson());
		} catch (JSONException e) { 
			e.printStackTrace();
		}
		data.putString(libInfoColumn, pushInfo.toString()); // lib_info 에 입력
		
		// 세션 관련 시간 및 상태 정보 입력
		JSONObject tsInfo = new JSONObject();
		// ts_info combines the stored connection times and reconnect counters with the live login
		// and connection flags into one JSON text.
		try {
			tsInfo.put(tsLastTryLoginColumn, ConnectionPrefs.getLastTryLoginTime()); // 마지막 로그인 시도 시간
			tsInfo.put(tsClosedColumn, ConnectionPrefs.getSessionClosedTime()); // 마지막 연결 종료 시간
			tsInfo.put(tsMaxAliveTermColumn, ConnectionPrefs.getMaxAliveTerm());
			tsInfo.put(tsConnMaxColumn, ConnectionPrefs.getReconnectCount());
			tsInfo.put(tsConnCurrColumn, ConnectionPrefs.getReconnectCurrentCount());
			tsInfo.put(tsLoginColumn, PushClientHelper.isSessionLoggedin()); // 로그인 여부
			tsInfo.put(tsConnColumn, PushClientHelper.isSessionConnected()); // 연결 여부
		} catch (JSONException e) {
			e.printStackTrace();
		}
		data.putString(tsInfoColumn, tsInfo.toString()); // ts_info 에 입력

		// The library version written to each record is a fixed pair of values, not read from the
		// package.
		int verionCode = 19999;
		String versionName = "1.0.0";
		// 라이브러리 버전 정보 입력
		data.putString(LogDbConstants.versionNameColumn, versionName);
		data.putInt(LogDbConstants.versionCodeColumn, verionCode);

		// push_uuid 정보 입력
		data.putString(LogDbConstants.pushUuidColumn,
				PushClientHelper.getPushUuid());

		// timestamp 입력
		data.putLong(LogDbConstants.timestampColumn, System.currentTimeMillis());

		return data;
	}

	/**
	 * Bundle객체를 ContentValues로 변환하기
	 */
	private static ContentValues toContentValues(Bundle bundle) {
		// Only keys that match columns in createTableSql are copied, so any other key, such as an
		// extra one merged in by logBundle, is dropped. A missing string key becomes null, and a
		// missing version code or timestamp reads as 0.
		ContentValues values = new ContentValues();
		values.put(LogDbConstants.networkColumn,
				bundle.getString(LogDbConstants.networkColumn));
		values.put(LogDbConstants.libInfoColumn,
				bundle.getString(LogDbConstants.libInfoColumn));
		values.put(LogDbConstants.tsInfoColumn,
				bundle.getString(LogDbConstants.tsInfoColumn));
		values.put(LogDbConstants.phoneStateColumn,
				bundle.getString(LogDbConstants.phoneStateColumn));

		values.put(LogDbConstants.versionNameColumn,
				bundle.getString(LogDbConstants.versionNameColumn));
		values.put(LogDbConstants.versionCodeColumn,
				bundle.getInt(LogDbConstants.versionCodeColumn));
		values.put(LogDbConstants.pushUuidColumn,
				bundle.getString(LogDbConstants.pushUuidColumn));
		values.put(LogDbConstants.actionColumn,
				bundle.getString(LogDbConstants.actionColumn));
		values.put(LogDbConstants.messageColumn,
				bundle.getString(LogDbConstants.messageColumn));
		values.put(LogDbConstants.timestampColumn,
				bundle.getLong(LogDbConstants.timestampColumn));
		return values;
	}

	/**
	 * ContentProvider가 등록되어 있는지 여부 확인
	 */
	private static boolean isProviderRegistered(Context context) {
		boolean registered = false;
		PackageManager packageManager = context.getPackageManager();
		// Lists the providers declared for this package's process name and uid. Flag 0 asks for no
		// extra metadata.
		List<ProviderInfo> ps = packageManager.queryContentProviders(
				context.getPackageName(), android.os.Process.myUid(), 0);
		if (ps != null && ps.size() > 0) {
			for (ProviderInfo info : ps) {
				// Matches on the authority string from IbPushLogProvider, which is the package
				// name plus ".ibpush.log".
				if (IbPushLogProvider.getAuthority(context).equals(
						info.authority)) {
					registered = true;
					break;
				}
			}

			return registered;
		}

		// A null or empty provider list counts as not registered.
		return false;
	}

	/**
	 * 시간 지속기간 문자열로 만들기
	 * 
	 * @param timeinterval
	 *            밀리초 단위 시간
	 */
	private static String formatDuration(long timeinterval) {
		// The pattern groups digits in threes, so a count such as 1234 days prints with a grouping
		// separator.
		DecimalFormat formatter = new DecimalFormat("###,###,###,###");
		// Each branch takes off the largest unit and recurses on the remainder. For example,
		// 90,061,000 ms gives 1 day with 3,661,000 left, then 1h with 61,000 left, then 1m with
		// 1,000 left, then "1s", for "1d 1h 1m 1s". The comparisons are strict, so exactly
		// 86,400,000 ms becomes "24h " and exactly 60,000 ms becomes "60s".
		if (timeinterval > 1000 * 60 * 60 * 24) {
			long days = timeinterval / (1000 * 60 * 60 * 24);
			long remaining = timeinterval % (1000 * 60 * 60 * 24);

			if (days > 0) {
				return formatter.format(days) + "d " + formatDuration(remaining);
			}
		} else if (timeinterval > 1000 * 60 * 60) {
			long hours = timeinterval / (1000 * 60 * 60);
			long remaining = timeinterval % (1000 * 60 * 60);

			if (hours > 0) {
				return formatter.format(hours) + "h "
						+ formatDuration(remaining);
			}
		} else if (timeinterval > 1000 * 60) {
			long min = timeinterval / (1000 * 60);
			long remaining = timeinterval % (1000 * 60);

			if (min > 0) {
				return formatter.format(min) + "m " + formatDuration(remaining);
			}
		} else {
			// Leftover milliseconds are dropped. Any input under 1,000 ms, including zero or a
			// negative value, returns an empty string.
			long sec = timeinterval / (1000);

			if (sec > 0) {
				return formatter.format(sec) + "s";
			}
		}

		return "";
	}

	private static String simpleClassName(String fullname) {
		// For example, "ib.push.jobs.Outer$Inner" gives "Outer$Inner", which is cut to "Outer". A
		// name that starts with '$' is kept whole, because indexOf must be above 0.
		String[] parts = fullname.split("\\.");
		String className = parts[parts.length - 1];
		if (className.indexOf("$") > 0) {
			className = className.substring(0, className.indexOf("$"));
		}
		return className;
	}

	private static String methodNameAt(int depth) {
		StackTraceElement[] stackTraceElements = Thread.currentThread()
				.getStackTrace();
		// depth is added to a fixed offset of 3 into the current thread's stack, so any extra call
		// between the code of interest and this helper shifts which frame is read. An index past
		// the end of the stack throws ArrayIndexOutOfBoundsException.
		return stackTraceElements[depth + 3].getMethodName();
	}

	private static String classNameAt(int depth) {
		StackTraceElement[] stackTraceElements = Thread.currentThread()
				.getStackTrace();
		// Reads the same frame index as methodNameAt but returns the fully qualified class name.
		return stackTraceElements[depth + 3].getClassName();
	}

	private static CallerInfo callerInfoAt(int depth) {
		StackTraceElement[] stackTraceElements = Thread.currentThread()
				.getStackTrace();
		// Reads the frame at fixed index 4 and trims its class name the way simpleClassName does.
		// It then pairs that name with the same frame's method and line number.
		String caller = stackTraceElements[4].getClassName();

		// 내부 클래스에서 호출하는 경우 '$' 이후 부분 제거
		String[] parts = caller.split("\\.");
		String className = parts[parts.length - 1];
		if (className.indexOf("$") > 0) {
			className = className.substring(0, className.indexOf("$"));
		}

		String methodName = stackTraceElements[4].getMethodName();
		int lineNumber = stackTraceElements[4].getLineNumber();

		return new CallerInfo(className, methodName,
				lineNumber);
	}

	/**
	 * stack trace를 json 어레이로 만들기
	 */
	private static JSONArray stackTraceJson() {
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		JSONArray json = new JSONArray();
		// Starting at index 5 drops the five innermost frames, so the array begins nearer the code
		// that logged. Each remaining frame becomes an object with class, method and line.
		for (int i = 5; i < stack.length; i++) {
			StackTraceElement el = stack[i];
			JSONObject obj = new JSONObject();
			try {
				obj.put("class", el.getClassName());
				obj.put("method", el.getMethodName());
				obj.put("line", el.getLineNumber());
				json.put(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return json;
	}

} // end of PushLogger class
