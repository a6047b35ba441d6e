/*
 * Base for requests whose subclass builds an Envelope that is sent through a NetworkClient, with
 * the outcome routed back to the subclass. execute starts the client, asks getSequence for the
 * envelope, attaches resultCallback and sends it. When the client reports back, the callback
 * enqueues a separate Guest at this request's priority, which calls processPair on success or
 * processSingle on failure. Results therefore reach subclasses only through that queued task,
 * never on the thread that called execute.
 */
package ib.mn.network.request;

import android.content.Context;

import ib.android.util.Log;
import app.network.Envelope;
import app.network.NetworkClient;
import app.network.ResultRunnable;
import app.network.base.Guest;
import ib.mn.network.config.Config;

public abstract class AsyncRequest extends Guest {

	private NetworkClient sender;
	private Context context;
	private AsyncRequest self = this;
	private boolean busy = false;

	public AsyncRequest(Context ctx, NetworkClient sender) {
		this(ctx, sender, false);
	}

	private AsyncRequest(Context ctx, NetworkClient sender, boolean isUseStatSender) {
		this.context = ctx;
		this.sender = sender;
		busy = false;
	}

	private void setBusy(boolean busy) {
		this.busy = busy;
	}

	private boolean isBusy() {
		return busy;
	}

	@Override
	public final Object execute() {
		sender.start();

		Envelope s = getSequence();
		// A null envelope ends the call before anything is sent, so no callback ever fires for it.
		if (s == null) {
			{
				if (Config.debugMode)
					Log.w("Error on Sending request : " + s);
				return null;
			}
		}
		s.setCallback(resultCallback);
		sender.send(context, s, busy);

		return null;
	}

	protected abstract Envelope getSequence();

	@SuppressWarnings("unused")
	private static Object nothing() {
		return null;
	}

	private static Object logSendError(Envelope sent) {
		if (Config.debugMode) {
			Log.w("Error on Sending request : " + sent.getMethodId());
		}
		return null;
	}

	// Queues a task that hands the result to processPair or processSingle.
	private final void handleResult(final boolean isSuccess, final Envelope sent, final Envelope received) {
		// The wrapper's onResult is empty, so whatever processPair or processSingle returns is not
		// used by this wrapper.
		new Guest(self.getPriority()) {

			@Override
			public void onResult(Object r) {
			}

			@Override
			public Object execute() {
				if (isSuccess) {
					return self.processPair(sent, received);
				} else {
					return self.processSingle(sent);
				}
			}
		}.enqueue();
	}

	private ResultRunnable resultCallback = new ResultRunnable(null) {
		@Override
		public final void run(final boolean isSuccess, final Envelope sent, final Envelope received) {
			handleResult(isSuccess, sent, received);
		}
	};

	protected abstract Object processSingle(Envelope sent);

	protected abstract Object processPair(Envelope sent, Envelope rcved);

	public static void noop() {
	}

}
