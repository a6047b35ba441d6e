package ib.mn.network.log;

import android.util.Log;

import app.network.base.NetworkUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Log 출력을 위한 클래스
 */
@Deprecated
public final class LogUtil
{
    /**TAG.*/
    private static final String TAG = "IBPUSH";
    
    /** Verbose 레벨 로그 출력.
     *  @param args 출력할 로그 Object... 
     */
    private static void verbose(final Object... args)
    {
        // All level methods format through NetworkUtil.ProbeRecord.joinMessage, not through
        // joinMessage in this class.
        final String logMessage = NetworkUtil.ProbeRecord.joinMessage(args);
        android.util.Log.v(TAG, logMessage);
    }

    /** Debug 레벨 로그 출력.
     * @param args 출력할 로그 Object... 
     */
    private static void debug(final Object... args)
    {
        String logMessage = NetworkUtil.ProbeRecord.joinMessage(args);
        android.util.Log.d(TAG, logMessage);
    }

    /** Info 레벨 로그 출력.
     * @param args 출력할 로그 Object... 
     */
    private static void info(final Object... args)
    {
        final String logMessage = NetworkUtil.ProbeRecord.joinMessage(args);
        android.util.Log.i(TAG, logMessage);
    }
    
    /** warn 레벨.
     *  일반적인 에러는 아니지만 경고할 필요가 있는 경우 사용
     * @param args 출력할 로그 Object... 
     */
    private static void warn(final Object... args)
    {
        final String logMessage = NetworkUtil.ProbeRecord.joinMessage(args);
        android.util.Log.w(TAG, logMessage);
    }

    /** error 레벨.
     *  에러 로그로 예외 발생등 필수 로그를 남기는 경우
     * @param args 출력할 로그 Object... 
     */
    public static void error(final Object... args)
    {
        final String logMessage = NetworkUtil.ProbeRecord.joinMessage(args);
        android.util.Log.e(TAG, logMessage);
    }

    /** 예외 발생시 로그 스택 출력 메소드.
     *  @param th 출력할 예외
     */
    private static void logThrowable(final Throwable th)
    {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        th.printStackTrace(pw);
        String logMessage = NetworkUtil.ProbeRecord.joinMessage(sw.toString());
        NetworkUtil.ProbeRecord.logError(logMessage);
    }

    /**
     * 스텍 트레이스를 얻어온다.
     * @param th 스텍트레이스
     * @return 스텍트레이스 문자열
     */
    public static String stackTraceOf(final Throwable th)
    {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // printStackTrace also prints the "Caused by" chain, so the returned string holds every
        // nested cause.
        th.printStackTrace(pw);

        return sw.toString();
    }
    
    /** 현재 스레드 아이디와 인자들을 이어 로그 메시지를 만든다.
     * @param args 출력할 로그 Object...
     * @return 로그 메시지
     */
    public static String joinMessage(final Object... args)
    {
        StringBuilder sb = new StringBuilder();
        // Each message starts with the calling thread's id in brackets, so interleaved lines from
        // several threads can be told apart; thread 12 with args ("a", 3) gives " [12] a3".
        sb.append(" [").append(Thread.currentThread().getId()).append("] ");
        for (Object obj : args)
        {
            // Arguments are joined with no separator between them, and a null argument is written
            // as "null".
            sb.append(obj);
        }
        return sb.toString();
    }
}
