/*
 * Checks stage-clear rewards by setting the stage, its saved mission state, the supply left and
 * the time straight in GameState, then calling grantReward through clear(). The second test runs
 * frames to show that only a timed stage is lost when its clock runs out.
 */
package com.telrano.effects;

import static org.junit.Assert.assertEquals;

import com.telrano.host.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules behind a result: stars by rank, pay on first clear and replays, unlocks; the timer. */
@RunWith(RobolectricTestRunner.class)
public class ResultRulesTest {

    /**
     * state is the saved result from before this clear. The returned screen holds this call's rank
     * and reward, and missionState holds the new result.
     */
    static StageScreen clear(int stage, int state, int supply, int ticks) {
        GameState.stage = stage;
        GameState.missionState[stage] = state;
        GameState.supply = supply;
        GameState.elapsedSeconds = ticks;
        GameState.stageScreen.grantReward();
        return GameState.stageScreen;
    }

    @Test
    public void starsPayAndUnlocksFollowTheRank() throws Exception {
        GameHost host = GameHost.start();
        host.frame();
        // Stage 20: a star for a tank left, one for 70 seconds or less.
        StageScreen screen = clear(20, 1, 1, 70);
        // One tank left and 70 seconds earn both stars, giving rank 3, reward 300 and state 5, and
        // stage 21 opens. At 71 seconds with no tank the rank is 1, giving state 3, so the saved
        // state is rank plus 2.
        assertEquals(3, screen.rank);
        assertEquals(300, screen.reward);
        assertEquals(5, GameState.missionState[20]);
        assertEquals("1", GameState.prefs.readEntry(1, "Mission21"));
        assertEquals(1, clear(20, 1, 0, 71).rank);
        assertEquals(3, GameState.missionState[20]);
        // A replay that gains a star pays 300 / 5 = 60 on top of the 18 that a replay without gain
        // pays: 78 in all.
        assertEquals("one star more pays", 300 / 5 + 18, clear(20, 3, 0, 0).reward);
        assertEquals(4, GameState.missionState[20]);
        assertEquals("a worse replay pays a tenth, keeps the stars", 18, clear(20, 4, 0, 99).reward);
        assertEquals(4, GameState.missionState[20]);

        // Clearing stage 14 opens stage 15 and saves BigMission1.
        clear(14, 1, 1, 0);
        assertEquals(1, GameState.missionState[15]);
        assertEquals("1", GameState.prefs.readEntry(1, "BigMission1"));
        // Stage 89 has no next stage. With no tank left and 999 seconds it still saves state 5 and
        // pays 500.
        clear(89, 1, 0, 999);
        assertEquals("the last stage keeps its own result", 89, GameState.stage);
        assertEquals(5, GameState.missionState[89]);
        assertEquals(500, GameState.stageScreen.reward);
    }

    @Test
    public void onlyTimedStagesAreLostToTheClock() throws Exception {
        GameHost host = GameHost.start();
        host.frame();
        // Stage 0 runs 200 frames and stays in play.
        GameState.startStage(0);
        host.frames(200);
        assertEquals("no clock on stage 0", 7, GameState.state);
        GameState.startStage(3);
        assertEquals(60, GameState.timeLeft);
        // Stage 3 starts with 60 on the clock. Cut to 3, it is still playing after 61 frames and
        // lost, state 79, after 120 more.
        GameState.timeLeft = 3;
        host.frames(61);
        assertEquals(7, GameState.state);
        host.frames(120);
        assertEquals(79, GameState.state);
        assertEquals(1, GameState.loseCounts[3]);
    }
}
