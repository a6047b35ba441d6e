package app.network.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WorkerServiceBaseTest {
	static final Map<String, Thread> ran = new ConcurrentHashMap<String, Thread>();
	static CountDownLatch done;

	public static class Worker extends WorkerServiceBase {
		@Override
		public void onCreate() {
			super.onCreate();
			for (String action : new String[] {"test.STARTED", "test.SENT"}) {
				addIntentRunnable(new IntentRunnable(action) {
					@Override
					public void run(Intent intent) {
						ran.put(intent.getAction(), Thread.currentThread());
						done.countDown();
					}
				});
			}
		}
	}

	@Test
	public void actionsFromStartServiceAndFromMessagesRunOnTheWorker() throws Exception {
		done = new CountDownLatch(2);
		Worker service = Robolectric.buildService(Worker.class, new Intent("test.STARTED"))
				.create().startCommand(0, 1).get();

		// as PushDataSender sends to PushServiceBase's Messenger: the Intent travels as obj
		Message msg = Message.obtain();
		msg.obj = new Intent("test.SENT");
		new Messenger(service.getWorkerHandler()).send(msg);

		assertTrue(done.await(5, TimeUnit.SECONDS));
		Thread worker = service.getWorkerHandler().getLooper().getThread();
		assertNotSame(Looper.getMainLooper().getThread(), worker);
		assertEquals(worker, ran.get("test.STARTED"));
		assertEquals(worker, ran.get("test.SENT"));
		service.onDestroy();
	}
}
