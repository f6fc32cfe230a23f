/*
 * Drives language switching, the help document screen and push messages from a launched main
 * screen. Choosing a row in the Language dialog stores language_bd or language_en and, when the
 * choice changes, replaces MainActivity with a new screen whose texts and digits follow the
 * language; chooseLanguage returns that screen or null. The document test waits for the help HTML
 * to load, then checks zoom steps of 1sp and that the last size is kept for the next opening. The
 * push test calls the messaging service directly with RemoteMessage bundles and follows the posted
 * notification's intent into MainActivity.
 */
package com.ixvenia.aybaydairy.backup;

import static com.ixvenia.aybaydairy.backup.BackupTest.addExpense;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.RemoteMessage;
import com.ixvenia.aybaydairy.AppDriver;
import com.ixvenia.aybaydairy.service.MyFirebaseMessagingService;
import com.ixvenia.aybaydairy.ui.activities.MainActivity;
import com.ixvenia.aybaydairy.ui.activities.ShowATextDocumentActivity;
import com.ixvenia.taaka_ay_bay_hisab_diary.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

import app.database.DataManager;
import app.history.entry.SimpleTextFragment;

/** Language, the text document and push messages. */
@RunWith(RobolectricTestRunner.class)
public class LanguageDocumentPushTest {

    private MainActivity main;

    @Before
    public void start() {
        main = (MainActivity) AppDriver.launchToMain();
    }

    @Test
    public void banglaGivesBanglaTextsAndDigitsTheSameChoiceChangesNothingAndEnglishComesBack() {
        addExpense(main, "50");
        // Before any choice the screen is in English.
        assertTrue(AppDriver.screenTexts(main).containsAll(List.of("50 Tk", "Monthly", monthYear("December"))));

        main = chooseLanguage(R.id.layoutBangla);
        assertEquals("language_bd", DataManager.getPreferences().getString("language", null));
        // Bangla replaces words, the currency unit and the digits, so 50 Tk becomes a Bangla
        // amount.
        assertTrue(AppDriver.screenTexts(main).containsAll(List.of("৫০ টাকা", "মাসিক", monthYear("ডিসেম্বর"))));
        assertEquals("ভাষা বদলান", ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_language).getTitle());

        // Picking the language already in use starts no new screen and leaves the stored choice.
        assertNull(chooseLanguage(R.id.layoutBangla));
        assertEquals("language_bd", DataManager.getPreferences().getString("language", null));

        main = chooseLanguage(R.id.layoutEnglish);
        assertEquals("language_en", DataManager.getPreferences().getString("language", null));
        assertTrue(AppDriver.screenTexts(main).containsAll(List.of("50 Tk", "Monthly", monthYear("December"))));
    }

    /** This month's card title in the screen's language; the month list is checked by its last name, December. */
    private String monthYear(String december) {
        String[] names = main.getResources().getStringArray(R.array.month_name);
        // Checking the last name confirms the array is in the expected language before indexing
        // it.
        assertEquals(december, names[11]);
        Calendar now = Calendar.getInstance();
        // The year goes through R.string.number, so its digits follow the language.
        return names[now.get(Calendar.MONTH)] + ", " + main.getString(R.string.number, now.get(Calendar.YEAR));
    }

    @Test
    public void theChosenLanguageIsAppliedAgainOnANewStart() throws Exception {
        addExpense(main, "50");
        chooseLanguage(R.id.layoutBangla);

        // A new launch restarts like a new process, so the stored choice must be applied again:
        // the first locale is bn.
        main = (MainActivity) AppDriver.launchToMain();
        assertEquals("bn", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertTrue(AppDriver.screenTexts(main).containsAll(List.of("৫০ টাকা", "বর্তমান ব্যালেন্স")));
    }

    @Test
    public void helpDocumentShowsItsHtmlAndKeepsTheZoom() throws Exception {
        shadowOf(main).clickMenuItem(R.id.action_document);
        ShowATextDocumentActivity document = (ShowATextDocumentActivity) AppDriver.next(main);
        TextView text = document.findViewById(R.id.tvDocument);
        String html = DataManager.readTextFile(document, "help.html");
        // The document can finish loading after the screen starts, so this waits up to 100 rounds
        // of 20 ms real time, about 2 seconds, idling the looper each round until the text view
        // has content.
        for (int i = 0; i < 100 && text.length() == 0; i++) {
            Thread.sleep(20);
            AppDriver.idle(1);
        }
        assertEquals(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString(), text.getText().toString());
        // Default size is 18sp; sp converts it to pixels for this screen's density.
        assertEquals(sp(document, 18), text.getTextSize(), 0.01);

        document.findViewById(R.id.ivZoomIn).performClick();
        // Each zoom click changes the size by 1sp: 18 to 19, then two zoom-outs give 17.
        assertEquals(sp(document, 19), text.getTextSize(), 0.01);
        document.findViewById(R.id.ivZoomOut).performClick();
        document.findViewById(R.id.ivZoomOut).performClick();
        assertEquals(sp(document, 17), text.getTextSize(), 0.01);
        document.findViewById(R.id.ivBack).performClick();
        assertTrue(document.isFinishing());

        shadowOf(main).clickMenuItem(R.id.action_document);
        document = (ShowATextDocumentActivity) AppDriver.next(main);
        // Reopening starts at 17sp, so the last size is kept between openings.
        assertEquals(sp(document, 17), ((TextView) document.findViewById(R.id.tvDocument)).getTextSize(), 0.01);
    }

    @Test
    public void pushMessageNotifiesAndOpensTheMainScreenWithItsDialog() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);

        Bundle dataOnly = new Bundle();
        dataOnly.putString("dialog_title", "News");
        dataOnly.putString("dialog_body", "Body");
        service.onMessageReceived(new RemoteMessage(dataOnly));
        // A message with data entries but no notification part posts nothing.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        Bundle message = new Bundle(dataOnly);
        // gcm.n.e set to 1 marks the bundle as carrying a notification, whose title and body come
        // from gcm.n.title and gcm.n.body.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "Hello");
        message.putString("gcm.n.body", "A new version");
        service.onMessageReceived(new RemoteMessage(message));

        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Hello", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A new version", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        // The notification's pending intent opens MainActivity.
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());

        MainActivity shown = (MainActivity) AppDriver.start(opens);
        Fragment dialog = shown.getSupportFragmentManager().findFragmentByTag("Message");
        assertTrue(dialog instanceof SimpleTextFragment);
        assertEquals("News", ((TextView) dialog.getView().findViewById(R.id.tvTitle)).getText().toString());
        // Starting that intent shows the Message dialog with the data's dialog_title and
        // dialog_body.
        assertEquals("Body", ((TextView) dialog.getView().findViewById(R.id.tvBody)).getText().toString());

        // a second message, with a title but no body, opens with its own dialog
        Bundle second = new Bundle();
        second.putString("dialog_title", "Later");
        second.putString("dialog_body", "More");
        second.putString("gcm.n.e", "1");
        second.putString("gcm.n.title", "Again");
        service.onMessageReceived(new RemoteMessage(second));
        posted = shadowOf(notifications).getAllNotifications();
        assertEquals("Again", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        // With no gcm.n.body the notification text is empty, not missing.
        assertEquals("", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification checked carries the second message's own dialog data.
        assertEquals("Later", shadowOf(posted.get(0).contentIntent).getSavedIntent().getStringExtra("dialog_title"));
    }

    /** Picks a language in the menu's dialog and submits; returns the screen it starts, or null. */
    private MainActivity chooseLanguage(int row) {
        shadowOf(main).clickMenuItem(R.id.action_language);
        AppDriver.idle(1);
        Fragment dialog = main.getSupportFragmentManager().findFragmentByTag("Language");
        dialog.getView().findViewById(row).performClick();
        dialog.getView().findViewById(R.id.bSubmit).performClick();
        AppDriver.idle(1);
        // The dialog closes after submit whether or not the language changed.
        assertFalse(dialog.isAdded());
        // next gives null when the dialog started no screen.
        MainActivity next = (MainActivity) AppDriver.next(main);
        // a new screen takes the place of the old one
        assertEquals(next != null, main.isFinishing());
        return next;
    }

    private static float sp(Activity activity, int size) {
        // getTextSize reports pixels, so expected sizes are converted from sp with the screen's
        // display metrics.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, activity.getResources().getDisplayMetrics());
    }
}
