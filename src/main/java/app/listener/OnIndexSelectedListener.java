package app.listener;

public interface OnIndexSelectedListener {

    /**
     * Reports the id of the expense type just added, or -1.
     */
    void onIndexSelected(int expenseTypeId);
}
