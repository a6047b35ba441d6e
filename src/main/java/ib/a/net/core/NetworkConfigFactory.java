/*
 * Builds a RequestConfig for the account channel. The host and port are read from IpsPrefs on
 * every call. Setters, the timeout, connect, send and ping tasks, and the error and close
 * listeners all do nothing. The factory hands back no task for any message code.
 */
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

public final class NetworkConfigFactory implements ResultSource {

	@Override
	public RequestConfig getPayload() {
		RequestConfig retVal = new RequestConfig();
		RequestFactory requestFactory = new RequestFactory(){

			@Override
			public ResultRunnable createTask(int messageCode) {
				// A null result for every message code means this config never supplies a request
				// runnable of its own.
				return null;
			}

		};
		retVal.factory = requestFactory;

		ChannelInfo channelInfo = new ChannelInfo(){

			@Override
			public void setPort(int port) {
			}

			@Override
			public void setHost(String host) {
			}

			@Override
			public int getPort() {
				// Not cached: a port or domain saved to IpsPrefs later is picked up by the next
				// getPort or getHost call.
				return IpsPrefs.getAccountPort();
			}

			@Override
			public String getHost() {
				return IpsPrefs.getAccountDomain();
			}};
			retVal.info = channelInfo;

			// 생성만 하고 설정에는 넣지 않는다.
			RetryTask retryTask = new RetryTask(){

				@Override
				public void run() {
					if(AccountSessionClient.restart().isConnected()){
						AccountSessionClient.restart().disconnect(null);
					}
				}};



			retVal.timeoutTask = new TimeoutTask(){

				@Override
				public void run() {
				}};

				retVal.connectTask = new ConnectTask(){

					@Override
					public void run() {
					}};

					retVal.sendTask = new SendTask(){

						@Override
						public void run() {
						}};

						retVal.pingTask = new StoppableTask(){

							@Override
							public void run() {
							}};

							retVal.errorListener = new ErrorListener(){

								@Override
								public void onError() {
								}};

								retVal.closeListener = new CloseListener(){

									@Override
									public void onClose() {
									}};


									return retVal;
	}

}
