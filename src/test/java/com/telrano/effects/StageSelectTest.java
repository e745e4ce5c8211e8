/*
 * Writes saved progress straight into the tank.db store, reaches the stage select through the
 * menu, and checks what the select screen draws and which taps start a stage. returningPlayer() is
 * the common entry point for the effects tests. It writes the tutorial-done entries plus any
 * "key=value" strings given, taps play and expects state 84.
 */
package com.telrano.effects;

import static org.junit.Assert.assertEquals;

import com.telrano.database.GameDatabaseHelper;
import com.telrano.MenuTest;
import com.telrano.host.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/** Stage select (job 5): chapters and stages as saved; locked ones refuse, an open one plays. */
@RunWith(RobolectricTestRunner.class)
public class StageSelectTest {

    /** A returning player (tutorials done) with the entries given saved, at the stage select. */
    public static GameHost returningPlayer(String... entries) throws Exception {
        GameDatabaseHelper store = new GameDatabaseHelper(RuntimeEnvironment.getApplication(), "tank.db", 1);
        store.writeEntry(1, "isFirstPlayGame", "1");
        store.writeEntry(1, "TeachStep", "1600");
        for (String entry : entries) {
            // "Money=1600" becomes key Money with value "1600"; each entry is split at "=" once
            // for the key and once for the value.
            store.writeEntry(1, entry.split("=")[0], entry.split("=")[1]);
        }
        GameHost host = MenuTest.menu();
        host.tap(218, 249);
        assertEquals(84, GameState.state);
        return host;
    }

    @Test
    public void savedProgressShowsAndOnlyOpenStagesPlay() throws Exception {
        // Mission0 4 is the result that shows two small stars, and Mission1 1 opens stage 1.
        GameHost host = returningPlayer("Mission0=4", "Mission1=1");
        List<String> shown = host.frame();
        assertEquals("stage 0 cleared with two stars", 2, Collections.frequency(shown, "xiaobaxin.png"));
        // Chapter 0 shows 15 stages, with stages 0 and 1 open and the other 13 locked.
        assertEquals("stages 2 to 14 locked", 13, Collections.frequency(shown, "suo1.png"));

        host.tap(400, 140);
        assertEquals("stage 2 is locked", 84, GameState.state);
        // (755,250) pages to chapter 1, where its stages and the chapter itself show 16 locks.
        host.tap(755, 250);
        assertEquals(1, GameState.chapter);
        assertEquals("stages and chapter locked", 16, Collections.frequency(host.frame(), "suo1.png"));
        host.tap(150, 140);
        assertEquals("chapter 2 is locked", 84, GameState.state);
        // (45,250) pages back to chapter 0.
        host.tap(45, 250);
        assertEquals(0, GameState.chapter);
        host.tap(750, 50);
        assertEquals("back", 2, GameState.state);

        host.tap(218, 249);
        // (275,140) is the second stage button, stage 1, which is open; (150,140) is stage 0.
        host.tap(275, 140);
        assertEquals(7, GameState.state);
        assertEquals(1, GameState.stage);
        assertEquals("stage 1's map and enemies", 15, StageScreen.enemyLayout.length);
    }
}
