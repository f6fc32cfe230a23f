/*
 * Shows a row's title when there is data, and a no-history message in its place when there is
 * none.
 */
package app.list.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvenia.taaka_ay_bay_hisab_diary.R;

public class TitleHolder extends RecyclerView.ViewHolder {

    private TextView titleView, noHistoryView;

    public TitleHolder(View view) {
        super(view);

        titleView = (TextView) view.findViewById(R.id.tvTitle);
        noHistoryView = (TextView) view.findViewById(R.id.tvNoHistory);
    }

    public void setHasData(boolean hasData) {
        if (hasData) {
            // Visibility is changed only when the view is in the opposite state, so repeated calls
            // with the same flag do nothing, and a view that is INVISIBLE is left alone by both
            // branches.
            if (noHistoryView.getVisibility() == View.VISIBLE) {
                noHistoryView.setVisibility(View.GONE);
            }
            if (titleView.getVisibility() == View.GONE) {
                titleView.setVisibility(View.VISIBLE);
            }
        } else {
            if (noHistoryView.getVisibility() == View.GONE) {
                noHistoryView.setVisibility(View.VISIBLE);
            }
            if (titleView.getVisibility() == View.VISIBLE) {
                titleView.setVisibility(View.GONE);
            }
        }
    }
}
