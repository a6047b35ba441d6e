/*
 * Converts between MethodCall messages and Netty channel buffers as a MessageCodec stage. encode
 * serializes an outgoing MethodCall into a new buffer, and decode builds a MethodCall from an
 * incoming buffer's backing array. Both hold the optional wake lock only while converting. In
 * debug mode both log entry and exit, and log when the size exceeds 256 or 1460 bytes.
 */
package app.network;

import android.os.PowerManager;

import ib.android.util.Log;
import ib.mn.network.config.Config;
import ib.push.message.MethodCall;
import com.google.protobuf.CodedOutputStream;

import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBufferOutputStream;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.ChannelHandlerContext;

public final class EnvelopeCodec extends MessageCodec {

	/**
	 * May be null; then encoding and decoding run without acquiring any lock.
	 */
	private PowerManager.WakeLock wakeLock;

	public EnvelopeCodec(PowerManager.WakeLock wakeLock) {
		super();
		this.wakeLock = wakeLock;
	}

	@Override
	protected final Object encode(ChannelHandlerContext ctx, Object msg) throws Exception {
		if (Config.debugMode)
			Log.v("EnvelopeBicoder.encode() - STT");
		if (wakeLock != null)
			wakeLock.acquire();
		try {
			MethodCall envelope = (MethodCall) msg;
			// The buffer starts at the message's serialized size and grows if needed; msg must be
			// a MethodCall or the cast throws ClassCastException.
			ChannelBufferOutputStream streamWrapper = new ChannelBufferOutputStream(ChannelBuffers
					.dynamicBuffer(ByteOrder.BIG_ENDIAN, envelope.getSerializedSize(), ctx.getChannel().getConfig()
							.getBufferFactory()));
			if (Config.debugMode)
				if (envelope.getSerializedSize() > 1460) {
					if (Config.debugMode)
						Log.vv("EnvelopeBicoder.encode(): segment over - ", envelope
								.getSerializedSize());
				} else if (envelope.getSerializedSize() > 256)
					if (Config.debugMode)
						Log.vv("EnvelopeBicoder.encode(): 256 over - ", envelope.getSerializedSize());
			CodedOutputStream out = CodedOutputStream.newInstance(streamWrapper, 4096);
			envelope.writeTo(out);
			// Without flush, bytes still held in the CodedOutputStream's 4096-byte buffer would be
			// missing from the returned buffer.
			out.flush();
			return streamWrapper.buffer();
		} finally {
			// Released in finally so a failed serialization does not leave the lock held.
			if (wakeLock != null)
				wakeLock.release();
			if (Config.debugMode)
				Log.v("EnvelopeBicoder.encode() - END");
		}
	}

	@Override
	protected final Object decode(Object msg) throws Exception {
		if (Config.debugMode)
			Log.v("EnvelopeBicoder.decode() - STT");
		if (wakeLock != null)
			wakeLock.acquire();
		try {
			ChannelBuffer buffer = (ChannelBuffer) msg;
			if (Config.debugMode)
				if (buffer.array().length > 1460) {
					if (Config.debugMode)
						Log.vv("EnvelopeBicoder.decode(): segment over - ", buffer.array().length);
				} else if (buffer.array().length > 256)
					if (Config.debugMode)
						Log.vv("EnvelopeBicoder.decode(): 256 over - ", buffer.array().length);

			MethodCall envelope = new MethodCall();
			envelope.write(buffer.array());

			return envelope;
		} finally {
			if (wakeLock != null)
				wakeLock.release();
			if (Config.debugMode)
				Log.v("EnvelopeBicoder.decode() - END");
		}
	}

}
