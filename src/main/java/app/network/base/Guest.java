package app.network.base;

import ib.mn.network.config.Config;

import ib.android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicLong;

/**
 * This represents the base class for the tasks that will be executed in a background thread.
 * 
 * <p>This class offers the following features:
 * <ul>
 *    <li>Do a <em>task complete</em> callback</li>
 *    <li><em>Error handling</em> and
 *    <li>Chaining of further tasks</li>
 * </ul>
 * 
 * 
 *
 * @see     ThreadHost
 * @see     QueuedTask
 */
public abstract class Guest implements Comparable<Guest> {
	/**
	 * A higher number runs earlier. A guest with NORMAL (13) is taken before one with DEFAULT (8).
	 */
	private static int PRIORITY_LEVEL_BASE = 24;
	private static int PRIORITY_LEVEL_NORMAL = 13;
	private static int PRIORITY_LEVEL_LOW = 10;
	private static int PRIORITY_LEVEL_DEFAULT = 8;
	private static int PRIORITY_LEVEL_IDLE = 6;
	private static int PRIORITY_LEVEL_MINOR = 4;

	/**
	 * Starting at Long.MIN_VALUE lets the whole long range be used before the counter wraps, so
	 * later guests get larger sequences.
	 */
	private static AtomicLong sequenceCounter = new AtomicLong(Long.MIN_VALUE);

	private int priority;
	private long sequence;

	private Object attachment = null;
	
	/* package */ ChainBlocker blocker;
	/* package */ long delayMillis;
	/* package */ Guest next;


	/**
	 * Constructs a new Guest
	 */
	public Guest() {
		this(PRIORITY_LEVEL_DEFAULT);
	}

	/**
	 * Constructs a new Guest
	 * @param priority the priority of this guest
	 */
	public Guest(int priority) {
		this.priority = priority;
		// Each construction takes the next number, so guests of equal priority run in creation
		// order.
		sequence = sequenceCounter.getAndIncrement();
	}

	public final int compareWith(Guest that) {
		return this.compareOrder(that);
	}

	/**
	 * Compares this Guest with the given Guest for order.
	 * @param that the Guest to be compared against
	 * @return 0, if this Guest is equal to the argument Guest; -1, if this Guest
     *         is earlier in order than the argument Guest; 1, if this Guest is
     *         later in order than the argument Guest
	 */
	private final int compareOrder(Guest that) {
		if(this.priority == that.priority) {
			if(this.sequence == that.sequence)
				return 0;
			return (this.sequence < that.sequence) ? -1 : 1;
		}

		// Priority is compared before sequence, and the larger priority comes first. Priority 10,
		// sequence 5 is before priority 8, sequence 1.
		return (this.priority > that.priority) ? -1 : 1;
	}

	/**
	 * Indicates whether some other Guest is "equal to" this one.
	 *  <p>The {@code equals} method implements an equivalence relation
     *  on non-null object references:</p>
     *  
     *  <p>If this Guest is equal to the argument {@code that}, then {@code that
     *  should} be equal to this.</p>
     *  
     *  @param that the reference object with which to compare.
     *  @return {@code true} if this object is the same as the obj
     *          argument; {@code false} otherwise.
	 */
	@Override
	public boolean equals(Object that) {
		if(that == null) {
			return false;
		}

		if(this == that) {
			return true;
		}

		if(!(that instanceof Guest)) {
			return false;
		}

		// Equal only when both priority and sequence match; since sequences differ per instance,
		// two distinct guests are normally unequal.
		if(this.compareOrder((Guest)that) == 0) {
			return true;
		}

		return false;
	}

	/**
	 * Returns priority set for this Guest
	 * Priority is a value that helps decipher the order of servicing
	 * requests in ThreadHost.
	 * @see ThreadHost
	 * @return the priority of this guest
	 */
	public final int getPriority() {
		return priority;
	}

	/**
	 * Returns the unique sequence number of this Guest which comes
	 * to use when two Guests have same priority.
	 * @return the sequence number of this guest
	 */
	private long getSequence() {
		return sequence;
	}
	
	/**
	 * This callback method is invoked when a Guest is failed to be enqueued
     * by ThreadHost.
	 */
	public void onEnqueueFailed() {
		if(Config.debugMode) {
			Log.e("Failed to enqueue in Thread Host : " + sequence);
		}
	}
	
	/**
	 * This callback method is invoked when a Guest is timed out.
	 * @return true if the timed out Guest should not be executed
	 */
	public boolean onTimeout() {
		if(Config.debugMode) {
			Log.e("Timeout occurred from Thread Host " + sequence);
		}
		return false;
	}


	// --------------------------------------------------------------------------------
	// Runnable operation start
	// --------------------------------------------------------------------------------


	/**
	 * Method where code to be executed by ThreadHost should reside
	 * @return object as a result of execution
	 */
	public abstract Object execute();

	// --------------------------------------------------------------------------------
	// Runnable operation end
	// --------------------------------------------------------------------------------



	// --------------------------------------------------------------------------------
	// Callback operation start
	// --------------------------------------------------------------------------------

	/**
	 * This method is invoked on the main thread when the execution returned a non-null result.
	 * For updating UI
	 * @param result the object that holds the execution result
	 */
	public void onResult(Object result) {};

	// --------------------------------------------------------------------------------
	// Callback operation end
	// --------------------------------------------------------------------------------



	// --------------------------------------------------------------------------------
	// enqueue() Operation start
	// --------------------------------------------------------------------------------

	/**
	 * Dispatch this Guest into ThreadHost.
	 */
	public final void enqueue() {
		ThreadHost.offerGuest(this);
	}

	// --------------------------------------------------------------------------------
	// enqueue() Operation end
	// --------------------------------------------------------------------------------



	// --------------------------------------------------------------------------------
	// chain() operation start
	// --------------------------------------------------------------------------------

	private Guest chainDelayed(long delayMillis, Guest task) {
		// Appends to the end of the chain. The delay is stored on the current last guest, and
		// dispatchChain applies it before starting task.
		if(this.next == null) {
			this.delayMillis = delayMillis;
			this.next = task;
		} else {
			this.next.chainDelayed(delayMillis, task);
		}
		return this;
	}

	private Guest chainBlocked(ChainBlocker blocker, Guest task) {
		if(blocker == null)
			throw new NullPointerException("ChainBlocker is null.");

		// This guest is currently a 'leaf'?
		if(this.next == null) {
			// The blocker is kept on the guest that precedes task, so dispatchChain parks that
			// guest until the blocker is closed.
			this.blocker = blocker;
			this.next = task;
		}
		else {
			this.next.chainBlocked(blocker, task);		// Delegate to the next in the task chain
		}

		return this;
	}

	private boolean isCyclic() {
		Guest node = this;
		// True only if following next leads back to this guest. A chain that loops into a later
		// node is not caught here and keeps walking.
		while(node.next != null) {
			node = node.next;
			if(node == this)
				return true;
		}
		return false;
	}

	public static final class ChainBlocker {

		private ArrayList<Guest> guests = new ArrayList<Guest>();
		private boolean open = true;

		final synchronized void addGuest(Guest guest) {
			guests.add(guest);
		}

		@SuppressWarnings("unused")
		private synchronized boolean containsGuest(Guest guest) {
			return guests.contains(guest);
		}
		
		@SuppressWarnings("unused")
		private synchronized void reopen() {
			open = true;
		}

		public final synchronized boolean isOpen() {
			return open;
		}

		// Remove the guest from the blocker and resume the next block in the chain.
		@SuppressWarnings("unused")
		private synchronized boolean removeAndResume(Guest guest, Object o) {
			// The blocker is closed before dispatching, so dispatchChain moves on to the next task
			// instead of parking the guest here again.
			open = false;
			if(guests.remove(guest)) {
				// The attachment is set before dispatch, because dispatchChain copies it to the
				// next guest in the chain.
				guest.setAttachment(o);
				ThreadHost.dispatchChain(guest);
				return true;
			}
			return false;
		}

		// Remove the guest from the blocker and resume the next block in the chain.
		@SuppressWarnings("unused")
		private synchronized boolean removeGuest(Guest guest) {
			open = false;
			if(guests.remove(guest)) {
				// Do the rest of the tasks in the chain.
				ThreadHost.dispatchChain(guest);
				return true;
			}
			return false;
		}

		@SuppressWarnings("unused")
		private synchronized int releaseAll() {
			// Closing first means every dispatchChain call below enqueues rather than calling
			// addGuest, so the list is not changed while it is iterated.
			open = false;
			int count = guests.size();
			Iterator<Guest> iter = guests.iterator();
			while(iter.hasNext()) {
				ThreadHost.dispatchChain(iter.next());
			}
			// The list is cleared only after every parked guest has been dispatched.
			guests.clear();
			return count;
		}
	}

	// --------------------------------------------------------------------------------
	// chain() operation end
	// --------------------------------------------------------------------------------



	// --------------------------------------------------------------------------------
	// Guest Attachment operation start
	// --------------------------------------------------------------------------------

	/**
	 * If you need to attach an object to the Guest.
	 * @param attach the object to be attached to the guest
	 */
	public final void setAttachment(Object attach) {
		attachment = attach;
	}

	/**
	 * Get the attached object to the guest if any was associated,
	 * a method for retrieving the attachment.
	 * @return the attached object to the guest
	 */
	public final Object getAttachment() {
		return attachment;
	}
	// --------------------------------------------------------------------------------
	// Guest Attachment feature end
	// --------------------------------------------------------------------------------

	@Override
	public int compareTo(Guest another) {
		return this.compareWith(another);
	}
}
