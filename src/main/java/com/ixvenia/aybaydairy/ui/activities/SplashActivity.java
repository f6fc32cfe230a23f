/*
 * Runs the splash animation and, when a password is stored, requires it before the app opens. With
 * no password, the end of the animation opens the main screen. Otherwise the submit button accepts
 * either the password or a mailed recovery key, and the key opens CreatePasswordDialog. The
 * forgot-password link mails a new six-digit key to the stored recovery address with a Volley
 * POST, and the key is stored only when the reply carries the success marker. openMainScreen
 * either just finishes, when launched with the password-check extra, or starts MainActivity and
 * passes on any dialog extras.
 */
package com.ixvenia.aybaydairy.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import app.history.entry.CreatePasswordDialog;

import com.ixvenia.aybaydairy.app.Application;
import app.database.DataManager;
import app.util.AppUtils;
import app.util.PreferenceKeys;
import com.ixvenia.taaka_ay_bay_hisab_diary.R;
import com.google.android.material.textfield.TextInputLayout;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends BaseActivity {

    private ImageView logoView;
    private EditText passwordInput;
    private Button submitButton;
    private TextView forgotPasswordView;
    private LinearLayout passwordLayout;
    private TextInputLayout passwordLayoutHint;
    /**
     * Set in initViews; when true, the password views are never looked up, so their fields stay
     * null.
     */
    private boolean noPasswordSet = false;
    /**
     * Kept in a field so the reply listener and getParams use the same value that sendRecoveryMail
     * drew.
     */
    private int recoveryCode;

    @Override
    public void onBackPressed() {
        // Back opens the exit confirmation instead of closing the splash.
        showExitDialog();
    }

    private void openMainScreen() {
        // With the checkPasswordOnRunningKey extra, the splash only records itself as shown and
        // finishes, returning to whatever started it; no MainActivity is launched.
        if (getIntent().getBooleanExtra(PreferenceKeys.checkPasswordOnRunningKey, false)) {
            Application.setSplashShown(true);
            finish();
        } else {
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            // Optional dialog title and body extras are passed on to MainActivity unchanged.
            if (getIntent().hasExtra("dialog_title")) {
                intent.putExtra("dialog_title", getIntent().getStringExtra("dialog_title"));
            }
            if (getIntent().hasExtra("dialog_body")) {
                intent.putExtra("dialog_body", getIntent().getStringExtra("dialog_body"));
            }

            // CLEAR_TOP brings an existing MainActivity in the task forward and closes the
            // activities above it, and finish removes the splash.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    private void setupListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A correct password also removes any stored recovery key, so an earlier mailed
                // key stops working.
                if (DataManager.isPassword(passwordInput.getText().toString())) {
                    if (DataManager.getPreferences().getString("recovery_key", "").length() > 0) {
                        DataManager.getPreferences().remove("recovery_key");
                    }
                    openMainScreen();
                } else {
                    // A recovery key is accepted only after one was stored by a successful mail; a
                    // match opens CreatePasswordDialog rather than the main screen.
                    if (DataManager.getPreferences().contains("recovery_key")) {
                        if (passwordInput.getText().toString().equals(DataManager.getPreferences().getString("recovery_key", null))) {
                            FragmentManager fm = getSupportFragmentManager();
                            CreatePasswordDialog dialog = new CreatePasswordDialog();
                            dialog.show(fm, "Create_password");
                        } else {
                            // This error text differs from the one below so the user learns that a
                            // recovery key is also accepted.
                            passwordInput.setError(getString(R.string.wrong_password_or_recovery_key));
                            AppUtils.shakeView(SplashActivity.this, passwordInput);
                        }
                    } else {
                        passwordInput.setError(getString(R.string.wrong_password));
                        AppUtils.shakeView(SplashActivity.this, passwordInput);
                    }
                }
            }
        });

        forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEmailConfirmDialog();
            }
        });
    }

    private void initViews() {
        logoView = (ImageView) findViewById(R.id.ivLogo);
        passwordLayout = (LinearLayout) findViewById(R.id.layoutPassword);

        // A missing "password" preference means there is no password; the password row is then
        // hidden and no listeners are set.
        noPasswordSet = DataManager.getPreferences().getString("password", null) == null;

        if (noPasswordSet) {
            passwordLayout.setVisibility(View.GONE);
        } else {
            passwordInput = (EditText) findViewById(R.id.etCurrentPassword);
            submitButton = (Button) findViewById(R.id.bSubmit);
            forgotPasswordView = (TextView) findViewById(R.id.tvForgetPassword);
            passwordLayoutHint = (TextInputLayout) findViewById(R.id.ilPassword);

            passwordInput.requestFocus();

            // The hint mentions the recovery key while one is stored; sendRecoveryMail changes it
            // the same way when it stores a new key.
            if (DataManager.getPreferences().getString("recovery_key", "").length() > 0) {
                passwordLayoutHint.setHint(getString(R.string.password_or_recovery_key));
            }
            setupListeners();
        }

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.splash_up_down);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Without a password the splash leads straight on
                if (noPasswordSet)
                    openMainScreen();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The animation runs in both cases, but its end moves on only when there is no password.
        logoView.startAnimation(animation);
    }

    public void showEmailConfirmDialog() {
        // The stored recovery address is shown for confirmation before anything is sent.
        String message = getString(R.string.recovery_email_address_confirmation, DataManager.getPreferences().getString("recovery_email", ""));
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.MyAlertDialogTheme);
        dialogBuilder.setTitle(R.string.email_password);
        dialogBuilder.setMessage(message);
        dialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                sendRecoveryMail();
            }
        });
        dialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        dialogBuilder.show();
    }

    public void showExitDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.MyAlertDialogTheme);
        dialogBuilder.setMessage(R.string.dialog_want_to_exit);
        dialogBuilder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Yes goes to the home screen instead of finishing the activity, so the splash
                // stays in its task.
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startMain);
            }
        });
        dialogBuilder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        dialogBuilder.show();
    }

    public void sendRecoveryMail() {
        showProgressDialog(getString(R.string.sending_mail), true);


        // Six-digit recovery key that is mailed to the user
        recoveryCode = new SecureRandom().nextInt(900000) + 100000;

        // The endpoint comes from the recovery.mail.url system property, with a built-in default.
        // recoveryCode is nextInt(900000) + 100000, so it always has six digits: a draw of 0 gives
        // 100000 and a draw of 899999 gives 999999.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, System.getProperty("recovery.mail.url", "https://recovery-mail.example/Taaka/Email/sent_new.php"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideProgressDialog();
                        // Only a reply containing "success_taaka" stores the new key, so a failed
                        // send leaves any earlier key in force.
                        if (response.contains("success_taaka")) {
                            DataManager.getPreferences().putString("recovery_key", String.valueOf(recoveryCode));
                            // passwordLayoutHint is set here because the forgot link that leads to
                            // this call exists only when a password is set.
                            passwordLayoutHint.setHint(getString(R.string.password_or_recovery_key));
                            showMailSentDialog();
                        } else {
                            AppUtils.showToast(SplashActivity.this, getString(R.string.mail_sent_fail), false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                AppUtils.showToast(SplashActivity.this, getString(R.string.mail_sent_fail), false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email_to", DataManager.getPreferences().getString("recovery_email", ""));
                params.put("recovery_key", String.valueOf(recoveryCode));
                return params;
            }
        };

        // A new request queue is created for each mail.
        Volley.newRequestQueue(getApplicationContext()).add(stringRequest);
    }

    public void showMailSentDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.MyAlertDialogTheme);
        dialogBuilder.setTitle(getString(R.string.mail_sent_successfully));
        dialogBuilder.setMessage(getString(R.string.mail_sent_successfully_body));
        dialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        dialogBuilder.show();
    }

    public void restartSelf() {
        // Relaunches the splash with the same flags as the MainActivity launch and finishes this
        // instance.
        Intent launchIntent = new Intent(this, SplashActivity.class);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(launchIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // DataManager is initialised once with the application context, before initViews reads its
        // preferences.
        if (!DataManager.isInitialized()) {
            DataManager.init(getApplicationContext());
        }

        initViews();
    }
}
