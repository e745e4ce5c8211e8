package com.telrano.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telrano.effects.GameState;
import com.telrano.effects.StageScreen;
import com.telrano.effects.StageSelectTest;
import com.telrano.host.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the units of a stage rest on (job 7): the tank's forms and pick-ups, enemy units, map objects. */
@RunWith(RobolectricTestRunner.class)
public class UnitRulesTest {

    /** Stage 0 from the stage select: the map's objects, the enemy units, then the tank. */
    @Test
    public void unitsFollowTheirRules() throws Exception {
        GameHost host = StageSelectTest.returningPlayer();
        host.tap(150, 140);
        for (int i = 0; i < 100 && StageScreen.playerUnits.isEmpty(); i++) {
            host.frame();
        }
        Player tank = (Player) StageScreen.playerUnits.get(0);
        mapObjectsAtTheEdgesAndTheBase(tank);
        enemyUnitsFollowTheirRules();

        // A laser form that turns mid-attack goes on from the frame it shows.
        tank.setStatus(1060);
        tank.setState(62);
        tank.imageFrame = 40;
        tank.frameId = 40;
        tank.turnDown();
        assertEquals(64, tank.action);
        assertEquals("the step of the frame shown", 40, tank.imageFrame);

        // A speed pick-up gives the speed a reload of that level gives.
        tank.setStatus(1000);
        StageScreen.pickups.add(new Projectile(tank.x, tank.y, 2570));
        tank.handleItemPickups();
        assertEquals(1, tank.speedLevel);
        int speed = tank.velX;
        tank.initSpeedLevels();
        assertEquals(speed, tank.velX);

        // A warp with a second tank on the field: the parts and the attack level come back after it.
        StageScreen.playerUnits.add(new Player(tank.x + 120, tank.y, 1000, 0));
        tank.attackLevel = 2;
        tank.updateStatsByAttack();
        int cannon = Player.cannonStage;
        int damage = tank.attack;
        StageScreen.pickups.add(new Projectile(tank.x, tank.y, 2542));
        tank.handleItemPickups();
        assertTrue(tank.isWarping);
        for (int i = 0; i < 1000 && tank.isWarping; i++) {
            tank.updateTransform();
            tank.updateWarpTimer();
            if (Player.cannonStage == 1270) {
                assertEquals("saved before the swap", cannon, GameState.playerData.savedCannonStage);
            }
        }
        assertEquals(cannon, Player.cannonStage);
        assertEquals("level 2's damage", damage, tank.attack);
    }

    private static void enemyUnitsFollowTheirRules() {
        Soldier boss = new Soldier(400, 240, 512);

        // A healed boss stays slowed for half the heal's length.
        boss.healing = true;
        for (int i = 0; i < 10; i++) {
            boss.updateHeal();
        }
        assertTrue(boss.healing);

        // A 514 in action 210 moves on to 240 within one period.
        Soldier gunner = new Soldier(400, 240, 514);
        gunner.actionState = 210;
        for (int i = 0; i < 40 && gunner.actionState == 210; i++) {
            gunner.frameCount = i;
            gunner.updateActionState(gunner.actionState);
        }
        assertEquals(240, gunner.actionState);

        // A changed type gets the new type's wave stats: a 502 is elite on wave 5.
        GameState.stage = 5;
        Soldier changed = new Soldier(400, 240, 500);
        changed.setStatus(502);
        assertEquals(1080, changed.health);

        // On wave 59 the leader 516 and its follower 517 both have 16000.
        GameState.stage = 59;
        Soldier leader = new Soldier(400, 240, 516);
        Soldier follower = new Soldier(400, 240, 517);
        assertEquals(16000, leader.health);
        assertEquals(16000, follower.health);
        GameState.stage = 0;

        // Killing the leader kills a follower that the shared damage took to zero.
        StageScreen.monsters.add(leader);
        StageScreen.monsters.add(follower);
        leader.health = 10;
        follower.health = 0;
        int kills = GameState.killCount;
        leader.takeDamage(100, 0, true, null);
        assertEquals(19, follower.animId);
        assertEquals(kills + 2, GameState.killCount);

        // A unit wandering in the top-left corner cell turns to a neighbour on the map.
        Soldier corner = new Soldier(400, 240, 500);
        corner.x = -20;
        corner.y = 60;
        corner.wander();

        // A 2345 fires its cross volley once a period.
        Enemy cross = new Enemy(400, 200, 2345, 60, false, 1, (byte) 0, 0, 0, 0, 0);
        int shots = StageScreen.projectiles.size();
        for (int i = 0; i < 17; i++) {
            cross.fireCross();
        }
        assertEquals(shots + 4, StageScreen.projectiles.size());
    }

    private static void mapObjectsAtTheEdgesAndTheBase(Player tank) {
        // A type 61 block in a corner draws its edges.
        for (int cell : new int[]{0, 14, 105, 119}) {
            new Monster(cell % 15 * 60 - 20, cell / 15 * 60 + 60, (short) 61, cell).renderConnectors();
        }

        // A destroyed base frees both of its cells.
        Monster base = (Monster) StageScreen.tiles.stream().filter(t -> ((Monster) t).type == 53).findFirst().get();
        base.tick = 61;
        base.hp = 1;
        base.takeDamage(100, 0, true, tank);
        assertEquals(-1, StageScreen.mapData.tiles[base.cellIndex]);
        assertEquals(-1, StageScreen.mapData.tiles[base.cellIndex + 1]);
    }
}
