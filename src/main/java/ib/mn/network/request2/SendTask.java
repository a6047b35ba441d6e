package ib.mn.network.request2;

/**
 * @Name SendTask
 */
public abstract class SendTask implements Runnable {
}
