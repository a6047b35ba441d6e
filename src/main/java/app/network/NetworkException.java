/*
 * Checked exception that other classes can construct only with no arguments or a message, because
 * both constructors taking a cause are private.
 */
package app.network;

public final class NetworkException extends Exception {

	private static final long serialVersionUID = 3918052232492988408L;

	public NetworkException() {
		super();
	}
	
	private NetworkException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
	
	public NetworkException(String detailMessage) {
		super(detailMessage);
	}

	private NetworkException(Throwable throwable) {
		super(throwable);
	}

}
