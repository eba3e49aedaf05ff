/*
 * Runs the real TalkerGame in an LWJGL3 window while a script runs on a second thread. The game's
 * render override records each newly shown frame file in shown and the frames drawn while music
 * plays in withSound; the Host subclass records each host call in calls. The script touches the
 * game only through OnRender, which runs a task on the render thread and waits for it, and polls
 * with Await; when it ends it posts exit, so the window closes and the test rethrows any stored
 * failure.
 */
package com.pelrevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * The real game and its screens in a desktop window (run in the assets folder, under Xvfb).
 */
public class DesktopTest {

    /**
     * Written on the render thread and read on the script thread, hence synchronized.
     */
    final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    /** Each frame file that the animation shows, as it changes. */
    final List<String> shown = Collections.synchronizedList(new ArrayList<String>());
    final Set<String> withSound = Collections.synchronizedSet(new HashSet<String>());
    TalkerGame game;
    MainScreen main;
    Throwable failure;

    static String OnScreen(MainScreen screen) {
        // The path the main actor's current texture was loaded from, such as idle/1.png; this
        // needs a file-backed texture.
        return ((FileTextureData) screen.actor.tex.getTextureData()).getFileHandle().path();
    }

    <T> T OnRender(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<T>(call);
        Gdx.app.postRunnable(task);
        // Blocks the script thread; if the render thread doesn't run the task within ten seconds,
        // get throws.
        return task.get(10, TimeUnit.SECONDS);
    }

    void Await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // The condition is evaluated on the render thread each time, polled every 20 ms for ten
        // seconds; the failure message carries shown and calls.
        while (!OnRender(condition)) {
            if (System.currentTimeMillis() > end) {
                fail("no " + what + " in " + shown + " " + calls);
            }
            Thread.sleep(20);
        }
    }

    void AssertCalled(String first, String then) {
        // Needs first to occur with a later then after it: calls [HideBanner, ShowBanner] pass,
        // [ShowBanner, HideBanner] fail.
        assertTrue(calls.toString(), calls.contains(first) && calls.indexOf(first) < calls.lastIndexOf(then));
    }

    void AwaitIdleAfter(String frame) throws Exception {
        // True once the frame has shown and idle/1.png has shown after it, meaning the game went
        // back to idle.
        Await("idle after " + frame, () -> shown.contains(frame) && shown.lastIndexOf("idle/1.png") > shown.indexOf(frame));
    }

    /** Touches the middle of the actor, as a finger would. */
    static void Tap(MainScreen screen, Actor button) {
        // Local centre to stage, then to screen coordinates, which the stage's touch methods take.
        Vector2 at = screen.stage.stageToScreenCoordinates(
                button.localToStageCoordinates(new Vector2(button.getWidth() / 2, button.getHeight() / 2)));
        screen.stage.touchDown((int) at.x, (int) at.y, 0, 0);
        screen.stage.touchUp((int) at.x, (int) at.y, 0, 0);
    }

    void TapAndClear(Actor button) throws Exception {
        // Cleared first, so the indexes checked afterwards count only what this tap caused.
        shown.clear();
        calls.clear();
        OnRender(() -> {
            Tap(main, button);
            return null;
        });
    }

    void Script() throws Exception {
        Await("main screen", () -> game.getScreen() instanceof MainScreen);
        main = (MainScreen) game.getScreen();
        AssertCalled("HideBanner", "ShowBanner");
        AwaitIdleAfter("intro/3.png");
        assertTrue(calls.contains("StartRecordingThread"));

        TapAndClear(main.icon_animations[2]);
        AwaitIdleAfter("anim2/1.png");
        int start = shown.indexOf("anim2/1.png");
        // The four frames right after anim2 starts must be exactly these, in this order.
        assertEquals(Arrays.asList("anim2/1.png", "anim2/2.png", "anim2/3.png", "idle/1.png"), shown.subList(start, start + 4));
        assertTrue(withSound.contains("anim2/1.png"));
        AssertCalled("StopRecordingThread", "StartRecordingThread");

        for (int tap = 2; tap <= 4; tap++) {
            TapAndClear(main.icon_animations[5]);
            Await("anim5", () -> shown.contains("anim5/1.png"));
        }
        AwaitIdleAfter("anim5/1.png");
        TapAndClear(main.icon_animations[1]);
        Thread.sleep(400);
        assertTrue(calls.contains("ShowInterstitial"));
        assertFalse(shown.toString(), shown.toString().contains("anim1"));

        // The first picGroup child is tapped as the screenshot button, the second as the puzzle
        // button.
        Actor screenshot = main.picGroup.getChildren().get(0);
        calls.clear();
        // Tapping and reading the frame in one render task makes the frame the one on screen at
        // the tap.
        String frame = OnRender(() -> {
            Tap(main, screenshot);
            return OnScreen(main);
        });
        assertTrue(calls.contains("openScreenshot " + frame));

        TapAndClear(main.picGroup.getChildren().get(1));
        assertTrue(calls.contains("StartPuzzleGame"));

        calls.clear();
        OnRender(() -> {
            game.pause();
            game.resume();
            return null;
        });
        AssertCalled("StopRecordingThread", "StartRecordingThread");

        // Disposed before any frame, and while playing: its task must stop.
        AnimActor disposed = OnRender(() -> {
            // Once disposed without ever playing, once disposed while playing.
            new AnimActor(game, null).dispose();
            AnimActor anim = new AnimActor(game, null);
            anim.PlayAnimation("idle", true);
            anim.dispose();
            return anim;
        });
        assertFalse(disposed.TheTask.isScheduled());
    }

    @Test
    public void screensPlayWhatIsTapped() throws Throwable {
        game = new TalkerGame(new DesktopLauncher.Host() {
            @Override
            void call(String what) {
                super.call(what);
                calls.add(what);
            }
        }) {
            @Override
            public void render() {
                super.render();
                // tex is null before the first frame, and then nothing is recorded.
                if (getScreen() instanceof MainScreen && ((MainScreen) getScreen()).actor.tex != null) {
                    String frame = OnScreen((MainScreen) getScreen());
                    // Only changes are added, so a frame held over many renders appears once.
                    if (shown.isEmpty() || !shown.get(shown.size() - 1).equals(frame)) {
                        shown.add(frame);
                    }
                    if (music != null && music.isPlaying()) {
                        withSound.add(frame);
                    }
                }
            }
        };
        Thread script = new Thread(() -> {
            try {
                // Gdx.app is set when the Lwjgl3Application below is built, and that constructor
                // then blocks running the window.
                while (Gdx.app == null) {
                    Thread.sleep(10);
                }
                Script();
            } catch (Throwable t) {
                failure = t;
            } finally {
                // Exit is posted even after a failure, so the blocking constructor returns and
                // join ends.
                Gdx.app.postRunnable(() -> Gdx.app.exit());
            }
        });
        script.start();
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(480, 800);
        new Lwjgl3Application(game, config);
        script.join();
        if (failure != null) {
            throw failure;
        }
    }
}
