package ib.push.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import ib.a.net.core.PushRegistrar;
import ib.mn.network.prefs.ips.IpsPrefs;
import ib.push.helper.PushPackageInfo;
import ib.push.testing.LiveServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class PushServiceUtilTest {
	private static final String OWN = "ib.push.client";
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		PushRegistrar.initialize(app, LiveServer.APP_ID, LiveServer.APP_SECRET, false);
	}

	/** Another installed push-service package with a MESSAGE receiver. */
	private void installSpc(String pkg, String version, int priority) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.metaData = new Bundle();
		info.applicationInfo.metaData.putString("ib.push.service.ips.version", version);
		ActivityInfo receiver = new ActivityInfo();
		receiver.packageName = pkg;
		receiver.name = pkg + ".Receiver";
		receiver.applicationInfo = info.applicationInfo;
		shadowOf(app.getPackageManager()).installPackage(info);
		shadowOf(app.getPackageManager()).addOrUpdateReceiver(receiver);
		IntentFilter filter = new IntentFilter("ib.push.receiver.MESSAGE");
		filter.setPriority(priority);
		shadowOf(app.getPackageManager()).addIntentFilterForReceiver(new ComponentName(pkg, receiver.name), filter);
	}

	@Test
	public void bestServiceIsTheNewestVersionThenTheHighestPriority() {
		// the own package declares 1.0.0 with priority 1
		installSpc("com.c.old", "0.9.9", 99);
		installSpc("org.urgent", "1.0.0", 9);
		installSpc("com.a.newer", "1.0.1", 0);

		List<String> order = new ArrayList<>();
		for (PushPackageInfo info : PushServiceUtil.findMessageServices(app)) {
			order.add(info.getPackageName());
		}
		assertEquals(List.of("com.a.newer", "org.urgent", OWN, "com.c.old"), order);
		assertEquals("com.a.newer", PushServiceUtil.getBestService(app).getPackageName());
		IpsPrefs.setUseSpcMode(false);
		assertEquals("outside SPC mode only the own package", OWN, PushServiceUtil.getBestService(app).getPackageName());
		assertEquals("the own package, listed twice", 2, PushServiceUtil.findMessageServices(app).size());
		assertEquals("ib.push.service.MnPushService", PushServiceUtil.findServiceName(app, "ib.push.service.START_SERVICE"));
	}

	@Test
	public void reconcileHandsTheRegistrationToABetterSpc() {
		assertEquals(OWN, IpsPrefs.getSpcPackageName());
		installSpc("com.a.newer", "1.0.1", 0);
		PushServiceUtil.reconcileSpc(app);

		assertEquals("com.a.newer", IpsPrefs.getSpcPackageName());
		assertEquals("1.0.1", IpsPrefs.getSpcVersion());
		ShadowApplication shadow = shadowOf(app);
		Intent started = shadow.getNextStartedService();
		while (started != null && !"com.a.newer".equals(started.getPackage())) {
			started = shadow.getNextStartedService();
		}
		assertEquals("ib.push.service.REGISTER", started.getAction());
		assertEquals(LiveServer.APP_ID, started.getStringExtra("appid"));
		assertEquals(OWN, started.getStringExtra("pea_package_name"));
	}

	@Test
	public void formatDurationSplitsIntoDaysHoursMinutesSeconds() {
		assertEquals("1d 1h 1m 1s", PushServiceUtil.formatDuration(90061000L));
		assertEquals("2h 3m 4s", PushServiceUtil.formatDuration(-7384000L));
		assertEquals("1,000d 5s", PushServiceUtil.formatDuration(1000 * 86400000L + 5000));
		assertEquals("", PushServiceUtil.formatDuration(999));
	}
}
