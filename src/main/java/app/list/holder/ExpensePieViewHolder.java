package app.list.holder;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import lecho.lib.hellocharts.view.PieChartView;
import com.ixvenia.taaka_ay_bay_hisab_diary.R;

import app.model.ExpenseBucket;
import lecho.lib.hellocharts.listener.PieChartOnValueSelectListener;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.util.ChartUtils;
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
		// Only the drawn buckets, in slice order, so a touched slice index finds its bucket.
		this.expenseBuckets = new ArrayList<>();
		List<SliceValue> values = new ArrayList<>();

		// Colour uses the index in the full list, so a bucket's colour does not shift when earlier
		// buckets are skipped; index 3 always gets COLORS[3].
		for (int i = 0; i < expenses.size(); i++) {
			if(expenses.get(i).getMoney()>0){
				//No negative chart
				SliceValue sliceValue = new SliceValue((float) expenses.get(i).getMoney(), ChartUtils.COLORS[i % ChartUtils.COLORS.length]);
				sliceValue.setLabel(expenses.get(i).getName());
				values.add(sliceValue);
				expenseBuckets.add(expenses.get(i));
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
		// The dimension is read in pixels and truncated to int before px2sp.
		chartData.setCenterText1FontSize(ChartUtils.px2sp(displayMetrics.scaledDensity,
			(int) context.getResources().getDimension(R.dimen.textSizeTitle)));

		// The centre value is the settled expense passed to bind, independent of which buckets
		// were drawn.
		chartData.setCenterText2(AppUtils.formatNumber(total) + "tk");
		chartData.setCenterText2FontSize(ChartUtils.px2sp(displayMetrics.scaledDensity,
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
	private class ExpenseTouchListener implements PieChartOnValueSelectListener {

		@Override
		public void onValueSelected(int arcIndex, SliceValue value) {
			AppUtils.showToast(context, expenseBuckets.get(arcIndex).getName() + " Type Total Expense: " + context.getString(R.string.value_taka_syn,
				AppUtils.formatNumber(expenseBuckets.get(arcIndex).getMoney())), true);
		}

		@Override
		public void onValueDeselected() {

		}


	}
}
