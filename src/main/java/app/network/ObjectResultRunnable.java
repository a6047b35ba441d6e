/*
 * Task that passes one stored Object to handle(). The default constructor binds it to a
 * main-looper Handler, and post stores the value before calling execute.
 */
package app.network;

import android.os.Handler;
import android.os.Looper;

import app.network.base.Task;

public abstract class ObjectResultRunnable extends Task {
	private Object value;

	public ObjectResultRunnable() {
		super(new Handler(Looper.getMainLooper()));
	}

	private ObjectResultRunnable(Handler handler) {
		super(handler);
	}

	public final void post(Object value) {
		this.value = value;
		this.execute();
	}

	@Override
	public void run() {
		this.handle(value);
	}

	public abstract void handle(Object value);
}
