/*
 * Drives the forgotten-password flow of the splash screen against a local HTTP endpoint and checks
 * what the app stores, mails and shows. Before each test a RecoveryMailServer writes mails into a
 * fresh outbox folder, and its URL goes into the recovery.mail.url system property, which routes
 * the app's request to it; after each test the server stops and the property is cleared. The
 * request is answered off the test thread, so the tests poll with waitFor until the key reaches
 * the preferences or a toast shows, and only then assert.
 */
package com.ixvenia.aybaydairy.password;

import static com.ixvenia.aybaydairy.password.PasswordTest.pref;
import static com.ixvenia.aybaydairy.password.PasswordTest.restartWithPassword;
import static com.ixvenia.aybaydairy.password.PasswordTest.submit;
import static com.ixvenia.aybaydairy.password.PasswordTest.unlockWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.ixvenia.aybaydairy.AppDriver;
import com.ixvenia.aybaydairy.ui.activities.MainActivity;
import com.ixvenia.taaka_ay_bay_hisab_diary.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import mailserver.RecoveryMailServer;

/**
 * The forgotten password, mailed as a recovery key through the mail server replacement on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class RecoveryTest {

    /**
     * A new folder per test, removed afterwards, so the outbox counts below (one mail, or none)
     * see only that test's mails.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File outbox;
    private RecoveryMailServer server;

    @Before
    public void startMailServer() throws Exception {
        outbox = temp.newFolder("outbox");
        // Port 0 is passed, and the URL handed to the app is read back from the server rather than
        // built here.
        server = RecoveryMailServer.start(0, outbox);
        System.setProperty("recovery.mail.url", server.getUrl());
    }

    @After
    public void stopMailServer() {
        server.stop();
        // Clearing the property keeps one test's endpoint from reaching the next.
        System.clearProperty("recovery.mail.url");
    }

    @Test
    public void forgottenPasswordIsMailedAsAKeyThatOpensANewPassword() throws Exception {
        Activity splash = restartWithPassword("abcd");
        String key = requestKey(splash);

        File[] mails = outbox.listFiles();
        assertEquals(1, mails.length);
        String mail = new String(Files.readAllBytes(mails[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(mail, mail.startsWith("To: me@example.com\n"));
        // The key is six digits and is the same one that the mail carries and the preferences
        // hold.
        assertTrue(key, key.matches("\\d{6}") && mail.contains(key));
        // While a key is pending, the password field's hint asks for the password or the recovery
        // key.
        assertEquals(splash.getString(R.string.password_or_recovery_key),
                ((TextInputLayout) splash.findViewById(R.id.ilPassword)).getHint().toString());
        assertEquals(splash.getString(R.string.mail_sent_successfully_body), message(ShadowDialog.getLatestDialog()));

        // Entering the key in place of the password opens the Create_password dialog, where the
        // new password is typed twice.
        unlockWith(splash, key);
        DialogFragment create = (DialogFragment) ((FragmentActivity) splash).getSupportFragmentManager()
                .findFragmentByTag("Create_password");
        submit(create.getView(), R.id.etNewPassword, "wxyz", R.id.etConfirmNewPassword, "wxyz");
        // Setting the new password removes the stored key.
        assertNull(pref("recovery_key"));
        Activity newSplash = AppDriver.next(splash);
        unlockWith(newSplash, "wxyz");
        assertTrue(AppDriver.next(newSplash) instanceof MainActivity);
    }

    @Test
    public void wrongKeyIsRefusedAndTheRightPasswordClearsTheKey() throws Exception {
        Activity splash = restartWithPassword("abcd");
        String key = requestKey(splash);

        // A six-digit guess that is never the real key: if the key happens to be 123456, 654321 is
        // tried instead.
        unlockWith(splash, key.equals("123456") ? "654321" : "123456");
        assertEquals(splash.getString(R.string.wrong_password_or_recovery_key),
                ((TextView) splash.findViewById(R.id.etCurrentPassword)).getError().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The old password still opens the app while a key is pending, and using it drops the key.
        unlockWith(splash, "abcd");
        assertTrue(AppDriver.next(splash) instanceof MainActivity);
        assertNull(pref("recovery_key"));
    }

    @Test
    public void withTheMailServerDownTheFailToastShowsAndNothingIsStored() throws Exception {
        Activity splash = restartWithPassword("abcd");
        server.stop();
        confirmForgot(splash);
        String fail = splash.getString(R.string.mail_sent_fail);
        waitFor(() -> fail.equals(AppDriver.toast()));

        assertEquals(fail, AppDriver.toast());
        // A failed send stores no key and writes no mail.
        assertNull(pref("recovery_key"));
        assertEquals(0, outbox.listFiles().length);
    }

    @Test
    public void theRecoveryRequestCarriesTheAddressAndTheKeyButNoPassword() throws Exception {
        // Filled on the HTTP server's handler thread and read on the test thread, hence a
        // thread-safe list.
        List<String> forms = new CopyOnWriteArrayList<>();
        HttpServer capture = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Keeps each request body and answers 200 with a fixed body; requestKey waits for the key
        // to be stored, so the test passes only if the app accepts this reply as a sent mail.
        capture.createContext("/", exchange -> {
            forms.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] answer = "success_taaka".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        capture.start();
        // The URL is built from the address and port actually bound, with the same path as the
        // real mail server.
        System.setProperty("recovery.mail.url", "http://" + capture.getAddress().getAddress().getHostAddress()
                + ":" + capture.getAddress().getPort() + RecoveryMailServer.PATH);
        try {
            String key = requestKey(restartWithPassword("abcd"));
            // The form body is split on & and sorted, so field order does not matter; exactly
            // these two fields must be present, the address URL-encoded with %40 for @, so any
            // password field would fail the check.
            assertEquals("[email_to=me%40example.com, recovery_key=" + key + "]",
                    new TreeSet<>(Arrays.asList(forms.get(0).split("&"))).toString());
        } finally {
            capture.stop(0);
        }
    }

    /** "Forgot" on the splash: the dialog names the stored e-mail; OK sends the mail. */
    private static void confirmForgot(Activity splash) {
        splash.findViewById(R.id.tvForgetPassword).performClick();
        AppDriver.idle(1);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(message(confirm), message(confirm).contains("me@example.com"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String requestKey(Activity splash) throws InterruptedException {
        confirmForgot(splash);
        waitFor(() -> pref("recovery_key") != null);
        return pref("recovery_key");
    }

    /** Volley answers on its own threads and posts back to the main looper. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of 100 ms, about ten seconds; it returns early once the condition holds
        // and does not fail on timeout, so callers assert afterwards.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            // Running the main looper lets callbacks posted from other threads execute between
            // checks.
            shadowOf(Looper.getMainLooper()).idle();
        }
        AppDriver.idle(1);
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
