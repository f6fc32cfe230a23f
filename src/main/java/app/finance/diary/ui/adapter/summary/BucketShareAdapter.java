package app.finance.diary.ui.adapter.summary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Bucket;
import app.util.AppUtils;

import com.ixvenia.taaka_ay_bay_hisab_diary.R;

import java.util.ArrayList;

import lecho.lib.hellocharts.util.ChartUtils;

/**
 * Lists each bucket beside the history pie with its amount and its whole-percent share of the
 * total. The swatch takes the pie's slice colour for the same index.
 */
public class BucketShareAdapter extends RecyclerView.Adapter<BucketShareAdapter.ShareViewHolder> {

    private Context context;
    private ArrayList<? extends Bucket> items;
    private double total;

    BucketShareAdapter(Context context, ArrayList<? extends Bucket> items, double total) {
        this.context = context;
        this.items = items;
        this.total = total;
    }

    @NonNull
    @Override
    public ShareViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_summary_share, parent, false);
        return new ShareViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ShareViewHolder holder, int position) {
        Bucket item = items.get(position);
        holder.colorView.setBackgroundColor(ChartUtils.COLORS[position % ChartUtils.COLORS.length]);
        holder.nameView.setText(item.getName());
        holder.valueView.setText(context.getString(R.string.value_tk_percent, AppUtils.formatNumber(item.getMoney()), (int) (item.getMoney() / total * 100)));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ShareViewHolder extends RecyclerView.ViewHolder {
        View colorView;
        TextView nameView, valueView;

        public ShareViewHolder(@NonNull View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.viewShareColor);
            nameView = itemView.findViewById(R.id.tvShareName);
            valueView = itemView.findViewById(R.id.tvShareValue);
        }
    }
}
