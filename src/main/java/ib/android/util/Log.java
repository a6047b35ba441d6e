package ib.android.util;

import ib.mn.network.log.LogUtil;

/**
 * 라이브러리 공통 로그 출력 클래스.
 * 모든 로그는 TAG "IBPUSH" 로 android.util.Log 에 남기며, 메시지는 LogUtil.joinMessage 처럼
 * 스레드 아이디 뒤에 인자들을 구분자 없이 이어 만든다.
 */
public final class Log
{
    /**TAG.*/
    private static final String TAG = "IBPUSH";

    private Log()
    {
    }

    public static void v(final String msg) { android.util.Log.v(TAG, LogUtil.joinMessage(msg)); }
    public static void v(final String tag, final String msg) { android.util.Log.v(TAG, LogUtil.joinMessage(tag, msg)); }
    public static void d(final String msg) { android.util.Log.d(TAG, LogUtil.joinMessage(msg)); }
    public static void d(final String tag, final String msg) { android.util.Log.d(TAG, LogUtil.joinMessage(tag, msg)); }
    public static void i(final String msg) { android.util.Log.i(TAG, LogUtil.joinMessage(msg)); }
    public static void i(final String tag, final String msg) { android.util.Log.i(TAG, LogUtil.joinMessage(tag, msg)); }
    public static void w(final String msg) { android.util.Log.w(TAG, LogUtil.joinMessage(msg)); }
    public static void w(final String tag, final String msg) { android.util.Log.w(TAG, LogUtil.joinMessage(tag, msg)); }
    public static void e(final String msg) { android.util.Log.e(TAG, LogUtil.joinMessage(msg)); }
    public static void e(final String tag, final String msg) { android.util.Log.e(TAG, LogUtil.joinMessage(tag, msg)); }

    /** 예외의 스택 트레이스를 error 레벨로 남긴다. */
    public static void e(final Throwable th)
    {
        android.util.Log.e(TAG, LogUtil.joinMessage(LogUtil.stackTraceOf(th)));
    }

    public static void vv(final Object... args) { android.util.Log.v(TAG, LogUtil.joinMessage(args)); }
    public static void dd(final Object... args) { android.util.Log.d(TAG, LogUtil.joinMessage(args)); }
    public static void ii(final Object... args) { android.util.Log.i(TAG, LogUtil.joinMessage(args)); }
    public static void ww(final Object... args) { android.util.Log.w(TAG, LogUtil.joinMessage(args)); }
    public static void ee(final Object... args) { android.util.Log.e(TAG, LogUtil.joinMessage(args)); }

    /** @return Log 를 부른 메소드를 호출한 곳 (클래스.메소드(파일:줄)) */
    public static String getCaller()
    {
        final StackTraceElement caller = callerFrame();
        return caller == null ? "unknown" : caller.toString();
    }

    /** @return Log 를 부른 메소드를 호출한 클래스 이름 */
    public static String getCallerClassName()
    {
        final StackTraceElement caller = callerFrame();
        return caller == null ? "unknown" : caller.getClassName();
    }

    private static StackTraceElement callerFrame()
    {
        // [0] getStackTrace, [1] callerFrame, [2] getCaller*, [3] the method that asks, [4] its caller
        final StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        return trace.length > 4 ? trace[4] : null;
    }
}
