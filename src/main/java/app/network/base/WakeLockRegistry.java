package app.network.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

/**
 * 
 * This class keeps a single shared {@link WakeLock}, created with the ID given on the first call,
 * so that the same {@link WakeLock} will always be retrieved.
 * 
 */
public final class WakeLockRegistry {
	
	private WakeLockRegistry() {}
	
	private static WakeLockWrapper g_wakelock = null;

	/**
	 * Only the first call creates the wrapper, so its context and ID are used; later IDs are
	 * ignored and every caller shares one lock.
	 */
	public synchronized static WakeLockWrapper getWakeLock(final Context context, final String strID) {
		if(g_wakelock == null)
			g_wakelock = new WakeLockWrapper(context, strID);

		return g_wakelock;
	}

	/**
	 * Wraps a {@link WakeLock} that is only created if the app holds the WAKE_LOCK permission.
	 *
	 */
	public static final class WakeLockWrapper {
		
		private volatile WakeLock wakeLock = null;
		/**
		 * Static and so shared by all wrappers: the permission is looked up at most once per
		 * process, and the result is cached.
		 */
		private static boolean g_permissionChecked = false;
		private static boolean g_permissionGranted = false;
		
		
		WakeLockWrapper(final Context context, final String strID) {
			final boolean havePermission = checkWakeLockPermission(context);

			if(havePermission)
				wakeLock = ((PowerManager)context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, strID);
		}

		/**
		 * Acquire the WakeLock instance.
		 */
		public final boolean acquire() {
			// The isHeld check keeps one acquire outstanding at a time, so a single release always
			// frees the lock.
			if(wakeLock != null && !wakeLock.isHeld()) {
				wakeLock.acquire();
				return true;
			}
			
			return false;
		}

		/**
		 * Release the WakeLock instance.
		 */
		public final boolean release() {
			if(wakeLock != null && wakeLock.isHeld()) {
				wakeLock.release();
				return true;
			}

			return false;
		}

		// Acquire the wakelock for the length of time specified by the timeout argument.
		@SuppressWarnings("unused")
		private boolean acquireTimed(long timeout) {
			if(wakeLock != null && !wakeLock.isHeld()) {
				wakeLock.acquire(timeout);
				return true;
			}
			
			return false;
		}

		// App has the permission already?
		private static synchronized boolean checkWakeLockPermission(final Context context) {
			// Runs only once
			if(!g_permissionChecked) {
				g_permissionChecked = true;
				
				/*
				 * To take advantage of a wake lock, your application needs to request a permission called android.permission.WAKE_LOCK
				 * (permissions must be requested with the uses-permission tag).
				 */
				final int perm = context.getPackageManager().checkPermission("android.permission.WAKE_LOCK", context.getPackageName());

				if(PackageManager.PERMISSION_GRANTED == perm)
					g_permissionGranted = true;
			}
			
			return g_permissionGranted;
		}
		
	}

}
