package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import ib.mn.network.request2.RequestFactory;
import ib.push.message.DeviceInfo;
import ib.push.message.ListRequest;
import ib.push.message.MethodCall;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EnvelopeTest {
	private static final int LOGIN = 250301424;

	/** A pc token as IpsTokenStore restores it: DeviceInfo filled from its stored bytes. */
	static DeviceInfo pcToken() throws Exception {
		ByteString.Output bytes = ByteString.newOutput();
		CodedOutputStream out = CodedOutputStream.newInstance(bytes);
		out.writeEnum(1, 3);
		out.writeString(2, "device-1");
		out.writeString(3, "uuid-1");
		out.writeString(4, "1.0.0");
		out.flush();
		DeviceInfo token = new DeviceInfo();
		token.write(bytes.toByteString().toByteArray());
		return token;
	}

	@Test
	public void incompleteCallsAndBodiesAreRefused() {
		MethodCall noRequestId = new MethodCall().setMethodId(LOGIN).setType(Envelope.REQUEST)
				.setPath("1.0.0").setData(ByteString.EMPTY);
		try {
			noRequestId.read();
			fail("a call without requestId was serialized");
		} catch (InvalidProtocolBufferException expected) {
		}
		// a login body without its required pc token
		assertNull(RequestFactory.create(LOGIN, Envelope.REQUEST, ByteString.copyFromUtf8("\u0012\u0001x")));
	}
	private static byte[] call(int type, boolean newerField) throws Exception {
		ByteString.Output bytes = ByteString.newOutput();
		CodedOutputStream out = CodedOutputStream.newInstance(bytes);
		out.writeFixed32(1, LOGIN);
		out.writeEnum(2, type);
		out.writeString(3, "1.0.0");
		if (newerField) out.writeString(9, "from a newer peer");
		out.writeInt32(4, 7);
		out.flush();
		return bytes.toByteString().toByteArray();
	}

	@Test
	public void aNewerPeersFieldIsSkippedAndItsUnknownValueRefused() throws Exception {
		MethodCall parsed = new MethodCall();
		parsed.write(call(1, true));
		assertEquals(Integer.valueOf(7), parsed.getRequestId());
		try {
			new MethodCall().write(call(99, false));
			fail("an unknown request type was accepted");
		} catch (InvalidProtocolBufferException expected) {
		}
	}

	@Test
	public void aListRequestIsFilledAndSerialized() throws Exception {
		ListRequest parsed = new ListRequest();
		parsed.write(new ListRequest().setAppId("app").setOrder(1).setStart(20).setCount(10).read());
		assertEquals("app/1/20/10", parsed.getAppId() + "/" + parsed.getOrder() + "/" + parsed.getStart() + "/" + parsed.getCount());
	}

	@Test
	public void aConnectionWithoutProfileFailsWithoutThrowing() {
		assertFalse(new NetworkConnection().connect(RuntimeEnvironment.getApplication()));
		assertFalse(new NetworkConnection().reconnect(RuntimeEnvironment.getApplication()));
	}
}
