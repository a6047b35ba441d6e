/*
 * Keeps a margin that steps up through a list of values on expand and moves back down by a fixed
 * step on collapse. index marks the list entry the margin is currently measured against. Static
 * helpers merge the receiver, activity and service matches for an Intent from the PackageManager.
 */
package app.network;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import ib.android.util.Log;
import ib.mn.network.config.Config;

import java.util.List;

public class ExpirationMargin {

	private long[] expirations;
	private long expansionStep;
	private int index;

	private long margin;

	private ExpirationMargin(long[] expirations, long expansionStep) {
		super();
		this.index = 0;
		this.margin = 0;
		this.expirations = expirations;
		this.expansionStep = expansionStep < 0 ? 0 : expansionStep;
	}

	public ExpirationMargin(long[] expirations) {
		this(expirations, 50);
	}

	public final long getMargin() {
		return margin;
	}

	/**
	 * With {100, 200, 400}, successive calls move the margin from 0 to 100, then 200, then 400. It
	 * then stays at 400 because index is clamped to the last entry. The array must be non-empty.
	 */
	public final void expand() {
		if (expirations == null)
			return;
		if (margin >= expirations[index]) {
			index++;
			if (index >= expirations.length)
				index = expirations.length - 1;
		}
		margin = expirations[index];
		if (Config.debugMode)
			Log.vv("ExpirationMargin.expand() to ", margin);
	}

	public final void collapse() {
		if (expirations == null)
			return;
		// With step 50 from 400 at index 2, margins of 350, 300 and 250 keep index 2. At 200 the
		// margin is at or below entry 1, so index drops to 1 and the next expand jumps back to
		// 400.
		margin -= expansionStep;
		if (margin < 0)
			margin = 0;
		int previous = index - 1;
		if (previous < 0)
			previous = 0;
		if (margin <= expirations[previous])
			index = previous;
		if (Config.debugMode)
			Log.vv("ExpirationMargin.collapse() to ", margin);
	}

	/**
	 * Leaves expirations null, so expand and collapse do nothing and the margin stays 0.
	 */
	public ExpirationMargin() {
	}
	
	public static List<ResolveInfo> queryReceivers(Context context, Intent i) {
        PackageManager pm  = context.getPackageManager();
        // The list returned for broadcast receivers is extended in place with the activity and
        // service matches.
        List<ResolveInfo> rec = pm.queryBroadcastReceivers(i, PackageManager.GET_INTENT_FILTERS | PackageManager.GET_RESOLVED_FILTER);
        rec.addAll(pm.queryIntentActivities(i, PackageManager.GET_INTENT_FILTERS | PackageManager.GET_RESOLVED_FILTER));
        rec.addAll(pm.queryIntentServices(i, PackageManager.GET_INTENT_FILTERS | PackageManager.GET_RESOLVED_FILTER));
        return rec;
    }

    private static boolean hasReceivers(Context context, Intent i) {
        List<ResolveInfo> rec = queryReceivers(context, i);
        return rec.size() > 0;
    }

    private static boolean isHandledByPackage(Context context, Intent i, String packageName) {
        List<ResolveInfo> rec = queryReceivers(context, i);
        for (ResolveInfo r : rec)
            if (r.activityInfo != null  && r.activityInfo.packageName != null && r.activityInfo.packageName.equals(packageName))
                return true;
        return false;
    }
	
}
