package app.network.base;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import app.network.NetworkConnection;
import ib.mn.network.config.Config;

import ib.android.util.Log;

/**
 * This class is a facility that helps the Service classes schedule tasks in the background thread. 
 * It controls them in the context of Android system by Alarm Manager{@link AlarmManager}.
 * 
 * 
 *
 */
public final class ServiceScheduler {

	/**
	 * Schedule an action to be run after a certain delay.
	 * 
	 * @param service the {@link Service} that is about to schedule an action
	 * @param sAction the action to be scheduled
	 * @param thresholdMillis the minimum threshold in milli-seconds that should be
	 * passed before the scheduled execute is performed
	 * 
	 * @note If the same action is already scheduled, it is cancelled.
	 */
	public static void scheduleAction(final Service service, final String sAction, final long thresholdMillis) {
		// The same action is cancelled first so that only one alarm stays pending.
		NetworkConnection.cancelAction(service, sAction);

		final long currentTimeMillis = System.currentTimeMillis();

		if(Config.debugMode)
			Log.dd("ServiceUtil: Scheduling Action \"" + sAction + "\" with delay " + (thresholdMillis/1000) + "sec");

		Intent intent = new Intent();
		intent.setClass(service, service.getClass());
		intent.setAction(sAction);
		// Extras are ignored when PendingIntents are matched, so cancelAction and hasPendingAction
		// find this one by class, action and request code 0.
		intent.putExtra("alias", "wind1205");
		PendingIntent pendingIntent = PendingIntent.getService(service, 0, intent, 0);
		AlarmManager am = (AlarmManager)service.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP uses wall-clock time and wakes the device. With a 5000 ms threshold it fires
		// 5 s after now.
		am.set(AlarmManager.RTC_WAKEUP, currentTimeMillis + thresholdMillis, pendingIntent);
	}
	
	/**
	 * Cancels the scheduled action.
	 * 
	 * @param service the {@link Service} that is about to schedule an action
	 * @param action the scheduled action in which the <code>service</code> wants to cancel
	 */
	public static void cancelAction(final Service service, final String action) {
			Intent intent = new Intent();
			intent.setClass(service, service.getClass());
			intent.setAction(action);
			intent.putExtra("alias", "wind1205");
			PendingIntent pendingIntent = PendingIntent.getService(service, 0, intent, 0);
			AlarmManager am = (AlarmManager)service.getSystemService(Context.ALARM_SERVICE);
			// Cancelling the alarm leaves the PendingIntent alive. Cancelling it as well lets a
			// later FLAG_NO_CREATE lookup return null.
			am.cancel(pendingIntent);
			
			if(pendingIntent != null)
				pendingIntent.cancel();
	}

	/*
	 * 기존작업 살아있는지 검사한다.
	 */
	private static boolean hasPendingAction(final Service service, final String action) {
			Intent intent = new Intent();
			intent.setClass(service, service.getClass());
			intent.setAction(action);
			intent.putExtra("alias", "wind1205");
			// FLAG_NO_CREATE returns null instead of creating one, so a non-null result means a
			// matching intent still exists.
			PendingIntent pendingIntent = PendingIntent.getService(service, 0, intent, PendingIntent.FLAG_NO_CREATE);
			if(pendingIntent != null)
				return true;
			return false;
	}
	
	private static boolean isServiceRunning(Context context, Class<? extends Service> serviceClass) throws SecurityException {
		boolean isServiced = false;
        String serviceName = serviceClass.getName();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE puts no limit on the list, so the service is found however many
        // services are running.
        for(ActivityManager.RunningServiceInfo service: manager.getRunningServices(Integer.MAX_VALUE)) {
            if(serviceName.equals(service.service.getClassName())) {
            	isServiced = true;
                break;
            }
        }
        return isServiced;
	}
}
