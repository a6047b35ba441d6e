/*
 * Callback for an action's three outcomes: success, failure and cancellation.
 */
package ib.push.callback;

public interface ActionCallback {
    void onSuccess();
    void onFailure();
    void onCancel();
}
