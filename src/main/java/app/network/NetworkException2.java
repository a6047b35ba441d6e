/*
 * A checked exception for network failures, built with or without a message; only the no-argument
 * and message constructors are public.
 */
package app.network;

public final class NetworkException2 extends Exception {

    private static final long serialVersionUID = -1995801950698951640L;

    public NetworkException2() {
        super();
    }

    private NetworkException2(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public NetworkException2(String detailMessage) {
        super(detailMessage);
    }

    private NetworkException2(Throwable throwable) {
        super(throwable);
    }

}
