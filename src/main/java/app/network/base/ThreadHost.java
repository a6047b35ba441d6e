package app.network.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import ib.mn.network.config.Config;

import ib.android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * This class offers a uniform mechanism to process tasks in a background thread
 * and to run chained tasks with a delay of certain amount.
 * Results and chained requests are passed through the Handler{@link Handler} class on the main thread.
 * 
 *
 */
public final class ThreadHost {

	// --------------------------------------------------------------------------------
	// Shared operations start
	// --------------------------------------------------------------------------------

	// The Thread Pool Executor
	private static ThreadPoolExecutor executor = null;

	// The Queue that will hold Runnable queued up for execution
	private static BlockingQueue<Runnable> queue = null;

	// This handler class is dedicated to managing the completion of the network thread
	static Handler mainHandler = null;

	// This handler class is dedicated to enqueuing chained requests
	private static Handler enqueueHandler = null;

	/* Initializes the Handlers and starts the executor */
	static {
		// Runs once when the class is first used, so handlers and the worker thread exist before
		// any offerGuest.
		initHandlers();
		startThreading();
	}

	// Returns the Blocking Queue that will hold tasks pending execution
	private static BlockingQueue<Runnable> getQueue() {
		return queue;
	}

	// Initializes the Callback Mechanism and all the Handlers
	private static synchronized void initHandlers() {
		if(mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public final void handleMessage(Message msg) {
					HostResult result = (HostResult)msg.obj;
					// onResult runs on the main thread before the chain moves on, so the next
					// task starts only after the UI update.
					result.guest.onResult(result.result);
					ThreadHost.dispatchChain(result.guest);
				}
			};
		}

		if(enqueueHandler == null) {
			enqueueHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public final void handleMessage(Message msg) {
					TaskHolder task = (TaskHolder)msg.obj;

					// Enqueue the task into the host
					task.task.enqueue();
				}
			};
		}
	}

	// Initializes the Thread Pool Executor and the Queue
	private static synchronized void startThreading() {
		if(Config.debugMode) {
			Log.v("ThreadHost.threadingStart() - STT");
		}

		// If Queue is null, initialize the same
		if(queue == null) {
			// Unbounded and ordered by QueuedTask.compareTo, so the highest-priority, oldest guest
			// is taken first.
			queue = new PriorityBlockingQueue<Runnable>(32);
		}

		// If Executor is null, initialize it with a single thread
		// A core thread is always prestarted
		if(executor == null) {
			// One core and one maximum thread: tasks run one at a time, and core threads are not
			// ended by the 0 keep-alive.
			executor = new ThreadPoolExecutor(1, 
					1, 
					0L, 
					TimeUnit.MILLISECONDS, 
					queue);
		}

		// offerGuest puts tasks straight into the queue without calling execute, so they are taken
		// only by a worker already started here.
		executor.prestartCoreThread();

		if(Config.debugMode) {
			Log.v("ThreadHost.threadingStart() - END");
		}
	}

	// Shuts down the executor
	@SuppressWarnings("unused")
	private static synchronized void stopThreading() {
		if(Config.debugMode) {
			Log.v("ThreadHost.threadingEnd() - STT");
		}

		executor.shutdown();
		executor = null;

		if(Config.debugMode) {
			Log.v("ThreadHost.threadingEnd() - END");
		}
	}

	// --------------------------------------------------------------------------------
	// Shared operations end
	// --------------------------------------------------------------------------------




	// --------------------------------------------------------------------------------
	// Enqueue operations start
	// --------------------------------------------------------------------------------
	static final synchronized void offerGuest(Guest guest) {

		if(guest == null)
			throw new NullPointerException("guest is null.");

		boolean result = false;

		// Caps pending tasks at 1024*1024. Past that the guest is not queued and gets
		// onEnqueueFailed.
		if(queue.size() < 1048576) {	
			if(Config.debugMode) {
				Log.i("ThreadHost current Queue size : " + queue.size());
			}

			// PriorityBlockingQueue.offer always succeeds, so result is false only when the size
			// cap was hit.
			result = queue.offer(createTask(SystemClock.elapsedRealtime(), guest));

		} else {
			if(Config.debugMode)
				Log.ee("ThreadHost.offer() - Critical Error !!!!!!!!!!!!!!!!!!!!! Queue size = ", queue.size());
		}


		// If offer to Queue failed, the client is notified
		if(!result) {
			guest.onEnqueueFailed();
		}
	}

	// Creates a task stamped with the given time, which it uses for its timeout check
	private static final QueuedTask createTask(long currentTime, Guest guest) {
		return new DelayedTask(guest, currentTime);
	}

	// --------------------------------------------------------------------------------
	// Enqueue operations end
	//
	// --------------------------------------------------------------------------------



	/**
	 * Returns the task delivery to the UI thread through the handler.
	 * 
	 * @param task the task to be delivered
	 * @param result the final result to deliver with the task
	 */
	static void deliverResult(Guest task, Object result) {
		try {
			// With a null result onResult is skipped, and the chain goes on straight from the
			// worker thread.
			if(result == null) {
				dispatchChain(task);
				return;
			}

			HostResult hostResult = new HostResult();
			hostResult.guest = task;
			hostResult.result = result;

			Message msg = mainHandler.obtainMessage();
			msg.obj = hostResult;
			mainHandler.sendMessage(msg);
		} catch(Exception e) {
			if(Config.debugMode) Log.e(e);
		}
	}

	// Dispatches the next taks in the chain for execution
	static synchronized void dispatchChain(Guest task) {
		if(task.next == null) {
			// Nothing here. Chain end is implied
		}
		else if(task.blocker != null && task.blocker.isOpen()) {
			// Blocking mode. Wait for the bocker to be released!
			task.blocker.addGuest(task);
		}
		else {
			TaskHolder th = new TaskHolder();
			th.task = task.next;
			// The attachment is passed along, so each guest in a chain sees the value left by the
			// one before it.
			th.task.setAttachment(task.getAttachment());

			final Message msg = enqueueHandler.obtainMessage();
			msg.obj = th;
			// The delay belongs to the finished guest, as set by chainDelayed, and postpones the
			// enqueue of its successor on the main thread.
			if(task.delayMillis <= 0) {
				enqueueHandler.sendMessage(msg);
			} else {
				enqueueHandler.sendMessageDelayed(msg, task.delayMillis);
			}
		}
	}
	
}
