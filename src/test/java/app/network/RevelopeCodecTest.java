package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import ib.mn.network.request2.RequestConfig;
import ib.mn.network.request2.RequestFactory;
import ib.push.message.MethodCall;
import ib.push.message.PcTokenRequest;
import ib.push.message.ResponseInfo;
import ib.push.message.StatusResponse;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.jboss.netty.handler.codec.embedder.DecoderEmbedder;
import org.jboss.netty.handler.codec.embedder.EncoderEmbedder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class RevelopeCodecTest {
	private static final int LOGIN = 250301424;

	private RevelopeCodec codec;
	private final List<Object[]> calls = new ArrayList<Object[]>();
	private Envelope request;

	@Before
	public void setUp() throws Exception {
		RequestConfig config = new RequestConfig();
		config.factory = new RequestFactory() {
			@Override
			public ResultRunnable createTask(int methodId) {
				return null;
			}
		};
		codec = new RevelopeCodec(null, config);

		request = new Envelope();
		request.setVersion("1.0.0");
		request.setType(Envelope.REQUEST);
		request.setMethodId(LOGIN);
		request.setPayload(new PcTokenRequest().setPcToken(EnvelopeTest.pcToken()));
		// NetChannelHandler.writeMessage gives the request its id before the write
		request.setRequestId(RequestIdGenerator.nextId());
		request.setCallback(new ResultRunnable(null) {
			@Override
			public void run(boolean isSuccess, Envelope sent, Envelope received) {
				calls.add(new Object[] {isSuccess, sent, received});
			}
		});
		new EncoderEmbedder<MethodCall>(codec).offer(request);
	}

	/** What the server sends back: a login response carrying a ResponseInfo with SUCCESS. */
	private static MethodCall response(int requestId, int methodId) throws Exception {
		StatusResponse status = new StatusResponse().setCode(0).setMsg("SUCCESS");
		ByteString.Output body = ByteString.newOutput();
		CodedOutputStream out = CodedOutputStream.newInstance(body);
		out.writeByteArray(1, status.read());
		out.flush();
		return new MethodCall().setPath("1.0.0").setRequestId(requestId).setType(Envelope.RESPONSE)
				.setMethodId(methodId).setData(body.toByteString());
	}

	@Test
	public void responseRunsTheCallbackOfItsOwnRequestOnly() throws Exception {
		DecoderEmbedder<Envelope> in = new DecoderEmbedder<Envelope>(codec);
		int id = request.getRequestId();

		assertFalse("unknown request id", in.offer(response(id + 1, LOGIN)));
		assertEquals(0, calls.size());

		in.offer(response(id, LOGIN));
		Envelope received = in.poll();
		assertEquals(1, calls.size());
		assertEquals(true, calls.get(0)[0]);
		assertSame(request, calls.get(0)[1]);
		assertSame(received, calls.get(0)[2]);
		assertEquals(id, received.getRequestId());
		assertEquals(0, ((ResponseInfo) received.getPayload()).getResponseCode().getCode().intValue());

		assertFalse("answered once", in.offer(response(id, LOGIN)));
		assertEquals(1, calls.size());
	}

	@Test
	public void unansweredRequestFailsOnceItHasExpired() {
		ShadowSystemClock.advanceBy(Duration.ofMillis(13000));
		codec.expiredCollector();
		assertEquals("not yet expired at exactly the timeout", 0, calls.size());

		ShadowSystemClock.advanceBy(Duration.ofMillis(1));
		codec.expiredCollector();
		codec.expiredCollector();
		assertEquals(1, calls.size());
		assertEquals(false, calls.get(0)[0]);
		assertSame(request, calls.get(0)[1]);
		assertNull(calls.get(0)[2]);
	}
}
