/*
 * Walks the menu into About through taps on a GameHost, then checks that the reward arrives on the
 * fortieth tap at (80, 80) and not before, in the save flag, the money and the stored "Money"
 * entry, before a last tap at (750, 50) leaves for state 2.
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

/** About (CheatScreen) and its forty-tap reward. */
@RunWith(RobolectricTestRunner.class)
public class AboutRewardTest {

    @Test
    public void aboutGrantsItsRewardAfterFortyTapsOnly() throws Exception {
        GameHost host = MenuTest.menu();
        host.tap(227, 329);
        assertEquals("About", 6, GameState.state);
        for (int i = 0; i < 39; i++) {
            host.tap(80, 80);
        }
        // After 39 taps the flag must still be unset, so the reward cannot come early.
        assertTrue(SaveManager.saveData[0] != 1);
        host.tap(80, 80);
        assertEquals(1, SaveManager.saveData[0]);
        assertEquals(999999, GameState.money);
        // The money also reaches the prefs, stored as text.
        assertEquals("999999", GameState.prefs.readEntry(1, "Money"));
        host.tap(750, 50);
        assertEquals(2, GameState.state);
    }
}
