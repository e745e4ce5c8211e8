/*
 * Starts the game once so its assets are present, then loads a TileMap2 for each of stages 0 to
 * 89. Each map must have layers and a base path of mapdata/<stage/15 + 1>/, so stage 16 reads from
 * mapdata/2/. It must also have 120 tiles, a tile 59 and at least one tile 60, and a tile 53 on
 * every stage but 1. The point worked out from the tile 59 cell must not be blocked.
 */
package com.telrano.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.telrano.effects.GameState;
import com.telrano.host.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every stage's map file loads through TileMap2, with the spawns and base a stage looks for. */
@RunWith(RobolectricTestRunner.class)
public class MapsTest {

    @Test
    public void everyStageLoadsItsMap() throws Exception {
        GameHost.start().frame();
        for (int stage = 0; stage < 90; stage++) {
            GameState.stage = stage;
            TileMap2 map = new TileMap2();
            map.loadTiles();
            assertNotNull("stage " + stage, map.layers);
            assertEquals("mapdata/" + (stage / 15 + 1) + "/", AssetLoader.basePath);
            assertEquals(120, map.tiles.length);
            int spawn = -1;
            boolean enemies = false;
            boolean base = false;
            for (int i = 0; i < map.tiles.length; i++) {
                // When several cells hold 59, the last one is the spawn checked below.
                spawn = map.tiles[i] == 59 ? i : spawn;
                enemies |= map.tiles[i] == 60;
                base |= map.tiles[i] == 53;
            }
            assertTrue("stage " + stage, spawn >= 0 && enemies);
            // Stage 1's boss lesson destroys every path-blocking tile: a base there would lose it.
            assertEquals("stage " + stage + "'s base", stage != 1, base);
            // The cell becomes a point with 15 cells to a row, each 60 wide. Cell 112 is column 7,
            // row 7, giving x = 7*60 - 20 = 400 and y = 7*60 + 30 = 450.
            assertFalse("the player's spawn is open", map.isBlocked((spawn % 15) * 60 - 20, (spawn / 15) * 60 + 30));
        }
    }
}
