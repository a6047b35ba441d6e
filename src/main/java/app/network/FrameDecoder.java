/*
 * Splits an incoming Netty byte stream into frames, each a 4-byte int length followed by that many
 * payload bytes. Through ReplayingDecoder, a call that runs out of bytes is retried later from the
 * last checkpoint, and FrameState records whether the length has already been read.
 */
package app.network;

import android.os.PowerManager;

import ib.android.util.Log;
import ib.mn.network.config.Config;

import junit.framework.AssertionFailedError;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.replay.ReplayingDecoder;

/**
 * 길이(int) 헤더 뒤에 오는 내용을 하나의 프레임으로 읽어 반환한다.<br>
 * TCP 짤림 문제를 해결한다.
 */
@Deprecated
public final class FrameDecoder extends ReplayingDecoder<FrameDecoder.FrameState> {

	private PowerManager.WakeLock wakeLock;

	private int frameLength = 0;

	private FrameDecoder(PowerManager.WakeLock wakeLock) {
		super(FrameState.READ_LENGTH);

		this.wakeLock = wakeLock;

	}

	private Object decodeFrame(ChannelBuffer buffer, FrameState state)
			throws Exception {

		ChannelBuffer payload = null;
		boolean locked = false;

		if (Config.debugMode) {
			Log.v("decode() - STT - " + state);
		}

		// The wake lock is held for the whole decode, and finally releases it even when a short
		// buffer aborts the call.
		if (this.wakeLock != null) {
			this.wakeLock.acquire();
			locked = true;
		}

		try {

			switch (state) {
			case READ_LENGTH:

				this.frameLength = buffer.readInt();

				if (Config.debugMode) {
					Log.vv("decode() - size=", this.frameLength);
				}

				// The checkpoint keeps the length across retries, and with no break the body is
				// read at once, so a length of 10 with 10 bytes present yields a frame in one
				// call.
				this.checkpoint(FrameState.READ_CONTENT);
			case READ_CONTENT:
				payload = buffer.readBytes(frameLength);
				this.checkpoint(FrameState.READ_LENGTH);
				break;
			default:
				throw new AssertionFailedError("Should not reach here.");
			}

			if (Config.debugMode) {
				Log.v("decode() - frame");
			}

			return payload;

		} finally {
			if (this.wakeLock != null && locked) {
				this.wakeLock.release();
			}

			if (Config.debugMode) {
				Log.v("decode() - END");
			}
		}

	}

	@Override
	protected final Object decode(ChannelHandlerContext ctx, Channel channel,
			ChannelBuffer buffer, FrameState state) throws Exception {

		return decodeFrame(buffer, state);
	}

	enum FrameState {
		READ_LENGTH,
		READ_CONTENT
	}

}
