/*
 * Abstract callback whose single no-argument onError method subclasses implement for error
 * handling.
 */
package ib.mn.network.request2;

/**
 * @Name ErrorListener
 */
public abstract class ErrorListener {
	public abstract void onError();
}
