package app.network.base;

import android.os.SystemClock;

import ib.mn.network.config.Config;

import ib.android.util.Log;

/**
 * This class wraps the original {@link Guest}(Task) for execution by the {@link ThreadHost}(Executor).
 * If the task waited in the queue longer than the timeout and {@link Guest#onTimeout()} returns true,
 * the task is not executed.
 * 
 * 
 *
 */
final class DelayedTask extends QueuedTask {

	// The time the task was queued (elapsed realtime)
	private long scheduledAt;

	DelayedTask(Guest guest, long scheduledAt) {
		super(guest);
		this.scheduledAt = scheduledAt;
	}

	// Executes the task
	public final void run() {
		long now = SystemClock.elapsedRealtime();
		// 9000 ms counted from the enqueue. A task taken 9.5 s after queuing has timed out, but it
		// still runs unless onTimeout returns true.
		if(now - scheduledAt > 9000L) {
			if(guest.onTimeout()) {
				return;	// Don't proceed to execute as timed out
			}
		}

		try {
			Object result = guest.execute();
			ThreadHost.deliverResult(guest, result);

		} catch(Exception e) {
			if(Config.debugMode) {
				Log.e(e);
			}
		}
	}

}
