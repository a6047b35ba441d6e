/*
 * Holds private static durations in milliseconds, ranging from 3 seconds up to one day (86,400,000
 * ms).
 */
package ib.push.a;

/**
 * <b>PushTimeouts</b><br>
 *
 */
public final class PushTimeouts {

	private static long shortDelayMs = 5 * 1000;
	private static long mediumDelayMs = 20 * 1000;
	private static long retryIntervalMs = 30 * 1000;
	private static long cacheTtlMs = 15 * 60 * 1000;
	private static long minDelayMs = 3 * 1000;
	private static long dayMs = 24 * 60 * 60 * 1000;

}
