package com.telrano.render;

import com.badlogic.gdx.Gdx;
import java.io.InputStream;

/**
 * Opens files shipped in the game's assets folder.
 */
public class AssetLoader {

    /** folder of the map files for the current level, e.g. "mapdata/1/"; set by TileMap2 */
    public static String basePath = "";

    /** a stream over the asset at the given path inside the assets folder */
    public static InputStream open(String path) {
        return Gdx.files.internal(path).read();
    }
}
