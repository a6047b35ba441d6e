package ib.mn.network.request2;

/**
 * @Name ConnectTask
 */
public abstract class ConnectTask implements Runnable {
}
