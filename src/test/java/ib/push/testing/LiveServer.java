package ib.push.testing;

import ib.mn.network.config.NetworkConfig;

import stub.server.StubServer;

/** The stand-in server the job tests talk to: one per test JVM, on 127.0.0.1:6100 as the code fixes the port. */
public final class LiveServer {
	public static final String APP_ID = "example-app-0000001";
	public static final String APP_SECRET = "example-secret-00001";
	private static StubServer server;

	private LiveServer() {
	}

	/** Starts the server once and points the library's host settings at it. */
	public static synchronized StubServer get() throws Exception {
		if (server == null) {
			server = new StubServer().start();
		}
		NetworkConfig.activeHost = server.getHost();
		NetworkConfig.activeSocketHost = server.getHost();
		return server;
	}
}
