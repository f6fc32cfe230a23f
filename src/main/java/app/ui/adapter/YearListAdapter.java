/*
 * Lists yearly summaries, showing the first year in a summary row that also receives the month
 * summaries, and each later year as a plain row. setData swaps both lists and rearms the summary
 * bind. needsBind lets the summary bind once per data set or holder, while year rows rebind each
 * time they appear.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.MonthlySummary;
import app.model.YearlySummary;
import app.list.holder.YearSummaryHolder;
import app.list.holder.YearViewHolder;

import com.ixvenia.taaka_ay_bay_hisab_diary.R;

import java.util.ArrayList;

public class YearListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * One row per entry; position 0 is the summary row.
     */
    ArrayList<YearlySummary> years;
    /**
     * Handed only to the summary row, together with the first year.
     */
    ArrayList<MonthlySummary> months;
    YearViewTypes viewTypes = new YearViewTypes();
    private int lastAnimatedPosition = -1;
    /**
     * The summary binds once per setData or new summary holder. Later binds return before binding
     * or animating.
     */
    private boolean needsBind = true;

    public YearListAdapter(Context context, ArrayList<YearlySummary> years, ArrayList<MonthlySummary> months) {
        this.context = context;
        this.years = years;
        this.months = months;
        needsBind = true;
    }

    /**
     * lastAnimatedPosition is kept, so year rows at positions already reached do not slide in
     * again after new data arrives.
     */
    public void setData(ArrayList<YearlySummary> years, ArrayList<MonthlySummary> months) {
        this.years = years;
        this.months = months;
        needsBind = true;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the summary type; an empty years list gives no rows at all, since
        // getItemCount is years.size().
        if (position == 0)
            return viewTypes.TYPE_CURRENT_YEAR_SUMMARY;
        else
            return viewTypes.TYPE_YEAR;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        holder.itemView.clearAnimation();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == viewTypes.TYPE_CURRENT_YEAR_SUMMARY) {
            // A new summary holder must be bound even if an earlier one already was.
            needsBind = true;
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_current_year, parent, false);
            return new YearSummaryHolder(context, view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_year, parent, false);
            return new YearViewHolder(context, view);
        }
    }

    @Override
    public int getItemCount() {
        return years.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof YearViewHolder) {
            ((YearViewHolder) holder).bind(years.get(position));
            if (position > lastAnimatedPosition) {
                Animation slideIn;
                // Odd positions slide from the left and even ones from the right, so position 1
                // enters from the left.
                if (position % 2 == 1) {
                    slideIn = AnimationUtils.loadAnimation(context, R.anim.anim_sline_in_left);
                    holder.itemView.startAnimation(slideIn);
                } else {
                    slideIn = AnimationUtils.loadAnimation(context, R.anim.anim_sline_in_right);
                    holder.itemView.startAnimation(slideIn);
                }
                lastAnimatedPosition = position;
            }
        } else if (holder instanceof YearSummaryHolder) {
            if (!needsBind) {
                return;
            }
            ((YearSummaryHolder) holder).bind(years.get(position), months);
            // The summary slides down each time it actually binds, without reading or moving
            // lastAnimatedPosition.
            Animation slideIn = AnimationUtils.loadAnimation(context, R.anim.down_from_top);
            holder.itemView.startAnimation(slideIn);
            needsBind = false;
        }
    }

    class YearViewTypes {
        final int TYPE_CURRENT_YEAR_SUMMARY = 1;
        final int TYPE_YEAR = 2;
    }
}
