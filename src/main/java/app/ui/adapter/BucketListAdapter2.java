/*
 * Shows wallet buckets in a list with a banner row at position 0, a chart row at position 1 and
 * one row per bucket after them, or a single message row when no bucket is shown. The constructor
 * and setItems keep the shown list, a full copy that filter searches, and the sum of all balances
 * that each row divides by for its share bar. filter swaps the shown list and hides the chart
 * while a query is set, so the offset from adapter position to bucket index changes with it. Each
 * row animates once as positions grow, tracked by lastAnimatedPosition.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.WalletBucket;
import lecho.lib.hellocharts.util.ChartUtils;
import app.list.holder.AdBannerViewHolder;
import app.list.holder.BalancePieViewHolder;
import app.list.holder.TitleViewHolder;
import app.util.AppUtils;
import app.util.IconResources;

import com.ixvenia.aybaydairy.ui.activities.BucketListActivity;
import com.ixvenia.taaka_ay_bay_hisab_diary.R;

import java.util.ArrayList;

public class BucketListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set once the chart row has been bound. setItems and a new chart holder clear it so the chart
     * binds again.
     */
    boolean pieChartShown = false;
    /**
     * 1 when the banner row occupies position 0. Together with hasPieChart it is subtracted from
     * an adapter position to get a bucket index.
     */
    int hasBanner = 1;
    /**
     * 1 while the chart row occupies position 1, 0 while a filter query is set. With both flags at
     * 1, position 2 is bucket 0; with the chart hidden, position 1 is bucket 0.
     */
    int hasPieChart = 1;
    BucketViewTypes viewTypes = new BucketViewTypes();
    private Context context;
    private ArrayList<WalletBucket> items;
    /**
     * Unfiltered copy of the buckets. filter searches this list in both of its branches, and the
     * chart row is drawn from it.
     */
    private ArrayList<WalletBucket> allItems;
    /**
     * Sum of getMoney over all buckets, recomputed only in the constructor and setItems, so
     * filtering does not change any row's share.
     */
    private double totalAmount;
    /**
     * Highest adapter position already animated. Rows at or below it bind without animation, and
     * -1 lets position 0 animate first.
     */
    private int lastAnimatedPosition = -1;

    /**
     * Keeps the given list as the shown list, copies it into allItems, then totals the balances.
     */
    public BucketListAdapter2(Context context, ArrayList<WalletBucket> items) {
        this.context = context;
        this.items = items;
        allItems = new ArrayList<>();
        allItems.addAll(items);
        totalAmount = 0;
        hasPieChart = 1;

        for (int i = 0; i < items.size(); i++) {
            totalAmount = totalAmount + items.get(i).getMoney();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The banner check comes first, so while hasBanner is 1 position 0 is never the chart or a
        // bucket.
        if (position == 0 && hasBanner == 1) {
            return viewTypes.VIEW_TYPE_BANNER;
        } else if (position == 1 && hasPieChart == 1) {
            return viewTypes.VIEW_TYPE_PI_CHART;
        } else {
            // Return the correct item view type for non-header items
            return items.isEmpty() ? viewTypes.VIEW_TYPE_TITLE : viewTypes.VIEW_TYPE_NORMAL;
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Reset or clear any animations on the view
        holder.itemView.clearAnimation();
    }

    /**
     * Case-insensitive substring match on bucket names after trimming the query; an empty or blank
     * query restores the full list and the chart row. Example: "Cash" becomes "cash" and matches a
     * bucket named "Petty Cash".
     */
    public void filter(String text) {
        text = text.trim().toLowerCase();
        // A new list replaces the shown one, so the list given to the constructor or setItems is
        // not changed by filtering.
        items = new ArrayList<>();
        if (text.length() == 0) {
            if (hasPieChart == 0)
                hasPieChart = 1;
            items.addAll(allItems);
        } else {
            // The chart row is dropped while filtering, which shifts every bucket row up one
            // position.
            hasPieChart = 0;
            for (WalletBucket bucket : allItems) {
                if (bucket.getName().toLowerCase().contains(text)) {
                    items.add(bucket);
                }
            }
        }
        // lastAnimatedPosition is not reset here, so rows at positions already reached appear
        // without sliding in.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == viewTypes.VIEW_TYPE_NORMAL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bucket_list, parent, false);
            return new BucketListViewHolder(view);
        } else if (viewType == viewTypes.VIEW_TYPE_PI_CHART) {
            // A fresh chart holder has never been bound, so the flag is cleared to let
            // onBindViewHolder fill it.
            pieChartShown = false;
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bucket_pi_chart, parent, false);
            return new BalancePieViewHolder(context, view);
        } else if (viewType == viewTypes.VIEW_TYPE_BANNER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bucket_banner_ad, parent, false);
            return new AdBannerViewHolder(view);
        }
        // The only remaining type, VIEW_TYPE_TITLE, gets the single text row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_only_text, parent, false);
        return new TitleViewHolder(view);
    }

    /**
     * Replaces both lists and the total, resets the animation marker and chart flag so the list
     * animates and the chart redraws, and brings back a chart row that a filter had hidden.
     */
    public void setItems(ArrayList<WalletBucket> items) {
        this.items = items;
        allItems = new ArrayList<>();
        allItems.addAll(items);
        lastAnimatedPosition = -1;
        pieChartShown = false;
        totalAmount = 0;
        for (int i = 0; i < this.items.size(); i++) {
            totalAmount = totalAmount + this.items.get(i).getMoney();
        }
        hasPieChart = 1;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Bucket rows map back to the shown list by removing the header rows: with banner and
        // chart, position 4 binds bucket 2, and 2 is also the index passed for the color.
        if (holder instanceof BucketListViewHolder) {
            ((BucketListViewHolder) holder).bind(items.get(position - hasPieChart - hasBanner), position - hasPieChart - hasBanner, totalAmount);

            if (position > lastAnimatedPosition) {
                Animation slideIn;
                // Even positions slide in from the left and odd ones from the right.
                if (position % 2 == 0) {
                    slideIn = AnimationUtils.loadAnimation(context, R.anim.anim_sline_in_left);
                    holder.itemView.startAnimation(slideIn);
                } else {
                    slideIn = AnimationUtils.loadAnimation(context, R.anim.anim_sline_in_right);
                    holder.itemView.startAnimation(slideIn);
                }
                lastAnimatedPosition = position;
            }
        } else if (!pieChartShown && holder instanceof BalancePieViewHolder) {
            ((BalancePieViewHolder) holder).bind(allItems, totalAmount);
            // Once set, later binds of the chart row match no branch and leave its view as it was.
            pieChartShown = true;
            if (position > lastAnimatedPosition) {
                Animation slideIn = AnimationUtils.loadAnimation(context, R.anim.down_from_top);
                holder.itemView.startAnimation(slideIn);
                lastAnimatedPosition = position;
            }
        } else if (holder instanceof TitleViewHolder) {
            // An empty shown list with a non-empty full list means a filter matched nothing, which
            // picks no_wallet_found; otherwise no_wallet_added is shown.
            if (items.size() == 0 && allItems.size() != 0)
                ((TitleViewHolder) holder).setTitle(context.getString(R.string.no_wallet_found));
            else
                ((TitleViewHolder) holder).setTitle(context.getString(R.string.no_wallet_added));
        }
    }

    /**
     * One bucket row with name, balance, icon and a bar for the bucket's share of the total. item
     * holds the last bound bucket so the click handlers act on it.
     */
    public class BucketListViewHolder extends RecyclerView.ViewHolder {

        TextView nameView, balanceView;
        ImageView iconView, editButton;
        ProgressBar progressBar;
        WalletBucket item;

        public BucketListViewHolder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tvBucketName);
            balanceView = itemView.findViewById(R.id.tvBucketBalance);
            iconView = itemView.findViewById(R.id.ivIcon);
            editButton = itemView.findViewById(R.id.ivEdit);
            progressBar = itemView.findViewById(R.id.progressBar);
            // The edit icon hands the bound bucket to showUpdateWalletDialog by casting context to
            // BucketListActivity.
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BucketListActivity) context).showUpdateWalletDialog(item);
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row clicks open the bucket's history only when context is a
                    // BucketListActivity, passing the name view along.
                    if (context instanceof BucketListActivity) {
                        ((BucketListActivity) context).openHistory(item.getId(), nameView);
                    }
                }
            });
        }

        public void bind(WalletBucket item, int position, double totalAmount) {
            this.item = item;
            // Credit-card buckets get " ©" after the name.
            nameView.setText(item.getName() + (item.isCreditCard() ? " \u00a9" : ""));
            // The note, when non-empty, goes on its own line under the formatted balance.
            balanceView.setText(context.getString(R.string.balance, AppUtils.formatNumber(item.getMoney()))
                    + (AppUtils.isNotEmpty(item.getNote()) ? "\n" + item.getNote() : ""));
            if (item.getIcon() != null)
                iconView.setImageResource(IconResources.getInstance().getDrawableId(context, item.getIcon()));
            else
                iconView.setImageDrawable(null);
            // Colors cycle through ChartUtils.COLORS by bucket index, so the icon and bar share a
            // color, and index COLORS.length reuses the first one.
            iconView.setColorFilter(ChartUtils.COLORS[position % ChartUtils.COLORS.length]);
            // Share of the total as a whole percent, cut toward zero: 250 of 1000 gives 25, 333 of
            // 1000 gives 33.
            progressBar.setProgress((int) (item.getMoney() / totalAmount * 100));
            progressBar.getProgressDrawable().setColorFilter(ChartUtils.COLORS[position % ChartUtils.COLORS.length], PorterDuff.Mode.SRC_IN);
        }
    }


    @Override
    public int getItemCount() {
        // An empty shown list still yields one row so the message can appear: with both headers
        // that is 3 rows, while 5 buckets give 7.
        return items.isEmpty() ? 1 + hasPieChart + hasBanner : items.size() + hasPieChart + hasBanner;
    }

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    class BucketViewTypes {
        final int VIEW_TYPE_TITLE = 3;
        final int VIEW_TYPE_NORMAL = 2;
        final int VIEW_TYPE_PI_CHART = 1;
        final int VIEW_TYPE_BANNER = 4;
    }
}
