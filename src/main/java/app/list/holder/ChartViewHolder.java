/*
 * Draws one year's monthly income and expense as two curved lines on a hellocharts line chart
 * inside a list row. setYear drives the work in a fixed order: it loads the year's monthly
 * summaries, computeValues folds them into a two-row grid and finds the peak, buildChartData turns
 * the grid into lines and axes, and updateViewport sets the visible range from that peak. Tapping
 * a point shows its caption as a toast.
 */
package app.list.holder;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.database.DataManager;
import app.model.MonthlySummary;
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

import lecho.lib.hellocharts.view.LineChartView;
import com.ixvenia.taaka_ay_bay_hisab_diary.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ChartViewHolder extends RecyclerView.ViewHolder {

    private Context context;
    private LineChartView chartView;
    private LineChartData chartData;
    private ArrayList<MonthlySummary> monthlyData;
    /**
     * Row 0 of values holds income and row 1 expense, so seriesCount must stay 2. columnCount is
     * recomputed by computeValues before any chart is built, and column 0 is left unused so that
     * column j is month j-1.
     */
    private int seriesCount = 2, columnCount = 30, year;
    double[][] values;
    private ValueShape valueShape = ValueShape.CIRCLE;

    private double maxValue;

    /**
     * Toasts the label that buildChartData set on the tapped point, which is the month name with
     * its income or expense amount.
     */
    private class ChartTouchListener implements LineChartOnValueSelectListener {
       @Override
            public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
                AppUtils.showToast(context, String.valueOf(value.getLabel()), true);
            }

            @Override
            public void onValueDeselected() {

            }
        }

    public ChartViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        chartView = itemView.findViewById(R.id.lineChart);
        chartView.setOnValueTouchListener(new ChartTouchListener());
    }

    private void buildChartData() {
        List<Line> lines = new ArrayList<>();
        List<AxisValue> bottomAxisValues = new ArrayList<>();
        // Runs from the expense row down to income, so the expense line is first in the list.
        // Bottom axis labels are made only on the income pass, so each month is labelled once.
        for (int i = seriesCount - 1; i >= 0; i--) {
            List<PointValue> points = new ArrayList<>();
            for (int j = 1; j < columnCount; j++) {
                String caption;
                if (i == 0) {
                    AxisValue axisValue = new AxisValue(j);
                    axisValue.setLabel(AppUtils.getMonthShortName(context, j - 1));
                    bottomAxisValues.add(axisValue);
                    caption = AppUtils.getMonthName(context, j - 1) + " income " + AppUtils.formatNumber(values[i][j]) + "tk";
                } else {
                    caption = AppUtils.getMonthName(context, j - 1) + " expense " + AppUtils.formatNumber(values[i][j]) + "tk";
                }
                // x is the column number, so January sits at x = 1, matching its axis value and
                // the viewport's left edge.
                PointValue pointValue = new PointValue(j, (float) values[i][j]);
                pointValue.setLabel(caption);
                points.add(pointValue);
            }
            Line line = new Line(points);
            line.setShape(valueShape);
            line.setCubic(true);
            line.setHasLabels(true);
            line.setHasLabelsOnlyForSelected(true);
            line.setHasLines(true);
            line.setHasPoints(true);
            line.setStrokeWidth(3);
            line.setFilled(false);

            if (i == 0) {
                line.setColor(ContextCompat.getColor(context, R.color.colorIncome));
            } else {
                line.setColor(ContextCompat.getColor(context, R.color.colorExpense));
            }

            lines.add(line);
        }
        chartData = new LineChartData(lines);

        Axis axisX = new Axis(bottomAxisValues);

        SimpleAxisValueFormatter formatter = new SimpleAxisValueFormatter();
        formatter.setAppendedText(new char[]{'t', 'k'});

        Axis axisY = new Axis();
        axisY.setHasLines(true);
        axisY.setHasSeparationLine(true);
        axisY.setFormatter(formatter);
        axisX.setName(context.getString(R.string.income_vs_expense_monthly));
        chartData.setAxisXBottom(axisX);
        chartData.setAxisYLeft(axisY);
        chartData.setBaseValue(Float.NEGATIVE_INFINITY);
        chartView.setLineChartData(chartData);
    }

    private void computeValues() {
        Calendar calendar = Calendar.getInstance();
        if (calendar.get(Calendar.YEAR) == year) {
            // For the current year only the months so far get a column. In May, MONTH is 4, giving
            // 6 columns, 0 to 5, of which 1 to 5 hold January to May.
            columnCount = calendar.get(Calendar.MONTH) + 1 + 1;
        } else {
            columnCount = 13;
        }

        values = new double[seriesCount][columnCount];
        int month, offset = 1;

        // Summaries are added rather than assigned, so several summaries for one month sum
        // together. A month past the last column is dropped.
        for (int i = 0; i < monthlyData.size(); i++) {
            month = monthlyData.get(i).getMonth() + offset;
            if (month < columnCount) {
                values[1][month] += monthlyData.get(i).getExpense();//expense
                values[0][month] += monthlyData.get(i).getIncome();//income
            }
        }

        // Starting at zero means negative totals never lower the peak, and a year with no data
        // leaves the peak at zero.
        maxValue = 0;
        for (int i = 0; i < seriesCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                if (values[i][j] > maxValue) {
                    maxValue = values[i][j];
                }
            }
        }
    }

    private void updateViewport() {

        // Show from zero up to a little above the highest value
        final Viewport v = new Viewport(chartView.getMaximumViewport());

        v.bottom = 0;
        // Adds 7% headroom: a peak of 10000 gives a top of 10700.
        v.top = (float) (maxValue + 0.07f * maxValue);

        v.left = 1;
        // The last data point is at columnCount - 1, for example 12 for a full year. In January of
        // the current year columnCount is 2, so the right edge stays at 2 to keep the view wider
        // than the single point at x = 1.
        v.right = columnCount > 2 ? columnCount - 1 : columnCount;

        chartView.setMaximumViewport(v);
        chartView.setCurrentViewport(v);
    }

    public void setYear(int year) {
        this.year = year;
        monthlyData = DataManager.getMonthlySummaries(year, true);
        computeValues();
        buildChartData();
        // Turns off automatic viewport calculation so the chart keeps the viewport set next
        // instead of fitting its own to the data.
        chartView.setViewportCalculationEnabled(false);
        updateViewport();
    }
}
