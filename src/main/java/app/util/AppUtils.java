/*
 * Static helpers for an Android app: launching other apps through intents (share, dial, store
 * pages, mail, social pages), custom toasts, locale switching, number and time formatting, and a
 * reversible byte scramble used when copying backup files. Locale state is shared. setLanguage
 * sets the process default locale and turns Bengali digits in formatNumber on or off. It also
 * clears the cached month-name arrays, so the next getMonthName or getMonthShortName call reloads
 * them from the context passed in. copyFileWithCipher reads a whole file, applies addCipherBytes
 * or subtractCipherBytes with the bytes from encodeToBytes(KEY), and writes the result, so
 * decoding needs the same key.
 */
package app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.enums.Language;

import com.ixvenia.aybaydairy.ui.activities.SplashActivity;
import com.ixvenia.taaka_ay_bay_hisab_diary.R;
import com.squareup.picasso.Picasso;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUtils {

    /**
     * Only copyFileWithCipher reads this, through encodeToBytes, in both directions; a file
     * encoded under one value can only be restored with that same value.
     */
    private static final String KEY = "YOUR_BACKUP_CIPHER_KEY";

    /**
     * DecimalFormat applies only the last grouping interval of a pattern, so this groups by three:
     * 1234567.5 formats as "1,234,567.5". At most four fraction digits are kept. Its symbols come
     * from the default locale at class load, not from a later setLanguage.
     */
    private static DecimalFormat amountFormat = new DecimalFormat("##,##,###.####");

    /**
     * No grouping and up to four fraction digits, so 1234.56789 becomes "1234.5679".
     */
    private static DecimalFormat decimalFormat = new DecimalFormat("##.####");

    /**
     * Written only by setLanguage and read by formatNumber.
     */
    private static boolean useBanglaDigits;

    /**
     * Lazy caches, filled from whichever context reaches the first lookup after setLanguage clears
     * them.
     */
    private static String[] monthNames = null;
    private static String[] monthShortNames = null;

    public static void shareText(Context context, String text) {
        // Sent directly with no chooser; if no app accepts text/plain, startActivity throws
        // ActivityNotFoundException to the caller.
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.setType("text/plain");
        context.startActivity(shareIntent);
    }

    public static String getPlayStoreUrl(Context context) {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    public static void openPlayStore(Context context) {
        // Tries the store app's market scheme first; if no activity handles it, the same details
        // page opens over https, and that fallback is not guarded.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    public static void dialNumber(Context context, String number) {
        try {
            // ACTION_DIAL only fills in the dialer and places no call. Any failure, including a
            // null number failing on toString, is caught and shown as a negative toast.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + number.toString()));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(context, "No SIM Found", false);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null here means no active network, which the check below turns into false.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    public static void showToast(Context context, String msg,boolean showPositive) {
        // The toast view is built in code: a LinearLayout whose background is the positive or
        // negative drawable, holding one TextView.
        LinearLayout ll = new LinearLayout(context);
        if(showPositive){
            ll.setBackgroundResource(R.drawable.toast_bg_positive);
        }else {
            ll.setBackgroundResource(R.drawable.toast_bg_negative);
        }
        TextView tv = new TextView(context);
        tv.setTextColor(ContextCompat.getColor(context, R.color.colorToastText));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // These padding values are pixels, not dp.
        tv.setPadding(26, 26, 26, 26);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setText(msg);
        ll.addView(tv);
        Toast toast = new Toast(context);
        toast.setView(ll);
        toast.setGravity(Gravity.BOTTOM, 0, 50);
        // Messages longer than 30 characters stay up longer; shorter ones keep the toast's default
        // short duration.
        if (msg.length() > 30) {
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.show();
    }

    public static void openDeveloperPage(Context context) {
        try {
            // Searches the store by the publisher name from resources, then falls back to the web
            // developer page under the same name.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://AutoEtSearch?q=pub:" + context.getResources().getString(R.string.publisher_name))));
        } catch (android.content.ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/developer?id=" + context.getResources().getString(R.string.publisher_name))));
        }
    }

    /**
     * Makes two attempts: an explicit intent aimed at one mail app's compose activity, then a
     * generic ACTION_SEND. An empty receiver array throws at receiver[0] inside the try and so
     * goes straight to the fallback.
     */
    public static void sendEmail(Context context, String[] receiver, String subject, String text) {

        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setType("text/plain");
            i.setData(Uri.parse(receiver[0]));
            // Naming the component makes startActivity throw when that package or activity is
            // absent, which moves control to the catch.
            i.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
            i.putExtra(Intent.EXTRA_EMAIL, receiver);
            if (subject != null) {
                i.putExtra(Intent.EXTRA_SUBJECT, subject);
            }
            if (text != null) {
                i.putExtra(Intent.EXTRA_TEXT, text);
            }

            context.startActivity(i);

        } catch (Exception e) {

            Log.e("sentEmail", "Gmail App is not installed or disable: " + e.toString());

            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("*/*");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, receiver);
            if (subject != null) {
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
            }
            if (text != null) {
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
            }

            // If no activity resolves the fallback intent, the method returns without any notice
            // to the user.
            if (emailIntent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(emailIntent);
            }

        }
    }


    public static boolean isNotEmpty(String string) {
        // A string of only whitespace counts as not empty.
        return (((string != null) && !string.isEmpty())) ? true : false;
    }

    public static void animateUpDown(Context context, View view) {
        // Clearing first makes the animation restart when the view is already animating.
        view.clearAnimation();
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.up_down));
    }

    public static void setLocaleLegacy(Configuration config, Locale locale) {

        // Pre-N path used by setLanguage, writing the locale field directly.
        config.locale = locale;
    }

    public static String getMonthShortName(Context context, int dateMonth) {
        if (monthShortNames == null) {
            monthShortNames = context.getResources().getStringArray(R.array.month_short_name);
        }
        // dateMonth is a zero-based index into the resource array; a value outside it throws
        // ArrayIndexOutOfBoundsException.
        return monthShortNames[dateMonth];
    }

    public static String getMonthName(Context context, int dateMonth) {
        if (monthNames == null) {
            monthNames = context.getResources().getStringArray(R.array.month_name);
        }
        return monthNames[dateMonth];
    }

    public static void openFacebookPageOrProfile(Context context, String id, boolean page) {

        // The target depends on whether the app is installed and on its version (see
        // buildFacebookUrl); if nothing opens it, a toast shows the web address.
        String url = buildFacebookUrl(context, id, page);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));

        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e("launchFacebook", "Could not Start!");
            showToast(context, "Please go: www.fb.com/" + id, true);
        }
    }

    // Minutes is the number of minutes from midnight
    public static String formatMinutesAsTime(Context context, int minutes) {
        // Trace 780: hour 13 becomes pm and is reduced to 1, and min is 0, giving "1:00" plus pm.
        // Trace 0: hour 0 stays am and becomes 12, giving "12:00" plus am.
        int hour = minutes / 60;
        String period = context.getString(R.string.am);
        if (hour >= 12) {
            hour %= 12;
            period = context.getString(R.string.pm);
        }
        if (hour == 0) {
            hour = 12;
        }
        // Minutes below 10 get a leading zero from the same number string, so 5 shows as "05".
        int min = minutes % 60;
        return context.getString(R.string.number, hour) + ":"
                + ((min < 10) ? context.getString(R.string.number, 0) : "")
                + context.getString(R.string.number, min) + " " + period;
    }

    public static String formatNumber(double number) {

        if (useBanglaDigits) {

            // Grouping commas and the decimal point pass through unchanged; only ASCII digits are
            // moved by shiftDigitChars.
            char[] amountArrays = amountFormat.format(number).toCharArray();
            return shiftDigitChars(amountArrays);

        } else {
            return amountFormat.format(number);
        }
    }

    /**
     * Changes the passed array in place before building the string.
     */
    public static String shiftDigitChars(char[] chars) {


        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= 48 && chars[i] <= 57) {// digit?
                // '0' is 48 and 48 + 2486 = 2534, which is U+09E6, the Bengali zero; '9' likewise
                // lands on U+09EF.
                chars[i] += 2486;// move into bangla unicode zone
            }
        }

        return String.valueOf(chars);
    }

    /**
     * Java's % keeps the sign of the left side. Bytes of ASCII characters give 0 to 16, and the
     * negative signed bytes of multi-byte characters give -16 to 0. For example 'A' is 65, and 65
     * % 17 = 14.
     */
    public static byte[] encodeToBytes(String source) throws UnsupportedEncodingException {
        byte[] bytes = source.getBytes("UTF-8");

        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (bytes[i] % 17);
        }

        return bytes;
    }

    /**
     * Changes only even indexes (0, 2, 4, …) in place, cycling through cipher; odd bytes pass
     * through. cipher must be non-empty, or cipher[0] throws as soon as source has a byte. Byte
     * addition wraps modulo 256: 120 + 14 stores -122.
     */
    public static byte[] addCipherBytes(byte[] cipher, byte[] source) {
        int index = 0;

        for (int i = 0; i < source.length; i += 2) {
            source[i] += cipher[index];
            index++;
            if (index >= cipher.length) {
                index = 0;
            }
        }

        return source;
    }

    /**
     * Undoes addCipherBytes under the same cipher, visiting the same even indexes in the same
     * cycle: -122 - 14 wraps back to 120.
     */
    public static byte[] subtractCipherBytes(byte[] cipher, byte[] source) {
        int index = 0;

        for (int i = 0; i < source.length; i += 2) {
            source[i] -= cipher[index];
            index++;

            if (index >= cipher.length) {
                index = 0;
            }
        }

        return source;
    }

    /**
     * On API 17 and above the locale lives only in the returned context, so callers must use the
     * return value. On older versions the given context's resources are updated and that same
     * context comes back. The Configuration starts empty, so it carries only the locale.
     */
    public static Context setLanguage(Context context, Language language) {


        Locale locale = new Locale(language.languageCode, language.countryCode);
        // Also changes the JVM-wide default locale that later default-locale formatters pick up.
        Locale.setDefault(locale);

        Configuration config = new Configuration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            setLocale(config, locale);
        } else {
            setLocaleLegacy(config, locale);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            context = context.createConfigurationContext(config);
        } else {
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        }

        if (language == Language.bangla) {
            useBanglaDigits = true;
        } else {
            useBanglaDigits = false;
        }


        // Forces the next month-name lookup to reload, in the new language only if the context
        // passed then carries it.
        monthNames = null;
        monthShortNames = null;

        return context;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static void setLocale(Configuration config, Locale locale) {
        config.setLocale(locale);
    }

    /**
     * Reads the whole source into one heap buffer, transforms it in place, and writes it at offset
     * 0 of the destination. Encoding and then decoding with the same KEY restores the original
     * bytes.
     */
    public static void copyFileWithCipher(FileInputStream src, FileOutputStream dst, boolean encode) throws IOException {

        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {

            inChannel = src.getChannel();

            Log.i("copyFile", "fromChannel: " + inChannel.size());
            ByteBuffer buffer = ByteBuffer.allocate((int) inChannel.size());


            // Reads from the start of the file even if the stream was already advanced.
            inChannel.position(0);
            inChannel.read(buffer);
            ((Buffer) buffer).flip();

            outChannel = dst.getChannel();
            outChannel.position(0);

            if (encode) {
                byte[] cipher = AppUtils.encodeToBytes(KEY);

                // array() returns the backing array the data was read into, so the cipher works on
                // it without a copy.
                byte[] bytes = buffer.array();
                addCipherBytes(cipher, bytes);
                outChannel.write(ByteBuffer.wrap(bytes), 0);
            } else {
                byte[] cipher = AppUtils.encodeToBytes(KEY);

                byte[] bytes = buffer.array();
                subtractCipherBytes(cipher, bytes);
                outChannel.write(ByteBuffer.wrap(bytes), 0);
            }


        } finally {
            // The nested finally still closes the output channel when closing the input channel
            // throws.
            try {
                if (inChannel != null) {
                    inChannel.close();
                }
            } finally {
                if (outChannel != null)
                    outChannel.close();
            }
        }

    }

    /**
     * Plain copy without the cipher; transferFrom writes at destination position 0 for the full
     * source size.
     */
    public static void copyFile(FileInputStream fromFile, FileOutputStream toFile) throws IOException {
        FileChannel fromChannel = fromFile.getChannel();
        FileChannel toChannel = toFile.getChannel();
        if (toChannel != null && fromChannel != null) {
            toChannel.transferFrom(fromChannel, 0, fromChannel.size());
        }
    }

    public static void showKeyboard(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void shakeView(Context context, View view) {
        view.clearAnimation();
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
    }

    public final static boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            // The whole sequence must match the platform email pattern, not just part of it.
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }


    public static String formatDecimal(double number) {

        // Unlike formatNumber, this never switches to Bengali digits.
        return decimalFormat.format(number);
    }

    public static String codePointToString(int codePoint) {
        // Code points above U+FFFF become a two-char surrogate pair; an invalid code point makes
        // toChars throw.
        char[] chars = Character.toChars(codePoint);
        return new String(chars);
    }

    public static String formatDate(Date date, String format) {
        // Locale.US keeps digits and month names in English whatever setLanguage chose. An invalid
        // pattern throws here, outside the try, so that error reaches the caller.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
        String str = "";
        try {
            // Any formatting failure is printed and the method returns the empty string set above.
            str = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }


    public static void setHtmlText(TextView tv, String htmlText) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Legacy mode on N and above keeps the output of the single-argument call used before
            // N.
            tv.setText(Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY));
        } else {
            tv.setText(Html.fromHtml(htmlText));
        }
    }

    public static void loadImage(Context context, String imageUrl, ImageView imageView) {
        Picasso.with(context)
                .load(imageUrl)
                .into(imageView);
    }

    public static void restartToSplash(Activity activity) {
        Intent intent = new Intent(activity, SplashActivity.class);
        // CLEAR_TOP with NEW_TASK removes activities stacked above an existing splash, and
        // finishing the caller drops the current screen as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Returns one of three targets. The plain web page is used when the app package isn't
     * installed. A web-modal scheme wrapping that page is used when its version code is at or
     * above the threshold. Otherwise a page or profile scheme is chosen by the page flag.
     */
    private static String buildFacebookUrl(Context context, String pageId, boolean page) {
        String facebookUrl = "https://www.facebook.com/" + pageId;
        String facebookUrlScheme = "fb://facewebmodal/f?href=" + facebookUrl;
        PackageManager packageManager = context.getApplicationContext().getPackageManager();

        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                return facebookUrlScheme;
            } else { //older versions of fb app

                if (page) {
                    return "fb://page/" + pageId;
                } else {
                    return "fb://profile/" + pageId;
                }

            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("launchFacebook", "App Not found");
            return facebookUrl; //normal web url
        }
    }

    /**
     * Uses the numeric pageId for the app scheme but the alias for the web page. Any exception,
     * whether the app is missing or the launch fails, takes the web path, which is itself
     * unguarded.
     */
    public static void openFacebookPage(Context context, String pageId, String facebookPageAlias) {
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + pageId)));
        } catch (Exception e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + facebookPageAlias))); //catches and opens a url to the desired page
        }
    }
}
