/*
 * Stand-in for Google Play services' GoogleCloudMessaging (not served by any registry reachable here).
 * register() hands out a registration id made from the package and the sender id.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context.getApplicationContext());
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0 || senderIds[0] == null) {
			throw new IOException("MISSING_SENDER");
		}
		String seed = context.getPackageName() + "/" + String.join(",", senderIds);
		return "APA91" + UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
	}

	public void unregister() throws IOException {
		// the stand-in keeps no registration to drop
	}
}
