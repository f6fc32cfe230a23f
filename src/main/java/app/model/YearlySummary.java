/*
 * Accumulates income and expense for one year. The year is -1 until setYear runs, and each add
 * call adds to the total instead of replacing it.
 */
package app.model;

public class YearlySummary {
    double yearlyIncome = 0.0;
    double yearlyExpense = 0.0;
    int year = -1;
    public YearlySummary() {
    }
    /**
     * Calls of 100.0 and then 40.0 leave a yearly expense of 140.0.
     */
    public void addExpense(double expense){
        this.yearlyExpense+=expense;
    }
    public void addIncome(double income){
        this.yearlyIncome +=income;
    }

    public double getIncome() {
        return yearlyIncome;
    }

    public int getYear() {
        return year;
    }

    @Override
    public String toString() {
        return "Year: "+year+" yearlyIncome: "+yearlyIncome+" yearlyExpense"+yearlyExpense;
    }

    public double getExpense() {
        return yearlyExpense;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
