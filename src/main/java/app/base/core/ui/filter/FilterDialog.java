package app.base.core.ui.filter;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.ixvenia.taaka_ay_bay_hisab_diary.R;

import java.util.List;

/**
 * A single-choice list of filter options; the chosen one goes to the listener, which closes the
 * dialog with dismiss().
 */
public class FilterDialog {

    private AlertDialog dialog;

    public void show(final List<String> options, Context context, final FilterSelectListener listener, String title, int selected) {
        dialog = new AlertDialog.Builder(context, R.style.MyAlertDialogTheme)
                .setTitle(title)
                .setSingleChoiceItems(options.toArray(new String[0]), selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        listener.onFilterSelected(options.get(which), which);
                    }
                })
                .show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
