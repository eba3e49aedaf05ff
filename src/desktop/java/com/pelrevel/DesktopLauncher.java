package com.pelrevel;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Runs the game's screens in a 480x800 desktop window, with the assets folder as working folder.
 * Host stands for AndroidLauncher, which needs a phone: it prints each call.
 */
public class DesktopLauncher {

    /**
     * Every void call goes through call(), which DesktopTest overrides to record the calls. The
     * two getters return fixed values and print nothing.
     */
    public static class Host implements AndroidOnlyInterface {
        void call(String what) {
            System.out.println("host: " + what);
        }

        public void openScreenshot(String filename) { call("openScreenshot " + filename); }
        public String GetAppName() { return "Talker"; }
        public void ShowBanner() { call("ShowBanner"); }
        public void HideBanner() { call("HideBanner"); }
        public void ShowInterstitial() { call("ShowInterstitial"); }
        public String getColorString() { return "#FF8800"; }
        public void RequestAd() { call("RequestAd"); }
        public void StartRecordingThread() { call("StartRecordingThread"); }
        public void StopRecordingThread() { call("StopRecordingThread"); }
        public void Log(String msg) { call("Log " + msg); }
        public void StartPuzzleGame() { call("StartPuzzleGame"); }
    }

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Talker");
        // Same window size that DesktopTest opens, so its computed taps land on the same layout.
        config.setWindowedMode(480, 800);
        new Lwjgl3Application(new TalkerGame(new Host()), config);
    }
}
