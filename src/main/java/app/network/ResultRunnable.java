/*
 * Task carrying a send result. execute(boolean, Envelope, Envelope) stores the success flag and
 * both envelopes, then calls the inherited execute. run forwards them to the abstract run unless
 * recall was called.
 */
package app.network;

import android.os.Handler;

import app.network.base.Task;

public abstract class ResultRunnable extends Task {
	private boolean mIsRecalled = false;
	private boolean mIsSuccess = false;
	private Envelope mSent = null;
	private Envelope mReceived = null;

	public ResultRunnable(Handler handler) {
		super(handler);
	}

	public void recall() {
		// The flag is never cleared, so every later run is skipped.
		mIsRecalled = true;
	}

	public boolean isRecalled() {
		return mIsRecalled;
	}

	public void execute(boolean isSuccess, Envelope sent, Envelope received) {
		mIsSuccess = isSuccess;
		mSent = sent;
		mReceived = received;
		this.execute();
	}

	public boolean isSuccess() {
		return mIsSuccess;
	}

	public Envelope getSent() {
		return mSent;
	}

	public Envelope getReceived() {
		return mReceived;
	}

	@Override
	public void run() {
		if (this.isRecalled())
			return;
		this.run(isSuccess(), getSent(), getReceived());
	}

	public abstract void run(boolean isSuccess, Envelope sent, Envelope received);
}
