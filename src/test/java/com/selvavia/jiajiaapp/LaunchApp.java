package com.selvavia.jiajiaapp;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app in its host with the stand-ins running, as the README says:
 * {@code mvn -B test -Dtest=LaunchApp [-Dlaunch.user=13800000001 -Dlaunch.password=123456]}.
 * Shows the launcher's screen, or the main screen after logging in, and saves it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        AppFlow.standIn();
        String user = System.getProperty("launch.user");
        Activity screen = user == null ? AppFlow.launch() : AppFlow.login(user, System.getProperty("launch.password", ""));
        AppFlow.saveScreen(screen, new File("target/screen.png"));
        System.out.println("screen saved: target/screen.png (" + screen.getClass().getSimpleName() + ")");
    }
}
