/*
 * Runs the main scene: a full-screen background, an AnimActor that plays numbered frame folders,
 * and button groups for a screenshot, a puzzle game and up to six animation folders. A folder
 * button calls AnimClick, which counts clicks in the game's AdCounter. That leads to
 * PlaySomething, which turns the platform recording thread on or off, and then to
 * LoadNewAnimation, which starts the frames and the folder's sound. Music comes from the loading
 * screen's AssetManager when it was preloaded. The button groups are moved after the animation
 * actor each time an animation starts, so they keep drawing on top.
 */
package com.pelrevel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

public class MainScreen implements Screen {

    Texture background;
    AnimActor actor = null;
    /**
     * Slots 1 to 6 match the folders anim1 to anim6; slot 0 is never filled.
     */
    IconButtonActor[] icon_animations = new IconButtonActor[7];
    private TalkerGame myGame;
    AssetManager assets_manager;
    SpriteBatch batch;
    OrthographicCamera camera;
    Stage stage;
    HorizontalGroup picGroup;
    VerticalGroup iconsGroup;
    VerticalGroup iconsGroup2;

    float stateTime;

    String currentFolder;
    Boolean currentLoop;
    Actor BGActor;


    public MainScreen(final TalkerGame g, AssetManager assets_manager){
        myGame = g;

        this.assets_manager = assets_manager;

        batch = new SpriteBatch();

        camera = new OrthographicCamera(Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
        camera.translate(camera.viewportWidth / 2, camera.viewportHeight / 2);


        // Shows the banner that the loading screen hid.
        myGame.aInterface.ShowBanner();

        stage = new Stage(new ScreenViewport());

        // The stage must receive input, or the button listeners never fire.
        Gdx.input.setInputProcessor(stage);


        // This must run before the lines below, because it creates picGroup and both icon groups.
        SetupButtons();



        actor = new AnimActor(myGame, assets_manager);
        // The intro plays once; when it ends, AnimActor switches to the looping idle folder
        // itself.
        actor.PlayAnimation("intro", false);

        actor.setZIndex(0);
        stage.addActor(actor);

        // Each group is moved just after the actor in the stage's child order, so all three end up
        // drawn above the animation.
        picGroup.setZIndex(actor.getZIndex()+1);
        iconsGroup.setZIndex(actor.getZIndex()+1);
        iconsGroup2.setZIndex(actor.getZIndex()+1);

     }

    @Override
    public void render(float delta) {

        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Frames do not depend on this value, because AnimActor changes frames from its own timer.
        stage.act(stateTime);
        stage.draw();

    }



    /**
     * Records the request, stops any playing sound, and sets the recording state: it stops for
     * one-shot clips and for looping "talk", and starts for looping "idle".
     */
    public void PlaySomething (String FolderName, Boolean Loop) {

        currentFolder = FolderName;
        currentLoop = Loop;
        myGame.StopMusic();

        if (!Loop) {
            myGame.aInterface.StopRecordingThread();

        } else {

            // The == test matches only the same String instance, as with the "idle" literal that
            // resume() passes.
            if (currentFolder == "idle") {
                myGame.aInterface.StartRecordingThread();
            } else if (currentFolder == "talk") {
                myGame.aInterface.StopRecordingThread();
            }
        }
        LoadNewAnimation(FolderName, Loop);

    }

    public void LoadNewAnimation(String FolderName, Boolean Loop) {

        actor.PlayAnimation(FolderName, Loop);

        // Only one-shot animations play sound, and only when the folder holds sound.mp3.
        if (!Loop) {
            boolean isExist = Gdx.files.internal(FolderName+"/sound.mp3").exists();

            if (isExist) {



                // Folders anim3 to anim6 are preloaded by AssetFinder; any other folder's sound is
                // opened fresh from disk.
                if (assets_manager.isLoaded(FolderName+"/sound.mp3", Music.class)) {
                    myGame.music = assets_manager.get(FolderName+"/sound.mp3", Music.class);
                }
                else {
                    myGame.music = Gdx.audio.newMusic(Gdx.files.internal(FolderName+"/sound.mp3"));
                }


                myGame.music.setVolume(1);
                myGame.music.play();

            }
        }

        // The animation actor was not re-added, so these calls keep the buttons above it as the
        // constructor did.
        picGroup.setZIndex(actor.getZIndex()+1);
        iconsGroup.setZIndex(actor.getZIndex()+1);
        iconsGroup2.setZIndex(actor.getZIndex()+1);

    }

    /**
     * Builds the background, the screenshot and puzzle buttons, and one button for each anim1 to
     * anim6 folder that has an icon.png, and adds them all to the stage. It returns how many
     * folder buttons were created, from 0 to 6.
     */
    public int SetupButtons() {

        Group background = new Group();
        background.setBounds(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        stage.addActor(background);


        // Kept in a field so dispose() can release it.
        Texture texture = new Texture(Gdx.files.internal("BG.png"));
        // Kept in the field so dispose() can release it.
        this.background = texture;

        Image itemImage = new Image();

        itemImage.setPosition(0, 0);
        itemImage.setDrawable(new TextureRegionDrawable(new TextureRegion(texture)));
        itemImage.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        background.addActor(itemImage);


        int Folders = 0;

        // Spacing scales with screen width: a 1080-pixel-wide screen gives 5.625, so 15 units
        // become about 84 pixels.
        float ButtonScale = (Gdx.graphics.getWidth()/192f);

        picGroup = new HorizontalGroup();

        //Screenshot
        final IconButtonActor PicActor = new IconButtonActor(0,null);
        Texture texture_icon = PicActor.getTexture();
        // Buttons are 15% of the stage width, with height taken from the icon's aspect ratio.
        PicActor.setSize(0.15f * stage.getWidth(), 0.15f * stage.getWidth()*texture_icon.getHeight()/texture_icon.getWidth());

        //Puzzle
        final GameButtonActor PuzzleActor = new GameButtonActor(0);
        // The puzzle button borrows the screenshot icon's aspect ratio.
        PuzzleActor.setSize(0.15f * stage.getWidth(), 0.15f * stage.getWidth()*texture_icon.getHeight()/texture_icon.getWidth());

        picGroup.addActor(PicActor);
        picGroup.addActor(PuzzleActor);



        //ADD LISTENERS

        PuzzleActor.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                myGame.aInterface.StartPuzzleGame();
                return true;
            } });

        PicActor.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Passes the path of the frame file now on screen, not a screen capture.
                myGame.aInterface.openScreenshot(actor.getCurrentFrameFile());
                return true;
            } });


        //Left Bottom
        iconsGroup = new VerticalGroup();
        // anim1 to anim3 go in the left column.
        for (int i=1;i<4;i++) {

            boolean isExist = Gdx.files.internal("anim"+String.valueOf(i)+"/icon.png").exists();
            if (isExist) {
                Folders++;
                // This is a final copy so each listener keeps its own folder number.
                final int FolderNumber = i;
                icon_animations[i] = new IconButtonActor(i,"anim"+String.valueOf(i));
                Texture ThisTexture = icon_animations[i].getTexture();
                icon_animations[i].setSize(0.15f * stage.getWidth(), 0.15f * stage.getWidth()*ThisTexture.getHeight()/ThisTexture.getWidth());
                iconsGroup.addActor(icon_animations[i]);
                icon_animations[i].addListener(new ClickListener() {

                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        String FolderToPlay = "anim" + FolderNumber;
                        AnimClick(FolderToPlay);
                        return true;
                    }

                });
            }
            else {
                myGame.aInterface.Log("NOT Exists : anim"+String.valueOf(i)+"/icon.png");
            }
        }

        //Right Bottom
        iconsGroup2 = new VerticalGroup();
        // anim4 to anim6 go in the right column.
        for (int i=4;i<7;i++) {

            boolean isExist = Gdx.files.internal("anim"+String.valueOf(i)+"/icon.png").exists();
            if (isExist) {
                Folders++;
                final int FolderNumber = i;
                icon_animations[i] = new IconButtonActor(i,"anim"+String.valueOf(i));
                Texture ThisTexture = icon_animations[i].getTexture();
                icon_animations[i].setSize(0.15f * stage.getWidth(), 0.15f * stage.getWidth()*ThisTexture.getHeight()/ThisTexture.getWidth());
                iconsGroup2.addActor(icon_animations[i]);
                icon_animations[i].addListener(new ClickListener() {

                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        String FolderToPlay = "anim" + FolderNumber;
                        AnimClick(FolderToPlay);
                        return true;
                        }
                });

            }
            else {
                myGame.aInterface.Log("NOT Exists : anim"+String.valueOf(i)+"/icon.png");
            }
        }


        //Constraints
      picGroup.space(15 * ButtonScale).padBottom(15 * ButtonScale);
      iconsGroup.space(15 * ButtonScale).padBottom(15 * ButtonScale);
      iconsGroup2.space(15 * ButtonScale).padBottom(15 * ButtonScale);

        // Layout uses the minimum sizes, which are known only after the buttons have been added
        // above.
        picGroup.setPosition(Gdx.graphics.getWidth()/2, picGroup.getMinHeight()/2);
        picGroup.align(Align.center);
        iconsGroup.setZIndex(4);

        iconsGroup.setPosition(iconsGroup.getMinWidth()/2, 0);
        iconsGroup.align(Align.bottom);
        iconsGroup.setZIndex(4);


        iconsGroup2.setPosition(Gdx.graphics.getWidth()-iconsGroup2.getMinWidth()/2, 0);
        iconsGroup2.align(Align.bottom);
        iconsGroup2.setZIndex(4);


        stage.addActor(picGroup);
        stage.addActor(iconsGroup);
        stage.addActor(iconsGroup2);

        return Folders;

    }



    /**
     * Plays the folder on four clicks in a row, then shows an interstitial on the fifth in place
     * of the animation. Tracing AdCounter from 0: the first click makes it 1, the next three raise
     * it to 4, the fifth sees 4 % 4 == 0, shows the ad and resets it to 0, and the sixth plays
     * again.
     */
    public void AnimClick(String Folder) {
        if (myGame.AdCounter == 0) {
            myGame.AdCounter++;
            PlaySomething(Folder, false);
        }
        else if (myGame.AdCounter%4 == 0) {
            myGame.aInterface.ShowInterstitial();
            myGame.AdCounter = 0;
        }
        else {
            myGame.AdCounter++;
            PlaySomething(Folder, false);
        }
    }


    public String TakeScreenshot() {
        // The last argument flips the rows, because frame-buffer rows start at the bottom.
        byte[] pixels = ScreenUtils.getFrameBufferPixels(0, 0, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight(), true);
        String FileName = System.currentTimeMillis()+".png";

        // RGBA8888 matches the four bytes per pixel read above, so the bytes copy across directly.
        Pixmap pixmap = new Pixmap(Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight(), Pixmap.Format.RGBA8888);
        BufferUtils.copy(pixels, 0, pixmap.getPixels(), pixels.length);
        // The file goes to external storage under a folder named after the app, with a name taken
        // from the current time in milliseconds.
        PixmapIO.writePNG(Gdx.files.external(myGame.aInterface.GetAppName()+"/"+FileName), pixmap);
        pixmap.dispose();


        return FileName;
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void show() {
        Gdx.app.log("my Main Screen", "show called");

    }

    @Override
    public void hide() {
        Gdx.app.log("my Main Screen", "hide called");

    }

    @Override
    public void pause() {
        // Recording stops while the game is in the background.
        myGame.StopInterfaceRecord();
        myGame.aInterface.Log("Game Paused");

    }

    @Override
    public void resume() {
      // Returning restarts the looping idle animation, which also starts recording again through
      // PlaySomething.
      PlaySomething("idle", true);
        myGame.aInterface.Log("Game Resumed");

    }

    @Override
    public void dispose() {
        // dispose of all the native resources
        batch.dispose();
        stage.dispose();
        background.dispose();
        // This cancels the frame timer so no frame loads after the screen is gone.
        actor.dispose();
    }
}
