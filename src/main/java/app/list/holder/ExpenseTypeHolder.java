/*
 * Shows expense buckets as a pie chart plus a sideways-scrolling grid list inside one RecyclerView
 * row. bind stores the bucket list, then buildPieData sums all amounts into total and builds one
 * slice per bucket with a positive amount. The same total is then handed to ExpenseTypeAdapter for
 * the list. The slice-touch listener reads the stored list by slice index, so it relies on bind
 * having set items first.
 */
package app.list.holder;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.ExpenseBucket;
import app.finance.diary.ui.adapter.summary.ExpenseTypeAdapter;
import lecho.lib.hellocharts.listener.PieChartOnValueSelectListener;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.util.ChartUtils;
import app.util.AppUtils;

import lecho.lib.hellocharts.view.PieChartView;
import com.ixvenia.taaka_ay_bay_hisab_diary.R;

import java.util.ArrayList;
import java.util.List;

public class ExpenseTypeHolder extends RecyclerView.ViewHolder {

    private PieChartView pieChartView;
    private PieChartData pieData;

    private RecyclerView listView;
    ExpenseTypeAdapter adapter;

    private Context context;
    private ArrayList<ExpenseBucket> items;
    /**
     * Sum of every bucket's amount, zero or negative ones included, recomputed on each bind.
     */
    private double total;

    public ExpenseTypeHolder(Context context, View view) {
        super(view);

        Log.i("recycleLife", "historyExpenseType: Constructor");
        this.context = context;

        listView = (RecyclerView) view.findViewById(R.id.rvExpenses);
        pieChartView = (PieChartView) view.findViewById(R.id.chart);

        pieChartView.setOnValueTouchListener(new SliceTouchListener());
    }

    //region Methods to initialize and refresh chart
    private void buildPieData() {

        //Calculate total expense
        total = 0;
        // Every bucket adds to the total, even those later left out of the chart; an empty list
        // gives zero.
        for (int i = 0; i < items.size(); i++) {
            total = total + items.get(i).getMoney();
        }

        List<SliceValue> values = new ArrayList<SliceValue>();
        for (int i = 0; i < items.size(); i++) {

            // Buckets of zero or below get no slice, so the pie only divides positive amounts.
            if (items.get(i).getMoney() > 0) {
                // The colour comes from the bucket's position in the full list and wraps round the
                // palette, so with a palette of n colours bucket n reuses the first colour.
                SliceValue sliceValue = new SliceValue((float) items.get(i).getMoney(), ChartUtils.COLORS[i % ChartUtils.COLORS.length]);
                sliceValue.setLabel(items.get(i).getName());
                values.add(sliceValue);
            }
        }

        pieData = new PieChartData(values);
        pieData.setHasLabels(true);
        pieData.setHasLabelsOutside(false);
        pieData.setHasCenterCircle(false);
        // Slice labels appear only on the touched slice, while the centre always shows the title
        // and the formatted total.
        pieData.setHasLabelsOnlyForSelected(true);
        pieData.setCenterCircleColor(Color.TRANSPARENT);
        pieData.setCenterText1(context.getString(R.string.total_expense));
        // getDimension returns pixels, so each size is converted to sp with the scaled density
        // before it is used as a font size.
        pieData.setCenterText1FontSize(ChartUtils.px2sp(context.getResources().getDisplayMetrics().scaledDensity, (int) context.getResources().getDimension(R.dimen.textSizeParagraph)));
        pieData.setCenterText2(context.getString(R.string.value_tk, AppUtils.formatNumber(total)));
        pieData.setCenterText2FontSize(ChartUtils.px2sp(context.getResources().getDisplayMetrics().scaledDensity, (int) context.getResources().getDimension(R.dimen.textSizeSubTitle)));

        pieChartView.setScrollEnabled(true);
        pieChartView.setCircleFillRatio(1f);
        pieChartView.setPieChartData(pieData);

    }

    private class SliceTouchListener implements PieChartOnValueSelectListener {

        @Override
        public void onValueSelected(int valueIndex, SliceValue value) {
            // Uses the touched slice's index to fetch a bucket from items and toasts its name with
            // its formatted amount.
            AppUtils.showToast(context, context.getString(R.string.s_expense_s_tksym, items.get(valueIndex).getName(), AppUtils.formatNumber(items.get(valueIndex).getMoney())), true);
        }

        @Override
        public void onValueDeselected() {
            //No action is required
        }
    }
    //endregion

    public void bind(ArrayList<ExpenseBucket> bucketList) {
        Log.i("recycleLife", "historyExpenseType: onBindDataUpdate");

        // Kept by reference for the touch listener, and read by buildPieData next.
        items = bucketList;

        //Initialize/refresh chart
        buildPieData();

        // Draw Expenses list
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, items.size() == 1 ? 1 : 2, GridLayoutManager.HORIZONTAL, false);
        // With exactly one bucket the horizontal grid uses a single row; otherwise it uses two
        // rows that scroll sideways.
        listView.setLayoutManager(gridLayoutManager);
        // The adapter receives the total that buildPieData just computed, so that call must come
        // before this one.
        adapter = new ExpenseTypeAdapter(context, items, total);
        listView.setAdapter(adapter);
    }
}
