package ib.mn.network.request2;

/**
 * @Name RetryTask
 */
public abstract class RetryTask implements Runnable {
}
