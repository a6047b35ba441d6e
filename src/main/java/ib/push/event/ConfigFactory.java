/*
 * Builds the connection configuration for the push session: a keep-alive channel whose host and
 * port are read from and written to ServerPrefs, the ClientApiIdParser for picking response
 * handlers, and a set of callbacks. Most callbacks only log in debug mode. The send task drives
 * recovery after a close by clearing the login flag and reconnecting, and the ping task reports
 * traffic through PushDataSender. Each getPayload call builds a new config with new callback
 * objects.
 */
package ib.push.event;

import ib.android.util.Log;
import app.network.RequestIdGenerator;
import ib.mn.network.config.Config;
import ib.mn.network.request2.ChannelInfo;
import ib.mn.network.request2.CloseListener;
import ib.mn.network.request2.ConnectTask;
import ib.mn.network.request2.ErrorListener;
import ib.mn.network.request2.RequestConfig;
import ib.mn.network.request2.RetryTask;
import ib.mn.network.request2.SendTask;
import ib.mn.network.request2.StoppableTask;
import ib.mn.network.request2.TimeoutTask;
import ib.mn.network.prefs.ips.ConnectionPrefs;
import ib.mn.network.prefs.ips.ServerPrefs;
import ib.mn.network.request.ResultSource;
import ib.push.service.PushDataSender;

public final class ConfigFactory
		implements ResultSource {
	@Override
	public final RequestConfig getPayload() {
		RequestConfig config = new RequestConfig();

		config.keepAlive = true;

		config.factory = new ClientApiIdParser();
		// Host and port are not cached; each get reads the stored value, so a setHost or setPort
		// takes effect on the next read.
		config.info = new ChannelInfo() {
			@Override
			public final void setPort(int port) {
				ServerPrefs.setTsServerPort(port);
			}

			@Override
			public final void setHost(String host) {
				ServerPrefs.setTsServerDomain(host);
			}

			@Override
			public final int getPort() {
				ServerPrefs.getTsServerPort();
				return ServerPrefs.getTsServerPort();
			}

			@Override
			public final String getHost() {
				ServerPrefs.getTsServerDomain();
				return ServerPrefs.getTsServerDomain();
			}
		};

		// created but never registered with the config
		new RetryTask() {
			@Override
			public final void run() {
				PushDataSender sender = PushDataSender.getInstance();
				if ((sender != null) &&
						(Config.debugMode)) {
					Log.e("_exception", "OnExceptionListener");
				}
			}
		};
		config.timeoutTask = new TimeoutTask() {
			@Override
			public final void run() {
				if (Config.debugMode) {
					Log.e("OnConnectionFailListener()...");
				}
			}
		};
		config.connectTask = new ConnectTask() {
			@Override
			public final void run() {
				if (Config.debugMode) {
					Log.e("OnConnectListener()...");
				}
			}
		};
		// Order matters: the login flag is cleared and the reconnect counter reset before
		// reconnect runs, so a later tryLogin starts a fresh attempt count against the configured
		// limit.
		config.sendTask = new SendTask() {
			@Override
			public final void run() {
				if (Config.debugMode) {
					Log.e(
							"onCloseListener() - STT - isSessionClientLogedin():" +

									SessionClient.restart().getConnection() + ", isConnected" + SessionClient.restart().isConnected());
				}
				SessionClient.restart().setSessionLoggedIn(false);

				ConnectionPrefs.setSessionClosedTime();
				ConnectionPrefs.resetReconnectCurrentCount();

				// A null callback is passed; reconnect invokes its callback only after a
				// disconnect, so nothing waits on this result.
				SessionClient.restart().reconnect(null);

				RequestIdGenerator.resetIfExpired();
				if (Config.debugMode) {
					Log.d("TSSessionClient.onCloseListener() - END");
				}
			}
		};
		config.pingTask = new StoppableTask() {
			@Override
			public final void run() {
				// The task's own enabled state is passed on to sendTraffic.
				PushDataSender.getInstance().sendTraffic(isEnabled());
			}
		};
		config.errorListener = new ErrorListener() {
			@Override
			public final void onError() {}
		};
		config.closeListener = new CloseListener() {
			@Override
			public final void onClose() {}
		};

		return config;
	}
}
