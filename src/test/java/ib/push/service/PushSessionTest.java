package ib.push.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import ib.mn.network.prefs.ips.ConnectionPrefs;
import ib.mn.network.prefs.ips.IpsTokenStore;
import ib.mn.network.utils.DeviceInfoUtils;
import ib.push.event.SessionClient;
import ib.push.example.AndroidHost;
import ib.push.testing.LiveServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PushSessionTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final AndroidHost host = new AndroidHost();
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = LiveServer.get();
		LiveServer.register(host);
	}

	@After
	public void tearDown() {
		server.setPolicy(600, 30, 3, 0);
		LiveServer.endSession(host);
	}

	private ShadowAlarmManager.ScheduledAlarm alarm(String action) {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm scheduled : alarms.getScheduledAlarms()) {
			if (action.equals(shadowOf(scheduled.operation).getSavedIntent().getAction())) {
				return scheduled;
			}
		}
		return null;
	}

	private Intent broadcast(String action) {
		return shadowOf(app).getBroadcastIntents().stream().filter(i -> action.equals(i.getAction())).findFirst().orElse(null);
	}

	private static long trigger(ShadowAlarmManager.ScheduledAlarm alarm) {
		return alarm == null ? -1 : alarm.triggerAtTime;
	}

	@Test
	public void sessionLogsInKeepsAliveReconnectsAndStops() throws Exception {
		server.setPolicy(900, 40, 4, 0);
		shadowOf(app).clearBroadcastIntents();
		MnPushService.actionStart(app);
		assertTrue("logged in", host.await(() -> server.loggedInCount() == 1 && SessionClient.restart().getConnection(), 20000));
		// the login tells the other push apps which SPC holds this device's pc token
		assertTrue("pc token broadcast", host.await(() -> broadcast("ib.push.SET_REGISTERED_PCID") != null, 5000));
		Intent pcid = broadcast("ib.push.SET_REGISTERED_PCID");
		assertEquals(app.getPackageName(), pcid.getStringExtra("pcappid"));
		assertArrayEquals(IpsTokenStore.getPcToken(DeviceInfoUtils.getDeviceUuid()).read(), pcid.getByteArrayExtra("pctoken"));
		assertTrue("server ping interval stored", host.await(() -> ConnectionPrefs.getMaxAliveTerm() == 900000L, 5000));
		long retry = ConnectionPrefs.getReconnectRetryTimeInterval();
		assertTrue("40 s plus up to a minute's jitter: " + retry, retry > 40000L && retry <= 100000L);
		assertEquals(4, ConnectionPrefs.getReconnectCount());

		// the alive alarm fires: session check, then the next alive is armed
		assertTrue("alive armed", host.await(() -> alarm("ib.push.service.ALM_ALIVE") != null, 5000));
		int checks = count("session check");
		alarm("ib.push.service.ALM_ALIVE").operation.send();
		assertTrue("session check", host.await(() -> count("session check") > checks, 20000));
		assertTrue("alive re-armed", host.await(() -> alarm("ib.push.service.ALM_ALIVE") != null, 5000));

		// the server closes the session: the client logs in again and arms a new alive
		int logins = count("login");
		long armed = trigger(alarm("ib.push.service.ALM_ALIVE"));
		assertEquals(1, server.closeSessions());
		assertTrue("reconnected", host.await(() -> count("login") > logins && server.loggedInCount() == 1
				&& trigger(alarm("ib.push.service.ALM_ALIVE")) > armed, 20000));

		// the login sends its alive twice (server policy, then the login callback): let the second land before stopping
		Thread.sleep(300);
		host.pump();
		MnPushService.actionStop(app);
		assertTrue("alarms cancelled", host.await(() -> alarm("ib.push.service.ALM_ALIVE") == null, 5000));
		assertNull(alarm("ib.push.service.ALM_FORCE"));
	}

	private int count(String event) {
		return (int) server.events().stream().filter(e -> e.startsWith(event)).count();
	}
}
