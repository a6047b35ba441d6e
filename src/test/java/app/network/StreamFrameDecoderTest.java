package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.PowerManager;

import java.nio.charset.StandardCharsets;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.handler.codec.embedder.DecoderEmbedder;
import org.jboss.netty.handler.codec.embedder.EncoderEmbedder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StreamFrameDecoderTest {

	private static String text(ChannelBuffer b) {
		return b.toString(StandardCharsets.UTF_8);
	}

	@Test
	public void framesAreCutByTheirLengthPrefixWhateverTheChunks() {
		// built as NetPipelineFactory builds the pair
		PowerManager pm = (PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "IPS");
		EncoderEmbedder<ChannelBuffer> out = new EncoderEmbedder<ChannelBuffer>(new WakeLockLengthEncoder(wakeLock));
		out.offer(ChannelBuffers.copiedBuffer("first", StandardCharsets.UTF_8));
		out.offer(ChannelBuffers.copiedBuffer("second frame", StandardCharsets.UTF_8));
		ChannelBuffer first = out.poll();
		ChannelBuffer second = out.poll();
		assertFalse("wake lock released after encoding", wakeLock.isHeld());
		assertEquals(4 + 5, first.readableBytes());

		DecoderEmbedder<ChannelBuffer> in = new DecoderEmbedder<ChannelBuffer>(
				new StreamFrameDecoder(1048576, 0, 4, 0, 4));
		// two frames joined in one read
		in.offer(ChannelBuffers.wrappedBuffer(first.duplicate(), second.duplicate()));
		assertEquals("first", text(in.poll()));
		assertEquals("second frame", text(in.poll()));
		assertNull(in.poll());

		// one frame split inside its length prefix, then inside its body
		in.offer(second.slice(0, 2));
		in.offer(second.slice(2, 5));
		assertNull("no partial frame", in.poll());
		in.offer(second.slice(7, second.readableBytes() - 7));
		assertEquals("second frame", text(in.poll()));
		assertNull(in.poll());
	}
}
