package app.content.session;

import ib.a.net.core.ClientConfigProvider;
import ib.mn.network.request2.ChannelInfo;
import ib.mn.network.request2.RequestConfig;
import ib.mn.network.prefs.ips.ServerPrefs;
import ib.mn.network.request.ResultSource;

/**
 * Supplies the RequestConfig for the inbox server: the inbox account client's config, whose tasks
 * do nothing, with the channel on the ServerPrefs inbox server entries, written from the service
 * route (type 3) by IpsInboxSessionClient.
 */
public final class StubConfigFactory implements ResultSource {

	@Override public final RequestConfig getPayload() {
		RequestConfig config = new ClientConfigProvider().getPayload();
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
		return config;
	}
}
