/*
 * RecyclerView adapter that shows a grid of drawable resource ids, using one layout for every row.
 * Each holder loads its icon with Picasso and reports the tapped position to the listener. The
 * caller must map that position back to an id in its own list.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.listener.OnIconSelectedListener;

import com.ixvenia.taaka_ay_bay_hisab_diary.R;

import java.util.ArrayList;

public class IconPickerAdapter extends RecyclerView.Adapter<IconPickerAdapter.IconViewHolder> {
    private ArrayList<Integer> iconIds;
    private final OnIconSelectedListener listener;
    private final Context context;

    public IconPickerAdapter(Context context, ArrayList<Integer> iconIds, OnIconSelectedListener listener) {
        this.iconIds = iconIds;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return iconIds.size();
    }

    @Override
    public void onBindViewHolder(@NonNull IconViewHolder holder, int position) {
        holder.loadIcon(position);
    }

    @NonNull
    @Override
    public IconViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every position uses the same layout, so viewType is ignored.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_icon_closer,parent,false);
        return new IconViewHolder(v);
    }

    public class IconViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;

        public IconViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.ivIcon);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is called without a null check, so it must be supplied; it
                    // receives the position at click time, not the resource id.
                    listener.onIconSelected(getAdapterPosition());
                }
            });
        }
        public void loadIcon(int position){
            // Picasso loads the drawable by its resource id.
            RequestCreator request = Picasso.with(context).load(iconIds.get(position));
            // The same id serves as placeholder and error image, so the icon shows even before or
            // without a successful load.
            request.placeholder(iconIds.get(position));
            request.error(iconIds.get(position));
            request.into(iconView);
        }
    }
}
