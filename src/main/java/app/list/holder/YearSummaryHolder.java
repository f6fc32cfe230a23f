/*
 * Shows one year's totals with a month-by-month income and expense chart in a RecyclerView row,
 * and opens that year's history when the row is tapped. bind fills the text views from the yearly
 * summary, computing saving as income minus expense and taking the balance from DataManager.
 * computeTotals then places matching monthly summaries into per-month arrays, buildChartData draws
 * them as two month-labelled lines, and updateViewport fixes the visible range. Unlike the month
 * chart, the values are per-month amounts, not running totals, and the number of months drawn
 * follows the current calendar month.
 */
package app.list.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.database.DataManager;
import app.model.MonthlySummary;
import app.model.YearlySummary;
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

import com.ixvenia.aybaydairy.ui.activities.MainActivity;
import lecho.lib.hellocharts.view.LineChartView;
import com.ixvenia.taaka_ay_bay_hisab_diary.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class YearSummaryHolder extends RecyclerView.ViewHolder {

    private TextView incomeView, expenseView, savingView, yearView, balanceView;

    //Chart components
    private LineChartView chartView;
    private LineChartData chartData;
    /**
     * Row 0 is income and row 1 expense; column m+1 holds month index m, so column 0 stays zero
     * and is never plotted.
     */
    double[][] values;
    private ValueShape shapeType = ValueShape.CIRCLE;
    private int numberOfLines = 2;
    /**
     * Reset by computeTotals to the current month index plus two.
     */
    private int numberOfPoints = 30;

    private Calendar calendar;
    private double maxValue;
    private Context context;
    /**
     * Set by bind and read later by both the click listener and computeTotals.
     */
    private YearlySummary summary;
    private ArrayList<MonthlySummary> records;

    public YearSummaryHolder(Context context, final View itemView) {
        super(itemView);

        this.context = context;

        incomeView = (TextView) itemView.findViewById(R.id.tvIncome);
        expenseView = (TextView) itemView.findViewById(R.id.tvExpense);
        savingView = (TextView) itemView.findViewById(R.id.tvSaving);
        yearView = (TextView) itemView.findViewById(R.id.tvYear);
        balanceView = (TextView) itemView.findViewById(R.id.tvCurrentBalance);

        // A tap passes -1, the bound year and the year view to the host; the context must be a
        // MainActivity or the cast throws.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Call the method to open selected year's details in new Activity
                ((MainActivity) context).openHistory(-1, summary.getYear(), yearView);
            }
        });

        chartView = itemView.findViewById(R.id.chart);
        chartView.setOnValueTouchListener(new ValueTouchListener());
    }

    //region Methods to initialize and refresh chart
    private void buildChartData() {

        List<Line> lines = new ArrayList<Line>();
        List<AxisValue> axisValues = new ArrayList<AxisValue>();

        // The expense line is built first and income last; axis labels are added only during the
        // income pass.
        for (int i = numberOfLines - 1; i >= 0; --i) {

            List<PointValue> points = new ArrayList<PointValue>();
            // Starting at 1 skips the empty column 0; x position j stands for month index j-1, so
            // j=1 is labelled with month index 0.
            for (int j = 1; j < numberOfPoints; ++j) {

                String label;

                if (i == 0) {
                    AxisValue axisValue = new AxisValue(j);
                    axisValue.setLabel(AppUtils.getMonthShortName(context,j-1));
                    axisValues.add(axisValue);
                    // Labels show the plotted value itself, since these values are each month's
                    // own amount, not a running total.
                    label = AppUtils.getMonthName(context,j-1) + " income " + AppUtils.formatNumber(values[i][j]);
                }else {
                    label = AppUtils.getMonthName(context,j-1) + " expense " + AppUtils.formatNumber(values[i][j]);
                }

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
        formatter.setAppendedText(new char[]{});

        axisY.setHasLines(true);
        axisY.setHasSeparationLine(true);
        axisY.setFormatter(formatter);

        axisX.setName(context.getString(R.string.income_vs_expense_monthly));

        chartData.setAxisXBottom(axisX);

        chartData.setAxisYLeft(axisY);

        chartData.setBaseValue(Float.NEGATIVE_INFINITY);

        chartView.setLineChartData(chartData);
    }

    private void computeTotals() {
        calendar = Calendar.getInstance();

        // The current month index plus one counts the months so far, and one more column covers
        // the unused column 0: in March Calendar.MONTH is 2, giving 4 columns with month indices 0
        // to 2 drawn.
        numberOfPoints = calendar.get(Calendar.MONTH) + 1 + 1;

        values = new double[numberOfLines][numberOfPoints];

        for (int i = 0; i < records.size(); ++i) {
            // Keeps only summaries of the bound year for months up to the current one; several
            // summaries for the same month are added together.
            if(records.get(i).getYear() == summary.getYear() && (records.get(i).getMonth() + 1) < numberOfPoints){
                values[1][records.get(i).getMonth() + 1] += records.get(i).getExpense();
                values[0][records.get(i).getMonth() + 1] += records.get(i).getIncome();
            }

        }

        // The peak covers both lines and every column, and the unused column 0 stays zero.
        maxValue = 0;

        for (int i = 0; i < numberOfLines; ++i) {
            for (int j = 0; j < numberOfPoints; ++j) {
                if (values[i][j] > maxValue) {
                    maxValue = values[i][j];
                }
            }
        }
    }

    private void updateViewport() {
        //Resetting viewport to get whole chart view by setting current x axis value to equal maximum value
        Viewport v = new Viewport(chartView.getMaximumViewport());

        v.left = 0;
        //Leave about 7% headroom above the highest value
        v.top = (float) (maxValue + maxValue * 0.07f);

        // A peak of 2000 gives a top of 2140; with all-zero data the top and bottom both collapse
        // to zero.
        v.bottom = 0;

        // In January numberOfPoints is 2, so the right edge becomes 2 instead of 1; from February
        // on it is the last month's column.
        if(numberOfPoints > 2) {
            v.right = numberOfPoints - 1;
        }else {
            v.right = numberOfPoints;
        }

        //Apply viewports...
        chartView.setMaximumViewport(v);
        // The same rectangle is set as both maximum and current viewport, so every plotted month
        // shows with no zoom.
        chartView.setCurrentViewport(v);
    }

    private class ValueTouchListener implements LineChartOnValueSelectListener {

        @Override
        public void onValueSelected(int lineIndex, int pointIndex, PointValue pointValue) {
            // Toasts the touched point's y, which is that month's amount on the selected line.
            AppUtils.showToast(context, String.valueOf(pointValue.getY()), true);
        }

        @Override
        public void onValueDeselected() {
            //No action is required
        }
    }
    //endregion

    public void bind(YearlySummary yearlySummary, ArrayList<MonthlySummary> monthlySummaries) {
        summary = yearlySummary;
        records = monthlySummaries;

        incomeView.setText(context.getString(R.string.value_tk, AppUtils.formatNumber(yearlySummary.getIncome())));
        expenseView.setText(context.getString(R.string.value_tk, AppUtils.formatNumber(yearlySummary.getExpense())));
        savingView.setText(context.getString(R.string.value_tk, AppUtils.formatNumber(yearlySummary.getIncome() - yearlySummary.getExpense())));
        yearView.setText(context.getString(R.string.number,yearlySummary.getYear()));
        // The balance comes from DataManager with no year argument, so it does not depend on the
        // bound yearly summary.
        balanceView.setText(context.getString(R.string.value_tk, AppUtils.formatNumber(DataManager.getCurrentBalance())));

        //Draw yearly chart
        //Initialize/refresh chart
        computeTotals();
        buildChartData();

        // Disabled before updateViewport so the fixed rectangle set there is kept rather than
        // recalculated from the data.
        chartView.setViewportCalculationEnabled(false);

        updateViewport();
    }
}
