package ib.push.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import ib.mn.network.prefs.ips.ConnectionPrefs;
import ib.push.service.PushServiceBase.PushMind;
import ib.push.testing.LiveServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class PushMindTest {
	private MnPushService service;

	@Before
	public void setUp() throws Exception {
		LiveServer.newInstall();
		service = Robolectric.buildService(MnPushService.class).create().get();
		assertTrue(service.setMind(PushMind.INACTIVE));
	}

	private long delayOf(String action) {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) service.getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				return alarm.triggerAtTime - System.currentTimeMillis();
			}
		}
		return -1;
	}

	@Test
	public void aLoginTriedWithinTheRetryIntervalWaitsLong() {
		ConnectionPrefs.setLastTryLoginTime();
		assertTrue(service.onLongWait());
		assertEquals(PushMind.LONGWAIT, service.getMind());
		long delay = delayOf("ib.push.service.ALM_LONG");
		assertTrue("the rest of the 5 minute retry interval: " + delay, delay > 290000L && delay <= 300000L);

		service.onActionStart(new Intent());
		assertEquals("a start waits for the alarm", PushMind.LONGWAIT, service.getMind());

		ConnectionPrefs.resetLastTryLoginTime();
		assertFalse(service.onLongWait());
		assertEquals(PushMind.ACTIVE, service.getMind());
	}

	@Test
	public void aForceWaitLastsAtMostADayAndHoldsTheMind() {
		service.onWait(new Intent().putExtra("waitTerm", 2 * 86400000L));
		assertEquals(PushMind.FORCEWAIT, service.getMind());
		long delay = delayOf("ib.push.service.ALM_FORCE");
		assertTrue("capped at 24 h: " + delay, delay > 86390000L && delay <= 86400000L);

		assertFalse(service.setMind(PushMind.ACTIVE));
		service.onActionStart(new Intent());
		assertTrue(service.onLongWait());
		assertEquals(PushMind.FORCEWAIT, service.getMind());

		ConnectionPrefs.setForceWaitTime(-1);
		assertTrue("an expired wait lets go", service.setMind(PushMind.INACTIVE));
	}
}
