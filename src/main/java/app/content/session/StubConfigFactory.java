package app.content.session;

import app.network.ResultRunnable;
import ib.mn.network.request2.ChannelInfo;
import ib.mn.network.request2.CloseListener;
import ib.mn.network.request2.ConnectTask;
import ib.mn.network.request2.ErrorListener;
import ib.mn.network.request2.RequestConfig;
import ib.mn.network.request2.RequestFactory;
import ib.mn.network.request2.SendTask;
import ib.mn.network.request2.StoppableTask;
import ib.mn.network.request2.TimeoutTask;
import ib.mn.network.prefs.ips.ServerPrefs;
import ib.mn.network.request.ResultSource;

/**
 * Supplies the RequestConfig for the inbox server. The channel's host and port are the ServerPrefs
 * inbox server entries, written from the service route (type 3) by IpsInboxSessionClient.
 */
public final class StubConfigFactory implements ResultSource {

	@Override public final RequestConfig getPayload() {
		RequestConfig config = new RequestConfig();
		config.factory = new RequestFactory() {
			@Override public final ResultRunnable createTask(int taskId) {
				return null;
			}
		};
		config.info = new ChannelInfo() {
			@Override public final void setPort(int port) {
				ServerPrefs.setInboxServerPort(port);
			}
			@Override public final void setHost(String host) {
				ServerPrefs.setInboxServerDomain(host);
			}
			@Override public final int getPort() {
				return ServerPrefs.getInboxServerPort();
			}
			@Override public final String getHost() {
				return ServerPrefs.getInboxServerDomain();
			}
		};
		config.timeoutTask = new TimeoutTask() {
			@Override public final void run() {}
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
