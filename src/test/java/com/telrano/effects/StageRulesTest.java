package com.telrano.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telrano.entity.Player;
import com.telrano.game.GameScreen;
import com.telrano.host.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules a stage rests on: hull points and damage, firing cadence, effect spawning. */
@RunWith(RobolectricTestRunner.class)
public class StageRulesTest {

    @Test
    public void damageCadenceAndEffects() throws Exception {
        GameHost host = GameHost.start();
        host.frame();
        GameState.scriptStep = 1500;
        GameState.startStage(1);
        host.frames(90);
        assertEquals(7, GameState.state);
        Player tank = (Player) StageScreen.playerUnits.get(0);

        // hull points: refilled by recalcStats; a hit without an attacker takes damage +-20%
        tank.recalcStats();
        int full = tank.health;
        assertEquals(tank.maxHealth, full);
        tank.ageTicks = 61;
        tank.nextState = 0;
        tank.shieldOn = false;
        tank.takeDamage(100, 0, true, null);
        assertTrue(full - tank.health >= 80 && full - tank.health <= 120);
        int hurt = tank.health;
        tank.shieldOn = true;
        tank.takeDamage(100, 0, true, null);
        assertEquals("the shield takes the hit", hurt, tank.health);
        tank.shieldOn = false;
        tank.ageTicks = 10;
        tank.takeDamage(100, 0, true, null);
        assertEquals("no damage in the first 60 ticks", hurt, tank.health);

        // firing cadence: a shot starts the cooldown at the interval recalcStats set
        assertTrue(GameState.cooldownMax[0] > 0);
        host.tap(735, 415);
        assertTrue(GameState.cooldownActive[0]);
        assertTrue(GameState.cooldowns[0] > GameState.cooldownMax[0] - 3);
        for (int i = 0; i < GameState.cooldownMax[0]; i++) {
            GameState.stageScreen.updateCooldowns();
        }
        assertEquals(0, GameState.cooldowns[0]);
        assertFalse(GameState.cooldownActive[0]);

        // effects: spawn queues an entry with its values; finished ones leave on update
        EffectScheduler effects = StageScreen.effects;
        int before = effects.entries.size();
        effects.spawn(100, 200, (byte) 15, 1800);
        int[] entry = (int[]) effects.entries.lastElement();
        assertEquals(before + 1, effects.entries.size());
        assertEquals(100, entry[0]);
        assertEquals(15, entry[2]);
        assertEquals(1800, entry[3]);
        host.frames(200);
        assertFalse(effects.entries.contains(entry));

        // a type 19 entry at a scale above 1 slides in and brings kinds 516 and 517
        GameScreen.scale = 2.0F;
        effects.spawn(400, 200, (byte) 19);
        int monsters = StageScreen.monsters.size();
        for (int i = 0; i < 200; i++) {
            effects.updateEffects();
        }
        GameScreen.scale = 0.75F;
        assertEquals(monsters + 2, StageScreen.monsters.size());
    }
}
