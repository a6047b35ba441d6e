package ib.mn.network.prefs.ips;

import static org.junit.Assert.assertEquals;

import ib.mn.network.prefs.PrefsBase;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectionPrefsTest {
	private static final long MINUTE = 60000L;

	@Before
	public void setUp() throws Exception {
		PrefsBase.init(RuntimeEnvironment.getApplication());
		forgetLastCheck();
	}

	private static void forgetLastCheck() throws Exception {
		Field last = ConnectionPrefs.class.getDeclaredField("lastAliveCheckTime");
		last.setAccessible(true);
		last.setLong(null, -1);
		Field direction = ConnectionPrefs.class.getDeclaredField("lastAliveCheckDirection");
		direction.setAccessible(true);
		direction.setBoolean(null, false);
	}

	private static void setAliveTerm(long term) throws Exception {
		java.lang.reflect.Method set = ConnectionPrefs.class.getDeclaredMethod("setAliveTerm", long.class);
		set.setAccessible(true);
		set.invoke(null, term);
	}

	@Test
	public void aliveCheckStaysWithinTenMinutesAndTheMaximum() throws Exception {
		ConnectionPrefs.setMaxAliveTerm(30 * MINUTE);
		setAliveTerm(12 * MINUTE);

		// a failure after a failure steps down a minute; a failure after a success steps five
		ConnectionPrefs.onAliveCheck(false);
		assertEquals(11 * MINUTE, ConnectionPrefs.getAliveTerm());

		// a second check within ten minutes is ignored
		ConnectionPrefs.onAliveCheck(false);
		assertEquals(11 * MINUTE, ConnectionPrefs.getAliveTerm());

		forgetLastCheck();
		ConnectionPrefs.onAliveCheck(false);
		assertEquals(10 * MINUTE, ConnectionPrefs.getAliveTerm());
		forgetLastCheck();
		ConnectionPrefs.onAliveCheck(false);
		assertEquals("never below ten minutes", 10 * MINUTE, ConnectionPrefs.getAliveTerm());

		setAliveTerm(29 * MINUTE);
		forgetLastCheck();
		ConnectionPrefs.onAliveCheck(true);
		assertEquals("never above the maximum", 30 * MINUTE, ConnectionPrefs.getAliveTerm());
	}
}
