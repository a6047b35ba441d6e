package ib.push.example;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.content.session.InboxTasks;
import ib.a.net.core.PushRegistrar;
import ib.mn.network.config.NetworkConfig;
import ib.push.b.MessageInfo;
import ib.push.callback.InboxMessageListCallback;
import ib.push.helper.PushClientHelper;
import ib.push.service.MnPushService;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The example app, run under Robolectric against a stand-in server started by hand (see the README):
 * it registers, prints its push uuid, prints the pushes its receiver gets, then its inbox list.
 * Settings: -Dexample.host (127.0.0.1), -Dexample.messages (1), -Dexample.seconds (120).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {
	private static final String APP_ID = "example-app-0000001";
	private static final String APP_SECRET = "example-secret-00001";

	@Test
	public void run() {
		Application app = RuntimeEnvironment.getApplication();
		AndroidHost host = new AndroidHost();
		NetworkConfig.activeHost = System.getProperty("example.host", "127.0.0.1");
		NetworkConfig.activeSocketHost = NetworkConfig.activeHost;
		int wanted = Integer.getInteger("example.messages", 1);
		long waitMillis = Integer.getInteger("example.seconds", 120) * 1000L;

		PushRegistrar.initialize(app, APP_ID, APP_SECRET, false);
		PushRegistrar.registerWithTags(app, "example-user", "0000", new PushClientHelper.TagConfig().setName("example"), null);
		assertTrue("not registered", host.await(() -> PushRegistrar.getPushUuid() != null && !ExampleReceiver.events.isEmpty(), 30000));
		System.out.println("[example] push uuid: " + PushRegistrar.getPushUuid());

		MnPushService.actionStart(app);
		System.out.println("[example] waiting for " + wanted + " push(es); send them from the server's console");
		host.await(() -> ExampleReceiver.messages.size() >= wanted, waitMillis);

		AtomicBoolean listed = new AtomicBoolean();
		InboxTasks.getInboxList(app, 0, 20, 20, false, new InboxMessageListCallback(app) {
			@Override
			public void onMessageListReceived(List<MessageInfo> info) {
				System.out.println("[example] inbox: " + info.size() + " message(s)");
				for (MessageInfo message : info) {
					System.out.println("[example]   " + message.getTitle() + " | " + message.getText());
				}
				listed.set(true);
			}

			@Override
			public void onMsgListError(String error) {
				System.out.println("[example] inbox error: " + error);
				listed.set(true);
			}
		});
		assertTrue("no inbox answer", host.await(listed::get, 30000));
		host.shutdown();
	}
}
