/*
 * Shows the host activity's monthly summaries in a grid whose first cell takes a whole row. After
 * the view exists, setupGrid reads the column count from the span_size integer resource and builds
 * the grid. It creates the adapter from MainActivity's getMonthlySummaries. setItems later swaps
 * the adapter's data and does nothing if the grid has not been built yet.
 */
package app.history.entry;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.MonthlySummary;
import app.ui.adapter.MonthListAdapter;

import com.ixvenia.aybaydairy.ui.activities.MainActivity;
import com.ixvenia.taaka_ay_bay_hisab_diary.R;

import java.util.ArrayList;

public class MonthlyFragment extends Fragment {

    private RecyclerView monthlyList;
    private MonthListAdapter monthlyAdapter;
    /**
     * This is only a default: setupGrid overwrites it from resources before the span lookup reads
     * it.
     */
    private int spanCount = 2;

    private void bindViews(View v) {
        monthlyList = (RecyclerView) v.findViewById(R.id.recyclerViewMonthly);
    }

    private void setupGrid() {
        spanCount = getActivity().getResources().getInteger(R.integer.span_size);
        final GridLayoutManager glm = new GridLayoutManager(getContext(), spanCount);
        // first item spans the whole row
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With spanCount 2, position 0 returns 2 and fills its row, and positions 1 and 2
                // take one column each on the next row.
                Log.i("GridLayoutManager", "getSpanSize: " + position);
                if(position == 0)
                    return spanCount;
                else
                    return 1;
            }
        });
        monthlyList.setLayoutManager(glm);
        // The cast requires MainActivity as the host; any other host throws ClassCastException
        // here.
        monthlyAdapter = new MonthListAdapter(getActivity(),
                ((MainActivity)getActivity()).getMonthlySummaries());
        monthlyList.setAdapter(monthlyAdapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_monthly, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupGrid();
    }

    public void setItems(ArrayList<MonthlySummary> months) {
        // The adapter stays null until onViewCreated runs, so months passed in before then are
        // dropped, not kept.
        if (monthlyAdapter != null) {
            monthlyAdapter.setMonths(months);
        }
    }
}
