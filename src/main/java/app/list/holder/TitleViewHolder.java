/*
 * Holds a list header row; setTitle sends the string through AppUtils.setHtmlText to the tvTitle
 * view instead of calling setText.
 */
package app.list.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvenia.taaka_ay_bay_hisab_diary.R;

import app.util.AppUtils;

public class TitleViewHolder extends RecyclerView.ViewHolder {

	private TextView titleView;
	public TitleViewHolder(View itemView) {
		super(itemView);
		titleView = (TextView) itemView.findViewById(R.id.tvTitle);
	}

	public void setTitle(String title) {
		AppUtils.setHtmlText(titleView, title);
	}
}
