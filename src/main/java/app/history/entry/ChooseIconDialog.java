package app.history.entry;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvenia.taaka_ay_bay_hisab_diary.R;
import com.google.android.flexbox.FlexboxLayoutManager;

import app.listener.OnIconSelectedListener;
import app.listener.OnNameSelectedListener;
import app.ui.adapter.IconPickerAdapter;
import app.util.IconResources;

public class ChooseIconDialog extends com.google.android.material.bottomsheet.b_2 implements OnIconSelectedListener {
    private RecyclerView iconList;
    private IconPickerAdapter iconAdapter;
    private IconResources.IconCategory iconCategory;
    private OnNameSelectedListener iconPickListener;

    private void bindViews(View rootView) {
        iconList = (RecyclerView) rootView.findViewById(R.id.recyclerViewIconList);
    }

    public void configure(IconResources.IconCategory iconCategory, OnNameSelectedListener iconPickListener) {
        this.iconPickListener = iconPickListener;
        this.iconCategory = iconCategory;
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        // no-title dialog style
        c(1, R.style.BottomSheetDialogTheme);
    }

    void setupRecyclerView() {
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(o());
        layoutManager.m(0);
        layoutManager.o(4);
        iconList.setLayoutManager(layoutManager);
        iconAdapter = new IconPickerAdapter(o(), IconResources.getInstance().getIconIds(o(), iconCategory), this);
        iconList.setAdapter(iconAdapter);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_choose_icon, container, false);
    }

    @Override
    public void onIconSelected(int iconId) {
        iconPickListener.onNameSelected((String) IconResources.getInstance().getIconNames(iconCategory).get(iconId),
                (Integer) IconResources.getInstance().getIconIds(o(), iconCategory).get(iconId)
        );
        v0();
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        bindViews(view);
        setupRecyclerView();
    }
}
