package ib.a.net.core;

import app.network.ResultRunnable;
import ib.mn.network.request2.ChannelInfo;
import ib.mn.network.request2.CloseListener;
import ib.mn.network.request2.ConnectTask;
import ib.mn.network.request2.ErrorListener;
import ib.mn.network.request2.RequestConfig;
import ib.mn.network.request2.RequestFactory;
import ib.mn.network.request2.RetryTask;
import ib.mn.network.request2.SendTask;
import ib.mn.network.request2.StoppableTask;
import ib.mn.network.request2.TimeoutTask;
import ib.mn.network.prefs.ips.IpsPrefs;
import ib.mn.network.request.ResultSource;

/**
 * Supplies the RequestConfig for a client. The channel's host and port are stored in the IpsPrefs
 * inbox account entries, so values set here are what the getters return later.
 */
public final class ClientConfigProvider implements ResultSource {
	
	@Override public final RequestConfig getPayload() {
		RequestConfig config = new RequestConfig();
		config.factory = new RequestFactory() {
			// There is no case for any taskId, so this always returns null.
			@Override public final ResultRunnable createTask(int taskId) {
				switch(taskId) {
					default:
						return null;
				}
			}
		};
		config.info = new ChannelInfo() {
			@Override public final void setPort(int port) {
				IpsPrefs.setInboxAccountPort(port);
			}
			@Override public final void setHost(String host) {
				IpsPrefs.setInboxAccountDomain(host);
			}
			@Override public final int getPort() {
				return IpsPrefs.getInboxAccountPort();
			}
			@Override public final String getHost() {
				return IpsPrefs.getInboxAccountDomain();
			}
		};
		new RetryTask() {
			@Override public final void run () {
				if(IpsInboxSessionClient.restart().isConnected()){
					IpsInboxSessionClient.restart().disconnect(null);
				}
			}
		};
		// Every task and listener set from here on does nothing when run, so timeouts, connects,
		// sends, pings, errors and closes cause no extra work through this config.
		config.timeoutTask = new TimeoutTask() {
			@Override public final void run() {
			}
		};
		config.connectTask = new ConnectTask() {
			@Override public final void run() {}
		};
		config.sendTask = new SendTask() {
			@Override public final void run() {}
		};
		config.pingTask = new StoppableTask() {
			@Override public final void run() {}
		};
		config.errorListener = new ErrorListener() {
			@Override public final void onError() {}
		};
		config.closeListener = new CloseListener() {
			@Override public final void onClose() {}
		};
		return config;
	}
}
