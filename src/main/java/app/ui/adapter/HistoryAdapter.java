/*
 * Shows a month's or a year's transactions as a scrolling list with summary rows above them. The
 * constructor and updateData both reload the expense and income buckets from DataManager. Each
 * then has computeTotals fill in every bucket's sum and the highest day, and has buildHistoryItems
 * group the transactions under per-day summaries. getItemCount, getItemViewType and
 * onBindViewHolder map each adapter position onto the ad slot, a header row or an entry of items.
 * The show flags, the once-per-load bind flags and lastAnimatedPosition are state shared between
 * loading and binding, and headerRowCount holds whatever getItemCount last stored.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;

import app.database.DataManager;
import app.enums.TransactionKind;
import app.list.holder.AdBannerViewHolder;
import app.list.holder.ChartViewHolder;
import app.list.holder.ExpenseTypeHolder;
import app.list.holder.HistoryViewHolder;
import app.list.holder.IncomeSourceHolder;
import app.list.holder.MonthChartHolder;
import app.list.holder.TitleHolder;
import app.list.holder.TransactionHolder;
import app.model.DailySummary;
import app.model.ExpenseBucket;
import app.model.IncomeBucket;
import app.model.TransactionRecord;

import com.ixvenia.taaka_ay_bay_hisab_diary.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Transaction history list. Row 0 is a banner ad, followed by headerRowCount header rows (income and
 * expense summaries, chart, title row), then the dated items from buildHistoryItems. Per-bucket
 * totals are recomputed from the transactions on every load.
 */
public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private int lastDay;
    /**
     * Holds DailySummary and TransactionRecord objects in display order. Entry i sits at adapter
     * position i + offset + headerRowCount.
     */
    private ArrayList<Object> items;
    /**
     * Read from last to first by buildHistoryItems, so records of one date share a single summary
     * only when they are adjacent in this list.
     */
    private ArrayList<TransactionRecord> transactions;
    /**
     * getItemCount recomputes headerRowCount from all four flags, and the other methods read the value
     * it last stored.
     */
    private int lastAnimatedPosition = -1,
            showIncomeSummary = 1, showExpenseSummary = 1,
            showChart = 1, showTitleRow = 1,
            headerRowCount = showIncomeSummary + showExpenseSummary + showTitleRow;
    /**
     * A month of -1 picks the yearly chart holder, and a year of -1 is passed to each
     * HistoryViewHolder as a true flag.
     */
    private int month, year;
    private final boolean chartEnabled, incomeSummaryEnabled, expenseSummaryEnabled;
    /**
     * True means the next bind of that summary or chart holder must fill it. onBindViewHolder
     * clears the flag, and onCreateViewHolder and updateData set it again.
     */
    private boolean needsIncomeBind = true, needsExpenseBind = true, needsChartBind = true;
    /**
     * typeFilter is handed to every day summary. The constructor sets 100 for Wallet, -1 for the
     * expense kinds and 1 for income sources, and a null kind keeps 100. updateData takes the
     * value from its caller.
     */
    private int typeFilter = 100;
    private final TransactionKind kind;

    /**
     * Reloaded on every load because computeTotals overwrites each bucket's money and removes the
     * buckets whose total is zero.
     */
    private ArrayList<ExpenseBucket> expenseEntries;
    private ArrayList<IncomeBucket> incomeEntries;

    /**
     * One slot for the banner ad at position 0, which comes before every header row and item.
     */
    private int offset = 1;

    private ViewTypes viewTypes = new ViewTypes();
    /**
     * Constants returned by getItemViewType and matched by onCreateViewHolder. EMPTY is the title
     * row, and only ITEM and DAY_SUMMARY rows index into items.
     */
    class ViewTypes {
        final public int EXPENSE_SUMMARY = 1;
        final public int INCOME_SUMMARY = 2;
        final public int LINE_CHART = 3;
        final public int EMPTY = 4;
        final public int ITEM = 5;
        final public int DAY_SUMMARY = 6;
        final public int AD_BANNER = 7;
    }

    /**
     * Unlike updateData, this does not hide rows according to typeFilter. Only the three enabled
     * options set the flags. computeTotals must run before the list is built, and both read
     * transactions and the freshly loaded buckets.
     */
    public HistoryAdapter(Context context, final int month, final int year, final boolean chartEnabled, final boolean incomeSummaryEnabled, final boolean expenseSummaryEnabled, final TransactionKind kind, ArrayList<TransactionRecord> transactions) {
        this.context = context;
        this.transactions = transactions;
        this.month = month;
        this.year = year;
        this.chartEnabled = chartEnabled;
        this.incomeSummaryEnabled = incomeSummaryEnabled;
        this.expenseSummaryEnabled = expenseSummaryEnabled;
        this.kind = kind;

        expenseEntries = DataManager.getExpenseTypes(false);
        incomeEntries = DataManager.getIncomeSources(false);

        showChart = chartEnabled ? 1 : 0;
        showIncomeSummary = incomeSummaryEnabled ? 1 : 0;
        showExpenseSummary = expenseSummaryEnabled ? 1 : 0;

        // This sum leaves out showChart. The count that positions actually use is the one
        // getItemCount stores.
        headerRowCount = showIncomeSummary + showExpenseSummary + showTitleRow;


        // Any kind not listed in the switch leaves typeFilter at its starting value of 100.
        if (kind != null) {
            switch (kind) {
                case Wallet:
                    typeFilter = 100;
                    break;
                case ExpenseType:
                case TransactionChargeExpense:
                    typeFilter = -1;
                    break;
                case IncomeSource:
                    typeFilter = 1;
                    break;
            }
        }

        computeTotals();
        buildHistoryItems();
    }

    // groups the transactions by date, each group headed by its daily summary
    private void buildHistoryItems() {
        // A new list each time, so an empty transaction list leaves no items and only the ad and
        // header rows show.
        items = new ArrayList<>();
        if (transactions.size() == 0) return;
        // An extra summary is made for the date of the last transaction and is flagged as outer.
        // Nothing is added to its totals, and after the reverse it becomes the final item.
        DailySummary summary = new DailySummary(transactions.get(transactions.size() - 1).getDay(),
                                    transactions.get(transactions.size() - 1).getMonth(),
                                    transactions.get(transactions.size() - 1).getYear());
        summary.setOuterSummary(true);
        items.add(summary);

        DailySummary currentSummary = new DailySummary(transactions.get(transactions.size() - 1).getDay(),
                                                        transactions.get(transactions.size() - 1).getMonth(),
                                                        transactions.get(transactions.size() - 1).getYear());

        // The walk goes backwards so that each summary is appended after its transactions, and the
        // final reverse moves it in front of them. Example: A and B on day 1, then C on day 2,
        // finally read as marked S1, A, B, S2, C, outer S2.
        for (int i = transactions.size() - 1; i >=0; i--) {
            if (transactions.get(i).getDay() == currentSummary.getDay() &&
                    transactions.get(i).getMonth() == currentSummary.getMonth() &&
                        transactions.get(i).getYear() == currentSummary.getYear()) {

                // Only type -1 counts as an expense and only 1 as an income. Any other type adds
                // to neither total, but the record is still listed.
                if (transactions.get(i).getType() == -1) {
                    currentSummary.addExpense(transactions.get(i).getMoney());
                } else if (transactions.get(i).getType() == 1) {
                    currentSummary.addIncome(transactions.get(i).getMoney());
                }

            } else {
                // A change of date closes the current group, and the new summary starts from this
                // record's amount.
                items.add(currentSummary);
                currentSummary = new DailySummary(transactions.get(i).getDay(),
                                                    transactions.get(i).getMonth(),
                                                    transactions.get(i).getYear());
                if (transactions.get(i).getType() == -1) {
                    currentSummary.addExpense(transactions.get(i).getMoney());
                } else if (transactions.get(i).getType() == 1) {
                    currentSummary.addIncome(transactions.get(i).getMoney());
                }
            }
            items.add(transactions.get(i));
        }

        // The group closed last holds the first transaction's date. Marked here, it becomes the
        // first item after the reverse.
        currentSummary.setMarked(true);
        items.add(currentSummary);
        Collections.reverse(items);
    }

    /**
     * Sums money into arrays indexed by bucket id, so each array has max id + 1 slots. Every
     * typeFrom and the charge id must lie in that range, or the index throws.
     */
    private void computeTotals() {
        lastDay = 0;
        // The charge bucket is found by comparing names with the localized string, ignoring case.
        // If no name matches, the id stays 0 and charges are summed into slot 0.
        String transactionChargeName = context.getString(R.string.exp_type_transection_charge);
        int maxExpenseId = 0, maxIncomeId = 0, transcationchargeId = 0;

        for (int i = 0; i < expenseEntries.size(); i++) {
            if (expenseEntries.get(i).getId() > maxExpenseId) {
                maxExpenseId = expenseEntries.get(i).getId();
            }

            if (expenseEntries.get(i).getName().equalsIgnoreCase(transactionChargeName)) {
                transcationchargeId = expenseEntries.get(i).getId();
            }
        }

        for (int i = 0; i < incomeEntries.size(); i++) {
            if (incomeEntries.get(i).getId() > maxIncomeId) {
                maxIncomeId = incomeEntries.get(i).getId();
            }
        }

        double incomeTotal[] = new double[maxIncomeId + 1],
                expenseTotal[] = new double[maxExpenseId + 1];

        // For the charge-only kind, incomes are ignored. Only charges and expenses filed under the
        // charge bucket are counted.
        if (kind == TransactionKind.TransactionChargeExpense) {
            for (int i = 0; i < transactions.size(); i++) {
                // The charge of every transaction is added, whatever its type.
                expenseTotal[transcationchargeId] += transactions.get(i).getTransactionCharge();

                if (transactions.get(i).getType() == -1 && transactions.get(i).getTypeFrom() == transcationchargeId) {
                    expenseTotal[transcationchargeId] += transactions.get(i).getMoney();
                }
                // lastDay ends as the highest day number seen and is later passed to the
                // monthly chart.
                if (transactions.get(i).getDay() > lastDay) lastDay = transactions.get(i).getDay();
            }

        } else {
            int type;
            for (int i = 0; i < transactions.size(); i++) {
                // In every other kind too, each transaction's charge goes to the charge bucket, on
                // top of its amount going to its own bucket below.
                expenseTotal[transcationchargeId] += transactions.get(i).getTransactionCharge();

                type = transactions.get(i).getType();
                // Types other than 1 and -1 add nothing to either array.
                switch (type) {
                    case 1:
                        incomeTotal[transactions.get(i).getTypeFrom()] += transactions.get(i).getMoney();
                        break;
                    case -1:
                        expenseTotal[transactions.get(i).getTypeFrom()] += transactions.get(i).getMoney();
                        break;
                }
                if (transactions.get(i).getDay() > lastDay) lastDay = transactions.get(i).getDay();
            }
        }
        // Every bucket in the list receives its summed total, or 0 when no transaction names its
        // id.
        for (int i = 0; i < expenseEntries.size(); i++) {
            expenseEntries.get(i).setMoney(expenseTotal[expenseEntries.get(i).getId()]);
        }

        for (int i = 0; i < incomeEntries.size(); i++) {
            incomeEntries.get(i).setMoney(incomeTotal[incomeEntries.get(i).getId()]);
        }

        // Removal runs from the end so that removing an entry does not shift the entries still to
        // be checked. Buckets whose total is exactly zero drop out of the summaries.
        for (int i = expenseEntries.size() - 1; i >= 0; i--) {
            if (expenseEntries.get(i).getMoney() == 0) {
                expenseEntries.remove(i);
            }
        }

        for (int i = incomeEntries.size() - 1; i >= 0; i--) {
            if (incomeEntries.get(i).getMoney() == 0) {
                incomeEntries.remove(i);
            }
        }
    }

    /**
     * Replaces the data for a new load and redraws everything through notifyDataSetChanged. The
     * chart still uses the month and year given to the constructor.
     */
    public void updateData(ArrayList<TransactionRecord> transactions, final int typeFilter) {
        this.transactions = transactions;
        this.typeFilter = typeFilter;
        // Resetting this lets every row animate again after the reload.
        lastAnimatedPosition = -1;

        // The lists are loaded fresh, because the previous computeTotals removed the zero-total
        // buckets and overwrote the money values.
        expenseEntries = DataManager.getExpenseTypes(false);
        incomeEntries = DataManager.getIncomeSources(false);

        // The flags start from the constructor options, then typeFilter narrows them. -1 hides
        // totals and expense, 0 hides all three, and 1 hides income and expense. Any other value,
        // such as 100, keeps them as they are.
        showIncomeSummary = 1;
        showExpenseSummary = 1;
        showChart = chartEnabled ? 1 : 0;
        showIncomeSummary = incomeSummaryEnabled ? 1 : 0;
        showExpenseSummary = expenseSummaryEnabled ? 1 : 0;

        // The bind flags come from the constructor options before typeFilter narrows them, so a
        // row hidden below can still have its flag set.
        needsIncomeBind = showIncomeSummary == 1;
        needsExpenseBind = showExpenseSummary == 1;
        needsChartBind = showChart == 1;

        switch (typeFilter) {
            case -1:
                showIncomeSummary = 0;
                showChart = 0;
                break;
            case 0:
                showIncomeSummary = 0;
                showExpenseSummary = 0;
                showChart = 0;
                break;
            case 1:
                showExpenseSummary = 0;
                showChart = 0;
                break;
        }
        // Totals come first so that lastDay and the bucket sums are current. The list is then
        // rebuilt before the RecyclerView is told to reread everything.
        computeTotals();
        buildHistoryItems();
        notifyDataSetChanged();
    }

    // position 0 is the banner ad, then the summary rows, then the history items
    @Override
    public int getItemViewType(int position) {
        if (position == 0) return viewTypes.AD_BANNER;
            // An index counted from the first header row, after the ad slot.
            final int index = position - offset;

        // Example: with all four flags set, headerRowCount is 4. Positions 1 to 4 then give income
        // summary, expense summary, chart and title row, and position 5 maps to items[0]. The last
        // header row is always the title row, because showTitleRow stays 1.
        if (index < headerRowCount) {

            if ((index + 1) == headerRowCount) return viewTypes.EMPTY;

            // Example: income off, expense on and chart on give headerRowCount 3. Index 0 is then
            // the expense summary, index 1 falls through to the chart, and index 2 is the title
            // row.
            switch (index) {
                case 0:
                    if (showIncomeSummary == 1) return viewTypes.INCOME_SUMMARY;
                    else if (showExpenseSummary == 1) return viewTypes.EXPENSE_SUMMARY;
                    else if (showChart == 1) return viewTypes.LINE_CHART;
                    else return viewTypes.EMPTY;
                case 1:
                    if (showIncomeSummary == 1 && showExpenseSummary == 1) return viewTypes.EXPENSE_SUMMARY;
                    else if (showChart == 1) return viewTypes.LINE_CHART;
                    else return viewTypes.EMPTY;
                // Index 2 reaches here only when all four flags are set, because otherwise it is
                // the title row or past the headers.
                default: return viewTypes.LINE_CHART;
            }
        } else {
            // Every entry in items is either a DailySummary, shown as a day row, or a transaction
            // record.
            if (items.get(index - headerRowCount) instanceof DailySummary) return viewTypes.DAY_SUMMARY;
            else return viewTypes.ITEM;
        }
    }

    @Override public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Stops any slide-in still running, so a reused view does not carry it into its next row.
        holder.itemView.clearAnimation();
    }

    /**
     * Returns the live list itself, so changes made through it show up in the adapter.
     */
    public ArrayList<Object> getItems() {return items;}

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == viewTypes.AD_BANNER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bucket_banner_ad, parent, false);
            return new AdBannerViewHolder(view);
        }
        if (viewType == viewTypes.ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_list, parent, false);
            return new HistoryViewHolder(context, view);
        } else if (viewType == viewTypes.DAY_SUMMARY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_day_history, parent, false);
            return new TransactionHolder(context, view);
        } else if (viewType == viewTypes.EMPTY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_list_title, parent, false);
            return new TitleHolder(view);
        } else if (viewType == viewTypes.EXPENSE_SUMMARY) {
            // A new holder starts out empty, so the flag is set again so that its first bind fills
            // it.
            needsExpenseBind = true;
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_item_expense_summary, parent, false);
            return new ExpenseTypeHolder(context, view);
        } else if (viewType == viewTypes.INCOME_SUMMARY) {
            needsIncomeBind = true;
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_item_income_summary, parent, false);
            return new IncomeSourceHolder(context, view);
        } else if (viewType == viewTypes.LINE_CHART) {
            needsChartBind = true;
            // A month of -1 selects the yearly chart layout. Any other month selects the monthly
            // one.
            if (this.month == -1) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_yearly_linechart, parent, false);
                return new ChartViewHolder(context, view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_monthly_linechart, parent, false);
                return new MonthChartHolder(context, view);
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        headerRowCount = showIncomeSummary + showExpenseSummary + showChart + showTitleRow;
        // Example: 5 items with all four flags set gives 5 + 4 + 1 = 10 rows. Storing
        // headerRowCount here is what the type and bind methods later read.
        return items.size() + headerRowCount + offset;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The same index as in getItemViewType. Item holders subtract headerRowCount from it to
        // reach their entry in items.
        final int index = position - offset;

        if (holder instanceof HistoryViewHolder) {
            ((HistoryViewHolder) holder).bind((TransactionRecord) items.get(index - headerRowCount), year == -1);
        } else if (holder instanceof TransactionHolder) {
            ((TransactionHolder) holder).bind((DailySummary) items.get(index - headerRowCount), typeFilter);
        } else if (holder instanceof TitleHolder) {
            ((TitleHolder) holder).setHasData(transactions.isEmpty() == false);
        } else if (holder instanceof ExpenseTypeHolder) {
            // Summary and chart holders bind only once per load. Later binds return early, which
            // also skips the animation, until updateData or a new holder re-arms them.
            if (needsExpenseBind) {
                ((ExpenseTypeHolder) holder).bind(expenseEntries);
                needsExpenseBind = false;
            } else {
                return;
            }
        } else if (holder instanceof IncomeSourceHolder) {
            if (needsIncomeBind) {
                ((IncomeSourceHolder) holder).bind(incomeEntries);
                needsIncomeBind = false;
            } else {
                return;
            }
        } else if (holder instanceof MonthChartHolder) {
            if (needsChartBind) {
                ((MonthChartHolder) holder).bind(month, lastDay, transactions);
                needsChartBind = false;
            } else {
                return;
            }
        } else if (holder instanceof ChartViewHolder) {
            if (needsChartBind) {
                ((ChartViewHolder) holder).setYear(year);
                needsChartBind = false;
            } else {
                return;
            }
        }

        // Rows animate only when their index is above the highest already animated, so scrolling
        // back does not replay the effect. Even indexes slide in from the left and odd ones from
        // the right.
        if (index > lastAnimatedPosition) {
            if (index % 2 == 0) {
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_sline_in_left);
                holder.itemView.startAnimation(animation);
            } else {
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_sline_in_right);
                holder.itemView.startAnimation(animation);
            }
            lastAnimatedPosition = index;
        }
    }
}
