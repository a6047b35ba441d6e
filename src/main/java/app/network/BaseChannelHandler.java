/*
 * Abstract Netty channel handler that declares the package-private operations the network layer
 * needs: timer injection, closing, validity checks, connect time, envelope writes returning an id,
 * flushing and history counts.
 */
package app.network;

import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelHandler;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.jboss.netty.util.Timer;

public abstract class BaseChannelHandler extends SimpleChannelHandler implements ChannelHandler {

    abstract void setTimer(Timer t);

    abstract ChannelFuture closeChannel();

    abstract boolean isChannelValid();

    abstract long getLastConnectTime();
    
    abstract int writeMessage(Envelope env);

    abstract void throttledFlush();

    abstract void flush();

    abstract int getHistorySize(long timestamp);
}
