package ib.push.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import ib.mn.network.config.Config;
import ib.push.addon.AddonBase2;
import ib.push.addon.a.AddonRegistry;
import ib.push.example.AndroidHost;
import ib.push.example.ExampleReceiver;
import ib.push.testing.LiveServer;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final AndroidHost host = new AndroidHost();
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = LiveServer.get();
		LiveServer.register(host);
		MnPushService.actionStart(app);
		assertTrue("logged in", host.await(() -> server.loggedInCount() > 0, 20000));
	}

	@After
	public void tearDown() {
		Config.debugMode = false;
		LiveServer.endSession(host);
	}

	private String nextMessage() {
		return LiveServer.nextEvent(host);
	}

	@Test
	public void pushReachesTheReceiverRunsAddonsAndIsAcked() {
		AtomicInteger runs = new AtomicInteger();
		AddonBase2 addon = new AddonBase2() {
			@Override public AddonEventType queryWhenEvent() { return AddonEventType.WHEN_RECEIVE_PUSH; }
			@Override public AddonRunningTimingType queryRunType() { return AddonRunningTimingType.POSTPROCESSOR; }
			@Override public boolean run() { runs.incrementAndGet(); return false; }
		};
		AddonRegistry.getInstance().registerListener(AddonBase2.AddonEventType.WHEN_RECEIVE_PUSH, addon);
		try {
			assertEquals(1, server.push("hello", "world"));
			assertEquals("message hello | world", nextMessage());
			assertEquals(1, runs.get());
			String key = server.lastMessageKey();
			assertTrue("receipt ack", host.await(() -> server.receiptAckedKeys().contains(key), 20000));
			assertTrue("device ack", host.await(() -> server.deviceAcks().containsKey(key), 20000));
		} finally {
			AddonRegistry.getInstance().unregisterListener(addon);
		}
	}

	@Test
	public void orderIsAnsweredAndReachesOnOrder() {
		Config.debugMode = true;
		assertEquals(1, server.order("order-1", "locate"));
		assertTrue("order ack", host.await(() -> server.orderAcks().containsKey("order-1"), 20000));
		assertTrue("onOrder", host.await(() -> ShadowLog.getLogsForTag("IBPUSH").stream()
				.anyMatch(log -> log.msg.contains("onOrder() - ")), 20000));
	}

	@Test
	public void undecodablePushIsDroppedAndTheSessionStaysUp() {
		assertEquals(1, server.pushRaw(new byte[] {(byte) 0xff, 0x01, 0x02}));
		assertEquals("the next push still arrives", 1, server.push("after", "garbage"));
		assertEquals("message after | garbage", nextMessage());
		assertTrue(ExampleReceiver.events.isEmpty());
	}
}
