/*
 * Drives AndroidLauncher under Robolectric. Launch builds the AppConfig from its three arguments
 * and starts the activity with it; Idle runs what the launcher handed to runOnUiThread. The
 * listening tests swap the microphone for Microphone's synthetic samples, collect what AudioTrack
 * plays, wait for the listening thread, and then use RunPosted to run the render-thread posts
 * against a game that only records folder names.
 */
package com.pelrevel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {

    static AndroidLauncher Launch(String banner, String interstitial, String moreApps) {
        AppConfig config = new AppConfig();
        // Each flag follows from whether its id was given, so a null argument switches that
        // feature off in onCreate.
        config.setHasAdmobBanner(banner != null);
        config.setAdmobBanner(banner);
        config.setHasAdmobInterstitial(interstitial != null);
        config.setAdmobInterstitial(interstitial);
        config.setHasMoreApps(moreApps != null);
        config.setMoreAppsUrl(moreApps);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AndroidLauncher.class).putExtra("config", config);
        return Robolectric.buildActivity(AndroidLauncher.class, intent).setup().get();
    }

    static void Idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hostsTheGameWithAdsScreenshotAndPuzzle() throws Exception {
        AndroidLauncher launcher = Launch("banner-unit", "interstitial-unit", "http://more.example/");
        assertSame(launcher.game, launcher.getApplicationListener());
        assertSame(launcher, launcher.game.aInterface);

        View banner = launcher.adView;
        assertTrue(banner.isAttachedToWindow());
        launcher.HideBanner();
        // Banner calls only post to the UI thread; without idling the main looper the visibility
        // would not have changed yet.
        Idle();
        assertEquals(View.GONE, banner.getVisibility());
        launcher.ShowBanner();
        Idle();
        assertEquals(View.VISIBLE, banner.getVisibility());

        assertTrue(launcher.interstitial.isLoaded());
        launcher.ShowInterstitial();
        Idle();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // Showing spends the loaded ad; dismissing it fires onAdClosed, whose RequestAd loads the
        // next one.
        assertFalse(launcher.interstitial.isLoaded());
        ad.dismiss();
        Idle();
        assertTrue(launcher.interstitial.isLoaded());

        launcher.openScreenshot("idle/3.png");
        Intent viewer = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("image/png", viewer.getType());
        assertTrue(viewer.getData().getPath().contains("/Talker/"));
        byte[] copy = Files.readAllBytes(new java.io.File(viewer.getData().getPath()).toPath());
        // The copy must be byte for byte the asset it was made from.
        assertArrayEquals(Gdx.files.internal("idle/3.png").readBytes(), copy);

        launcher.StartPuzzleGame();
        assertEquals("http://more.example/", shadowOf(launcher).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutIdsThereAreNoAdsAndNoPuzzle() {
        AndroidLauncher launcher = Launch(null, null, null);
        // With every id null, adView and interstitial stay null, so the show calls do nothing and
        // StartPuzzleGame only logs.
        assertNull(launcher.adView);
        launcher.ShowBanner();
        launcher.ShowInterstitial();
        Idle();
        assertNull(ShadowDialog.getLatestDialog());
        launcher.StartPuzzleGame();
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    /** Feeds loud samples for the first loudBytes bytes, then quiet ones. */
    static ByteArrayOutputStream Microphone(final int loudBytes) {
        // A one-element array lets the lambda advance one byte count across all reads, not per
        // read.
        final int[] position = {0};
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i += 2, position[0] += 2) {
                    data[offset + i] = 0;
                    // Little-endian 16-bit: low byte 0 and high byte 0x30 give the sample 0x3000,
                    // 12288, far above THRESHOLD 2000; quiet samples are 0.
                    data[offset + i + 1] = (byte) (position[0] < loudBytes ? 0x30 : 0);
                }
                return size;
            }
        });
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.write(data, 0, data.length));
        return played;
    }

    /** Runs what was posted to the render thread, against a game that records what it is told to play. */
    static List<String> RunPosted(AndroidLauncher launcher) {
        final List<String> told = new ArrayList<>();
        // PostToGame's runnables read launcher.game only when run, so they reach this recorder
        // instead of the real screens.
        launcher.game = new TalkerGame(launcher) {
            @Override
            public void PlaySomething(String FolderName, Boolean Loop) {
                told.add(FolderName);
            }
        };
        Array<Runnable> posted = launcher.getRunnables();
        // This is the array postRunnable appends to, locked while it is walked.
        synchronized (posted) {
            for (Runnable runnable : posted) {
                runnable.run();
            }
        }
        return told;
    }

    @Test
    public void repeatsWhatItHearsThenListensAgain() throws Exception {
        AndroidLauncher launcher = Launch(null, null, null);
        // RATE bytes at RATE * 2 bytes a second is half a second of loud sound.
        ByteArrayOutputStream played = Microphone(AndroidLauncher.RATE);
        launcher.StartRecordingThread();
        Thread listening = launcher.recordingThread;
        // A second start while listening keeps the same thread.
        launcher.StartRecordingThread();
        assertSame(listening, launcher.recordingThread);
        listening.join(10000);
        // Half a second loud, then the second of quiet that ends it.
        assertEquals(3 * AndroidLauncher.RATE, played.size(), AndroidLauncher.RATE / 4);
        // Byte 1 is the first sample's high byte: recording starts at the first loud buffer, not
        // before it.
        assertEquals(0x30, played.toByteArray()[1]);
        assertEquals(Arrays.asList("talk", "idle"), RunPosted(launcher));
        // Listen cleared the field itself before playing back, so a later start can begin a new
        // thread.
        assertNull(launcher.recordingThread);
    }

    @Test
    public void quietIsNotRepeatedAndStopEndsListening() throws Exception {
        AndroidLauncher launcher = Launch(null, null, null);
        // Pure silence never starts a recording, so quiet never grows and the size cap is never
        // reached: only StopRecordingThread ends the loop.
        ByteArrayOutputStream played = Microphone(0);
        launcher.StartRecordingThread();
        Thread listening = launcher.recordingThread;
        Thread.sleep(300);
        assertTrue(listening.isAlive());
        launcher.StopRecordingThread();
        listening.join(2000);
        assertFalse(listening.isAlive());
        // The stopped thread finds it is no longer current and returns before PlayBack, so nothing
        // plays and nothing is posted.
        assertEquals(0, played.size());
        assertTrue(RunPosted(launcher).isEmpty());
    }
}
