/*
 * Checks that the app starts through App and that the package's launch intent opens LoginAty,
 * which then holds the first place in App's activity stack.
 */
package com.selvavia.jiajiaapp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.selvavia.jiajiaapp.aty.LoginAty;
import com.selvavia.jiajiaapp.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherShowsTheLoginScreen() {
        // The manifest's application class has to be App, or the static activity stack checked
        // below would not be filled.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher entry must point at LoginAty, not at a template screen.
        assertEquals(LoginAty.class.getName(), launch.getComponent().getClassName());
        LoginAty login = Robolectric.buildActivity(LoginAty.class, launch).setup().get();
        assertNotNull(login.findViewById(R.id.btnLogin));
        // Setting up the login screen records it as the first entry of App's activity stack.
        assertEquals(login, App.getActivityStack().get(0));
    }
}
