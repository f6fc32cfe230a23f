package app.listener;

public interface OnRangeSelectedListener {
    /**
     * Receives both ends of the selected range as plain ints.
     */
    void onRangeSelected(int start, int end);
}
