/*
 * Callback that ConfirmDialog2 runs when its confirm button is clicked.
 */
package app.upload;

public interface ConfirmCallback {
    void onConfirm();
}
