package ib.push.testing;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import ib.a.net.core.PushRegistrar;
import ib.mn.network.config.NetworkConfig;
import ib.mn.network.prefs.PrefsBase;
import ib.mn.network.prefs.ips.ConnectionPrefs;
import ib.mn.network.prefs.ips.IpsPrefs;
import ib.push.event.SessionClient;
import ib.push.example.AndroidHost;
import ib.push.example.ExampleReceiver;
import ib.push.service.MnPushService;
import ib.push.service.PushServiceBase;

import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

/** The stand-in server the job tests talk to: one per test JVM, on port 6100 as the code fixes it. */
public final class LiveServer {
	public static final String APP_ID = "example-app-0000001";
	public static final String APP_SECRET = "example-secret-00001";
	private static StubServer server;

	private LiveServer() {
	}

	/** Starts the server once, points the library's host settings at it and gives the test a new install. */
	public static synchronized StubServer get() throws Exception {
		// port 6100 on another loopback address when a stand-in started by hand already holds 127.0.0.1
		for (int host = 1; server == null; host++) {
			try {
				server = new StubServer("127.0.0." + host, StubServer.DEFAULT_PORT).start();
			} catch (org.jboss.netty.channel.ChannelException taken) {
				if (host == 9) {
					throw taken;
				}
			}
		}
		newInstall();
		ExampleReceiver.events.clear();
		NetworkConfig.activeHost = server.getHost();
		NetworkConfig.activeSocketHost = server.getHost();
		return server;
	}

	/** The next line the app's receiver printed. */
	public static String nextEvent(AndroidHost host) {
		assertTrue("no event reached the receiver", host.await(() -> !ExampleReceiver.events.isEmpty(), 20000));
		return ExampleReceiver.events.poll();
	}

	/** Initializes and registers the app as the example app does; returns the push uuid it got. */
	public static String register(AndroidHost host) {
		Application app = RuntimeEnvironment.getApplication();
		PushRegistrar.initialize(app, APP_ID, APP_SECRET, false);
		PushRegistrar.registerWithTags(app, "user-1", "verify-1", null, null);
		String event = nextEvent(host);
		assertTrue(event, event.startsWith("registered "));
		return event.substring("registered ".length());
	}

	/** Each test is a new install: the prefs bind to this test's application again. */
	public static void newInstall() throws ReflectiveOperationException {
		for (Class<?> prefs : new Class<?>[] {PrefsBase.class, IpsPrefs.class}) {
			java.lang.reflect.Field field = prefs.getDeclaredField("prefs");
			field.setAccessible(true);
			field.set(null, null);
		}
		// and a new process: the service's state starts over
		java.lang.reflect.Field mind = PushServiceBase.class.getDeclaredField("mMind");
		mind.setAccessible(true);
		mind.set(null, PushServiceBase.PushMind.NONE);
	}

	/** Ends the push session a test started, so the next test starts from none. */
	public static void endSession(AndroidHost host) {
		MnPushService.actionStop(RuntimeEnvironment.getApplication());
		host.pump();
		// denied, the closed session does not start the service again behind the next test
		IpsPrefs.setPushDeny(true);
		SessionClient.restart().disconnect(null);
		// the close handler stamps the closed time, then asks for a restart that the deny turns away
		host.await(() -> !SessionClient.restart().getConnection() && ConnectionPrefs.getSessionClosedTime() > 0, 5000);
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		host.shutdown();
	}
}
