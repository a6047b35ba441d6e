/*
 * Delivers a non-null result to onSuccess as a String key, and calls onFail when the result is
 * null.
 */
package ib.push.callback;

import app.network.ObjectResultRunnable;

public abstract class GCMCallback extends  ObjectResultRunnable {

    public abstract void onSuccess(String key);
    public abstract void onFail();

    @Override
    public final void handle(Object object) {
        if (object != null) {
            onSuccess((String)object);
        } else {
            onFail();
        }
    }
}
