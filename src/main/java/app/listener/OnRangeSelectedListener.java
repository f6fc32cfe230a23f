package app.listener;

public interface OnRangeSelectedListener {
    /**
     * Receives the id of the wallet just added, or -1, and the tag its caller gave.
     */
    void onRangeSelected(int walletId, int tag);
}
