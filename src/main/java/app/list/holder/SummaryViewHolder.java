/*
 * Shows one month in a list row: income, expense, saving, current balance, month and year, plus a
 * line chart of cumulative daily income against expense. bind sets the texts and then runs
 * loadDailyTotals, buildChartData and setViewport in that order. buildChartData needs the data and
 * daysInMonth that loadDailyTotals fills, and setViewport needs its maxValue. Tapping the row asks
 * MainActivity to open that month's history.
 */
package app.list.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvenia.aybaydairy.ui.activities.MainActivity;
import lecho.lib.hellocharts.view.LineChartView;
import com.ixvenia.taaka_ay_bay_hisab_diary.R;

import app.database.DataManager;
import app.model.MonthlySummary;
import app.model.TransactionRecord;
import lecho.lib.hellocharts.formatter.SimpleAxisValueFormatter;
import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import app.util.AppUtils;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SummaryViewHolder extends RecyclerView.ViewHolder {

	private TextView incomeView, expenseView, savingView, monthYearView, balanceView;
	private MonthlySummary monthSummary;
	private Context context;
	private LineChartView chartView;
	private LineChartData lineChartData;
	/**
	 * Number of series: row 0 of data is income and row 1 is expense.
	 */
	private int rowCount = 2;
	/**
	 * Only a starting value; loadDailyTotals replaces it on every bind.
	 */
	private int daysInMonth = 30;
	private ValueShape valueShape = ValueShape.CIRCLE;
	/**
	 * Indexed data[row][day]; holds running totals once loadDailyTotals finishes.
	 */
	double[][] data;
	private double maxValue;
	private ArrayList<TransactionRecord> transactions;
	private Calendar calendar;

	public SummaryViewHolder(Context context, View itemView) {
		super(itemView);
		this.context = context;
		incomeView = (TextView) itemView.findViewById(R.id.tvIncome);
		expenseView = (TextView) itemView.findViewById(R.id.tvExpense);
		savingView = (TextView) itemView.findViewById(R.id.tvSaving);
		monthYearView = (TextView) itemView.findViewById(R.id.tvMonthYear);
		balanceView = (TextView) itemView.findViewById(R.id.tvCurrentBalance);

		// The listener reads monthSummary at click time, so it opens the last bound month; context
		// must be a MainActivity.
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity)SummaryViewHolder.this.context).openHistory(monthSummary.getMonth(), monthSummary.getYear(), monthYearView);
			}
		});


		chartView = (LineChartView) itemView.findViewById(R.id.chart);
		chartView.setOnValueTouchListener(new ChartTouchListener());


	}
	private void buildChartData() {
		List<Line> lines = new ArrayList<>();
		List<PointValue> values;
		List<AxisValue> dayList = new ArrayList<>();
		// Rows run from 1 down to 0, so the expense line is added before the income line; the day
		// axis values are collected only in the income pass, giving one per day.
		for (int i = rowCount-1; i >= 0; --i) {
			values = new ArrayList<>();
			for (int j = 0; j < daysInMonth; ++j) {
				String label;
				if (i == 0) {
					AxisValue day = new AxisValue(j);
					day.setLabel(String.valueOf(j));
					dayList.add(day);
					// The label shows the day's own amount by undoing the running sum: with totals
					// 100 and 150 on days 0 and 1, day 1 reads 50.
					label = String.valueOf(j) + " " + AppUtils.getMonthName(context, monthSummary.getMonth()) +
						" income " + AppUtils.formatNumber(j == 0 ? data[i][j] : data[i][j] - data[i][j-1])
						+ "tk";
				} else {
					label = String.valueOf(j) + " " + AppUtils.getMonthName(context, monthSummary.getMonth())
						+ " expense " + AppUtils.formatNumber(j == 0 ? data[i][j] : data[i][j] - data[i][j-1])
						+ "tk";
				}
				// The plotted height is the running total, not the day's amount.
				PointValue pv = new PointValue(j, (float) data[i][j]);
				pv.setLabel(label);
				values.add(pv);
			}

			Line line = new Line(values);
			line.setShape(valueShape);
			line.setHasLines(true);
			line.setHasLabels(true);
			line.setHasLabelsOnlyForSelected(true);
			line.setCubic(true);
			line.setFilled(true);
			line.setStrokeWidth(3);
			line.setHasPoints(false);
			if (i == 0) {
				line.setColor(ContextCompat.getColor(context, R.color.colorIncome));
			} else {
				line.setColor(ContextCompat.getColor(context, R.color.colorExpense));
			}

			lines.add(line);
		}

		lineChartData = new LineChartData(lines);


		Axis axisX = new Axis(dayList);
		SimpleAxisValueFormatter formatter = new SimpleAxisValueFormatter();
		formatter.setAppendedText(new char[]{'t', 'k'});

		Axis axisY = new Axis();
		axisY.setHasLines(true);
		axisY.setHasSeparationLine(true);
		axisY.setFormatter(formatter);

		axisX.setName(context.getString(R.string.income_vs_expense_daily_increment));
		lineChartData.setAxisXBottom(axisX);
		lineChartData.setAxisYLeft(axisY);
		lineChartData.setBaseValue(Float.NEGATIVE_INFINITY);

		chartView.setLineChartData(lineChartData);
	}

	private void loadDailyTotals() {
		calendar = Calendar.getInstance();
		// The day count comes from today's date, not the bound month: on the 15th it is 16,
		// covering indexes 0 to 15.
		daysInMonth = calendar.get(Calendar.DAY_OF_MONTH) + 1;
		data = new double[rowCount][daysInMonth];
		transactions = DataManager.getHistories(-1, monthSummary.getMonth(), monthSummary.getYear(), 100);

		// Row 0 collects income, row 1 expense, per day
		for (int i = 0; i < transactions.size(); ++i) {
			// A record's day is used directly as an array index, so days at or past daysInMonth
			// are dropped.
			if (transactions.get(i).getDay() < daysInMonth) {
				switch (transactions.get(i).getType()) {
					// Type -1 adds to the expense row and type 1 to the income row; any other type
					// is ignored.
					case -1:
						data[1][transactions.get(i).getDay()] += transactions.get(i).getMoney();
						break;
					case 1:
						data[0][transactions.get(i).getDay()] += transactions.get(i).getMoney();

				}
			}
		}
		// Running sum example: daily income [0, 100, 50] becomes [0, 100, 150]. maxValue ends as
		// the largest total in either row.
		maxValue = 0;

		// Turn daily amounts into running totals and track the largest one
		for (int i = 0; i < rowCount; ++i) {
			for (int j = 0; j < daysInMonth; ++j) {
				if (j > 0) {
					data[i][j] += data[i][j - 1];
				}
				if (data[i][j] > maxValue) {
					maxValue = data[i][j];
				}
			}
		}

	}
	private void setViewport() {
		Viewport v = new Viewport(chartView.getMaximumViewport());
		v.left = 0;
		// Adds 7% headroom: with maxValue 1000 the top is 1070; with no records, the top is 0.
		v.top = (float) (maxValue+maxValue*0.07f);
		v.bottom = 0;
		// With more than two points, the right edge is the last day index, 15 for daysInMonth 16;
		// with one or two points it stays at daysInMonth.
		v.right= daysInMonth > 2 ? daysInMonth - 1 : daysInMonth;
		chartView.setMaximumViewport(v);
		chartView.setCurrentViewport(v);
	}

	public void bind(MonthlySummary monthlySummary) {
		this.monthSummary = monthlySummary;
		incomeView.setText(context.getString(R.string.value_tk, AppUtils.formatNumber(monthlySummary.getIncome())));
		expenseView.setText(context.getString(R.string.value_tk, AppUtils.formatNumber(monthlySummary.getExpense())));
		// Saving is the month's income minus its expense and is negative when expense is larger.
		savingView.setText(context.getString(R.string.value_tk, AppUtils.formatNumber(monthlySummary.getIncome()- monthlySummary.getExpense())));
		monthYearView.setText(AppUtils.getMonthName(context, monthlySummary.getMonth())+ ", " + context.getString(R.string.number, monthlySummary.getYear()));
		// The balance comes from DataManager.getCurrentBalance, not from the bound month.
		balanceView.setText(context.getString(R.string.value_tk, AppUtils.formatNumber(DataManager.getCurrentBalance())));

		loadDailyTotals();
		buildChartData();
		// Automatic viewport calculation is switched off so that the viewport set next is kept.
		chartView.setViewportCalculationEnabled(false);
		setViewport();

	}

	private class ChartTouchListener implements LineChartOnValueSelectListener {

		@Override
		public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
			// The toast shows the raw y value, which is the running total for that day, without
			// formatting.
			AppUtils.showToast(context, String.valueOf(value.getY()), true);
		}

		@Override
		public void onValueDeselected() {

		}

	}


}
