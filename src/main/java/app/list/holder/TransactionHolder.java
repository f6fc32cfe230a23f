/*
 * Binds one daily summary into a transaction row, choosing which layout sections and which amount
 * views to show. bind first picks the top and bottom sections from the summary's marked and outer
 * flags. An outer summary returns right after that. Any other summary then has its amount views
 * set by the type code, and the date line is written last.
 */
package app.list.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.DailySummary;
import app.util.AppUtils;

import com.ixvenia.taaka_ay_bay_hisab_diary.R;

public class TransactionHolder extends RecyclerView.ViewHolder {

    private TextView timeView, incomeView, expenseView, separatorView;
    private LinearLayout topLayout, bottomLayout;

    private Context context;

    public TransactionHolder(Context context, final View itemView) {
        super(itemView);

        this.context = context;

        timeView = (TextView) itemView.findViewById(R.id.tvTime);
        incomeView = (TextView) itemView.findViewById(R.id.tvIncome);
        expenseView = (TextView) itemView.findViewById(R.id.tvExpense);
        separatorView = (TextView) itemView.findViewById(R.id.tvSeparator);
        topLayout = (LinearLayout) itemView.findViewById(R.id.layoutTop);
        bottomLayout = (LinearLayout) itemView.findViewById(R.id.layoutBottom);
    }

    public void bind(DailySummary summary, int type){

        // Marked is checked before outer, so a marked summary shows only the bottom section even
        // if it is also outer.
        if(summary.isMarked()){
            topLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
        }else if(summary.isOuterSummary()){
            topLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            // Outer summaries stop here, so their amount views and date text keep whatever this
            // recycled holder last showed.
            return;
        }else{
            topLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }

        //type: 100 shows income and expense, -1 expense only, 1 income only, 0 neither
        if(type == 100){
            // Each view is changed only when its visibility must flip; a view that is INVISIBLE is
            // not touched by these checks.
            if(incomeView.getVisibility() == View.GONE) {
                incomeView.setVisibility(View.VISIBLE);
            }
            if(expenseView.getVisibility() == View.GONE) {
                expenseView.setVisibility(View.VISIBLE);
            }
            if(separatorView.getVisibility() == View.GONE) {
                separatorView.setVisibility(View.VISIBLE);
            }
            // Only this case writes both totals; the single-type cases write one and case 0 writes
            // none, so hidden views keep older text.
            incomeView.setText(AppUtils.formatNumber(summary.getTotalIncome()));
            expenseView.setText(AppUtils.formatNumber(summary.getTotalExpense()));
        }else if(type == -1){
            if(incomeView.getVisibility() == View.VISIBLE) {
                incomeView.setVisibility(View.GONE);
            }
            if(expenseView.getVisibility() == View.GONE) {
                expenseView.setVisibility(View.VISIBLE);
            }
            if(separatorView.getVisibility() == View.VISIBLE) {
                separatorView.setVisibility(View.GONE);
            }
            // Only the expense text is refreshed; the hidden income view keeps its previous value.
            expenseView.setText(AppUtils.formatNumber(summary.getTotalExpense()));
        }else if(type == 1){
            if(incomeView.getVisibility() == View.GONE) {
                incomeView.setVisibility(View.VISIBLE);
            }
            if(expenseView.getVisibility() == View.VISIBLE) {
                expenseView.setVisibility(View.GONE);
            }
            if(separatorView.getVisibility() == View.VISIBLE) {
                separatorView.setVisibility(View.GONE);
            }
            // Only the income text is refreshed; the hidden expense view keeps its previous value.
            incomeView.setText(AppUtils.formatNumber(summary.getTotalIncome()));
        }else if(type == 0){
            if(incomeView.getVisibility() == View.VISIBLE) {
                incomeView.setVisibility(View.GONE);
            }
            if(expenseView.getVisibility() == View.VISIBLE) {
                expenseView.setVisibility(View.GONE);
            }
            if(separatorView.getVisibility() == View.VISIBLE) {
                separatorView.setVisibility(View.GONE);
            }
        }

        // Fills the date format with the summary's day, its month name from AppUtils and its year.
        timeView.setText(context.getString(R.string.day_month_year, summary.getDay(), AppUtils.getMonthName(context,summary.getMonth()), summary.getYear()));
    }
}
