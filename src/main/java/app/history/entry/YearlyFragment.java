/*
 * Shows yearly summaries in a grid list whose first item stretches across the whole row. The view
 * is inflated in onCreateView, and the RecyclerView is looked up in onViewCreated. The layout
 * manager and adapter are built only when the page first becomes visible, from the yearly and
 * monthly summary lists held by the host MainActivity. setData passes fresh lists to that adapter
 * once it exists.
 */
package app.history.entry;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvenia.aybaydairy.ui.activities.MainActivity;
import com.ixvenia.taaka_ay_bay_hisab_diary.R;

import app.model.MonthlySummary;
import app.model.YearlySummary;
import app.ui.adapter.YearListAdapter;

import java.util.ArrayList;

public class YearlyFragment extends Fragment {


	private RecyclerView recyclerView;
	/**
	 * Column count read from R.integer.span_size; the lookup below gives position 0 all of these
	 * columns and every other position one column.
	 */
	private int spanSize;
	private YearListAdapter adapter = null;

	private void initViews(View root) {
		recyclerView = (RecyclerView) root.findViewById(R.id.recyclerViewYearly);
	}

	private void setupRecyclerView() {
		spanSize = getActivity().getResources().getInteger(R.integer.span_size);
		GridLayoutManager layoutManager =
			new GridLayoutManager(getContext(), spanSize);
		// The first item spans the whole row
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				if (position == 0) {
					return spanSize;
				} else {
					return 1;
				}
			}
		});
		recyclerView.setLayoutManager(layoutManager);
		// The host activity must be a MainActivity, since both summary lists are read through that
		// cast.
		adapter = new YearListAdapter(getActivity(), ((MainActivity) getActivity()).getYearlySummaries(), ((MainActivity) getActivity()).getMonthlySummaries());
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The null check makes setup run on the first visible hint only, so later hints keep the
		// existing adapter; setup uses recyclerView, so initViews must already have run.
		if (isVisibleToUser && adapter == null) {
			setupRecyclerView();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_yearly, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	public void setData(ArrayList<YearlySummary> yearlySummaries, ArrayList<MonthlySummary> allMonthSummaries) {
		// Lists passed before the adapter exists are not stored; the adapter reads the activity's
		// lists when it is first built.
		if(adapter!=null) {
			adapter.setData(yearlySummaries, allMonthSummaries);
		}
	}
}
