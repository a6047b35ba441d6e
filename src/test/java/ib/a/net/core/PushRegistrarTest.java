package ib.a.net.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;

import ib.mn.network.prefs.ips.IpsPrefs;
import ib.push.testing.LiveServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrarTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void initializeKeepsTheAppIdAndStoresCategoryAndBestService() throws Exception {
		LiveServer.newInstall();
		PushRegistrar.initialize(app, LiveServer.APP_ID, LiveServer.APP_SECRET, false);

		assertEquals(LiveServer.APP_ID, PushRegistrar.getAppId());
		assertEquals("the example receiver's category", "ib.push.example", IpsPrefs.getPcCategory());
		assertEquals(app.getPackageName(), IpsPrefs.getSpcPackageName());
		assertEquals("1.0.0", IpsPrefs.getSpcVersion());

		assertThrows(IllegalArgumentException.class, () -> PushRegistrar.initialize(app, "short-app-id", LiveServer.APP_SECRET, false));
		assertThrows(IllegalArgumentException.class, () -> PushRegistrar.initialize(app, LiveServer.APP_ID, "short-secret", false));
	}
}
