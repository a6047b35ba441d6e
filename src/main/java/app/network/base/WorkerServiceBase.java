package app.network.base;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;

import ib.android.util.Log;
import ib.mn.network.config.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * Service whose requests run one at a time on a worker HandlerThread. Each Intent, from
 * startService or as Message.obj sent to the worker Handler, goes to the IntentRunnable
 * registered for its action.
 */
public abstract class WorkerServiceBase extends Service {

	private HandlerThread workerThread = null;
	private Handler workerHandler = null;
	private final Map<String, IntentRunnable> runnables = new HashMap<String, IntentRunnable>();

	@Override
	public void onCreate() {
		super.onCreate();
		workerThread = new HandlerThread(getWorkerTag());
		workerThread.start();
		workerHandler = new Handler(workerThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.obj instanceof Intent)
					dispatch((Intent) msg.obj);
			}
		};
	}

	/**
	 * START_STICKY: after the process is killed the service comes back with a null Intent.
	 */
	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId) {
		workerHandler.post(new Runnable() {
			@Override
			public void run() {
				onWorkerRequest(intent, startId);
			}
		});
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		if (workerThread != null)
			workerThread.quit();
		super.onDestroy();
	}

	public String getWorkerTag() {
		return getClass().getName();
	}

	public final Handler getWorkerHandler() {
		return workerHandler;
	}

	public final void addIntentRunnable(IntentRunnable runnable) {
		runnables.put(runnable.getAction(), runnable);
	}

	/** Runs on the worker thread. */
	public void onWorkerRequest(Intent intent, int startId) {
		dispatch(intent);
	}

	private void dispatch(Intent intent) {
		IntentRunnable runnable = (intent == null) ? null : runnables.get(intent.getAction());
		if (runnable == null) {
			if (Config.debugMode) Log.w("WorkerServiceBase.dispatch() - No runnable for " + intent);
			return;
		}
		runnable.run(intent);
	}
}
