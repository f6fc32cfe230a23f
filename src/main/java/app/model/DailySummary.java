/*
 * Per-day accumulator: the date is fixed at construction, since day, month and year have no
 * setters, and callers add income and expense amounts one at a time. The two flags are plain
 * markers set from outside and never affect the totals.
 */
package app.model;

/**
 * Running income and expense totals for one day. Both start at 0.0, and marked and outerSummary
 * start false.
 */
public class DailySummary {
    private double totalIncome=0.0;
    private double totalExpense=0.0;
    private int day;
    private int month;
    private int year;
    private boolean marked;
    private boolean outerSummary;

    public DailySummary(int day, int month, int year) {
        this.day = day;
        this.month = month;
        this.year = year;
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public double getTotalExpense() {
        return totalExpense;
    }

    public double getTotalIncome() {
        return totalIncome;
    }

    public int getYear() {
        return year;
    }

    public boolean isMarked() {
        return marked;
    }

    public boolean isOuterSummary() {
        return outerSummary;
    }

    @Override
    public String toString() {
        return "Day: "+day+" month: "+month+" year: "+year+" totalIncome: "+totalIncome+" totalExpense: "+totalExpense;
    }

    /**
     * Adds to the running total, so calls of 50.0 and then 20.5 leave 70.5; a negative amount
     * lowers it.
     */
    public void addExpense(double total_expense){
        this.totalExpense+=total_expense;
    }
    /**
     * Works the same way as addExpense, but on the income total.
     */
    public void addIncome(double total_income){
        this.totalIncome+=total_income;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public void setOuterSummary(boolean outerSummary) {
        this.outerSummary = outerSummary;
    }
}
