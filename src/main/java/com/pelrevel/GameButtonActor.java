package com.pelrevel;

import com.badlogic.gdx.Gdx;

/**
 * The button that opens the puzzle game, drawn with the puzzle icon.
 */
public class GameButtonActor extends IconButtonActor {

    public GameButtonActor(int number) {
        // Always draws puzzle.png from internal files, whatever number is passed.
        super(Gdx.files.internal("puzzle.png"));
    }
}
