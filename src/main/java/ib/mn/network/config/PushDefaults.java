/*
 * Deprecated class holding a private log tag and enabled flag.
 */
package ib.mn.network.config;

@Deprecated
public final class PushDefaults
{
	private static String logTag = "IBPUSH";
	private static boolean enabled = true;
}
