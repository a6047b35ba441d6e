package ib.mn.network.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import ib.android.util.Log;
import ib.mn.network.config.Config;

/**
 * Preference 기반 메모리 저장을 위한 추상 클래스.
 */
public abstract class PrefsBase
{
    /** preference에서 사용되는 키들의 분리자. */
    private static String separator = "/";
    private static String scheme = "ips://";
    private static String accountServer = scheme + "AccountServer";
    private static String inboxAccountServer = scheme + "InboxAccountServer";
    private static String tsServer = scheme + "TsServer";
    private static String contentsServer = scheme + "ContentsServer";
    private static String fileServer = scheme + "FileServer";
    private static String inboxServer = scheme + "InboxServer";
    private static String lbsServer = scheme + "LbsServer";

    /** Preference 참조. */
    private static SharedPreferences prefs;
    /**
     * Returns null until init has run; callers treat null as "not ready" rather than failing.
     */
    protected static SharedPreferences getPrefs() {
    	if(prefs == null) {
    		if(Config.debugMode) {
    			Log.e("AbstractMemory.getInstance() - Critical Error!!!!!!!!!!!!!! Preference reference is null!!!!!");
    		}
    	}
	
    	return prefs;
    }
    /** Preference의 name 값. */
    private static String prefsName = null;

    /**
     * Preference에 접근하기 위한 참조를 설정 한다. 어플리케이션의 Application 객체에서 호출한다.
     * 
     * @param context
     *            어플리케이션의 Application Context
     */
    public static synchronized void init(final Context context)
    {
        // prefsName is recomputed on every call, but prefs is bound only on the first call. A
        // later init with another context keeps the first file. Package "a.b" gives the file
        // "a.b.nv".
        prefsName = context.getPackageName() + ".nv";

        if (prefs == null)
        { /* Preference 설정 */
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }

    }
    
    /** 메모리 전체를 삭제한다. */
    private static void clear() {
    	if(Config.debugMode) Log.e("AbstarctMemory.clear() - Warning!!! All memory will be deleted!!");
    	// Removes every key in this file, including all server keys that ServerPrefs keeps here.
    	if(getPrefs() != null) getPrefs().edit().clear().commit();
    }
}
