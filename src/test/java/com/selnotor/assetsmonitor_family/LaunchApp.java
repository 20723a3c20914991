package com.selnotor.assetsmonitor_family;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, kept out of the test suite: does the launcher's part under Robolectric and prints the
 * screen that the app lands on. README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp extends AppDriver {

    @Test
    public void printStartScreen() {
        Activity screen = AppDriver.launch();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
