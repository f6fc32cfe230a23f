package com.ixvenia.aybaydairy.app;

/**
 * The manifest's application class. splashShown tells MainActivity, when it comes back to the
 * front, whether the user was on the app's own screens (true) or away from the app (false), and so
 * whether the password is asked again.
 */
public class Application extends android.app.Application {

    private static boolean splashShown = false;

    public static void setSplashShown(boolean shown) {
        splashShown = shown;
    }

    public static boolean isSplashShown() {
        return splashShown;
    }
}
