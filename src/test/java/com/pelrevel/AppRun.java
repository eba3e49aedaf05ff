package com.pelrevel;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host here, against the server stand-in on port -Dport:
 * the splash asks it for settings, then AndroidLauncher starts with them. No test: the README
 * runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
    @Test
    public void run() throws Exception {
        // The port comes from the system property "port".
        SplashActivityTest.ProxyTo(Integer.getInteger("port"));
        Intent started = shadowOf(SplashActivityTest.Start()).getNextStartedActivity();
        System.out.println("splash started " + started);
        // Null when the splash started nothing, and then only the line above is printed.
        if (started != null) {
            // Reuses the splash's intent, so the launcher gets the "config" extra the splash put
            // in it.
            AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class, started).setup().get();
            AppConfig config = launcher.config;
            System.out.println(launcher.GetAppName() + " runs with banner " + config.AdmobBanner
                    + ", interstitial " + config.AdmobInterstitial + ", more apps " + config.MoreAppsUrl);
        }
    }
}
