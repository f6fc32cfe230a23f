/*
 * Callback that reports a received flag together with a String payload.
 */
package app.listener;

public interface OnResultListener {
    void onResult(boolean received,String data);
}
