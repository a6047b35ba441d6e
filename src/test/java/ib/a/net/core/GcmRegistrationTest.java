package ib.a.net.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import ib.mn.network.prefs.ips.IpsPrefs;
import ib.mn.network.utils.DeviceInfoUtils;
import ib.push.callback.GCMCallback;
import ib.push.example.AndroidHost;
import ib.push.example.ExampleReceiver;
import ib.push.testing.LiveServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.LinkedBlockingQueue;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GcmRegistrationTest {
	private static final String SENDER = "sender-1";
	private final Application app = RuntimeEnvironment.getApplication();
	private final AndroidHost host = new AndroidHost();
	private final LinkedBlockingQueue<String> results = new LinkedBlockingQueue<>();
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = LiveServer.get();
	}

	@After
	public void tearDown() {
		GooglePlayServicesUtil.status = ConnectionResult.SUCCESS;
		host.shutdown();
	}

	/** Registers in SPC mode, then through GCM: the id reaches the server with the device info. */
	private String registerSpcThenGcm() {
		LiveServer.register(host);
		long modified = modified();
		PushRegistrar.registerGcm(app, SENDER, LiveServer.APP_ID, null);
		assertTrue(host.await(() -> modified() > modified, 20000));
		assertEquals(IpsPrefs.getGcmId(), server.gcmIdOf(DeviceInfoUtils.getDeviceUuid()));
		return IpsPrefs.getGcmId();
	}

	private long modified() {
		return server.events().stream().filter(e -> e.startsWith("device modified")).count();
	}

	@Test
	public void registerGcmStoresTheIdAndResumesTheRegistration() throws Exception {
		String gcmId = registerSpcThenGcm();
		assertTrue(gcmId.startsWith("APA91"));
		int version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
		assertEquals(version, IpsPrefs.getGcmRegisteredAppVer());

		// GCM-only: the stored id is kept and the registration goes on through the REGISTER intent.
		ExampleReceiver.events.clear();
		PushRegistrar.initialize(app, LiveServer.APP_ID, LiveServer.APP_SECRET, true);
		PushRegistrar.registerWithTags(app, "user-1", "verify-1", null, SENDER);
		assertTrue(host.await(() -> !ExampleReceiver.events.isEmpty(), 20000));
		assertEquals("registered " + server.pushUuidOf(LiveServer.APP_ID), ExampleReceiver.events.poll());
		assertEquals(gcmId, IpsPrefs.getGcmId());
	}

	@Test
	public void unregisterGcmClearsTheIdAndCallsBack() throws Exception {
		String gcmId = registerSpcThenGcm();
		// the inbox session's idle check closes it
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
		assertTrue(host.await(() -> !IpsInboxSessionClient.restart().isConnected(), 5000));
		PushRegistrar.unregisterGcm(app, callback());
		assertTrue(host.await(() -> !results.isEmpty(), 20000));
		assertEquals(gcmId, results.poll());
		assertNull(IpsPrefs.getGcmId());
		assertTrue(host.await(() -> "".equals(server.gcmIdOf(DeviceInfoUtils.getDeviceUuid())), 20000));

		PushRegistrar.unregisterGcm(app, callback());
		assertTrue(host.await(() -> !results.isEmpty(), 20000));
		assertEquals("failed", results.poll());
	}

	@Test
	public void registerGcmThrowsWithoutPlayServices() {
		GooglePlayServicesUtil.status = ConnectionResult.SERVICE_MISSING;
		assertThrows(IllegalStateException.class, () -> PushRegistrar.registerGcm(app, SENDER, LiveServer.APP_ID, null));
		GooglePlayServicesUtil.status = 9; // SERVICE_INVALID, which the user cannot fix
		assertThrows(UnsupportedOperationException.class, () -> PushRegistrar.registerGcm(app, SENDER, LiveServer.APP_ID, null));
	}

	private GCMCallback callback() {
		return new GCMCallback() {
			@Override
			public void onSuccess(String key) {
				results.add(key);
			}

			@Override
			public void onFail() {
				results.add("failed");
			}
		};
	}
}
