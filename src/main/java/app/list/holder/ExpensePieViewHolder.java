package app.list.holder;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvenia.aybaydairy.ui.charts.view.PieChartView;
import com.ixvenia.taaka_ay_bay_hisab_diary.R;

import app.model.ExpenseBucket;
import app.cash.diary.ui.charts.listener.PieChartValueListener;
import app.cash.diary.ui.charts.model.PieChartData;
import app.cash.diary.ui.charts.model.PieSliceValue;
import app.cash.diary.ui.charts.util.ChartUtils;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ExpensePieViewHolder extends RecyclerView.ViewHolder{

	private PieChartView pieChart;
	private PieChartData chartData;
	Context context;
	private ArrayList<ExpenseBucket> expenseBuckets;
	private double total;


	public ExpensePieViewHolder(Context context, View itemView) {
		super(itemView);
		this.context = context;
		initChart(itemView);

	}

	/**
	 * Called on every bind and rebuilds all chart data. Only positive amounts become slices; an
	 * empty list yields a pie with no slices.
	 */
	private void setChartData(ArrayList<ExpenseBucket> expenses, double total) {
		this.total = total;
		this.expenseBuckets = expenses;
		List<PieSliceValue> values = new ArrayList<>();

		// Colour uses the index in the full list, so a bucket's colour does not shift when earlier
		// buckets are skipped; index 3 always gets pickColor(3).
		for (int i = 0; i < expenses.size(); i++) {
			if(expenses.get(i).getMoney()>0){
				//No negative chart
				PieSliceValue sliceValue = new PieSliceValue((float) expenses.get(i).getMoney(), ChartUtils.pickColor(i));
				sliceValue.setLabel(expenses.get(i).getName());
				values.add(sliceValue);
			}

		}

		chartData = new PieChartData(values);
		chartData.setHasLabels(true);
		chartData.setHasLabelsOutside(false);
		chartData.setHasCenterCircle(false);
		chartData.setHasLabelsOnlyForSelected(true);
		chartData.setCenterCircleColor(Color.TRANSPARENT);

		chartData.setCenterText1("Total Expense");

		// Get font size from dimens.xml and convert it to sp.
		final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// The dimension is read in pixels and truncated to int before getScaledTextSize.
		chartData.setCenterText1FontSize(ChartUtils.getScaledTextSize(displayMetrics.scaledDensity,
			(int) context.getResources().getDimension(R.dimen.textSizeTitle)));

		// The centre value is the settled expense passed to bind, independent of which buckets
		// were drawn.
		chartData.setCenterText2(AppUtils.formatNumber(total) + "tk");
		chartData.setCenterText2FontSize(ChartUtils.getScaledTextSize(displayMetrics.scaledDensity,
			(int) context.getResources().getDimension(R.dimen.textSizeSubTitle)));

		pieChart.setScrollEnabled(true);
		pieChart.setCircleFillRatio(1f);
		pieChart.setPieChartData(chartData);
	}
	public void bind(ArrayList<ExpenseBucket> expenseBuckets, double settledExpense) {
		setChartData(expenseBuckets, settledExpense);
	}
	private void initChart(View itemView) {
		pieChart = (PieChartView) itemView.findViewById(R.id.chart);
		// The listener is attached once here; bind only swaps the data it reads from the fields.
		pieChart.setOnValueTouchListener(new ExpenseTouchListener());
	}
	private class ExpenseTouchListener implements PieChartValueListener {

		@Override
		public void onValueSelected(int arcIndex, PieSliceValue value) {
			AppUtils.showToast(context, expenseBuckets.get(arcIndex).getName() + " Type Total Expense: " + context.getString(R.string.value_taka_syn,
				AppUtils.formatNumber(expenseBuckets.get(arcIndex).getMoney())), true);
		}

		@Override
		public void onValueDeselected() {

		}


	}
}
