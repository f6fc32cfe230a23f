package app.listener;

public interface OnNameSelectedListener {
    /**
     * Passes the chosen icon's name together with its drawable id.
     */
    void onNameSelected(String iconName, int drawableId);
}
