/*
 * Abstract mutable host-and-port endpoint; subclasses decide how both values are stored.
 */
package ib.mn.network.request2;

/**
 * @Name ChannelInfo
 */
public abstract class ChannelInfo {
	public abstract String getHost();

	public abstract void setHost(String host);

	public abstract int getPort();

	public abstract void setPort(int port);
}
