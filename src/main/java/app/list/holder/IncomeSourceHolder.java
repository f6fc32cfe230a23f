package app.list.holder;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.IncomeBucket;
import app.finance.diary.ui.adapter.summary.IncomeSourceAdapter;
import app.finance.diary.ui.chart.listener.PieChartValueListener;
import app.finance.diary.ui.chart.model.PieChartData;
import app.finance.diary.ui.chart.model.PieSliceValue;
import app.finance.diary.ui.chart.util.ChartUtils;
import app.util.AppUtils;

import com.ixvenia.aybaydairy.ui.charts.view.PieChartView;
import com.ixvenia.taaka_ay_bay_hisab_diary.R;

import java.util.ArrayList;
import java.util.List;

public class IncomeSourceHolder extends RecyclerView.ViewHolder {

    private PieChartView pieChartView;
    private PieChartData pieData;

    private RecyclerView listView;
    IncomeSourceAdapter adapter;

    private Context context;
    private ArrayList<IncomeBucket> items;
    private double total;

    public IncomeSourceHolder(Context context, View view) {
        super(view);

        Log.i("recycleLife", "historyIncomeSources: Constructor");
        this.context = context;

        listView = (RecyclerView) view.findViewById(R.id.rvExpenses);
        pieChartView = (PieChartView) view.findViewById(R.id.chart);

        pieChartView.setOnValueTouchListener(new SliceTouchListener());
    }

    //region Methods to initialize and refresh chart
    private void buildPieData() {

        //Calculate total income
        total = 0;
        for (int i = 0; i < items.size(); i++) {
            total = total + items.get(i).getMoney();
        }

        List<PieSliceValue> values = new ArrayList<PieSliceValue>();
        for (int i = 0; i < items.size(); i++) {

            if (items.get(i).getMoney() > 0) {
                PieSliceValue sliceValue = new PieSliceValue((float) items.get(i).getMoney(), ChartUtils.getSliceColor(i));
                sliceValue.setLabel(items.get(i).getName());
                values.add(sliceValue);
            }
        }

        pieData = new PieChartData(values);
        pieData.setHasLabels(true);
        pieData.setHasLabelsOutside(false);
        pieData.setHasCenterCircle(false);
        pieData.setHasCenterText(true);
        pieData.setCenterCircleColor(Color.TRANSPARENT);
        pieData.setTitle(context.getString(R.string.total_income));
        pieData.setTitleTextSize(ChartUtils.getScaledTextSize(context.getResources().getDisplayMetrics().scaledDensity, (int) context.getResources().getDimension(R.dimen.textSizeParagraph)));
        pieData.setSubtitle(context.getString(R.string.value_tk, AppUtils.formatNumber(total)));
        pieData.setSubtitleTextSize(ChartUtils.getScaledTextSize(context.getResources().getDisplayMetrics().scaledDensity, (int) context.getResources().getDimension(R.dimen.textSizeSubTitle)));

        pieChartView.setScrollEnabled(true);
        pieChartView.setCircleFillRatio((float) 1);
        pieChartView.setPieChartData(pieData);

    }

    private class SliceTouchListener implements PieChartValueListener {

        @Override
        public void onSliceSelected(int valueIndex, PieSliceValue pieSliceValue) {
            AppUtils.showToast(context, context.getString(R.string.s_expense_s_tksym, items.get(valueIndex).getName(), AppUtils.formatNumber(items.get(valueIndex).getMoney())), true);
        }

        @Override
        public void onSliceDeselected() {
            //No action is required
        }
    }
    //endregion

    public void bind(ArrayList<IncomeBucket> bucketList) {
        Log.i("recycleLife", "historyIncomeSources: onBindDataUpdate");

        items = bucketList;

        //Initialize/refresh chart
        buildPieData();

        // Draw income sources list
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, items.size() == 1 ? 1 : 2, GridLayoutManager.HORIZONTAL, false);
        listView.setLayoutManager(gridLayoutManager);
        adapter = new IncomeSourceAdapter(context, items, total);
        listView.setAdapter(adapter);
    }
}
