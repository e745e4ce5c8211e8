package com.telrano.game.tank;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;

import com.telrano.effects.GameState;
import com.telrano.effects.StageScreen;
import com.telrano.MenuTest;
import com.telrano.host.GameHost;
import com.tendcloud.tenddata.TalkingDataGA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/**
 * Analytics (job 13): start and a stage begun and lost reach TalkingData. A stage completed is
 * checked in SaveRestartTest, charge request and success in PurchaseTest.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void startAndAStageBegunAndLostAreRecorded() throws Exception {
        GameHost host = MenuTest.menu();
        host.tap(218, 249);
        // Stands in for losing every tank.
        GameState.supply = 0;
        StageScreen.playerUnits.clear();
        host.frame();
        assertEquals(79, GameState.state);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        host.frame();
        assertEquals("answered: purchases are not held back", -1, MainActivity.pendingRequest);
        assertEquals(Arrays.asList("init 9Apps", "account org.robolectric.default", "resume",
                "missionBegin stage_0", "missionFailed stage_0"), TalkingDataGA.events);
    }
}
