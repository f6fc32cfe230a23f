/*
 * Draws one month's income and expense as two cumulative line charts in a RecyclerView row. bind
 * stores the month, its day count and the transaction records. computeTotals then sums records by
 * day and type and turns those sums into running totals, buildChartData builds labelled lines from
 * the arrays, and updateViewport fixes the visible area from the largest total. The order matters,
 * because buildChartData and updateViewport read numberOfPoints, values and maxValue, which
 * computeTotals sets.
 */
package app.list.holder;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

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

import lecho.lib.hellocharts.view.LineChartView;
import com.ixvenia.taaka_ay_bay_hisab_diary.R;

import java.util.ArrayList;
import java.util.List;

public class MonthChartHolder extends RecyclerView.ViewHolder {

    //Chart components
    private LineChartView chartView;
    private LineChartData chartData;
    /**
     * Row 0 is income and row 1 expense; each column is a day number from 0 to monthDays, holding
     * running totals after computeTotals.
     */
    double[][] values;
    private ValueShape shapeType = ValueShape.CIRCLE;
    private int numberOfLines = 2;
    /**
     * Replaced by monthDays + 1 on every bind before anything reads it.
     */
    private int numberOfPoints = 30;

    private double maxValue;
    private Context context;
    private int month, monthDays;
    private ArrayList<TransactionRecord> records;

    public MonthChartHolder(Context context, final View itemView) {
        super(itemView);

        this.context = context;

        chartView = itemView.findViewById(R.id.lineChart);
        chartView.setOnValueTouchListener(new ValueTouchListener());
    }

    //region Methods to initialize and refresh chart
    private void buildChartData() {

        List<Line> lines = new ArrayList<Line>();
        List<AxisValue> axisValues = new ArrayList<AxisValue>();

        // Expense (index 1) is built first and income (index 0) last; x-axis values are collected
        // only on the income pass, so each day appears once.
        for (int i = numberOfLines - 1; i >= 0; --i) {

            List<PointValue> points = new ArrayList<PointValue>();
            for (int j = 0; j < numberOfPoints; ++j) {

                String label;

                if (i == 0) {
                    AxisValue axisValue = new AxisValue(j);
                    axisValue.setLabel(String.valueOf(j));
                    axisValues.add(axisValue);
                    // Values are cumulative, so the day's own amount is the difference from the
                    // previous day: totals of 100 on day 4 and 250 on day 5 give a day-5 label of
                    // 150.
                    label = j + " " + AppUtils.getMonthName(context,month) + " income " + AppUtils.formatNumber(j == 0 ? values[i][j] : values[i][j] - values[i][j - 1]);
                }else {
                    label = j + " "+ AppUtils.getMonthName(context,month) +" expense " + AppUtils.formatNumber(j == 0 ? values[i][j] : values[i][j] - values[i][j - 1]);
                }

                // The plotted y is the running total up to day j, not that day's amount.
                PointValue value = new PointValue(j, (float) values[i][j]);

                value.setLabel(label);

                points.add(value);
            }

            Line line = new Line(points);
            line.setShape(shapeType);
            line.setHasLines(true);
            line.setHasPoints(true);
            line.setFilled(true);
            line.setHasLabels(true);
            line.setHasLabelsOnlyForSelected(true);
            line.setStrokeWidth(3);
            line.setCubic(false);

            if (i == 0) {
                line.setColor(ContextCompat.getColor(context, R.color.colorIncome));
            } else {
                line.setColor(ContextCompat.getColor(context, R.color.colorExpense));
            }

            lines.add(line);
        }

        chartData = new LineChartData(lines);

        Axis axisX = new Axis(axisValues); //Independent (bottom) axis - the x values of line graphs, whereas values set in line are y values
        Axis axisY = new Axis();

        SimpleAxisValueFormatter formatter = new SimpleAxisValueFormatter();
        // An empty appended-text array leaves the y-axis labels as bare numbers.
        formatter.setAppendedText(new char[]{});

        axisY.setHasLines(true);
        axisY.setHasSeparationLine(true);
        axisY.setFormatter(formatter);

        chartData.setAxisXBottom(axisX);

        chartData.setAxisYLeft(axisY);

        chartData.setBaseValue(Float.NEGATIVE_INFINITY);

        chartView.setLineChartData(chartData);
    }

    private void computeTotals() {
        // Day numbers index the columns directly, so one extra column is needed for the last day;
        // a 31-day month has 32 points, 0 to 31.
        numberOfPoints = monthDays + 1;

        values = new double[numberOfLines][numberOfPoints];

        for (int i = 0; i < records.size(); ++i) {
            // Records whose day is past the last column are dropped instead of overflowing the
            // array.
            if(records.get(i).getDay() < numberOfPoints){
                //Type -1 is expense, 1 is income
                switch (records.get(i).getType()){
                    // Any type other than -1 or 1 matches no case and adds nothing.
                    case -1:
                        values[1][records.get(i).getDay()] += records.get(i).getMoney();
                        break;
                    case 1:
                        values[0][records.get(i).getDay()] += records.get(i).getMoney();
                        break;
                }

            }

        }

        // Reset so that a peak from a previous bind does not carry over.
        maxValue = 0;

        //Running totals per day
        for (int i = 0; i < numberOfLines; ++i) {
            for (int j = 0; j < numberOfPoints; ++j) {
                // Adding the previous column makes day j the sum of days 0 to j; daily incomes of
                // 50, 0 and 30 become 50, 50 and 80.
                if (j > 0) {
                    values[i][j] += values[i][j-1];
                }
                // Tracks the largest running total across both lines, which sets the viewport top.
                if (values[i][j] > maxValue) {
                    maxValue = values[i][j];
                }
            }
        }
    }

    private class ValueTouchListener implements LineChartOnValueSelectListener {

        @Override
        public void onValueSelected(int lineIndex, int pointIndex, PointValue pointValue) {
            // Shows the point's y, which is the running total at that day, not the day's own
            // amount.
            AppUtils.showToast(context, String.valueOf(pointValue.getY()), true);
        }

        @Override
        public void onValueDeselected() {
            //No action is required
        }
    }
    //endregion

    private void updateViewport() {
        //Resetting viewport to get whole chart view by setting current x axis value to equal maximum value
        Viewport v = new Viewport(chartView.getMaximumViewport());

        v.left = 0;
        //Leave about 7% headroom above the highest value
        v.top = (float) (maxValue + maxValue * 0.07f);

        // A maxValue of 1000 gives a top of 1070; if every total is zero, top and bottom both sit
        // at zero.
        v.bottom = 0;

        // The right edge is normally the last day index, monthDays; with two or fewer points it is
        // one further, so the range is not too narrow.
        if(numberOfPoints > 2) {
            v.right = numberOfPoints - 1;
        }else {
            v.right = numberOfPoints;
        }

        //Apply viewports...
        chartView.setMaximumViewport(v);
        // Using the same rectangle for the maximum and current viewport shows the whole month with
        // no zoom or scroll room.
        chartView.setCurrentViewport(v);
    }

    public void bind(int month, int monthDays, ArrayList<TransactionRecord> transactionRecords) {
        this.month = month;
        this.monthDays = monthDays;
        records = transactionRecords;

        //Initialize/refresh chart
        computeTotals();
        buildChartData();

        // Automatic viewport calculation is turned off before updateViewport, so the fixed
        // rectangle is not recalculated from the data.
        chartView.setViewportCalculationEnabled(false);

        updateViewport();
    }
}
