package app.finance.diary.ui.adapter.summary;

import android.content.Context;

import app.model.ExpenseBucket;

import java.util.ArrayList;

/**
 * Lists each expense type beside the history pie with its share of the total.
 */
public class ExpenseTypeAdapter extends BucketShareAdapter {

    public ExpenseTypeAdapter(Context context, ArrayList<ExpenseBucket> items, double total) {
        super(context, items, total);
    }
}
