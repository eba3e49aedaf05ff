package com.pelrevel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Timer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Plays a folder of numbered PNG frames as a full-screen sprite, loading one frame texture at a
 * time from internal files.
 */
public class AnimActor extends Actor {

    private TextureAtlas textureAtlas;
    private SpriteBatch batch;
    private Sprite sprite;
    private int currentFrame = 1;
    private int TotalFrames;
    Texture tex = null;
    float stateTime;
    String[] fileList;
    String currentFolder;
    Boolean currentLoop;
    TextureRegion tex1;
    FileHandle[] files;
    Timer timer = null;
    Timer.Task TheTask = null;
    TalkerGame Game;
    AssetManager assets_manager;


    public AnimActor(TalkerGame theGame,AssetManager assets) {
        Game = theGame;
        assets_manager = assets;
        batch = new SpriteBatch();
         sprite = new Sprite();


        sprite.setPosition(0,0);
        sprite.setBounds(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

    }


    /**
     * Restarts playback of FolderName from frame 1; a non-looping run falls back to the looping
     * "idle" folder when it passes the last frame.
     */
    public void PlayAnimation (String FolderName, Boolean loop) {
        currentLoop = loop;
        currentFolder = FolderName;
        // The first tick increments this to frame 1.
        currentFrame = 0;

        ArrayList<String> FileListArray = new ArrayList<String>();

        //Checks how many pics in the anim folder
        String Path = FolderName+"/";
        files = Gdx.files.internal(Path).list();

        for (FileHandle file : files) {
            // Only .png files count as frames, and icon.png is skipped because it is the button
            // image, not a frame.
            if (!file.name().contentEquals("icon.png") && file.name().contains(".png")) {
                FileListArray.add(file.name());
            }
        }

        fileList = FileListArray.toArray(new String[0]);
        // Sorting is case-insensitive string order, so "10.png" sorts before "2.png"; the list
        // only sets the frame count, while frames themselves load by number.
        Collections.sort(Arrays.asList(fileList), String.CASE_INSENSITIVE_ORDER);

        // Frames are numbered from 1, so with files 1.png..5.png TotalFrames is 5.
        TotalFrames = fileList.length;



        //Load animation onto the sprite as it plays

        if (TheTask != null) {
            // Cancel the previous task so two animations never advance the same sprite.
            TheTask.cancel();
        }



        TheTask = new Timer.Task(){

            @Override
            public void run() {

                // The counter starts at 0, so with a 0 delay the first image shown is 1.png.
                currentFrame++;

                // A non-looping animation has finished: fall back to the idle loop
                if ((currentFrame > TotalFrames) && !currentLoop) {
                    // This call replaces TheTask and timer while the old task is still running;
                    // the lines after it reset state the new call already set, and the new task
                    // shows idle's first frame.
                    PlayAnimation("idle", true);
                    currentLoop = true;
                    currentFolder = "idle";
                    Game.StopMusic();
                    Game.StartInterfaceRecord();
                    return;
                }
                if ((currentFrame > TotalFrames) && currentLoop) {
                    currentFrame = 1;
                }

                sprite.setRegion(getNextRegion(currentFrame));

            }

        };

        if (timer != null) {
            timer.stop();
            timer.clear();
        }
        timer = new Timer();

        // First run immediately, then every ~0.1667 s, about 6 frames per second.
        Timer.schedule(TheTask, 0, 0.166666666f);

    }


    /**
     * Loads frameNumber.png from the current folder as a new texture, disposing the previous one
     * first so only one frame texture is held.
     */
    public TextureRegion getNextRegion(int frameNumber) {

        String file_name = frameNumber+".png";


        if (tex != null) {
            tex.dispose();
        }
        System.gc();

        FileHandle file = Gdx.files.internal(currentFolder+"/"+file_name);
        tex = new Texture(file);

        return new TextureRegion(tex);
    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        sprite.draw(batch);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    public String getCurrentFrameFile() {
        // The frame on screen, loaded by number as getNextRegion does.
        return currentFolder+"/"+currentFrame+".png";
    }

    public void dispose() {
        // Stops the frame task so no texture loads after the actor is gone.
        if (TheTask != null) {
            TheTask.cancel();
        }
        batch.dispose();
        // Disposes whatever frame texture the sprite currently holds, if a frame was shown.
        if (sprite.getTexture() != null) {
            sprite.getTexture().dispose();
        }
    }

}
