/*
 * Lets the user choose between English and Bangla and applies the choice by restarting the host
 * activity. onViewCreated reads the stored "language" value, which defaults to "language_en", and
 * pre-selects the matching row. Tapping a row sets selectedLanguage and shows only that row's
 * check mark. On submit, picking the language that is already saved just closes the dialog;
 * otherwise AppUtils.setLanguage is called, the new key is stored under "language", and the
 * activity is restarted.
 */
package app.history.entry;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.ixvenia.taaka_ay_bay_hisab_diary.R;

import app.database.DataManager;
import app.enums.Language;
import app.util.AppUtils;

public class ChangeLanguageFragment extends DialogFragment {

    LinearLayout englishLayout;
    ImageView englishCheck;
    LinearLayout banglaLayout;
    ImageView banglaCheck;
    Button cancelButton;
    Button submitButton;
    /**
     * Null until onViewCreated sets it; the submit handler sends any value other than english to
     * the Bangla branch.
     */
    Language selectedLanguage;
    /**
     * This holds "language_en" or "language_bd". It is read in onViewCreated() before any click can reach the
     * submit handler.
     */
    String savedLanguage;

    private void bindViews(View v) {
        englishLayout = v.findViewById(R.id.layoutEnglish);
        englishCheck = v.findViewById(R.id.ivCheckEnglish);
        banglaLayout = v.findViewById(R.id.layoutBangla);
        banglaCheck = v.findViewById(R.id.ivCheckBangla);
        cancelButton = v.findViewById(R.id.bCancel);
        submitButton = v.findViewById(R.id.bSubmit);
    }

    private void setupListeners() {
        // Each row handler shows its own check and hides the other, so exactly one check is
        // visible after any tap.
        englishLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedLanguage = Language.english;
                englishCheck.setVisibility(View.VISIBLE);
                banglaCheck.setVisibility(View.GONE);
            }
        });

        banglaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedLanguage = Language.bangla;
                englishCheck.setVisibility(View.GONE);
                banglaCheck.setVisibility(View.VISIBLE);
            }
        });


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, with "language_en" saved, choosing Bangla goes to the else branch,
                // calls setLanguage, stores "language_bd" and restarts; choosing English only
                // closes the dialog.
                if (selectedLanguage == Language.english) {
                   if (savedLanguage.equalsIgnoreCase("language_en")) {
                       dismiss();
                       return;   // language already English
                   }

                   // The locale is applied and the key stored before the restart below, so the
                   // restarted activity reads the new setting.
                   AppUtils.setLanguage(getActivity(), selectedLanguage);
                    // saving language setting
                    DataManager.getPreferences().putString("language", "language_en");
                } else {
                    if (savedLanguage.equalsIgnoreCase("language_bd")) {
                        dismiss();
                        return; // language already Bangla
                    }

                    AppUtils.setLanguage(getActivity(), selectedLanguage);
                    // saving language setting
                    DataManager.getPreferences().putString("language", "language_bd");
                }
                // The activity is started again with its own intent in place of this one, so its
                // screens reload in the chosen language.
                dismiss();
                getActivity().startActivity(getActivity().getIntent());
                // finish() removes the old instance, so only the restarted one stays on the back
                // stack.
                getActivity().finish();

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // getDialog() can be null when the fragment is not shown as a dialog, so the call is
            // guarded; outside touches do not close it.
            getDialog().setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inflater.inflate(R.layout.fragment_change_language, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created; the dialog has no title bar.
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentStyle);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupListeners();

        savedLanguage = DataManager.getPreferences().getString("language", "language_en");
        // The comparison ignores case, and any stored value other than language_bd pre-selects
        // English.
        if (savedLanguage.equalsIgnoreCase("language_bd")) {
            englishCheck.setVisibility(View.GONE);  // showing bangla
            banglaCheck.setVisibility(View.VISIBLE);
            selectedLanguage = Language.bangla;
        } else {
            englishCheck.setVisibility(View.VISIBLE);   // showing English
            banglaCheck.setVisibility(View.GONE);
            selectedLanguage = Language.english;
        }

    }
}
