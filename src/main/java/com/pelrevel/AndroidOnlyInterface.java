/*
 * Calls the shared game code makes into the platform layer, covering ads, screenshots, audio
 * recording, logging, the app name, a color string and starting a puzzle game.
 */
package com.pelrevel;

public interface AndroidOnlyInterface {
    public void openScreenshot(String filename);
    public String GetAppName();
    public void ShowBanner();
    public void HideBanner();
    public void ShowInterstitial();
    public String getColorString();
    public void RequestAd();
    public void StartRecordingThread();
    public void StopRecordingThread();
    public void Log(String msg);
    public void StartPuzzleGame();
}
