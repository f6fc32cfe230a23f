package app.base.core.ui.filter;

public interface FilterSelectListener {
    /**
     * Receives the chosen option's text and its position in the options.
     */
    void onFilterSelected(String selection, int position);
}
