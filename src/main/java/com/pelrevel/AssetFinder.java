/*
 * Queues every frame image and mp3 found in a fixed set of asset folders into an AssetManager, so
 * they can load in the background before the main screen needs them. The constructor fixes the
 * folder list. load() only queues the files; the manager's own update() calls do the loading.
 */
package com.pelrevel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;

public class AssetFinder {
    /**
     * Pairs an asset folder with the class its images should load as.
     */
    public class AssetDescriptor {
        public String folder;
        public Class<?> assetType;

        public AssetDescriptor(String folder, Class<?> assetType) {
            this.folder = folder;
            this.assetType = assetType;
        }
    }

    private Array<AssetDescriptor> assets;

    private AssetManager assetManager;
    private FileHandleResolver resolver;

    public AssetFinder(AssetManager assetManager, FileHandleResolver resolver){
        assets = new Array<AssetDescriptor>();
        this.assetManager = assetManager;
        this.resolver = resolver;

        // Only these four folders are preloaded; any other animation folder is read from disk when
        // it plays.
        assets.add(new AssetDescriptor("anim3", Texture.class));
        assets.add(new AssetDescriptor("anim4", Texture.class));
        assets.add(new AssetDescriptor("anim5", Texture.class));
        assets.add(new AssetDescriptor("anim6", Texture.class));



    }

    public void load(){
        FileHandle[] files;
        for(AssetDescriptor asset : assets){
            // The folder is resolved against the resolver's root, and a folder that does not exist
            // is skipped without a log line.
            FileHandle folder = resolver.resolve("").child(asset.folder);
            if(folder.exists()) {
                files = folder.list();
                for (FileHandle file : files) {
                    // The tests look anywhere in the path, so any name containing "icon.png" is
                    // skipped, not just the button icon.
                    if (!file.path().contains("icon.png") && file.path().contains(".png")) {
                        assetManager.load(file.path(), asset.assetType);
                        Gdx.app.log("Loading", file.path());
                    }
                    else if (file.path().contains(".mp3")) {
                        // Sounds are queued as Music, so MainScreen can reuse an already loaded
                        // clip instead of opening a new one.
                        assetManager.load(file.path(), Music.class);
                        Gdx.app.log("Loading", file.path());
                    }
                }
            }
        }

    }
}
