/*
 * Checks that a cold start from the launcher intent passes through the splash and ends on
 * MainActivity showing the Monthly and Yearly tab labels and a card titled with the current month
 * and year.
 */
package com.ixvenia.aybaydairy;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixvenia.aybaydairy.ui.activities.MainActivity;
import com.ixvenia.taaka_ay_bay_hisab_diary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherIntentLeadsThroughSplashToBothTabsAndTheCurrentMonth() {
        Activity main = AppDriver.launchToMain();

        assertTrue(main instanceof MainActivity);
        List<String> texts = AppDriver.screenTexts(main);
        // Passing the collected list as the message prints every visible text when the check
        // fails.
        assertTrue(texts.toString(), texts.contains(main.getString(R.string.monthly)));
        assertTrue(texts.toString(), texts.contains(main.getString(R.string.yearly)));
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so it indexes month_name directly: in January it is 0 and
        // picks the first name.
        String month = main.getResources().getStringArray(R.array.month_name)[now.get(Calendar.MONTH)];
        assertTrue(texts.toString(), texts.contains(month + ", " + now.get(Calendar.YEAR)));
    }
}
