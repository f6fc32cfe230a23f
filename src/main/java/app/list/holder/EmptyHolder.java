/*
 * Holds a list row view that carries no data and needs no binding.
 */
package app.list.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyHolder extends RecyclerView.ViewHolder {
    public EmptyHolder(final View itemView) {
        super(itemView);
    }
}
