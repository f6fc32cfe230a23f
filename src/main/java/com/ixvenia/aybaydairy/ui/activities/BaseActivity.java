package com.ixvenia.aybaydairy.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import app.database.DataManager;
import app.enums.Language;
import app.util.AppUtils;

import com.ixvenia.taaka_ay_bay_hisab_diary.R;

/**
 * Base of every screen: applies the saved language, shows the progress dialog and sets up the
 * screen's toolbar (a Toolbar with the id toolbar in its layout).
 */
public class BaseActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        if (!DataManager.isInitialized()) {
            DataManager.init(newBase.getApplicationContext());
        }
        Language language = DataManager.getPreferences().getString("language", "language_en")
                .equalsIgnoreCase("language_bd") ? Language.bangla : Language.english;
        super.attachBaseContext(AppUtils.setLanguage(newBase, language));
    }

    public void showProgressDialog(String message, boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void setupToolbar(String title) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The toolbar takes the transition name that the opening screen gave its tapped view, so the
     * shared-element transition lands on the title.
     */
    public void setTitleWithTransition(String title, String transitionName) {
        setupToolbar(title);
        ViewCompat.setTransitionName(findViewById(R.id.toolbar), transitionName);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
