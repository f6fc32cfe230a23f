/*
 * Lists monthly summaries with the first entry in a larger summary row and the rest as month rows,
 * plus a trailing loading row when hasLoading is 1. The data lives in a MonthlySummaryList that
 * setMonths refills, rearming the summary bind and the row animations. needsBind lets the summary
 * row bind once per data set or holder, while month rows rebind on every call.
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
import app.model.MonthlySummaryList;
import app.list.holder.EmptyHolder;
import app.list.holder.MonthViewHolder;
import app.list.holder.SummaryViewHolder;

import com.ixvenia.taaka_ay_bay_hisab_diary.R;

import java.util.ArrayList;

public class MonthListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    MonthlySummaryList monthData;
    MonthViewTypes viewTypes = new MonthViewTypes();
    /**
     * 1 adds a loading row after the last summary; getItemCount and getItemViewType both read it.
     */
    int hasLoading = 0;
    /**
     * Highest position already animated; -1 lets position 0 animate on its first bind.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Lets the summary row bind only once per setMonths or new summary holder. Later binds of
     * position 0 return early and leave the view as it was.
     */
    private boolean needsBind = true;

    /**
     * The given months go into a new MonthlySummaryList, which getCount and getSummaries read
     * later.
     */
    public MonthListAdapter(Context context, ArrayList<MonthlySummary> months) {
        this.context = context;
        monthData = new MonthlySummaryList();
        monthData.setSummaries(months);
    }

    /**
     * Resets the animation marker so rows slide in again, and sets needsBind so the summary row
     * shows the new first month.
     */
    public void setMonths(ArrayList<MonthlySummary> months) {
        lastAnimatedPosition = -1;
        monthData.getSummaries().clear();
        monthData.setSummaries(months);
        needsBind = true;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The loading check runs before the position 0 check, so with hasLoading at 1 and no
        // summaries the only row is the loading row.
        if (hasLoading == 1 && position == getItemCount() - 1) {
            return viewTypes.TYPE_LOADING;
        } else {
            if (position == 0)
                return viewTypes.TYPE_CURRENT_MONTH;
            else
                return viewTypes.TYPE_MONTH;
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        holder.itemView.clearAnimation();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == viewTypes.TYPE_CURRENT_MONTH) {
            // A new summary holder starts empty, so it must be bound even if an earlier holder
            // already was.
            needsBind = true;
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_current_month, parent, false);
            return new SummaryViewHolder(context, view);
        } else if (viewType == viewTypes.TYPE_MONTH) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_month, parent, false);
            return new MonthViewHolder(context, view);
        } else {
            // The only type left, TYPE_LOADING, gets a holder that onBindViewHolder never fills.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_month_loading, parent, false);
            return new EmptyHolder(view);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 12 summaries with hasLoading at 1 give 13 rows, the last one the loading row.
        return monthData.getCount() + hasLoading;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SummaryViewHolder) {
            if (!needsBind) {
                return;
            }
            ((SummaryViewHolder) holder).bind(monthData.getSummaries().get(position));
            needsBind = false;
            if (position > lastAnimatedPosition) {
                Animation slideIn = AnimationUtils.loadAnimation(context, R.anim.down_from_top);
                holder.itemView.startAnimation(slideIn);
                lastAnimatedPosition = position;
            }
        } else if (holder instanceof MonthViewHolder) {
            ((MonthViewHolder) holder).bind(monthData.getSummaries().get(position));
            if (position > lastAnimatedPosition) {
                Animation slideIn;
                // Odd positions slide in from the left and even ones from the right. Position 0 is
                // the summary row, so the first month row enters from the left.
                if (position % 2 == 1) {
                    slideIn = AnimationUtils.loadAnimation(context, R.anim.anim_sline_in_left);
                    holder.itemView.startAnimation(slideIn);
                } else {
                    slideIn = AnimationUtils.loadAnimation(context, R.anim.anim_sline_in_right);
                    holder.itemView.startAnimation(slideIn);
                }
                lastAnimatedPosition = position;
            }
        }
    }

    class MonthViewTypes {
        final int TYPE_CURRENT_MONTH = 1;
        final int TYPE_MONTH = 2;
        final int TYPE_LOADING = 3;
    }
}
