package ib.a.net.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.network.Envelope;
import app.network.ResultRunnable;
import ib.mn.network.prefs.ips.IpsTokenStore;
import ib.mn.network.utils.DeviceInfoUtils;
import ib.push.example.AndroidHost;
import ib.push.testing.LiveServer;

import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountSessionClientTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final AndroidHost host = new AndroidHost();
	private final LinkedBlockingQueue<Boolean> results = new LinkedBlockingQueue<>();

	@After
	public void tearDown() {
		host.shutdown();
	}

	private boolean register() {
		AccountSessionClient.restart().registerApp(app, LiveServer.APP_ID, LiveServer.APP_SECRET, app.getPackageName(), new ResultRunnable(null) {
			@Override
			public void run(boolean success, Envelope request, Envelope response) {
				results.add(success);
			}
		});
		assertTrue("no answer", host.await(() -> !results.isEmpty(), 20000));
		assertTrue(host.await(() -> !AccountSessionClient.restart().isConnected(), 5000));
		return results.poll();
	}

	@Test
	public void routeInvalidTokenLetsTheNextRegistrationStartAgain() throws Exception {
		StubServer server = LiveServer.get();
		PushRegistrar.initialize(app, LiveServer.APP_ID, LiveServer.APP_SECRET, false);
		assertTrue(register());

		// with a push uuid stored, only the route asks for the pc token: its INVALID_TOKEN clears both
		server.forgetPcTokens();
		assertFalse(register());
		assertNull("pc token cleared", IpsTokenStore.getPcToken(DeviceInfoUtils.getDeviceUuid()));
		assertNull("push uuid cleared", IpsTokenStore.getPushUuid(LiveServer.APP_ID));

		// so the next registration starts again from PC_REGISTER
		assertTrue(register());
		assertNotNull(IpsTokenStore.getPushUuid(LiveServer.APP_ID));
	}
}
