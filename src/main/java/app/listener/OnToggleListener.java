/*
 * Callback that reports a single boolean toggled state.
 */
package app.listener;

public interface OnToggleListener {
    void onToggled(boolean toggle);
}
