package ib.push.example;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The part of Android that Robolectric leaves to the caller: services started with startService()
 * are created and handed their intents, stopped ones destroyed, and the main looper runs the
 * broadcasts. Everything else runs through the library as Android would start it.
 */
public final class AndroidHost {
	private final Application app = RuntimeEnvironment.getApplication();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	private int startId;

	/** The device is on Wi-Fi, with this machine's loopback address. */
	public AndroidHost() {
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		try {
			shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
		} catch (UnknownHostException e) {
			throw new IllegalStateException(e);
		}
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
	}

	/** Delivers what is pending: started and stopped services, then the main looper's work. */
	public void pump() {
		ShadowApplication shadow = shadowOf(app);
		Intent intent;
		while ((intent = shadow.getNextStartedService()) != null) {
			start(intent);
		}
		while ((intent = shadow.getNextStoppedService()) != null) {
			ServiceController<? extends Service> controller = services.remove(serviceClass(intent));
			if (controller != null) {
				controller.destroy();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Pumps until the condition holds; false when the time runs out first. */
	public boolean await(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			pump();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
	}

	/** Destroys every running service, as Android does when the process ends. */
	public void shutdown() {
		for (ServiceController<? extends Service> controller : services.values()) {
			controller.destroy();
		}
		services.clear();
	}

	@SuppressWarnings("unchecked")
	private void start(Intent intent) {
		String name = serviceClass(intent);
		if (name == null) {
			return;
		}
		ServiceController<? extends Service> controller = services.get(name);
		if (controller == null) {
			try {
				controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			services.put(name, controller);
		}
		controller.withIntent(intent).startCommand(0, ++startId);
	}

	private String serviceClass(Intent intent) {
		ComponentName component = intent.getComponent();
		if (component != null) {
			return component.getClassName();
		}
		ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
		return info == null ? null : info.serviceInfo.name;
	}
}
