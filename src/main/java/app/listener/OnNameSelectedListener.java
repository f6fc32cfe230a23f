package app.listener;

public interface OnNameSelectedListener {
    /**
     * Passes the chosen name together with its index in the source list.
     */
    void onNameSelected(String famousLanguageName, int index);
}
