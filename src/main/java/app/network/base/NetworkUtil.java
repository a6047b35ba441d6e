package app.network.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import ib.android.util.Log;
import ib.mn.network.config.Config;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <pre>
 * 네트워크 관련 유틸 메서드들을 모아놓은 클래스
 * 파일 명 : NetworkUtil.java
 * </pre>
 *
 */
public final class NetworkUtil
{
    /**
     * Returns "WIFI" when Wi-Fi has an address. Otherwise it returns the type name of the first
     * network that is both connected-or-connecting and available, or null when none is found.
     */
    public static String activeNetworkType(Context context)
    {
        //1Wifi is Available
        WifiManager myWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo myWifiInfo = myWifiManager.getConnectionInfo();
        // A value of 0 means Wi-Fi holds no address, so the mobile scan below runs.
        if (myWifiInfo != null && myWifiInfo.getIpAddress() > 0)
        {
            if (Config.debugMode)
                Log.d("Wifi is Available: " + myWifiInfo.toString());

            return "WIFI";
        }

        //2Mobile is Available
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The first matching entry wins, so array order decides which type name is returned when
        // several networks are up.
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        for (NetworkInfo info : netInfo)
        {
            if (info == null) continue;

            boolean state = info.isConnectedOrConnecting();
            boolean available = info.isAvailable();

            if (state && available)
            {
                if (Config.debugMode) Log.d("Mobile is Available: " + info.toString());

                return info.getTypeName();
            }
        }

        //3 null
        return null;
    }

    private static WifiInfo getWifiInfo(Context context)
    {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo();
    }

	/**
	 * <pre>
	 * 캐시된 목록에서 해당 서버의 상태를 알아냅니다.
	 * </pre>
	 * 
	 *
	 */
    @Deprecated
	public static class ProbeRecord
	{
		/**
		 * Milliseconds from SystemClock.elapsedRealtime, compared against the current value in
		 * cacheStatus.
		 */
		public long timestamp = 0;
		public boolean reachable = false;
		
		public ProbeRecord(long timestamp, boolean reachable)
		{
			this.timestamp = timestamp;
			this.reachable = reachable;
		}
		
		public ProbeRecord()
		{
			super();
		}

		private static void logVerbose(Object... messages)
	    {
	        android.util.Log.v("IBPUSH", joinMessage(messages));
	    }

	    private static void logDebug(Object... messages)
	    {
	        android.util.Log.d("IBPUSH", joinMessage(messages));
	    }

	    private static void logInfo(Object... messages)
	    {
	        android.util.Log.i("IBPUSH", joinMessage(messages));
	    }

	    private static void logWarn(Object... messages)
	    {
	        android.util.Log.w("IBPUSH", joinMessage(messages));
	    }

	    public static void logError(Object... messages)
	    {
	        android.util.Log.e("IBPUSH", joinMessage(messages));
	    }

	    private static void logException(Throwable t)
	    {
	        logError
            (
                joinMessage(stackTraceOf(t))
            );
	    }

	    public static String stackTraceOf(Throwable t)
	    {
	        StringWriter sw = new StringWriter();
	        PrintWriter pw = new PrintWriter(sw);
	        t.printStackTrace(pw);
	        return sw.toString();
	    }

	    public static String joinMessage(Object... messages)
	    {
	        StringBuilder sb = new StringBuilder();
	        // Each line is prefixed with the calling thread id, for example " [12] ". A null
	        // message is appended as "null".
	        sb.append(" ").append("[").append(Thread.currentThread().getId()).append("] ");
	        for (Object o : messages) {
                sb.append(o);
            }
	        return sb.toString();
	    }
	}

	/**
	 * 프로브 과정을 연산(캐싱)한 결과를 모아놓는 Hashtable.
	 */
    private static Hashtable<String, ProbeRecord> probeCache = new Hashtable<String, ProbeRecord>();

	/**
	 * 캐시를 리셋합니다.
	 */
	private static void clearCache()
	{
		probeCache.clear();
	}

	/**
	 * 캐시에 결과를 추가로 반영합니다.
	 * 
	 * @param addr 해당호스트
	 * @param result 도달 가능하면 true, 실패했으면 false
	 */
	private static void cacheResult(String addr, boolean result)
	{
		// elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so
		// cached ages stay correct after the clock is reset.
		probeCache.put(addr, new ProbeRecord(SystemClock.elapsedRealtime(), result));
	}
	
	/**
	 * 캐시에서 결과를 얻습니다.
	 * 
	 * @param addr 해당호스트
	 * @return ProbeRecord
	 */
	private static ProbeRecord getCachedResult(String addr)
	{
		return probeCache.get(addr);
	}
	
	/**
	 * 해당 호스트의 캐시 결과를 조사해, 결과가 캐시 시간 이내인지를 반환합니다.
	 *
	 * @param host 호스트
	 * @param positiveTimeout 접속 가능으로 확인되었을 때 적용 시간(밀리세컨드). 만료 시 재확인을 유도하기 때문에 짧게 두는 것을 권장
	 * @param negativeTimeout 접속이 불가능으로 확인되었을 때 적용 시간(밀리세컨드). 만료 시 무조건 재확인을 유도하기 때문에 비교적 길게 두는 것을 권장
	 * @return -1 : false, 0 : null (not initialized), 1 : true
	 */
	private static int cacheStatus(String host, long positiveTimeout, long negativeTimeout)
	{
		// probeCache is a Hashtable, whose methods are synchronized. Returns 0 both for a missing
		// entry and for an expired one, so the caller re-probes either way. For example, a failure
		// cached 5000 ms ago with negativeTimeout 3000 yields 0.
		ProbeRecord cached = probeCache.get(host);
		long now = SystemClock.elapsedRealtime();

		if (cached == null)
			return 0;
		else if (cached.reachable == false)
			if ((now - cached.timestamp) < negativeTimeout)
				return -1;
			else
				return 0;
		else /* if (cached.reachable == true) */
			if ((now - cached.timestamp) < positiveTimeout)
				return 1;
			else
				return 0;
	}

	/**
     * host Address가 reachable해지는 시간을 기다립니다.
	 *<br><br>
	 * @see java.net.InetAddress
	 * @param context Context
	 * @param host 연결을 시도할 호스트
     * @param timeout 최대 기다릴 시간 (milliseconds)
	 * @return boolean
	 */
	private static synchronized boolean waitUntilReachable(Context context, final String host, final long timeout)
	{
        // Synchronized on the class, so only one wait runs at a time. Every exit path below
        // records a result in probeCache.
        if (activeNetworkType(context) == null)
        {
			cacheResult(host, false);
			
			return false;
		}

		// 양수면 이름 해석 성공, 음수면 실패, 0이면 아직 진행 중
		final AtomicInteger metaMask = new AtomicInteger(0);

		// Only the sign of metaMask is read below. Every failure callback writes a negative value,
		// so enqueue failure, timeout and lookup failure all end the wait as unreachable.
		new Guest(10)
        {
			@Override
			public final void onEnqueueFailed()
			{
				metaMask.set(-4);
			}
			
			@Override
			public final boolean onTimeout()
			{
				metaMask.set(-4);
				return true;
			}
			
			@Override
			public final Object execute()
			{
				try
				{
					// getByName may block on a DNS lookup. Only whether the name resolves is
					// checked here, not whether the host answers.
					InetAddress inetAddr = InetAddress.getByName(host);

					if (inetAddr == null)
						metaMask.set(-4);
					else
						metaMask.set(7);
				}
				catch (UnknownHostException e)
				{
					metaMask.set(-4);
				}

				return null;
			}
		}.enqueue();
		
		int wait = 0;
		long sum = 0;
		
		while (sum < timeout)
		{
			if (metaMask.get() > 0)
			{
				cacheResult(host, true);

				return true;
			}
			else if (metaMask.get() < 0)
			{
				cacheResult(host, false);

				return false;
			}
			else
			{
				try
				{
					// Sleeps double each round: 100, 200, 400, 800 ms. With timeout 1000, sum goes
					// 100, 300, 700, 1500, so the total wait can exceed the timeout by up to one
					// step.
					Thread.sleep(wait = (wait == 0 ? 100 : wait << 1));

					sum += wait;
				}
				catch (InterruptedException e)
				{
					// Interruption is treated and cached as unreachable.
					e.printStackTrace();
					
					cacheResult(host, false);
					
					return false;
				}
			}
		}
		
		// Reached when metaMask is still 0 after the wait, which is cached as unreachable.
		cacheResult(host, false);
		
		return false;
	}

	/**
	 * host Address가 reachable한지 확인합니다.
	 * <br><br>
	 * 
	 * @param context Context
	 * @param host 연결을 시도할 호스트
	 * @param probeTimeout 대기 시간 (ms)
	 * @return boolean
	 */
	private static boolean isHostReachable(Context context, final String host, final int probeTimeout)
	{
        if (activeNetworkType(context) == null)
        {
			return false;
		}
		
		try
		{
			InetAddress inetAddr = InetAddress.getByName(host);
			
			// isReachable tries ICMP or a TCP echo connection. A host that drops both reports
			// false even though its name resolved.
			return inetAddr.isReachable(probeTimeout);
		}
		catch (UnknownHostException e)
		{
			// Lookup failure, I/O error and no network all give false.
			return false;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	private static InetAddress getWifiAddress(Context context)
	{
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ip = wifiInfo.getIpAddress();

		InetAddress ll = null;
		// Any exception leaves ll null, so callers must handle a null result.
		try
		{
			ll = (Inet4Address) Inet4Address.getByAddress(intToBytes(ip));
		}
		catch (Exception e)
		{
		}

		return ll;
	}

	private static byte[] intToBytes(int ip)
	{
		// Writes the low byte first to match WifiInfo's byte order. For example, 0x04030201
		// becomes bytes 01 02 03 04.
		byte[] addrBytes
	        = new byte[] { (byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >>> 24) };

		return addrBytes;
	}	
}
