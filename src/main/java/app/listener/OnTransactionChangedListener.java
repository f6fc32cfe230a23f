package app.listener;

import app.model.TransactionRecord;

public interface OnTransactionChangedListener {
    /**
     * dataChanged tells whether anything changed; actionType qualifies what happened to the
     * record.
     */
    void onTransactionChanged(boolean dataChanged,int actionType, TransactionRecord transactionRecord);
}
