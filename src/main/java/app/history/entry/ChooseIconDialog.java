/*
 * A bottom sheet that shows the icons of one IconResources category in a wrapping grid and returns
 * the chosen icon's name and id. configure puts the category in the arguments and makes the
 * listener the target fragment, so that onCreate can restore both when the sheet is made again.
 * The adapter reports a tapped position to onIconSelected. That position is used as an index into
 * both the name list and the id list of the same category, so the two lists must stay in the same
 * order.
 */
package app.history.entry;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvenia.taaka_ay_bay_hisab_diary.R;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import app.listener.OnIconSelectedListener;
import app.listener.OnNameSelectedListener;
import app.ui.adapter.IconPickerAdapter;
import app.util.IconResources;

public class ChooseIconDialog extends com.google.android.material.bottomsheet.BottomSheetDialogFragment implements OnIconSelectedListener {
    private RecyclerView iconList;
    private IconPickerAdapter iconAdapter;
    private IconResources.IconCategory iconCategory;
    /**
     * Set by configure on first creation, and restored from the target fragment after recreation.
     */
    private OnNameSelectedListener iconPickListener;

    private void bindViews(View rootView) {
        iconList = (RecyclerView) rootView.findViewById(R.id.recyclerViewIconList);
    }

    /**
     * The listener is the dialog fragment that asks for an icon; it is kept as the target
     * fragment, and the category as an argument, so both come back when the dialog is made again.
     */
    public void configure(IconResources.IconCategory iconCategory, OnNameSelectedListener iconPickListener) {
        this.iconPickListener = iconPickListener;
        this.iconCategory = iconCategory;
        Bundle arguments = new Bundle();
        arguments.putSerializable("iconCategory", iconCategory);
        setArguments(arguments);
        // The cast requires the listener to be a Fragment; any other listener type throws a
        // ClassCastException here.
        setTargetFragment((Fragment) iconPickListener, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation configure has already set both fields, so they are only read back when
        // there is saved state.
        if (savedInstanceState != null) {
            // made again after a rotation
            iconCategory = (IconResources.IconCategory) getArguments().getSerializable("iconCategory");
            iconPickListener = (OnNameSelectedListener) getTargetFragment();
        }
        // no-title dialog style
        setStyle(STYLE_NO_TITLE, R.style.BottomSheetDialogTheme);
    }

    void setupRecyclerView() {
        // A row-direction flexbox wraps the icons onto new lines and spreads the space around them
        // evenly within each line.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getActivity());
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.SPACE_AROUND);
        iconList.setLayoutManager(layoutManager);
        // The icon ids are resolved with the activity as context; the same call is repeated in
        // onIconSelected, so both must give the same list.
        iconAdapter = new IconPickerAdapter(getActivity(), IconResources.getInstance().getIconIds(getActivity(), iconCategory), this);
        iconList.setAdapter(iconAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_choose_icon, container, false);
    }

    @Override
    public void onIconSelected(int position) {
        // The same position picks the icon's name from getIconNames and its id from getIconIds;
        // both values go to the listener before the sheet closes.
        iconPickListener.onNameSelected(IconResources.getInstance().getIconNames(iconCategory).get(position),
                IconResources.getInstance().getIconIds(getActivity(), iconCategory).get(position)
        );
        dismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupRecyclerView();
    }
}
