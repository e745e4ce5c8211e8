/*
 * Runs stage 0 for a returning player with two paid items saved and drives the tank by taps and
 * steering. It asserts on StageScreen's static lists and GameState's counters. The path runs from
 * stage entry and enemy arrival through item use, aiming and repeated shots until a target dies,
 * then coin pickup and the charge gauge. Steering goes through TutorialTest.steer, which takes a
 * stick offset in x and y and a condition to stop on.
 */
package com.telrano.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telrano.entity.Enemy;
import com.telrano.entity.Player;
import com.telrano.entity.Soldier;
import com.telrano.host.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Comparator;

/** Play (job 7): a stage set up on entry; the tank steered and firing; enemies hit and destroyed. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    @Test
    public void theTankMovesFiresAndDestroysAnEnemy() throws Exception {
        // Cannon part 4 fitted (the charge needs a cannon above the first).
        GameHost host = StageSelectTest.returningPlayer("isPayItem04=2", "isPayItem06=1");
        host.tap(150, 140);
        assertEquals(7, GameState.state);
        assertEquals("the base on the map", 2, StageScreen.tiles.size());
        assertEquals("kill every enemy of the layout", 3, GameState.stageScreen.goalTargets[0]);
        // Frames run until three monsters and a player unit exist. The 100-frame cap makes a stage
        // that never fills fail on the asserts instead of running on.
        for (int i = 0; i < 100 && (StageScreen.monsters.size() < 3 || StageScreen.playerUnits.isEmpty()); i++) {
            host.frame();
        }
        assertEquals("the enemies come in", 3, StageScreen.monsters.size());
        Player tank = (Player) StageScreen.playerUnits.get(0);
        assertEquals("one of two tanks is out", 1, GameState.supply);

        // Stands in for owning the freeze and shield items, which nothing in the game grants.
        GameState.itemCounts[1] = 1000;
        GameState.itemCounts[2] = 1000;
        // (745,320) uses the freeze item. The monster nearest the tank in x is then picked to
        // check its summoning flag.
        host.tap(745, 320);
        Soldier target = (Soldier) StageScreen.monsters.stream()
                .min(Comparator.comparingInt(m -> Math.abs(((Soldier) m).x - tank.x))).get();
        assertTrue("frozen", target.summoning);
        // (640,425) turns the shield on.
        host.tap(640, 425);
        assertTrue("shield", tank.shieldOn);

        // The tank goes up to y 400, then across until it is within 5 pixels of the target's x,
        // then a little further up, so an upward shot lines up with the target.
        TutorialTest.steer(host, 0, -60, () -> tank.y <= 400);
        TutorialTest.steer(host, Integer.signum(target.x - tank.x) * 60, 0, () -> Math.abs(tank.x - target.x) < 5);
        TutorialTest.steer(host, 0, -60, () -> tank.y < 400);
        int money = GameState.money;
        host.tap(735, 415);
        // Among the projectiles, a status below 2190 marks the tank's own shot.
        assertTrue("the tank's shot", StageScreen.projectiles.stream().anyMatch(shot -> ((Enemy) shot).status < 2190));
        // The tank fires every frame, for at most 200 frames, until the target's health reaches 0.
        for (int i = 0; i < 200 && target.health > 0; i++) {
            host.frame();
            host.tap(735, 415);
        }
        assertTrue("destroyed", target.health <= 0 && GameState.killCount >= 1);
        assertTrue(GameState.money > money);
        money = GameState.money;
        // Driving up to the target's y raises the money again.
        TutorialTest.steer(host, 0, -60, () -> tank.y <= target.y);
        assertTrue("coins picked up", GameState.money > money);
        assertTrue("the clock runs", GameState.elapsedSeconds > 0);
        // (665,345) starts the charge, and gaugeMax frames fill the gauge exactly. A second tap
        // releases it and starts cooldown 4.
        host.tap(665, 345);
        host.frames(GameState.stageScreen.gaugeMax);
        assertEquals("charged", GameState.stageScreen.gaugeMax, GameState.stageScreen.gaugeValue);
        host.tap(665, 345);
        assertTrue("charge released", GameState.cooldownActive[4]);
    }
}
