/*
 * Drives the app from a fresh install through a simulated host, tapping screen coordinates,
 * advancing frames and checking the number in GameState.state after each step. menu() is the
 * shared starting point for other tests and leaves the host on the main menu, state 2.
 */
package com.telrano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telrano.effects.GameState;
import com.telrano.host.GameHost;
import com.telrano.save.SaveManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Start, the main menu, Help and About, as a player taps through them. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /** Starts a fresh install and closes the daily gift it opens with: the menu shows. */
    public static GameHost menu() throws Exception {
        GameHost host = GameHost.start();
        host.frames(5);
        // State 86 is the gift screen. The tap at (40,40) closes it, and the following 100 frames
        // let the menu come up.
        assertEquals("a fresh install offers the daily gift first", 86, GameState.state);
        host.tap(40, 40);
        host.frames(100);
        assertEquals(2, GameState.state);
        return host;
    }

    @Test
    public void startShowsTheMenuAndItsButtonsLead() throws Exception {
        GameHost host = menu();
        assertTrue(host.frame().contains("menuui1.png"));
        host.tap(227, 289);
        assertEquals("Help", 5, GameState.state);
        // (750,50) is the back corner on both Help and settings, and each time it returns to state
        // 2.
        host.tap(750, 50);
        assertEquals(2, GameState.state);
        host.tap(650, 430);
        assertEquals("settings", 4, GameState.state);
        host.tap(750, 50);
        assertEquals(2, GameState.state);
        // On a first play the game saves isFirstPlayGame as 1 and opens the tutorial, state 7.
        // Later plays reach the stage select, 84, instead.
        host.tap(218, 249);
        assertEquals("first play goes to the tutorial", 7, GameState.state);
        assertEquals(1, GameState.firstPlay);
        assertEquals("1", GameState.prefs.readEntry(1, "isFirstPlayGame"));
    }
}
