package com.sollevo.arxivlens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command of the README, not a test (the test run leaves it out): starts the app under
 * Robolectric, as AppHost does for the tests, and writes target/screens/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        MainActivity activity = AppHost.<MainActivity>launch().get();
        System.out.println("arXiv API stand-in: " + System.getProperty(AppHost.API_URL_PROPERTY));
        System.out.println("Screen: " + AppHost.screenshot(activity, "start").getAbsolutePath());
    }
}
