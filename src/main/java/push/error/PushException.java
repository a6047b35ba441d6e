/*
 * Checked exception whose only constructor is private to this class.
 */
package push.error;

public final class PushException extends Exception {
    private PushException(String msg) {
        super(msg);
    }
}
