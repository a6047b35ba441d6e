/*
 * Netty length-prefix encoder; super(4) makes it prepend a 4-byte length field to each outgoing
 * buffer. It holds the optional wake lock while the inherited encoding runs.
 */
package app.network;

import android.os.PowerManager;

import ib.android.util.Log;
import ib.mn.network.config.Config;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.LengthFieldPrepender;

public final class WakeLockLengthEncoder extends LengthFieldPrepender {

	private PowerManager.WakeLock wakeLock;

	public WakeLockLengthEncoder(PowerManager.WakeLock wakeLock) {
		super(4);
		this.wakeLock = wakeLock;
	}

	@Override
	protected final Object encode(ChannelHandlerContext ctx, Channel channel, Object msg) throws Exception {
		if (Config.debugMode)
			Log.v("BufferStreamEncoder.encode() - STT");
		if (wakeLock != null)
			wakeLock.acquire();
		try {
			return super.encode(ctx, channel, msg);
		} finally {
			// Released in finally so an exception from the inherited encode cannot leave the wake
			// lock held.
			if (wakeLock != null)
				wakeLock.release();
			if (Config.debugMode)
				Log.v("BufferStreamEncoder.encode() - END");
		}
	}

}
