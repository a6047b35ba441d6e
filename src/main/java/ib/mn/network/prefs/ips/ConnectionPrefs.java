/*
 * Keeps connection and reconnect settings as static accessors over the preferences from
 * getPrefs(). Each accessor writes with commit() and falls back to a fixed value when getPrefs()
 * returns null. Most methods are plain get/set pairs. onAliveCheck is the exception: it nudges the
 * stored alive term up on success and down on failure, bounded between 10 minutes and
 * getMaxAliveTerm(), and it tracks its state in two static fields that live only in memory.
 * setReconnectRetryTimeInterval adds getConnectDelay() and a random 1 to 60 second jitter to its
 * margin, and the force wait time is stored as an expiry instant but read back as remaining
 * milliseconds.
 */
package ib.mn.network.prefs.ips;

import ib.android.util.Log;
import ib.mn.network.config.Config;
import ib.mn.network.prefs.PrefsBase;
import ib.push.jobs.PushServiceUtil;

import java.util.Date;
import java.util.Random;

public final class ConnectionPrefs extends PrefsBase {
	private static final String	KEY_LAST_TRY_LOGIN_TIME		= "lasttrylogintime";
	private static final String	KEY_SESSION_CLOSED_TIME		= "sessionclosedtime";
	private static final String	KEY_RECONNECT_TIME			= "reconnecttime";
	private static final String	KEY_RECONNECT_COUNT			= "reconnectcount";
	private static final String	KEY_RECONNECT_CURRENT_COUNT	= "reconnectcurrentcount";
	private static final String	KEY_CONNECT_DELAY			= "connectdelay";
	private static final String	KEY_PC_ROUTE_PERIOD			= "pcrouteperiod";
	private static final String	KEY_USE_LOCAL_POLICY		= "use_local_policy";


	/**
	 * Ceiling in milliseconds (1,800,000 = 30 minutes) used when no max alive term is stored or
	 * preferences are unavailable; onAliveCheck clamps to this value by default.
	 */
	public static final long	MAX_ALIVE_TERM_DEFAULT		= 1800000L; // 30분 고정값
	private static final String	KEY_MAX_ALIVE_TERM			= "max_aliveterm";
	private static final String	KEY_ALIVE_TERM				= "aliveterm";
	/**
	 * Wall-clock time of the last onAliveCheck call that passed the throttle. It starts at -1, so
	 * the first call always gets past the 10-minute check, and it resets with the process because
	 * it is not stored.
	 */
	private static long			lastAliveCheckTime			= -1;
	/**
	 * Outcome of the previous accepted alive check: a repeated outcome gets a 1-minute step and a
	 * flipped one gets a 5-minute step. It starts as false, so a first failure takes the small
	 * step.
	 */
	private static boolean		lastAliveCheckDirection		= false;

	public static void setMaxAliveTerm(long maxAliveTerm) {
		if(ConnectionPrefs.getPrefs() != null) {
			ConnectionPrefs.getPrefs().edit().putLong(KEY_MAX_ALIVE_TERM, maxAliveTerm).commit();
		}
	}

	/**
	 * Returns the stored ceiling, or MAX_ALIVE_TERM_DEFAULT when none is stored or preferences are
	 * unavailable; getAliveTerm and onAliveCheck read it on every call.
	 */
	public static long getMaxAliveTerm() {
		if(ConnectionPrefs.getPrefs() == null) {
			if(Config.debugMode) Log.e("getMaxAliveTerm() returns MAX_ALIVE_TERM_DEFAULT (" + ConnectionPrefs.MAX_ALIVE_TERM_DEFAULT + ") called by " + Log.getCaller());
			return MAX_ALIVE_TERM_DEFAULT;
		} else {
			if(Config.debugMode) Log.d("getMaxAliveTerm() returns " + PushServiceUtil.formatDuration(ConnectionPrefs.getPrefs().getLong(KEY_MAX_ALIVE_TERM, MAX_ALIVE_TERM_DEFAULT)) + " called by " + Log.getCaller());
			return ConnectionPrefs.getPrefs().getLong(KEY_MAX_ALIVE_TERM, MAX_ALIVE_TERM_DEFAULT);
		}
	}

	/**
	 * Private, so within this class the alive term is written only by onAliveCheck, after its
	 * clamping.
	 */
	private static void setAliveTerm(long aliveTerm) {
		if(Config.debugMode) Log.d("setAliveTerm(): " + PushServiceUtil.formatDuration(aliveTerm) + " called by " + Log.getCaller());
		if(ConnectionPrefs.getPrefs() != null) {
			ConnectionPrefs.getPrefs().edit().putLong(KEY_ALIVE_TERM, aliveTerm).commit();
		}
	}

	/**
	 * Falls back to getMaxAliveTerm() when no alive term has been stored, so a fresh install
	 * starts at the ceiling and shrinks only after failed checks.
	 */
	public static long getAliveTerm() {
		if(ConnectionPrefs.getPrefs() == null) {
			if(Config.debugMode) Log.e("getAliveTerm() returns MAX_ALIVE_TERM_DEFAULT (" + PushServiceUtil.formatDuration(ConnectionPrefs.MAX_ALIVE_TERM_DEFAULT) + ") " + Log.getCaller());
			return MAX_ALIVE_TERM_DEFAULT;
		} else {
			// 기본값은 MaxAliveTerm과 동일하다.
			if(Config.debugMode) Log.d("getAliveTerm() returns " + PushServiceUtil.formatDuration(ConnectionPrefs.getPrefs().getLong(KEY_ALIVE_TERM, ConnectionPrefs.getMaxAliveTerm()))  + " " + Log.getCaller());
			return ConnectionPrefs.getPrefs().getLong(KEY_ALIVE_TERM, ConnectionPrefs.getMaxAliveTerm());
		}
	}


	/**
	 * Adjusts the stored alive term from one check result. With the default ceiling of 1,800,000
	 * ms, a first failure repeats the initial false direction, so the term drops by 60,000 to
	 * 1,740,000. A success next flips direction and adds 300,000 to get 2,040,000, which is
	 * clamped back to 1,800,000. Repeated failures walk down one minute at a time until the
	 * 600,000 floor.
	 */
	public static void onAliveCheck(boolean success) {
		long before = ConnectionPrefs.getAliveTerm();
		// 너무 짧은 시간(< 10분) 내에 onAliveCheck가 호출되면 무시한다.
		long adt = System.currentTimeMillis() - lastAliveCheckTime;
		// A call arriving less than 600,000 ms (10 minutes) after the last accepted one returns
		// here and changes neither the term nor the direction.
		if(adt < 600000L) {
			if(Config.debugMode) Log.e("onAliveCheck() returns because of short duration(" + PushServiceUtil.formatDuration(adt) + ") " + Log.getCaller());
			return;
		}
		// Recorded only after the throttle passes, so ignored calls do not push the window
		// forward.
		lastAliveCheckTime = System.currentTimeMillis();
		// 변화폭 조정
		long delta = (success == lastAliveCheckDirection ? 60000L : 300000L);

		// Success lengthens the term by delta and failure shortens it by the same amount, before
		// clamping to the 10-minute floor and the current ceiling.
		long after = ConnectionPrefs.getAliveTerm() + (success ? 1 : -1) * delta;
		// 최소값을 10분으로 제한
		if (after < 600000L) {
			after = 600000L;
		}
		// 최대값을 기본 설정값으로 제한
		else if (after > ConnectionPrefs.getMaxAliveTerm()) {
			after = ConnectionPrefs.getMaxAliveTerm();
		}

		// Stored even when the term did not change, so the next call compares its outcome with
		// this one.
		lastAliveCheckDirection = success;
		if(Config.debugMode) Log.d("onAliveCheck() before: " + PushServiceUtil.formatDuration(before) + ", after: " + PushServiceUtil.formatDuration(after) + ") " + Log.getCaller());
		// Skips the write when clamping left the value unchanged, for example a success while
		// already at the ceiling.
		if(after != before) {
			ConnectionPrefs.setAliveTerm(after);
		}
	}


	private static void setUseLocalPolicy(boolean value) {
		if(ConnectionPrefs.getPrefs() != null) {
			ConnectionPrefs.getPrefs().edit().putBoolean(KEY_USE_LOCAL_POLICY, value).commit();
		}
	}

	/**
	 * Returns false both when the flag was never stored and when getPrefs() returns null.
	 */
	public static boolean isUseLocalPolicy() {
		if(ConnectionPrefs.getPrefs() == null) {
			return false;
		} else {
			return ConnectionPrefs.getPrefs().getBoolean(KEY_USE_LOCAL_POLICY, false);
		}
	}

	/**
	 * 로그인 시도한 시간 저장
	 */
	public static void setLastTryLoginTime() {
		if(Config.debugMode) Log.d("setLastTryLoginTime() : " + (new Date(System.currentTimeMillis())).toString());
		if(ConnectionPrefs.getPrefs() != null) {
			ConnectionPrefs.getPrefs().edit().putLong(KEY_LAST_TRY_LOGIN_TIME, System.currentTimeMillis()).commit();
		}
	}

	/**
	 * 로그인 시도한 시간 리셋
	 */
	public static void resetLastTryLoginTime() {
		if(Config.debugMode) Log.d("-----------------NvTS.resetLastTryLoginTime()-------------------");
		if(ConnectionPrefs.getPrefs() != null) {
			// Writes -1, the same value getLastTryLoginTime returns when no attempt was ever
			// recorded, so a reset reads like a fresh state.
			ConnectionPrefs.getPrefs().edit().putLong(KEY_LAST_TRY_LOGIN_TIME, -1).commit();
		}
	}

	/**
	 * 로그인 시도한 시간 얻기
	 * 
	 * @return millisecond로 표시되는 시간. 단 -1인 경우에는 로그인 시도한적이 없는 경우임.
	 */
	public static long getLastTryLoginTime() {
		if(ConnectionPrefs.getPrefs() == null) {
			return -1;
		}
		return ConnectionPrefs.getPrefs().getLong(KEY_LAST_TRY_LOGIN_TIME, -1);
	}

	/**
	 * 접속종료 시간 저장
	 */
	public static void setSessionClosedTime() {
		if(ConnectionPrefs.getPrefs() != null) {
			ConnectionPrefs.getPrefs().edit().putLong(KEY_SESSION_CLOSED_TIME, System.currentTimeMillis()).commit();
			if(Config.debugMode) Log.d("setSessionClosedTime() : " + (new Date(System.currentTimeMillis())).toString());
		}
	}

	/**
	 * 마지막 접속종료 시간 얻기
	 * 
	 * @return millisecond로 표시되는 시간. 단 -1인 경우에는 접속종료 한 적이 없는 경우임.
	 */
	public static long getSessionClosedTime() {
		if(ConnectionPrefs.getPrefs() == null) return -1;

		if(Config.debugMode) Log.d("getSessionClosedTime() : " + (new Date(ConnectionPrefs.getPrefs().getLong(KEY_SESSION_CLOSED_TIME, 0))).toString() + " called by " + Log.getCaller());

		// Returns -1 when no close time has been stored.
		return ConnectionPrefs.getPrefs().getLong(KEY_SESSION_CLOSED_TIME, -1);
	}

	/**
	 * 재접속할 시간 간격 설정
	 * 
	 * @param margin
	 *            재시도 시간(millisecond)
	 */
	public static void setReconnectRetryTimeInterval(long margin) {
		// 랜덤하게 60초 내에서 접속 시간을 지연시킴.
		Random rand = new Random(System.currentTimeMillis());
		// nextLong() % 60 lies in -59..59, so the absolute value plus one gives 1 to 60 seconds;
		// for a remainder of -17 the delay is 18,000 ms. The generator is seeded with the current
		// time.
		long delay = 1000 * (Math.abs(rand.nextLong() % 60) + 1);
		if(ConnectionPrefs.getPrefs() != null) {
			// Stores the sum of the three parts: margin 300,000 with connect delay 0 and an 18,000
			// jitter stores 318,000 ms. getConnectDelay() is read now, so a later setConnectDelay
			// does not change an interval that is already stored.
			ConnectionPrefs.getPrefs().edit().putLong(KEY_RECONNECT_TIME, margin + getConnectDelay() + delay).commit();
			if(Config.debugMode) Log.i("setReconnectRetryTimeInterval():\nmargin: " + margin + "\ngetConnectDelay(): " + getConnectDelay() + "\ndelay: " + delay);
		}
	}

	/**
	 * 재접속 할 시간 간격 얻기
	 * 
	 * @return 재접속할 시간 간격(millisecond), 저장소를 사용할 수 없는 경우 -1
	 */
	public static long getReconnectRetryTimeInterval() {
		if(ConnectionPrefs.getPrefs() == null) return -1;
		if(Config.debugMode) Log.i("getReconnectRetryTimeInterval() : " + PushServiceUtil.formatDuration(ConnectionPrefs.getPrefs().getLong(KEY_RECONNECT_TIME, 300000L)));
		// Defaults to 300,000 ms (5 minutes) until setReconnectRetryTimeInterval stores a value;
		// -1 signals that preferences are unavailable.
		return ConnectionPrefs.getPrefs().getLong(KEY_RECONNECT_TIME, 300000L);
	}

	/**
	 * 재접속 시도 회수 설정
	 */
	public static void setReconnectCount(int count) {
		if(ConnectionPrefs.getPrefs() != null) {
			if(Config.debugMode) Log.i("setReconnectCount() : " + count);
			ConnectionPrefs.getPrefs().edit().putInt(KEY_RECONNECT_COUNT, count).commit();
		}
	}

	/**
	 * 재접속 시도 회수 얻기
	 */
	public static int getReconnectCount() {
		if(ConnectionPrefs.getPrefs() == null) return -1;
		if(Config.debugMode) Log.i("getReconnectCount() : " + ConnectionPrefs.getPrefs().getInt(KEY_RECONNECT_COUNT, 3));
		// Defaults to 3 attempts when nothing is stored; -1 means preferences were unavailable.
		return ConnectionPrefs.getPrefs().getInt(KEY_RECONNECT_COUNT, 3);
	}

	/**
	 * 현재까지 재접속한 회수 증가시킴
	 */
	public static void increaseReconnectCurrentCount() {
		// When getPrefs() returns null, the -1 read here is discarded, because the write below is
		// skipped.
		int count = getReconnectCurrentCount();
		if(ConnectionPrefs.getPrefs() != null) {
			if(Config.debugMode) Log.i("setReconnectCurrentCount() : " + (count + 1));
			ConnectionPrefs.getPrefs().edit().putInt(KEY_RECONNECT_CURRENT_COUNT, ++count).commit();
		}
	}

	public static void setConnectDelay(long delay) {
		if(ConnectionPrefs.getPrefs() != null) {
			ConnectionPrefs.getPrefs().edit().putLong(KEY_CONNECT_DELAY, delay).commit();
			if(Config.debugMode) Log.i("setConnectDelay() : " + delay);
		}
	}

	/**
	 * Defaults to 0, so the reconnect interval gets no extra delay until setConnectDelay is
	 * called.
	 */
	public static long getConnectDelay() {
		if(ConnectionPrefs.getPrefs() == null) return -1;
		if(Config.debugMode) Log.i("getConnectDelay() : " + ConnectionPrefs.getPrefs().getLong(KEY_CONNECT_DELAY, 0));
		return ConnectionPrefs.getPrefs().getLong(KEY_CONNECT_DELAY, 0);
	}

	/**
	 * 재접속 시도 회수 reset하기
	 */
	public static void resetReconnectCurrentCount() {
		if(ConnectionPrefs.getPrefs() != null) {
			if(Config.debugMode) Log.i("resetReconnectCurrentCount()");
			ConnectionPrefs.getPrefs().edit().putInt(KEY_RECONNECT_CURRENT_COUNT, 0).commit();
		}
	}

	/**
	 * 현재까지 재접속 시도 회수 얻기
	 * 
	 * @return 현재까지 재접속 시도 회수
	 */
	public static int getReconnectCurrentCount() {
		// Counts attempts since the last resetReconnectCurrentCount, starting from 0 when nothing
		// is stored.
		if(ConnectionPrefs.getPrefs() == null) return -1;
		if(Config.debugMode) Log.i("getReconnectCurrentCount() : " + ConnectionPrefs.getPrefs().getInt(KEY_RECONNECT_CURRENT_COUNT, 0));
		return ConnectionPrefs.getPrefs().getInt(KEY_RECONNECT_CURRENT_COUNT, 0);
	}

	public static void setPcRoutePeriod(long pcRoutePeriod) {
		if(ConnectionPrefs.getPrefs() != null) {
			ConnectionPrefs.getPrefs().edit().putLong(KEY_PC_ROUTE_PERIOD, pcRoutePeriod).commit();
		}
	}

	/**
	 * Returns 0 when no period is stored and -1 when preferences are unavailable.
	 */
	public static long getPcRoutePeriod() {
		if(ConnectionPrefs.getPrefs() == null) return -1;

		return ConnectionPrefs.getPrefs().getLong(KEY_PC_ROUTE_PERIOD, 0);
	}

	// 강제 대기 시간(만료 시각으로 저장한다).
	private static final String	KEY_FORCE_WAIT_TIME	= "forcewaittime";

	/**
	 * Converts the relative wait into an absolute expiry, so the remaining wait can be computed
	 * later from the stored instant; a wait of 60,000 set at time t stores t + 60,000.
	 */
	public static void setForceWaitTime(long forceWaitTime) {
		if(ConnectionPrefs.getPrefs() != null) {
			ConnectionPrefs.getPrefs().edit().putLong(KEY_FORCE_WAIT_TIME, System.currentTimeMillis() + forceWaitTime).commit();
		}
	}

	public static long getForceWaitTime() {
		if(ConnectionPrefs.getPrefs() == null) return 0;

		// Remaining milliseconds until the stored expiry: read 20,000 ms after that example set,
		// it returns 40,000. The result turns negative once the expiry passes and is a large
		// negative number when nothing was stored, so only values above 0 mean a wait is still in
		// force.
		return ConnectionPrefs.getPrefs().getLong(KEY_FORCE_WAIT_TIME, 0) - System.currentTimeMillis();
	}
}
