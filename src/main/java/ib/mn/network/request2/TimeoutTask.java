package ib.mn.network.request2;

/**
 * @Name TimeoutTask
 */
public abstract class TimeoutTask implements Runnable {
}
