package app.model;

/**
 * Running totals for one year. year stays -1 until setYear is called, and nothing resets the sums.
 */
public class YearlySummary {
    double income = 0.0;
    double expense = 0.0;
    int year = -1;
    public YearlySummary() {
    }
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
        return "Year: "+year+" yearlyIncome: "+income+" yearlyExpense"+expense;
    }

    public double getExpense() {
        return expense;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
