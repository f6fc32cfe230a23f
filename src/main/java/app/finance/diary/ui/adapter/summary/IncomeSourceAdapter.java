package app.finance.diary.ui.adapter.summary;

import android.content.Context;

import app.model.IncomeBucket;

import java.util.ArrayList;

/**
 * Lists each income source beside the history pie with its share of the total.
 */
public class IncomeSourceAdapter extends BucketShareAdapter {

    public IncomeSourceAdapter(Context context, ArrayList<IncomeBucket> items, double total) {
        super(context, items, total);
    }
}
