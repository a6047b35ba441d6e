/*
 * String constants naming loggable events, grouped by app lifecycle, device state, push session
 * and network changes. PushLogger implements this interface, so these names can be used there
 * without a qualifier.
 */
package ib.push.logger;

/**
 * 로깅에 사용되는 이벤트 상수들
 * 
 */
public interface LogEvents {
	/** 앱관련 **/
	String appStart = "APP_START";
	/**
	 * None of these values contains a dot, so logWithContext stores each as the action unchanged.
	 * A dotted value would be cut down to its last segment.
	 */
	String appTerminate = "APP_TERMINATE";
	String userAction = "USER_ACTION";

	/** device event **/
	String deviceEvent = "DEVICE_EVENT";
	String screenOff = "SCREEN_OFF";
	String powerDisconnect = "POWER_DISCON";
	String userPresent = "USER_PRESENT";

	/** TS session event **/
	String tsRequestLogin = "TS_REQUEST_LOGIN";
	String tsLoginResult = "TS_LOGIN_RESULT";
	String tsSessionClosed = "TS_SESSION_CLOSED";
	String tsSessionConnect = "TS_SESSION_CONNECT";
	String tsSessionFail = "TS_SESSION_FAIL";
	String tsSessionException = "TS_SESSION_EXCEPTION";
	String tsCloseChannel = "TS_CLOSE_CHANNEL";
	String tsChannelClosed = "TS_CHANNEL_CLOSED";
	String tsAliveCheck = "TS_ALIVE_CHECK";
	String tsSessionCheckRequest = "TS_SESSION_CHECK_REQUEST";
	String tsSessionCheckResult = "TS_SESSION_CHECK_RESULT";

	/** network 관련 이벤트 **/
	String networkChanged = "NETWORK_CHANGED";
} // end of LogEvents interface
