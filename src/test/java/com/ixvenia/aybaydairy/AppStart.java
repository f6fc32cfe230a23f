package com.ixvenia.aybaydairy;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: runs the app in Robolectric from its launcher intent, prints the texts of the screen
 * the splash leads to and saves its screenshot. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity main = AppDriver.launchToMain();
        System.out.println("Screen: " + main.getClass().getSimpleName());
        for (String text : AppDriver.screenTexts(main)) {
            System.out.println("  " + text);
        }
        File shot = AppDriver.screenshot(main, new File("target/start-screen.png"));
        System.out.println("Screenshot: " + shot.getAbsolutePath());
    }
}
