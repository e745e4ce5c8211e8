/*
 * Runs one stage of a tank game. StageScreen keeps the stage's entities in static Vectors,
 * advances them each frame through updateStage, draws them through render, and turns touches into
 * player commands. Setup is staged: initStep builds the HUD, effect scheduler and map objects,
 * resetStage clears lists and counters, and loadEnemyLayout, buildTiles, buildGrid and
 * setupMission then fix the spawn queue, the tile entities, the path grid and the win goal.
 * GameState holds the shared counters that these steps read and write, such as kills, hits,
 * crates, time, money and the tutorial scriptStep. EffectScheduler queues timed effects, including
 * the spawn effects that place enemies.
 */
package com.telrano.effects;

import com.badlogic.gdx.Gdx;
import com.telrano.entity.Badge;
import com.telrano.entity.Effect;
import com.telrano.entity.Enemy;
import com.telrano.entity.Indicator;
import com.telrano.entity.Monster;
import com.telrano.entity.Monster2;
import com.telrano.entity.Player;
import com.telrano.entity.Projectile;
import com.telrano.entity.Soldier;
import com.telrano.entity.SpriteFrames;
import com.telrano.game.GameScreen;
import com.telrano.game.tank.MainActivity;
import com.telrano.math.Angles;
import com.telrano.math.Geometry;
import com.telrano.math.PathFinder;
import com.telrano.render.Collision;
import com.telrano.render.GameConfig;
import com.telrano.render.HitTest;
import com.telrano.render.NumberRenderer;
import com.telrano.render.RandomUtil;
import com.telrano.render.Renderer;
import com.telrano.render.SoundManager;
import com.telrano.render.SpriteQueue;
import com.telrano.render.TileMap;
import com.telrano.render.TileMap2;
import com.telrano.render.UnitTable;
import com.telrano.save.SaveManager;
import com.zaldarel.cache.AnimRenderer;
import com.zaldarel.cache.AssetIndex;
import com.tendcloud.tenddata.TDGAMission;

import java.util.Iterator;
import java.util.Vector;

// 关卡核心界面，也是游戏玩法的核心
public class StageScreen extends SpriteQueue implements AssetIndex {
    /**
     * A wave request raised outside this class; spawnEnemies consumes and clears it, and
     * resetStage clears it as well.
     */
    public static boolean wavePending;
    public static Indicator stageHud;
    /**
     * While true, updateFreeze stuns the soldiers on each frame and counts freezeTicks; it clears
     * itself after (int)(200 * scale) frames, and resetStage also clears it.
     */
    public static boolean enemiesFrozen;
    /**
     * Horizontal jitter that paintBackground adds to the background position. updateShake redraws
     * it each frame while shakeFrames is under 10 and sets it to 0 otherwise.
     */
    public static int shakeOffset;
    /**
     * Queue of timed effects whose entries are int arrays with the effect kind at index 2;
     * runTutorial looks for kind 3 and countPendingSpawns for kind 10. It is created in initStep 5
     * and emptied by resetStage.
     */
    public static EffectScheduler effects;
    /**
     * The entity lists are static, so building a new StageScreen replaces them for all readers.
     * The casts in updateEntities show their contents: playerUnits holds Player, props Monster2,
     * monsters Soldier, projectiles Enemy, pickups Projectile, tiles Monster, particles Badge and
     * sparks Effect.
     */
    public static Vector playerUnits;
    public static Vector props;
    public static Vector monsters;
    public static Vector projectiles;
    public static Vector pickups;
    public static Vector tiles;
    public static Vector particles;
    public static Vector sparks;
    /**
     * Passed to mapRenderer.setLevel by buildTiles; it is separate from GameState.stage, which
     * drives the layouts, missions and rewards.
     */
    public static int currentLevel;
    /**
     * Its tiles array holds one code per map cell in row-major order, with 15 cells per row as
     * buildGrid reads them. spawnEnemies uses cells coded 59 and 60, wave effects use cells coded
     * 51, and -1 marks an empty cell.
     */
    public static TileMap2 mapData;
    public static TileMap mapRenderer;
    /**
     * Rebuilt by buildGrid from gridLayout each time buildGrid runs.
     */
    public static PathFinder pathFinder;
    /**
     * One row per queued enemy, each row holding a single enemy code from the levelLayout tables.
     * Its length is the spawn limit, the kill goal of several mission kinds and the base of the
     * remaining count that renderMessage draws.
     */
    public static int[][] enemyLayout;
    /**
     * Copy of the first 120 map cells as 8 rows of 15 for pathFinder. buildGrid sets the marker
     * codes 51, 59, 60, 61 and 62 to -1 here, while mapData keeps them.
     */
    public static int[][] gridLayout = new int[8][15];
    /**
     * Counts up to 10 in updateShake, so a shake lasts 10 - shakeFrames frames: setting it to 0
     * gives 10 frames of jitter. Starting at 100 means no shake until something lowers it.
     */
    public static int shakeFrames = 100;
    public int actionCount;
    /**
     * Frame counter for tutorial step 286; onTutorialTouchUp zeroes it when step 285 advances to
     * 286.
     */
    int impactTicks;
    /**
     * Frame counter shared by steps 295 and 1295. Step 1286 zeroes it on the way into 295, and
     * 1295 keeps counting from where 295 left it.
     */
    int barrageTicks;
    /**
     * Counts the random drops of step 470 and returns to 0 after the tenth.
     */
    int burstCount;
    /**
     * Counts frames of step 480 after no kind-3 effect is left queued; the thresholds at 5, 30 and
     * 100 times scale trigger its three actions.
     */
    int clearTicks;
    /**
     * Frame counter for the stage 2 overlay blink during step 1500.
     */
    int tutorialTicks;
    /**
     * Frame counter for step 600. It jumps to 100 once the hint has been shown for (int)(90 *
     * scale) frames, and values from 101 upward drive the camera pan.
     */
    int hintTicks;
    /**
     * Per-frame camera step, computed once at hintTicks 101 and added on each later frame of step
     * 600.
     */
    int hintDX;
    int hintDY;
    /**
     * Frames since resetStage. spawnEnemies paces tank deployment, regular spawns, the boss
     * announcement and waves with its remainders against 60, 10 and (int)(40 * scale).
     */
    int frameCounter;
    /**
     * Set by checkVictory when a win is paid out, and cleared by updateEnding after the last
     * marker. While it is true, updateTimer stops counting seconds and drawEndingMarker draws.
     */
    public boolean missionComplete;
    /**
     * Payout computed by grantReward from the reward table, the rank and the stage's missionState.
     */
    public int reward;
    /**
     * Ranges from 1 to 3: one base point, one for a spare tank left and one for a fast finish, as
     * computed in grantReward.
     */
    public int rank;
    /**
     * Frames the current ending marker has stayed at full size; the next marker starts once this
     * reaches 25.
     */
    int endingFrames;
    /**
     * Scale of the current ending marker, growing by 0.06 per frame up to 1.0.
     */
    float endingProgress;
    /**
     * Index of the ending marker being shown, from 0 to 4.
     */
    public int endingStage;
    /**
     * Bonus gauge state: 0 empty, 1 filling, 2 and 3 pulsing up and down once full.
     * handleChargeTouch arms it, and updateBonusGauge advances it or cancels it.
     */
    public byte bonusState;
    /**
     * Alpha of the full-gauge overlay, moved by 10 per frame between 50 and 255 while bonusState
     * is 2 or 3.
     */
    int gaugeAlpha;
    /**
     * Frames counted by updateTimer. Its remainder against GameScreen.fps times the seconds, and
     * renderTitle uses it for the 10-second blink.
     */
    int hudTicks;
    /**
     * Each alpha and direction pair pulses one button highlight. Direction 0 adds 8 per drawn
     * frame up to 255, and direction 1 subtracts 8 down to 50, so a full cycle from 50 takes about
     * 52 frames.
     */
    int chargeBlinkAlpha;
    int chargeBlinkDir;
    int bombBlinkAlpha;
    int bombBlinkDir;
    int freezeBlinkAlpha;
    int freezeBlinkDir;
    int shieldBlinkAlpha;
    int shieldBlinkDir;
    /**
     * Where the current touch began, if it began within 106 pixels of the stick centre; otherwise
     * (0, 0). The point (0, 0) lies about 389 pixels from the stick centre, so checkTouchDrag's
     * 206-pixel test never treats it as a stick touch.
     */
    int touchX;
    int touchY;
    /**
     * Tutorial frame counter shared by many steps. Each waiting step adds 1 per frame, and
     * onTutorialTouchUp accepts a tap only once the counter exceeds tapThreshold, then zeroes it.
     */
    int elapsedTicks;
    /**
     * Alpha of the low-time glow. updateTimer lowers it by 3 per frame in the last seconds, so it
     * reaches 0 after 85 frames; resetStage restores 255.
     */
    int warningAlpha;
    /**
     * Frames the current freeze has lasted; updateFreeze zeroes it when the freeze ends.
     */
    int freezeTicks;
    /**
     * Slide of the bars drawn by drawDeathBars. topOffset runs from 0 to 60 and bottomOffset from
     * 0 to -60, moving one pixel per raiseHud or lowerHud call.
     */
    int topOffset;
    int bottomOffset;
    /**
     * Tutorial animations built by loadFrames. The two pulse renderers mark the target cells of
     * steps 220 and 230, and each spark renderer draws around the players in one of steps 460 to
     * 494.
     */
    AnimRenderer pulseFramesA;
    AnimRenderer pulseFramesB;
    AnimRenderer sparkFramesA;
    AnimRenderer sparkFramesB;
    AnimRenderer sparkFramesC;
    AnimRenderer sparkFramesD;
    /**
     * Mission panel animation: panelScale grows to 1 and then shrinks to 0.6, panelPhase is 0
     * while holding and 1 while sliding, and panelHold counts the 40 hold frames.
     */
    float panelScale;
    int panelPhase;
    int panelHold;
    public boolean visible;
    /**
     * Set per stage by the second switch in setupMission; stages that switch does not list keep
     * the earlier value.
     */
    int missionCategory;
    /**
     * Selects the win test in isMissionReached and the row layout in drawMissionPanel. Kinds run
     * from 1 to 13, and kind 3 has neither a test nor panel rows.
     */
    int missionKind;
    public int lastScore;
    public int extraScore;
    public int lastTouch;
    public int paused;
    /**
     * One flag per panel row, set to 1 when that goal is met so that drawMissionPanel switches to
     * the met graphic. setupMission zeroes all three flags, and updateEnding sets all three.
     */
    int[] goalReached = new int[3];
    /**
     * Target numbers for the panel rows; setupMission fills only the slots that the chosen mission
     * kind uses.
     */
    int[] goalTargets = new int[3];
    public int selectedTower = -1;
    /**
     * Scale of the step-600 hint, which rises to 1 and then falls back to 0 while the camera pans.
     */
    float hintScale = 0.0F;
    /**
     * Position of the step-600 hint, starting at the centre of the 800 by 480 screen.
     */
    int cameraX = 400;
    int cameraY = 240;
    /**
     * Toggled between 1.0 and 0.9 during stage 2's step 1500.
     */
    float overlayAlpha = 1.0F;
    /**
     * Frames needed to fill the bonus gauge: 160 at scale 1.0.
     */
    public int gaugeMax = (int) (160.0F * GameScreen.scale);
    public int gaugeValue = 0;
    /**
     * Set by SaveManager after a purchase, one below the new money.
     */
    public int moneyDisplay;
    /**
     * Set by SaveManager once the all-items pack is granted.
     */
    public boolean pendingRefresh;
    int padding = 2;
    /**
     * Centre of the mission panel. drawMissionPanel slides it toward (730, 120), and resetStage
     * brings it back to (400, 240).
     */
    int panelX = 400;
    int panelY = 240;
    /**
     * On-screen controls given as circle centres and radii. The stick at (106, 374) places the
     * knob for touches within 106 pixels and steers for touches within 206, while fire, charge,
     * bomb, freeze and shield each test their own radius.
     */
    final int stickX = 106;
    final int stickY = 374;
    final int stickHomeX = 106;
    final int fireX = 735;
    final int fireY = 415;
    final int fireR = 58;
    final int chargeX = 665;
    final int chargeY = 345;
    final int chargeR = 38;
    final int bombX = 751;
    final int bombY = 230;
    final int bombR = 45;
    final int freezeX = 745;
    final int freezeY = 320;
    final int freezeR = 38;
    final int shieldX = 640;
    final int shieldY = 425;
    final int shieldR = 38;
    /**
     * Drawn position of the stick knob. handleDirectionalTouch moves it, and the release and
     * drag-out paths put it back at the stick centre.
     */
    int cursorX = stickHomeX;
    int cursorY = stickY;
    int maxWidth = 1200;
    /**
     * Frames a tutorial text must stay before a tap can dismiss it. At scale 1.0 this is 10, and
     * the comparison is strict, so elapsedTicks must reach 11.
     */
    final int tapThreshold = (int) (10.0F * GameScreen.scale);
    public Vector entities = new Vector<>();

    /**
     * Builds one piece of the stage per numbered step; steps below 2 and above 6 do nothing. Step
     * 3 needs the stageHud from step 2, and resetStage needs the scheduler from step 5, so the
     * steps must run in rising order.
     */
    public void initStep(int step){
        switch(step){
            case 2:
                stageHud = new Indicator(this);
                break;
            case 3:
                stageHud.init();
                break;
            case 4:
                GameConfig.initLayout();
                break;
            case 5:
                effects = new EffectScheduler();
                break;
            case 6:
                mapData = new TileMap2();
                mapRenderer = new TileMap(this);
                break;
            default:
                break;
        }
    }

    /**
     * Each construction replaces every static entity list with a new empty Vector. Entities held
     * by an earlier instance are therefore dropped for all code that reads these fields.
     */
    public StageScreen() {
        playerUnits = new Vector<>();
        props = new Vector<>();
        monsters = new Vector<>();
        projectiles = new Vector<>();
        pickups = new Vector<>();
        tiles = new Vector<>();
        particles = new Vector<>();
        sparks = new Vector<>();
    }

    /**
     * effects must already exist (initStep 5). Every entity list except playerUnits is cleared
     * here. timeLeft starts from stageTimeLimits for the current stage.
     */
    public void resetStage() {
        UnitTable.reset();
        effects.entries.clear();
        pickups.clear();
        tiles.clear();
        props.clear();
        monsters.clear();
        projectiles.clear();
        particles.clear();
        sparks.clear();
        GameState.elapsedSeconds = 0;
        // timeLeft then falls by one per second in updateTimer; only the stages listed in
        // isMissionFailed can be lost when it reaches 0.
        GameState.timeLeft = GameState.stageTimeLimits[GameState.stage];
        GameState.lives = 0;
        // supply counts spare tanks. spawnEnemies queues effect 6 at the cell coded 59 every 60
        // frames while supply is above 0 and no player exists, and grantReward gives a rank point
        // when at least 1 is left.
        GameState.supply = 2;
        GameState.killCount = 0;
        GameState.secondCount = 0;
        GameState.hitCount = 0;
        GameState.crateCount = 0;
        // frameCounter restarts so that the spawn cadence and the boss announcement frame count
        // from the start of this stage.
        this.frameCounter = 0;
        this.missionComplete = false;
        this.endingFrames = 0;
        this.endingProgress = 0.0F;
        this.endingStage = 0;
        GameState.bonusCounter = 0;
        enemiesFrozen = false;
        this.freezeTicks = 0;
        this.warningAlpha = 255;
        wavePending = false;
        this.panelX = 400;
        this.panelY = 240;
        // panelScale 0 with panelPhase 0 restarts the panel's grow, hold and slide sequence.
        this.panelScale = 0.0F;
        this.panelPhase = 0;
        this.panelHold = 0;
        this.bonusState = 0;
        GameState.dirtyFlag = false;
        // With presetEnabled, the revive cost in MainActivity is set to 1000; otherwise it keeps
        // its current value.
        if (GameState.presetEnabled) {
            MainActivity.reliveCost = 1000;
        }
    }

    /**
     * Prepares the tutorial animations and zeroes cooldown counters 2 to 4. The cooldownActive
     * flags are not touched; if one is still set, updateCooldowns clears it on its next tick
     * because the counter is already at 0.
     */
    public void loadFrames() {
        GameState.cooldowns[2] = 0;
        GameState.cooldowns[3] = 0;
        GameState.cooldowns[4] = 0;
        this.pulseFramesA = null;
        this.pulseFramesB = null;
        this.sparkFramesA = null;
        this.sparkFramesB = null;
        this.sparkFramesC = null;
        this.sparkFramesD = null;
        // The pulse renderers use SpriteFrames.bigFrames and the spark renderers smallFrames, the
        // same frame sets drawTutorial passes when it draws them.
        this.pulseFramesA = new AnimRenderer(133, SpriteFrames.bigFrames);
        this.pulseFramesB = new AnimRenderer(133, SpriteFrames.bigFrames);
        this.sparkFramesA = new AnimRenderer(30, SpriteFrames.smallFrames);
        this.sparkFramesB = new AnimRenderer(30, SpriteFrames.smallFrames);
        this.sparkFramesC = new AnimRenderer(30, SpriteFrames.smallFrames);
        this.sparkFramesD = new AnimRenderer(30, SpriteFrames.smallFrames);
    }

    /**
     * Counts tile entities of type 57, which is the goal for the hit-count missions. It reads
     * tiles, so buildTiles must already have run for the current map.
     */
    int countTargetTiles() {
        int count = 0;

        for(int i = 0; i < tiles.size(); ++i) {
            if (((Monster)tiles.get(i)).type == 57) {
                ++count;
            }
        }

        return count;
    }

    /**
     * Targets are read from enemyLayout, tile Monsters and current monsters. loadEnemyLayout,
     * buildTiles and any initial summons must be in place before this runs. Only goalReached is
     * cleared here; a goalTargets slot that no case sets keeps its previous value.
     */
    public void setupMission() {
        // Each row is {stage, kill target, second target} for the two-goal mission kinds 7 and 8.
        // For example, stage 8 reads 10 and 5.
        final int[][] table = new int[][]{{8, 10, 5}, {12, 8, 4}, {15, 10, 5}, {27, 16, 8}, {30, 14, 7}, {38, 16, 4}, {41, 14, 6}, {50, 16, 4}, {54, 20, 8}};
        this.goalReached[0] = 0;
        this.goalReached[1] = 0;
        this.goalReached[2] = 0;
        switch (GameState.stage) {
            case 0:
            case 6:
            case 16:
            case 24:
            case 32:
            case 42:
            case 45:
                this.missionKind = 1;
                // Kill missions take every queued enemy as the target, so stage 0, with three
                // layout rows, needs 3 kills.
                this.goalTargets[0] = enemyLayout.length;
                break;
            case 1:
                // Stage 1 stays a boss mission (kind 9) until the tutorial reaches step 1500 and
                // saveData[0] is at least 1. After that it becomes a plain kill mission over the
                // five-row layout that levelLayoutA returns in that case.
                if (GameState.scriptStep < 1500 || SaveManager.saveData[0] < 1) {
                    this.missionKind = 9;
                    break;
                }

                this.missionKind = 1;
                this.goalTargets[0] = enemyLayout.length;
                break;
            case 2:
            case 11:
                this.missionKind = 2;
                this.goalTargets[0] = this.countTargetTiles();
                break;
            case 3:
            case 19:
            case 31:
            case 47:
            case 57:
                this.missionKind = 6;
                this.goalTargets[0] = this.countTargetTiles();
                break;
            case 4:
            case 9:
            case 13:
            case 21:
            case 26:
            case 39:
            case 49:
                this.missionKind = 5;
                // countSummons counts status-509 soldiers already in monsters, so this target
                // includes only units added before setupMission runs.
                this.goalTargets[0] = this.countSummons();
                break;
            case 5:
            case 28:
            case 43:
            case 53:
            case 58:
                this.missionKind = 10;
                this.goalTargets[0] = enemyLayout.length;
                // Kinds 10 and 13 have two rows: kills over the whole layout and hits on type-57
                // tiles.
                this.goalTargets[1] = this.countTargetTiles();
                break;
            case 7:
            case 14:
            case 22:
            case 29:
            case 37:
            case 44:
            case 52:
            case 59:
                this.missionKind = 9;
                break;
            case 8:
            case 15:
            case 30:
            case 38:
            case 54:
                this.missionKind = 7;

                // The loop has no break, so a later row for the same stage would win. A stage
                // missing from the table leaves both targets unchanged.
                for(int i = 0; i < table.length; ++i) {
                    if (table[i][0] == GameState.stage) {
                        this.goalTargets[0] = table[i][1];
                        this.goalTargets[1] = table[i][2];
                    }
                }
                break;
            case 10:
            case 20:
            case 36:
                this.missionKind = 4;
                this.goalTargets[0] = enemyLayout.length;
                break;
            case 12:
            case 27:
            case 41:
            case 50:
                this.missionKind = 8;

                for(int i = 0; i < table.length; ++i) {
                    if (table[i][0] == GameState.stage) {
                        this.goalTargets[0] = table[i][1];
                        this.goalTargets[1] = table[i][2];
                    }
                }
                break;
            case 17:
            case 18:
            case 25:
            case 35:
            case 40:
            case 46:
            case 48:
                this.missionKind = 11;
                this.goalTargets[0] = enemyLayout.length;
                break;
            case 23:
            case 34:
            case 55:
                this.missionKind = 12;
                this.goalTargets[0] = this.countSummons();
                break;
            case 33:
            case 51:
            case 56:
                this.missionKind = 13;
                this.goalTargets[0] = enemyLayout.length;
                this.goalTargets[1] = this.countTargetTiles();
                break;
            default:
                break;
        }

        // These range checks run after the switch, which lists no stage above 59, and set the kind
        // for stages 60 to 89.
        if (GameState.stage >= 60 && GameState.stage < 75) {
            this.missionKind = 1;
            this.goalTargets[0] = enemyLayout.length;
        }

        if (GameState.stage >= 75 && GameState.stage <= 89) {
            this.missionKind = 9;
        }

        final int[][] rects1 = new int[][]{{307, 9, 122, 81}, {305, 101, 123, 27}, {305, 141, 122, 55}, {303, 207, 124, 28}, {304, 249, 129, 56}, {303, 314, 125, 55}, {304, 381, 127, 76}, {446, 13, 127, 76}, {443, 99, 123, 79}, {442, 193, 125, 27}, {18, 9, 118, 76}, {17, 100, 117, 22}, {16, 141, 118, 49}, {15, 207, 119, 22}, {15, 249, 125, 50}, {15, 313, 119, 50}, {14, 380, 124, 72}, {157, 12, 125, 72}, {154, 98, 120, 75}, {152, 192, 123, 23}, {520, 263, 131, 108}};
        final int[][] rects2 = new int[][]{
                {24, 12, 121, 51},{26, 72, 122, 49},{25, 134, 122, 26},
                {26, 175, 124, 74},{28, 265, 122, 49},{27, 321, 123, 76},
                {24, 403, 118, 99}, {152, 409, 130, 94},{303, 443, 125, 27},
                {162, 13, 125, 100},{165, 129, 124, 77},{165, 229, 122, 78},
                {312, 17, 113, 101},{444, 12, 119, 48},{444, 67, 119, 48},
                {443, 123, 120, 25},{442, 163, 121, 71},{440, 254, 119, 48}, {441, 311, 119, 75}, {443, 403, 116, 96},
                {575, 388, 128, 93}, {730, 431, 124, 25},{578, 10, 123, 98}, {582, 126, 120, 74}, {581, 226, 120, 75}, {728, 13, 111, 100}, {868, 32, 131, 127}};

        // Stages without a case here, including 60 and above, keep the previous missionCategory.
        switch (GameState.stage) {
            case 0:
            case 6:
            case 12:
            case 18:
            case 24:
            case 27:
            case 30:
            case 38:
            case 41:
            case 43:
            case 50:
            case 56:
                this.missionCategory = 3;
                break;
            case 1:
            case 7:
            case 14:
            case 22:
            case 29:
            case 37:
            case 44:
            case 52:
            case 59:
                this.missionCategory = 9;
                break;
            case 2:
            case 5:
            case 11:
            case 19:
            case 28:
            case 34:
            case 47:
                this.missionCategory = 1;
                break;
            case 3:
            case 23:
            case 31:
            case 54:
                this.missionCategory = 7;
                break;
            case 4:
            case 9:
            case 13:
            case 21:
            case 26:
            case 39:
            case 49:
            case 55:
            case 58:
                this.missionCategory = 5;
                break;
            case 8:
            case 42:
            case 51:
                this.missionCategory = 0;
                break;
            case 10:
            case 16:
            case 36:
            case 53:
                this.missionCategory = 8;
                break;
            case 15:
            case 33:
            case 57:
                this.missionCategory = 6;
                break;
            case 17:
            case 25:
            case 35:
            case 40:
            case 46:
            case 48:
                this.missionCategory = 2;
                break;
            case 20:
            case 32:
            case 45:
                this.missionCategory = 4;
                break;
            default:
                break;
        }

    }

    /**
     * Loads the map codes, then turns each cell whose code is listed below into a tile Monster.
     * Codes 51, 52, 55, 56, 59, 60, anything above 76, and values of 0 or less produce no entity.
     */
    public void buildTiles() {
        mapData.loadTiles();
        mapRenderer.setLevel(currentLevel);

        for(int i = 0; i < mapData.tiles.length; ++i) {
            // Each tile entity is placed at the bottom centre of its cell and keeps the cell
            // index; step 480 uses that index to clear the map code when it destroys the tile.
            int[] pos = gridCellBottom(i);
            switch (mapData.tiles[i]) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                case 40:
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                case 47:
                case 48:
                case 49:
                case 50:
                case 53:
                case 54:
                case 57:
                case 58:
                case 61:
                case 62:
                case 63:
                case 64:
                case 65:
                case 66:
                case 68:
                case 69:
                case 70:
                case 71:
                case 72:
                case 73:
                case 74:
                case 75:
                case 76:
                    tiles.add(new Monster(pos[0], pos[1], mapData.tiles[i], i));
                    break;
                case 67:
                    // Code 67 chooses its last constructor argument from its left and right
                    // neighbours in the flat array: 1 when either neighbour is code 39, otherwise
                    // 3.
                    if (mapData.tiles[i - 1] != 39 && mapData.tiles[i + 1] != 39) {
                        tiles.add(new Monster(pos[0], pos[1], mapData.tiles[i], i, 3));
                    } else {
                        tiles.add(new Monster(pos[0], pos[1], mapData.tiles[i], i, 1));
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Each layout row is one queued enemy, so enemyLayout.length is both the spawn limit and the
     * kill target. Stages outside 0–89 leave enemyLayout unchanged. spawnIndex restarts at 0 for
     * the new layout.
     */
    public void loadEnemyLayout() {
        // Each band of 15 stages has its own table. Boss stages return empty arrays, so their
        // regular spawning never starts and their remaining count shows 0.
        if (GameState.stage <= 14) {
            enemyLayout = this.levelLayoutA(GameState.stage);
        } else if (GameState.stage > 14 && GameState.stage <= 29) {
            enemyLayout = this.levelLayoutB(GameState.stage);
        } else if (GameState.stage > 29 && GameState.stage <= 44) {
            enemyLayout = this.levelLayoutC(GameState.stage);
        } else if (GameState.stage > 44 && GameState.stage <= 59) {
            enemyLayout = this.levelLayoutD(GameState.stage);
        } else if (GameState.stage > 59 && GameState.stage <= 74) {
            enemyLayout = this.levelLayoutE(GameState.stage);
        } else if (GameState.stage > 74 && GameState.stage <= 89) {
            enemyLayout = this.levelLayoutF(GameState.stage);
        }

        GameState.spawnIndex = 0;
    }

    public void resumeScreen() {
        // Restarts the stage music from GameState.musicIndex.
        SoundManager.playMusic(GameState.musicIndex, true);
    }

    /**
     * Row i, column j reads cell i * 15 + j; since j is already below 15, the modulo leaves it
     * unchanged. For example, row 2, column 4 reads cell 34.
     */
    public void buildGrid() {
        for(int i = 0; i < gridLayout.length; ++i) {
            for(int j = 0; j < gridLayout[i].length; ++j) {
                gridLayout[i][j] = mapData.tiles[i * 15 + j % 15];
                // Only the grid copy is changed; mapData keeps these codes for the spawn and wave
                // searches.
                if (gridLayout[i][j] == 59 || gridLayout[i][j] == 60 || gridLayout[i][j] == 51 || gridLayout[i][j] == 61 || gridLayout[i][j] == 62) {
                    gridLayout[i][j] = -1;
                }
            }
        }

        // A new PathFinder is built from the array on every call.
        pathFinder = new PathFinder(gridLayout);
    }

    /**
     * Runs one simulation frame. The tutorial step runs first, so spawning sees any step it
     * changed. Mission checks run before the entity updates, so a goal met during this frame's
     * updates is detected on the next frame. Removal follows the updates, so entities killed this
     * frame are gone before render.
     */
    public void updateStage() {
        this.runTutorial();
        this.spawnEnemies();
        this.checkMissionState();
        this.updateEntities();
        this.removeDeadEntities();
        this.updateCooldowns();
        this.updateTimer();
        this.updateBonusGauge();
        this.updateFreeze();
        this.resetAimIfReleased();
        this.updateShake();
    }

    /**
     * Advances the tutorial state machine keyed on GameState.scriptStep. Many steps only add to
     * elapsedTicks, and onTutorialTouchUp moves them on after a tap; steps numbered 1000 and above
     * mostly wait for a game condition such as kills, an empty field or a projectile state.
     */
    public void runTutorial() {
        switch (GameState.scriptStep) {
            case 200:
                if (playerUnits.size() > 0) {
                    GameState.scriptStep = 202;
                }
                break;
            case 202:
                this.elapsedTicks++;
                break;
            case 210:
                this.elapsedTicks++;
                break;
            case 220: {
                // The tank's 56 by 56 box above its (x, y) base point must touch a 6 by 6 square
                // at the centre of cell 67; any player doing so advances the step.
                int[] target = gridCellCenter(67);
                for (int i = 0; i < playerUnits.size(); i++) {
                    Player player = (Player) playerUnits.get(i);
                    if (Collision.rectOverlap(player.x - 28, player.y - 56, 56, 56, target[0] - 3, target[1] - 3, 6, 6)) {
                        GameState.scriptStep = 230;
                    }
                }
                break;
            }
            case 230: {
                int[] target = gridCellCenter(40);
                for (int i = 0; i < playerUnits.size(); i++) {
                    Player player = (Player) playerUnits.get(i);
                    // Step 230 uses a narrower 20-pixel box around the player and the centre of
                    // cell 40, and stops that player's steering by setting heading to -1.
                    if (Collision.rectOverlap(player.x - 10, player.y - 56, 20, 56, target[0] - 3, target[1] - 3, 6, 6)) {
                        GameState.scriptStep = 240;
                        player.heading = -1;
                    }
                }
                break;
            }
            case 240:
                if (monsters.size() > 0) {
                    GameState.scriptStep = 250;
                }
                break;
            case 250:
                this.elapsedTicks++;
                break;
            case 270:
                if (projectiles.size() <= 0) {
                    GameState.scriptStep = 280;
                }
                break;
            case 280:
                this.elapsedTicks++;
                break;
            case 282:
                for (int i = 0; i < projectiles.size(); i++) {
                    Enemy projectile = (Enemy) projectiles.get(i);
                    // The step waits until some projectile has status 2040 and animation 19.
                    if (projectile.status == 2040 && projectile.animId == 19) {
                        GameState.scriptStep = 1282;
                    }
                }
                break;
            case 283: {
                // Each pair is a cell index and the status of the pickup dropped there. All five
                // are added in the single frame where animTick % (int)(40 * scale) is 5, and the
                // last one moves the script to 284.
                int[][] drops = {{33, 2500}, {35, 2540}, {37, 2510}, {39, 2520}, {41, 2530}};
                if (GameState.animTick % (int) (40.0F * GameScreen.scale) == 5) {
                    for (int i = 0; i < drops.length; i++) {
                        int[] pos = gridCellBottom(drops[i][0]);
                        pickups.add(new Projectile(pos[0], pos[1], drops[i][1]));
                        if (i == drops.length - 1) {
                            GameState.scriptStep = 284;
                        }
                    }
                }
                break;
            }
            case 284:
                this.elapsedTicks++;
                break;
            case 285:
                this.elapsedTicks++;
                break;
            case 286: {
                int[] tilesToImpact = new int[]{31, 61, 93, 100, 83, 60};
                final int delay = (int)(7.0F * GameScreen.scale);
                ++this.impactTicks;
                // delay = (int)(7 * scale) must be at least 1 for the modulo. With delay 7,
                // impacts land on ticks 2, 9, 16, 23, 30 and 37, taking tile indexes 0 to 5. Tick
                // 44 is past 6 * 7 = 42, so nothing more fires.
                if (this.impactTicks % delay == 2 && this.impactTicks < tilesToImpact.length * delay) {
                    int[] impactTile = gridCellCenter(tilesToImpact[this.impactTicks / delay]);
                    effects.spawn(impactTile[0], impactTile[1], (byte) 32, 500);
                }

                // The step ends once at least five monsters exist and ten frames have passed after
                // the last impact slot; with a delay of 7 that is impactTicks 52.
                if (monsters.size() >= tilesToImpact.length - 1 && this.impactTicks >= tilesToImpact.length * delay + 10) {
                    GameState.scriptStep = 1286;
                }
                break;
            }
            case 295: {
                int[] armageddonTargets = new int[]{31, 34, 39, 61, 93, 100, 83, 60, 67, 70, 41, 71};
                int armageddonTick = (int)(7.0F * GameScreen.scale);
                ++this.barrageTicks;
                // Twelve targets at the same cadence as step 286, but a slot fires only while at
                // most six monsters exist, and a missed slot is skipped. The effect is spawned
                // once for each player more than 120 pixels from the point, so with no players
                // nothing lands.
                if (this.barrageTicks % armageddonTick == 2 && this.barrageTicks < armageddonTargets.length * armageddonTick && monsters.size() <= 6) {
                    int[] arcPos = gridCellCenter(armageddonTargets[this.barrageTicks / armageddonTick]);

                    for(int i = 0; i < playerUnits.size(); ++i) {
                        Player pt = (Player)playerUnits.get(i);
                        if (Geometry.distance(arcPos[0], arcPos[1], pt.x, pt.y - 30) > 120) {
                            effects.spawn(arcPos[0], arcPos[1], (byte) 32, 500);
                        }
                    }
                }

                // With a delay of 7, the step can end from barrageTicks 47 onward, once six or
                // more monsters exist; any later barrage slots are then not reached.
                if (monsters.size() >= 6 && this.barrageTicks >= armageddonTick * 6 + 5) {
                    GameState.scriptStep = 1295;
                }
                break;
            }
            case 300:
                this.elapsedTicks++;
                break;
            case 400:
                this.elapsedTicks++;
                break;
            case 410:
                for (int i = 0; i < playerUnits.size(); i++) {
                    Player pt = (Player)playerUnits.get(i);
                    // A depthOffset below 5000 marks a player not yet raised. Adding 5000 makes
                    // this run once per player, spawning effect 30 at that player.
                    if (pt.depthOffset < 5000) {
                        pt.depthOffset += 5000;
                        effects.spawn(pt.x, pt.y, (byte) 30, 4000);
                    }
                }
                break;
            case 420:
                this.elapsedTicks++;
                break;
            case 430:
                this.elapsedTicks++;
                break;
            case 442:
                this.elapsedTicks++;
                break;
            case 444:
                this.elapsedTicks++;
                break;
            case 450:
            case 1450:
                this.elapsedTicks++;
                this.raiseHud();
                // Raises the bars for ten frames, then moves to step 452 with elapsedTicks zeroed
                // for the tap delay.
                if (this.elapsedTicks >= 10) {
                    GameState.scriptStep = 452;
                    this.elapsedTicks = 0;
                }
                break;
            case 452:
                this.elapsedTicks++;
                break;
            case 454:
                this.elapsedTicks++;
                this.raiseHud();
                if (this.elapsedTicks >= 10) {
                    GameState.scriptStep = 460;
                    this.elapsedTicks = 0;
                }
                break;
            case 460:
                this.raiseHud();

                for(int i = 0; i < monsters.size(); i++){
                    Soldier unit = (Soldier)monsters.get(i);
                    // The status-515 soldier is held in place with animation 70. The script moves
                    // to 470 once a projectile with status 2400 and animation 10 exists.
                    if (unit.status == 515) {
                        unit.speedX = 0;
                        if (unit.animId != 70) {
                            unit.setState(70);
                        }
                        for(int j = 0; j < projectiles.size(); j++){
                            Enemy projectile = (Enemy)projectiles.get(j);
                            if (projectile.status == 2400 && projectile.animId == 10) {
                                GameState.scriptStep = 470;
                            }
                        }
                    }
                }
                break;
            case 470:
                this.raiseHud();
                for(int i = 0; i < monsters.size(); i++) {
                    Soldier unit = (Soldier)monsters.get(i);
                    if(unit.status == 515){
                        unit.setState(70);
                    }
                }
                // Every (int)(10 * scale) frames a type-3 effect drops at a random point in
                // the play area. The tenth drop moves the script to 480.
                if (GameState.animTick % (int)(10.0F * GameScreen.scale) == 0) {
                    effects.spawn(RandomUtil.nextInRange(80, 720), RandomUtil.nextInRange(200, 430), (byte) 3);
                    ++this.burstCount;
                    if (this.burstCount >= 10) {
                        this.burstCount = 0;
                        GameState.scriptStep = 480;
                    }
                }
                break;
            case 480:
                for(int i = 0; i < effects.entries.size(); i++){
                    // Any queued kind-3 effect, such as step 470's drops, holds the step here;
                    // returning early leaves clearTicks unchanged for this frame.
                    if(((int[])effects.entries.get(i))[2] == 3){
                        return;
                    }
                }
                ++this.clearTicks;
                // At (int)(5 * scale) frames every path-blocking tile is destroyed. Its map
                // cell is set to -1, the value the spawn code treats as empty.
                if (this.clearTicks == (int)(5.0F * GameScreen.scale)) {
                    for(int i = 0; i < tiles.size(); i++){
                        Monster monster = (Monster)tiles.get(i);
                        if(monster.blocksPath){
                            monster.hp = 0;
                            mapData.tiles[monster.cellIndex] = -1;
                            effects.spawn(monster.posX, monster.posY - 30, (byte) 7, monster.posY + monster.depth + 100);
                        }
                    }
                }
                if (this.clearTicks == (int)(30.0F * GameScreen.scale)) {
                    for (int i = 0; i < playerUnits.size(); i++) {
                        Player pt = (Player)playerUnits.get(i);
                        // The 2000 added to depthOffset marks a player as handled, so each player
                        // gets effect 31 once.
                        if (pt.depthOffset < 2000) {
                            pt.depthOffset += 2000;
                            effects.spawn(pt.x, pt.y, (byte) 31, 4000);
                        }
                    }
                }
                if (this.clearTicks >= (int)(100.0F * GameScreen.scale)) {
                    GameState.scriptStep = 490;
                }
                break;
            case 490:
            case 492:
            case 494:
                this.elapsedTicks++;
                this.raiseHud();

                for(int i = 0; i < monsters.size(); i++) {
                    Soldier unit = (Soldier)monsters.get(i);
                    if (unit.status == 515) {
                        unit.setState(70);
                    }
                }
                break;
            case 500:
                // lowerHud moves the bars only one pixel here because the step changes at once;
                // step 1500 on stage 1 keeps lowering them each frame.
                this.lowerHud();
                GameState.scriptStep = 1500;
                // The new step is stored under the TeachStep preference.
                GameState.prefs.writeEntry(1, "TeachStep", "" + GameState.scriptStep);
                break;
            case 600: {
                int[][] rects = new int[][]{{17, 16, 300, 183}, {6, 258, 300, 183}, {19, 662, 300, 160}, {13, 461, 300, 160}, {363, 60, 80, 100}};
                ++this.hintTicks;
                // hintScale rises by 0.05 per frame to 1.0 in 20 frames. After (int)(90 * scale)
                // frames the counter jumps to 100 to start the pan.
                if (this.hintTicks < 100) {
                    this.hintScale += 0.05F;
                    if (this.hintScale >= 1.0F) {
                        this.hintScale = 1.0F;
                    }

                    if (this.hintTicks >= (int)(90.0F * GameScreen.scale)) {
                        this.hintTicks = 100;
                    }
                } else if (this.hintTicks >= 100) {
                    if (this.hintTicks == 101){
                        // The camera steps toward (640, 425) over 30 frames using integer steps.
                        // From (400, 240) that is 8 and 6 per frame, ending near (640, 420)
                        // because of truncation. hintScale falls by 1/30 per frame, so the step
                        // ends after about 30 frames.
                        this.hintDX = (640 - this.cameraX) / 30;
                        this.hintDY = (425 - this.cameraY) / 30;
                    }

                    if (this.hintTicks > 101) {
                        this.cameraX = this.cameraX + this.hintDX;
                        this.cameraY = this.cameraY + this.hintDY;
                        this.hintScale -= 1.0F / 30;
                        if (this.hintScale <= 0.0F) {
                            GameState.scriptStep = 610;
                        }
                    }
                }
                break;
            }
            case 1250:
                // Entered by a tap at step 250; it waits until no monster is left and then returns
                // to step 280.
                if (monsters.size() <= 0) {
                    GameState.scriptStep = 280;
                }
                break;
            case 1282:
                // Three kills since resetStage move the script on to the pickup drop of step 283.
                if (GameState.killCount >= 3) {
                    GameState.scriptStep = 283;
                }
                break;
            case 1284:
                this.elapsedTicks++;

                for(int i = 0; i < playerUnits.size(); i++){
                    Player unit = (Player)playerUnits.get(i);
                    // Once 20 frames have passed and some player's status is not 1000, the five
                    // tutorial pickups get a very large tick, fadeSpeed 50 and an effect 41 each,
                    // and the script moves to 285. elapsedTicks restarts for the next tap delay.
                    if (unit.status != 1000 && this.elapsedTicks >= 20) {
                        this.elapsedTicks = 0;
                        GameState.scriptStep = 285;
                        for(int j = 0; j < pickups.size(); j++){
                            Projectile projectile = (Projectile)pickups.get(j);
                            if (projectile.status == 2500 || projectile.status == 2540 || projectile.status == 2510 || projectile.status == 2520 || projectile.status == 2530) {
                                projectile.tick = 9999999;
                                projectile.fadeSpeed = 50;
                                effects.spawn(projectile.x, projectile.y, (byte) 41, 1800);
                            }
                        }
                    }
                }
                break;
            case 1286:
                // All monsters other than summons and allies must be gone. Then every player's
                // timedPhaseTicks is set to 9999969, and the barrage step starts from barrageTicks
                // 0.
                if (monsters.size() - this.countSummons() - this.countAllyUnits() <= 0) {
                    for(int i = 0; i < playerUnits.size(); i++){
                        Player player = (Player)playerUnits.get(i);
                        player.timedPhaseTicks = 9999969;
                    }
                    GameState.scriptStep = 295;
                    this.barrageTicks = 0;
                }
                break;
            case 1295:
                ++this.barrageTicks;
                // At scale 1.0 this needs 100 frames counted from the start of step 295, since
                // barrageTicks carries over, plus five or fewer monsters.
                if (this.barrageTicks >= (int)(100.0F * GameScreen.scale) && monsters.size() <= 5) {
                    GameState.scriptStep = 297;
                }
                break;
            case 1297:
                // Step 297 is left through the bomb tap in handleBombTouch, which sets 1297; this
                // step then waits for the field to clear.
                if (monsters.size() <= 0) {
                    GameState.scriptStep = 300;
                }
                break;
            case 1310:
                // Steps 1310 and 1410 advance only on stage 1, and 1410 needs as many kills as the
                // layout has rows.
                if (GameState.killCount >= 2 && GameState.stage == 1) {
                    GameState.scriptStep = 400;

                    for(int j = 0; j < playerUnits.size(); j++){
                        Player player = (Player)playerUnits.get(j);
                        player.heading = -1;
                    }
                }
                break;
            case 1410:
                if (GameState.killCount >= enemyLayout.length && GameState.stage == 1) {
                    GameState.scriptStep = 420;
                }
                break;
            case 1500:
                // On stage 1, the bars keep closing toward 0 on every frame of step 1500.
                if (GameState.stage == 1) {
                    this.lowerHud();
                    break;
                }
                if (GameState.stage == 2) {
                    ++this.tutorialTicks;
                    // The overlay alternates between alpha 1.0 and 0.9 every (int)(10 * scale)
                    // frames. After (int)(150 * scale) frames stage 2 moves on to step 1600.
                    if (this.tutorialTicks / (int)(10.0F * GameScreen.scale) % 2 == 0) {
                        this.overlayAlpha = 1.0F;
                    } else if (this.tutorialTicks / (int)(10.0F * GameScreen.scale) % 2 == 1) {
                        this.overlayAlpha = 0.9F;
                    }

                    if (this.tutorialTicks >= (int)(150.0F * GameScreen.scale)) {
                        GameState.scriptStep = 1600;
                        GameState.prefs.writeEntry(1, "TeachStep", "" + GameState.scriptStep);
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Slides the top bar down and the bottom bar up by one pixel each, stopping at 60. From rest,
     * 60 calls bring the bars fully in; the steps that show drawDeathBars call this every frame.
     */
    void raiseHud() {
        ++this.topOffset;
        --this.bottomOffset;
        if (this.topOffset >= 60) {
            this.topOffset = 60;
        }

        if (this.bottomOffset <= -60) {
            this.bottomOffset = -60;
        }

    }

    /**
     * Reverses raiseHud one pixel per call, stopping when both offsets are back at 0.
     */
    void lowerHud() {
        --this.topOffset;
        ++this.bottomOffset;
        if (this.topOffset <= 0) {
            this.topOffset = 0;
        }

        if (this.bottomOffset >= 0) {
            this.bottomOffset = 0;
        }

    }

    /**
     * Status 511 is the status trySpawnAlly gives the units it adds. spawnEnemies and step 1286
     * leave these units out of their counts of hostile monsters.
     */
    public int countAllyUnits() {
        int count = 0;

        for(int i = 0; i < monsters.size(); ++i) {
            if (((Soldier)monsters.get(i)).status == 511) {
                ++count;
            }
        }

        return count;
    }

    /**
     * Status 509 units are likewise left out of those counts, and their number becomes the target
     * of mission kinds 5 and 12 in setupMission.
     */
    public int countSummons() {
        int count = 0;

        for(int i = 0; i < monsters.size(); ++i) {
            if (((Soldier)monsters.get(i)).status == 509) {
                ++count;
            }
        }

        return count;
    }

    /**
     * True on stage 0 at the listed tutorial steps, and spawnEnemies skips its regular spawn while
     * it is true. Steps not listed, such as 240 and 286, let regular spawning run.
     */
    boolean isScriptedStep() {
        return GameState.stage == 0 && (GameState.scriptStep == 200 || GameState.scriptStep == 202 || GameState.scriptStep == 210 || GameState.scriptStep == 220 || GameState.scriptStep == 230 || GameState.scriptStep == 250 || GameState.scriptStep == 260 || GameState.scriptStep == 1250 || GameState.scriptStep == 270 || GameState.scriptStep == 280 || GameState.scriptStep == 290 || GameState.scriptStep == 294 || GameState.scriptStep == 300 || GameState.scriptStep == 310 || GameState.scriptStep == 400 || GameState.scriptStep == 410 || GameState.scriptStep == 420 || GameState.scriptStep == 430 || GameState.scriptStep == 442 || GameState.scriptStep == 452 || GameState.scriptStep == 450);
    }

    /**
     * Counts queued kind-10 effects, which are the spawn effects spawnEnemies adds. spawnEnemies
     * stops adding more at 5.
     */
    int countPendingSpawns() {
        int count = 0;

        for(int i = 0; i < effects.entries.size(); ++i) {
            if (((int[])effects.entries.get(i))[2] == 10) {
                ++count;
            }
        }

        return count;
    }

    /**
     * Runs four spawn rules in order: tank deployment when no player is on the field, regular
     * enemy spawns from the layout queue, the boss announcement, and the wave request.
     */
    public void spawnEnemies() {
        ++this.frameCounter;
        // Runs on frames 5, 65, 125 and so on, when spare tanks remain and no player is on the
        // field. Only the first cell coded 59 is used, because of the break after the effect.
        if (this.frameCounter % 60 == 5 && GameState.supply > 0 && playerUnits.size() <= 0) {
            for(int i = 0; i < mapData.tiles.length; ++i) {
                if (mapData.tiles[i] == 59) {
                    int[] pos = gridCellCenter(i);

                    for(int j = 0; j < monsters.size(); ++j) {
                        Soldier soldier = (Soldier)monsters.get(j);
                        // Soldiers that are not infantry and not of status 509, 511, 515, 516 or
                        // 517 move the deploy point when they are within 150 pixels of it. The
                        // other soldiers are killed outright when within 80 pixels.
                        if (!soldier.isInfantry() && soldier.status != 511 && soldier.status != 509 && soldier.status != 515 && soldier.status != 516 && soldier.status != 517) {
                            if (Geometry.distance(soldier.x, soldier.y - 30, pos[0], pos[1]) <= 150) {
                                // The search keeps drawing cells below 120 until one is empty,
                                // lies more than 200 pixels from the point 60 left of and 60 above
                                // the soldier, and sits in rows 1 to 6 and columns 2 to 12. The
                                // map needs at least one such cell. Later soldiers are tested
                                // against the moved point.
                                int grid;
                                // pick a free cell far enough from the soldier
                                for(grid = RandomUtil.nextBelow(120); mapData.tiles[grid] != -1
                                        || Geometry.distance(soldier.x - 60, soldier.y - 60, gridCellCenter(grid)[0], gridCellCenter(grid)[1]) <= 200
                                        || grid / 15 <= 0 || grid / 15 >= 7 || grid % 15 <= 1 || grid % 15 >= 13; grid = RandomUtil.nextBelow(120)) {
                                    GameState.logger.log("敌人出兵循环");
                                }

                                pos = gridCellCenter(grid);
                            }
                        } else if (Geometry.distance(soldier.x, soldier.y - 30, pos[0], pos[1]) <= 80) {
                            soldier.takeDamage(9999, 2, true, null);
                        }
                    }

                    effects.spawn(pos[0], pos[1], (byte) 6);
                    break;
                }
            }
        }

        // Regular spawning runs every 10 frames (5, 15, 25 and so on) outside the scripted steps.
        // It needs queued enemies left, fewer than four hostile monsters on the field, fewer than
        // five pending spawn effects, and a cell coded 60.
        if (!this.isScriptedStep() && GameState.spawnIndex < enemyLayout.length && monsters.size() - this.countSummons() - this.countAllyUnits() < 4 && this.countPendingSpawns() < 5 && this.frameCounter % 10 == 5 && this.hasPathTile()) {
            int grid;
            // Draws random cells below 120 until it finds one coded 60.
            for(grid = RandomUtil.nextBelow(120); mapData.tiles[grid] != 60; grid = RandomUtil.nextBelow(120)) {
                GameState.logger.log("敌人出兵循环2222");
            }

            // If a monster is within 40 pixels or a player within 100 of the chosen cell, the
            // spawn is dropped for this frame rather than moved; the next try comes 10 frames
            // later.
            for(int i = 0; i < monsters.size(); ++i) {
                Soldier soldier = (Soldier)monsters.get(i);
                if (Geometry.distance(soldier.x, soldier.y - 30, gridCellCenter(grid)[0], gridCellCenter(grid)[1]) <= 40) {
                    return;
                }
            }

            for(int i = 0; i < playerUnits.size(); ++i) {
                Player player = (Player)playerUnits.get(i);
                if (Geometry.distance(player.x, player.y - 30, gridCellCenter(grid)[0], gridCellCenter(grid)[1]) <= 100) {
                    return;
                }
            }

            int[] pos = gridCellCenter(grid);
            // The cell index travels with the spawn effect as its last argument.
            effects.spawn(pos[0], pos[1], (byte) 10, grid);
        }

        switch (GameState.stage) {
            case 1:
                // On stage 1 the announcement waits for tutorial step 440 and moves the script to
                // 1440, so it fires once.
                if (GameState.scriptStep < 1500 && GameState.scriptStep == 440) {
                    effects.spawn(400, 240, (byte) 14);
                    GameState.scriptStep = 1440;
                }
                break;
            case 7:
            case 14:
            case 22:
            case 29:
            case 37:
            case 44:
            case 52:
            case 59:
            case 75:
            case 76:
            case 77:
            case 78:
            case 79:
            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
            case 86:
            case 87:
            case 88:
            case 89:
                // The boss announcement fires once per stage, on frame (int)(40 * scale) * 2,
                // which is 80 at scale 1.0. frameCounter restarts at 0 in resetStage.
                if (this.frameCounter == (int)(40.0F * GameScreen.scale) * 2) {
                    effects.spawn(400, 240, (byte) 14);
                }
                break;
            default:
                break;
        }

        if (this.frameCounter % (int)(40.0F * GameScreen.scale) == 5 && wavePending) {
            // The wave request is served only when the frame is 5 past a multiple of (int)(40 *
            // scale). The flag is cleared afterwards on every stage, so stages with no case
            // here simply drop it. Tile 51 marks where the per-tile effects appear.
            switch (GameState.stage) {
                case 1:
                case 7:
                case 22:
                case 37:
                case 52:
                case 75:
                case 77:
                case 81:
                case 87:
                    effects.spawn(690, 100, (byte) 18);
                    break;
                case 14:
                case 76:
                case 84:
                case 85:
                    for (int i = 0; i < mapData.tiles.length; i++) {
                        if (mapData.tiles[i] == 51) {
                            int[] pos = gridCellOrigin(i);
                            effects.spawn(pos[0], pos[1], (byte) 27);
                        }
                    }
                    break;
                case 29:
                case 78:
                case 79:
                    for (int i = 0; i < mapData.tiles.length; i++) {
                        if (mapData.tiles[i] == 51) {
                            int[] pos = gridCellOrigin(i);
                            effects.spawn(pos[0], pos[1], (byte) 28);
                        }
                    }
                    break;
                case 44:
                case 80:
                case 82:
                case 86:
                case 88:
                    for (int i = 0; i < mapData.tiles.length; i++) {
                        if (mapData.tiles[i] == 51) {
                            int[] pos = gridCellOrigin(i);
                            effects.spawn(pos[0], pos[1], (byte) 29);
                        }
                    }
                    break;
                case 59:
                case 83:
                case 89:
                    effects.spawn(690, 100, (byte) 19);
                    break;
                default:
                    break;
            }

            wavePending = false;
        }

    }

    /**
     * True for stages 1, 7, 14, 22, 29, 37, 44, 52 and 59, plus stages 2, 3 and 4. trySpawnAlly
     * uses a chance of 0 on all of them.
     */
    public boolean isEarlyStage() {
        return GameState.stage == 1 || GameState.stage == 7 || GameState.stage == 14 || GameState.stage == 22 || GameState.stage == 29 || GameState.stage == 37 || GameState.stage == 44 || GameState.stage == 52 || GameState.stage == 59 || GameState.stage == 2 || GameState.stage == 3 || GameState.stage == 4;
    }

    /**
     * Scans the whole map for code 60, the code spawnEnemies draws regular spawn cells from.
     */
    boolean hasPathTile() {
        boolean found = false;

        for(int i = 0; i < mapData.tiles.length; ++i) {
            if (mapData.tiles[i] == 60) {
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * Monsters are killed, and projectiles with status 2200 or more are sent to animation 19,
     * which removeDeadEntities treats as dead. Setting spawnIndex to the layout length closes
     * regular spawning and zeroes the remaining counter.
     */
    void endWave() {
        int i;
        for(i = 0; i < monsters.size(); ++i) {
            ((Soldier)monsters.get(i)).takeDamage(9999, 2, true, null);
        }

        for(i = 0; i < projectiles.size(); ++i) {
            Enemy projectile = (Enemy)projectiles.get(i);
            if (projectile.status >= 2200) {
                effects.spawn(projectile.x, projectile.y, (byte) 4, projectile.depth + 10);
                projectile.setState(19);
            }
        }

        GameState.spawnIndex = enemyLayout.length;
    }

    boolean hasDyingUnit(int status) {
        boolean found = false;

        for(int i = 0; i < monsters.size(); ++i) {
            Soldier soldier = (Soldier)monsters.get(i);
            // "Dying" here means a soldier with the given status sitting at deathState 2. Kind-9
            // missions use this as their win test.
            if (soldier.status == status && soldier.deathState == 2) {
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * Looks for a type-53 tile at hp 0 or less. It runs in checkMissionState, which updateStage
     * calls before removeDeadEntities drops tiles at hp 0 or less.
     */
    boolean isBaseDestroyed() {
        boolean found = false;

        for(int i = 0; i < tiles.size(); ++i) {
            Monster tile = (Monster)tiles.get(i);
            if (tile.type == 53 && tile.hp <= 0) {
                found = true;
                break;
            }
        }

        return found;
    }

    boolean isTimeUp() {
        return GameState.timeLeft <= 0;
    }

    /**
     * Both conditions must hold, so the last tank can still fight on after the spare count reaches
     * 0.
     */
    boolean isOutOfTanks() {
        return GameState.supply <= 0 && playerUnits.size() <= 0;
    }

    /**
     * Each kind compares one GameState counter with its goal and marks goalReached rows for the
     * panel. Kind 3 and any unlisted kind never report a win.
     */
    boolean isMissionReached() {
        boolean reached = false;
        switch (this.missionKind) {
            case 1:
                if (GameState.killCount >= this.goalTargets[0]) {
                    this.goalReached[0] = 1;
                    reached = true;
                }
                break;
            case 2:
                if (GameState.hitCount >= this.goalTargets[0]) {
                    this.goalReached[0] = 1;
                    reached = true;
                }
                break;
            case 3:
            default:
                break;
            case 4:
                if (GameState.killCount >= this.goalTargets[0]) {
                    this.goalReached[0] = 1;
                    reached = true;
                }
                break;
            case 5:
                if (GameState.crateCount >= this.goalTargets[0]) {
                    this.goalReached[0] = 1;
                    reached = true;
                }
                break;
            case 6:
                if (GameState.hitCount >= this.goalTargets[0]) {
                    this.goalReached[0] = 1;
                    reached = true;
                }
                break;
            // Kind 7 example: stage 8 reads {10, 5} from the table, so 10 kills mark the first row
            // and a secondCount of 5 the second; the win needs both to hold in the same check.
            case 7:
                if (GameState.killCount >= this.goalTargets[0]) {
                    this.goalReached[0] = 1;
                }

                if (GameState.secondCount >= this.goalTargets[1]) {
                    this.goalReached[1] = 1;
                }

                if (GameState.killCount >= this.goalTargets[0] && GameState.secondCount >= this.goalTargets[1]) {
                    reached = true;
                }
                break;
            case 8:
                if (GameState.killCount >= this.goalTargets[0]) {
                    this.goalReached[0] = 1;
                }

                if (GameState.secondCount >= this.goalTargets[1]) {
                    this.goalReached[1] = 1;
                }

                if (GameState.killCount >= this.goalTargets[0] && GameState.secondCount >= this.goalTargets[1]) {
                    reached = true;
                }
                break;
            case 9:
                // Every stage that setupMission gives kind 9 has a case here, and each case ties
                // the win to one boss status between 512 and 516.
                switch (GameState.stage) {
                    case 1:
                        if (GameState.scriptStep >= 1500 && SaveManager.saveData[0] >= 1) {
                            reached = this.hasDyingUnit(515);
                            break;
                        }

                        reached = this.hasDyingUnit(515);
                        break;
                    case 7:
                    case 22:
                    case 37:
                    case 52:
                    case 75:
                    case 77:
                    case 81:
                    case 87:
                        reached = this.hasDyingUnit(515);
                        break;
                    case 14:
                    case 76:
                    case 84:
                    case 85:
                        reached = this.hasDyingUnit(512);
                        break;
                    case 29:
                    case 78:
                    case 79:
                        reached = this.hasDyingUnit(513);
                        break;
                    case 44:
                    case 80:
                    case 82:
                    case 86:
                    case 88:
                        reached = this.hasDyingUnit(514);
                        break;
                    case 59:
                    case 83:
                    case 89:
                        reached = this.hasDyingUnit(516);
                        break;
                    default:
                        break;
                }
                break;
            case 10:
                // Kinds 10, 11 and 13 compare kills with enemyLayout.length directly; setupMission
                // sets goalTargets[0] to the same value.
                if (GameState.killCount >= enemyLayout.length) {
                    this.goalReached[0] = 1;
                }

                if (GameState.hitCount >= this.goalTargets[1]) {
                    this.goalReached[1] = 1;
                }

                if (GameState.killCount >= enemyLayout.length && GameState.hitCount >= this.goalTargets[1]) {
                    reached = true;
                }
                break;
            case 11:
                if (GameState.killCount >= enemyLayout.length) {
                    this.goalReached[0] = 1;
                    reached = true;
                }
                break;
            case 12:
                if (GameState.crateCount >= this.goalTargets[0]) {
                    this.goalReached[0] = 1;
                    reached = true;
                }
                break;
            case 13:
                if (GameState.killCount >= enemyLayout.length) {
                    this.goalReached[0] = 1;
                }

                if (GameState.hitCount >= this.goalTargets[1]) {
                    this.goalReached[1] = 1;
                }

                if (GameState.killCount >= enemyLayout.length && GameState.hitCount >= this.goalTargets[1]) {
                    reached = true;
                }
                break;
        }

        return reached;
    }

    boolean isMissionFailed() {
        boolean lost = true;
        if (!this.isOutOfTanks() && !this.isBaseDestroyed()) {

            // These are exactly the stages set up as mission kinds 4, 6, 8 and 13, whose panels
            // show stageTimeLimits. Only they can be lost by running the timer to zero. The
            // field-clear and crate-tile tests above apply to every stage.
            switch (GameState.stage) {
                case 3:
                case 10:
                case 12:
                case 19:
                case 20:
                case 27:
                case 31:
                case 33:
                case 36:
                case 41:
                case 47:
                case 50:
                case 51:
                case 56:
                case 57:
                    lost = this.isTimeUp();
                    break;
                default:
                    lost = false;
                    break;
            }
        }

        return lost;
    }

    /**
     * Victory is tested before defeat, so on a frame where both hold, the reward is granted before
     * the failure path runs. updateEnding runs only while scriptStep is 1300 or more.
     */
    public void checkMissionState() {
        this.checkVictory();
        this.checkDefeat();
        if (GameState.scriptStep >= 1300) {
            this.updateEnding();
        }

    }

    /**
     * Runs every frame, but once missionComplete is true no further reward is paid. On stage 0 the
     * reward and missionComplete are withheld when the stage's missionState is 1 and the item 0
     * count is not zero.
     */
    void checkVictory() {
        if (this.isMissionReached() && !this.missionComplete) {
            TDGAMission.onCompleted("stage_" + Integer.toString(GameState.stage));
            if (GameState.stage != 0 || GameState.missionState[GameState.stage] != 1 || GameState.itemCounts[0] == 0) {
                this.grantReward();
                this.missionComplete = true;
            }
        }

    }

    void grantReward() {
        int[][] rewards = new int[][]{{180, 240, 300}, {180, 240, 300}, {240, 320, 400}, {240, 320, 400}, {300, 400, 500}, {300, 400, 500}};
        // Unlocks the next stage by setting its missionState to 1 and saving it as Mission<n>; a
        // stage that is already unlocked or cleared is left alone. Stage 89 has no next stage.
        if (GameState.stage < 89 && GameState.missionState[GameState.stage + 1] < 1) {
            GameState.missionState[GameState.stage + 1] = 1;
            GameState.prefs.writeEntry(1, "Mission" + (GameState.stage + 1), "" + GameState.missionState[GameState.stage + 1]);
            // Unlocking the first stage of a 15-stage chapter also opens that chapter, so
            // finishing stage 14 sets bigMissionState[1]. When stage + 1 is 75, the assignment
            // below keeps stage at 74, and chapter 5 opens.
            if ((GameState.stage + 1) % 15 == 0) {
                if ((GameState.stage + 1) / 15 >= 5) {
                    GameState.stage = 74;
                }

                GameState.bigMissionState[(GameState.stage + 1) / 15] = 1;
                GameState.prefs.writeEntry(1, "BigMission" + (GameState.stage + 1) / 15, "" + GameState.bigMissionState[(GameState.stage + 1) / 15]);
            }
        }

        // The rank starts at 1, gains 1 with a spare tank left, and gains 1 when elapsedSeconds is
        // within the stage's threshold. For example, stage 5's threshold is 30, so clearing it in
        // 28 seconds with a spare tank gives rank 3.
        this.rank = 1;
        if (GameState.supply >= 1) {
            ++this.rank;
        }
        int elapsed = GameState.elapsedSeconds;
        int stage = GameState.stage;
        int[] ratingThresholds = new int[]{30, 30, 30, 30, 30, 30, 35, 60, 45, 50, 60, 40, 50, 50, 70, 45, 55, 45, 55, 40, 70, 50, 100, 45, 80, 100, 40, 90, 110, 135, 70, 30, 60, 50, 40, 50, 70, 90, 70, 35, 60, 55, 70, 100, 120, 65, 45, 35, 60, 45, 70, 65, 100, 85, 95, 55, 75, 15, 110, 170, 55, 60, 60, 60, 75, 75, 60, 70, 60, 60, 60, 70, 70, 60, 80, 120, 125, 130, 135, 140, 145, 150, 155, 160, 165, 170, 175, 180, 185, 190, 20, 20, 20};
        if (elapsed <= ratingThresholds[stage]) {
            ++this.rank;
        }

        // Stages 0 and 89 always rate 3.
        if (GameState.stage == 0 || GameState.stage == 89) {
            this.rank = 3;
        }

        // missionState 1 means unlocked but not yet cleared; a clear records rank + 2, so states
        // 3, 4 and 5 hold the best rank so far. A first clear pays the full table value from
        // chapter row stage / 15 at the earned rank.
        switch (GameState.missionState[GameState.stage]) {
            case 1:
                this.reward = rewards[GameState.stage / 15][this.rank - 1];
                GameState.missionState[GameState.stage] = this.rank + 2;
                break;
            // After a rank-1 clear, a rank-1 repeat pays a tenth. A better rank pays a tenth of
            // the rank-1 value plus a share of the rank-3 value and records the new rank. For
            // example, stage 20 uses row {180, 240, 300}, so rank 3 pays 18 + 300 * 2 / 5 = 138.
            case 3:
                switch (this.rank) {
                    case 1:
                        this.reward = rewards[GameState.stage / 15][this.rank - 1] / 10;
                        break;
                    case 2:
                    case 3: {
                        int reward1 = rewards[GameState.stage / 15][0] / 10;
                        this.reward = rewards[GameState.stage / 15][2] * (this.rank - 1) / 5 + reward1;
                        GameState.missionState[GameState.stage] = this.rank + 2;
                        break;
                    }
                    default:
                        break;
                }
                break;
            // After a rank-2 clear, ranks 1 and 2 pay a tenth of their value. Rank 3 pays 24 + 300
            // / 5 = 84 on a {180, 240, 300} row and records rank 3.
            case 4:
                switch (this.rank) {
                    case 1:
                    case 2:
                        this.reward = rewards[GameState.stage / 15][this.rank - 1] / 10;
                        break;
                    case 3: {
                        int reward2 = rewards[GameState.stage / 15][1] / 10;
                        this.reward = rewards[GameState.stage / 15][2] * (this.rank - 2) / 5 + reward2;
                        GameState.missionState[GameState.stage] = this.rank + 2;
                        break;
                    }
                    default:
                        break;
                }
                break;
            // After a rank-3 clear, every repeat pays a tenth of the rank's value, for example 30
            // at rank 3 on a {180, 240, 300} row.
            case 5:
                switch (this.rank) {
                    case 1:
                    case 2:
                    case 3:
                        this.reward = rewards[GameState.stage / 15][this.rank - 1] / 10;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

        // A stage 1 clear while saveData[0] is 0 or less is recorded as state 4, and stage 2 is
        // set back to 0 and saved that way.
        if (GameState.stage == 1 && SaveManager.saveData[0] <= 0) {
            GameState.missionState[GameState.stage] = 4;
            GameState.missionState[GameState.stage + 1] = 0;
            GameState.prefs.writeEntry(1, "Mission" + (GameState.stage + 1), "" + GameState.missionState[GameState.stage + 1]);
        }

        // Money is saved as it stands; this method only stores the payout in the reward field.
        GameState.prefs.writeEntry(1, "Money", "" + GameState.money);
        GameState.prefs.writeEntry(1, "Mission" + GameState.stage, "" + GameState.missionState[GameState.stage]);
    }

    /**
     * Runs on every frame the failure condition holds. Each run adds a loss, saves the loss count
     * and money, fires event 79, stops all sounds, plays sound 11 and reports the failure to
     * TDGAMission.
     */
    void checkDefeat() {
        if (this.isMissionFailed()) {
            ++GameState.loseCounts[GameState.stage];
            GameState.prefs.writeEntry(1, "LoseNum" + GameState.stage, "" + GameState.loseCounts[GameState.stage]);
            GameState.prefs.writeEntry(1, "Money", "" + GameState.money);
            GameState.fireEvent((byte) 79);
            SoundManager.stopAll();
            SoundManager.playSound(11);
            TDGAMission.onFailed("stage_" + Integer.toString(GameState.stage), "");
        }

    }

    /**
     * Plays the victory sequence while missionComplete is true, marking every panel row as met and
     * stepping through the five ending markers.
     */
    void updateEnding() {
        if (this.missionComplete) {
            this.goalReached[0] = 1;
            this.goalReached[1] = 1;
            this.goalReached[2] = 1;
            int[][] rects = new int[][]{{25, 20, 61, 92}, {122, 21, 66, 91}, {227, 20, 61, 93}, {338, 18, 62, 92}, {447, 20, 39, 90}};
            // The marker grows by 0.06 per frame and reaches 1.0 on the 17th frame, when
            // endingFrames starts counting from 1. Each marker therefore lasts about 41 frames,
            // and all five about 205.
            this.endingProgress += 0.06F;
            if (this.endingProgress >= 1.0F) {
                this.endingProgress = 1.0F;
                ++this.endingFrames;
                if (this.endingFrames >= 25) {
                    // endingStage runs from 0 to rects.length - 1. drawEndingMarker() indexes a
                    // five-entry markerRects with it, so both tables must keep the same length.
                    // Sound 23 starts as the last marker begins.
                    if (this.endingStage < rects.length - 1) {
                        if (this.endingStage == rects.length - 2) {
                            SoundManager.stopAll();
                            SoundManager.playSound(23);
                        }

                        ++this.endingStage;
                    } else if (this.endingStage == rects.length - 1) {
                        // Clearing missionComplete ends the sequence: drawEndingMarker stops
                        // drawing, and event 78 is fired once.
                        this.missionComplete = false;

                        for(int i = 0; i < playerUnits.size(); i++){
                            ((Player)playerUnits.get(i)).heading = -1;
                        }
                        GameState.fireEvent((byte) 78);
                        GameState.prefs.writeEntry(1, "Money", "" + GameState.money);
                    }

                    this.endingFrames = 0;
                    this.endingProgress = 0.0F;
                    // Every marker change also calls endWave, so monsters and projectiles with
                    // status 2200 or more present during the ending are cleared again each time.
                    this.endWave();
                }
            }
        }

    }

    /**
     * Advances every entity list once, in the same order drawEntities draws them. The for-each
     * loops use Vector's fail-fast iterator, so an update must not add to or remove from the list
     * being walked; projectiles use an index loop, so one added during this pass is still reached
     * in it.
     */
    public void updateEntities() {
        for (Player player : (Vector<Player>) playerUnits) {
            player.updateAll();
        }

        for (Monster2 prop : (Vector<Monster2>) props) {
            prop.update();
        }

        for (Soldier soldier : (Vector<Soldier>) monsters) {
            soldier.tick();
        }

        for (Projectile pickup : (Vector<Projectile>) pickups) {
            pickup.update();
        }

        for(int i = 0; i < projectiles.size(); i++){
            ((Enemy)projectiles.get(i)).advanceFrame();
        }

        for (Monster tile : (Vector<Monster>) tiles) {
            tile.update();
        }

        for (Badge particle : (Vector<Badge>) particles) {
            particle.fade();
        }

        for (Effect spark : (Vector<Effect>) sparks) {
            spark.update();
        }

    }

    /**
     * May leave a status-511 ally where a regular enemy died. The base chance is 30 percent, 90 on
     * the two-goal kill stages, 0 on stage 0, and 0 on the stages isEarlyStage lists.
     */
    void trySpawnAlly(Soldier deadUnit, int x, int y) {
        int baseChance = 30;
        // Units with status 511 to 517 never leave an ally behind.
        if (deadUnit.status != 511 && deadUnit.status != 512 && deadUnit.status != 513 && deadUnit.status != 514 && deadUnit.status != 515 && deadUnit.status != 516 && deadUnit.status != 517) {
            int roll = RandomUtil.nextBelow(100);
            if (GameState.stage == 8 || GameState.stage == 12 || GameState.stage == 15 || GameState.stage == 27 || GameState.stage == 30 || GameState.stage == 38 || GameState.stage == 41 || GameState.stage == 50 || GameState.stage == 54) {
                baseChance = 90;
            }

            if (GameState.stage == 0) {
                baseChance = 0;
            }

            // RandomUtil.nextBelow(100) is compared with the chance, so a chance of 30 spawns on
            // rolls 0 to 29. The new soldier is placed at the centre of the cell under the point
            // 30 pixels above the dead unit.
            if (roll < (this.isEarlyStage() ? 0 : baseChance)) {
                int[] pos = gridCellCenter(mapData.tileIndexAt(x, y - 30));
                monsters.add(new Soldier(pos[0], pos[1], 511));
            }
        }

    }

    /**
     * Each list has its own removal test: health or animation 19 for units, animation 19, leaving
     * the 800 by 480 area or running out of hits for projectiles, hp for tiles, and alpha for
     * particles and sparks.
     */
    void removeDeadEntities() {
        int index;
        for(index = 0; index < playerUnits.size(); ++index) {
            Player unit = (Player)playerUnits.get(index);
            if (unit.action == 19 || unit.health <= 0) {
                playerUnits.remove(index);
            }
        }

        for(index = 0; index < props.size(); ++index) {
            Monster2 unit = (Monster2)props.get(index);
            if (unit.animId == 19 || unit.health <= 0) {
                props.remove(index);
            }
        }

        for(index = 0; index < monsters.size(); ++index) {
            Soldier unit = (Soldier)monsters.get(index);
            if (unit.animId == 19 || unit.health <= 0) {
                // trySpawnAlly runs on every frame a dead unit is still listed, so a unit with
                // status 512 to 517 kept during its death sequence reaches it each frame;
                // trySpawnAlly itself rejects those statuses.
                this.trySpawnAlly(unit, unit.x, unit.y);

                // Units with statuses 512–517 are not dropped when they die. A deathState of 0 or
                // 1 is set to 1, and the unit stays listed until deathState reaches 3. That
                // interval is what lets hasDyingUnit see these units at deathState 2.
                if (unit.status != 512 && unit.status != 513 && unit.status != 514 && unit.status != 515 && unit.status != 516 && unit.status != 517) {
                    monsters.remove(index);
                } else if (unit.deathState != 0 && unit.deathState != 1) {
                    if (unit.deathState == 3) {
                        monsters.remove(index);
                    }
                } else {
                    unit.deathState = 1;
                }
            }
        }

        for(index = 0; index < projectiles.size(); ++index) {
            Enemy unit = (Enemy)projectiles.get(index);
            if (unit.animId == 19 || unit.x > 800 || unit.x < 0 || unit.y > 480 || unit.y < 0 || unit.hitsLeft <= 0) {
                projectiles.remove(index);
            }
        }

        for(index = 0; index < pickups.size(); ++index) {
            Projectile unit = (Projectile)pickups.get(index);
            if (unit.animId == 19) {
                pickups.remove(index);
            }
        }

        for(index = 0; index < tiles.size(); ++index) {
            Monster unit = (Monster)tiles.get(index);
            if (unit.hp <= 0) {
                tiles.remove(index);
            }
        }

        for(index = 0; index < particles.size(); ++index) {
            Badge unit = (Badge)particles.get(index);
            if (unit.alpha <= 0) {
                particles.remove(index);
            }
        }

        for(index = 0; index < sparks.size(); ++index) {
            Effect unit = (Effect)sparks.get(index);
            if (unit.alpha <= 0) {
                sparks.remove(index);
            }
        }

    }

    /**
     * The touch handlers use slot 0 for fire, 1 for bomb, 2 for freeze, 3 for shield and 4 for
     * charge. An active slot loses 1 per frame and becomes inactive at 0, so a cooldownMax of 30
     * blocks the button for 30 frames.
     */
    public void updateCooldowns() {
        for(int i = 0; i < GameState.cooldownActive.length; ++i) {
            if (GameState.cooldownActive[i]) {
                --GameState.cooldowns[i];
                if (GameState.cooldowns[i] <= 0) {
                    GameState.cooldowns[i] = 0;
                    GameState.cooldownActive[i] = false;
                }
            }
        }

    }

    public void updateTimer() {
        ++this.hudTicks;
        // The timer advances once every fps frames, on the frame 10 past each multiple; with fps
        // 60 that is hudTicks 10, 70, 130 and so on. It stops once the mission is complete, which
        // freezes elapsedSeconds for ranking.
        if (this.hudTicks % GameScreen.fps == 10 && !this.missionComplete) {
            ++GameState.elapsedSeconds;
            --GameState.timeLeft;

            if (GameState.timeLeft <= 0) {
                GameState.timeLeft = 0;
            }
        }

        if (GameState.timeLeft <= 9 && GameState.timeLeft >= 2) {
            this.warningAlpha -= 3;
            if (this.warningAlpha <= 0) {
                this.warningAlpha = 0;
            }
        }
    }

    /**
     * Any player not at status 1000, cannonStage 1220, or an empty player list drops the gauge
     * back to state 0. State 1 fills the gauge one unit per frame up to gaugeMax, then states 2 and 3
     * pulse its alpha between 50 and 255.
     */
    void updateBonusGauge() {
        for(int i = 0; i < playerUnits.size(); ++i) {
            Player player = (Player)playerUnits.get(i);
            // cannonStage is a static field on Player, so it reads the same on every pass; the
            // loop body runs only when a player exists.
            if (Player.cannonStage == 1220) {
                this.bonusState = 0;
                return;
            }

            if (player.status != 1000) {
                this.bonusState = 0;
                return;
            }
        }

        if (playerUnits.size() <= 0) {
            this.bonusState = 0;
        }

        switch (this.bonusState) {
            case 0:
                this.gaugeValue = 0;
                break;
            // At gaugeMax 160 the gauge fills in 160 frames. The pulse then starts, with
            // gaugeAlpha climbing 10 per frame.
            case 1:
                ++this.gaugeValue;
                if (this.gaugeValue >= this.gaugeMax) {
                    this.gaugeValue = this.gaugeMax;
                    this.bonusState = 2;
                }
                break;
            case 2:
                this.gaugeAlpha += 10;
                if (this.gaugeAlpha >= 255) {
                    this.gaugeAlpha = 255;
                    this.bonusState = 3;
                }
                break;
            case 3:
                this.gaugeAlpha -= 10;
                if (this.gaugeAlpha <= 50) {
                    this.gaugeAlpha = 50;
                    this.bonusState = 2;
                }
                break;
            default:
                break;
        }

    }

    /**
     * While the freeze flag is set, every unstunned soldier is stunned and moved from its moving
     * animation (62/69, 64/70, 66/71, 68/72) to the paired still one (61, 63, 65, 67). After
     * (int)(200 * scale) frames stunTimer is set to 9999 and the flag clears.
     */
    public void updateFreeze() {
        // The stun pass runs on every frame of the freeze, so soldiers that appear during it are
        // stunned on their first frame.
        if (enemiesFrozen) {
            ++this.freezeTicks;

            for(int i = 0; i < monsters.size(); ++i) {
                Soldier unit = (Soldier)monsters.get(i);
                if (!unit.stunned) {
                    unit.stunned = true;
                    unit.stunTimer = 0;
                    switch (unit.animId) {
                        case 62:
                        case 69:
                            unit.setState(61);
                            break;
                        case 64:
                        case 70:
                            unit.setState(63);
                            break;
                        case 66:
                        case 71:
                            unit.setState(65);
                            break;
                        case 68:
                        case 72:
                            unit.setState(67);
                            break;
                        default:
                            break;
                    }
                }
            }

            if (this.freezeTicks >= (int)(200.0F * GameScreen.scale)) {
                for(int i = 0; i < monsters.size(); ++i) {
                    Soldier unit = (Soldier)monsters.get(i);
                    if (unit.stunned) {
                        unit.stunTimer = 9999;
                    }
                }

                this.freezeTicks = 0;
                enemiesFrozen = false;
            }
        }

    }

    /**
     * When no finger is down and neither TouchInput flag is held, the knob returns to the stick
     * centre and every player stops steering.
     */
    public void resetAimIfReleased() {
        if (!Gdx.input.isTouched() && !TouchInput.touch0Held && !TouchInput.touch1Held) {
            this.cursorX = this.stickHomeX;
            this.cursorY = this.stickY;

            Iterator<Player> it = playerUnits.iterator();
            while (it.hasNext()) {
                it.next().heading = -1;
            }
        }

    }

    void updateShake() {
        if (shakeFrames < 10) {
            ++shakeFrames;
            shakeOffset = RandomUtil.nextInRange(-3, 4);
        } else {
            shakeOffset = 0;
        }

    }

    /**
     * Draws the background, the tutorial overlay, the entities, the HUD and the ending marker, in
     * that order. effects.updateEffects is called here, so queued effects advance with each
     * painted frame rather than inside updateStage.
     */
    public void render() {
        this.paintBackground();
        this.drawTutorial();
        this.drawEntities();
        this.drawHud();
        this.drawEndingMarker();
        effects.updateEffects();
    }

    private void drawHud() {
        this.renderInfo();
        this.renderTitle();
        this.renderMessage();
        this.renderStars();
        this.drawMissionPanel();
        this.drawButtons();
    }

    /**
     * The background image index is stage + 300, drawn 50 pixels left of the origin plus the
     * current shake offset.
     */
    void paintBackground() {
        Renderer.drawBackground(GameState.stage + 300, shakeOffset - 50, 0, 0, 1000);
    }

    /**
     * Draws the overlay for the current tutorial step. Waiting steps show a full-screen frame plus
     * sprites cut from sceneRects and warningRects, while the fight steps draw the death bars or
     * animations at players and target cells.
     */
    public void drawTutorial() {
        final int[][] sceneRects = new int[][]{{32, 236, 43, 64}, {385, 347, 95, 94}, {3, 7, 432, 137}, {513, 148, 19, 16}};
        final int[][] warningRects = new int[][]{
                {8, 10, 294, 24}, {8, 51, 266, 50}, {7, 114, 222, 53},
                {48, 295, 177, 23}, {2, 179, 303, 51}, {10, 242, 323, 50},
                {7, 329, 309, 52}, {7, 394, 235, 55}, {336, 11, 264, 57},
                {336, 78, 275, 25}, {366, 110, 171, 27}, {367, 145, 216, 25},
                {358, 189, 242, 51}, {428, 258, 88, 22}, {345, 294, 289, 52},
                {322, 352, 231, 51}, {309, 409, 336, 57},
                {8, 327, 261, 56}, {570, 380, 230, 50}, {579, 112, 208, 23}, {578, 254, 208, 24}};
        // Gives a vertical bob: the index animTick / 3 % 6 cycles every 18 frames through offsets
        // 0, 1, 2, 3, 4 and 2.
        final int[] warnOffsets = new int[]{0, 1, 2, 3, 4, 2};
        switch (GameState.scriptStep) {
            case 202:
                Renderer.drawFrame(139, 0, 0, 0, 0, 800, 480, 0, 0, 2000, 0.0F);
                break;
            case 210:
                Renderer.drawFrame(135, 0, 0, 0, 0, 800, 480, 0, 0, 2000, 0.0F);
                Renderer.drawSpriteAt(146, 100, warnOffsets[GameState.animTick / 3 % warnOffsets.length] + 270, sceneRects[0], 2, 0, 2100, 0.0F);
                Renderer.drawSpriteAt(146, 400, 240, sceneRects[2], 2, 0, 2100, 0.0F);
                Renderer.drawSpriteAt(148, 435, 272, warningRects[0], 2, 0, 2200, 0.0F);
                // The sceneRects[3] sprite moves down by 0, 1 and 2 pixels in turn, one step every
                // 5 frames.
                Renderer.drawSpriteAt(146, 590, GameState.animTick / 5 % 3 + 290, sceneRects[3], 2, 0, 2200, 0.0F);
                break;
            case 220: {
                int[] atkPlayer = gridCellCenter(67);
                // The pulse animation cycles through six frames, advancing every 5 ticks, at the
                // cell the player must reach in step 220.
                Renderer.drawAnim(this.pulseFramesA, GameState.animTick / 5 % 6, atkPlayer[0], atkPlayer[1], SpriteFrames.bigFrames, false, 1200, 0.0F);
                break;
            }
            case 230: {
                int[] atkEnemy = gridCellCenter(40);
                Renderer.drawAnim(this.pulseFramesB, GameState.animTick / 5 % 6, atkEnemy[0], atkEnemy[1], SpriteFrames.bigFrames, false, 1200, 0.0F);
                break;
            }
            case 250:
                Renderer.drawFrame(136, 0, 0, 0, 0, 800, 480, 0, 0, 2000, 0.0F);
                Renderer.drawSpriteAt(146, 730, warnOffsets[GameState.animTick / 3 % warnOffsets.length] + 330, sceneRects[0], 2, 0, 2100, 0.0F);
                Renderer.drawSpriteAt(146, 400, 240, sceneRects[2], 2, 0, 2100, 0.0F);
                Renderer.drawSpriteAt(148, 435, 272, warningRects[1], 2, 0, 2200, 0.0F);
                Renderer.drawSpriteAt(146, 590, GameState.animTick / 5 % 3 + 290, sceneRects[3], 2, 0, 2200, 0.0F);
                break;
            case 280:
                Renderer.drawFrame(137, 0, 0, 0, 0, 800, 480, 0, 0, 2000, 0.0F);
                Renderer.drawSpriteAt(146, 660, warnOffsets[GameState.animTick / 3 % warnOffsets.length] + 280, sceneRects[0], 2, 0, 2100, 0.0F);
                Renderer.drawSpriteAt(146, 400, 240, sceneRects[2], 2, 0, 2100, 0.0F);
                Renderer.drawSpriteAt(148, 435, 272, warningRects[2], 2, 0, 2200, 0.0F);
                Renderer.drawSpriteAt(146, 590, GameState.animTick / 5 % 3 + 290, sceneRects[3], 2, 0, 2200, 0.0F);
                break;
            case 284:
                Renderer.drawFrame(141, 0, 0, 0, 0, 800, 480, 0, 0, 2000, 0.0F);
                Renderer.drawSpriteAt(146, 400, 240, sceneRects[2], 2, 0, 2100, 0.0F);
                Renderer.drawSpriteAt(148, 435, 272, warningRects[19], 2, 0, 2200, 0.0F);
                Renderer.drawSpriteAt(146, 590, GameState.animTick / 5 % 3 + 290, sceneRects[3], 2, 0, 2200, 0.0F);
                break;
            case 285:
                Renderer.drawFrame(145, 0, 0, 0, 0, 800, 480, 0, 0, 2000, 0.0F);
                Renderer.drawSpriteAt(146, 400, 240, sceneRects[2], 2, 0, 2100, 0.0F);
                Renderer.drawSpriteAt(148, 435, 272, warningRects[20], 2, 0, 2200, 0.0F);
                Renderer.drawSpriteAt(146, 590, GameState.animTick / 5 % 3 + 290, sceneRects[3], 2, 0, 2200, 0.0F);
                break;
            case 297:
                Renderer.drawFrame(138, 0, 0, 0, 0, 800, 480, 0, 0, 2000, 0.0F);
                Renderer.drawSpriteAt(146, 750, warnOffsets[GameState.animTick / 3 % warnOffsets.length] + 170, sceneRects[0], 2, 0, 2100, 0.0F);
                Renderer.drawSpriteAt(146, 400, 240, sceneRects[2], 2, 0, 2100, 0.0F);
                Renderer.drawSpriteAt(148, 435, 272, warningRects[12], 2, 0, 2200, 0.0F);
                Renderer.drawSpriteAt(146, 590, GameState.animTick / 5 % 3 + 290, sceneRects[3], 2, 0, 2200, 0.0F);
                break;
            case 299:
                Renderer.drawFrame(145, 0, 0, 0, 0, 800, 480, 0, 0, 2000, 0.0F);
                Renderer.drawSpriteAt(146, 400, 240, sceneRects[2], 2, 0, 2100, 0.0F);
                Renderer.drawSpriteAt(148, 435, 272, warningRects[13], 2, 0, 2200, 0.0F);
                Renderer.drawSpriteAt(146, 590, GameState.animTick / 5 % 3 + 290, sceneRects[3], 2, 0, 2200, 0.0F);
                break;
            case 300:
            case 310:
                Renderer.drawFrame(139, 0, 0, 0, 0, 800, 480, 0, 0, 2000, 0.0F);
                break;
            case 400:
                Renderer.drawFrame(145, 0, 0, 0, 0, 800, 480, 0, 0, 2000, 0.0F);
                // Step 400's sprite alternates between y 400 and y 404 every 10 frames.
                Renderer.drawSpriteAt(146, 750, GameState.animTick / 10 % 2 * 4 + 400, sceneRects[1], 2, 0, 2100, 0.0F);
                Renderer.drawSpriteAt(146, 400, 240, sceneRects[2], 2, 0, 2100, 0.0F);
                Renderer.drawSpriteAt(148, 438, 272, warningRects[5], 2, 0, 2200, 0.0F);
                Renderer.drawSpriteAt(146, 590, GameState.animTick / 5 % 3 + 290, sceneRects[3], 2, 0, 2200, 0.0F);
                break;
            case 420:
                Renderer.drawFrame(145, 0, 0, 0, 0, 800, 480, 0, 0, 2000, 0.0F);
                Renderer.drawSpriteAt(146, 400, 240, sceneRects[2], 2, 0, 2100, 0.0F);
                Renderer.drawSpriteAt(148, 435, 272, warningRects[4], 2, 0, 2200, 0.0F);
                Renderer.drawSpriteAt(146, 590, GameState.animTick / 5 % 3 + 290, sceneRects[3], 2, 0, 2200, 0.0F);
                break;
            case 430:
                Renderer.drawFrame(145, 0, 0, 0, 0, 800, 480, 0, 0, 2000, 0.0F);
                Renderer.drawSpriteAt(146, 400, 240, sceneRects[2], 2, 0, 2100, 0.0F);
                Renderer.drawSpriteAt(148, 435, 272, warningRects[3], 2, 0, 2200, 0.0F);
                Renderer.drawSpriteAt(146, 590, GameState.animTick / 5 % 3 + 290, sceneRects[3], 2, 0, 2200, 0.0F);
                break;
            case 442:
                Renderer.drawFrame(145, 0, 0, 0, 0, 800, 480, 0, 0, 2000, 0.0F);
                Renderer.drawSpriteAt(146, 400, 240, sceneRects[2], 2, 0, 2100, 0.0F);
                Renderer.drawSpriteAt(148, 435, 272, warningRects[14], 2, 0, 2200, 0.0F);
                Renderer.drawSpriteAt(146, 590, GameState.animTick / 5 % 3 + 290, sceneRects[3], 2, 0, 2200, 0.0F);
                break;
            case 450:
            case 500:
                this.drawDeathBars();
                break;
            case 452:
                Renderer.drawFrame(145, 0, 0, 0, 0, 800, 480, 0, 0, 2000, 0.0F);
                Renderer.drawSpriteAt(146, 400, 240, sceneRects[2], 2, 0, 2100, 0.0F);
                Renderer.drawSpriteAt(148, 435, 272, warningRects[15], 2, 0, 2200, 0.0F);
                Renderer.drawSpriteAt(146, 590, GameState.animTick / 5 % 3 + 290, sceneRects[3], 2, 0, 2200, 0.0F);
                break;
            case 460:
            case 470:
                this.drawDeathBars();
                for(int i = 0; i < playerUnits.size(); ++i) {
                    Player player = (Player)playerUnits.get(i);
                    // The spark animation runs four frames at three ticks each. Its last integer
                    // argument is player.y + depthOffset + 300, which grows when runTutorial adds
                    // to depthOffset.
                    Renderer.drawAnim(this.sparkFramesA, GameState.animTick / 3 % 4, player.x,
                                player.y, SpriteFrames.smallFrames, false, player.y + player.depthOffset + 300, 0.0F);
                }
                break;
            case 480:
                this.drawDeathBars();
                break;
            case 490:
                this.drawDeathBars();

                for(int i = 0; i < playerUnits.size(); ++i) {
                    Player player = (Player)playerUnits.get(i);
                    Renderer.drawAnim(this.sparkFramesB, GameState.animTick / 3 % 4, player.x,
                                player.y, SpriteFrames.smallFrames, false, player.y + player.depthOffset + 300, 0.0F);
                }

                // Steps 490 to 494 pass 4000, 4100 and 4200 where the other waiting steps pass
                // 2000 to 2200.
                Renderer.drawFrame(145, 0, 0, 0, 0, 800, 480, 0, 0, 4000, 0.0F);
                Renderer.drawSpriteAt(146, 400, 240, sceneRects[2], 2, 0, 4100, 0.0F);
                Renderer.drawSpriteAt(148, 445, 272, warningRects[16], 2, 0, 4200, 0.0F);
                Renderer.drawSpriteAt(146, 590, GameState.animTick / 5 % 3 + 290, sceneRects[3], 2, 0, 4200, 0.0F);
                break;
            case 492:
                this.drawDeathBars();

                for(int i = 0; i < playerUnits.size(); ++i) {
                    Player player = (Player)playerUnits.get(i);
                    Renderer.drawAnim(this.sparkFramesC, GameState.animTick / 3 % 4, player.x,
                                player.y, SpriteFrames.smallFrames, false, player.y + player.depthOffset + 300, 0.0F);
                }

                Renderer.drawFrame(145, 0, 0, 0, 0, 800, 480, 0, 0, 4000, 0.0F);
                Renderer.drawSpriteAt(146, 400, 240, sceneRects[2], 2, 0, 4100, 0.0F);
                Renderer.drawSpriteAt(148, 435, 272, warningRects[17], 2, 0, 4200, 0.0F);
                Renderer.drawSpriteAt(146, 590, GameState.animTick / 5 % 3 + 290, sceneRects[3], 2, 0, 4200, 0.0F);
                break;
            case 494:
                this.drawDeathBars();

                for(int i = 0; i < playerUnits.size(); ++i) {
                    Player player = (Player)playerUnits.get(i);
                    Renderer.drawAnim(this.sparkFramesD, GameState.animTick / 3 % 4, player.x,
                                player.y, SpriteFrames.smallFrames, false, player.y + player.depthOffset + 300, 0.0F);
                }

                Renderer.drawFrame(145, 0, 0, 0, 0, 800, 480, 0, 0, 4000, 0.0F);
                Renderer.drawSpriteAt(146, 400, 240, sceneRects[2], 2, 0, 4100, 0.0F);
                Renderer.drawSpriteAt(148, 435, 272, warningRects[18], 2, 0, 4200, 0.0F);
                Renderer.drawSpriteAt(146, 590, GameState.animTick / 5 % 3 + 290, sceneRects[3], 2, 0, 4200, 0.0F);
                break;
            case 600: {
                final int[][] tutorialRects = new int[][]{{17, 16, 300, 183}, {6, 258, 300, 183}, {19, 662, 300, 160}, {13, 461, 300, 160}, {363, 60, 80, 100}};
                // tutorialRects[1] is drawn for the whole step, moved and scaled by the camera
                // position and hintScale that runTutorial sets.
                Renderer.drawTileScaled(113, this.cameraX, this.cameraY, tutorialRects[1], 2, 0, 4100, 0.0F, this.hintScale, this.hintScale, 255);
                // The extra hint tiles show only for the first (int)(60 * scale) frames of
                // step 600.
                if (this.hintTicks <= (int)(60.0F * GameScreen.scale)) {
                    Renderer.drawTileScaled(113, this.cameraX, this.cameraY, tutorialRects[0], 2, 0, 4100, 0.0F, this.hintScale, this.hintScale, 255);
                    Renderer.drawTileScaled(113, this.cameraX, this.cameraY, tutorialRects[4], 2, 0, 4100, 0.0F, this.hintScale, this.hintScale, 255);
                }
                break;
            }
            default:
                break;
        }

    }

    /**
     * Draws two 800 by 64 bars at y topOffset - 60 and y 480 + bottomOffset. raiseHud moves them
     * in by up to 60 pixels, and lowerHud moves them back out.
     */
    void drawDeathBars() {
        Renderer.drawFrame(12, 0, this.topOffset - 60, 0, 0, 800, 64, 0, 0, 9000, 0.0F);
        Renderer.drawFrame(12, 0, this.bottomOffset + 480, 0, 0, 800, 64, 0, 0, 9000, 0.0F);
    }

    /**
     * Uses the same list order as updateEntities; each entity's own draw method handles its
     * placement.
     */
    void drawEntities() {
        int i;
        for(i = 0; i < playerUnits.size(); ++i) {
            ((Player)playerUnits.get(i)).render();
        }

        for(i = 0; i < props.size(); ++i) {
            ((Monster2)props.get(i)).draw();
        }

        for(i = 0; i < monsters.size(); ++i) {
            ((Soldier)monsters.get(i)).draw();
        }

        for(i = 0; i < projectiles.size(); ++i) {
            ((Enemy)projectiles.get(i)).draw();
        }

        for(i = 0; i < pickups.size(); ++i) {
            ((Projectile)pickups.get(i)).draw();
        }

        for(i = 0; i < tiles.size(); ++i) {
            ((Monster)tiles.get(i)).render();
        }

        for(i = 0; i < particles.size(); ++i) {
            ((Badge)particles.get(i)).draw();
        }

        for(i = 0; i < sparks.size(); ++i) {
            ((Effect)sparks.get(i)).draw();
        }

    }

    /**
     * Image 105 is drawn into the four 400 by 240 quadrants, with 0 to 3 passed as one argument.
     * bgVariant, and for stages 60 to 89 the stage, choose among images 98 to 101 drawn at both
     * edges; both switches can draw in the same frame.
     */
    void renderInfo() {
        Renderer.drawFrame(105, 0, 0, 0, 0, 400, 240, 0, 0, 1800, 0.0F);
        Renderer.drawFrame(105, 400, 0, 0, 0, 400, 240, 0, 1, 1800, 0.0F);
        Renderer.drawFrame(105, 0, 240, 0, 0, 400, 240, 0, 2, 1800, 0.0F);
        Renderer.drawFrame(105, 400, 240, 0, 0, 400, 240, 0, 3, 1800, 0.0F);
        final int[][] rects1 = new int[][]{{5, 1, 117, 511}, {155, 1, 68, 511}, {277, 1, 116, 511}, {409, 1, 77, 511}};
        final int[][] rects2 = new int[][]{{8, 1, 92, 511}, {133, 1, 59, 511}, {239, 1, 119, 511}, {395, 1, 70, 511}};
        switch (GameState.bgVariant) {
            case 1:
                Renderer.drawImage(98, 0, 0, 1.0F, 1.0F, 0.0F, 0, 1, 1800);
                Renderer.drawImage(98, 800, 0, 1.0F, 1.0F, 0.0F, 5, 0, 1800);
                break;
            case 2:
                Renderer.drawImage(99, 0, 0, 1.0F, 1.0F, 0.0F, 0, 1, 1800);
                Renderer.drawImage(99, 800, 0, 1.0F, 1.0F, 0.0F, 5, 0, 1800);
                break;
            case 3:
                Renderer.drawImage(100, 0, 0, 1.0F, 1.0F, 0.0F, 0, 1, 1800);
                Renderer.drawImage(100, 800, 0, 1.0F, 1.0F, 0.0F, 5, 0, 1800);
                break;
            case 4:
                Renderer.drawImage(101, 0, 0, 1.0F, 1.0F, 0.0F, 0, 1, 1800);
                Renderer.drawImage(101, 800, 0, 1.0F, 1.0F, 0.0F, 5, 0, 1800);
                break;
            default:
                break;
        }

        switch (GameState.stage) {
            case 60:
            case 61:
            case 62:
            case 70:
            case 71:
            case 75:
            case 78:
            case 79:
                Renderer.drawImage(98, 0, 0, 1.0F, 1.0F, 0.0F, 0, 1, 1800);
                Renderer.drawImage(98, 800, 0, 1.0F, 1.0F, 0.0F, 5, 0, 1800);
                break;
            case 63:
            case 64:
            case 65:
            case 72:
            case 76:
            case 81:
            case 82:
            case 87:
                Renderer.drawImage(99, 0, 0, 1.0F, 1.0F, 0.0F, 0, 1, 1800);
                Renderer.drawImage(99, 800, 0, 1.0F, 1.0F, 0.0F, 5, 0, 1800);
                break;
            case 66:
            case 67:
            case 68:
            case 69:
            case 77:
            case 83:
            case 84:
            case 88:
                Renderer.drawImage(100, 0, 0, 1.0F, 1.0F, 0.0F, 0, 1, 1800);
                Renderer.drawImage(100, 800, 0, 1.0F, 1.0F, 0.0F, 5, 0, 1800);
                break;
            case 73:
            case 74:
            case 80:
            case 85:
            case 86:
            case 89:
                Renderer.drawImage(101, 0, 0, 1.0F, 1.0F, 0.0F, 0, 1, 1800);
                Renderer.drawImage(101, 800, 0, 1.0F, 1.0F, 0.0F, 5, 0, 1800);
                break;
            default:
                break;
        }

    }

    /**
     * Shows lives and seconds left. The digits switch from numw20and32 to numy20and32 once 10 or
     * fewer seconds remain.
     */
    void renderTitle() {
        Renderer.drawImage(111, 40, 30, 1.0F, 1.0F, 0.0F, 2, 0, 1900);
        NumberRenderer.drawDigitsWithSprites(NumberRenderer.numw20and32, GameState.lives, 80.0F, 20.0F, 1900);
        Renderer.drawImage(113, 190, 30, 1.0F, 1.0F, 0.0F, 2, 0, 1900);
        if (GameState.timeLeft > 10) {
            NumberRenderer.drawDigitsWithSprites(NumberRenderer.numw20and32, GameState.timeLeft, 235.0F, 20.0F, 1900);
        } else {
            NumberRenderer.drawDigitsWithSprites(NumberRenderer.numy20and32, GameState.timeLeft, 235.0F, 20.0F, 1900);
        }

        // At exactly 10 seconds the glow blinks, showing while hudTicks / 7 is even. From 9 down
        // to 2 it is steady but fades with warningAlpha, and at 1 and 0 it is not drawn.
        if (GameState.timeLeft == 10 && this.hudTicks / 7 % 2 == 0) {
            Renderer.drawGlow(88, 400, 240, 0, 0, 512, 128, 2, 0, 1900, 0.0F, 1.0F, 1.0F, this.warningAlpha);
        }

        if (GameState.timeLeft <= 9 && GameState.timeLeft >= 2) {
            Renderer.drawGlow(88, 400, 240, 0, 0, 512, 128, 2, 0, 1900, 0.0F, 1.0F, 1.0F, this.warningAlpha);
        }

    }

    /**
     * The remaining count is enemyLayout.length - spawnIndex, which endWave drives to 0.
     */
    void renderMessage() {
        Renderer.drawImage(115, 340, 30, 1.0F, 1.0F, 0.0F, 2, 0, 1900);
        NumberRenderer.drawDigitsWithSprites(NumberRenderer.numb20and32, enemyLayout.length - GameState.spawnIndex, 370.0F, 20.0F, 1900);
        Renderer.drawImage(114, 430, 30, 1.0F, 1.0F, 0.0F, 2, 0, 1900);
        NumberRenderer.drawDigitsWithSprites(NumberRenderer.numy20and32, GameState.money, 460.0F, 20.0F, 1900);
        Renderer.drawImage(108, 690, 30, 1.0F, 1.0F, 0.0F, 2, 0, 1900);
        NumberRenderer.drawDigitsWithSprites(NumberRenderer.numw20and32, GameState.supply, 680.0F, 20.0F, 1900);
    }

    void renderStars() {
        Renderer.drawImage(112, 750, 30, 1.0F, 1.0F, 0.0F, 2, 0, 1900);
    }

    /**
     * Rows 0 to 15 of rects2 are the unmet graphics and rows 16 to 31 their met versions, offset
     * by 16; row 33 is the panel background.
     */
    public void drawMissionPanel() {
        final int[][] rects2 = new int[34][];
        rects2[0] = new int[]{24, 12, 121, 51};
        rects2[1] = new int[]{26, 72, 122, 49};
        rects2[2] = new int[]{25, 134, 122, 26};
        rects2[3] = new int[]{26, 175, 124, 74};
        rects2[4] = new int[]{28, 265, 122, 49};
        rects2[5] = new int[]{27, 321, 123, 76};
        rects2[6] = new int[]{24, 403, 118, 99};
        rects2[7] = new int[]{152, 409, 130, 94};
        rects2[8] = new int[]{303, 443, 125, 27};
        rects2[9] = new int[]{162, 13, 125, 100};
        rects2[10] = new int[]{165, 129, 124, 77};
        rects2[11] = new int[]{165, 229, 122, 78};
        rects2[12] = new int[]{153, 410, 128, 24};
        rects2[13] = new int[]{153, 434, 118, 24};
        rects2[14] = new int[]{154, 457, 116, 22};
        rects2[15] = new int[]{163, 480, 109, 23};
        rects2[16] = new int[]{444, 12, 119, 48};
        rects2[17] = new int[]{444, 67, 119, 48};
        rects2[18] = new int[]{443, 123, 120, 25};
        rects2[19] = new int[]{442, 163, 121, 71};
        rects2[20] = new int[]{440, 254, 119, 48};
        rects2[21] = new int[]{441, 311, 119, 75};
        rects2[22] = new int[]{443, 403, 116, 96};
        rects2[23] = new int[]{575, 388, 128, 93};
        rects2[24] = new int[]{730, 431, 124, 25};
        rects2[25] = new int[]{578, 10, 123, 98};
        rects2[26] = new int[]{582, 126, 120, 74};
        rects2[27] = new int[]{581, 226, 120, 75};
        rects2[28] = new int[]{576, 389, 126, 22};
        rects2[29] = new int[]{576, 413, 117, 22};
        rects2[30] = new int[]{577, 434, 115, 24};
        rects2[31] = new int[]{586, 459, 107, 21};
        rects2[32] = new int[]{0, 0, 130, 126};
        rects2[33] = new int[]{0, 139, 234, 227};

        // The panel shows at full size for 40 frames, then slides. From (400, 240) x clamps to 730
        // after 21 frames (736 clamped), y reaches 120 after 20 frames, and the scale falls to 0.6 in
        // 20 frames. resetStage puts it back so each stage replays this.
        if (this.panelPhase == 0) {
            this.panelScale = this.panelScale + 1.0F;
            if (this.panelScale >= 1.0F) {
                this.panelScale = 1.0F;
                ++this.panelHold;
                if (this.panelHold >= 40) {
                    this.panelPhase = 1;
                }
            }
        } else if (this.panelPhase == 1) {
            this.panelX += 16;
            this.panelY -= 6;
            this.panelScale += -0.02F;
            if (this.panelX >= 730) {
                this.panelX = 730;
            }

            if (this.panelY <= 120) {
                this.panelY = 120;
            }

            if (this.panelScale <= 0.6F) {
                this.panelScale = 0.6F;
            }
        }

        Renderer.drawTileScaled(134, this.panelX, this.panelY, rects2[33], 2, 0, 1900, 0.0F, this.panelScale, this.panelScale, 255);
        // Each row draws rects2[k] while unmet and rects2[k + 16] once its goalReached flag is 1.
        // Only the background is scaled by panelScale; the rows and numbers are drawn at full size
        // around the panel centre. Rows tied to goalReached[2] change only when updateEnding sets
        // that flag.
        switch (this.missionKind) {
            case 1:
                Renderer.drawTile(391, this.panelX, this.panelY, rects2[this.goalReached[0] == 0 ? 0 : 16], 2, 0, 1910);
                NumberRenderer.drawNumber(99, GameState.killCount, this.panelX + 15 - 30, this.panelY + 15, 12, -3, 2, 1910, 16, 0);
                NumberRenderer.drawNumber(99, this.goalTargets[0], this.panelX + 15, this.panelY + 15, 12, -3, 2, 1910, 16, 0);
                break;
            case 2:
                Renderer.drawTile(391, this.panelX, this.panelY, rects2[this.goalReached[0] == 0 ? 1 : 17], 2, 0, 1910);
                NumberRenderer.drawNumber(99, GameState.hitCount, this.panelX - 15, this.panelY + 15, 12, -3, 2, 1910, 16, 0);
                NumberRenderer.drawNumber(99, this.goalTargets[0], this.panelX + 15, this.panelY + 15, 12, -3, 2, 1910, 16, 0);
                break;
            case 3:
            default:
                break;
            case 4:
                Renderer.drawTile(391, this.panelX, this.panelY, rects2[this.goalReached[0] == 0 ? 3 : 19], 2, 0, 1910);
                NumberRenderer.drawNumber(99, GameState.killCount, this.panelX - 15 + 3, this.panelY + 5, 12, -3, 2, 1910, 16, 0);
                NumberRenderer.drawNumber(99, this.goalTargets[0], this.panelX + 15 + 3, this.panelY + 5, 12, -3, 2, 1910, 16, 0);
                // Timed kinds show the stage's full limit from stageTimeLimits, not timeLeft.
                NumberRenderer.drawNumber(99, GameState.stageTimeLimits[GameState.stage], this.panelX, this.panelY + 30, 12, -3, 2, 1910, 16, 0);
                break;
            case 5:
                Renderer.drawTile(391, this.panelX, this.panelY, rects2[this.goalReached[0] == 0 ? 4 : 20], 2, 0, 1910);
                NumberRenderer.drawNumber(99, GameState.crateCount, this.panelX - 15, this.panelY + 15, 12, -3, 2, 1910, 16, 0);
                NumberRenderer.drawNumber(99, this.goalTargets[0], this.panelX + 15, this.panelY + 15, 12, -3, 2, 1910, 16, 0);
                break;
            case 6:
                Renderer.drawTile(391, this.panelX, this.panelY, rects2[this.goalReached[0] == 0 ? 5 : 21], 2, 0, 1910);
                NumberRenderer.drawNumber(99, GameState.hitCount, this.panelX - 15, this.panelY + 4, 12, -3, 2, 1910, 16, 0);
                NumberRenderer.drawNumber(99, this.goalTargets[0], this.panelX + 15, this.panelY + 4, 12, -3, 2, 1910, 16, 0);
                NumberRenderer.drawNumber(99, GameState.stageTimeLimits[GameState.stage], this.panelX, this.panelY + 30, 12, -3, 2, 1910, 16, 0);
                break;
            case 7:
                Renderer.drawTile(391, this.panelX, this.panelY - 30, rects2[this.goalReached[2] == 0 ? 12 : 28], 2, 0, 1910);
                Renderer.drawTile(391, this.panelX, this.panelY, rects2[this.goalReached[0] == 0 ? 13 : 29], 2, 0, 1910);
                NumberRenderer.drawNumber(99, GameState.killCount, this.panelX + 10, this.panelY + 2, 12, -3, 2, 1910, 16, 0);
                NumberRenderer.drawNumber(99, this.goalTargets[0], this.panelX + 10 + 30, this.panelY + 2, 12, -3, 2, 1910, 16, 0);
                Renderer.drawTile(391, this.panelX, this.panelY + 30, rects2[this.goalReached[1] == 0 ? 14 : 30], 2, 0, 1910);
                NumberRenderer.drawNumber(99, GameState.secondCount, this.panelX + 10, this.panelY + 2 + 30, 12, -3, 2, 1910, 16, 0);
                NumberRenderer.drawNumber(99, this.goalTargets[1], this.panelX + 10 + 30, this.panelY + 2 + 30, 12, -3, 2, 1910, 16, 0);
                break;
            case 8:
                Renderer.drawTile(391, this.panelX, this.panelY - 30, rects2[this.goalReached[2] == 0 ? 12 : 28], 2, 0, 1910);
                Renderer.drawTile(391, this.panelX, this.panelY, rects2[this.goalReached[0] == 0 ? 13 : 29], 2, 0, 1910);
                NumberRenderer.drawNumber(99, GameState.killCount, this.panelX + 10, this.panelY + 2, 12, -3, 2, 1910, 16, 0);
                NumberRenderer.drawNumber(99, this.goalTargets[0], this.panelX + 10 + 30, this.panelY + 2, 12, -3, 2, 1910, 16, 0);
                Renderer.drawTile(391, this.panelX, this.panelY + 30, rects2[this.goalReached[1] == 0 ? 14 : 30], 2, 0, 1910);
                NumberRenderer.drawNumber(99, GameState.secondCount, this.panelX + 10, this.panelY + 2 + 30, 12, -3, 2, 1910, 16, 0);
                NumberRenderer.drawNumber(99, this.goalTargets[1], this.panelX + 10 + 30, this.panelY + 2 + 30, 12, -3, 2, 1910, 16, 0);
                Renderer.drawTile(391, this.panelX, this.panelY + 2 + 30 + 20, rects2[this.goalReached[2] == 0 ? 15 : 31], 2, 0, 1910);
                NumberRenderer.drawNumber(99, GameState.stageTimeLimits[GameState.stage], this.panelX, this.panelY + 2 + 30 + 20, 12, -3, 2, 1910, 16, 0);
                break;
            case 9:
                Renderer.drawTile(391, this.panelX, this.panelY, rects2[this.goalReached[0] == 0 ? 8 : 24], 2, 0, 1910);
                break;
            case 10:
                Renderer.drawTile(391, this.panelX, this.panelY - 20, rects2[this.goalReached[0] == 0 ? 0 : 16], 2, 0, 1910);
                NumberRenderer.drawNumber(99, GameState.killCount, this.panelX - 15, this.panelY + 15 - 20, 12, -3, 2, 1910, 16, 0);
                NumberRenderer.drawNumber(99, this.goalTargets[0], this.panelX + 15, this.panelY + 15 - 20, 12, -3, 2, 1910, 16, 0);
                Renderer.drawTile(391, this.panelX, this.panelY + 30, rects2[this.goalReached[1] == 0 ? 1 : 17], 2, 0, 1910);
                NumberRenderer.drawNumber(99, GameState.hitCount, this.panelX - 15, this.panelY + 15 + 30, 12, -3, 2, 1910, 16, 0);
                NumberRenderer.drawNumber(99, this.goalTargets[1], this.panelX + 15, this.panelY + 15 + 30, 12, -3, 2, 1910, 16, 0);
                break;
            case 11:
                Renderer.drawTile(391, this.panelX, this.panelY - 20, rects2[18], 2, 0, 1910);
                Renderer.drawTile(391, this.panelX, this.panelY - 20 + 40, rects2[this.goalReached[0] == 0 ? 0 : 16], 2, 0, 1910);
                NumberRenderer.drawNumber(99, GameState.killCount, this.panelX - 15, this.panelY - 20 + 40 + 15, 12, -3, 2, 1910, 16, 0);
                NumberRenderer.drawNumber(99, this.goalTargets[0], this.panelX + 15, this.panelY - 20 + 40 + 15, 12, -3, 2, 1910, 16, 0);
                break;
            case 12:
                Renderer.drawTile(391, this.panelX, this.panelY - 20, rects2[18], 2, 0, 1910);
                Renderer.drawTile(391, this.panelX, this.panelY - 20 + 40, rects2[this.goalReached[0] == 0 ? 4 : 20], 2, 0, 1910);
                NumberRenderer.drawNumber(99, GameState.crateCount, this.panelX - 15, this.panelY - 20 + 40 + 15, 12, -3, 2, 1910, 16, 0);
                NumberRenderer.drawNumber(99, this.goalTargets[0], this.panelX + 15, this.panelY - 20 + 40 + 15, 12, -3, 2, 1910, 16, 0);
                break;
            case 13:
                Renderer.drawTile(391, this.panelX, this.panelY - 20, rects2[this.goalReached[0] == 0 ? 0 : 16], 2, 0, 1910);
                NumberRenderer.drawNumber(99, GameState.killCount, this.panelX - 15, this.panelY + 15 - 20, 12, -3, 2, 1910, 16, 0);
                NumberRenderer.drawNumber(99, this.goalTargets[0], this.panelX + 15, this.panelY + 15 - 20, 12, -3, 2, 1910, 16, 0);
                Renderer.drawTile(391, this.panelX, this.panelY + 30, rects2[this.goalReached[1] == 0 ? 1 : 17], 2, 0, 1910);
                NumberRenderer.drawNumber(99, GameState.hitCount, this.panelX - 15, this.panelY + 15 + 30, 12, -3, 2, 1910, 16, 0);
                NumberRenderer.drawNumber(99, this.goalTargets[1], this.panelX + 15, this.panelY + 15 + 30, 12, -3, 2, 1910, 16, 0);
                Renderer.drawTile(391, this.panelX, this.panelY + 30 + 30, rects2[this.goalReached[2] == 0 ? 15 : 31], 2, 0, 1910);
                NumberRenderer.drawNumber(99, GameState.stageTimeLimits[GameState.stage], this.panelX, this.panelY + 30 + 30 + 5, 12, -3, 2, 1910, 16, 0);
                break;
        }

    }

    /**
     * The freeze and shield buttons appear only when their item counts are 1000 or more, the same
     * threshold their touch handlers check.
     */
    void drawButtons() {
        Renderer.drawImage(125, offsetX + this.stickX, offsetY + this.stickY, 1.0F, 1.0F, 0.0F, 2, 0, 1900);
        Renderer.drawImage(126, offsetX + this.cursorX, offsetY + this.cursorY, 1.0F, 1.0F, 0.0F, 2, 0, 1900);
        Renderer.drawImage(102, offsetX + this.fireX, offsetY + this.fireY, 1.0F, 1.0F, 0.0F, 2, 0, 1900);
        this.drawChargeButton();
        this.drawChargeGauge();
        this.drawBombButton();
        if (GameState.itemCounts[1] >= 1000) {
            this.drawFreezeButton();
        }

        if (GameState.itemCounts[2] >= 1000) {
            this.drawShieldButton();
        }

    }

    void drawChargeButton() {
        // On the tutorial stage this button is hidden before step 280 and between 1000 and 1250.
        // hitChargeButton hit-tests this icon's circle.
        if (GameState.scriptStep >= 280 && GameState.scriptStep < 1000 || GameState.scriptStep > 1250) {
            Renderer.drawImage(119, offsetX + this.chargeX, offsetY + this.chargeY, 1.0F, 1.0F, 0.0F, 2, 0, 1900);
            if (GameState.cooldownActive[4]) {
                // The cooldown overlay is cooldowns[4] * 72 / cooldownMax[4] pixels long, so half
                // the cooldown left draws 36 of 72. cooldownMax[4] must be above zero.
                Renderer.drawGauge(120, offsetX + this.chargeX - 36, offsetY + this.chargeY - 36, 923, 182, 72, GameState.cooldowns[4] * 72 / GameState.cooldownMax[4], 1.0F, 1.0F, 0.0F, 0, 0, 1900, 255);
            }

            // The highlight blinks while the button is off cooldown and the bonus gauge is armed.
            if (!GameState.cooldownActive[4] && this.bonusState > 0) {
                if (this.chargeBlinkDir == 0) {
                    this.chargeBlinkAlpha += 8;
                }

                if (this.chargeBlinkAlpha >= 255) {
                    this.chargeBlinkAlpha = 255;
                    this.chargeBlinkDir = 1;
                }

                if (this.chargeBlinkDir == 1) {
                    this.chargeBlinkAlpha -= 8;
                }

                if (this.chargeBlinkAlpha <= 50) {
                    this.chargeBlinkAlpha = 50;
                    this.chargeBlinkDir = 0;
                }

                Renderer.drawImageAlpha(110, offsetX + this.chargeX, offsetY + this.chargeY, 1.0F, 1.0F, 0.0F, 2, 0, 1900, this.chargeBlinkAlpha);
            }
        }

    }

    void drawChargeGauge() {
        Renderer.drawImage(121, 300, 440, 1.0F, 1.0F, 0.0F, 0, 0, 1900);
        // gaugeMax must stay above zero, since it is the divisor here. With gaugeMax 160, a gauge of 80
        // draws 113 of the 227 pixels.
        Renderer.drawGauge(123, 306, 446, 421, 243, this.gaugeValue * 227 / this.gaugeMax, 14, 1.0F, 1.0F, 0.0F, 0, 0, 1900, 255);
        if (this.bonusState == 2 || this.bonusState == 3) {
            Renderer.drawImageAlpha(122, 298, 437, 1.0F, 1.0F, 0.0F, 0, 0, 1900, this.gaugeAlpha);
        }

    }

    /**
     * The cooldown overlay spans cooldowns[1] * 90 / cooldownMax[1] pixels, and the item 0 count
     * is drawn at the button. The blink shows only when the button is ready and at least one bomb
     * remains.
     */
    void drawBombButton() {
        Renderer.drawImage(106, offsetX + this.bombX, offsetY + this.bombY, 1.0F, 1.0F, 0.0F, 2, 0, 1900);
        Renderer.drawGauge(107, offsetX + this.bombX - 45, offsetY + this.bombY - 45, 322, 1, 90, GameState.cooldowns[1] * 90 / GameState.cooldownMax[1], 1.0F, 1.0F, 0.0F, 0, 0, 1900, 255);
        NumberRenderer.drawDigitsWithSprites(NumberRenderer.numy20and32, GameState.itemCounts[0], offsetX + this.bombX + 40 - 40, offsetY + this.bombY + 30 - 20, 1910);
        if (GameState.cooldowns[1] <= 0 && GameState.itemCounts[0] > 0) {
            if (this.bombBlinkDir == 0) {
                this.bombBlinkAlpha += 8;
            }

            if (this.bombBlinkAlpha >= 255) {
                this.bombBlinkAlpha = 255;
                this.bombBlinkDir = 1;
            }

            if (this.bombBlinkDir == 1) {
                this.bombBlinkAlpha -= 8;
            }

            if (this.bombBlinkAlpha <= 50) {
                this.bombBlinkAlpha = 50;
                this.bombBlinkDir = 0;
            }

            Renderer.drawImageAlpha(109, offsetX + this.bombX, offsetY + this.bombY, 1.0F, 1.0F, 0.0F, 2, 0, 1900, this.bombBlinkAlpha);
        }

    }

    /**
     * Uses cooldown slot 2 scaled to 72 pixels and item 1. The two extra icons at 1910 are drawn
     * when the item 1 count is 0.
     */
    void drawFreezeButton() {
        Renderer.drawImage(117, offsetX + this.freezeX, offsetY + this.freezeY, 1.0F, 1.0F, 0.0F, 2, 0, 1900);
        Renderer.drawGauge(118, offsetX + this.freezeX - 36, offsetY + this.freezeY - 36, 772, 183, 73, GameState.cooldowns[2] * 72 / GameState.cooldownMax[2], 1.0F, 1.0F, 0.0F, 0, 0, 1900, 255);
        if (GameState.cooldowns[2] <= 0 && GameState.itemCounts[1] >= 1000) {
            if (this.freezeBlinkDir == 0) {
                this.freezeBlinkAlpha += 8;
            }

            if (this.freezeBlinkAlpha >= 255) {
                this.freezeBlinkAlpha = 255;
                this.freezeBlinkDir = 1;
            }

            if (this.freezeBlinkDir == 1) {
                this.freezeBlinkAlpha -= 8;
            }

            if (this.freezeBlinkAlpha <= 50) {
                this.freezeBlinkAlpha = 50;
                this.freezeBlinkDir = 0;
            }

            Renderer.drawImageAlpha(110, offsetX + this.freezeX, offsetY + this.freezeY, 1.0F, 1.0F, 0.0F, 2, 0, 1900, this.freezeBlinkAlpha);
        }

        if (GameState.itemCounts[1] == 0) {
            Renderer.drawImage(118, offsetX + this.freezeX, offsetY + this.freezeY, 1.0F, 1.0F, 0.0F, 2, 0, 1910);
            Renderer.drawImage(116, offsetX + this.freezeX, offsetY + this.freezeY, 1.0F, 1.0F, 0.0F, 2, 0, 1910);
        }

    }

    /**
     * Follows the freeze pattern with cooldown slot 3 scaled to 71 pixels and item 2.
     */
    void drawShieldButton() {
        Renderer.drawImage(104, offsetX + this.shieldX, offsetY + this.shieldY, 1.0F, 1.0F, 0.0F, 2, 0, 1900);
        Renderer.drawGauge(105, offsetX + this.shieldX - 35, offsetY + this.shieldY - 35, 849, 184, 73, GameState.cooldowns[3] * 71 / GameState.cooldownMax[3], 1.0F, 1.0F, 0.0F, 0, 0, 1900, 255);
        if (GameState.cooldowns[3] <= 0 && GameState.itemCounts[2] >= 1000) {
            if (this.shieldBlinkDir == 0) {
                this.shieldBlinkAlpha += 8;
            }

            if (this.shieldBlinkAlpha >= 255) {
                this.shieldBlinkAlpha = 255;
                this.shieldBlinkDir = 1;
            }

            if (this.shieldBlinkDir == 1) {
                this.shieldBlinkAlpha -= 8;
            }

            if (this.shieldBlinkAlpha <= 50) {
                this.shieldBlinkAlpha = 50;
                this.shieldBlinkDir = 0;
            }

            Renderer.drawImageAlpha(110, offsetX + this.shieldX, offsetY + this.shieldY, 1.0F, 1.0F, 0.0F, 2, 0, 1900, this.shieldBlinkAlpha);
        }

        if (GameState.itemCounts[2] == 0) {
            Renderer.drawImage(105, offsetX + this.shieldX, offsetY + this.shieldY, 1.0F, 1.0F, 0.0F, 2, 0, 1910);
            Renderer.drawImage(116, offsetX + this.shieldX, offsetY + this.shieldY, 1.0F, 1.0F, 0.0F, 2, 0, 1910);
        }

    }

    /**
     * Draws marker endingStage at the screen centre, scaled by endingProgress, so each marker
     * grows from near 0 to full size.
     */
    void drawEndingMarker() {
        if (this.missionComplete) {
            int[][] markerRects = new int[][]{{5, 5, 139, 157}, {153, 6, 140, 150}, {299, 4, 145, 158}, {446, 5, 144, 155}, {615, 6, 108, 155}};
            Renderer.drawTileScaled(29, offsetX + 400, offsetY + 240, markerRects[this.endingStage], 2, 0, 1900, 0.0F, this.endingProgress, this.endingProgress, 255);
        }

    }

    /**
     * Players at status 1000 are handled here and all others in updateUnitActions, so each player
     * runs updateInteractions exactly once per pair of calls.
     */
    public void updatePlayerActions() {
        for (Player player : (Vector<Player>) playerUnits) {
            if (player.status == 1000) {
                player.updateInteractions();
            }
        }

    }

    /**
     * Players not at status 1000 run their interactions here, then props seek targets, soldiers
     * run combat and projectiles run their behaviour. The for-each loops must not change the list
     * they walk; soldiers use an index loop.
     */
    public void updateUnitActions() {
        for (Player player : (Vector<Player>) playerUnits) {
            if (player.status != 1000) {
                player.updateInteractions();
            }
        }

        for (Monster2 prop : (Vector<Monster2>) props) {
            prop.seekTarget();
        }

        for(int i = 0; i < monsters.size(); ++i) {
            ((Soldier)monsters.get(i)).updateCombat();
        }

        for (Enemy projectile : (Vector<Enemy>) projectiles) {
            projectile.runBehavior();
        }

    }

    /**
     * Converts a cell index to screen pixels. The column is grid % mapSize[0] and the row grid /
     * mapSize[0]; x steps by cellHeight starting from -50, and y steps by cellWidth. This variant
     * returns the bottom centre: with 15 columns and 60-pixel cells, grid 17 (column 2, row 1)
     * gives (100, 120).
     */
    public static int[] gridCellBottom(int grid) {
        return new int[]{grid % mapData.mapSize[0] * mapData.cellHeight - 50 + mapData.cellHeight / 2, grid / mapData.mapSize[0] * mapData.cellWidth + 0 + mapData.cellWidth};
    }

    /**
     * Returns the cell centre; with 15 columns and 60-pixel cells, grid 17 gives (100, 90).
     */
    public static int[] gridCellCenter(int grid) {
        return new int[]{grid % mapData.mapSize[0] * mapData.cellHeight - 50 + mapData.cellHeight / 2, grid / mapData.mapSize[0] * mapData.cellWidth + 0 + mapData.cellWidth / 2};
    }

    /**
     * Returns the cell's top-left corner; with 15 columns and 60-pixel cells, grid 17 gives (70,
     * 60).
     */
    public static int[] gridCellOrigin(int grid) {
        return new int[]{grid % mapData.mapSize[0] * mapData.cellHeight - 50, grid / mapData.mapSize[0] * mapData.cellWidth + 0};
    }

    /**
     * Each handler tests the same point independently, so a press inside overlapping areas reaches
     * all of them. The index of the top-right 60 by 60 square is stored in hitResult.
     */
    public void onTouchDown(int screenX, int screenY) {
        this.setTouchOrigin(screenX, screenY);
        this.handleDirectionalTouch(screenX, screenY);
        this.handleFireTouch(screenX, screenY);
        this.handleBombTouch(screenX, screenY);
        this.handleFreezeTouch(screenX, screenY);
        this.handleShieldTouch(screenX, screenY);
        this.handleChargeTouch(screenX, screenY);
        final int[][] hitAreas = new int[][]{{740, 0, 60, 60}};
        GameState.hitResult = HitTest.hitIndex(hitAreas, screenX, screenY);
        int hit = GameState.hitResult;
    }

    /**
     * The first test holds while any pointer is still down. If the lifted point is outside the
     * stick's 106-pixel circle, the loop stops each player's steering and puts the knob back; with
     * no pointer down, this happens wherever the finger lifted.
     */
    public void onTouchUp(int screenX, int screenY) {
        if (((Gdx.input.isTouched(0) && !Gdx.input.isTouched(1)) || (!Gdx.input.isTouched(0) && Gdx.input.isTouched(1)) || Gdx.input.isTouched(0) && Gdx.input.isTouched(1)) && !Geometry.inCircle(screenX, screenY, this.stickX, this.stickY, 106)) {
            Iterator<Player> it = playerUnits.iterator();

            while(it.hasNext()){
                it.next().heading = -1;
                this.cursorX = this.stickHomeX;
                this.cursorY = this.stickY;
            }
        }

        if (!Gdx.input.isTouched(0) && !Gdx.input.isTouched(1)) {
            Iterator<Player> it = playerUnits.iterator();

            while(it.hasNext()){
                it.next().heading = -1;
                this.cursorX = this.stickHomeX;
                this.cursorY = this.stickY;
            }
        }

        GameState.hitResult = -1;

        // The 60 x 60 square at the top-right corner fires event 3 on release. onTouchDown records
        // the same square in hitResult.
        switch (HitTest.hitIndex(new int[][]{{740, 0, 60, 60}}, screenX, screenY)) {
            case 0:
                GameState.prefs.writeEntry(1, "Money", "" + GameState.money);
                GameState.fireEvent((byte) 3);
                break;
            default:
                break;
        }
    }

    /**
     * Dragging keeps steering and firing live, and checkTouchDrag then cancels steering for drags
     * that leave the stick area.
     */
    public void onTouchMove(int screenX, int screenY) {
        this.handleDirectionalTouch(screenX, screenY);
        this.handleFireTouch(screenX, screenY);
        this.checkTouchDrag(screenX, screenY);
    }

    /**
     * Records where a stick touch began, for checkTouchDrag to test later.
     */
    void setTouchOrigin(int x, int y) {
        if (Geometry.inCircle(x, y, this.stickX, this.stickY, 106)) {
            this.touchX = x;
            this.touchY = y;
        } else {
            this.touchX = 0;
            this.touchY = 0;
        }

    }

    /**
     * The first test cancels steering when a touch that began on the stick is dragged more than
     * 206 pixels from it; a zeroed origin never passes. The second cancels it whenever exactly one
     * pointer is down and the drag point is more than 156 pixels from the stick, wherever that
     * touch began.
     */
    void checkTouchDrag(int x, int y) {
        if (Geometry.inCircle(this.touchX, this.touchY, this.stickX, this.stickY, 206) && !Geometry.inCircle(x, y, this.stickX, this.stickY, 206)) {
            this.touchX = 0;
            this.touchY = 0;
            Iterator<Player> it = playerUnits.iterator();

            while(it.hasNext()) {
                it.next().heading = -1;
                this.cursorX = this.stickHomeX;
                this.cursorY = this.stickY;
            }
        }

        if ((Gdx.input.isTouched(0) && !Gdx.input.isTouched(1) || !Gdx.input.isTouched(0) && Gdx.input.isTouched(1)) && !Geometry.inCircle(x, y, this.stickX, this.stickY, 156)) {
            Iterator<Player> it = playerUnits.iterator();

            while(it.hasNext()) {
                it.next().heading = -1;
                this.cursorX = this.stickHomeX;
                this.cursorY = this.stickY;
            }
        }

    }

    /**
     * When any player is healing, handleDirectionalTouch swaps the steering map for all players.
     */
    public boolean hasHealingPlayer() {
        boolean found = false;

        for(int i = 0; i < playerUnits.size(); ++i) {
            if (((Player)playerUnits.get(i)).healing) {
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * Each sector is a 90-degree wedge of Angles.angle around the stick, within 206 pixels. The
     * angles 45, 135, 225 and 315 belong to no sector, so a touch exactly on one of them steers
     * nowhere.
     */
    public boolean inTopSector(int x, int y) {
        return Geometry.inCircle(x, y, this.stickX, this.stickY, 206) && Angles.angle(this.stickX, this.stickY, x, y) > 45 && Angles.angle(this.stickX, this.stickY, x, y) < 135;
    }

    public boolean inLeftSector(int x, int y) {
        return Geometry.inCircle(x, y, this.stickX, this.stickY, 206) && Angles.angle(this.stickX, this.stickY, x, y) > 225 && Angles.angle(this.stickX, this.stickY, x, y) < 315;
    }

    public boolean inBottomSector(int x, int y) {
        return Geometry.inCircle(x, y, this.stickX, this.stickY, 206) && Angles.angle(this.stickX, this.stickY, x, y) > 135 && Angles.angle(this.stickX, this.stickY, x, y) < 225;
    }

    public boolean inRightSector(int x, int y) {
        return Geometry.inCircle(x, y, this.stickX, this.stickY, 206) && (Angles.angle(this.stickX, this.stickY, x, y) > 315 || Angles.angle(this.stickX, this.stickY, x, y) < 45);
    }

    /**
     * Button hits are plain circle tests. The fire circle overlaps the freeze and shield circles
     * by a few pixels, and onTouchDown runs every handler, so a press in an overlap can reach both
     * buttons.
     */
    public boolean hitFireButton(int x, int y) {
        return Geometry.inCircle(x, y, this.fireX, this.fireY, this.fireR);
    }

    public boolean hitBombButton(int x, int y) {
        return Geometry.inCircle(x, y, this.bombX, this.bombY, this.bombR);
    }

    public boolean hitFreezeButton(int x, int y) {
        return Geometry.inCircle(x, y, this.freezeX, this.freezeY, this.freezeR);
    }

    public boolean hitShieldButton(int x, int y) {
        return Geometry.inCircle(x, y, this.shieldX, this.shieldY, this.shieldR);
    }

    public boolean hitChargeButton(int x, int y) {
        return Geometry.inCircle(x, y, this.chargeX, this.chargeY, this.chargeR);
    }

    /**
     * Normally the top sector turns up, left turns down, bottom turns left and right turns right.
     * With a healing player, left turns up, top turns down, right turns left and bottom turns
     * right.
     */
    public void handleDirectionalTouch(int x, int y) {
        if (this.inTopSector(x, y) && !this.hasHealingPlayer() || this.inLeftSector(x, y) && this.hasHealingPlayer()) {
            for (Player player : (Vector<Player>) playerUnits) {
                player.turnUp();
            }
        }

        if (this.inLeftSector(x, y) && !this.hasHealingPlayer() || this.inTopSector(x, y) && this.hasHealingPlayer()) {
            for (Player player : (Vector<Player>) playerUnits) {
                player.turnDown();
            }
        }

        if (this.inBottomSector(x, y) && !this.hasHealingPlayer() || this.inRightSector(x, y) && this.hasHealingPlayer()) {
            for (Player player : (Vector<Player>) playerUnits) {
                player.turnLeft();
            }
        }

        if (this.inRightSector(x, y) && !this.hasHealingPlayer() || this.inBottomSector(x, y) && this.hasHealingPlayer()) {
            for (Player player : (Vector<Player>) playerUnits) {
                player.turnRight();
            }
        }

        // Inside 106 pixels the knob follows the finger; between 106 and 206 it is pulled onto the
        // rim. For example, a touch at (306, 374) is 200 pixels away, so cursorX becomes 200 * 106
        // / 200 + 106 = 212.
        if (Geometry.inCircle(x, y, this.stickX, this.stickY, 206)) {
            if (Geometry.inCircle(x, y, this.stickX, this.stickY, 106)) {
                this.cursorX = x;
                this.cursorY = y;
            } else {
                // clamp the cursor to the stick's rim
                this.cursorX = (x - this.stickX) * 106 / Geometry.distance(x, y, this.stickX, this.stickY) + this.stickX;
                this.cursorY = (y - this.stickY) * 106 / Geometry.distance(x, y, this.stickX, this.stickY) + this.stickY;
            }
        }

    }

    /**
     * Fires only when slot 0 is free. A player whose action is 61/62, 63/64, 65/66 or 67/68
     * switches to the even member of the pair and restarts fireTick, and other actions are
     * ignored. Slot 0 is shared, so any player that fires starts the cooldown for all.
     */
    public void handleFireTouch(int x, int y) {
        if (this.hitFireButton(x, y) && !GameState.cooldownActive[0]) {
            for (Player player : (Vector<Player>) playerUnits) {
                switch (player.action) {
                    case 61:
                    case 62:
                        player.setState(62);
                        player.fireTick = 0;
                        GameState.cooldownActive[0] = true;
                        GameState.cooldowns[0] = GameState.cooldownMax[0];
                        break;
                    case 63:
                    case 64:
                        player.setState(64);
                        player.fireTick = 0;
                        GameState.cooldownActive[0] = true;
                        GameState.cooldowns[0] = GameState.cooldownMax[0];
                        break;
                    case 65:
                    case 66:
                        player.setState(66);
                        player.fireTick = 0;
                        GameState.cooldownActive[0] = true;
                        GameState.cooldowns[0] = GameState.cooldownMax[0];
                        break;
                    case 67:
                    case 68:
                        player.setState(68);
                        player.fireTick = 0;
                        GameState.cooldownActive[0] = true;
                        GameState.cooldowns[0] = GameState.cooldownMax[0];
                        break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * Uses the same switch with no cooldown check or start; handleChargeTouch calls it and sets
     * slot 4 instead.
     */
    public void fireAll(int x, int y) {
        for (Player player : (Vector<Player>) playerUnits) {
            switch (player.action) {
                case 61:
                case 62:
                    player.setState(62);
                    player.fireTick = 0;
                    break;
                case 63:
                case 64:
                    player.setState(64);
                    player.fireTick = 0;
                    break;
                case 65:
                case 66:
                    player.setState(66);
                    player.fireTick = 0;
                    break;
                case 67:
                case 68:
                    player.setState(68);
                    player.fireTick = 0;
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Allowed outside stage 0, or in the tutorial past step 1297, or exactly at step 297. It uses
     * one bomb, saves the count as ItemNum0, queues effect 2 at the screen centre and starts slot
     * 1.
     */
    public void handleBombTouch(int x, int y) {
        if (!GameState.cooldownActive[1] && (GameState.stage != 0 || GameState.scriptStep > 1297 || GameState.scriptStep == 297) && this.hitBombButton(x, y) && GameState.itemCounts[0] > 0) {
            SoundManager.playSound(16);
            --GameState.itemCounts[0];
            GameState.prefs.writeEntry(1, "ItemNum0", "" + GameState.itemCounts[0]);
            effects.spawn(400, 240, (byte) 2);
            GameState.cooldownActive[1] = true;
            GameState.cooldowns[1] = GameState.cooldownMax[1];
            if (GameState.scriptStep == 297) {
                GameState.scriptStep = 1297;
            }
        }

    }

    /**
     * Needs slot 2 free and an item 1 count of 1000 or more; no item is used up here. It queues
     * effect 11 at the centre, plays sound 17 and sets summoning on each soldier that lacks it.
     */
    public void handleFreezeTouch(int x, int y) {
        if (!GameState.cooldownActive[2] && GameState.itemCounts[1] >= 1000 && this.hitFreezeButton(x, y)) {
            effects.spawn(400, 240, (byte) 11);
            SoundManager.playSound(17);
            GameState.cooldownActive[2] = true;
            GameState.cooldowns[2] = GameState.cooldownMax[2];

            for(int i = 0; i < monsters.size(); ++i) {
                Soldier soldier = (Soldier)monsters.get(i);
                if (!soldier.summoning) {
                    soldier.summoning = true;
                }
            }

        }

    }

    /**
     * Needs slot 3 free and an item 2 count of 1000 or more. It plays sound 24, starts slot 3 and
     * turns on shieldOn for each player that lacks it.
     */
    public void handleShieldTouch(int x, int y) {
        if (!GameState.cooldownActive[3] && GameState.itemCounts[2] >= 1000 && this.hitShieldButton(x, y)) {
            SoundManager.playSound(24);
            GameState.cooldownActive[3] = true;
            GameState.cooldowns[3] = GameState.cooldownMax[3];

            for(int i = 0; i < playerUnits.size(); ++i) {
                Player unit = (Player)playerUnits.get(i);
                if (!unit.shieldOn) {
                    unit.shieldOn = true;
                }
            }

        }

    }

    public void handleChargeTouch(int x, int y) {
        if (GameState.scriptStep != 1250) {
            // The first tap on this button arms the bonus gauge (state 1). A tap while the gauge
            // is armed fires every player via fireAll and starts cooldown 4. Both are
            // blocked at script step 1250.
            if (!GameState.cooldownActive[4] && this.hitChargeButton(x, y) && this.bonusState == 0) {
                this.bonusState = 1;
            } else if (!GameState.cooldownActive[4] && this.hitChargeButton(x, y) && this.bonusState > 0) {
                this.fireAll(x, y);
                GameState.cooldownActive[4] = true;
                GameState.cooldowns[4] = GameState.cooldownMax[4];
            }
        }

    }

    /**
     * Each row holds one enemy code from 500 to 510, and the row count is the stage's queue
     * length. Stage 1 uses 15 rows until the tutorial reaches step 1500 and saveData[0] is at
     * least 1, then 5; stages 7 and 14 are empty, and an index outside 0 to 14 returns null.
     */
    public int[][] levelLayoutA(int level) {
        int[][] path = null;
        switch (level) {
            case 0:
                path = new int[][]{{500}, {500}, {500}};
                break;
            case 1:
                if (GameState.scriptStep >= 1500 && SaveManager.saveData[0] >= 1) {
                    path = new int[][]{{500}, {500}, {501}, {500}, {501}};
                } else {
                    path = new int[][]{{500}, {500}, {501}, {500}, {501}, {500}, {500}, {501}, {500}, {501}, {500}, {500}, {501}, {500}, {501}};
                }
                break;
            case 2:
                path = new int[][]{{500}, {500}, {501}, {501}, {501}, {501}};
                break;
            case 3:
                path = new int[][]{{500}, {500}, {501}, {501}, {501}, {505}};
                break;
            case 4:
                path = new int[][]{{500}, {500}, {505}, {501}, {505}, {505}};
                break;
            case 5:
                path = new int[][]{{500}, {501}, {505}, {502}, {505}, {500}, {501}};
                break;
            case 6:
                path = new int[][]{{507}, {500}, {500}, {505}, {501}, {502}, {502}, {505}, {501}, {505}};
                break;
            case 7:
                path = new int[0][];
                break;
            case 8:
                path = new int[][]{{505}, {501}, {500}, {505}, {502}, {502}, {501}, {507}, {507}, {505}};
                break;
            case 9:
                path = new int[][]{{500}, {502}, {505}, {501}, {501}, {500}, {507}, {502}, {505}, {505}};
                break;
            case 10:
                path = new int[][]{{500}, {501}, {501}, {500}, {505}, {505}, {502}, {501}, {510}, {502}, {505}, {500}, {507}};
                break;
            case 11:
                path = new int[][]{{500}, {500}, {506}, {502}, {505}, {502}, {501}, {501}, {501}, {505}, {507}, {507}};
                break;
            case 12:
                path = new int[][]{{500}, {501}, {501}, {507}, {505}, {502}, {502}, {506}};
                break;
            case 13:
                path = new int[][]{{500}, {501}, {507}, {505}, {507}, {502}, {502}, {506}};
                break;
            case 14:
                path = new int[0][];
                break;
            default:
                break;
        }

        return path;
    }

    /**
     * Covers stages 15 to 29. Stages 22 and 29 return empty arrays, and other indexes return null.
     */
    public int[][] levelLayoutB(int idx) {
        int[][] path = null;
        switch (idx) {
            case 15:
                path = new int[][]{{502}, {500}, {505}, {500}, {506}, {501}, {502}, {501}, {505}, {507}};
                break;
            case 16:
                path = new int[][]{{505}, {500}, {505}, {507}, {500}, {504}, {501}, {507}, {501}, {502}, {502}, {506}};
                break;
            case 17:
                path = new int[][]{{505}, {500}, {500}, {504}, {507}, {506}, {505}, {501}, {507}, {501}, {502}, {504}};
                break;
            case 18:
                path = new int[][]{{500}, {505}, {500}, {502}, {501}, {508}, {506}, {504}, {507}, {505}};
                break;
            case 19:
                path = new int[][]{{505}, {501}, {507}, {500}, {506}, {502}, {504}, {500}, {510}};
                break;
            case 20:
                path = new int[][]{{505}, {500}, {500}, {502}, {500}, {504}, {502}, {505}, {507}, {506}, {507}, {510}, {501}, {501}};
                break;
            case 21:
                path = new int[][]{{500}, {504}, {501}, {505}, {501}, {505}, {507}, {502}, {506}, {500}, {510}};
                break;
            case 22:
                path = new int[0][];
                break;
            case 23:
                path = new int[][]{{505}, {500}, {500}, {501}, {506}, {507}, {505}, {503}, {502}, {501}, {510}, {502}, {504}};
                break;
            case 24: {
                // stage 24 falls through to stage 25's layout
                int[][] unused = new int[][]{{500}, {510}, {500}, {505}, {503}, {502}, {506}, {501}, {502}, {505}, {501}, {506}, {507}, {507}, {504}};
            }
            case 25:
                path = new int[][]{{505}, {500}, {502}, {501}, {502}, {504}, {506}, {510}, {505}, {500}, {507}, {503}};
                break;
            case 26:
                path = new int[][]{{501}, {502}, {505}, {507}, {504}, {500}, {501}, {505}, {503}, {506}, {501}, {502}, {504}, {505}, {506}, {510}, {502}, {500}, {500}, {508}};
                break;
            case 27:
                path = new int[][]{{502}, {500}, {505}, {506}, {501}, {502}, {507}, {504}, {503}, {501}, {505}, {506}, {507}, {508}, {510}, {500}};
                break;
            case 28:
                path = new int[][]{{501}, {500}, {505}, {503}, {507}, {502}, {500}, {507}, {508}, {505}, {502}, {506}, {501}, {502}, {510}, {504}};
                break;
            case 29:
                path = new int[0][];
                break;
            default:
                break;
        }

        return path;
    }

    /**
     * Covers stages 30 to 44, with 37 and 44 empty and other indexes returning null.
     */
    public int[][] levelLayoutC(int idx) {
        int[][] path = null;
        switch (idx) {
            case 30:
                path = new int[][]{{500}, {502}, {501}, {505}, {506}, {500}, {507}, {504}, {505}, {501}, {505}, {501}, {502}, {502}};
                break;
            case 31:
                path = new int[][]{{505}, {500}, {507}, {501}, {502}, {500}, {502}, {501}, {505}, {510}};
                break;
            case 32:
                path = new int[][]{{501}, {503}, {500}, {500}, {510}, {506}, {505}, {501}, {504}, {500}, {505}, {502}, {501}, {500}, {500}, {501}};
                break;
            case 33:
                path = new int[][]{{502}, {501}, {505}, {500}, {504}, {507}, {505}, {500}, {501}, {508}};
                break;
            case 34:
                path = new int[][]{{505}, {500}, {507}, {501}, {504}, {500}, {506}, {505}, {501}, {501}, {507}, {503}, {510}};
                break;
            case 35:
                path = new int[][]{{502}, {500}, {504}, {506}, {501}, {508}, {501}, {500}, {505}, {507}, {501}, {507}, {500}, {505}, {503}, {505}};
                break;
            case 36:
                path = new int[][]{{502}, {500}, {510}, {501}, {505}, {506}, {502}, {507}, {501}, {500}, {503}, {505}, {504}, {505}, {502}, {502}};
                break;
            case 37:
                path = new int[0][];
                break;
            case 38:
                path = new int[][]{{505}, {501}, {500}, {505}, {502}, {501}, {500}, {507}, {505}, {504}, {502}, {508}, {501}, {500}, {503}, {510}};
                break;
            case 39:
                path = new int[][]{{505}, {502}, {501}, {500}, {502}, {505}, {501}, {504}, {508}, {506}, {501}, {500}, {507}, {510}, {505}, {506}};
                break;
            case 40:
                path = new int[][]{{505}, {500}, {502}, {504}, {507}, {510}, {501}, {501}, {508}, {500}, {505}, {503}};
                break;
            case 41:
                path = new int[][]{{502}, {507}, {501}, {500}, {505}, {504}, {503}, {510}, {503}, {501}, {500}, {505}, {502}, {508}};
                break;
            case 42:
                path = new int[][]{{505}, {510}, {501}, {500}, {507}, {502}, {503}, {510}, {501}, {502}, {507}, {505}, {507}, {504}, {508}, {506}, {510}, {500}, {502}, {506}};
                break;
            case 43:
                path = new int[][]{{505}, {502}, {504}, {502}, {502}, {501}, {500}, {503}, {507}, {504}, {508}, {506}, {510}, {510}, {507}, {503}, {500}, {508}, {502}, {505}, {502}, {501}, {505}};
                break;
            case 44:
                path = new int[0][];
                break;
            default:
                break;
        }

        return path;
    }

    /**
     * Covers stages 45 to 59, with 52 and 59 empty. Stage 58 has the longest list here, at 25
     * rows.
     */
    public int[][] levelLayoutD(int idx) {
        int[][] path = null;
        switch (idx) {
            case 45:
                path = new int[][]{{502}, {501}, {500}, {507}, {505}, {506}, {503}, {505}, {502}, {501}, {500}, {510}, {508}, {505}, {501}, {500}};
                break;
            case 46:
                path = new int[][]{{505}, {502}, {503}, {500}, {501}, {504}, {506}, {505}, {502}, {501}, {500}, {508}};
                break;
            case 47:
                path = new int[][]{{502}, {505}, {506}, {500}, {507}, {506}, {501}, {506}, {506}, {500}, {504}, {508}, {506}};
                break;
            case 48:
                path = new int[][]{{503}, {505}, {500}, {510}, {501}, {507}, {502}, {501}, {504}, {502}, {502}, {506}, {507}, {505}, {500}, {508}};
                break;
            case 49:
                path = new int[][]{{502}, {500}, {504}, {501}, {503}, {505}, {502}, {506}, {501}, {505}, {502}, {510}, {508}, {507}, {500}};
                break;
            case 50:
                path = new int[][]{{504}, {502}, {500}, {506}, {507}, {510}, {505}, {501}, {503}, {504}, {501}, {505}, {502}, {508}, {500}, {510}};
                break;
            case 51:
                path = new int[][]{{500}, {507}, {504}, {505}, {503}, {506}, {500}, {502}, {504}, {510}, {508}, {501}, {506}, {506}};
                break;
            case 52:
                path = new int[0][];
                break;
            case 53:
                path = new int[][]{{502}, {502}, {500}, {501}, {503}, {506}, {505}, {505}, {507}, {502}, {504}, {506}, {508}, {510}, {510}, {508}};
                break;
            case 54:
                path = new int[][]{{500}, {504}, {504}, {503}, {502}, {506}, {501}, {501}, {507}, {500}, {510}, {502}, {503}, {507}, {510}, {505}, {505}, {508}, {510}, {508}};
                break;
            case 55:
                path = new int[][]{{501}, {504}, {503}, {500}, {505}, {502}, {502}, {504}, {507}, {500}, {506}, {506}, {504}, {505}, {507}, {508}, {507}, {510}, {503}, {510}};
                break;
            case 56:
                path = new int[][]{{506}, {500}, {505}, {507}, {504}, {504}, {506}, {507}, {503}, {506}, {501}, {508}, {505}, {504}, {510}, {508}, {502}, {508}, {502}, {510}};
                break;
            case 57:
                path = new int[][]{{502}, {502}, {501}, {506}, {504}, {503}, {500}, {503}, {508}, {506}, {502}, {504}, {507}, {507}, {510}, {505}, {508}, {510}, {508}, {506}};
                break;
            case 58:
                path = new int[][]{{501}, {501}, {502}, {505}, {504}, {506}, {500}, {502}, {503}, {510}, {507}, {510}, {508}, {502}, {506}, {503}, {503}, {506}, {506}, {505}, {504}, {504}, {510}, {508}, {508}};
                break;
            case 59:
                path = new int[0][];
                break;
            default:
                break;
        }

        return path;
    }

    /**
     * Covers stages 60 to 74. setupMission makes each of them a kill mission over the full list,
     * so stage 74's 29 rows are its kill goal.
     */
    public int[][] levelLayoutE(int idx) {
        int[][] path = null;
        switch (idx) {
            case 60:
                path = new int[][]{{500}, {500}, {501}, {501}, {501}, {505}, {505}, {502}, {504}, {503}, {508}, {510}};
                break;
            case 61:
                path = new int[][]{{500}, {501}, {501}, {505}, {502}, {508}, {505}, {507}, {504}, {502}, {506}, {503}, {510}, {502}, {502}, {502}};
                break;
            case 62:
                path = new int[][]{{500}, {507}, {501}, {502}, {504}, {505}, {503}, {506}, {502}, {504}, {507}, {510}, {506}, {505}, {508}, {502}, {500}, {507}};
                break;
            case 63:
                path = new int[][]{{500}, {500}, {505}, {505}, {506}, {506}, {510}, {508}, {503}, {507}, {504}, {506}, {507}, {508}, {507}, {506}, {501}, {501}};
                break;
            case 64:
                path = new int[][]{{501}, {506}, {508}, {507}, {504}, {507}, {501}, {505}, {503}, {508}, {507}, {503}, {506}, {502}, {502}, {504}, {502}, {506}, {502}, {505}, {506}};
                break;
            case 65:
                path = new int[][]{{500}, {507}, {504}, {506}, {503}, {506}, {507}, {506}, {508}, {503}, {506}, {500}, {501}, {502}, {504}, {507}, {507}, {506}, {504}, {504}};
                break;
            case 66:
                path = new int[][]{{502}, {504}, {507}, {506}, {502}, {510}, {505}, {504}, {506}, {508}, {502}, {510}, {502}, {505}, {507}, {506}, {504}, {506}, {504}, {507}};
                break;
            case 67:
                path = new int[][]{{500}, {500}, {505}, {510}, {503}, {507}, {510}, {510}, {501}, {505}, {507}, {510}, {503}, {507}, {510}, {510}, {503}, {501}, {507}, {510}, {501}, {507}, {507}};
                break;
            case 68:
                path = new int[][]{{500}, {500}, {508}, {501}, {505}, {503}, {507}, {507}, {508}, {510}, {503}, {507}, {506}, {507}, {501}, {508}, {508}, {505}, {510}, {505}, {501}, {508}, {501}};
                break;
            case 69:
                path = new int[][]{{500}, {500}, {502}, {508}, {505}, {503}, {503}, {507}, {507}, {504}, {505}, {502}, {504}, {503}, {504}, {510}, {502}, {505}, {504}, {510}, {503}, {504}, {510}, {500}};
                break;
            case 70:
                path = new int[][]{{506}, {502}, {510}, {508}, {502}, {510}, {504}, {506}, {510}, {502}, {505}, {503}, {503}, {502}, {506}, {505}, {508}, {504}, {502}, {510}, {502}, {506}, {504}, {508}};
                break;
            case 71:
                path = new int[][]{{508}, {506}, {507}, {504}, {505}, {503}, {506}, {510}, {504}, {505}, {507}, {507}, {506}, {505}, {504}, {505}, {508}, {507}, {506}, {506}, {503}, {505}, {510}, {508}, {504}, {503}, {505}};
                break;
            case 72:
                path = new int[][]{{501}, {502}, {508}, {510}, {506}, {504}, {503}, {507}, {510}, {508}, {501}, {504}, {502}, {503}, {506}, {505}, {508}, {506}, {505}, {502}, {504}, {507}, {503}, {506}, {504}, {510}, {508}, {503}};
                break;
            case 73:
                path = new int[][]{{505}, {502}, {508}, {504}, {510}, {503}, {508}, {506}, {507}, {508}, {506}, {503}, {507}, {508}, {504}, {506}, {504}, {503}, {501}, {501}, {506}, {504}, {510}, {503}};
                break;
            case 74:
                path = new int[][]{{502}, {501}, {508}, {503}, {505}, {508}, {503}, {506}, {510}, {503}, {501}, {504}, {504}, {503}, {508}, {503}, {505}, {508}, {506}, {502}, {510}, {502}, {506}, {508}, {506}, {510}, {504}, {504}, {503}};
                break;
            default:
                break;
        }

        return path;
    }

    /**
     * Stages 75 to 89 share one three-row list. They are boss missions, so the list feeds only
     * regular spawning and the remaining count.
     */
    public int[][] levelLayoutF(int idx) {
        int[][] path = null;
        switch (idx) {
            case 75:
            case 76:
            case 77:
            case 78:
            case 79:
            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
            case 86:
            case 87:
            case 88:
            case 89:
                path = new int[][]{{502}, {501}, {500}};
                break;
            default:
                break;
        }

        return path;
    }

    /**
     * Only step 297 reacts, routing the press to the bomb button, whose handler moves the script
     * to 1297.
     */
    public void onTutorialTouchDown(int x, int y) {
        switch (GameState.scriptStep) {
            case 297:
                this.handleBombTouch(x, y);
                break;
            default:
                break;
        }

        GameState.hitResult = HitTest.hitIndex(new int[0][], x, y);
        int hit = GameState.hitResult;
    }

    /**
     * The whole 800 by 480 screen is one hit area, so every tap is handled according to the
     * current step. Most steps need elapsedTicks past tapThreshold; steps 260 and 310 advance on
     * any tap.
     */
    public void onTutorialTouchUp(int x, int y) {
        GameState.hitResult = -1;
        switch (HitTest.hitIndex(new int[][]{{0, 0, 800, 480}}, x, y)) {
            case 0:
                switch (GameState.scriptStep) {
                    case 202:
                        // Taps are ignored until elapsedTicks passes tapThreshold, (int)(10 *
                        // scale) frames. The counter is zeroed on every advance so the next
                        // text gets the same delay.
                        if (this.elapsedTicks > this.tapThreshold) {
                            this.elapsedTicks = 0;
                            GameState.scriptStep = 210;
                        }
                        break;
                    case 210:
                        if (this.elapsedTicks > this.tapThreshold) {
                            this.elapsedTicks = 0;
                            GameState.scriptStep = 220;
                        }
                        break;
                    case 250:
                        if (this.elapsedTicks > this.tapThreshold) {
                            this.elapsedTicks = 0;
                            GameState.scriptStep = 1250;
                        }
                        break;
                    case 260:
                        GameState.scriptStep = 270;
                        break;
                    case 280:
                        if (this.elapsedTicks > this.tapThreshold) {
                            this.elapsedTicks = 0;
                            GameState.scriptStep = 1282;
                        }
                        break;
                    case 284:
                        if (this.elapsedTicks > this.tapThreshold) {
                            this.elapsedTicks = 0;
                            GameState.scriptStep = 1284;
                        }
                        break;
                    case 285:
                        if (this.elapsedTicks > this.tapThreshold) {
                            this.elapsedTicks = 0;
                            GameState.scriptStep = 286;
                            // impactTicks restarts so that step 286's impact timing begins again
                            // at tick 1.
                            this.impactTicks = 0;
                        }
                        break;
                    case 300:
                        if (this.elapsedTicks > this.tapThreshold) {
                            this.elapsedTicks = 0;
                            GameState.scriptStep = 1310;
                            // The step is saved to TeachStep as it advances to 1310.
                            GameState.prefs.writeEntry(1, "TeachStep", "" + GameState.scriptStep);
                        }
                        break;
                    case 310:
                        GameState.scriptStep = 1310;
                        break;
                    case 400:
                        if (this.elapsedTicks > this.tapThreshold) {
                            this.elapsedTicks = 0;
                            GameState.scriptStep = 410;
                        }
                        break;
                    case 420:
                        if (this.elapsedTicks > this.tapThreshold) {
                            this.elapsedTicks = 0;
                            GameState.scriptStep = 430;
                        }
                        break;
                    case 430:
                        if (this.elapsedTicks > this.tapThreshold) {
                            this.elapsedTicks = 0;
                            GameState.scriptStep = 440;
                        }
                        break;
                    case 442:
                        if (this.elapsedTicks > this.tapThreshold) {
                            this.elapsedTicks = 0;
                            GameState.scriptStep = 1442;
                        }
                        break;
                    case 452:
                        if (this.elapsedTicks > this.tapThreshold) {
                            this.elapsedTicks = 0;
                            GameState.scriptStep = 454;
                        }
                        break;
                    case 490:
                        if (this.elapsedTicks > this.tapThreshold) {
                            this.elapsedTicks = 0;
                            // Advancing from 490 skips 492 and 494 and sets the status-515 soldier
                            // to state 19.
                            GameState.scriptStep = 500;

                            for(int i = 0; i < monsters.size(); ++i) {
                                Soldier teacher = (Soldier)monsters.get(i);
                                if (teacher.status == 515) {
                                    teacher.setState(19);
                                }
                            }
                        }
                        break;
                    case 492:
                        if (this.elapsedTicks > this.tapThreshold) {
                            this.elapsedTicks = 0;
                            GameState.scriptStep = 494;
                        }
                        break;
                    case 494:
                        if (this.elapsedTicks > this.tapThreshold) {
                            this.elapsedTicks = 0;
                            GameState.scriptStep = 500;
                        }

                        // This loop sits outside the delay check, so every tap at step 494, early
                        // or not, moves the status-515 soldier to x 400 and state 19.
                        for(int i = 0; i < monsters.size(); ++i) {
                            Soldier teacher = (Soldier)monsters.get(i);
                            if (teacher.status == 515) {
                                teacher.x = 400;
                                teacher.setState(19);
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

    }

    /**
     * During steps 220 and 230 dragging steers the tank; other steps ignore moves.
     */
    public void onTutorialTouchMove(int x, int y) {
        switch (GameState.scriptStep) {
            case 220:
            case 230:
                this.handleDirectionalTouch(x, y);
                break;
            default:
                break;
        }

    }

    public void logic(){}

    public void paint(){
        this.render();
    }
}
