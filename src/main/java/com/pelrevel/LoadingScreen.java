/*
 * Shows a splash image while an AssetManager loads the files AssetFinder queues, then hands that
 * same manager to a new MainScreen. The constructor queues the loads and hides the banner. show()
 * loads splash.png, which render() draws, so show() must run before the first render. Each
 * render() pumps the manager, draws a progress bar along the bottom in the color the platform
 * supplies, and switches screens once loading has finished.
 */
package com.pelrevel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.TimeUtils;

public class LoadingScreen implements Screen {


    /**
     * Memory figures in MB would divide by this.
     */
    String LastMem="0";
    int mb = 1024*1024;
    Runtime instance = Runtime.getRuntime();

    private Texture texture;
    private long startTime;
    private TalkerGame myGame;
    private OrthographicCamera camera;
    private SpriteBatch batch;
    private ShapeRenderer shapeRenderer;
    AssetManager assets_manager;

    private int rendCount;

    public LoadingScreen(final TalkerGame g){
        Gdx.app.log("my Spash Screen", "constructor called");
        myGame = g;

        camera = new OrthographicCamera();
        // Progress-bar sizes below come from this fixed 480 by 800 view, not from the device's
        // pixel size.
        camera.setToOrtho(false, 480, 800);
        batch = new SpriteBatch();



        shapeRenderer = new ShapeRenderer();

        FileHandleResolver resolver = new InternalFileHandleResolver();
        assets_manager = new AssetManager(resolver);

        AssetFinder assets = new AssetFinder(assets_manager,resolver);
        // This only queues the files; nothing loads until update() is called in render().
        assets.load();
        myGame.aInterface.HideBanner();


    }

    @Override
    public void render(float delta) {
        // clear the screen ready for next set of images to be drawn
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // tell the SpriteBatch to render in the
        // coordinate system specified by the camera.
        batch.setProjectionMatrix(camera.combined);

        // update() returns true once every queued asset is loaded, and the second call runs only
        // after the first has reported that. The manager is then passed on rather than disposed,
        // so MainScreen can reuse its music.
        if (assets_manager.update() && assets_manager.update()) {
            myGame.aInterface.Log("LS : End Manager Loading");

            myGame.setScreen(new MainScreen(myGame,assets_manager));
            myGame.aInterface.Log("LS : Enter screen");
        }

        // This is a fraction from 0 to 1, and it scales the bar's width.
        float progress = assets_manager.getProgress();

        batch.begin();
        // This uses the texture that show() created.
        batch.draw(texture, 0, 0);
        batch.end();

        rendCount++;



        Gdx.gl20.glLineWidth(1);
        shapeRenderer.setProjectionMatrix(camera.combined);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);

        shapeRenderer.setColor(parseColor(myGame.aInterface.getColorString()));
        // At half progress the bar is 240 units wide; its height is 0.04 of 800, or 32 units,
        // along the bottom edge.
        shapeRenderer.rect(0, 0, camera.viewportWidth*progress, camera.viewportHeight*0.04f);
        shapeRenderer.end();







    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void show() {

        // the following code is done in the show() method so that we load the screen's
        // resources in right before the game starts running rather than at the beginning.
        texture = new Texture(Gdx.files.internal("splash.png"));
        startTime = TimeUtils.millis();

    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {
        // texture is created in show(), so it exists only if show() ran.
        texture.dispose();

        batch.dispose();
        shapeRenderer.dispose();
    }

    /**
     * Turns a hex color into a Color, with each two-digit channel divided by 255. A leading
     * character is expected for 7 and 9 characters; 6 and 8 have none. For example "#FF8000" gives
     * red 1.0, green 128/255 ≈ 0.502 and blue 0. Any other length gives cyan. Non-hex digits make
     * parseInt throw NumberFormatException, and a null string throws when length() is read.
     */
    public static Color parseColor(String hex){
        Color color;

        if (hex.length() == 7) {
            // With 7 characters the first one is skipped whatever it is, so only positions 1 to 6
            // are read.
            Integer iR = Integer.parseInt( hex.substring( 1, 3 ), 16 );
            float fR = iR / 255.0f;
            Integer iG = Integer.parseInt( hex.substring( 3, 5 ), 16 );
            float fG = iG / 255.0f;
            Integer iB = Integer.parseInt( hex.substring( 5, 7 ), 16 );
            float fB = iB / 255.0f;
            color = new Color(fR,fG,fB,1);

        }
        else if (hex.length() == 9) {
            Integer iR = Integer.parseInt( hex.substring( 1, 3 ), 16 );
            float fR = iR / 255.0f;
            Integer iG = Integer.parseInt( hex.substring( 3, 5 ), 16 );
            float fG = iG / 255.0f;
            Integer iB = Integer.parseInt( hex.substring( 5, 7 ), 16 );
            float fB = iB / 255.0f;
            Integer iA = Integer.parseInt( hex.substring( 7, 9 ), 16 );
            float fA = iA / 255.0f;
            color = new Color(fR,fG,fB,fA);

        }
        else if (hex.length() == 6) {
            Integer iR = Integer.parseInt( hex.substring( 0, 2 ), 16 );
            float fR = iR / 255.0f;
            Integer iG = Integer.parseInt( hex.substring( 2, 4 ), 16 );
            float fG = iG / 255.0f;
            Integer iB = Integer.parseInt( hex.substring( 4, 6 ), 16 );
            float fB = iB / 255.0f;
            color = new Color(fR,fG,fB,1);

        }
        else if (hex.length() == 8) {
            Integer iR = Integer.parseInt( hex.substring( 0, 2 ), 16 );
            float fR = iR / 255.0f;
            Integer iG = Integer.parseInt( hex.substring( 2, 4 ), 16 );
            float fG = iG / 255.0f;
            Integer iB = Integer.parseInt( hex.substring( 4, 6 ), 16 );
            float fB = iB / 255.0f;
            Integer iA = Integer.parseInt( hex.substring( 6, 8 ), 16 );
            float fA = iA / 255.0f;
            color = new Color(fR,fG,fB,fA);
        }
        else {
            // An unexpected length falls back to cyan rather than failing.
            color = Color.CYAN;
        }

        return color;
    }
}
