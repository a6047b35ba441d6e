package ib.push.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import ib.a.net.core.PushRegistrar;
import ib.push.example.AndroidHost;
import ib.push.example.ExampleReceiver;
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
		ExampleReceiver.events.clear();
		PushRegistrar.initialize(app, LiveServer.APP_ID, LiveServer.APP_SECRET, false);
	}

	@After
	public void tearDown() {
		host.shutdown();
	}

	private String nextEvent() {
		assertTrue("no event reached the receiver", host.await(() -> !ExampleReceiver.events.isEmpty(), 20000));
		return ExampleReceiver.events.poll();
	}

	@Test
	public void registerHandsTheIssuedPushUuidToTheReceiver() {
		PushRegistrar.registerWithTags(app, "user-1", "verify-1", new PushClientHelper.TagConfig().setName("kim"), null);
		String event = nextEvent();
		String uuid = server.pushUuidOf(LiveServer.APP_ID);
		assertEquals("registered " + uuid, event);
		assertEquals(uuid, PushRegistrar.getPushUuid());

		PushRegistrar.registerWithTags(app, "user-1", "verify-1", null, null);
		assertEquals("a second registration reuses the uuid", "registered " + uuid, nextEvent());
	}
}
