package app.listener;

public interface OnPositionSelectedListener {
    /**
     * Reports the position chosen by the user.
     */
    void onPositionSelected(int position);
}
