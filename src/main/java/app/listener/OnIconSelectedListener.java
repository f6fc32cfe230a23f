/*
 * Callback taking an int; IconPickerAdapter passes the tapped row's adapter position.
 */
package app.listener;

public interface OnIconSelectedListener {
    void onIconSelected(int position);
}
