package ib.push.example;

import android.content.Context;
import android.content.Intent;

import ib.mn.network.utils.TcpNetstatUtil;
import ib.push.helper.PushReceiver;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * The example app's receiver: it prints what the library hands it and keeps each event, one line
 * each ("registered <uuid>", "unregistered", "error <code>", "message <title> | <text>").
 */
public class ExampleReceiver extends PushReceiver {
	public static final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();
	public static final LinkedBlockingQueue<Intent> messages = new LinkedBlockingQueue<>();

	@Override
	public void onRegistered(Context context, String pushUuid) {
		event("registered " + pushUuid);
	}

	@Override
	public void onUnregistered(Context context, String pushUuid) {
		event("unregistered");
	}

	@Override
	public void onError(Context context, String errCode) {
		event("error " + errCode);
	}

	@Override
	public void onMessage(Context context, Intent intent) {
		messages.add(intent);
		event("message " + TcpNetstatUtil.ConnectionPayload.getQuaternaryText(intent.getExtras()) + " | "
				+ TcpNetstatUtil.ConnectionPayload.getQuinaryText(intent.getExtras()));
	}

	private static void event(String line) {
		System.out.println("[example] " + line);
		events.add(line);
	}
}
