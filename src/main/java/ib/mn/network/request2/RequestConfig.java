/*
 * Mutable holder of public settings, listeners and task slots for one request channel; the
 * constructor sets defaults and leaves every collaborator null for callers to assign.
 */
package ib.mn.network.request2;

/**
 * @Name RequestConfig
 */
public final class RequestConfig {
	public ChannelInfo info;
	public String url;
	public int timeout;
	public boolean retryOnFail;
	public boolean keepAlive;
	public boolean debug;
	public long[] retryDelays;
	private int attempt;
	public int lastStatus;
	public ErrorListener errorListener;
	public CloseListener closeListener;
	public RequestFactory factory;
	public TimeoutTask timeoutTask;
	public ConnectTask connectTask;
	public RetryTask retryTask;
	public SendTask sendTask;
	public StoppableTask pingTask;

	public RequestConfig() {
		this.toString();

		// Defaults are a 10000 timeout, retry and keep-alive on, debug off, five ascending retry
		// delays from 0 to 15000, and lastStatus -1.
		this.timeout = 10000;
		this.retryOnFail = true;
		this.keepAlive = true;
		this.debug = false;
		this.retryDelays = new long[] {0, 1000, 3000, 7000, 15000};
		this.lastStatus = -1;
		this.factory = null;
		this.info = null;
		this.timeoutTask = null;
		this.connectTask = null;
		this.sendTask = null;
		this.pingTask = null;
		this.errorListener = null;
		this.closeListener = null;
	}
}
