/*
 * Binds one year's income, expense and saving to a list row and, on tap, asks MainActivity to open
 * that year's history.
 */
package app.list.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.YearlySummary;
import app.util.AppUtils;

import com.ixvenia.aybaydairy.ui.activities.MainActivity;
import com.ixvenia.taaka_ay_bay_hisab_diary.R;

public class YearViewHolder extends RecyclerView.ViewHolder {

    private TextView expenseView, incomeView, savingView, yearView;
    private Context context;
    private YearlySummary summary;

    public YearViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        incomeView = itemView.findViewById(R.id.tvIncome);
        expenseView = itemView.findViewById(R.id.tvExpense);
        savingView = itemView.findViewById(R.id.tvSaving);
        yearView = itemView.findViewById(R.id.tvYear);

        // Reads summary at tap time, so the last bound year is opened. -1 is passed where
        // MonthViewHolder passes a month index, and the year label view is passed along as in that
        // holder.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).openHistory(-1, summary.getYear(), yearView);
            }
        });
    }

    public void bind(YearlySummary summary) {
        this.summary = summary;
        incomeView.setText(context.getString(R.string.value_taka_syn, AppUtils.formatNumber(summary.getIncome())));
        expenseView.setText(context.getString(R.string.value_taka_syn, AppUtils.formatNumber(summary.getExpense())));
        // Saving is income minus expense, negative for a year that spent more than it earned.
        savingView.setText(context.getString(R.string.value_taka_syn, AppUtils.formatNumber(summary.getIncome() - summary.getExpense())));
        yearView.setText(context.getString(R.string.number, summary.getYear()));
    }
}
