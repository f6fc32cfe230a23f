/*
 * Robolectric tests of the password flow, driven through the main menu's password dialogs and the
 * splash screen's unlock field. Dialogs are found by fragment tag and filled with submit(), which
 * types (field id, text) pairs and taps bSubmit. Outcomes are read from the "password" and
 * "recovery_email" preferences, from DataManager.isPassword, from field errors, and from the next
 * started activity. restartWithPassword, unlockedMain and unlockWith chain so each test starts
 * from a created password, a locked splash, or an unlocked main screen.
 */
package com.ixvenia.aybaydairy.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.ixvenia.aybaydairy.AppDriver;
import com.ixvenia.aybaydairy.ui.activities.MainActivity;
import com.ixvenia.aybaydairy.ui.activities.SplashActivity;
import com.ixvenia.taaka_ay_bay_hisab_diary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.database.DataManager;
import app.util.PreferenceKeys;

/**
 * The password: create, splash lock, lock on return, change, remove, recovery e-mail.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    /**
     * The saved value must not contain the typed text, while the recovery e-mail is kept as typed.
     * Main then finishes and starts the splash.
     */
    @Test
    public void createdPasswordIsSavedAndTheAppRestartsToTheSplash() {
        Activity main = AppDriver.launchToMain();
        View form = openDialog(main, R.id.action_create_password, "Create_password");
        submit(form, R.id.etNewPassword, "abcd", R.id.etConfirmNewPassword, "abcd", R.id.etRecoveryEmailAddress, "me@example.com");

        assertFalse(pref("password").contains("abcd"));
        assertEquals("me@example.com", pref("recovery_email"));
        assertTrue(main.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Each submit sets only the fields it names, so earlier texts stay: the last submit keeps
     * "abcd" as the new password. Checks run in order: empty, 3 characters, mismatch, then an
     * address with no dot in its domain.
     */
    @Test
    public void createPasswordRefusesEmptyShortMismatchedAndBadEmail() {
        Activity main = AppDriver.launchToMain();
        View form = openDialog(main, R.id.action_create_password, "Create_password");
        submit(form, R.id.etNewPassword, "");
        assertError(form, R.id.etNewPassword, R.string.empthy_password_warning);
        submit(form, R.id.etNewPassword, "abc");
        assertError(form, R.id.etNewPassword, R.string.too_short_password);
        submit(form, R.id.etNewPassword, "abcd", R.id.etConfirmNewPassword, "abce");
        assertError(form, R.id.etConfirmNewPassword, R.string.password_not_match);
        submit(form, R.id.etConfirmNewPassword, "abcd", R.id.etRecoveryEmailAddress, "me@example");
        assertError(form, R.id.etRecoveryEmailAddress, R.string.enter_valid_email);

        assertNull(pref("password"));
        assertFalse(main.isFinishing());
    }

    /**
     * With a password set, the splash waits on its field and opens nothing, even after idling. A
     * wrong entry starts the shake animation and shows an error.
     */
    @Test
    public void splashAsksForThePasswordShakesOnAWrongOneAndOpensOnTheRightOne() {
        Activity splash = restartWithPassword("abcd");
        assertTrue(splash.findViewById(R.id.etCurrentPassword).isShown());
        AppDriver.idle(3);
        assertNull(shadowOf(splash).getNextStartedActivity());

        EditText field = splash.findViewById(R.id.etCurrentPassword);
        field.setText("abce");
        splash.findViewById(R.id.bSubmit).performClick();
        assertNotNull(field.getAnimation());
        assertError(splash.getWindow().getDecorView(), R.id.etCurrentPassword, R.string.wrong_password);
        AppDriver.idle(1);
        assertNull(shadowOf(splash).getNextStartedActivity());

        unlockWith(splash, "abcd");
        assertTrue(AppDriver.next(splash) instanceof MainActivity);
    }

    /**
     * The first launch brings the app up; the plain-text password is then written straight to
     * preferences, and the splash is launched again to read it. A wrong entry leaves the value as
     * it was, and the right one opens main and stores it hashed.
     */
    @Test
    public void aPasswordKeptAsItsTextStillOpensAndIsThenKeptHashed() {
        AppDriver.launch();
        DataManager.getPreferences().putString("password", "abcd");
        Activity splash = AppDriver.launch();
        unlockWith(splash, "abce");
        assertEquals("abcd", pref("password"));
        unlockWith(splash, "abcd");
        assertTrue(AppDriver.next(splash) instanceof MainActivity);
        assertFalse(pref("password").contains("abcd"));
    }

    /**
     * Stopping and restarting main stands for the user leaving the app and coming back, which
     * starts the splash with the running-check extra. Unlocking that splash finishes it rather
     * than opening a new main, and the next resume asks nothing.
     */
    @Test
    public void comingBackFromAnotherAppAsksForThePasswordButTheAppsOwnScreensDoNot() {
        Activity splash = restartWithPassword("abcd");
        unlockWith(splash, "abcd");
        ActivityController<MainActivity> main =
                Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();

        // another app comes to the front, then the user comes back
        main.pause().stop();
        main.restart().start().resume();
        Intent lockIntent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), lockIntent.getComponent().getClassName());
        assertTrue(lockIntent.getBooleanExtra(PreferenceKeys.checkPasswordOnRunningKey, false));
        Activity lock = AppDriver.start(lockIntent);
        main.pause().stop();
        unlockWith(lock, "abcd");
        assertTrue(lock.isFinishing());
        main.restart().start().resume();
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        // the app's own screens and back
        for (int item : new int[]{R.id.action_wallets, R.id.action_all_history, R.id.action_document}) {
            shadowOf(main.get()).clickMenuItem(item);
            Activity screen = AppDriver.next(main.get());
            main.pause().stop();
            screen.onBackPressed();
            main.restart().start().resume();
            assertNull(screen.getClass().getSimpleName(), shadowOf(main.get()).getNextStartedActivity());
        }
    }

    /**
     * A changed password restarts the app at the splash, which then refuses the old password and
     * accepts the new one.
     */
    @Test
    public void changedPasswordIsTheOneTheSplashTakes() {
        Activity main = unlockedMain("abcd");
        View form = openDialog(main, R.id.action_change_password, "Change_password");
        submit(form, R.id.etCurrentPassword, "abcd", R.id.etNewPassword, "wxyz", R.id.etConfirmNewPassword, "wxyz");

        Activity splash = AppDriver.next(main);
        unlockWith(splash, "abcd");
        assertNull(shadowOf(splash).getNextStartedActivity());
        unlockWith(splash, "wxyz");
        assertTrue(AppDriver.next(splash) instanceof MainActivity);
    }

    /**
     * Errors appear in order: empty current, wrong current, new password of 3 characters,
     * mismatch. Fields carry over between submits, and the stored password stays "abcd".
     */
    @Test
    public void changePasswordRefusesWrongCurrentShortAndMismatch() {
        Activity main = unlockedMain("abcd");
        View form = openDialog(main, R.id.action_change_password, "Change_password");
        submit(form, R.id.etNewPassword, "wxyz", R.id.etConfirmNewPassword, "wxyz");
        assertError(form, R.id.etCurrentPassword, R.string.empty_current_password_warning);
        submit(form, R.id.etCurrentPassword, "abce");
        assertError(form, R.id.etCurrentPassword, R.string.wrong_current_password_warning);
        submit(form, R.id.etCurrentPassword, "abcd", R.id.etNewPassword, "wxy");
        assertError(form, R.id.etNewPassword, R.string.too_short_password);
        submit(form, R.id.etNewPassword, "wxyz", R.id.etConfirmNewPassword, "wxyy");
        assertError(form, R.id.etConfirmNewPassword, R.string.password_not_match);

        assertTrue(DataManager.isPassword("abcd"));
        assertFalse(main.isFinishing());
    }

    /**
     * Removing the password clears the preference, hides the splash's password layout, and lets
     * the splash move on to main after idling.
     */
    @Test
    public void removedPasswordLetsTheSplashLeadStraightToTheMainScreen() {
        Activity main = unlockedMain("abcd");
        View form = openDialog(main, R.id.action_remove_password, "Remove_password");
        submit(form, R.id.etCurrentPassword, "abcd");

        assertNull(pref("password"));
        Activity splash = AppDriver.next(main);
        assertFalse(splash.findViewById(R.id.layoutPassword).isShown());
        AppDriver.idle(3);
        assertTrue(AppDriver.next(splash) instanceof MainActivity);
    }

    @Test
    public void removePasswordRefusesAnEmptyOrWrongCurrentPassword() {
        Activity main = unlockedMain("abcd");
        View form = openDialog(main, R.id.action_remove_password, "Remove_password");
        submit(form, R.id.etCurrentPassword, "");
        assertError(form, R.id.etCurrentPassword, R.string.empty_current_password_warning);
        submit(form, R.id.etCurrentPassword, "abce");
        assertError(form, R.id.etCurrentPassword, R.string.wrong_current_password_warning);

        assertTrue(DataManager.isPassword("abcd"));
        assertFalse(main.isFinishing());
    }

    /**
     * The dialog opens filled with the saved address; the change needs the current password and
     * leaves the password as it was.
     */
    @Test
    public void recoveryEmailIsChangedAfterThePasswordCheck() {
        Activity main = unlockedMain("abcd");
        View form = openDialog(main, R.id.action_recovery_email, "Recovery_email");
        assertEquals("me@example.com", ((EditText) form.findViewById(R.id.etRecoveryEmailAddress)).getText().toString());
        submit(form, R.id.etCurrentPassword, "abcd", R.id.etRecoveryEmailAddress, "new@example.org");

        assertEquals("new@example.org", pref("recovery_email"));
        assertTrue(DataManager.isPassword("abcd"));
    }

    /**
     * A wrong password blocks even a valid address, and an address with no @ is refused; the
     * stored address stays.
     */
    @Test
    public void recoveryEmailRefusesAWrongPasswordAndAnInvalidAddress() {
        Activity main = unlockedMain("abcd");
        View form = openDialog(main, R.id.action_recovery_email, "Recovery_email");
        submit(form, R.id.etCurrentPassword, "abce", R.id.etRecoveryEmailAddress, "new@example.org");
        assertError(form, R.id.etCurrentPassword, R.string.wrong_current_password_warning);
        submit(form, R.id.etCurrentPassword, "abcd", R.id.etRecoveryEmailAddress, "new.example.org");
        assertError(form, R.id.etRecoveryEmailAddress, R.string.enter_valid_email);

        assertEquals("me@example.com", pref("recovery_email"));
    }

    // Steps through the app's own screens

    /** Creates the password (recovery e-mail me@example.com) from the main menu; returns the splash it restarts to. */
    static Activity restartWithPassword(String password) {
        Activity main = AppDriver.launchToMain();
        View form = openDialog(main, R.id.action_create_password, "Create_password");
        submit(form, R.id.etNewPassword, password, R.id.etConfirmNewPassword, password,
                R.id.etRecoveryEmailAddress, "me@example.com");
        return AppDriver.next(main);
    }

    /**
     * Returns the main screen the splash opens after the correct password.
     */
    static Activity unlockedMain(String password) {
        Activity splash = restartWithPassword(password);
        unlockWith(splash, password);
        return AppDriver.next(splash);
    }

    /**
     * Only types and submits; the caller checks what the splash did.
     */
    static void unlockWith(Activity splash, String password) {
        EditText field = splash.findViewById(R.id.etCurrentPassword);
        field.setText(password);
        splash.findViewById(R.id.bSubmit).performClick();
        AppDriver.idle(1);
    }

    /**
     * Casts to MainActivity, so it works only on the main screen. It returns the view of the
     * dialog found by tag after the menu click and idle.
     */
    static View openDialog(Activity activity, int menuItem, String tag) {
        shadowOf(activity).clickMenuItem(menuItem);
        AppDriver.idle(1);
        return ((DialogFragment) ((MainActivity) activity).getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    /** Types the (field id, text) pairs into the form and presses its submit button. */
    static void submit(View form, Object... fieldsAndTexts) {
        // Pairs are read two at a time, so the count must be even and each id an Integer followed
        // by a String; only the named fields change.
        for (int i = 0; i < fieldsAndTexts.length; i += 2) {
            ((EditText) form.findViewById((Integer) fieldsAndTexts[i])).setText((String) fieldsAndTexts[i + 1]);
        }
        form.findViewById(R.id.bSubmit).performClick();
        AppDriver.idle(1);
    }

    /**
     * A field with no error compares as null, so the assert fails with the expected message shown.
     */
    static void assertError(View form, int field, int message) {
        CharSequence error = ((EditText) form.findViewById(field)).getError();
        assertEquals(form.getContext().getString(message), error == null ? null : error.toString());
    }

    /**
     * Null when the key was never saved or has been removed.
     */
    static String pref(String key) {
        return DataManager.getPreferences().getString(key, null);
    }
}
