/*
 * Shows the wallets, income sources or expense types, chosen by kind, as a single-choice list with
 * a name search. The constructor loads the full list for that kind from DataManager and copies it
 * into a filtered list. filter rebuilds that copy and count, and binding and clicks read only the
 * filtered list. A tap checks the row's radio button, and onItemClick stores the bucket's id,
 * redraws so that only the matching row is checked, and hands the bucket to the listener after a
 * short delay. When count is zero, one row with a not-found message stands in for the list.
 */
package app.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import app.database.DataManager;
import app.enums.TransactionKind;
import app.list.holder.TitleViewHolder;
import app.listener.OnBucketActionListener;
import app.model.ExpenseBucket;
import app.model.IncomeBucket;
import app.model.WalletBucket;
import app.util.AppUtils;
import app.util.IconResources;

import com.ixvenia.taaka_ay_bay_hisab_diary.R;

import java.util.ArrayList;

public class SelectionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The size of the filtered list for the current kind. When it is 0, getItemCount still reports
     * a single row, which is the empty message.
     */
    private int count = 0;
    private Context context;
    private TransactionKind type;
    private OnBucketActionListener listener;
    /**
     * A row is checked when its bucket id equals this value. It starts as the caller's id, and
     * each tap replaces it.
     */
    private int selectedId = -1;
    private int lastAnimatedPosition = -1;

    /**
     * Only the pair that matches the kind is loaded. The other pairs stay null, and nothing else
     * reads them.
     */
    ArrayList<ExpenseBucket> expenseTypes, filteredExpenseTypes;
    ArrayList<IncomeBucket>   incomeSources, filteredIncomeSources;
    ArrayList<WalletBucket>         wallets, filteredWallets;

    private ViewTypes viewTypes = new ViewTypes();
    /**
     * Every row gets the same type. EMPTY applies only while count is 0, and then there is a
     * single row.
     */
    class ViewTypes {
        final public int EMPTY = 2;
        final public int ITEM = 1;
    }

    /**
     * A kind outside the three cases loads nothing and leaves count at 0, so only the empty row is
     * shown.
     */
    public SelectionListAdapter(Context context, final TransactionKind type, int selectedId, final OnBucketActionListener listener) {
        this.context = context;
        this.type = type;
        this.selectedId = selectedId;
        this.listener = listener;

        switch (type) {
            case Wallet:
                wallets = DataManager.getWallets(true);
                filteredWallets = new ArrayList<>();
                // The full list is kept apart from the filtered copy, so filter can always rebuild
                // the copy from every bucket.
                filteredWallets.addAll(wallets);
                count = wallets.size();
                break;

            case IncomeSource:
                incomeSources = DataManager.getIncomeSources(true);
                filteredIncomeSources = new ArrayList<>();
                filteredIncomeSources.addAll(incomeSources);
                count = incomeSources.size();
                break;

            case ExpenseType:
                expenseTypes = DataManager.getExpenseTypes(true);
                filteredExpenseTypes = new ArrayList<>();
                filteredExpenseTypes.addAll(expenseTypes);
                count = expenseTypes.size();
                break;
        }
    }

    @Override public int getItemViewType(int position) {
        int viewType;
        // With count 0 the single row becomes the message row. Otherwise every position is a
        // bucket row.
        if (count == 0) viewType = viewTypes.EMPTY;
        else viewType = viewTypes.ITEM;
        return viewType;
    }

    @Override public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Stops a slide-in still running, so a reused row does not animate in its new place.
        holder.itemView.clearAnimation();
    }

    /**
     * position indexes the filtered list, not the full one. The selection is stored and the list
     * redrawn at once. The listener is called 300 ms later through a Handler with the bucket taken
     * from the filtered list at the tap.
     */
    public void onItemClick(final int position) {
        switch (type) {
            case Wallet:
                final WalletBucket wallet = filteredWallets.get(position);
                // The id is stored before notifyDataSetChanged so that the rebind checks the
                // tapped row and unchecks the others.
                selectedId = wallet.getId();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onWalletBucketAction(wallet, -1);
                    }
                },300);
                break;

            case IncomeSource:
                final IncomeBucket incomeSource = filteredIncomeSources.get(position);
                selectedId = incomeSource.getId();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onIncomeBucketAction(incomeSource);
                    }
                },300);

                break;

            case ExpenseType:
                final ExpenseBucket expenseType = filteredExpenseTypes.get(position);
                selectedId = expenseType.getId();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onExpenseBucketAction(expenseType);
                    }
                },300);

                break;
        }
        // Runs at once, before the delayed listener call, so the new selection shows while the
        // delay is pending.
        notifyDataSetChanged();
    }


    //search data
    public boolean filter(final String chars) {
        String text = chars.trim().toLowerCase();
        switch (type) {
            case Wallet:
                filteredWallets = new ArrayList<>();
                if (text.length() == 0) {
                    filteredWallets.addAll(wallets);
                } else {
                    for (WalletBucket mWallet : wallets) {
                        if (mWallet.getName().toLowerCase().contains(text)) {
                            filteredWallets.add(mWallet);
                        }
                    }
                }
                // The count follows the filtered size, so no match switches the list to the single
                // empty row.
                count = filteredWallets.size();
                break;

            case IncomeSource:
                filteredIncomeSources = new ArrayList<>();
                if (text.length() == 0) {
                    filteredIncomeSources.addAll(incomeSources);
                } else {
                    for (IncomeBucket mWallet : incomeSources) {
                        if (mWallet.getName().toLowerCase().contains(text)) {
                            filteredIncomeSources.add(mWallet);
                        }
                    }
                }
                count = filteredIncomeSources.size();
                break;

            case ExpenseType:
                filteredExpenseTypes = new ArrayList<>();
                if (text.length() == 0) {
                    filteredExpenseTypes.addAll(expenseTypes);
                } else {
                    for (ExpenseBucket mWallet : expenseTypes) {
                        if (mWallet.getName().toLowerCase().contains(text)) {
                            filteredExpenseTypes.add(mWallet);
                        }
                    }
                }
                count = filteredExpenseTypes.size();
                break;
        }
        // The whole list is redrawn, because rows may have been both removed and reordered.
        notifyDataSetChanged();
        return count > 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Bucket rows get ItemViewHolder and the empty row gets TitleViewHolder, so binding can
        // tell them apart by class.
        if (viewType == viewTypes.ITEM) {
            View view;
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_closer, parent, false);
            return new ItemViewHolder(view, type);
        } else {
            View view;
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_only_text, parent, false);
            return new TitleViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // position indexes the filtered list, which is what count and getItemCount measure.
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;

            switch (type) {
                case Wallet:
                    // Both states are set because holders are reused, and a recycled row would
                    // otherwise keep the check from its earlier bucket.
                    if (selectedId == filteredWallets.get(position).getId())
                        itemHolder.radioButton.setChecked(true);
                    else
                        itemHolder.radioButton.setChecked(false);
                    // The icon is looked up by the bucket's icon name.
                    itemHolder.iconView.setImageResource(IconResources.getInstance().getDrawableId(context, filteredWallets.get(position).getIcon()));
                    itemHolder.nameText.setText(filteredWallets.get(position).getName());
                    // Only wallets show an amount. For the other kinds the holder hides this text.
                    itemHolder.moneyText.setText(context.getString(R.string.balance, AppUtils.formatNumber(filteredWallets.get(position).getMoney())));
                    break;
                case IncomeSource:
                    if (selectedId == filteredIncomeSources.get(position).getId())
                        itemHolder.radioButton.setChecked(true);
                    else
                        itemHolder.radioButton.setChecked(false);
                    itemHolder.iconView.setImageResource(IconResources.getInstance().getDrawableId(context, filteredIncomeSources.get(position).getIcon()));
                    itemHolder.nameText.setText(filteredIncomeSources.get(position).getName());
                    break;
                case ExpenseType:
                    if (selectedId == filteredExpenseTypes.get(position).getId())
                        itemHolder.radioButton.setChecked(true);
                    else
                        itemHolder.radioButton.setChecked(false);
                    itemHolder.iconView.setImageResource(IconResources.getInstance().getDrawableId(context, filteredExpenseTypes.get(position).getIcon()));
                    itemHolder.nameText.setText(filteredExpenseTypes.get(position).getName());
                    break;
            }



            // The same rule as for rows: animate only beyond the highest position already shown,
            // with even positions from the left and odd ones from the right.
            if (position > lastAnimatedPosition) {
                if (position % 2 == 0) {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_sline_in_left);
                    holder.itemView.startAnimation(animation);
                } else {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_sline_in_right);
                    holder.itemView.startAnimation(animation);
                }
                lastAnimatedPosition = position;
            }
        } else if (holder instanceof TitleViewHolder) {
            // The message matches the kind being listed. For any other kind the title is left as
            // it is.
            switch (type) {
                case Wallet:  ((TitleViewHolder) holder).setTitle(context.getString(R.string.no_wallet_found)); break;
                case IncomeSource:  ((TitleViewHolder) holder).setTitle(context.getString(R.string.no_income_source_found)); break;
                case ExpenseType:  ((TitleViewHolder) holder).setTitle(context.getString(R.string.no_expense_type_found)); break;
            }
        }
    }

    // an empty list still shows one row with the "not found" text
    @Override public int getItemCount() {
        return count == 0 ? 1 : count;
    }

    /**
     * Looks up the row's views once and sends taps on the whole row to the adapter.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        AppCompatRadioButton radioButton;
        TextView nameText, moneyText;
        ImageView iconView;

        public ItemViewHolder(View itemView, final TransactionKind type) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvItemName);
            moneyText = itemView.findViewById(R.id.tvItemMoney);
            iconView = itemView.findViewById(R.id.ivIcon);
            radioButton = itemView.findViewById(R.id.rbSelected);

            // The amount is shown only for wallets, matching the bind step, which sets it only in
            // the Wallet case.
            if (type != TransactionKind.Wallet) moneyText.setVisibility(View.GONE);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Checked right away for quick feedback. The adapter's redraw then applies the
                    // stored selection to every row.
                    radioButton.setChecked(true);
                    outer().onItemClick(getAdapterPosition());
                }
            });
        }

        /**
         * Gives the click listener the enclosing adapter, since inside the anonymous class this
         * refers to the listener.
         */
        final SelectionListAdapter outer() { return SelectionListAdapter.this; }
    }
}
