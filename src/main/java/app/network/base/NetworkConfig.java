package app.network.base;

/**
 * This class holds the properties regarding asynchronous network requests,
 * ranging from queue capacity to timeout properties.
 * 
 * <p>Usually the default number of threads for servicing task requests are only one and 
 * the rest of the requests will be queued up to a maximum specified by the queue capacity.
 *  
 * 
 *
 */
public final class NetworkConfig {
	
	// Capacity of the Queue that can hold pending requests
	private static int initialQueueCapacity = 32;

	// Maximum allowed Queue size
	private static int maxQueueSize = 1024 * 1024;

	// Minimum Pool Size that should be used
	private static int corePoolSize = 1;

	// Maximum Pool Size that should be used
	private static int maxPoolSize = 1;

	// Duration after which ideal threads should be terminated
	private static int keepAliveSeconds = 0;

	// Maximum time allowed for a connection. Socket connections are limited to this much time
	private static long timeoutMillis = 9*1000;
}
