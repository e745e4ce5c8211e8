/*
 * Enters stage 0 as a returning player and checks how the pause state (3) is reached: by the HUD
 * corner, the MENU key, and the controller's pause and resume of the app. While paused,
 * elapsedSeconds does not move, and resuming plays the stage's music only while musicOn is true.
 * key() sends a key-down straight to the activity and runs one frame so its effect shows. The
 * pause dialogs either keep the pause or lead to the stage view (81) and the menu (2).
 */
package com.telrano.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.KeyEvent;

import com.telrano.game.tank.MainActivity;
import com.telrano.host.GameHost;
import com.telrano.render.SoundManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pause (job 9): the HUD corner, the MENU key and a resumed app pause, its music back; its dialogs lead out. */
@RunWith(RobolectricTestRunner.class)
public class PauseTest {

    static void key(GameHost host, int code) {
        host.activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        host.frame();
    }

    @Test
    public void pauseResumesOrLeadsBack() throws Exception {
        GameHost host = StageSelectTest.returningPlayer();
        host.tap(150, 140);
        host.frames(40);
        // (770,30) is the HUD corner that pauses the stage. On the pause screen, (400,170) resumes
        // it to state 7.
        host.tap(770, 30);
        assertEquals(3, GameState.state);
        host.frames(20);
        int tick = GameState.elapsedSeconds;
        host.frames(100);
        assertEquals("the stage stands still", tick, GameState.elapsedSeconds);
        host.tap(400, 170);
        assertEquals(7, GameState.state);
        key(host, KeyEvent.KEYCODE_MENU);
        assertEquals(3, GameState.state);
        host.tap(400, 170);
        // The stage was just resumed, so the app is playing when the controller sends it to the
        // background and back.
        host.controller.pause().resume();
        host.frame();
        assertEquals("back from the background: paused", 3, GameState.state);
        assertTrue("the stage's music again", SoundManager.musics[GameState.musicIndex].isPlaying());
        // With musicOn false, the same round trip leaves the track stopped. The flag is set back
        // to true afterwards for the rest of the test.
        GameState.musicOn = false;
        host.controller.pause().resume();
        assertFalse("music off stays silent", SoundManager.musics[GameState.musicIndex].isPlaying());
        GameState.musicOn = true;
        host.tap(400, 170);
        // BACK, unlike MENU, keeps the stage running.
        key(host, KeyEvent.KEYCODE_BACK);
        assertEquals("BACK is ignored in play", 7, GameState.state);

        host.tap(770, 30);
        // (400,250) asks to go back to the menu. The negative button keeps the pause and leaves
        // MainActivity.pendingRequest at -1.
        host.tap(400, 250);
        LoseTest.dialog("Back To Menu?").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        host.frame();
        assertEquals(3, GameState.state);
        assertEquals(-1, MainActivity.pendingRequest);
        // (400,330) asks to go back to the stage view. Confirming lands in 81 with playing false,
        // and from there (150,140) starts stage 0 again.
        host.tap(400, 330);
        LoseTest.dialog("Back To Stage View？").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.frame();
        assertEquals(81, GameState.state);
        assertFalse(GameState.playing);
        host.tap(150, 140);
        assertEquals(7, GameState.state);
        host.tap(770, 30);
        host.tap(400, 250);
        LoseTest.dialog("Back To Menu?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.frames(5);
        assertEquals(2, GameState.state);
        // After a confirmed return to the menu, the play button leads to the stage select (84),
        // not the tutorial.
        host.tap(218, 249);
        assertEquals(84, GameState.state);
    }
}
