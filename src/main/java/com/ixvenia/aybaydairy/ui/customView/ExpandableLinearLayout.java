/*
 * Shows or hides its children as one block by switching its own visibility between VISIBLE and
 * GONE, so a closed layout gives up its space; isExpanded reads that state back, so INVISIBLE also
 * counts as collapsed.
 */
package com.ixvenia.aybaydairy.ui.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A LinearLayout that opens and closes; it is expanded while it is visible.
 */
public class ExpandableLinearLayout extends LinearLayout {

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void expand() {
        setVisibility(View.VISIBLE);
    }

    public void collapse() {
        setVisibility(View.GONE);
    }

    public boolean isExpanded() {
        return getVisibility() == View.VISIBLE;
    }

    public boolean isCollapsed() {
        return !isExpanded();
    }
}
