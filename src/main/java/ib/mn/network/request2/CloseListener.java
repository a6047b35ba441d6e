/*
 * Abstract callback whose single onClose method subclasses implement to react to a close.
 */
package ib.mn.network.request2;

/**
 * @Name CloseListener
 */
public abstract class CloseListener {
	public abstract void onClose();
}
