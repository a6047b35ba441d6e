/*
 * Client-side Netty handler that tracks one current channel, writes envelopes to it, and closes
 * any channel whose write is not confirmed within three seconds. channelOpen replaces the tracked
 * channel, channelClosed clears it only when the closing channel is the tracked one, and
 * exceptionCaught closes whichever channel raised the error. writeMessage arms a delayed Android
 * message through WriteFailHandler for each write and cancels it on success, while successful
 * writes and received messages switch the config's ping task on and off. Flush and history queries
 * reach the RevelopeCodec in the bootstrap's pipeline and swallow any exception, with history
 * falling back to 0.
 */
package app.network;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import ib.android.util.Log;

import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketException;
import java.nio.channels.UnresolvedAddressException;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureProgressListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.handler.timeout.ReadTimeoutException;
import org.jboss.netty.util.Timer;

import ib.mn.network.config.Config;
import ib.mn.network.request2.CloseListener;
import ib.mn.network.request2.RequestConfig;

public final class NetChannelHandler extends BaseChannelHandler {
    private ClientBootstrap bootstrap = null;
    /**
     * Shared by every write from this handler; each pending message carries the request id in
     * what, the channel id in arg1 and the channel itself in obj.
     */
    WriteFailHandler writeHandler = new WriteFailHandler(this);
    RequestConfig config;
    private Timer timer;

    /**
     * The one channel that writes go to; set in channelOpen and cleared in channelClosed on an id
     * match, never by closeChannel itself.
     */
    private Channel channel = null;
    public final Channel getChannel() {
    	return channel;
    }
    
    /**
     * Compares channel ids rather than references; returns false when either side is null, so a
     * null tracked channel never matches.
     */
    private boolean isCurrentChannel(Channel c) {
        return (channel != null && c != null) ? channel.getId().equals(c.getId()) : false;
    }

    
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the NetChannelHandler, and it holds its owner weakly so queued delayed messages do
     * not keep it reachable.
     */
    static final class WriteFailHandler extends Handler {
        private final WeakReference<NetChannelHandler> owner;
        
        public WriteFailHandler(NetChannelHandler h) {
            owner = new WeakReference<NetChannelHandler>(h);
        }
        
        @Override  
        public final void handleMessage(Message msg) {    
            NetChannelHandler mOwner = this.owner.get();    
            if(mOwner == null) {    
               return;    
            }    
            
            // A write whose request id stays -1, such as a non-request envelope without an id,
            // queues a message with what -1, which is ignored here, so such writes never force a
            // close.
            if(msg.what == -1) {
                return;
            }
            
			// The id check only picks the log text; the channel carried in obj is closed either
			// way, even if it is no longer the tracked one.
			Channel c = mOwner.getChannel();
			if(c != null && c.getId().intValue() == msg.arg1) {
				if (Config.debugMode)
					Log.w("new Handler().handleMessage() : Write fail. Closing connection.");
			}else {
				if (Config.debugMode)
					Log.w("new Handler().handleMessage() : Write fail. Maybe already removed.");
			}
			
			// close the channel forcefully
			try {
				if (msg.obj != null) {
					Channel ch = (Channel) msg.obj;
					if (ch.isOpen()) {
						// Blocks this looper thread until the close finishes; any failure is
						// swallowed.
						ch.close().awaitUninterruptibly();
					}
				}
			} catch (Exception e) {

			}
        }    
    }
    
    /**
     * Each write supplies its own completion callback by subclassing; constructing the listener is
     * what arms the three-second timeout.
     */
    abstract class WriteTimeoutListener implements ChannelFutureProgressListener {
        int requestId;
        public WriteTimeoutListener(int reqId, int chId, Channel channel) {
            requestId = reqId;
    
            // closes the channel unless the write completes before the delay runs out
            Message msg = writeHandler.obtainMessage(reqId, chId, 0, channel);
            // Example: a write with request id 42 on channel 7 queues what=42, arg1=7; if the
            // write succeeds within 3000 ms, removeMessages(42) cancels it, otherwise
            // WriteFailHandler closes channel 7.
            writeHandler.sendMessageDelayed(msg, 3000L);
        }
    }
	
	public NetChannelHandler(ClientBootstrap bootstrap, RequestConfig rc) {
		this.bootstrap = bootstrap;
		this.config = rc;
	}
	
	/**
	 * Does nothing with the given timer, although NetPipelineFactory calls it whenever it creates
	 * a read-timeout timer.
	 */
	@Override
	public final void setTimer(Timer timer) {
	}
	
	
	@Override
	public final void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
		if(Config.debugMode)
			Log.v("exceptionCaught() - STT");
        Throwable e2;
		// The branches differ only in what they log; every cause reaches the close below.
		if ((e2 = e.getCause()) instanceof ConnectException) {
			if(Config.debugMode)
				Log.ee("exceptionCaught()-1 : ", e2.getMessage(), "[Channel ID:", ctx.getChannel().getId(), "]");
		}
		else if (e2 instanceof UnresolvedAddressException) {
			if(Config.debugMode)
				Log.ee("exceptionCaught()-2 : ", e2.getMessage(), "[Channel ID:", ctx.getChannel().getId(), "]");
		}
		else if (e2 instanceof SocketException && "Connection reset by peer".equals(e2.getMessage())) {
			if(Config.debugMode)
				Log.ee("exceptionCaught()-3 : ", e2.getMessage(), "[Channel ID:", ctx.getChannel().getId(), "]");
		}
		else if (e2 instanceof ReadTimeoutException) {
			if(Config.debugMode)
				Log.ii("exceptionCaught(): ReadTimeout.", "[Channel ID:", ctx.getChannel().getId(), "]");
		}
		else {
			if(Config.debugMode)
				Log.ee(e.getCause(), "[Channel ID:", ctx.getChannel().getId(), "]");
		}

		if(!isCurrentChannel(ctx.getChannel())) {
		    if(Config.debugMode) Log.w("exceptionCaught(): From different channel.");
		}
		
		// Closes the channel that raised the event, not necessarily the tracked one; the resulting
		// channelClosed clears the tracked field only when the ids match.
		try {
			ctx.getChannel().close();
		} catch (Exception e3) {
		    
		}
		
		if (Config.debugMode)
			Log.v("exceptionCaught() - END");
	}
	
	@Override
	public final ChannelFuture closeChannel() {

	    ChannelFuture reVal = null;
		if(channel != null) {
		    // Waits uninterruptibly, so the caller blocks until the close completes; null is
		    // returned when no channel is tracked.
		    reVal = channel.close().awaitUninterruptibly();
	        
			if(Config.debugMode) Log.w("closeChannel(): \n"
			        + "isSuccess():" + (reVal != null ? reVal.isSuccess() + ",\n"
			                + "isCancelled()" + reVal.isCancelled() + ",\n" 
			                + "isDone()" + reVal.isDone() : "reVal(null)")
			                + " Called by " + Log.getCaller());
		}

		return reVal;
	}
	
    @Override
	public final boolean isChannelValid() {
	    if(channel == null) {
	        if(Config.debugMode) Log.w("validateChannels(): Found no Channels"
	                + " called by " + Log.getCaller());
	        return false;
	    }
	    
	    // The channel must be both open and connected, so an opened but not yet connected channel
	    // is refused by writeMessage until channelConnected.
	    if(!channel.isConnected() || !channel.isOpen()) {
	        if(Config.debugMode) Log.i("validateChannels(): Channels validation fail");
	        return false;
	    }
	    return true;
	}
	
	@Override
	public final void channelOpen(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
	    if(Config.debugMode) Log.v("channelOpen() - STT");
	    // Closes any earlier tracked channel before adopting the new one, so only one channel is
	    // tracked at a time.
	    closeChannel();
	    channel = e.getChannel();
	    
	    if(Config.debugMode) Log.vv("channelOpen(): Opened Channel ID: ", e.getChannel().getId());
	    if(Config.debugMode) Log.v("channelOpen() - END");
	}
	
	/**
	 * Static, so every NetChannelHandler instance shares it; holds SystemClock.elapsedRealtime
	 * milliseconds, which keep counting through device sleep.
	 */
	private static long lastConnectTime = 0;
	@Override
	public final void channelConnected(final ChannelHandlerContext ctx, final ChannelStateEvent e) throws Exception {
        // Forwards the event upstream first, then records the connect time and runs the config's
        // connect task.
        super.channelConnected(ctx, e);
	    
        if(Config.debugMode) Log.dd("channelConnected(): Connected Channel ID: ", e.getChannel().getId());
        
        lastConnectTime = SystemClock.elapsedRealtime();
        
        if(config.connectTask != null) {
            config.connectTask.run();
        }
	}

    @Override
    public final long getLastConnectTime() {
        return lastConnectTime;
    }
	
	@Override
	public final void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
        if(Config.debugMode) Log.v("channelClosed() - STT called by " + Log.getCaller());
        super.channelClosed(ctx, e);
        
        if(Config.debugMode) Log.dd("channelClosed(): Closed Channel ID: ", e.getChannel().getId());

        // A late close of an already replaced channel leaves the newer tracked channel in place.
        if( isCurrentChannel(e.getChannel()) ) {
            channel = null;
        }

        if(config.sendTask != null) {
            config.sendTask.run();
        }

        // Calls kickHistory on the RevelopeCodec after every close, tracked channel or not; a
        // missing codec is skipped and a failing lookup is only logged.
        try {
            RevelopeCodec ec = bootstrap.getPipeline().get(RevelopeCodec.class);
            if(ec != null) { 
                ec.kickHistory();
            }
        } catch (Exception ex) {
            if(Config.debugMode) Log.e(ex);
        }
        
        Channels.fireChannelClosed(ctx);
        Channels.fireChannelDisconnected(ctx);
        
        if (Config.debugMode)
            Log.v("channelClosed() - END");
    }

	@Override
	public final int writeMessage(Envelope env) {
		if (Config.debugMode)
			Log.v("writeChannel() - STT");

		// Returns -1 without writing when the tracked channel is missing, closed or unconnected,
		// the same value a failed write returns below.
		if (!isChannelValid()) {
            if (Config.debugMode) Log.v("writeChannel() - END with no work");
            return -1;
        }
		
		// Only request envelopes still at -1 get a fresh id; every other envelope keeps the id it
		// already has.
		if (env.getType() == Envelope.REQUEST && -1 == env.getRequestId()) {
		    env.setRequestId(RequestIdGenerator.nextId());
		}
		
        final int requestId = env.getRequestId();

		ChannelFuture f;
		try {
			f = channel.write(env);
            // The timeout message is queued in the listener's constructor before addListener runs;
            // if the future is already done, the listener runs at once and removes it.
            f.addListener(new WriteTimeoutListener(requestId, channel.getId(), channel) {
                @Override
                public void operationComplete(ChannelFuture future) throws Exception {
                    // Success cancels the pending forced close and turns the ping task on; failure
                    // only logs, leaving the delayed message to close the channel after 3000 ms.
                    if (future.isSuccess()) {
                        if (Config.debugMode) Log.v("operationComplete(): Channel write CMPL");
        
                        // error handler 작동하지 않도록 한다.
                        writeHandler.removeMessages(requestId);
        
                        if(config.pingTask != null) {
                            config.pingTask.setEnabled(true);
                            config.pingTask.run();
                        }
                        return; 
                    }
	                else {
	                    if (Config.debugMode) Log.v("operationComplete(): Channel write FAIL");
	                }
	            }
	
	            @Override
	            public void operationProgressed(ChannelFuture future, long amount, long current, long total) throws Exception {
	                if (Config.debugMode)
	                    Log.vv("operationProgressed(): Channel write ", amount, " (", current, "/", total, ")");
	            }
	        });
		}catch(Exception ex) {
			// Returns -1 when write or addListener throws.
			return -1;
		}
			
		if (Config.debugMode)
			Log.vv("writeChannel() - END : reqID = ", requestId);
		return requestId;
	}
	
	@Override
	public final void writeRequested(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
	    if (Config.debugMode)  Log.v("writeRequested() - STT");	    

        // -----------------------------------------------------
        // validateChannels
        // -----------------------------------------------------
        if(!isChannelValid()) {
            if(Config.debugMode) {
                if(Config.debugMode) Log.e("[LOG_MODE MSG] writeRequested(): canceled. 이 주석이 보이는 경우, 전후 상황과 로그를 알려주세요.");
            }
            return;
        }
        
	    // Only a valid tracked channel lets the write event continue downstream; otherwise the
	    // event is dropped here without being forwarded.
	    super.writeRequested(ctx, e);
	    
	    if (Config.debugMode)
            Log.v("writeRequested() - END");
	}
	
	@Override
	public final void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
        if (Config.debugMode)
            Log.v("messageReceived() - STT");
        
        // Any received message turns the ping task off, the reverse of what a successful write in
        // writeMessage does.
        if(config.pingTask != null) {
            config.pingTask.setEnabled(false);
            config.pingTask.run();            
        }
        
        Envelope env;
        // The message is cast without a type check, so a message that is not an Envelope throws
        // ClassCastException here.
        if ((env = (Envelope) e.getMessage()) == null) {
            if (Config.debugMode) Log.v("messageReceived() : May not reach here.");
            
            if (Config.debugMode) Log.v("messageReceived() - END");
            return;
        }
        
        if(config.closeListener != null) {
            CloseListener cf = config.closeListener;
        }
        
        env.getCallback();
        
        if (Config.debugMode)
            Log.v("messageReceived() - END");
    }
	
	/**
	 * Per-instance time of the last throttledFlush call that reached the codec.
	 */
	private long lastFlushTime = 0;
	@Override
	public final void throttledFlush() {
		try {
			long nowTime = SystemClock.elapsedRealtime();
			// Skips calls less than 20 ms apart: with the last run at 1000, a call at 1015 returns
			// and one at 1020 runs; the time is only updated when the codec is found.
			if (nowTime - lastFlushTime < 20) {
				return;
			}
	
			RevelopeCodec ec = bootstrap.getPipeline().get(RevelopeCodec.class);
			if (ec != null) {
				lastFlushTime = nowTime;
				ec.expiredCollector();
			}
		} catch (Exception e) {
			if (Config.debugMode)
				Log.e(e);
		}
	}

	@Override
	public final void flush() {
		try {
		RevelopeCodec ec = bootstrap.getPipeline().get(RevelopeCodec.class);
		if (ec != null) {
			// Unlike throttledFlush, runs on every call with no rate limit.
			ec.semanticClose();
		}
		} catch (Exception e) {
			if (Config.debugMode)
				Log.e(e);
		}
	}
	
	private int getMaxHistorySize() {
		return getHistorySize(Long.MAX_VALUE);
	}
	
	@Override
	public final int getHistorySize(long uptime) {
		try {
			// Validity only decides whether to warn about history left on a dead channel; the
			// count is returned either way.
			boolean isValid = isChannelValid();
			RevelopeCodec ec = bootstrap.getPipeline().get(RevelopeCodec.class);
			// A missing codec or any exception yields 0.
			if (ec == null)
				return 0;

			int historyForProc = ec.getHistorySizeUnder(uptime);
			if (!isValid && historyForProc > 0) {
				if (Config.debugMode) Log.ww("getHistorySizeUnder(): ", historyForProc, " found in invalid pipe");
			}
			return historyForProc;
		} catch (Exception e) {
			if (Config.debugMode)
				Log.e(e);
			return 0;
		}
	}
}
