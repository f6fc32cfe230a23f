/*
 * RecyclerView adapter for expense buckets. It stacks an ad row at position 0 and a pie chart at
 * position 1, then either the bucket rows or one text placeholder. Two counters, adCount and
 * chartCount, decide how many header rows come first, and the same counters are subtracted when a
 * row position is turned into a bucket index. So getItemViewType, getItemCount and
 * onBindViewHolder must stay in agreement. filterBuckets narrows the visible list and hides the
 * chart, and updateBuckets replaces all data and resets the chart and animation state.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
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

import lecho.lib.hellocharts.util.ChartUtils;
import app.list.holder.AdBannerViewHolder;
import app.list.holder.ExpensePieViewHolder;
import app.list.holder.TitleViewHolder;
import app.model.ExpenseBucket;
import app.util.AppUtils;
import app.util.IconResources;

import com.ixvenia.aybaydairy.ui.activities.ExpenseTypeListActivity;
import com.ixvenia.taaka_ay_bay_hisab_diary.R;

import java.util.ArrayList;

/* bucket adapter
    multiple types of view / element are
    1. banner (ad) -> 4
    2. pie chart -> 1
    3. bucket list items -> 2
    4. else /no item  -> 3
    so we have to bind data accordingly */
public class BucketListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Highest position that has played its entry animation. At -1 every row animates the first
     * time it is bound, and only updateBuckets resets it.
     */
    private int lastAnimatedPosition = -1;
    private Context context;

    /**
     * Set after the first chart bind so later binds skip the chart. updateBuckets and a new chart
     * holder clear it.
     */
    boolean chartBound = false;
    /**
     * The list currently shown, which may be filtered; allBuckets is a separate copy of the full
     * set, used to undo a search and to feed the chart.
     */
    ArrayList<ExpenseBucket> buckets;
    ArrayList<ExpenseBucket> allBuckets;
    /**
     * Sum of money over all buckets. filterBuckets does not recompute it, so progress bars stay
     * relative to the full total during a search.
     */
    private double total;
    /**
     * Both counters are subtracted from a row's position to find its bucket index.
     */
    int adCount = 1;  //0 for no ad, 1 for yes
    int chartCount = 1;  //0 for no chart, 1 for chart part

    private BucketViewTypes typeHelper = new BucketViewTypes();

    class BucketViewTypes {
        private final int chart = 1;            //for pie chart
        private final int bucket = 2;           //for normal item
        private final int no_bucket_item = 3;   //for when no bucket have been added yet
        private final int ad = 4;   //for the banner ad

    }

    public BucketListAdapter(Context context, ArrayList<ExpenseBucket> buckets) {
        this.context = context;
        this.buckets = buckets;
        allBuckets = new ArrayList<>();
        // Copied so that filterBuckets can replace buckets without losing the full set.
        allBuckets.addAll(buckets);
        total = 0.0;
        chartCount = 1;   //we will use a pie chart
        // For buckets of 100, 250 and 650, the total is 1000.
        for (int i = 0; i < buckets.size(); i++) {
            total += buckets.get(i).getMoney();
        }
    }
    @Override
    public int getItemViewType(int position){
        if (position == 0 && adCount == 1) {
            return typeHelper.ad;   //position 0 is the ad
        }
        if (position ==1 && chartCount == 1){
            return typeHelper.chart;  //position 1 is the pie chart
        }
        // Past the header rows, an empty list shows one placeholder instead of bucket rows.
        if (buckets.isEmpty()){         //remaining positions are items
            return typeHelper.no_bucket_item;  // 0 buckets size
        }else {
            return typeHelper.bucket;       //a normal bucket item
        }
    }
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        /* clearing any running item animation */
        holder.itemView.clearAnimation();

    }

    public void filterBuckets(@NonNull String text) {
        // The query is trimmed and lowercased, so "  Fo " becomes "fo" and matches a bucket named
        // "Food".
        String charText = text.trim().toLowerCase();
        // A new list is built, so the list passed in by the caller is never cleared.
        buckets = new ArrayList<>();
        // An empty query restores the full list and brings the chart row back.
        if (charText.length() == 0) {
            if (chartCount == 0) {
                chartCount =1;
            }
            buckets.addAll(allBuckets);
        } else {
            // Hiding the chart shifts every bucket row up by one, so position 1 then maps to
            // bucket 0.
            chartCount =0; //no pie chart for search
            for (ExpenseBucket bucket : allBuckets) {
                if (bucket.getName().toLowerCase().contains(charText)) {
                    buckets.add(bucket);
                }
            }
        }
        // The number of rows and their types may both change, so the whole list is refreshed.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == typeHelper.bucket) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_bucket_list, parent, false);
            return new BucketViewHolder(view);
        } else if (viewType == typeHelper.chart) {
            // A new chart holder has no data yet, so the flag is cleared and the next bind fills
            // it.
            chartBound = false;
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_bucket_pi_chart, parent, false);
            return new ExpensePieViewHolder(context,view);
        } else if(viewType == typeHelper.ad){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_bucket_banner_ad, parent, false);
            return new AdBannerViewHolder(view);
        }else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_only_text, parent, false);
            return new TitleViewHolder(view);
        }
    }

    /**
     * Replaces the data, drops any active filter, recomputes the total and shows the chart again.
     */
    public void updateBuckets(ArrayList<ExpenseBucket> bucketsUpdated) {
        buckets = bucketsUpdated;
        allBuckets = new ArrayList<>();
        allBuckets.addAll(bucketsUpdated);
        // Cleared so that every row animates again after new data arrives.
        lastAnimatedPosition = -1;
        chartBound = false;
        total = 0.0;
        for (int i = 0; i < buckets.size(); i++) {
            total += buckets.get(i).getMoney();
        }
        chartCount = 1;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // With both header rows, position 2 maps to bucket 0; during a search, position 1 does.
        // The index also picks the row's color.
        if (holder instanceof BucketViewHolder) {
            ((BucketViewHolder) holder).bind(buckets.get(position - chartCount- adCount), position - chartCount- adCount, total);
            // applying animation
            if (position > lastAnimatedPosition) {
                // Rows alternate between sliding in from the left and from the right.
                if (position % 2 == 0) { //even position
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_sline_in_left);
                    holder.itemView.startAnimation(animation);
                } else { //odd position
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_sline_in_right);
                    holder.itemView.startAnimation(animation);
                }

                // Recorded so that scrolling back up does not replay the animation.
                lastAnimatedPosition = position;
            }
        } else if ((!chartBound) && (holder instanceof ExpensePieViewHolder)) {
            ((ExpensePieViewHolder) holder).bind(allBuckets, total);
            // The chart always gets allBuckets and the full total, never the filtered list.
            chartBound = true; // no need to bind again and again

            // applying animation
            if (position > lastAnimatedPosition) {
                // The chart slides down from the top only the first time it appears.
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.down_from_top);
                holder.itemView.startAnimation(animation);
                lastAnimatedPosition = position;
            }
        } else if (holder instanceof TitleViewHolder){
            // Tells a search with no matches apart from having no buckets at all.
            if (buckets.size() == 0 && allBuckets.size() != 0){
                ((TitleViewHolder) holder).setTitle(context.getString(R.string.no_expense_type_found));
            } else {
                ((TitleViewHolder) holder).setTitle(context.getText(R.string.no_expense_type_added).toString());
            }
        }
    }


    @Override
    public int getItemCount() {
        // For example, 3 buckets give 1+1+3 = 5 rows, no buckets give 3, and a search with no
        // matches gives 0+1+1 = 2.
        return chartCount + adCount + (buckets.isEmpty() ? 1 : buckets.size());
    }

    public class BucketViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, balanceView;
        ImageView iconView;
        private ImageView editButton;
        ProgressBar progressBar;
        /**
         * Set by bind; the click handlers read it when tapped, so they act on the bucket currently
         * shown.
         */
        private ExpenseBucket bucket;


        public BucketViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvBucketName);
            balanceView = itemView.findViewById(R.id.tvBucketBalance);
            iconView = itemView.findViewById(R.id.ivIcon);
            editButton = itemView.findViewById(R.id.ivEdit);
            progressBar = itemView.findViewById(R.id.progressBar);

            // Asks the hosting activity to open the update dialog for the bound bucket.
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ExpenseTypeListActivity) context).showUpdateExpenseTypeDialog(bucket);
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // History opens only when the context is that activity; the name view is
                    // passed along with the bucket.
                    if (context instanceof ExpenseTypeListActivity) {
                        ((ExpenseTypeListActivity) context).openHistory(bucket, nameView);
                    }
                }
            });
        }

        @SuppressLint("SetTextI18n")
        public void bind(@NonNull ExpenseBucket bucket, int position, double total) {
            this.bucket = bucket;
            nameView.setText(bucket.getName());
            // The note is appended on a new line only when it is non-empty.
            balanceView.setText(context.getString(R.string.total_expense_s_tk, AppUtils.formatNumber(bucket.getMoney())) + (AppUtils.isNotEmpty(bucket.getNote())?("\n"+bucket.getNote()):""));
            // The icon name is the key passed to IconResources. A null icon shows none.
            if (bucket.getIcon() != null)
                iconView.setImageResource(IconResources.getInstance().getDrawableId(context, bucket.getIcon()));
            else
                iconView.setImageDrawable(null);
            // The bucket index wraps around the chart palette, so once every palette color is used
            // the next index returns to the first.
            iconView.setColorFilter(ChartUtils.COLORS[position % ChartUtils.COLORS.length]);
            // A bucket of 250 out of a total of 1000 shows a progress of 25.
            progressBar.setProgress((int) ((bucket.getMoney() / total) * 100));
            // The bar is tinted with the same palette color as the icon.
            progressBar.getProgressDrawable().setColorFilter(ChartUtils.COLORS[position % ChartUtils.COLORS.length], PorterDuff.Mode.SRC_IN);
        }
    }


}
