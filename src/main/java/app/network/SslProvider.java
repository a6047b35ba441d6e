package app.network;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;

/**
 * Makes the client SSLEngines; the server certificate is checked by CertTrustManagerFactory.
 */
public final class SslProvider {

	private static SslProvider instance = null;

	private SSLContext context = null;

	private SslProvider() {
	}

	public static synchronized SslProvider getInstance() {
		if (instance == null)
			instance = new SslProvider();
		return instance;
	}

	public final synchronized SSLEngine createSSLEngine(String host, int port) throws GeneralSecurityException {
		if (context == null) {
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(null, CertTrustManagerFactory.getTrustManagers(), null);
			context = ctx;
		}
		return context.createSSLEngine(host, port);
	}

}
