/*
 * libGDX game root that stamps a start time and shows LoadingScreen on create. It forwards
 * recording start and stop to the platform interface and passes playback requests to the current
 * screen. It also counts rendered frames and disposes any remaining music on exit.
 */
package com.pelrevel;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.utils.TimeUtils;

public class TalkerGame extends Game {

	 Music music = null;
	 AndroidOnlyInterface aInterface;
	 int AdCounter;
	 private int rendCount;
	 private long startTime, endTime;
	
	public TalkerGame(AndroidOnlyInterface Interface) {
		this.aInterface = Interface;
	}
	
	@Override
	public void create () {
	    startTime = TimeUtils.millis();
		setScreen(new LoadingScreen(this));
				
	}

	public void StartInterfaceRecord() {
		aInterface.StartRecordingThread();
	}
	
	public void StopInterfaceRecord() {
		aInterface.StopRecordingThread();
	}
	
	public void PlaySomething(String FolderName, Boolean Loop) {
	    // The cast throws ClassCastException unless MainScreen is the active screen.
	    MainScreen currentScreen = (MainScreen) getScreen(); //screen currently being rendered
	    currentScreen.PlaySomething(FolderName, Loop);
	}
	
	
	@Override
	public void render () {
		super.render();
		rendCount++;
	}
	
	@Override
	public void dispose () {
		if (music != null) {
			music.dispose();
		}
	}
	
	public void StopMusic() {
	    if (music != null && music.isPlaying()) {
	         aInterface.Log("Stopping Music");
    	     music.stop();
    	     music = null;
	     }
	}
	
}
