/*
 * Accumulates income and expense for one month. Month and year start at -1 until their setters
 * run, and amounts are added rather than assigned. The fields are package-private, so code in
 * app.model can also write them directly.
 */
package app.model;

public class MonthlySummary {
    double income = 0.0;
    double expense = 0.0;
    int month = -1;
    int year = -1;
    public MonthlySummary() {
    }
    /**
     * Each call adds to the total, so 30.0 and then 12.0 give 42.0.
     */
    public void addExpense(double expense){
        this.expense+=expense;
    }
    public void addIncome(double income){
        this.income +=income;
    }

    public double getIncome() {
        return income;
    }

    public int getYear() {
        return year;
    }

    @Override
    public String toString() {
        return "month: "+month+" year: "+year+" yearlyIncome: "+income+" yearlyExpense"+expense;
    }

    public int getMonth() {
        return month;
    }

    public double getExpense() {
        return expense;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
