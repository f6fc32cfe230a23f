package app.listener;

import app.model.ExpenseBucket;
import app.model.IncomeBucket;
import app.model.WalletBucket;

public interface OnBucketActionListener {
    public void onExpenseBucketAction(ExpenseBucket expenseBucket);
    public void onIncomeBucketAction(IncomeBucket incomeBucket);
    /**
     * Only the wallet callback carries a request code. The others pass just the bucket.
     */
    public void onWalletBucketAction(WalletBucket walletBucket,int requestCode);
}
