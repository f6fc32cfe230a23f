/*
 * Shows income sources as a list with a banner at position 0, a pie chart at position 1 and one
 * row per source below, or a message row when none is shown. The constructor and setItems store
 * the shown list, a full copy for filter, and the total of all incomes that each row's bar divides
 * by. filter narrows the shown list by name and drops the chart row while a query is set, which
 * changes how positions map to sources. Each row slides in once as the user scrolls down, tracked
 * through lastAnimatedPosition.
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

import app.model.IncomeBucket;
import lecho.lib.hellocharts.util.ChartUtils;
import app.list.holder.AdBannerViewHolder;
import app.list.holder.IncomePieViewHolder;
import app.list.holder.TitleViewHolder;
import app.util.AppUtils;
import app.util.IconResources;

import com.ixvenia.aybaydairy.ui.activities.IncomeSourceListActivity;
import com.ixvenia.taaka_ay_bay_hisab_diary.R;

import java.util.ArrayList;

public class IncomeSourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set once the pie chart row has been bound. Later binds of that row are skipped until
     * setItems or a new chart holder clears it.
     */
    boolean pieChartShown = false;
    /**
     * 1 when the banner takes position 0. It is subtracted, along with hasPieChart, from each
     * adapter position to find the source index.
     */
    int hasBanner = 1;
    /**
     * 1 while the chart is at position 1 and 0 during a filter. Both at 1 puts source 0 at
     * position 2; with the chart hidden, source 0 sits at position 1.
     */
    int hasPieChart = 1;

    private Context context;
    private final IncomeViewTypes viewTypes = new IncomeViewTypes();
    private ArrayList<IncomeBucket> items;
    /**
     * Full list of sources that filter always searches, whatever the query.
     */
    private ArrayList<IncomeBucket> allItems;
    /**
     * Total of getMoney across all sources, set only in the constructor and setItems, so a filter
     * leaves every row's percentage unchanged.
     */
    private double totalAmount;
    /**
     * Highest position that has animated. Positions at or below it bind with no animation; -1
     * allows position 0 to animate.
     */
    private int lastAnimatedPosition = -1;

    /**
     * Stores the given list as the shown list, copies it into allItems and sums the incomes.
     */
    public IncomeSourceAdapter(Context context, ArrayList<IncomeBucket> items) {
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
        // Checking the banner first means position 0 is never a chart or source row while
        // hasBanner is 1.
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
     * Matches trimmed, lowercased text anywhere in each lowercased name; a blank query restores
     * every source and the chart row. Example: " Sal" becomes "sal" and matches "Salary".
     */
    public void filter(String text) {
        text = text.trim().toLowerCase();
        // The shown list is rebuilt as a new list, so the caller's list is not changed here.
        items = new ArrayList<>();
        if (text.length() == 0) {
            if (hasPieChart == 0)
                hasPieChart = 1;
            items.addAll(allItems);
        } else {
            // Hiding the chart row during a search moves every source row up by one.
            hasPieChart = 0;
            for (IncomeBucket bucket : allItems) {
                if (bucket.getName().toLowerCase().contains(text)) {
                    items.add(bucket);
                }
            }
        }
        // lastAnimatedPosition stays as it was, so rows at positions already reached do not slide
        // in again.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == viewTypes.VIEW_TYPE_NORMAL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bucket_list, parent, false);
            return new IncomeSourceViewHolder(view);
        } else if (viewType == viewTypes.VIEW_TYPE_PI_CHART) {
            // A newly created chart holder is still empty, so the flag is cleared to let the next
            // bind fill it.
            pieChartShown = false;
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bucket_pi_chart, parent, false);
            return new IncomePieViewHolder(context, view);
        } else if (viewType == viewTypes.VIEW_TYPE_BANNER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bucket_banner_ad, parent, false);
            return new AdBannerViewHolder(view);
        }
        // VIEW_TYPE_TITLE, the one type left, gets the text-only row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_only_text, parent, false);
        return new TitleViewHolder(view);
    }

    /**
     * Swaps in new data, recomputes the total and rearms the row animations and chart binding. The
     * chart row returns even if a filter had hidden it.
     */
    public void setItems(ArrayList<IncomeBucket> items) {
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
        // Source rows subtract the header rows from the position: with banner and chart, position
        // 3 binds source 1, and 1 also picks its color.
        if (holder instanceof IncomeSourceViewHolder) {
            ((IncomeSourceViewHolder) holder).bind(items.get(position - hasPieChart - hasBanner), position - hasPieChart - hasBanner, totalAmount);

            if (position > lastAnimatedPosition) {
                Animation slideIn;
                // Rows at even positions enter from the left, odd ones from the right.
                if (position % 2 == 0) {
                    slideIn = AnimationUtils.loadAnimation(context, R.anim.anim_sline_in_left);
                    holder.itemView.startAnimation(slideIn);
                } else {
                    slideIn = AnimationUtils.loadAnimation(context, R.anim.anim_sline_in_right);
                    holder.itemView.startAnimation(slideIn);
                }
                lastAnimatedPosition = position;
            }
        } else if (!pieChartShown && holder instanceof IncomePieViewHolder) {
            ((IncomePieViewHolder) holder).bind(items, totalAmount);
            // The chart is bound from items once per data set and chart holder. A later bind of the
            // same holder keeps its earlier content.
            pieChartShown = true;
            // The chart slides down from the top only the first time its position is reached.
            if (position > lastAnimatedPosition) {
                Animation slideIn = AnimationUtils.loadAnimation(context, R.anim.down_from_top);
                holder.itemView.startAnimation(slideIn);
                lastAnimatedPosition = position;
            }
        } else if (holder instanceof TitleViewHolder) {
            // A filter that matched nothing leaves the shown list empty while allItems is not,
            // which picks no_income_source_found; otherwise no_income_source_added is shown.
            if (items.size() == 0 && allItems.size() != 0)
                ((TitleViewHolder) holder).setTitle(context.getString(R.string.no_income_source_found));
            else
                ((TitleViewHolder) holder).setTitle(context.getString(R.string.no_income_source_added));
        }
    }

    /**
     * A single income source row with name, total, icon and a bar for its share. item keeps the
     * source last bound so the clicks use it.
     */
    public class IncomeSourceViewHolder extends RecyclerView.ViewHolder {

        private IncomeBucket item;
        private TextView nameView, balanceView;
        private ImageView iconView, editButton;
        private ProgressBar progressBar;

        public IncomeSourceViewHolder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tvBucketName);
            balanceView = itemView.findViewById(R.id.tvBucketBalance);
            iconView = itemView.findViewById(R.id.ivIcon);
            editButton = itemView.findViewById(R.id.ivEdit);
            progressBar = itemView.findViewById(R.id.progressBar);
            // The edit icon casts context to IncomeSourceListActivity and opens showEditDialog for
            // the bound source.
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((IncomeSourceListActivity) context).showEditDialog(item);
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row click opens history only if context is an IncomeSourceListActivity,
                    // passing the name view as well.
                    if (context instanceof IncomeSourceListActivity) {
                        ((IncomeSourceListActivity) context).openHistory(item.getId(), nameView);
                    }
                }
            });
        }

        public void bind(IncomeBucket item, int position, double totalAmount) {
            this.item = item;
            nameView.setText(item.getName());
            // The formatted income is followed by the note on a new line when the note is
            // non-empty.
            balanceView.setText(context.getString(R.string.total_income_v_tk, AppUtils.formatNumber(item.getMoney()))
                    + (AppUtils.isNotEmpty(item.getNote()) ? "\n" + item.getNote() : ""));

            if (item.getIcon() != null)
                iconView.setImageResource(IconResources.getInstance().getDrawableId(context, item.getIcon()));
            else
                iconView.setImageDrawable(null);
            // The palette color is picked by source index modulo COLORS.length, and the bar below
            // reuses it.
            iconView.setColorFilter(ChartUtils.COLORS[position % ChartUtils.COLORS.length]);
            // Share as a whole percent, truncated: 120 of 480 gives 25, and 100 of 300 gives 33.
            progressBar.setProgress((int) (item.getMoney() / totalAmount * 100));
            progressBar.getProgressDrawable().setColorFilter(ChartUtils.COLORS[position % ChartUtils.COLORS.length], PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public int getItemCount() {
        // With no sources there is still one message row, so both headers give 3 rows; 4 sources
        // give 6.
        return items.isEmpty() ? 1 + hasPieChart + hasBanner : items.size() + hasPieChart + hasBanner;
    }

    /**
     * Type codes shared by getItemViewType and onCreateViewHolder.
     */
    class IncomeViewTypes {
        final int VIEW_TYPE_TITLE = 3;
        final int VIEW_TYPE_NORMAL = 2;
        final int VIEW_TYPE_PI_CHART = 1;
        final int VIEW_TYPE_BANNER = 4;
    }
}
