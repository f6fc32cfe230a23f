/*
 * Wraps a list of MonthlySummary together with its size.
 */
package app.model;

import java.util.ArrayList;

public class MonthlySummaryList {
    /**
     * Takes the list size only when setSummaries runs, so items added through getSummaries
     * afterwards do not change it.
     */
    int count = 0;
    ArrayList<MonthlySummary> summaries = new ArrayList<>();


    public ArrayList<MonthlySummary> getSummaries() {
        return summaries;
    }

    public int getCount() {
        return count;
    }

    public void setSummaries(ArrayList<MonthlySummary> summaries) {
        this.summaries = summaries;
        count = this.summaries.size();
    }
}
