package app.network.base;

import android.content.Intent;

/**
 * Work for the Intents of one action, registered with WorkerServiceBase.addIntentRunnable.
 */
public abstract class IntentRunnable {

	private final String action;

	public IntentRunnable(String action) {
		this.action = action;
	}

	public String getAction() {
		return action;
	}

	public abstract void run(Intent intent);
}
