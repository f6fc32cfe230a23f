package app.listener;

public interface OnPositionSelectedListener {
    /**
     * Reports the id of the income source just added, or -1.
     */
    void onPositionSelected(int incomeSourceId);
}
