package com.telrano.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telrano.entity.Enemy;
import com.telrano.entity.Soldier;
import com.telrano.host.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** First play of stage 1 (job 6): its boss lesson goes on from the boss's own shot to its saved end. */
@RunWith(RobolectricTestRunner.class)
public class TutorialBossTest {

    @Test
    public void stageOnesBossLessonGoesOnFromTheBossesShotAndSavesItsEnd() throws Exception {
        GameHost host = StageSelectTest.returningPlayer("TeachStep=1310", "Mission1=1");
        host.tap(275, 140);
        assertEquals(1, GameState.stage);
        assertEquals("a boss mission on the first play", 9, GameState.stageScreen.missionKind);

        // Stands in for the lessons and fights before the boss: every enemy sent and destroyed.
        host.frames(20);
        GameState.spawnIndex = StageScreen.enemyLayout.length;
        GameState.killCount = StageScreen.enemyLayout.length;
        GameState.scriptStep = 440;
        for (int i = 0; i < 300 && StageScreen.monsters.stream().noneMatch(m -> ((Soldier) m).status == 515); i++) {
            host.frame();
        }
        assertEquals("the boss is announced", 1440, GameState.scriptStep);
        Soldier boss = (Soldier) StageScreen.monsters.stream().filter(m -> ((Soldier) m).status == 515).findFirst().get();
        // Stands in for the fight down to the boss's floor.
        boss.health = 1;
        GameState.scriptStep = 454;
        for (int i = 0; i < 300 && GameState.scriptStep <= 460; i++) {
            host.frame();
        }
        assertEquals("the boss's beam moves the lesson on", 470, GameState.scriptStep);
        assertTrue(StageScreen.projectiles.stream().anyMatch(p -> ((Enemy) p).status == 2400 && ((Enemy) p).animId == 10));

        for (int i = 0; i < 600 && GameState.state == 7 && GameState.scriptStep != 490; i++) {
            host.frame();
        }
        assertEquals("the lesson's blast leaves the stage playing", 7, GameState.state);
        assertEquals(490, GameState.scriptStep);
        host.frames(11);
        host.tap(400, 240);
        assertEquals(1500, GameState.scriptStep);
        assertEquals("1500", GameState.prefs.readEntry(1, "TeachStep"));
    }
}
