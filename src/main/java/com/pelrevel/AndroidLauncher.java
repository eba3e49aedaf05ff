package com.pelrevel;

import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;

/**
 * The game's Android host: runs TalkerGame with the AppConfig that SplashActivity passes as
 * "config", and does its ad, screenshot, puzzle and talk-back calls.
 */
public class AndroidLauncher extends AndroidApplication implements AndroidOnlyInterface {

    /**
     * Used for both recording and playback. At 16-bit mono one second is RATE * 2 = 32000 bytes,
     * which Listen's limits and PlayBack's sleep rely on.
     */
    static final int RATE = 16000;
    /**
     * A buffer with a sample louder than this counts as speech.
     */
    static final int THRESHOLD = 2000;
    /**
     * Caps one recording at RATE * 2 * 5 = 160000 bytes.
     */
    static final int MAX_SECONDS = 5;

    AppConfig config;
    TalkerGame game;
    AdView adView;
    InterstitialAd interstitial;
    Thread recordingThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the intent carries "config". The reads below and in StartPuzzleGame use it
        // directly.
        config = (AppConfig) getIntent().getSerializableExtra("config");
        game = new TalkerGame(this);

        RelativeLayout layout = new RelativeLayout(this);
        // The game view is added first, so the banner added later lies over it.
        layout.addView(initializeForView(game, new AndroidApplicationConfiguration()));

        if (config.hasAdmobBanner) {
            adView = new AdView(this);
            adView.setAdUnitId(config.AdmobBanner);
            adView.setAdSize(AdSize.BANNER);
            adView.loadAd(new AdRequest.Builder().build());
            // At the top, clear of the game's buttons at the bottom.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layout.addView(adView, params);
        }
        if (config.hasAdmobInterstitial) {
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(config.AdmobInterstitial);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Reloads after every close, so the next ShowInterstitial has an ad to show.
                    RequestAd();
                }
            });
            RequestAd();
        }
        setContentView(layout);
    }

    @Override
    public void ShowBanner() {
        SetBannerVisibility(View.VISIBLE);
    }

    @Override
    public void HideBanner() {
        SetBannerVisibility(View.GONE);
    }

    /**
     * Views may only be changed on the UI thread, and the game calls this from its render thread.
     * Without a banner this does nothing.
     */
    private void SetBannerVisibility(final int visibility) {
        if (adView != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adView.setVisibility(visibility);
                }
            });
        }
    }

    @Override
    public void ShowInterstitial() {
        if (interstitial != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked at show time on the UI thread. An ad that is still loading is
                    // skipped, not queued.
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                    }
                }
            });
        }
    }

    @Override
    public void RequestAd() {
        if (interstitial != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    interstitial.loadAd(new AdRequest.Builder().build());
                }
            });
        }
    }

    @Override
    public String GetAppName() {
        return getString(R.string.app_name);
    }

    @Override
    public String getColorString() {
        return getString(R.string.loading_color);
    }

    @Override
    public void Log(String msg) {
        android.util.Log.i(GetAppName(), msg);
    }

    /**
     * Copies the frame asset into the folder where MainScreen.TakeScreenshot writes, and opens the
     * copy in an image viewer.
     */
    @Override
    public void openScreenshot(String filename) {
        // The timestamp in the name keeps repeated screenshots from overwriting each other.
        FileHandle copy = Gdx.files.external(GetAppName() + "/" + System.currentTimeMillis() + ".png");
        Gdx.files.internal(filename).copyTo(copy);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(copy.file()), "image/png");
        startActivity(intent);
    }

    @Override
    public void StartPuzzleGame() {
        // Boolean.TRUE.equals treats a null hasMoreApps as false.
        if (Boolean.TRUE.equals(config.hasMoreApps)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(config.MoreAppsUrl)));
        } else {
            Log("No more apps to open");
        }
    }

    /**
     * Starts listening on a thread of its own, unless it already listens.
     */
    @Override
    public synchronized void StartRecordingThread() {
        // Checked under the lock, so a call while a thread is listening keeps that thread.
        if (recordingThread == null) {
            recordingThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Listen();
                }
            });
            recordingThread.start();
        }
    }

    /**
     * The listening thread sees that it is no longer the current one, releases the recorder and ends.
     */
    @Override
    public synchronized void StopRecordingThread() {
        // Only clears the field. The thread notices at its next loop check, after its current
        // read, so it can briefly outlive this call.
        recordingThread = null;
    }

    synchronized boolean IsListening(Thread thread) {
        return recordingThread == thread;
    }

    /**
     * Reads the microphone until it hears a loud buffer and then about a second of quiet (or
     * MAX_SECONDS in all), then stops listening and plays back what it heard.
     */
    void Listen() {
        Thread self = Thread.currentThread();
        int size = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        ByteArrayOutputStream heard = new ByteArrayOutputStream();
        byte[] buffer = new byte[size];
        int quiet = 0;
        recorder.startRecording();
        try {
            // 16-bit mono: RATE * 2 bytes a second.
            while (IsListening(self) && quiet < RATE * 2 && heard.size() < RATE * 2 * MAX_SECONDS) {
                int read = recorder.read(buffer, 0, buffer.length);
                boolean loud = IsLoud(buffer, read);
                // Quiet before the first loud buffer is dropped. Once anything is heard, every
                // buffer is kept.
                if (loud || heard.size() > 0) {
                    heard.write(buffer, 0, read);
                    quiet = loud ? 0 : quiet + read;
                }
            }
        } finally {
            // Runs even if a read throws, so the microphone is always released.
            recorder.stop();
            recorder.release();
        }
        // If StopRecordingThread, or a later start, replaced this thread, nothing is played.
        // Clearing the field lets the next StartRecordingThread begin a new thread.
        synchronized (this) {
            if (recordingThread != self) {
                return;
            }
            recordingThread = null;
        }
        PlayBack(heard.toByteArray());
    }

    static boolean IsLoud(byte[] pcm, int length) {
        // Samples are little-endian 16-bit, and a trailing odd byte is ignored. For example, bytes
        // 0x00, 0x30 give 0x3000 = 12288, which is above THRESHOLD.
        for (int i = 0; i + 1 < length; i += 2) {
            if (Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8))) > THRESHOLD) {
                return true;
            }
        }
        return false;
    }

    /**
     * Has the game talk while the recording plays, then go back to idle, which listens again.
     */
    void PlayBack(byte[] sound) {
        // "talk" is posted before playback starts, so the animation runs with the sound.
        PostToGame("talk");
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, sound.length, AudioTrack.MODE_STATIC);
        track.write(sound, 0, sound.length);
        track.play();
        try {
            // play() returns at once, so this waits out the clip before stop. For example, 32000
            // bytes sleeps 1000 ms.
            Thread.sleep(sound.length * 1000L / (RATE * 2));
        } catch (InterruptedException e) {
            // Restores the interrupt flag. The track is still stopped and released, and "idle" is
            // still posted.
            Thread.currentThread().interrupt();
        }
        track.stop();
        track.release();
        PostToGame("idle");
    }

    /**
     * The game's screens are not thread-safe: the call runs on the render thread.
     */
    void PostToGame(final String folder) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                game.PlaySomething(folder, true);
            }
        });
    }
}
