/*
 * A returning player opens stage 0 from the stage select, waits for three monsters, and spends the
 * bomb on them. Once the stage leaves state 7, the test checks the result screen: state 78, three
 * kills, the TalkingData completion event, three star images, a reward of 300, and the money and
 * mission entries saved. Going on leads to the stage select (84) with stage 1 open, and tapping
 * stage 1 starts it in state 7.
 */
package com.telrano.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telrano.host.GameHost;
import com.tendcloud.tenddata.TalkingDataGA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** Win (job 8): the bomb clears stage 0; stars, reward and the next stage are shown and saved. */
@RunWith(RobolectricTestRunner.class)
public class WinTest {

    @Test
    public void clearingAStagePaysUnlocksAndSaves() throws Exception {
        GameHost host = StageSelectTest.returningPlayer();
        host.tap(150, 140);
        // Waits up to 100 frames for all three monsters, so the one bomb can account for the three
        // kills checked at 118.
        for (int i = 0; i < 100 && StageScreen.monsters.size() < 3; i++) {
            host.frame();
        }
        host.tap(751, 230);
        assertEquals("the bomb is spent", "0", GameState.prefs.readEntry(1, "ItemNum0"));
        for (int i = 0; i < 400 && GameState.state == 7; i++) {
            host.frame();
        }
        assertEquals(78, GameState.state);
        assertEquals(3, GameState.killCount);
        assertTrue(TalkingDataGA.events.contains("missionCompleted stage_0"));
        // Counts the star image among the entries the frame queued.
        assertEquals("three stars", 3, Collections.frequency(host.frame(), "dabaxin.png"));
        assertEquals(300, GameState.stageScreen.reward);
        assertEquals("kills and the reward saved", "" + GameState.money, GameState.prefs.readEntry(1, "Money"));
        // The saved money is more than the reward alone, so the kills add to it as well.
        assertTrue(GameState.money > 300);
        assertEquals("5", GameState.prefs.readEntry(1, "Mission0"));
        assertEquals("1", GameState.prefs.readEntry(1, "Mission1"));

        host.tap(400, 380);
        assertEquals(84, GameState.state);
        // Thirteen lock images remain once stage 1 is unlocked.
        assertEquals("stage 1 open now", 13, Collections.frequency(host.frame(), "suo1.png"));
        host.tap(275, 140);
        assertEquals(7, GameState.state);
        assertEquals(1, GameState.stage);
    }
}
