/*
 * Draws wallet balances as a pie chart inside a list row and shows a toast with a bucket's name
 * and balance when its slice is touched. bind hands the list and total to setChartData, which
 * builds one slice per positive bucket, records those buckets in items in the same order, and
 * writes the title and formatted total in the centre. The touch listener is installed once in the
 * constructor and reads items by slice index, so items must be rebuilt together with the slices on
 * every bind.
 */
package app.list.holder;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import lecho.lib.hellocharts.view.PieChartView;
import com.ixvenia.taaka_ay_bay_hisab_diary.R;

import app.model.WalletBucket;
import lecho.lib.hellocharts.listener.PieChartOnValueSelectListener;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.util.ChartUtils;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class BalancePieViewHolder extends RecyclerView.ViewHolder {
	Context context;
	private PieChartView pieChart;
	private PieChartData chartData;
	private ArrayList<WalletBucket> items;
	private double total;


	public BalancePieViewHolder(Context context, View itemView) {
		super(itemView);
		this.context = context;
		initChart(itemView);

	}
	private void setChartData(ArrayList<WalletBucket> balanceList, double total) {
		this.total = total;
		// Only the drawn buckets, in slice order, so a touched slice index finds its bucket.
		this.items = new ArrayList<>();
		List<SliceValue> values = new ArrayList<>();

		for (int i = 0; i < balanceList.size(); i++) {

			// Buckets with zero or negative money get neither a slice nor an entry in items; if
			// every bucket is at zero, the chart gets an empty slice list.
			if (balanceList.get(i).getMoney() > 0) {
				// Colour follows the bucket's position in the full list, not among the drawn
				// slices: with buckets [A=0, B=50], B gets COLORS[1].
				SliceValue sliceValue = new SliceValue((float) balanceList.get(i).getMoney(), ChartUtils.COLORS[i % ChartUtils.COLORS.length]);
				sliceValue.setLabel(balanceList.get(i).getName());
				values.add(sliceValue);
				items.add(balanceList.get(i));
			}
		}

		chartData = new PieChartData(values);
		chartData.setHasLabels(true);
		chartData.setHasLabelsOutside(false);
		chartData.setHasCenterCircle(false);
		// Slice labels are drawn only for the slice the user has selected.
		chartData.setHasLabelsOnlyForSelected(true);
		chartData.setCenterCircleColor(Color.TRANSPARENT);

		chartData.setCenterText1(context.getString(R.string.total_balance));

		// Get font size from dimens.xml and convert it to sp.
		final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		chartData.setCenterText1FontSize(ChartUtils.px2sp(displayMetrics.scaledDensity, (int) context.getResources().getDimension(R.dimen.textSizeTitle)));

		// The centre shows the total passed in, not a sum of the drawn slices, so the two can
		// differ when buckets were skipped.
		chartData.setCenterText2(context.getString(R.string.value_tk, AppUtils.formatNumber(total)));

		// Get font size from dimens.xml and convert it to sp.
		chartData.setCenterText2FontSize(ChartUtils.px2sp(displayMetrics.scaledDensity, (int) context.getResources().getDimension(R.dimen.textSizeSubTitle)));

		pieChart.setScrollEnabled(true);
		pieChart.setCircleFillRatio(1f);
		pieChart.setPieChartData(chartData);
	}
	/**
	 * Each call rebuilds all chart data and items, keeping nothing from the previous list.
	 */
	public void bind(ArrayList<WalletBucket> balanceList, double total) {
		setChartData(balanceList, total);
	}
	private void initChart(View itemView) {
		pieChart = (PieChartView) itemView.findViewById(R.id.chart);
		pieChart.setOnValueTouchListener(new BalanceTouchListener());
	}

	private class BalanceTouchListener implements PieChartOnValueSelectListener {

		@Override
		public void onValueSelected(int arcIndex, SliceValue value) {
			// arcIndex counts only the drawn slices, so it indexes items and not the original
			// list: with [A=0, B=50], touching the single slice gives index 0, which is B.
			AppUtils.showToast(context, items.get(arcIndex).getName() + " " + context.getString(R.string.balance, AppUtils.formatNumber(items.get(arcIndex).getMoney()))
				, true);
		}

		@Override
		public void onValueDeselected() {

		}


	}
}
