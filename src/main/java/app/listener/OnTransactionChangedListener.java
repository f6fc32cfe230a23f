package app.listener;

import app.model.TransactionRecord;

public interface OnTransactionChangedListener {
    /**
     * dataChanged tells whether anything changed; position is the edited record's place in the
     * list.
     */
    void onTransactionChanged(boolean dataChanged,int position, TransactionRecord transactionRecord);
}
