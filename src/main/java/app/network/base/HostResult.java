package app.network.base;

/**
 * Holds the completed task that needs to notify the application.
 * 
 * 
 *
 */
final class HostResult {
	/**
	 * Set only for a non-null result; the main-thread handler passes both to onResult.
	 */
	Guest guest;
	Object result;
}
