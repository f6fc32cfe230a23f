/*
 * Draws income buckets as a pie chart in a list row and shows a toast with a bucket's name and
 * amount when its slice is touched. bind hands the buckets and a total to setChartData. That
 * method builds slices only for buckets with a positive amount and stores those buckets in
 * incomeBuckets in slice order. It then writes the income title and the formatted total into the
 * chart's centre. The listener attached in initChart depends on that stored list matching the
 * slices drawn by the latest bind.
 */
package app.list.holder;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import lecho.lib.hellocharts.view.PieChartView;
import com.ixvenia.taaka_ay_bay_hisab_diary.R;

import app.model.IncomeBucket;
import lecho.lib.hellocharts.listener.PieChartOnValueSelectListener;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.util.ChartUtils;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class IncomePieViewHolder extends RecyclerView.ViewHolder {

	private PieChartView pieChart;
	private PieChartData chartData;
	Context context;

	private ArrayList<IncomeBucket> incomeBuckets;
	private double total;


	public IncomePieViewHolder(Context context, View itemView) {
		super(itemView);
		this.context = context;
		initChart(itemView);
	}
	private void setChartData(ArrayList<IncomeBucket> incomes, double total) {
		this.total = total;
		// Kept for the touch listener, which reads names and amounts from this list: only the drawn
		// buckets, in slice order, so a touched slice index finds its bucket.
		this.incomeBuckets = new ArrayList<>();
		List<SliceValue> values = new ArrayList<>();

		// The colour uses the full-list index i, keeping colours stable when others are skipped:
		// with [A=0, B=10, C=5], B and C get colours 1 and 2.
		for (int i = 0; i < incomes.size(); i++) {
			// Zero or negative amounts are skipped, because a pie cannot draw them; an all-zero
			// list leaves the chart with no slices.
			if(incomes.get(i).getMoney() > 0){
				SliceValue sliceValue = new SliceValue((float) incomes.get(i).getMoney(), ChartUtils.COLORS[i % ChartUtils.COLORS.length]);
				sliceValue.setLabel(incomes.get(i).getName());
				values.add(sliceValue);
				incomeBuckets.add(incomes.get(i));
			}

		}

		chartData = new PieChartData(values);
		chartData.setHasLabels(true);
		chartData.setHasLabelsOutside(false);
		chartData.setHasCenterCircle(false);
		chartData.setHasLabelsOnlyForSelected(true);
		chartData.setCenterCircleColor(Color.TRANSPARENT);

		chartData.setCenterText1(context.getString(R.string.total_income));

		// Get font size from dimens.xml and convert it to sp.
		final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		chartData.setCenterText1FontSize(ChartUtils.px2sp(displayMetrics.scaledDensity,
				(int) context.getResources().getDimension(R.dimen.textSizeTitle)));

		// The centre shows the total argument as given, which need not equal the sum of the drawn
		// slices.
		chartData.setCenterText2(context.getString(R.string.value_tk, AppUtils.formatNumber(total)));
		chartData.setCenterText2FontSize(ChartUtils.px2sp(displayMetrics.scaledDensity,
				(int) context.getResources().getDimension(R.dimen.textSizeSubTitle)));

		pieChart.setScrollEnabled(true);
		pieChart.setCircleFillRatio(1f);
		pieChart.setPieChartData(chartData);
	}

	/**
	 * The second argument becomes the centre total; it is not derived from the buckets.
	 */
	public void bind(ArrayList<IncomeBucket> incomeBuckets, double settledIncome) {
		setChartData(incomeBuckets, settledIncome);
	}

	private void initChart(View itemView) {
		pieChart = (PieChartView) itemView.findViewById(R.id.chart);

		pieChart.setOnValueTouchListener(new IncomeTouchListener());
	}
	private class IncomeTouchListener implements PieChartOnValueSelectListener {

		@Override
		public void onValueSelected(int arcIndex, SliceValue value) {
			// arcIndex is the position among drawn slices, matching incomeBuckets; the bucket name
			// is placed directly before the balance string.
			AppUtils.showToast(context, incomeBuckets.get(arcIndex).getName() + context.getString(R.string.balance, AppUtils.formatNumber(incomeBuckets.get(arcIndex).getMoney()))
					, true);
		}

		@Override
		public void onValueDeselected() {

		}


	}
}
