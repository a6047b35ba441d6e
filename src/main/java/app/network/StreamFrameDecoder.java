package app.network;

import org.jboss.netty.handler.codec.frame.LengthFieldBasedFrameDecoder;

/**
 * Inbound counterpart of WakeLockLengthEncoder: splits the stream into frames by their length
 * prefix.
 */
public final class StreamFrameDecoder extends LengthFieldBasedFrameDecoder {

	public StreamFrameDecoder(int maxFrameLength, int lengthFieldOffset, int lengthFieldLength,
			int lengthAdjustment, int initialBytesToStrip) {
		super(maxFrameLength, lengthFieldOffset, lengthFieldLength, lengthAdjustment, initialBytesToStrip);
	}

}
