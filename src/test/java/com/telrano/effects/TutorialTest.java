/*
 * Drives the first-play tutorial through GameHost. Tapping Start on the menu enters state 7 at
 * stage 0 and script step 200. The test then taps through the texts, steers the tank with held
 * touches, and checks scriptStep at each gate. Midway it sets GameState fields directly to skip
 * the fights, then uses the bomb and waits for the last text. The final tap must save step 1310
 * under "TeachStep", and the stage must end in state 78 with missionState[1] at 1.
 */
package com.telrano.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.telrano.entity.Player;
import com.telrano.MenuTest;
import com.telrano.host.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/** First play (job 6): Start leads into the tutorial, which waits for taps and steering, and saves its end. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    /** Holds the stick pushed by (dx, dy) until done, at most 200 frames. */
    static void steer(GameHost host, int dx, int dy, BooleanSupplier done) {
        // (106, 374) in the 800x480 layout is the point the test treats as the stick at rest, so
        // the finger sits dx, dy away from it.
        host.touch(MotionEvent.ACTION_DOWN, 106 + dx, 374 + dy);
        // Stops as soon as done holds. After 200 frames it gives up without failing itself, so a
        // stuck leg shows up in a later check.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            host.frame();
            host.touch(MotionEvent.ACTION_MOVE, 106 + dx, 374 + dy);
        }
        // Lifts the finger and runs one more frame, so the release is handled before a following
        // steer presses again.
        host.touch(MotionEvent.ACTION_UP, 106 + dx, 374 + dy);
        host.frame();
    }

    @Test
    public void tutorialTakesTapsAndSteeringAndSavesItsEnd() throws Exception {
        GameHost host = MenuTest.menu();
        host.tap(218, 249);
        assertEquals(7, GameState.state);
        assertEquals(0, GameState.stage);
        assertEquals(200, GameState.scriptStep);
        // Forty frames let the tank come in and the script reach its first text.
        host.frames(40);
        assertEquals("the tank is in: the first text", 202, GameState.scriptStep);
        assertTrue(host.frame().contains("teachplay05.png"));
        // The tap at 45 counts only after these ten frames. The repeat at 47 comes straight after
        // the text and is ignored. It counts again after the eleven frames at 49.
        host.frames(10);
        host.tap(400, 240);
        assertEquals(210, GameState.scriptStep);
        host.tap(400, 240);
        assertEquals("a tap too soon after the text is ignored", 210, GameState.scriptStep);
        host.frames(11);
        host.tap(400, 240);
        assertEquals(220, GameState.scriptStep);

        Player tank = (Player) StageScreen.playerUnits.get(0);
        // Four legs: up until y is at most 300, right until step 230, right until x reaches 580,
        // then up until step 240.
        steer(host, 0, -60, () -> tank.y <= 300);
        steer(host, 60, 0, () -> GameState.scriptStep == 230);
        steer(host, 60, 0, () -> tank.x >= 580);
        steer(host, 0, -60, () -> GameState.scriptStep == 240);
        host.frames(20);
        assertEquals("an enemy is in: the next text", 250, GameState.scriptStep);
        host.tap(400, 240);
        assertEquals(1250, GameState.scriptStep);
        // After the text closes, a tap here on the play area must start cooldown 0, showing
        // touches now reach the game.
        host.tap(735, 415);
        assertTrue("from here touches play", GameState.cooldownActive[0]);

        // Stands in for the fights up to the bomb lesson: every enemy sent, two destroyed.
        GameState.spawnIndex = StageScreen.enemyLayout.length;
        GameState.killCount = 2;
        GameState.scriptStep = 297;
        // The tap on the bomb button must spend the one bomb, leaving itemCounts[0] at 0.
        host.tap(751, 230);
        assertEquals(0, GameState.itemCounts[0]);
        // Runs only while the step is still 1297, at most 100 frames. If the tap left any other
        // step, the loop does nothing and the assert below decides.
        for (int i = 0; i < 100 && GameState.scriptStep == 1297; i++) {
            host.frame();
        }
        assertEquals("the last text", 300, GameState.scriptStep);
        host.frames(11);
        host.tap(400, 240);
        assertEquals(1310, GameState.scriptStep);
        assertEquals("1310", GameState.prefs.readEntry(1, "TeachStep"));
        // Runs the stage frame by frame until it leaves state 7, giving up after 400 frames.
        for (int i = 0; i < 400 && GameState.state == 7; i++) {
            host.frame();
        }
        assertEquals(78, GameState.state);
        assertEquals(1, GameState.missionState[1]);
    }
}
