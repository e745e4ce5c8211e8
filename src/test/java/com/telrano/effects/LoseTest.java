/*
 * Plays stage 0 until the base falls, then checks the lose state (79), the lose counter saved per
 * stage and the relive dialog. Paying takes coins from the saved Money entry, raises
 * MainActivity.reliveCost from 1000 to 1500 and brings the base back. A second loss with too few
 * coins leaves the game on the lose screen. dialog() is shared with PauseTest to fetch the latest
 * Robolectric alert and check its message.
 */
package com.telrano.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.telrano.entity.Monster;
import com.telrano.game.tank.MainActivity;
import com.telrano.host.GameHost;
import com.tendcloud.tenddata.TalkingDataGA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

/** Lose (job 8): a lost stage offers a relive for coins, dearer each time; unpaid it ends. */
@RunWith(RobolectricTestRunner.class)
public class LoseTest {

    static AlertDialog dialog(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message must match the latest dialog's text exactly. The returned dialog lets the
        // caller press its buttons.
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void aLostStageOffersARelive() throws Exception {
        // 1600 coins pays the first relive at 1000 and leaves 600, which is less than the second
        // price of 1500.
        GameHost host = StageSelectTest.returningPlayer("Money=1600");
        host.tap(150, 140);
        host.frames(40);
        // Stands in for the enemies' fire destroying the base.
        ((Monster) StageScreen.tiles.get(0)).hp = 0;
        host.frames(30);
        assertEquals(79, GameState.state);
        assertEquals("lost once, not every frame", 1, GameState.loseCounts[0]);
        assertEquals("1", GameState.prefs.readEntry(1, "LoseNum0"));
        // The failure event is sent once as well, even though the state stays at 79 for 30 frames.
        assertEquals(1, Collections.frequency(TalkingDataGA.events, "missionFailed stage_0"));
        dialog("Spend1000Coins To Relive？").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.frame();
        assertEquals(7, GameState.state);
        assertEquals("600", GameState.prefs.readEntry(1, "Money"));
        assertEquals(1500, MainActivity.reliveCost);
        // Supply is back at 2 after the relive.
        assertEquals(2, GameState.supply);
        assertTrue("the base is back", StageScreen.tiles.stream().anyMatch(t -> ((Monster) t).type == 53 && ((Monster) t).hp > 0));

        // Stands in for losing every tank.
        GameState.supply = 0;
        // With no supply left and no player units, the next frame counts a second loss, and stage
        // 0's counter goes to 2.
        StageScreen.playerUnits.clear();
        host.frame();
        assertEquals(79, GameState.state);
        assertEquals(2, GameState.loseCounts[0]);
        dialog("Spend1500Coins To Relive？").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.frame();
        // 600 coins against 1500 leaves the state at 79 after the positive button, at step 4,
        // which draws the lose screen. The money is untouched.
        assertEquals("too few coins: lost", 79, GameState.state);
        assertEquals(4, GameState.stateStep);
        assertTrue(host.frame().contains("loseui3.png"));
        assertEquals(600, GameState.money);
        // (400,380) on the lose screen leads to the stage select, 84.
        host.tap(400, 380);
        assertEquals(84, GameState.state);
    }
}
