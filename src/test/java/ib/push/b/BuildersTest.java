package ib.push.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.security.InvalidParameterException;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildersTest {

	private static void assertRejected(Runnable call) {
		try {
			call.run();
			fail("accepted");
		} catch (InvalidParameterException expected) {
		}
	}

	private static void assertNotBuilt(CategoryInfoBuilder builder) {
		try {
			builder.build();
			fail("built");
		} catch (InstantiationException expected) {
		}
	}

	@Test
	public void messageInfoNeedsKeyTitleAndSendDate() throws Exception {
		MessageInfo info = MessageInfo.MessageInfoBuilder.create().setServerMsgKey("mk-1").setTitle("hello")
				.setSendDate(1000L).setPayload(Collections.singletonMap("k", "v")).build();
		assertEquals("mk-1", info.getServerMsgKey());
		assertEquals("hello", info.getTitle());
		assertEquals(1000L, info.getSendDate());
		assertEquals("v", info.getPayload().get("k"));

		try {
			MessageInfo.MessageInfoBuilder.create().setServerMsgKey("mk-1").setTitle("hello").build();
			fail("built without a send date");
		} catch (InstantiationException expected) {
		}
		assertRejected(() -> MessageInfo.MessageInfoBuilder.create().setTitle(""));
		assertRejected(() -> MessageInfo.MessageInfoBuilder.create().setServerMsgKey(null));
		assertRejected(() -> MessageInfo.MessageInfoBuilder.create().setPayload(Collections.emptyMap()));
	}

	@Test
	public void categoryInfoNeedsAPositiveIdANameAndNoNegativeCount() throws Exception {
		CategoryInfo info = CategoryInfoBuilder.create().setId(5).setName("news").setTotalCount(3).setUnreadCount(2).build();
		assertEquals(5, info.getId());
		assertEquals("news", info.getName());
		assertEquals(3, info.getTotalCount());
		assertEquals(2, info.getUnreadCount());

		assertNotBuilt(CategoryInfoBuilder.create().setId(0).setName("news"));
		assertNotBuilt(CategoryInfoBuilder.create().setId(5));
		assertNotBuilt(CategoryInfoBuilder.create().setId(5).setName("news").setUnreadCount(-1));
		assertRejected(() -> CategoryInfoBuilder.create().setId(-1));
		assertRejected(() -> CategoryInfoBuilder.create().setName(""));
	}
}
