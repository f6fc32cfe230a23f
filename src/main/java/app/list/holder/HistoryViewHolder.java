/*
 * Shows one transaction as a list row with a title, a coloured background and a details panel that
 * expands on tap. bind fills the title and background by transaction type and restores the panel
 * from the record's flagged state. toggleDetails flips that state and writes it back to the
 * record, so the state survives the row being rebound. updateDetails builds the details text,
 * either lazily on first expand or at once for rows bound already expanded. Edit and delete taps
 * go to the hosting HistoryListActivity with the row's adapter position.
 */
package app.list.holder;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.database.DataManager;
import app.model.TransactionRecord;
import app.util.AppUtils;

import com.ixvenia.aybaydairy.ui.activities.HistoryListActivity;
import com.ixvenia.aybaydairy.ui.customView.ExpandableLinearLayout;
import com.ixvenia.taaka_ay_bay_hisab_diary.R;

public class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private TextView detailsView, titleView;
    private ImageView deleteView, arrowView, editView;
    private LinearLayout parentLayout;
    private ExpandableLinearLayout expandableLayout;
    private Context context;
    /**
     * The record last given to bind; its flagged state also serves as the row's expanded state.
     */
    private TransactionRecord transaction;

    /**
     * detailsText is reset to null on each bind so toggleDetails knows the details must be rebuilt
     * for the new record.
     */
    private String titleText = null, detailsText = null;

    public HistoryViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;

        detailsView = itemView.findViewById(R.id.expTvDetails);
        titleView = itemView.findViewById(R.id.tvTitle);
        arrowView = itemView.findViewById(R.id.ivArrow);
        deleteView = itemView.findViewById(R.id.ivDelete);
        editView = itemView.findViewById(R.id.ivEdit);
        parentLayout = itemView.findViewById(R.id.layoutParent);
        expandableLayout = itemView.findViewById(R.id.expandableLayout);

        parentLayout.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        editView.setOnClickListener(this);
    }

    public void updateDetails() {
        // Type 1 is income, -1 expense and 0 transfer. For income and expense, getTypeFrom is
        // looked up as a source or expense type, and for a transfer it is looked up as the other
        // wallet.
        switch (transaction.getType()) {
            case 1: // income
                detailsText = context.getString(R.string.history_income_details, DataManager.getIncomeSourceName(transaction.getTypeFrom()), DataManager.getWalletName(transaction.getWallet()));
                break;
            case -1: // expense
                detailsText = context.getString(R.string.history_expense_details, DataManager.getWalletName(transaction.getWallet()), DataManager.getExpenseTypeName(transaction.getTypeFrom()));
                break;
            case 0: // transfer
                detailsText = context.getString(R.string.history_transfer_details, DataManager.getWalletName(transaction.getWallet()), DataManager.getWalletName(transaction.getTypeFrom()));
                break;
        }

        // The charge line is added only for a positive charge and the note line only for a
        // non-empty note. The time and date line is always appended.
        if (transaction.getTransactionCharge() > 0)
            detailsText += "\n" + context.getString(R.string.transaction_charge_s_tk, AppUtils.formatNumber(transaction.getTransactionCharge()));

        detailsText += "\n" + context.getString(
                R.string.time_date,
                AppUtils.formatMinutesAsTime(context, transaction.getTime()),
                transaction.getDay(),
                AppUtils.getMonthName(context, transaction.getMonth()),
                transaction.getYear()
        );

        if (transaction.getNote().length() > 0)
            detailsText += "\n" + context.getString(R.string.note) + ": " + transaction.getNote();

        detailsView.setText(detailsText);
    }

    void toggleDetails() {
        if (!expandableLayout.isCollapsed()) {
            expandableLayout.collapse();
            transaction.setFlagged(false);
            // Rotating to 360 looks the same as 0, pointing the arrow back down.
            arrowView.animate().setDuration(300).rotation(360);
        } else {
            // Details are built only when missing, so repeated expands of the same bound record
            // reuse the text.
            if(detailsText == null) {
                updateDetails();
            }
            expandableLayout.expand();
            transaction.setFlagged(true);
            // After a collapse the rotation is 360. Resetting it to 0 makes the next turn to 180
            // go the same way as before rather than back.
            if (arrowView.getRotation() > 0)
                arrowView.setRotation(0);
            arrowView.animate().setDuration(300).rotation(180);
        }
    }

    public void bind(TransactionRecord transactionRecord, boolean isExpanded) {

        this.transaction = transactionRecord;
        // Cleared first because a recycled holder still carries the previous record's details.
        detailsText = null;

        switch (transaction.getType()) {
            case 1: // income
                titleText = context.getString(R.string.history_income_title, AppUtils.formatNumber(transaction.getMoney()), DataManager.getIncomeSourceName(transaction.getTypeFrom()));
                parentLayout.setBackgroundResource(R.drawable.bg_income);
                break;
            case -1: // expense
                titleText = context.getString(R.string.history_expense_title, AppUtils.formatNumber(transaction.getMoney()), DataManager.getExpenseTypeName(transaction.getTypeFrom()));
                parentLayout.setBackgroundResource(R.drawable.bg_expense);
                break;
            case 0: // transfer
                titleText = context.getString(R.string.history_transfer_title, AppUtils.formatNumber(transaction.getMoney()), DataManager.getWalletName(transaction.getWallet()), DataManager.getWalletName(transaction.getTypeFrom()));
                parentLayout.setBackgroundResource(R.drawable.bg_transfer);
                break;
        }

        // Titles are HTML-formatted strings. Android N and later take the mode flag, while older
        // versions only have the deprecated single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            titleView.setText(Html.fromHtml(titleText, Html.FROM_HTML_MODE_LEGACY));
        } else {
            //noinspection deprecation
            titleView.setText(Html.fromHtml(titleText));
        }
        // Rebinding an expanded record shows the panel open, turns the arrow 180 degrees and
        // builds the details at once, since toggleDetails is not run on this path.
        if (transaction.isFlagged()) {
            expandableLayout.setVisibility(View.VISIBLE);
            if (!expandableLayout.isExpanded()) {
                expandableLayout.expand();
            }
            arrowView.setImageResource(R.drawable.ic_arrow_down);
            arrowView.setRotation(180);
            updateDetails();
        } else {
            expandableLayout.setVisibility(View.GONE);
            arrowView.setImageResource(R.drawable.ic_arrow_down);
            arrowView.setRotation(0);
        }
    }

    @Override
    public void onClick(View v) {
        // Edit and delete act only when the holder's context is a HistoryListActivity; otherwise
        // the tap does nothing.
        switch (v.getId()) {
            case R.id.layoutParent:
                toggleDetails();
                break;
            case R.id.ivEdit:
                if (context instanceof HistoryListActivity) {
                    ((HistoryListActivity) context).showHistoryDetails(getAdapterPosition(), transaction);
                }
                break;
            case R.id.ivDelete:
                if (context instanceof HistoryListActivity) {
                    ((HistoryListActivity) context).confirmDelete(getAdapterPosition(), transaction);
                }
                break;
        }
    }
}
