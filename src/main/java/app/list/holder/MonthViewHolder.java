/*
 * Binds one month's income, expense and saving, each shown as a taka amount, plus its month and
 * year to a list row. Tapping the row opens that month's history through MainActivity.
 */
package app.list.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.MonthlySummary;
import app.util.AppUtils;

import com.ixvenia.aybaydairy.ui.activities.MainActivity;
import com.ixvenia.taaka_ay_bay_hisab_diary.R;

public class MonthViewHolder extends RecyclerView.ViewHolder {

    private TextView expenseView, incomeView, savingView, monthYearView;
    private Context context;
    private MonthlySummary summary;

    public MonthViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        incomeView = itemView.findViewById(R.id.tvIncome);
        expenseView = itemView.findViewById(R.id.tvExpense);
        savingView = itemView.findViewById(R.id.tvSaving);
        monthYearView = itemView.findViewById(R.id.tvMonthYear);

        // The listener is set once but reads summary when tapped, so it opens the month most
        // recently bound. It casts the context to MainActivity.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).openHistory(summary.getMonth(), summary.getYear(), monthYearView);
            }
        });
    }

    public void bind(MonthlySummary summary) {
        this.summary = summary;
        incomeView.setText(context.getString(R.string.value_taka_syn, AppUtils.formatNumber(summary.getIncome())));
        expenseView.setText(context.getString(R.string.value_taka_syn, AppUtils.formatNumber(summary.getExpense())));
        // Saving is income minus expense and goes negative when spending is higher; for example,
        // 5000 in and 6500 out gives -1500.
        savingView.setText(context.getString(R.string.value_taka_syn, AppUtils.formatNumber(summary.getIncome() - summary.getExpense())));
        monthYearView.setText(AppUtils.getMonthName(context, summary.getMonth()) + ", " + context.getString(R.string.number, summary.getYear()));
    }
}
