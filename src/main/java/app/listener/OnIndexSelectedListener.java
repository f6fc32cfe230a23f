package app.listener;

public interface OnIndexSelectedListener {

    /**
     * Reports the index chosen by the user.
     */
    void onIndexSelected(int index);
}
