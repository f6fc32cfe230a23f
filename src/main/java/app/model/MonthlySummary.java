package app.model;

/**
 * Totals for one month of one year. month and year stay -1 until their setters are called.
 */
public class MonthlySummary {
    double yearlyIncome = 0.0;
    double yearlyExpense = 0.0;
    int month = -1;
    int year = -1;
    public MonthlySummary() {
    }
    /**
     * Sums every call, and nothing resets the totals.
     */
    public void addExpense(double expense){
        this.yearlyExpense+=expense;
    }
    public void addIncome(double income){
        this.yearlyIncome +=income;
    }

    public double getYearlyIncome() {
        return yearlyIncome;
    }

    public int getYear() {
        return year;
    }

    @Override
    public String toString() {
        return "month: "+month+" year: "+year+" yearlyIncome: "+yearlyIncome+" yearlyExpense"+yearlyExpense;
    }

    public int getMonth() {
        return month;
    }

    public double getYearlyExpense() {
        return yearlyExpense;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
