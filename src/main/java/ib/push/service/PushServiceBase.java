/*
 * Routes each incoming intent by its action to one abstract handler and holds the state those
 * handlers share: a static PushMind and a static last-alive timestamp. onCreate builds a Messenger
 * on the worker handler and registers one IntentRunnable per action, and onWorkerRequest turns a
 * null intent into a start request before the worker base dispatches it. startServiceWithAction is
 * the common sender behind the subclass helpers. setMind is the one place the mind changes, and it
 * refuses changes while a force wait is running.
 */
package ib.push.service;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;
import android.os.SystemClock;

import ib.android.util.Log;
import app.network.base.IntentRunnable;
import app.network.base.WorkerServiceBase;
import ib.mn.network.config.Config;
import ib.mn.network.prefs.ips.ConnectionPrefs;
import ib.mn.network.prefs.ips.IpsPrefs;
import ib.push.jobs.PushServiceUtil;

public abstract class PushServiceBase  extends WorkerServiceBase {

	protected static final String TAG = PushServiceBase.class.getSimpleName();

	/**
	 * Drops the request while push is denied, and for one specific host package also stops the
	 * running MnPushService. Otherwise the service class for the action comes from
	 * PushServiceUtil.findServiceName; if it cannot be loaded, an action-only intent is used
	 * instead. Extras are copied, lib_version_code is added (-1 when no spc package name is
	 * stored, 19999 otherwise), and the intent is pinned to the caller's own package.
	 */
	protected static void startServiceWithAction(Context context, String action, Intent extrasIntent) {
		if(IpsPrefs.isPushDeny()) {
			if(Config.debugMode) Log.e("startServiceWithAction() - Push Deny. End with no work.");
			if("net.ib.android.smcard".equals(context.getPackageName())) {
				// 해당 앱에서는 구동 중인 푸시 서비스를 종료
				Intent stopIntent = new Intent(context, MnPushService.class);
				context.stopService(stopIntent);
			}
			return;
		}
		if ((context == null) || (action == null)) {
			Log.e("Context or Action parameters cannot be null!!!");
			return;
		}

		Intent intent = null;
		try {
			Class<?> service = Class.forName(PushServiceUtil.findServiceName(context, action));
			intent = new Intent(context, service);
			intent.setAction(action);
		} catch (ClassNotFoundException e1) {
			intent = new Intent(action);
			e1.printStackTrace();
		}
		if (extrasIntent != null && extrasIntent.getExtras() != null) {
			intent.putExtras(extrasIntent.getExtras());
		}
		intent.putExtra("lib_version_code", IpsPrefs.getSpcPackageName() == null ? -1 : 19999);
		intent.setPackage(context.getPackageName());
		if(Config.debugMode) Log.dd("startServiceWithAction() - ", action, " to ", context.getPackageName(), " called by " + Log.getCaller());
		context.startService(intent);
	}

	/** message handler */
	protected Messenger mMessenger = null;
	@Override
	public IBinder onBind(Intent intent) {
		// Until onCreate has built the messenger, binding falls back to the worker base's binder.
		if(mMessenger == null) {
			return super.onBind(intent);
		}
		return mMessenger.getBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Each created instance makes its own messenger and registers the same twelve action
		// handlers.
		mMessenger = new Messenger(getWorkerHandler());
		addEvents();
	}

	/**
	 *  네트워크 관련 event
	 */
	private final void addEvents() {
		// 정상종료
		addIntentRunnable(new IntentRunnable("ib.push.service.STOP_SERVICE") {
			@Override
			public void run(Intent intent) {
				onActionStop(intent);
			}
		});

		// 시작 Action 수행
		addIntentRunnable(new IntentRunnable("ib.push.service.START_SERVICE") {
			@Override
			public void run(Intent intent) {
				onActionStart(intent);
			}
		});

		// LONG_WAIT 해제
		addIntentRunnable(new IntentRunnable("ib.push.service.ALM_LONG") {
			@Override
			public void run(Intent intent) {
				onAlarmLongWait(intent);
			}
		});

		// FORCE_WAIT 해제
		addIntentRunnable(new IntentRunnable("ib.push.service.ALM_FORCE") {
			@Override
			public void run(Intent intent) {
				onAlarmForceWait(intent);
			}
		});

		// Alive 상태 Trigger
		addIntentRunnable(new IntentRunnable("ib.push.service.ALM_ALIVE") {
			@Override
			public void run(Intent intent) {
				onAlarmAlive(intent);
			}
		});


		// 네트워크 송신 기록 처리 Alarm
		addIntentRunnable(new IntentRunnable("ib.push.service.ALM_COLLECT") {
			@Override
			public void run(Intent intent) {
				onAlarmCollect(intent);
			}
		});

		// PC Re-Routing 요청 Alarm 수신
		addIntentRunnable(new IntentRunnable("ib.push.service.ALM_REROUTE") {
			@Override
			public void run(Intent intent) {
				onAlarmReroute(intent);
			}
		});

		// traffic 발생 통보
		addIntentRunnable(new IntentRunnable("ib.push.service.DAT_TRAFFIC") {
			@Override
			public void run(Intent intent) {
				onTraffic(intent);
			}
		});

		// Alive count down 재지정
		addIntentRunnable(new IntentRunnable("ib.push.service.DAT_ALIVE") {
			@Override
			public void run(Intent intent) {
				onAlive(intent);
			}
		});

		// 강제 접속중단(ForceWait) Trigger
		addIntentRunnable(new IntentRunnable("ib.push.service.DAT_FORCE_WAIT") {
			@Override
			public void run(Intent intent) {
				onWait(intent);
			}
		});

	    // 최초 접속시도
		addIntentRunnable(new IntentRunnable("ib.push.service.DAT_LOGIN") {
	        @Override
	        public void run(Intent intent) {
				onFirstConnect(intent);
	        }
	    });

	    // Re-Routing 요청
		addIntentRunnable(new IntentRunnable("ib.push.service.DAT_REROUTE") {
	        @Override
	        public void run(Intent intent) {
				onReroute(intent);
	        }
	    });
    }
	
	/**
	 * intent 가 없으면 서비스 시작 요청으로 처리한다.
	 */
	@Override
	public void onWorkerRequest(Intent intent, int startId) {
	    if (intent == null) {
	        // A request without an intent then runs through the state switch in onActionStart like
	        // any start, with no extras.
	        intent = new Intent("ib.push.service.START_SERVICE");
	    }
	    super.onWorkerRequest(intent, startId);
	}

	/**
	 * 작동 중인 서비스의 상태
	 */
	public static enum PushMind {
		/**
		 * NONE is the state before any start or stop; INACTIVE follows a handled stop.
		 */
		FORCEWAIT, INACTIVE,
		ACTIVE,
		LONGWAIT, NONE
	}
	/**
	 * Static, so every instance in the process sees one state; getMind reads it without
	 * synchronization.
	 */
	private static PushMind mMind = PushMind.NONE;

	protected PushMind getMind() {
		return mMind;
	}

	//리턴값이 있는 synchronized, 상태가 변경 될때 새로운 상태는 보장 해야 함.
	protected synchronized boolean setMind(PushMind mind) {
		// While FORCEWAIT has wait time left, any change is refused with false: with 5000 ms
		// remaining, setMind(ACTIVE) fails; once getForceWaitTime is zero or less, it succeeds.
		if(mMind == PushMind.FORCEWAIT) {
			if(ConnectionPrefs.getForceWaitTime() > 0) {
				if(Config.debugMode) Log.e("setMind() : Current mind is FORCEWAIT. End with no work.");
				return false;
			}
		}

		// Setting the current value again succeeds without logging.
		if(mMind == mind) return true;

		mMind = mind;
		if(Config.debugMode) Log.d(TAG, "setMind() : mind changed to " + getMind().name());
		return true;
	}

	/**
	 * -1 until the first setAliveTime; static like mMind, so a new service instance in the same
	 * process keeps the last stamp.
	 */
	private static long lastAliveTime = -1;
	protected void setAliveTime() {
		lastAliveTime = SystemClock.elapsedRealtime();
	}
	protected long getAliveTime() {
		return lastAliveTime;
	}

	protected abstract void onActionStop(Intent intent);

	protected abstract void onActionStart(Intent intent);

	protected abstract void onAlarmLongWait(Intent intent);

	protected abstract void onAlarmForceWait(Intent intent);

	protected abstract void onAlarmAlive(Intent intent);

	protected abstract void onAlarmCollect(Intent intent);

	protected abstract void onTraffic(Intent intent);

	protected abstract void onReroute(Intent intent);

	protected abstract void onAlive(Intent intent);

	protected abstract void onWait(Intent intent);

	protected abstract void onFirstConnect(Intent intent);
	
	protected abstract void onAlarmReroute(Intent intent);
}
