/*
 * Plays a short session and then a simulated restart to show saved progress comes back. From the
 * menu it turns music off in settings, starts first play, and sets GameState fields so the
 * tutorial stage counts as finished into state 78 with money earned. It then destroys the
 * activity, checks the process was killed, and sets the statics back by hand before starting
 * again. After the restart, music must stay off, the money and mission states must match, and
 * Start must now lead to the stage select.
 */
package com.telrano.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.telrano.effects.GameState;
import com.telrano.MenuTest;
import com.telrano.host.GameHost;
import com.telrano.render.SoundManager;
import com.tendcloud.tenddata.TalkingDataGA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/** Saving (job 11): settings, first play, money and a cleared stage come back after a restart. */
@RunWith(RobolectricTestRunner.class)
public class SaveRestartTest {

    @Test
    public void progressAndSettingsSurviveARestart() throws Exception {
        GameHost host = MenuTest.menu();
        host.tap(650, 430);
        // The music switch, as in SettingsTest, so the saved is_music is "0" before the restart.
        host.tap(460, 230);
        host.tap(750, 50);
        host.tap(218, 249);
        host.frames(2);
        assertEquals("first play: the tutorial stage", 7, GameState.state);
        // Stands in for playing the tutorial through: bomb spent, script done, enemies destroyed.
        GameState.itemCounts[0] = 0;
        GameState.scriptStep = 1310;
        GameState.killCount = 999;
        // Lets the stage notice its end, at most 400 frames.
        for (int i = 0; i < 400 && GameState.state == 7; i++) {
            host.frame();
        }
        assertEquals(78, GameState.state);
        assertTrue(TalkingDataGA.events.contains("missionCompleted stage_0"));
        int money = GameState.money;
        assertTrue(money > 0);
        host.tap(400, 380);
        assertEquals(84, GameState.state);

        host.controller.pause().stop().destroy();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // A new process: statics as they start, and start() runs again only without a stageScreen.
        GameState.stageScreen = null;
        // Each static is set to a value unlike the saved one, so the checks after start() can pass
        // only if the values are read back from storage.
        GameState.state = 2;
        GameState.musicOn = true;
        GameState.money = 0;
        GameState.firstPlay = 0;
        GameState.missionState[0] = 1;
        GameState.missionState[1] = 0;
        host = GameHost.start();
        // The same close point as in GiftTest, for the gift screen start() may show. The hundred
        // frames then let loading finish.
        host.tap(40, 40);
        host.frames(100);
        assertFalse(GameState.musicOn);
        assertFalse(SoundManager.musics[0].isPlaying());
        assertEquals(money, GameState.money);
        assertEquals(5, GameState.missionState[0]);
        assertEquals(1, GameState.missionState[1]);
        assertNotEquals(1, SaveManager.saveData[0]);
        // Start now skips the tutorial and opens the stage select, since first play was saved as
        // done.
        host.tap(218, 249);
        assertEquals("played before: the stage select", 84, GameState.state);
    }
}
