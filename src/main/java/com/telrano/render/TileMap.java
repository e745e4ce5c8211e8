package com.telrano.render;

import com.telrano.effects.StageScreen;

/**
 * The stage's view of the loaded map (StageScreen.mapRenderer). Its cell flags are the cell
 * codes of StageScreen.mapData, so a cell set to -1 here is empty there too.
 */
public class TileMap {

    /** one code per map cell, indexed like TileMap2.tileIndexAt; null until setLevel */
    public static short[] tileFlags;

    public TileMap(StageScreen stage) {
    }

    /** takes up the map mapData.loadTiles loaded for the level; call after loadTiles */
    public void setLevel(int level) {
        tileFlags = StageScreen.mapData.tiles;
    }

    /** TileMap2.tileIndexAt on the loaded map */
    public int tileIndexAt(int x, int y) {
        return StageScreen.mapData.tileIndexAt(x, y);
    }
}
