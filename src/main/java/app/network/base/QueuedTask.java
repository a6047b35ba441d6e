package app.network.base;

/**
 * This class serves as the base class for types of Runnable which will be scheduled by {@link ThreadHost}.
 * 
 * 
 *
 */
abstract class QueuedTask implements Comparable<QueuedTask>, Runnable {
	Guest guest;

	/**
	 * Creates an instance of <code>QueuedTask</code>.
	 * 
	 * @param guest the <code>Guest</code> that will execute this task
	 */
	public QueuedTask(Guest guest) {
		this.guest = guest;
	}

	private int compareGuest(QueuedTask that) {
		return this.guest.compareWith(that.guest);
	}

	/**
	 * PriorityBlockingQueue in ThreadHost uses this to order tasks by their Guest's priority and
	 * then sequence.
	 */
	@Override
	public int compareTo(QueuedTask that) {
		return this.guest.compareWith(that.guest);
	}

}
