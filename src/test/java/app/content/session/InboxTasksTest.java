package app.content.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import ib.mn.network.prefs.ips.ServerPrefs;
import ib.push.b.CategoryInfo;
import ib.push.b.MessageInfo;
import ib.push.callback.ErrorResultCallback;
import ib.push.callback.InboxMessageCallback;
import ib.push.callback.InboxMessageListCallback;
import ib.push.callback.ResponseCallback;
import ib.push.example.AndroidHost;
import ib.push.helper.InboxHelper;
import ib.push.message.PushService;
import ib.push.testing.LiveServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

/** The inbox jobs after a registration, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class InboxTasksTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final AndroidHost host = new AndroidHost();
	private final LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = LiveServer.get();
		LiveServer.register(host);
	}

	@After
	public void tearDown() {
		host.shutdown();
	}

	private Object next() {
		assertTrue("no result reached the callback", host.await(() -> !results.isEmpty(), 20000));
		return results.poll();
	}

	private InboxMessageListCallback listCallback() {
		return new InboxMessageListCallback(app) {
			@Override public void onMessageListReceived(List<MessageInfo> info) { results.add(info); }
			@Override public void onMsgListError(String error) { results.add(error); }
		};
	}

	@SuppressWarnings("unchecked")
	private List<String> keys(int start, int count, boolean ascending) {
		InboxTasks.getInboxList(app, start, count, -1, ascending, listCallback());
		List<String> keys = new ArrayList<>();
		for (MessageInfo m : (List<MessageInfo>) next()) keys.add(m.getServerMsgKey());
		return keys;
	}

	private void awaitRead(String key) {
		assertTrue("read ack for " + key, host.await(() -> server.readKeys().contains(key), 20000));
	}

	@Test
	public void listComesInTheAskedOrderAndPage() {
		server.push("a", "1");
		server.push("b", "2");
		server.push("c", "3");
		List<String> all = server.messageKeys();
		List<String> last = all.subList(all.size() - 3, all.size());
		assertEquals(Arrays.asList(last.get(2), last.get(1)), keys(0, 2, false));
		assertEquals(Arrays.asList(last.get(1), last.get(2)), keys(all.size() - 2, 5, true));
	}

	@Test
	public void messageArrivesWithItsItemsAndIsMarkedRead() {
		server.push("hello", "body");
		String key = server.lastMessageKey();
		InboxTasks.getInboxMessage(app, key, PushService.IPNS, InboxHelper.ReadMethodType.FROM_INBOX, new InboxMessageCallback(app) {
			@Override public void onMessageReceived(MessageInfo info) { results.add(info); }
			@Override public void onError(String msg) { results.add(msg); }
		});
		MessageInfo m = (MessageInfo) next();
		assertEquals(Arrays.asList("hello", "body", key), Arrays.asList(m.getTitle(), m.getText(), m.getPayload().get("IB_MK")));
		awaitRead(key);

		server.push("other", "body");
		String other = server.lastMessageKey();
		InboxTasks.sendReadAck(app, other, PushService.IPNS, InboxHelper.ReadMethodType.FROM_NOTIFICATION);
		awaitRead(other);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void categoriesComeWithTheirCounts() {
		server.push("news 1", "x", 8801);
		server.push("news 2", "x", 8801);
		InboxTasks.sendReadAck(app, server.lastMessageKey(), PushService.IPNS, InboxHelper.ReadMethodType.FROM_INBOX);
		awaitRead(server.lastMessageKey());
		InboxTasks.getInboxCategoryInfo(app, new ResponseCallback() {
			@Override public void onSuccess(List<CategoryInfo> categories) { results.add(categories); }
			@Override public void onFailure() { results.add("failure"); }
		});
		CategoryInfo news = null;
		for (CategoryInfo c : (List<CategoryInfo>) next()) if (c.getId() == 8801) news = c;
		assertEquals(Arrays.asList("Category 8801", 2, 1), Arrays.asList(news.getName(), news.getTotalCount(), news.getUnreadCount()));
	}

	@Test
	public void deleteRemovesTheMessagesAndAnUnknownKeyFails() {
		server.push("doomed", "x");
		List<String> doomed = Collections.singletonList(server.lastMessageKey());
		ErrorResultCallback callback = new ErrorResultCallback(app) {
			@Override public void onSuccess() { results.add("success"); }
			@Override public void onFailure() { results.add("failure"); }
		};
		InboxTasks.getInboxCategoryInfoList(app, LiveServer.APP_ID, doomed, callback);
		assertEquals("success", next());
		assertFalse(keys(0, 100, false).contains(doomed.get(0)));
		InboxTasks.getInboxCategoryInfoList(app, LiveServer.APP_ID, doomed, callback);
		assertEquals("failure", next());
	}

	@Test
	public void aConnectWithoutCallbackStillConnects() {
		InboxSessionClient.restart().disconnect(null);
		assertTrue(host.await(() -> !InboxSessionClient.restart().isConnected(), 5000));
		InboxSessionClient.restart().connect(app, null);
		assertTrue(host.await(() -> InboxSessionClient.restart().isConnected(), 5000));
	}

	@Test
	public void anUnreachableInboxServerEndsInTheErrorBranch() {
		InboxSessionClient.restart().disconnect(null);
		assertTrue(host.await(() -> !InboxSessionClient.restart().isConnected(), 5000));
		ServerPrefs.setInboxServerPort(1);
		InboxTasks.getInboxList(app, 0, 10, -1, true, listCallback());
		assertEquals("GetContentsList_ERROR", next());
	}
}
