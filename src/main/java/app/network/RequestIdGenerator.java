/*
 * Hands out request ids from one counter shared across the process, starting at 0;
 * Envelope.toMessage uses it for new requests. The counter is recreated lazily if null.
 * resetIfExpired sets it back to 0 once more than ten days of elapsedRealtime have passed since
 * the last reset.
 */
package app.network;

import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicInteger;

public final class RequestIdGenerator {
    private static volatile AtomicInteger counter = null;
    private static long lastResetTime = 0;
    private final static long ID_MAX_ALIVE_TIME = 1000L * 60 * 60 * 24 * 10;

    static {
        RequestIdGenerator.resetIfExpired();
    }

    public static synchronized void resetIfExpired() {
        if (counter == null) {
            counter = new AtomicInteger(0);
            lastResetTime = SystemClock.elapsedRealtime();
        }
        if (SystemClock.elapsedRealtime() - lastResetTime > ID_MAX_ALIVE_TIME) {
            counter.set(0);
            lastResetTime = SystemClock.elapsedRealtime();
        }
    }

    public static synchronized int nextId() {
        if (counter == null) {
            counter = new AtomicInteger(0);
            lastResetTime = SystemClock.elapsedRealtime();
        }
        // Keeps ids in 0..MAX_VALUE-1: after MAX_VALUE-1 is returned the counter holds MAX_VALUE,
        // so the next call resets it and returns 0.
        counter.compareAndSet(Integer.MAX_VALUE, 0);
        return counter.getAndIncrement();
    }
}
