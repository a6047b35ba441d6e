/*
 * Supplies one X509TrustManager that checks server certificate chains against the platform's
 * default trust store and then requires the leaf subject name to contain a fixed wildcard CN. A
 * static initializer builds the one shared ServerTrustManager when the class loads.
 * getTrustManagers and the factory SPI both hand out that same instance, and the SPI init methods
 * ignore their arguments. Client authentication is not supported.
 */
package app.network;

import ib.android.util.Log;
import ib.mn.network.config.Config;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.ManagerFactoryParameters;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.TrustManagerFactorySpi;
import javax.net.ssl.X509TrustManager;

public final class CertTrustManagerFactory extends TrustManagerFactorySpi {

    public static final class ServerTrustManager implements X509TrustManager {

        private X509TrustManager delegate;

        public ServerTrustManager() throws Exception {
            super();

            TrustManagerFactory tmf;
            tmf = TrustManagerFactory.getInstance("X509");
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            tmf.init((KeyStore) null);

            TrustManager tms[] = tmf.getTrustManagers();
            for (TrustManager tm : tms) {
                if (tm instanceof X509TrustManager) {
                    this.delegate = (X509TrustManager) tm;
                    // Only the first X509TrustManager the factory returns is kept.
                    return;
                }
            }

            throw new Exception("MyTrustManager(): Cannot initialize");

        }

        @Override
        public final X509Certificate[] getAcceptedIssuers() {
            if (this.delegate == null) {
                return null;
            }

            return this.delegate.getAcceptedIssuers();
        }

        @Override
        public final void checkClientTrusted(X509Certificate[] certs,
                String authType) throws CertificateException {
            throw new UnsupportedOperationException();
        }

        @Override
        public final void checkServerTrusted(X509Certificate[] certs,
                String authType) throws CertificateException {
            // Only certs[0], the server's own certificate, is inspected; an empty array throws
            // ArrayIndexOutOfBoundsException before any check runs.
            String issuer = certs[0].getIssuerDN().toString();
            String subject = certs[0].getSubjectDN().toString();

            if (Config.debugMode) {
				Log.ii("MyTrustManager.checkServerTrusted(): IssuerDN=",
						issuer);
            }
            if (Config.debugMode) {
				Log.ii("MyTrustManager.checkServerTrusted(): SubjectDN=",
						subject);
            }

            // 시스템 trust store로 인증서 체인 검증
            this.delegate.checkServerTrusted(certs, authType);

            // This runs only after the delegate accepted the chain, so a chain the store trusts is
            // still rejected unless the subject DN contains this text somewhere, since this is a
            // substring test.
            if (!subject.contains("CN=*.service.example")) {
                throw new CertificateException("key match fail");
            }
        }

    }

    private static ServerTrustManager smSTM = null;

    static {
        try {
            if (smSTM == null) {
                smSTM = new ServerTrustManager();
            }
        } catch (Exception e) {
            // If construction fails, the error is only logged, smSTM stays null, and
            // getTrustManagers returns an array holding null.
            Log.e(e);
        }
    }

    public static TrustManager[] getTrustManagers() {
        return new TrustManager[] { smSTM };
    }

    @Override
    protected final TrustManager[] engineGetTrustManagers() {
        return getTrustManagers();
    }

    @Override
    protected final void engineInit(KeyStore keyStore) throws KeyStoreException {
    }

    @Override
    protected final void engineInit(ManagerFactoryParameters params)
            throws InvalidAlgorithmParameterException {
    }

}
