package ib.push.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import ib.a.net.core.AccountSessionClient;
import ib.a.net.core.IpsInboxSessionClient;
import ib.a.net.core.PushRegistrar;
import ib.mn.network.prefs.ips.IpsPrefs;
import ib.push.event.SessionClient;
import ib.push.example.AndroidHost;
import ib.push.helper.PushClientHelper;
import ib.push.testing.LiveServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final AndroidHost host = new AndroidHost();
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = LiveServer.get();
		PushRegistrar.initialize(app, LiveServer.APP_ID, LiveServer.APP_SECRET, false);
	}

	@After
	public void tearDown() {
		LiveServer.endSession(host);
	}

	private String nextEvent() {
		return LiveServer.nextEvent(host);
	}

	@Test
	public void registerHandsTheIssuedPushUuidToTheReceiver() {
		PushRegistrar.registerWithTags(app, "user-1", "verify-1", new PushClientHelper.TagConfig().setName("kim"), null);
		String event = nextEvent();
		String uuid = server.pushUuidOf(LiveServer.APP_ID);
		assertEquals("registered " + uuid, event);
		assertEquals(uuid, PushRegistrar.getPushUuid());
		// the registration closes its connection when it is done
		assertTrue(host.await(() -> !AccountSessionClient.restart().isConnected(), 5000));

		PushRegistrar.registerWithTags(app, "user-1", "verify-1", null, null);
		assertEquals("a second registration reuses the uuid", "registered " + uuid, nextEvent());
	}

	@Test
	public void anUnreachableInboxAccountServerEndsInOnError() {
		IpsInboxSessionClient.restart().disconnect(null);
		assertTrue(host.await(() -> !IpsInboxSessionClient.restart().isConnected(), 5000));
		IpsPrefs.setInboxAccountPort(1);
		PushRegistrar.registerWithTags(app, "user-1", "verify-1", null, null);
		String event = nextEvent();
		assertTrue(event, event.startsWith("error "));
	}

	private void register() {
		LiveServer.register(host);
	}

	@Test
	public void unregisterEndsWithOnUnregisteredAndTheServerForgetsTheApp() {
		register();
		assertTrue(PushRegistrar.unregister(app));
		assertEquals("unregistered", nextEvent());
		assertFalse(server.isAppRegistered(LiveServer.APP_ID));
	}

	@Test
	public void pushEnabledIsTheDenyFlagAndStopsTheSession() {
		register();
		MnPushService.actionStart(app);
		assertTrue(host.await(() -> SessionClient.restart().getConnection(), 20000));

		// the flag is stored as "deny" and sent to the server inverted
		PushRegistrar.setPushEnabled(app, true);
		assertTrue(host.await(() -> Boolean.FALSE.equals(server.pushAllowed()) && PushRegistrar.isPushEnabled(), 20000));
		assertTrue("session closed", host.await(() -> !SessionClient.restart().isConnected(), 20000));
		MnPushService.actionStart(app);
		host.pump();
		assertFalse("a denied push does not start", SessionClient.restart().isConnected());

		PushRegistrar.setPushEnabled(app, false);
		assertTrue(host.await(() -> Boolean.TRUE.equals(server.pushAllowed()) && !PushRegistrar.isPushEnabled(), 20000));
	}

	@Test
	public void anInvalidTokenReachesOnError() {
		register();
		MnPushService.actionStart(app);
		assertTrue(host.await(() -> SessionClient.restart().getConnection(), 20000));
		// the server forgets the device and drops the session: the next login is refused
		server.forgetPcTokens();
		server.closeSessions();
		assertEquals("error INVALID_TOKEN", nextEvent());
	}
}
