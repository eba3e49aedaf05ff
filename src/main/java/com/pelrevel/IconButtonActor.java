package com.pelrevel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * A button that draws its icon over its bounds: folder/icon.png, or the screenshot icon when
 * folder is null.
 */
public class IconButtonActor extends Actor {

    Texture texture;

    public IconButtonActor(int number, String folder) {
        // A null folder picks screenshot.png. Otherwise it uses folder/icon.png, which AssetFinder
        // leaves out of the manager.
        this(Gdx.files.internal(folder == null ? "screenshot.png" : folder + "/icon.png"));
    }

    IconButtonActor(FileHandle icon) {
        // A libGDX Texture needs a current GL context, so this must be built on the render thread.
        // This actor owns it.
        texture = new Texture(icon);
    }

    public Texture getTexture() {
        return texture;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Stretches the icon to the actor's bounds whatever its own aspect.
        batch.draw(texture, getX(), getY(), getWidth(), getHeight());
    }
}
