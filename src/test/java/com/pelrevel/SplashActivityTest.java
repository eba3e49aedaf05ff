/*
 * Runs SplashActivity under Robolectric against a local HelloServer, reached through the JVM's
 * HTTP proxy settings, and checks the AppConfig it passes to AndroidLauncher. Start pumps the main
 * looper until the splash finishes or shows a dialog, at most 200 rounds of 25 ms, five seconds.
 * In the first test the second half needs the reply cached by the first.
 */
package com.pelrevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    static int FreePort() throws Exception {
        // Port 0 asks for any free port; the socket closes on return, so nothing listens there and
        // a proxy pointed at it refuses connections.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** BASE_URL stays; the JVM's proxy setting sends its requests to this machine. */
    static void ProxyTo(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    static SplashActivity Start() throws Exception {
        SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
        for (int i = 0; i < 200 && !activity.isFinishing() && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    static AppConfig StartedConfig(SplashActivity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AndroidLauncher.class.getName(), started.getComponent().getClassName());
        // The splash finishes itself once it has started the game.
        assertTrue(activity.isFinishing());
        return (AppConfig) started.getSerializableExtra("config");
    }

    @Test
    public void replyStartsGameAndIsCachedForWhenServerIsDown() throws Exception {
        TelephonyManager telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        // With an empty network country, the request the server logs must carry cc=unk.
        shadowOf(telephony).setNetworkCountryIso("");
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Captures what the server prints; the original stream is restored in finally.
        System.setOut(new PrintStream(log, true));
        int port = FreePort();
        try {
            HelloServer.main(new String[] {String.valueOf(port)});
            ProxyTo(port);
            AppConfig config = StartedConfig(Start());
            assertEquals("banner-unit-a", config.AdmobBanner);
            assertEquals("interstitial-unit-a", config.AdmobInterstitial);
            assertEquals("http://moreapps.talkerapp.example/list", config.MoreAppsUrl);
            assertTrue(config.hasVirality && config.hasMoreApps);
        } finally {
            System.setOut(out);
        }
        assertTrue(log.toString(), log.toString().contains("hello pkg=com.pelrevel&cc=unk"));

        // A fresh port with nothing listening: the splash has only the cached reply to go on, and
        // either unit variant is accepted.
        ProxyTo(FreePort());
        AppConfig cached = StartedConfig(Start());
        assertTrue(cached.AdmobBanner.matches("banner-unit-[ab]"));
        assertTrue(cached.AdmobInterstitial.matches("interstitial-unit-[ab]"));
        assertFalse(cached.hasMoreApps);
    }

    @Test
    public void serverDownWithNothingCachedShowsMaintenanceDialog() throws Exception {
        // No server and nothing cached in a fresh Robolectric app, so no config can be started.
        ProxyTo(FreePort());
        SplashActivity activity = Start();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The positive button finishes the splash without starting the game.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
