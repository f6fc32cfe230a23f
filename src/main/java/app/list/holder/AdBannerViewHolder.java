/*
 * Holds a banner ad row: the constructor finds the AdView and loads an ad with a default request,
 * once per holder rather than on each bind.
 */
package app.list.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvenia.taaka_ay_bay_hisab_diary.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AdBannerViewHolder extends RecyclerView.ViewHolder {
	AdView adView;
	public AdBannerViewHolder(View itemView) {
		super(itemView);
		adView = (AdView) itemView.findViewById(R.id.adViewBanner);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}
}
