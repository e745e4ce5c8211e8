/*
 * An enemy unit on a 15-column grid of 60-pixel cells, whose type id in status (500-517) selects
 * its sprite, stats, AI and attacks. The constructor picks a first direction, loads the sprite and
 * stats, and sets behaviorCode. tick advances frameCount and, outside a set of script steps, runs
 * updateFrame (animation, per-type AI, one step) and updateByType (attack timing); it then runs
 * every effect timer in a fixed order. updateCombat, which tick does not call, starts attacks,
 * runs the action states, fires on attack frames and resolves collisions. Units share the
 * StageScreen lists and GameState counters, and takeDamage leads to die and loot.
 */
package com.telrano.entity;

import com.badlogic.gdx.Gdx;
import com.telrano.effects.GameState;
import com.telrano.effects.StageScreen;
import com.telrano.game.GameScreen;
import com.telrano.math.Angles;
import com.telrano.geom.Cell;
import com.telrano.math.Geometry;
import com.telrano.render.Collision;
import com.telrano.render.RandomUtil;
import com.telrano.render.Renderer;
import com.telrano.render.UnitTable;
import com.zaldarel.cache.AnimRenderer;
import com.zaldarel.cache.AssetIndex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class Soldier extends Sprite2 implements AssetIndex {

    // unit type, bullet type, spawn offset pairs for up/down/left/right, sound id
    public static final int[][] attackTable = {
            {500, 2200, 0, -70, 0, 0, -30, -40, 30, -40, 0},
            {501, 2210, 0, -70, 0, -30, 0, -40, 30, -40, 0},
            {503, 2220, 0, -70, 0, -30, 0, -40, 30, -40, 0},
            {504, 2230, 0, -70, 0, 0, -30, -45, 30, -50, 0},
            {505, 2240, 0, -70, 0, 0, -30, -40, 30, -40, 0},
            {506, 2200, 0, -70, 0, 0, -30, -40, 30, -40, 0},
            {507, 2260, 0, -70, 0, 0, -30, -40, 30, -40, 0},
            {509, 2270, 0, -70, 0, 0, -30, -40, 30, -40, 0},
            {508, 2280, 0, 0, 0, 0, 0, 0, 0, 0, 14},
            {510, 2290, 0, 0, 0, 0, 0, 0, 0, 0, 8},
    };

    // same layout as attackTable, followed by a second offset pair per facing
    public static final int[][] upgradeTable = {
            {512, 2301, 0, -70, 0, 0, -30, -40, 30, -40, 0, -3, -5, 3, 5, -5, 3, 5, -3},
            {512, 2302, 0, -70, 0, 0, -30, -40, 30, -40, 0, 0, -7, 0, 7, -7, 0, 7, 0},
            {512, 2303, 0, -70, 0, 0, -30, -40, 30, -40, 0, 3, -5, -3, 5, -5, -3, 5, 3},
            {512, 2310, 0, -70, 0, 0, -30, -50, 30, -50, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {512, 2311, 0, -70, 0, 0, -30, -40, 30, -40, 0, 0, -3, 0, 3, -3, 0, 3, 0},
            {513, 2330, -18, -140, -18, 60, -180, -60, 73, -55, 8, 0, 0, 0, 0, 0, 0, 0, 0},
            {515, 2350, 5, 0, 5, 0, 18, 20, -18, 20, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {516, 2430, 0, 30, 0, 30, 0, 30, 0, 30, 0, 0, 6, 0, 6, 0, 6, 0, 6},
            {516, 2410, 0, 0, 0, 0, 0, -40, 0, -40, 0, 0, 0, 0, 0, 0, 0, 0, 0},
    };

    // bullet type, base damage
    public static final int[][] bulletStats = {
            {2301, 200}, {2302, 200}, {2303, 200}, {2310, 180}, {2311, 50}, {2330, 400}, {2331, 180},
            {2332, 600}, {2340, 300}, {2343, 300}, {2345, 300}, {2350, 200}, {2360, 210}, {2370, 210}, {2430, 100},
            {2400, 10000}, {2410, 600}, {2420, 80},
    };

    // wave, then bullet type / damage pairs that override bulletStats on that wave
    public static final int[][] levelDamageTable = {
            {7, 2350, 200, 2360, 210, 2370, 210},
            {22, 2350, 250, 2360, 240, 2370, 240},
            {37, 2350, 300, 2360, 270, 2370, 270},
            {52, 2350, 350, 2360, 300, 2370, 300},
    };

    /**
     * Set by action 170, or by fireAttack for a 513 in that action. While it holds, isBusy stops
     * the unit, drawRally shows the buff overlay, and updateRally sets each player's healing flag
     * once and picks the next action after 40 * scale ticks.
     */
    boolean rallying;
    /**
     * Set by action 60, or by fireAttack for a 512 in that action; updateCheer sets every player's
     * slowed flag on its fifth tick and ends the cheer after 40 * scale ticks.
     */
    boolean cheering;
    /**
     * Set by action 240. While it or quaking holds, updateBlast hurts players within 140 px and
     * takeDamage reduces every incoming hit to 0.
     */
    boolean flashing;
    boolean quaking;
    /**
     * Shared by flashing and quaking in updateBlast and by drawQuakeBlast for its frame; it goes
     * back to 0 when either effect ends.
     */
    int effectTimer;
    /**
     * Passed unchanged into every Enemy this unit spawns.
     */
    byte shotSpeedBonus;
    /**
     * Movement mode read by the AIs. 0 wanders; 100, 110 and 120 recentre on the cell and then
     * switch to 0, 310 and 320; 310 follows a path to targetRow/targetCol; 320 chases the first
     * player. 1000 and 2000 are bounce countdowns set by bounceOffPlayer: updateOrderTimers lowers
     * them each tick, values from 501 to 1000 make isBusy true, and any value of 500 or more stops
     * collision reactions.
     */
    int moveMode;
    /**
     * setBehaviorCode sets this per type to a behaviour code of 1000-5000. Type 512 instead holds a
     * charge direction of 10-40 here, written by isIdleFacingSafe and read by orderState.
     */
    int behaviorCode;
    int volleyTimer;
    /**
     * 0 while walking; updateIdleMove sets 2 to turn at the current grid point and clears it again
     * when wander runs.
     */
    byte idleState;
    /**
     * Target cell, as row and column on the 60-pixel grid, for moveMode 310. moveTowardWaypoint
     * fills both from the last player in the list when mode 110 reaches its cell centre.
     */
    int targetRow;
    int targetCol;
    /**
     * Counts ticks of retreating; updateRetreat clears the flag after 120 * scale ticks.
     */
    int retreatTimer;
    /**
     * Set by updateCharge when a 512 reaches its stance, and by the 513 AI when a healthy mage
     * starts action 100. While it holds, the 512 and 513 AIs only wander (order 0).
     */
    boolean retreating;
    /**
     * One counter shared by most action states for poses played or ticks waited; each state resets
     * it to 0 when it moves on, and so do updateRally and updateCheer.
     */
    int stepCount;
    /**
     * Current scripted action. For 500-514, updateCombat runs the updateActionState handler for
     * this value each tick, and handlers move between values. For 515-517 updateByType uses it
     * instead as a phase counter in steps of 2: below 10 the unit fires volleys, and 10-19, 20-29
     * and 30 are its later phases.
     */
    int actionState;
    /**
     * Ticks since deathState became 1; updateDeath derives blast timing and blast position from
     * it.
     */
    int deathTimer;
    /**
     * Set by takeDamage when the unit is hit while no player is in range and it is not retreating.
     * The 512-514 AIs treat it like a target in range until updateAlert clears it after 300 *
     * scale ticks.
     */
    boolean alerted;
    int alertTimer;
    int rallyTimer;
    int cheerTimer;
    /**
     * Set by takeDamage when a 512-515 drops to half health; a 516 sets it on itself and on its
     * 517 followers. updateEnrage then freezes the unit, flashes its tint and finally adds 1 to
     * both speeds. Meanwhile takeDamage deals 0, and a 516 leader sets every 516 and 517 to a huge
     * stepRate.
     */
    boolean enraged;
    /**
     * Set by any hit dealing more than 0; updateBlink alternates the tint for 9 * scale ticks and
     * then restores the tint it saved.
     */
    boolean blinking;
    int blinkTicks;
    int savedTint;
    /**
     * Spell flags of the 513, set by actions 120, 130 and 160 and cleared by updateSpellEffects
     * when each spell ends; any of them makes isBusy true.
     */
    boolean meteorActive;
    boolean barrageActive;
    boolean strikeActive;
    int meteorTimer;
    int barrageTimer;
    int strikeTimer;
    /**
     * Boss phase marker. takeDamage raises it to 10, 30 and 50 as health falls to 80%, 50% and 20%
     * of maxHealth, at most one step per hit. updateByType for a 516 sets 40 after its centre
     * move, and 517 followers get the same values from their leader.
     */
    int retreatStage;
    private AnimRenderer mainAnim;
    boolean pulseUp;
    Player focusTarget;
    /**
     * Re-armed on every frame that is not an attack frame, so an attack frame shown for several
     * ticks fires once; two listed frames shown back to back fire only on the first.
     */
    boolean attackPending;
    /**
     * Second offset pair loaded from upgradeTable, passed to some bullets as an extra pair of
     * values.
     */
    int altOffsetX;
    int altOffsetY;
    int ageTicks;
    /**
     * Ticks since the last attack of a 509 or 510. updateByType sets attackReady each time it
     * reaches a multiple of attackInterval, and updateCombat resets it when the attack starts.
     */
    public int attackCounter;
    boolean attackReady;
    /**
     * Incremented by updateByType; compared modulo cycleLength to time the walk-to-attack switches
     * and the 511 attack.
     */
    int globalTick;
    /**
     * Pose restored when a slide ends.
     */
    public int slideEndState;
    /**
     * Per-tick slide movement, 0 or ±5 px on one axis, set by setSlideDirection and zeroed when
     * the slide stops.
     */
    int slideDx;
    int slideDy;
    int slideDirection;
    /**
     * Death sequence: updateDeath runs the blasts while it is 1, the final effect at 2, and stops
     * at 3.
     */
    public int deathState;
    /**
     * Attack cycle length from stats column 16. It must not be 0, since updateByType and
     * updateCombat take globalTick modulo it.
     */
    int cycleLength;
    /**
     * Ticks since spawn, incremented first in tick; most timed actions compare it modulo a scaled
     * period.
     */
    int frameCount;
    int attackGap;
    public boolean poisoned;
    int poisonTimer;
    public boolean summoning;
    int summonTimer;
    public boolean healing;
    int healTimer;
    public boolean sliding;
    int slideTimer;
    public boolean shaking;
    int shakeTimer;
    public boolean stunned;
    public int stunTimer;
    /**
     * Alpha passed to the main sprite draw.
     */
    int alpha = 255;
    /**
     * Draw depth base; sprites draw at depthBase + y, so depth grows with y. loadTypeSprite sets
     * 1050 for 511 and 1310 for 515-517.
     */
    int depthBase = 1100;
    /**
     * Stored as -1, the int value of 0xffffffff, which updateEnrage also writes between flashes.
     */
    int tint = 0xffffffff;
    /**
     * The small health bar shows while hitFlashTimer is below this. hitFlashTimer starts at 1000,
     * above 80 * scale for any scale below 12.5, so the bar stays hidden until takeDamage resets
     * the timer to 0.
     */
    int hitFlashDuration = (int) (80 * GameScreen.scale);
    int hitFlashTimer = 1000;
    final int baseRange;
    /**
     * Summon and heal lengths; updateSummon and updateHeal recompute them on each tick of their
     * effect.
     */
    int summonDuration;
    int healDuration;
    /**
     * Fixed effect lengths: shaking lasts 15 * scale ticks and stunned 200 * scale.
     */
    final int shakeDuration;
    final int stunDuration;
    /**
     * Step interval of a 511: every restore path sets its stepRate to this, so it moves on every
     * 4th tick.
     */
    int speedFactor;
    final int baseStepRate;
    /**
     * moveStep moves only on ticks where tickCounter is a multiple of this. Effects set 9999999 to
     * stop stepping and 2 to halve it, and restore 1 (speedFactor for 511) when they end.
     */
    int stepRate;
    /**
     * Per-unit tick used for frame and step timing; updateFrame resets it after 10000.
     */
    int tickCounter;
    /**
     * Overlay renderers for poison, summon, heal and stun, cheer, rally and the two auras; each
     * draw method picks its frame from its own timer.
     */
    AnimRenderer walkAnim;
    AnimRenderer summonAnim;
    AnimRenderer healAnim;
    AnimRenderer cheerAnim;
    AnimRenderer buffAnim;
    AnimRenderer effectAnim;
    /**
     * Ring alpha that drawPulseRing moves between 100 and 255 in steps of 10.
     */
    int pulseAlpha;
    int extraOffsetX;
    int extraOffsetY;
    /**
     * Bullet type and spawn offset chosen by fireAttack for the current shot; values a shot does
     * not overwrite carry over to the next one.
     */
    int bulletType;
    int bulletOffsetX;
    int bulletOffsetY;
    /**
     * 509 and 510 rewrite this every tick in updateByType; updateDeath sets 9999999.
     */
    int attackInterval;
    final int burstInterval;
    /**
     * Enrage countdown: flashRemaining starts at 90 * scale and updateEnrage ends the rage when it
     * falls to 20.
     */
    final int flashDuration;
    int flashRemaining;
    /**
     * Only type 510 passes this into its bullets, in fireAttack. It is fixed at construction from
     * GameState.animTick.
     */
    public int ownerTag;

    /**
     * status must be set before pickLane, because pickLane's setState loads the type stats.
     * loadTypeSprite runs again afterwards, so 512 and 514 get the frame delay for the animId
     * pickLane forces, and 509, which skips pickLane, gets its only load. loadTableStats comes
     * after, because its helpers compare status.
     */
    public Soldier(int x, int y, int status) {
        baseRange = 100;
        // Durations scale with GameScreen.scale; at scale 2 summoning starts at 320 ticks before
        // updateSummon recalculates it from the skill level.
        summonDuration = (int) (160 * GameScreen.scale);
        healDuration = (int) (200 * GameScreen.scale);
        shakeDuration = (int) (15 * GameScreen.scale);
        stunDuration = (int) (200 * GameScreen.scale);
        speedFactor = 4;
        baseStepRate = 1;
        stepRate = 1;
        tickCounter = 0;
        // Each overlay renderer is built from a fixed size and its sheet in SpriteFrames.
        walkAnim = new AnimRenderer(56, SpriteFrames.walkSheet);
        summonAnim = new AnimRenderer(11, SpriteFrames.summonSheet);
        healAnim = new AnimRenderer(30, SpriteFrames.healSheet);
        cheerAnim = new AnimRenderer(45, SpriteFrames.cheerSheet);
        buffAnim = new AnimRenderer(54, SpriteFrames.buffSheet);
        effectAnim = new AnimRenderer(19, SpriteFrames.effectSheet);
        pulseAlpha = 255;
        extraOffsetX = 0;
        extraOffsetY = 0;
        bulletType = 0;
        bulletOffsetX = 0;
        bulletOffsetY = 0;
        // Fallback interval; updateByType replaces it for 509 and 510.
        attackInterval = (int) (67 * GameScreen.scale);
        burstInterval = 5;
        flashDuration = (int) (90 * GameScreen.scale);
        flashRemaining = flashDuration;
        this.x = x;
        this.y = y;
        this.status = status;
        // Stays negative for any non-negative animTick: an animTick of 500 gives -10500.
        ownerTag = -GameState.animTick - 10000;
        pickLane();
        loadTypeSprite(status);
        loadTableStats(status);
        // Sets 1000-5000 for 500-510; other types keep 0 until a 512 writes its charge direction.
        setBehaviorCode(status);
    }

    /**
     * True for every id except -1, 59, 60, 51, 61 and 62, the ids isOpenTileAt counts as open.
     * pickLane redraws while this holds, so it stops on a neighbour holding an open id; at least
     * one candidate must hold one, or the loop keeps drawing.
     */
    boolean isWalkableTile(int idx) {
        return idx != -1 && idx != -1 && idx != 59 && idx != 60 && idx != 51 && idx != 61 && idx != 62;
    }

    /**
     * Chooses a random open neighbour of the unit's cell and sets the matching walk pose and
     * heading: 61/0 up, 63/1 down, 65/2 left, 67/3 right. Cells run 15 to a row, so ±15 is the
     * cell below or above and ±1 the side cells. Choices are matched by tile id, so when two
     * neighbours hold the same id the earlier branch wins.
     */
    public void pickLane() {
        // A 509 never moves, so it takes no lane.
        if (status == 509) {
            return;
        }

        // The cell index is taken half a cell above the feet.
        int cell = StageScreen.mapData.tileIndexAt(x, y - StageScreen.mapData.cellHeight / 2);
        short t1, t2, t3, t4;
        // Top row (cells 0-14): there is no cell above, so the candidates are below, left and
        // right.
        if (cell <= 14) {
            t1 = StageScreen.mapData.tiles[cell + 15];
            t2 = StageScreen.mapData.tiles[cell - 1];
            t3 = StageScreen.mapData.tiles[cell + 1];
            short[] arr = new short[]{t1, t2, t3};
            int choice = RandomUtil.pickRandomShort(arr);
            // Draws again until the chosen id is open.
            while (isWalkableTile(choice)) {
                choice = RandomUtil.pickRandomShort(arr);
                GameState.logger.log("出兵时敌人方向1");
            }

            if (choice == t1) {
                setState(63);
                heading = 1;
            } else if (choice == t2) {
                setState(65);
                heading = 2;
            } else if (choice == t3) {
                setState(67);
                heading = 3;
            }

        } else if (cell >= 105) {
            t1 = StageScreen.mapData.tiles[cell - 15];
            t2 = StageScreen.mapData.tiles[cell - 1];
            t3 = StageScreen.mapData.tiles[cell + 1];
            short[] arr = new short[]{t1, t2, t3};
            int choice = RandomUtil.pickRandomShort(arr);
            while (isWalkableTile(choice)) {
                choice = RandomUtil.pickRandomShort(arr);
                GameState.logger.log("出兵时敌人方向2");
            }
            if (choice == t1) {
                setState(61);
                heading = 0;
            } else if (choice == t2) {
                setState(65);
                heading = 2;
            } else if (choice == t3) {
                setState(67);
                heading = 3;
            }

        } else {
            t1 = StageScreen.mapData.tiles[cell - 15];
            t2 = StageScreen.mapData.tiles[cell + 15];
            t3 = StageScreen.mapData.tiles[cell - 1];
            t4 = StageScreen.mapData.tiles[cell + 1];
            short[] arr = new short[]{t1, t2, t3, t4};
            int choice = RandomUtil.pickRandomShort(arr);
            while (isWalkableTile(choice)) {
                choice = RandomUtil.pickRandomShort(arr);
                GameState.logger.log("出兵时敌人方向3");
            }
            if (choice == t1) {
                setState(61);
                heading = 0;
            } else if (choice == t2) {
                setState(63);
                heading = 1;
            } else if (choice == t3) {
                setState(65);
                heading = 2;
            } else if (choice == t4) {
                setState(67);
                heading = 3;
            }
        }
        // Boss types then get a fixed pose and heading. animId is set directly, so frameIndex and
        // the sprite are not reloaded here; the constructor reloads the sprite next. 515-517 get
        // pose 67 with heading 2, and 512-514 pose 63 with heading 1.
        if (status == 515 || status == 516 || status == 517) {
            animId = 67;
            heading = 2;
        } else if (status == 512 || status == 513 || status == 514) {
            animId = 63;
            heading = 1;
        }
    }

    /**
     * Sets frame delay, sprite size, sheet and animation table for a type, then builds a new
     * mainAnim from them. setState calls it on every pose change, so a freeze delay set by an
     * effect is replaced by the type's delay until the effect sets it again. An unknown type
     * changes nothing but still rebuilds mainAnim from the current fields.
     */
    public void loadTypeSprite(int type) {
        switch (type) {
            case 500:
                frameDelay = (int) (7 * GameScreen.scale);
                spriteSize = 32;
                sheetFrames = SpriteFrames.sheet500;
                animFrames = SpriteFrames.frames500;
                break;

            case 501:
                frameDelay = (int) (7 * GameScreen.scale);
                spriteSize = 35;
                sheetFrames = SpriteFrames.sheet501;
                animFrames = SpriteFrames.frames501;
                break;

            case 502:
                frameDelay = (int) (7 * GameScreen.scale);
                spriteSize = 34;
                sheetFrames = SpriteFrames.sheet502;
                animFrames = SpriteFrames.frames502;
                break;

            case 503:
                frameDelay = (int) (7 * GameScreen.scale);
                spriteSize = 33;
                sheetFrames = SpriteFrames.sheet503;
                animFrames = SpriteFrames.frames503;
                break;

            case 504:
                frameDelay = (int) (7 * GameScreen.scale);
                spriteSize = 42;
                sheetFrames = SpriteFrames.sheet504;
                animFrames = SpriteFrames.frames504;
                break;

            case 505:
                frameDelay = (int) (7 * GameScreen.scale);
                spriteSize = 36;
                sheetFrames = SpriteFrames.sheet505;
                animFrames = SpriteFrames.frames505;
                break;

            case 506:
                frameDelay = (int) (7 * GameScreen.scale);
                spriteSize = 37;
                sheetFrames = SpriteFrames.sheet506;
                animFrames = SpriteFrames.frames506;
                break;

            case 507:
                frameDelay = (int) (7 * GameScreen.scale);
                spriteSize = 38;
                sheetFrames = SpriteFrames.sheet507;
                animFrames = SpriteFrames.frames507;
                break;

            case 508:
                frameDelay = (int) (7 * GameScreen.scale);
                spriteSize = 39;
                sheetFrames = SpriteFrames.sheet508;
                animFrames = SpriteFrames.frames508;
                break;

            case 509:
                frameDelay = (int) (7 * GameScreen.scale);
                spriteSize = 41;
                sheetFrames = SpriteFrames.sheet509;
                animFrames = SpriteFrames.frames509;
                break;

            case 510:
                frameDelay = (int) (7 * GameScreen.scale);
                spriteSize = 40;
                sheetFrames = SpriteFrames.sheet510;
                animFrames = SpriteFrames.frames510;
                break;

            case 511:
                frameDelay = (int) (7 * GameScreen.scale);
                spriteSize = 43;
                sheetFrames = SpriteFrames.sheet511;
                animFrames = SpriteFrames.frames511;
                // A 511 draws at a lower depth base and, on every reload, gets stepRate
                // speedFactor.
                depthBase = 1050;

                stepRate = speedFactor;
                break;

            case 512:
                // Boss types animate faster (4 * scale); a 512 in an alternate pose 69-72 slows to
                // 6 * scale.
                frameDelay = (int) (4 * GameScreen.scale);

                switch (animId) {
                    case 69:
                    case 70:
                    case 71:
                    case 72:
                        frameDelay = (int) (6 * GameScreen.scale);
                        break;
                }

                spriteSize = 15;
                sheetFrames = SpriteFrames.sheet512;
                animFrames = SpriteFrames.frames512;
                attackGap = 50;
                break;

            case 513:
                frameDelay = (int) (4 * GameScreen.scale);
                spriteSize = 17;
                sheetFrames = SpriteFrames.sheet513;
                animFrames = SpriteFrames.frames513;
                attackGap = 50;
                break;

            case 514:
                frameDelay = (int) (4 * GameScreen.scale);

                // A 514 in an alternate pose speeds up to 3 * scale.
                switch (animId) {
                    case 69:
                    case 70:
                    case 71:
                    case 72:
                        frameDelay = (int) (3 * GameScreen.scale);
                        break;
                }

                spriteSize = 18;
                sheetFrames = SpriteFrames.sheet514;
                animFrames = SpriteFrames.frames514;
                break;

            case 515:
                frameDelay = (int) (4 * GameScreen.scale);
                spriteSize = 20;
                sheetFrames = SpriteFrames.sheet515;
                animFrames = SpriteFrames.frames515;
                attackGap = 50;
                depthBase = 1310;
                break;

            case 516:
                frameDelay = (int) (4 * GameScreen.scale);
                spriteSize = 21;
                sheetFrames = SpriteFrames.sheet516;
                animFrames = SpriteFrames.frames516;
                attackGap = 50;
                depthBase = 1310;
                break;

            case 517:
                frameDelay = (int) (4 * GameScreen.scale);
                spriteSize = 21;
                // A 517 draws from the 516 sheet with its own animation table.
                sheetFrames = SpriteFrames.sheet516;
                animFrames = SpriteFrames.frames517;
                attackGap = 50;
                depthBase = 1310;
                break;
        }

        // Built last, so it uses the size and sheet chosen above.
        mainAnim = new AnimRenderer(spriteSize, sheetFrames);
    }

    /**
     * Loads this type's stats from UnitTable.stats row type - 500. The fields are used as follows:
     * health is current health, maxHealth the health ceiling, attack the attack damage, defense armour
     * and dodgeChance the dodge chance. speedY and speedX are the vertical and horizontal step
     * sizes, divided by scale; a stat of 4 at scale 2 gives 2 px per tick. critBonus, critChance and
     * hitChance are passed to this unit's bullets. takeDamage reads the same three fields on a
     * source as critical bonus percent, critical chance and hit chance. Every wave adjustment must
     * run before maxHealth is copied from health at the end, so the health bands are measured
     * against the adjusted total.
     */
    public void loadTableStats(int type) {
        // Both speeds come from column 2, so horizontal and vertical steps start equal. Rows are
        // indexed type - 500, so the type must lie inside UnitTable.stats.
        speedX = (int) (UnitTable.stats[type - 500][2] / GameScreen.scale);
        speedY = (int) (UnitTable.stats[type - 500][2] / GameScreen.scale);
        attack = UnitTable.stats[type - 500][4];
        health = UnitTable.stats[type - 500][6];
        maxHealth = UnitTable.stats[type - 500][6];
        cycleLength = UnitTable.stats[type - 500][16];
        hitChance = UnitTable.stats[type - 500][12];
        defense = UnitTable.stats[type - 500][8];
        critBonus = UnitTable.stats[type - 500][14];
        critChance = UnitTable.stats[type - 500][15];
        dodgeChance = UnitTable.stats[type - 500][10];
        // Order matters: the level bonus adds to the table health, and the wave table and the
        // elite table then overwrite health (the elite table also attack) on their exact stages.
        scaleHpByLevel();
        setHpByWave();
        scaleDamageByLevel();
        applyEliteStats();
        // Dodging starts after stage 7.
        if (GameState.stage <= 7) {
            dodgeChance = 0;
        }
        // maxHealth becomes the health ceiling for the bands and bars, so this copy must come after
        // every health change above.
        maxHealth = health;
    }

    /**
     * Adds a health bonus per completed block of stages, using integer division: a 500 gains 35
     * per 10 stages, so on stage 25 it gets 2 * 35 = 70. Types without a row, 511-517, get no
     * bonus.
     */
    void scaleHpByLevel() {
        int[][] hpScale = {
                {500, 10, 35},
                {501, 10, 55},
                {505, 10, 130},
                {509, 15, 220},
                {502, 15, 170},
                {507, 15, 220},
                {504, 15, 240},
                {506, 15, 220},
                {510, 15, 320},
                {508, 15, 370},
                {503, 15, 420},
        };
        for (int i = 0; i < hpScale.length; i++) {
            if (status == hpScale[i][0]) {
                health += GameState.stage / hpScale[i][1] * hpScale[i][2];
            }
        }

        // Stage 1 before script step 1500: 500 and 501 get triple the table health, replacing the
        // bonus, which is 0 on stage 1 anyway.
        if ((status == 500 || status == 501) && GameState.scriptStep < 1500 && GameState.stage == 1) {
            health = UnitTable.stats[status - 500][6] * 3;
        }
    }

    /**
     * Rows are type, stage and health; on that exact stage health is replaced. From stage 75 every
     * 512-517 gets 100000 + 5000 per stage past 75, so stage 80 gives 125000, overriding the
     * table.
     */
    void setHpByWave() {
        int[][] burstDef = {
                {515, 1, 30000},
                {515, 7, 3000},
                {512, 14, 4000},
                {515, 22, 6000},
                {513, 29, 8000},
                {515, 37, 10000},
                {514, 44, 12000},
                {515, 52, 14000},
                {516, 59, 16000},
                {517, 59, 16000},
        };
        for (int i = 0; i < burstDef.length; i++) {
            if (status == burstDef[i][0] && GameState.stage == burstDef[i][1]) {
                health = burstDef[i][2];
            }
        }
        if (GameState.stage >= 75 && (status == 512 || status == 513 || status == 514 || status == 515 || status == 516 || status == 517)) {
            health = 100000 + (GameState.stage - 75) * 5000;
        }
    }

    /**
     * Infantry and 509 attack grows by stage / 25: attack 100 on stage 10 becomes 140. The math is
     * in float and truncated toward 0.
     */
    void scaleDamageByLevel() {
        if (isInfantry() || status == 509) {
            attack = (int) (attack * (1.0f + GameState.stage / 5.0f / 5.0f));
        }
    }

    /**
     * Rows are type, stage, health and attack; on that stage the unit gets table health + 200 and
     * table attack + 100, so a 504 on stage 16 has 1800 health and 580 attack. drawPulseRing marks
     * the same type and stage pairs.
     */
    void applyEliteStats() {
        int[][] eliteDef = {
                {502, 5, 880, 240},
                {505, 3, 880, 360},
                {504, 16, 1600, 480},
                {508, 18, 2000, 480},
                {510, 10, 1200, 480},
        };
        for (int i = 0; i < eliteDef.length; i++) {
            if (status == eliteDef[i][0]) {
                if (eliteDef[i][1] == GameState.stage) {
                    health = eliteDef[i][2] + 200;
                    attack = eliteDef[i][3] + 100;
                }
            }
        }
    }

    /**
     * The four health bands are shares of maxHealth: above 80%, above 50%, above 20% and above 0.
     * Integer division rounds each bound down, so with 1000 the bands are 801-1000, 501-800,
     * 201-500 and 1-200. Health above maxHealth, or at 0 or below, falls in no band, and the
     * band-driven AI then does nothing.
     */
    boolean isHealthy() {
        return health > maxHealth * 4 / 5 && health <= maxHealth;
    }

    boolean isWounded() {
        return health > maxHealth / 2 && health <= maxHealth * 4 / 5;
    }

    boolean isHurt() {
        return health > maxHealth / 5 && health <= maxHealth / 2;
    }

    boolean isCritical() {
        return health > 0 && health <= maxHealth / 5;
    }

    /**
     * True for 500-508, 510 and any id outside 509-517.
     */
    public boolean isInfantry() {
        return status != 509 && status != 511 && status != 512 && status != 513 && status != 514 &&
                status != 515 && status != 516 && status != 517;
    }

    /**
     * While this holds, the AIs stop the unit (heading -1) instead of steering it. It covers
     * the special-attack action states, the 1000 bounce countdown, active spells, rallying, the
     * attack poses of 508/510 and the alternate poses of 513.
     */
    boolean isBusy() {
        return actionState == 20 || actionState == 30 || actionState == 60 || actionState == 100 || actionState == 102 || actionState == 120 || actionState == 130 || actionState == 140 || actionState == 150
                || actionState == 160 || actionState == 170 || actionState == 240 || actionState == 280 || (moveMode > 500 && moveMode <= 1000) || meteorActive || barrageActive || strikeActive || rallying ||
                ((status == 510 || status == 508) && (animId == 62 || animId == 64 || animId == 66 || animId == 68)) ||
                (status == 513 && (animId == 69 || animId == 70 || animId == 71 || animId == 72));
    }

    /**
     * Behaviour codes for 500-510. 3000, 4000 and 5000 make updateInfantryAi chase a player within
     * 120 px that is not behind it. When hit while idle, 1000 and 4000 recentre into path mode
     * 110, and 2000, 3000 and 5000 into chase mode 120; 4000 also drops a chase once a player is
     * 300 px away. Other types keep their current value.
     */
    public void setBehaviorCode(int type) {
        switch (type) {
            case 500:
            case 504:
            case 509:
                behaviorCode = 1000;
                break;

            case 501:
            case 502:
            case 505:
                behaviorCode = 2000;
                break;

            case 503:
            case 507:
                behaviorCode = 4000;
                break;

            case 506:
                behaviorCode = 3000;
                break;

            case 508:
            case 510:
                behaviorCode = 5000;
                break;
        }
    }

    /**
     * Finds the row for animId in animFrames, laid out as pose id, next pose, then frame ids. It
     * shows the frame at frameIndex, advances frameIndex every frameDelay ticks, runs the type's
     * AI and one movement step, and at the end of the row either loops (next pose equals pose) or
     * switches to the next pose. If animId has no row, nothing runs, AI and movement included.
     */
    public void updateFrame() {
        int index = findFrame(animId, animFrames);
        if (index != -1) {
            frameId = animFrames[index][frameIndex + 2];
            tickCounter++;

            // tickCounter wraps to 0 after 10000, and on that tick frameIndex does not advance.
            // With frameDelay 7, frames change on ticks 7, 14, 21 and so on.
            if (tickCounter <= 10000) {
                if (tickCounter % frameDelay == 0) {
                    frameIndex++;
                }

            } else {
                tickCounter = 0;
            }

            switch (status) {
                case 500:
                case 501:
                case 502:
                case 503:
                case 504:
                case 505:
                case 506:
                case 507:
                case 508:
                case 509:
                case 510:
                    updateInfantryAi();
                    break;

                case 512:
                    updateArcherAi();
                    break;

                case 513:
                    updateMageAi();
                    break;

                case 514:
                    updateShamanAi();
                    break;

                case 515:
                    updateCatapultAi();
                    break;

                case 516:
                    updateLeaderAi();
                    break;

                case 517:
                    updateFollowerAi();
                    break;
            }

            moveStep();

            // frameIndex has passed the last frame id once it equals the row length - 2.
            if (frameIndex == animFrames[index].length - 2) {
                if (animFrames[index][0] == animFrames[index][1]) {
                    frameIndex = 0;
                } else {
                    setState(animFrames[index][1]);
                }
            }

            // A dead unit clears its action so no action handler keeps running.
            if (health <= 0) {
                actionState = 0;
            }
        }
    }

    /**
     * Moves one step along heading: 0 up, 1 down, 2 left, 3 right. -1 or any other value holds
     * still. Vertical steps use speedY and horizontal steps use speedX.
     */
    public void moveStep() {
        // With stepRate 4 (a 511) the unit moves on ticks 4, 8, 12 and so on, a quarter of its
        // speed.
        if (tickCounter % stepRate == 0) {
            switch (heading) {
                case 0:
                    y -= speedY;
                    break;

                case 1:
                    y += speedY;
                    break;

                case 2:
                    x -= speedX;
                    break;

                case 3:
                    x += speedX;
                    break;
            }
        }
    }

    /**
     * True as soon as one player is within the type's range: 100 for 511, 400 for 512, 300 for
     * 513, 700 for 514 and 160 otherwise; false with no players. Most types measure between points
     * 30 px above both feet; 512-514 measure from their own x, y. An infantry at (100, 200)
     * reaches a player at (200, 300), 141 px away.
     */
    boolean hasTargetInRange() {
        int range;
        switch (status) {
            case 511:
                range = 100;
                break;
            case 512:
                range = 400;
                break;
            case 513:
                range = 300;
                break;
            case 514:
                isWounded();
                range = 700;
                break;
            default:
                range = 160;
                break;
        }
        for (Player player : (Vector<Player>) StageScreen.playerUnits) {
            if (status != 512 && status != 513 && status != 514) {
                if (Geometry.distance(player.x, player.y - 30, x, y - 30) <= range) {
                    return true;
                }
            } else if (Geometry.distance(player.x, player.y - 30, x, y) <= range) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs for 500-510 on each animation tick: an optional look-ahead for players, then a stop
     * while busy, or else the handler for the current moveMode.
     */
    public void updateInfantryAi() {
        // Codes 3000-5000 switch to chasing (320) when a player is within 120 px and outside the
        // 90° band behind the heading. The bands match those updateCombat uses for a 511: 45-135
        // up, 225-315 down, 135-225 left and the rest right, so heading up ignores only players at
        // 225-315.
        if (behaviorCode == 3000 || behaviorCode == 4000 || behaviorCode == 5000) {
            switch (heading) {
                case 0:
                    for (int m = 0; m < StageScreen.playerUnits.size(); m++) {
                        Player player = (Player) StageScreen.playerUnits.get(m);
                        if ((Angles.angle(x, y - 30, player.x, player.y - 30) <= 225 ||
                                Angles.angle(x, y - 30, player.x, player.y - 30) >= 315)
                                && Geometry.distance(x, y - 30, player.x, player.y - 30) <= 120) {
                            moveMode = 320;
                        }
                    }
                    break;

                case 1:
                    for (int m = 0; m < StageScreen.playerUnits.size(); m++) {
                        Player player = (Player) StageScreen.playerUnits.get(m);

                        if ((Angles.angle(x, y - 30, player.x, player.y - 30) <= 45 ||
                                Angles.angle(x, y - 30, player.x, player.y - 30) >= 135)
                                && Geometry.distance(x, y - 30, player.x, player.y - 30) <= 120) {
                            moveMode = 320;
                        }
                    }
                    break;

                case 2:
                    for (int m = 0; m < StageScreen.playerUnits.size(); m++) {
                        Player player = (Player) StageScreen.playerUnits.get(m);

                        if (Angles.angle(x, y - 30, player.x, player.y - 30) <= 315 &&
                                Angles.angle(x, y - 30, player.x, player.y - 30) >= 45
                                && Geometry.distance(x, y - 30, player.x, player.y - 30) <= 120) {
                            moveMode = 320;
                        }
                    }
                    break;

                case 3:
                    for (int m = 0; m < StageScreen.playerUnits.size(); m++) {
                        Player player = (Player) StageScreen.playerUnits.get(m);

                        if ((Angles.angle(x, y - 30, player.x, player.y - 30) <= 135 ||
                                Angles.angle(x, y - 30, player.x, player.y - 30) >= 225)
                                && Geometry.distance(x, y - 30, player.x, player.y - 30) <= 120) {
                            moveMode = 320;
                        }
                    }
                    break;
            }
        }
        if (isBusy()) {
            heading = -1;
        } else if (moveMode == 0) {
            // On a grid line in at least one axis the unit wanders; only when it is off both the
            // column line (x + 20 a multiple of 60) and the row line (y a multiple of 60) does it
            // recentre first.
            if ((x + 20) % 60 != 0 && y % 60 != 0) {
                moveMode = 100;
            } else {
                updateIdleMove();
            }
        } else if (moveMode == 100 || moveMode == 110 || moveMode == 120) {
            moveTowardWaypoint();
        } else if (moveMode == 310) {
            pursueAlongPath();
        } else if (moveMode == 320) {
            pursueAlongRoute();
        }
    }

    /**
     * AI of a 512; it runs when the unit is not busy and moveMode is outside 1001-2000. Without a
     * target or alert it wanders; with one it steers until isIdleFacingSafe lines it up with a
     * player and stores a charge direction, then orderState(behaviorCode) charges that way unless
     * it is retreating. The bands differ only in that healthy also needs actionState 0 to charge
     * and critical starts action 200 while retreating.
     */
    public void updateArcherAi() {
        if (isBusy()) {
            heading = -1;
        } else if (moveMode <= 1000 || moveMode > 2000) {
            if (isHealthy()) {
                if (!hasTargetInRange() && !alerted) {
                    orderState(0);
                } else if (hasTargetInRange() || alerted) {
                    if (!isIdleFacingSafe()) {
                        orderState(50);
                    } else if (isIdleFacingSafe()) {
                        if (!retreating && actionState == 0) {
                            orderState(behaviorCode);
                        } else if (retreating) {
                            orderState(0);
                        }
                    }
                }
            } else if (isWounded()) {
                if (!hasTargetInRange() && !alerted) {
                    orderState(0);
                } else if (hasTargetInRange() || alerted) {
                    if (!isIdleFacingSafe()) {
                        orderState(50);
                    } else if (isIdleFacingSafe()) {
                        if (!retreating) {
                            orderState(behaviorCode);
                        } else if (retreating) {
                            orderState(0);
                        }
                    }
                }
            } else if (isHurt()) {
                if (!hasTargetInRange() && !alerted) {
                    orderState(0);
                } else if (hasTargetInRange() || alerted) {
                    if (!isIdleFacingSafe()) {
                        orderState(50);
                    } else if (isIdleFacingSafe()) {
                        if (!retreating) {
                            orderState(behaviorCode);
                        } else if (retreating) {
                            orderState(0);
                        }
                    }
                }
            } else if (isCritical()) {
                if (!hasTargetInRange() && !alerted) {
                    orderState(0);
                } else if (hasTargetInRange() || alerted) {
                    if (!isIdleFacingSafe()) {
                        orderState(50);
                    } else if (isIdleFacingSafe()) {
                        if (!retreating) {
                            orderState(behaviorCode);
                        } else if (retreating) {
                            orderState(0);
                            actionState = 200;
                        }
                    }
                }
            }
        }
    }

    /**
     * AI of a 513. Outside a bounce it first drops area spells on standing players through
     * castAreaSpell. With a target it steers and starts action 100 (160 when critical). While the
     * band stays the same, the chains are: healthy 100, 2, 102, 130 (barrage), 0; wounded 100,
     * 130, 120 (meteor), 0; hurt 100, 170 (rally), 160 (strike), 0; critical 160, then meteor and
     * 170.
     */
    public void updateMageAi() {
        if (isBusy()) {
            heading = -1;
        } else if (moveMode <= 1000 || moveMode > 2000) {
            castAreaSpell();

            if (isHealthy()) {
                if (!hasTargetInRange() && !alerted) {
                    orderState(0);
                } else if (retreating) {
                    orderState(0);
                } else if ((hasTargetInRange() || alerted) && !retreating) {
                    orderState(50);
                    // Only a healthy mage marks itself retreating, so after this attack it wanders
                    // until updateRetreat clears the flag.
                    if (actionState == 0) {
                        actionState = 100;
                        retreating = true;
                    }
                }

                // Action 2, set by action 100 for a healthy mage, becomes 102 here; 102 fires once
                // more and then starts the barrage.
                if (actionState == 2) {
                    actionState = 102;
                }
            } else if (isWounded()) {
                if (!hasTargetInRange() && !alerted) {
                    orderState(0);
                } else if (retreating) {
                    orderState(0);
                } else if ((hasTargetInRange() || alerted) && !retreating) {
                    orderState(50);
                    if (actionState == 0) {
                        actionState = 100;
                    }
                }
            } else if (isHurt()) {
                if (!hasTargetInRange() && !alerted) {
                    orderState(0);
                } else if (retreating) {
                    orderState(0);
                } else if ((hasTargetInRange() || alerted) && !retreating) {
                    orderState(50);
                    if (actionState == 0) {
                        actionState = 100;
                    }
                }
            } else if (isCritical()) {
                if (!hasTargetInRange() && !alerted) {
                    orderState(0);
                } else if (retreating) {
                    orderState(0);
                } else if ((hasTargetInRange() || alerted) && !retreating) {
                    orderState(50);
                    if (actionState == 0) {
                        actionState = 160;
                    }
                }
            }
        }
    }

    /**
     * AI of a 514. Healthy, it steers and starts action 200 only with a target; wounded, it always
     * does. Hurt or critical, it starts the quake (250) only from a walk pose when frameCount %
     * 100 is 50, an unscaled period.
     */
    public void updateShamanAi() {
        if (isBusy()) {
            heading = -1;
        } else if (moveMode <= 1000 || moveMode > 2000) {
            if (isHealthy()) {
                if (!hasTargetInRange() && !alerted) {
                    orderState(0);
                } else if (hasTargetInRange() || alerted) {
                    orderState(50);
                    if (actionState == 0) {
                        actionState = 200;
                    }
                }
            } else if (isWounded()) {
                orderState(50);
                if (actionState == 0) {
                    actionState = 200;
                }
            } else if (isHurt()) {
                orderState(50);
                if (actionState == 0 && (animId == 61 || animId == 63 || animId == 65 || animId == 67)
                        && frameCount % 100 == 50) {
                    actionState = 250;
                }
            } else if (isCritical()) {
                orderState(50);
                if (actionState == 0 && (animId == 61 || animId == 63 || animId == 65 || animId == 67)
                        && frameCount % 100 == 50) {
                    actionState = 250;
                }
            }
        }
    }

    /**
     * Type 515 patrols between x 100 and 700. Every 480 * scale ticks it stops and keeps its
     * heading in savedHeading. It walks again 120 ticks into that cycle; the 120 is not scaled. At
     * scale 1 it stops at ticks 0, 480 and 960 and walks again at 120 and 600.
     */
    public void updateCatapultAi() {
        if (isBusy()) {
            heading = -1;
        } else if (moveMode <= 1000 || moveMode > 2000) {
            if (x <= 100) {
                turnRight(this);
            }

            if (x >= 700) {
                turnLeft(this);
            }

            if (frameCount % (int) (GameScreen.scale * 480.0F) == 0) {
                savedHeading = heading;
                heading = -1;
            }

            if (frameCount % (int) (GameScreen.scale * 480.0F) == 120 && savedHeading != -1 && heading == -1) {
                heading = savedHeading;
            }
        }
    }

    /**
     * AI of a 516; it runs whatever isBusy or moveMode say. It heads right below x 200 and left
     * above 600. While it is in pose 64, summoning or enraged it sets stepRate 999999 on every 516
     * and 517 in monsters, itself included; otherwise it sets their stepRate to 1 each tick.
     */
    public void updateLeaderAi() {
        if (x <= 200) {
            heading = 3;
        } else if (x >= 600) {
            heading = 2;
        }

        if (animId == 64 || summoning || enraged) {
            for (int m = 0; m < StageScreen.monsters.size(); m++) {
                Soldier soldier = (Soldier) StageScreen.monsters.get(m);
                if (soldier.status == 516 || soldier.status == 517) {
                    soldier.stepRate = 999999;
                }
            }
            return;
        }
        for (int m = 0; m < StageScreen.monsters.size(); m++) {
            Soldier soldier = (Soldier) StageScreen.monsters.get(m);
            if (soldier.status == 516 || soldier.status == 517) {
                soldier.stepRate = 1;
            }
        }
    }

    /**
     * AI of a 517: it heads right below x 200 and left above 600 like the leader, then copies x
     * and health from every 516 in monsters, so its position and health follow the last 516 in the
     * list.
     */
    public void updateFollowerAi() {
        if (isBusy()) {
            heading = -1;
        } else if (moveMode <= 1000 || moveMode > 2000) {
            if (x <= 200) {
                heading = 3;
            } else if (x >= 600) {
                heading = 2;
            }

            for (int m = 0; m < StageScreen.monsters.size(); m++) {
                Soldier soldier = (Soldier) StageScreen.monsters.get(m);
                if (soldier.status == 516) {
                    x = soldier.x;
                    health = soldier.health;
                }
            }
        }
    }

    /**
     * volleyTimer is one counter for all players. It advances once per tick for each standing
     * player (heading -1) and resets when any player moves. At scale 1 a 2331 lands on the
     * player each time the count reaches 90, 190, 290 and so on.
     */
    public void castAreaSpell() {
        for (int m = 0; m < StageScreen.playerUnits.size(); m++) {
            Player player = (Player) StageScreen.playerUnits.get(m);
            if (player.heading == -1) {
                volleyTimer++;
                if (volleyTimer % (int) (GameScreen.scale * 100.0F) == (int) (GameScreen.scale * 100.0F) - 10) {
                    // The bolt lands on the player's body point, 30 px above the feet, with a
                    // fixed 100 damage.
                    StageScreen.projectiles.add(new Enemy(player.x, player.y - 30, 2331, 100, false, -1, shotSpeedBonus, 0, critBonus, critChance, hitChance));
                }
            } else {
                volleyTimer = 0;
            }
        }
    }

    /**
     * 504, 513 and 514 mirror in their left poses (65, 66, 71); every other type mirrors in its
     * right poses (67, 68, 72).
     */
    public void updateFlipFlag() {
        switch (status) {
            case 504:
            case 513:
            case 514:
                if (animId == 65 || animId == 66 || animId == 71) {
                    flipped = true;
                } else {
                    flipped = false;
                }
                break;

            default:
                if (animId == 67 || animId == 68 || animId == 72) {
                    flipped = true;
                } else {
                    flipped = false;
                }
                break;
        }
    }

    /**
     * Open tile ids. A killed 509 writes -1 into its cell, which opens it. An idx off the grid, such
     * as the neighbour wander offers past a corner cell, is not open.
     */
    public boolean isOpenTileAt(int idx) {
        return idx >= 0 && idx < StageScreen.mapData.tiles.length
                && (StageScreen.mapData.tiles[idx] == -1 || StageScreen.mapData.tiles[idx] == 59 ||
                StageScreen.mapData.tiles[idx] == 60 || StageScreen.mapData.tiles[idx] == 51 ||
                StageScreen.mapData.tiles[idx] == 61 || StageScreen.mapData.tiles[idx] == 62);
    }

    /**
     * Decides when a walking unit turns. 509 never does. 512-514 call wander every 140 * scale
     * ticks, at phase 50. The rest roll 0-99 at each grid point: a roll of chance or more sets
     * idleState 2, and the same call then turns through wander. chance is 50, so half the grid
     * points bring a turn, and 0 when the next cell ahead is off the map or closed, which makes
     * the turn certain.
     */
    public void updateIdleMove() {
        int chance = 50;
        if (status == 509) {
            return;
        }
        switch (status) {
            case 512:
            case 513:
            case 514:
                if (frameCount % (int) (140 * GameScreen.scale) == 50) {
                    wander();
                }
                break;

            default:
                if ((x + 20) % 60 == 0 && y % 60 == 0 && idleState == 0) {
                    int roll = RandomUtil.nextBelow(100);
                    int cell = StageScreen.mapData.tileIndexAt(x, y - StageScreen.mapData.cellHeight / 2);

                    // a blocked tile ahead makes turning certain
                    switch (heading) {
                        case 0:
                            if (cell <= 14 || !isOpenTileAt(cell - 15)) {
                                chance = 0;
                            }
                            break;

                        case 1:
                            if (cell >= 105 || !isOpenTileAt(cell + 15)) {
                                chance = 0;
                            }
                            break;

                        case 2:
                            // Columns 0-1 and 13-14 count as the side edges, so heading left in
                            // column 1 always turns.
                            if (cell % 15 <= 1 || !isOpenTileAt(cell - 1)) {
                                chance = 0;
                            }
                            break;

                        case 3:
                            if (cell % 15 >= 13 || !isOpenTileAt(cell + 1)) {
                                chance = 0;
                            }
                            break;
                    }

                    if (roll >= chance) {
                        idleState = 2;
                    }
                }

                if ((x + 20) % 60 == 0 && y % 60 == 0 && idleState == 2) {
                    idleState = 0;
                    wander();
                }
                break;
        }
    }

    /**
     * Picks a random open neighbour and turns that way. Edge cells weight the inward step: on the
     * top row 5 of 7 entries point down, so from cell 3 the list is 2, 4 and five copies of 18.
     * The draw repeats until the chosen cell is open, so at least one entry must be.
     */
    public void wander() {
        for (int m = 0; m < StageScreen.mapData.tiles.length; m++) {
            int cell = StageScreen.mapData.tileIndexAt(x, y - StageScreen.mapData.cellHeight / 2);
            int choiceSlot;
            if (cell <= 14) {
                int[] paths = new int[]{cell - 1, cell + 1, cell + 15, cell + 15, cell + 15, cell + 15, cell + 15};
                choiceSlot = RandomUtil.pickRandom(paths);
                while (!isOpenTileAt(choiceSlot)) {
                    choiceSlot = RandomUtil.pickRandom(paths);
                    GameState.logger.log("随机方向11111");
                }
                if (choiceSlot == cell - 1) {
                    turnLeft(this);
                } else if (choiceSlot == cell + 1) {
                    turnRight(this);
                } else if (choiceSlot == cell + 15) {
                    turnDown(this);
                }

            } else if (cell >= 105) {
                int[] paths = new int[]{cell - 1, cell + 1, cell - 15, cell - 15, cell - 15, cell - 15, cell - 15};
                choiceSlot = RandomUtil.pickRandom(paths);
                while (!isOpenTileAt(choiceSlot)) {
                    choiceSlot = RandomUtil.pickRandom(paths);
                    GameState.logger.log("随机方向22222");
                }
                if (choiceSlot == cell - 1) {
                    turnLeft(this);
                } else if (choiceSlot == cell + 1) {
                    turnRight(this);
                } else if (choiceSlot == cell - 15) {
                    turnUp(this);
                }

            } else {
                int[] paths = new int[]{cell - 1, cell + 1, cell - 15, cell + 15};
                // Columns 0-1 weight the step right and columns 13-14 the step left, 5 of 8
                // entries each.
                if (cell % 15 <= 1) {
                    paths = new int[]{cell - 1, cell + 1, cell + 1, cell + 1, cell + 1, cell + 1, cell - 15, cell + 15};
                } else if (cell % 15 >= 13) {
                    paths = new int[]{cell - 1, cell + 1, cell - 1, cell - 1, cell - 1, cell - 1, cell - 15, cell + 15};
                }

                choiceSlot = RandomUtil.pickRandom(paths);
                while (!isOpenTileAt(choiceSlot)) {
                    choiceSlot = RandomUtil.pickRandom(paths);
                    GameState.logger.log("随机方向33333");
                }
                if (choiceSlot == cell - 1) {
                    turnLeft(this);
                } else if (choiceSlot == cell + 1) {
                    turnRight(this);
                } else if (choiceSlot == cell - 15) {
                    turnUp(this);
                } else if (choiceSlot == cell + 15) {
                    turnDown(this);
                }
            }
        }
    }

    /**
     * Steers to the current cell's centre column and to its feet line, half a cell below the
     * centre, x first and then y. On arrival mode 100 wanders, 110 switches to path mode 310
     * toward the player's cell, and 120 switches to chase mode 320.
     */
    public void moveTowardWaypoint() {
        int[] center = StageScreen.gridCellCenter(StageScreen.mapData.tileIndexAt(x, y - StageScreen.mapData.cellHeight / 2));
        if (x > center[0]) {
            turnLeft(this);
            if (x <= center[0]) {
                x = center[0];
            }
        } else if (x < center[0]) {
            turnRight(this);
            if (x >= center[0]) {
                x = center[0];
            }
        } else if (x == center[0]) {
            if (y > center[1] + StageScreen.mapData.cellHeight / 2) {
                turnUp(this);
                if (y <= center[1] + StageScreen.mapData.cellHeight / 2) {
                    y = center[1] + StageScreen.mapData.cellHeight / 2;
                }
            } else if (y < center[1] + StageScreen.mapData.cellHeight / 2) {
                turnDown(this);
                if (y >= center[1] + StageScreen.mapData.cellHeight / 2) {
                    y = center[1] + StageScreen.mapData.cellHeight / 2;
                }
            }
        }

        if (x == center[0] && y == center[1] + StageScreen.mapData.cellHeight / 2) {
            if (moveMode == 100) {
                moveMode = 0;
            } else if (moveMode == 110) {
                moveMode = 310;

                for (int m = 0; m < StageScreen.playerUnits.size(); m++) {
                    Player player = (Player) StageScreen.playerUnits.get(m);

                    // Row and column of the cell half a cell above the player's feet, with the
                    // formulas pursueAlongRoute uses; with cellHeight 60, a player at (160, 300)
                    // gives row 4, column 3. With several players, the last one wins.
                    targetRow = (player.y - StageScreen.mapData.cellHeight / 2) / 60;
                    targetCol = (player.x + 50) / 60;
                }
            } else if (moveMode == 120) {
                moveMode = 320;
            }
        }
    }

    /**
     * At each grid point, asks pathFinder for a route from this cell to the first player's cell
     * and steers along it with chaseRoute; no route drops back to wandering. Between grid points
     * the heading is kept.
     */
    public void pursueAlongRoute() {
        if ((x + 20) % 60 == 0 && y % 60 == 0) {
            for (int m = 0; m < StageScreen.playerUnits.size(); m++) {
                Player player = (Player) StageScreen.playerUnits.get(m);

                if (m == 0) {
                    // The unit's cell uses the same offsets as the player's: y half a cell up
                    // divided by 60, and (x + 50) / 60, so a unit at x 100 is in column 2.
                    int from_row = (y - StageScreen.mapData.cellHeight / 2) / 60, from_col = (x + 50) / 60;
                    int to_row = (player.y - StageScreen.mapData.cellHeight / 2) / 60, to_col = (player.x + 50) / 60;
                    ArrayList minPath = StageScreen.pathFinder.findPath(from_row, from_col, to_row, to_col);

                    if (minPath == null) {
                        moveMode = 0;
                        updateIdleMove();
                    } else {
                        chaseRoute(StageScreen.gridLayout, from_row, from_col, to_row, to_col, minPath, this);
                    }
                }
            }
        }
    }

    /**
     * Like pursueAlongRoute, but toward the stored targetRow and targetCol, steered by
     * followRoute. It runs only when the player list is not empty.
     */
    public void pursueAlongPath() {
        if ((x + 20) % 60 == 0 && y % 60 == 0) {
            for (int m = 0; m < StageScreen.playerUnits.size(); m++) {
                StageScreen.playerUnits.get(m);

                if (m == 0) {
                    int from_row = (y - StageScreen.mapData.cellHeight / 2) / 60, from_col = (x + 50) / 60;
                    ArrayList minPath = StageScreen.pathFinder.findPath(from_row, from_col, targetRow, targetCol);

                    if (minPath == null) {
                        moveMode = 0;
                        updateIdleMove();
                    } else {
                        followRoute(StageScreen.gridLayout, from_row, from_col, targetRow, targetCol, minPath, this);
                    }
                }
            }
        }
    }

    /**
     * Scans the route for the step next to the start cell and turns toward it: same column one row
     * up is heading 0, one row down 1, same row one column left 2, one column right 3. Steps not
     * next to the start change nothing. When start and target are the same cell in mode 310, the
     * unit goes back to wandering. Every turn is recorded with GameState.turnTracker.
     */
    private void followRoute(int[][] mapGrid, int from_row, int from_col, int to_row, int to_col, ArrayList minPath, Soldier unit) {
        for (Cell step : (ArrayList<Cell>) minPath) {
            if (step.getCol() == from_col && from_row - step.getRow() == 1) {
                turnUp(unit);
                unit.heading = 0;
                unit.updateFlipFlag();
                GameState.turnTracker.record();
            } else if (step.getCol() == from_col && from_row - step.getRow() == -1) {
                turnDown(unit);
                unit.heading = 1;
                unit.updateFlipFlag();
                GameState.turnTracker.record();
            } else if (step.getCol() - from_col == -1 && from_row == step.getRow()) {
                turnLeft(unit);
                unit.heading = 2;
                unit.updateFlipFlag();
                GameState.turnTracker.record();
            } else if (step.getCol() - from_col == 1 && from_row == step.getRow()) {
                turnRight(unit);
                unit.heading = 3;
                unit.updateFlipFlag();
                GameState.turnTracker.record();
            }

            if (from_col == to_col && to_row == from_row && moveMode == 310) {
                moveMode = 0;
            }
        }
    }

    /**
     * Works like followRoute, but when the player is one or two cells away in a straight line the
     * unit faces that way and stops (heading -1). Code 4000 gives up the chase and recentres
     * once any player is 300 px or more away.
     */
    private void chaseRoute(int[][] mapGrid, int from_row, int from_col, int to_row, int to_col, ArrayList minPath, Soldier unit) {
        for (Cell step : (ArrayList<Cell>) minPath) {
            if (step.getCol() == from_col && from_row - step.getRow() == 1) {
                // stop one or two cells short of the target
                if (from_col == to_col && (to_row - from_row == -1 || to_row - from_row == -2)) {
                    turnUp(unit);
                    unit.heading = -1;
                    unit.updateFlipFlag();
                    GameState.turnTracker.record();
                } else {
                    turnUp(unit);
                    unit.heading = 0;
                    unit.updateFlipFlag();
                    GameState.turnTracker.record();
                }
            } else if (step.getCol() == from_col && from_row - step.getRow() == -1) {
                if (from_col == to_col && (to_row - from_row == 1 || to_row - from_row == 2)) {
                    turnDown(unit);
                    unit.heading = -1;
                    unit.updateFlipFlag();
                    GameState.turnTracker.record();
                } else {
                    turnDown(unit);
                    unit.heading = 1;
                    unit.updateFlipFlag();
                    GameState.turnTracker.record();
                }

            } else if (step.getCol() - from_col == -1 && from_row == step.getRow()) {
                if ((from_col - to_col == 1 || from_col - to_col == 2) && to_row == from_row) {
                    turnLeft(unit);
                    unit.heading = -1;
                    unit.updateFlipFlag();
                    GameState.turnTracker.record();
                } else {
                    turnLeft(unit);
                    unit.heading = 2;
                    unit.updateFlipFlag();
                    GameState.turnTracker.record();
                }

            } else if (step.getCol() - from_col == 1 && from_row == step.getRow()) {
                if ((from_col - to_col == -1 || from_col - to_col == -2) && to_row == from_row) {
                    turnRight(unit);
                    unit.heading = -1;
                    unit.updateFlipFlag();
                    GameState.turnTracker.record();
                } else {
                    turnRight(unit);
                    unit.heading = 3;
                    unit.updateFlipFlag();
                    GameState.turnTracker.record();
                }
            }

            // Checked once per route step, against every player.
            if (behaviorCode == 4000) {
                for (int m = 0; m < StageScreen.playerUnits.size(); m++) {
                    Player player = (Player) StageScreen.playerUnits.get(m);

                    if (Geometry.distance(x, y - 30, player.x, player.y - 30) >= 300) {
                        moveMode = 100;
                    }
                }
            }
        }
    }

    /**
     * Sets the up walk pose unless shooter already shows an up pose (walk 61, attack 62 or
     * alternate 69), so an attack in progress keeps playing. Heading and flip are set on this
     * unit; every call here passes this unit as shooter.
     */
    public void turnUp(Soldier shooter) {
        if (!(shooter.animId == 61 || shooter.animId == 62 || shooter.animId == 69)) {
            shooter.setState(61);
        }

        heading = 0;
        updateFlipFlag();
    }

    /**
     * Same as turnUp for down: poses 63, 64 and 70, heading 1.
     */
    public void turnDown(Soldier shooter) {
        if (!(shooter.animId == 63 || shooter.animId == 64 || shooter.animId == 70)) {
            shooter.setState(63);
        }

        heading = 1;
        updateFlipFlag();
    }

    /**
     * Same as turnUp for left: poses 65, 66 and 71, heading 2.
     */
    public void turnLeft(Soldier shooter) {
        if (!(shooter.animId == 65 || shooter.animId == 66 || shooter.animId == 71)) {
            shooter.setState(65);
        }

        heading = 2;
        updateFlipFlag();
    }

    /**
     * Same as turnUp for right: poses 67, 68 and 72, heading 3.
     */
    public void turnRight(Soldier shooter) {
        if (!(shooter.animId == 67 || shooter.animId == 68 || shooter.animId == 72)) {
            shooter.setState(67);
        }

        heading = 3;
        updateFlipFlag();
    }

    /**
     * Order 50. For each player it turns toward one that is 120 px or more away on one axis while
     * roughly level on the other (within 120 px for the horizontal test, 90 px for the vertical
     * one). The vertical and diagonal rules come second and can override the horizontal turn; when
     * none of them applies, the unit falls back to updateIdleMove. With several players the last
     * one decides.
     */
    public void steerAroundEnemies() {
        for (int m = 0; m < StageScreen.playerUnits.size(); m++) {
            Player player = (Player) StageScreen.playerUnits.get(m);

            if (x - player.x >= 120 && Math.abs(y - (player.y - 30)) <= 120) {
                turnLeft(this);
            } else if (x - player.x <= -120 && Math.abs(y - (player.y - 30)) <= 120) {
                turnRight(this);
            }

            if (y - player.y >= 120 && Math.abs(x - player.x) <= 90) {
                turnUp(this);
            } else if (y - player.y <= -120 && Math.abs(x - player.x) <= 90) {
                turnDown(this);
            } else if (x - player.x >= 120 && y - player.y >= 90) {
                turnLeft(this);

                if (y - player.y <= 90) {
                    y = player.y + 90;
                    turnUp(this);
                }
            } else if (x - player.x >= 120 && y - player.y <= -150) {
                turnLeft(this);
                if (y - player.y >= -150) {
                    y = player.y - 150;
                    turnDown(this);
                }
            } else if (x - player.x <= -120 && y - player.y >= 90) {
                turnRight(this);

                if (y - player.y <= 90) {
                    y = player.y + 90;
                    turnUp(this);
                }
            } else if (x - player.x <= -120 && y - player.y <= -150) {
                turnRight(this);

                if (y - player.y >= -150) {
                    y = player.y - 150;
                    turnDown(this);
                }
            } else {
                updateIdleMove();
            }
        }
    }

    /**
     * Maps a 512's health band to the action after a charge: healthy 20, wounded 30, hurt or
     * critical 40. Other types, and health outside the bands, keep their action.
     */
    public void setArcherStance() {
        if (status == 512 && isHealthy()) {
            actionState = 20;
        } else if (status == 512 && isWounded()) {
            actionState = 30;
        } else if (status == 512 && isHurt()) {
            actionState = 40;
        } else if (status == 512 && isCritical()) {
            actionState = 40;
        }
    }

    /**
     * Charges 3 px per tick in the direction stored in behaviorCode. Within 800 px of a player on
     * that axis, it starts retreating, takes a stance and stops. The action argument is not read.
     */
    public void updateCharge(int action) {
        // The unit steps 3 px before the check, so it always takes at least one step.
        for (int m = 0; m < StageScreen.playerUnits.size(); m++) {
            Player player = (Player) StageScreen.playerUnits.get(m);

            switch (behaviorCode) {
                case 10:
                    y -= 3;
                    if (y - player.y <= 800) {
                        retreating = true;
                        setArcherStance();
                        heading = -1;
                    }
                    break;

                case 20:
                    y += 3;
                    if (y - player.y >= -800) {
                        retreating = true;
                        setArcherStance();
                        heading = -1;
                    }
                    break;

                case 30:
                    x -= 3;
                    if (x - player.x <= 800) {
                        retreating = true;
                        setArcherStance();
                        heading = -1;
                    }
                    break;

                case 40:
                    x += 3;
                    if (x - player.x >= -800) {
                        retreating = true;
                        setArcherStance();
                        heading = -1;
                    }
                    break;
            }
        }
    }

    /**
     * True in a walk pose (61, 63, 65, 67).
     */
    boolean isIdleFacing() {
        return animId == 61 || animId == 63 || animId == 65 || animId == 67;
    }

    /**
     * A walk pose becomes the attack pose of the same direction (id + 1); any other pose is kept.
     */
    public void switchToAttackPose() {
        switch (animId) {
            case 61:
                setState(62);
                break;
            case 63:
                setState(64);
                break;
            case 65:
                setState(66);
                break;
            case 67:
                setState(68);
                break;
        }
    }

    /**
     * A walk pose becomes the alternate pose of the same direction (69-72); any other pose is
     * kept.
     */
    public void switchToMovePose() {
        switch (animId) {
            case 61:
                setState(69);
                break;
            case 63:
                setState(70);
                break;
            case 65:
                setState(71);
                break;
            case 67:
                setState(72);
                break;
        }
    }

    /**
     * This check has side effects. It turns the unit toward the first player lined up with it and
     * stores that direction in behaviorCode as 10 (up), 20 (down), 30 (left) or 40 (right) for
     * updateCharge. Lined up means either within 70 px across and at least 40 px below or 100 px
     * above the player, or within 70 px of the player's body height and at least 70 px away
     * sideways.
     */
    public boolean isIdleFacingSafe() {
        boolean inRange = false;
        Player player;
        for (int i = 0; i < StageScreen.playerUnits.size(); i++) {
            player = (Player) StageScreen.playerUnits.get(i);

            if (Math.abs(x - player.x) <= 70 && y - player.y >= 40) {
                turnUp(this);
                behaviorCode = 10;
                inRange = true;
                break;
            } else if (Math.abs(x - player.x) <= 70 && y - player.y <= -100) {
                turnDown(this);
                behaviorCode = 20;
                inRange = true;
                break;
            } else if (Math.abs(y - (player.y - 30)) <= 70 && x - player.x >= 70) {
                turnLeft(this);
                behaviorCode = 30;
                inRange = true;
                break;
            } else if (Math.abs(y - (player.y - 30)) <= 70 && x - player.x <= -70) {
                turnRight(this);
                behaviorCode = 40;
                inRange = true;
                break;
            }
        }
        return inRange;
    }

    /**
     * Dispatches an order: 0 wanders, 10-40 charge in that direction, 50 steers toward players;
     * any other value does nothing.
     */
    public void orderState(int action) {
        switch (action) {
            case 0:
                updateIdleMove();
                break;

            case 10:
            case 20:
            case 30:
            case 40:
                updateCharge(action);
                break;

            case 50:
                steerAroundEnemies();
                break;
        }
    }

    /**
     * Runs one tick of the given action from updateCombat. Most handlers play a pose at one phase
     * of a scaled period, count it in stepCount and move on at the period's last tick. 512 uses
     * 10-60, 513 100-170 and 514 200-280; actions that start a spell or aura only set its flag,
     * and that effect's own update picks the next action.
     */
    public void updateActionState(int type) {
        switch (type) {
            case 10:
                // A 512 after a cheer: while a target is in range it plays the alternate pose at
                // phase 70 of each 100 * scale ticks; without one it goes back to 0.
                if (hasTargetInRange()) {
                    if (frameCount % (int) (100 * GameScreen.scale) == 70) {
                        switchToMovePose();
                    }
                } else {
                    actionState = 0;
                }
                break;

            // Four alternate poses at phase 5 of each 27 * scale ticks, then action 10 at the last
            // tick of the fourth period. At scale 1, starting from frameCount 5: poses at 5, 32,
            // 59 and 86, and the switch at 107.
            case 20:
                if (frameCount % (int) (27 * GameScreen.scale) == 5 && stepCount < 4) {
                    stepCount++;
                    switchToMovePose();
                }
                if (stepCount >= 4 && frameCount % (int) (27 * GameScreen.scale) == (int) (27 * GameScreen.scale) - 1) {
                    stepCount = 0;
                    actionState = 10;
                }
                break;

            // One attack pose at phase 2 of each 40 * scale ticks, then back to 0 at phase 40 *
            // scale - 1.
            case 30:
                if (frameCount % (int) (40 * GameScreen.scale) == 2) {
                    stepCount++;
                    switchToAttackPose();
                }
                if (stepCount >= 1 && frameCount % (int) (40 * GameScreen.scale) == (int) (40 * GameScreen.scale) - 1) {
                    stepCount = 0;
                    actionState = 0;
                }
                break;

            // An attack pose every 20 * scale ticks; after each period a wounded or hurt 512
            // cheers (60) and a critical one goes to 20, while a healthy one stays in 40.
            case 40:
                if (frameCount % (int) (20 * GameScreen.scale) == 0) {
                    stepCount++;
                    switchToAttackPose();
                }

                if (stepCount >= 1 && frameCount % (int) (20 * GameScreen.scale) == (int) (20 * GameScreen.scale) - 1) {
                    stepCount = 0;
                    if (isWounded()) {
                        actionState = 60;
                    } else if (isHurt()) {
                        actionState = 60;
                    } else if (isCritical()) {
                        actionState = 20;
                    }
                }
                break;

            // Starts the cheer once; updateCheer moves on to 10 or 30.
            case 60:
                if (frameCount % (int) (20 * GameScreen.scale) == 1 && !cheering) {
                    cheering = true;
                    switchToMovePose();
                }
                break;

            // A 513 attack: alternate pose at phase 1 of each 27 * scale ticks, during which
            // fireAttack spawns 2330. Back in a walk pose at the period's last tick, it picks 2
            // (healthy), 130 (wounded) or 170 (hurt) and sets every 2330 on the field to state 19,
            // whichever unit fired it.
            case 100:
                if (frameCount % (int) (27 * GameScreen.scale) == 1) {
                    stepCount++;
                    switchToMovePose();
                }
                if (stepCount >= 1 && frameCount % (int) (27 * GameScreen.scale) == (int) (27 * GameScreen.scale) - 1
                        && isIdleFacing()) {
                    stepCount = 0;

                    if (isHealthy()) {
                        actionState = 2;
                    } else if (isWounded()) {
                        actionState = 130;
                        switchToMovePose();
                    } else if (isHurt()) {
                        actionState = 170;
                        switchToMovePose();
                    }

                    for (int m = 0; m < StageScreen.projectiles.size(); m++) {
                        Enemy projectile = (Enemy) StageScreen.projectiles.get(m);

                        if (projectile.status == 2330) {
                            projectile.setState(19);
                        }
                    }
                }
                break;

            // Second shot of a healthy 513, followed by the barrage.
            case 102:
                if (frameCount % (int) (27 * GameScreen.scale) == 0) {
                    stepCount++;
                    switchToMovePose();
                }
                if (stepCount >= 1 && frameCount % (int) (27 * GameScreen.scale) == (int) (27 * GameScreen.scale) - 1
                        && isIdleFacing()) {
                    stepCount = 0;
                    actionState = 130;
                    switchToMovePose();

                    for (int m = 0; m < StageScreen.projectiles.size(); m++) {
                        Enemy projectile = (Enemy) StageScreen.projectiles.get(m);

                        if (projectile.status == 2330) {
                            projectile.setState(19);
                        }
                    }
                }
                break;

            // Spell actions only set their flag; updateSpellEffects runs and ends the spell.
            case 120:
                meteorActive = true;
                break;

            case 130:
                barrageActive = true;
                break;

            case 160:
                strikeActive = true;
                break;

            // Starts the rally once; updateRally picks the next action.
            case 170:
                if (frameCount % (int) (20 * GameScreen.scale) == 1 && !rallying) {
                    rallying = true;
                    switchToMovePose();
                }
                break;

            // Main attack of a 514: with a target, an attack pose 5 ticks before the end of each
            // 80 * scale period, firing through fireSpecialAttack. Without one, healthy goes to
            // 210 and wounded to 220; other bands stay in 200.
            case 200:
                if (hasTargetInRange() || alerted) {
                    if (frameCount % (int) (80 * GameScreen.scale) == (int) (80 * GameScreen.scale) - 5) {
                        switchToAttackPose();
                    }
                } else {
                    if (isHealthy()) {
                        actionState = 210;
                    } else if (isWounded()) {
                        actionState = 220;
                    }
                }
                break;

            // One alternate pose, during which fireSpecialAttack uses the 210 pattern, then 240,
            // the flash aura.
            case 210:
                if (frameCount % (int) (20 * GameScreen.scale) == 1) {
                    stepCount++;
                    switchToMovePose();
                }

                if (stepCount >= 1 && frameCount % (int) (20 * GameScreen.scale) == (int) (20 * GameScreen.scale) - 1) {
                    stepCount = 0;
                    actionState = 0;
                    actionState = 240;
                }
                break;

            // One alternate pose, during which fireSpecialAttack uses the 220 pattern, then 210.
            case 220:
                if (frameCount % (int) (20 * GameScreen.scale) == 1) {
                    stepCount++;
                    switchToMovePose();
                }

                if (stepCount >= 1 && frameCount % (int) (20 * GameScreen.scale) == (int) (20 * GameScreen.scale) - 1
                        && isIdleFacing()) {
                    stepCount = 0;
                    actionState = 210;
                }
                break;

            // One alternate pose at phase 1 of each 80 * scale ticks; it ends at phase 27 * scale
            // - 1 of that period, 26 of 80 at scale 1, once back in a walk pose.
            case 230:
                if (frameCount % (int) (80 * GameScreen.scale) == 1) {
                    stepCount++;
                    switchToMovePose();
                }

                if (stepCount >= 1 && frameCount % (int) (80 * GameScreen.scale) == (int) (27 * GameScreen.scale) - 1
                        && isIdleFacing()) {
                    stepCount = 0;
                    actionState = 0;
                }
                break;

            // Aura actions only set their flag; updateBlast ends them with action 280.
            case 240:
                flashing = true;
                break;

            case 250:
                quaking = true;
                break;

            // Alternate pose at phase 1 of each 20 * scale ticks; ends as soon as the unit is back
            // in a walk pose.
            case 260:
                if (frameCount % (int) (20 * GameScreen.scale) == 1) {
                    stepCount++;
                    switchToMovePose();
                }

                if (stepCount >= 1 && isIdleFacing()) {
                    stepCount = 0;
                    actionState = 0;
                }
                break;

            // Cooldown after an aura: 120 * scale ticks, then wounded goes to 0 and hurt or
            // critical to 230. A healthy 514 stays in 280 and counts again; isBusy keeps it still
            // throughout.
            case 280:
                stepCount++;
                if (stepCount >= (int) (120 * GameScreen.scale)) {
                    stepCount = 0;
                    if (isWounded()) {
                        actionState = 0;
                    } else if (isHurt()) {
                        actionState = 230;
                    } else if (isCritical()) {
                        actionState = 230;
                    }
                }
                break;
        }
    }

    /**
     * Draws the main sprite at depth depthBase + y, then the shadow, each status overlay whose
     * flag is set, the elite ring and the health bar.
     */
    public void draw() {
        Renderer.drawAnimation(mainAnim, frameId, x, y, sheetFrames, flipped, depthBase + y, 0.0f, 1.0f, 1.0f, alpha, tint);
        drawShadow();
        drawOverlay();
        drawBody();
        drawSummon();
        drawHeal();
        drawStun();
        drawCheer();
        drawRally();
        drawQuakeBlast();
        drawPulseRing();
        drawHealthBar();
    }

    /**
     * Infantry and 509 share one shadow, 511 has a smaller one, and 512-517 have none.
     */
    void drawShadow() {
        if (isInfantry()) {
            Renderer.drawSprite(390, x, y - 20, 16, 5, 60, 52, 1.0f, 1.0f, 0, 2, 0, depthBase + y - 1, 255);
        } else if (status == 509) {
            Renderer.drawSprite(390, x, y - 20, 16, 5, 60, 52, 1.0f, 1.0f, 0, 2, 0, depthBase + y - 1, 255);
        } else if (status == 511) {
            Renderer.drawSprite(392, x, y - 5, 2, 2, 25, 26, 1.0f, 1.0f, 0, 2, 0, depthBase + y - 1, 255);
        }
    }

    public void drawOverlay() {
    }

    public void drawBody() {
        if (poisoned) {
            // Cycles frames 8-10 every 3 * scale ticks; poisonTimer 7 at scale 1 shows frame 7 / 3
            // % 3 + 8 = 10.
            Renderer.drawFrame(walkAnim, poisonTimer / (int) (3 * GameScreen.scale) % 3 + 8, x, y, SpriteFrames.walkSheet, false, depthBase + y, 0.0f);
        }
    }

    public void drawSummon() {
        // Five frames, one every 6 * scale ticks.
        if (summoning) {
            Renderer.drawFrame(summonAnim, summonTimer / (int) (6 * GameScreen.scale) % 5, x, y, SpriteFrames.summonSheet, false, depthBase + y, 0.0f);
        }
    }

    public void drawHeal() {
        if (healing) {
            Renderer.drawFrame(healAnim, healTimer / (int) (3 * GameScreen.scale) % 4, x, y, SpriteFrames.healSheet, false, depthBase + y, 0.0f);
        }
    }

    public void drawStun() {
        if (stunned) {
            // Stun reuses the heal animation, driven by stunTimer.
            Renderer.drawFrame(healAnim, stunTimer / (int) (3 * GameScreen.scale) % 4, x, y, SpriteFrames.healSheet, false, depthBase + y, 0.0f);
        }
    }

    public void drawCheer() {
        if (cheering) {
            Renderer.drawFrame(cheerAnim, cheerTimer / (int) (3 * GameScreen.scale) % 5, x, y - 30, SpriteFrames.cheerSheet, false, depthBase + y, 0.0f);
        }
    }

    public void drawRally() {
        // At scale 1 the rally ends at 40 ticks, so the 57-tick limit only cuts the overlay short
        // at larger scales.
        if (rallying && rallyTimer <= 57) {
            Renderer.drawFrame(buffAnim, rallyTimer / (int) (3 * GameScreen.scale) % 5, x, y - 30, SpriteFrames.buffSheet, false, depthBase + y, 0.0f);
        }
    }

    public void drawQuakeBlast() {
        // One overlay serves both auras, framed by the shared effectTimer.
        if (flashing || quaking) {
            Renderer.drawFrame(effectAnim, effectTimer / (int) (3 * GameScreen.scale) % 4, x, y - 30, SpriteFrames.effectSheet, false, depthBase + y, 0.0f);
        }
    }

    /**
     * Marks a stage's elite (the same type and stage pairs as applyEliteStats) with a ring, only
     * while GameState.state is 7. pulseAlpha falls by 10 per call to 100, then rises to 255 and
     * turns round.
     */
    void drawPulseRing() {
        int[][] pulseRing = {
                {502, 5, 880, 160},
                {505, 3, 880, 240},
                {504, 16, 1600, 360},
                {508, 18, 2000, 360},
                {510, 10, 1200, 360},
        };
        if (GameState.state != 7) {
            return;
        }

        for (int i = 0; i < pulseRing.length; i++) {
            if (status == pulseRing[i][0]) {
                if (pulseRing[i][1] == GameState.stage) {
                    if (pulseUp) {
                        pulseAlpha -= 10;
                        if (pulseAlpha <= 100) {
                            pulseAlpha = 100;
                            pulseUp = false;
                        }
                    } else if (!pulseUp) {
                        pulseAlpha += 10;
                        if (pulseAlpha >= 255) {
                            pulseAlpha = 255;
                            pulseUp = true;
                        }
                    }

                    Renderer.drawSheet(297, x, y - 20, 13.0f, 13.0f, 85.0f, 70, 2, 0, y + 1070);
                }
            }
        }
    }

    /**
     * Smaller types show a 63 px bar for hitFlashDuration ticks after each hit. 512-516 always
     * show the wide bar at a fixed screen spot. Bar width follows health, so 500 of 1000 gives 31
     * px on the small bar and 171 px on the wide one. maxHealth must be nonzero.
     */
    public void drawHealthBar() {
        // 517 is not in this list, so followers get the small bar.
        if (status != 512 && status != 513 && status != 514 && status != 515 && status != 516) {
            if (hitFlashTimer < hitFlashDuration) {
                // The filled width is health * 63 / maxHealth, drawn one pixel inside the frame at
                // a higher depth than the frame.
                Renderer.drawSprite(294, x - StageScreen.mapData.cellWidth / 2 + 1, y - StageScreen.mapData.cellHeight - 10 + 1, 3, 26, health * 63 / maxHealth, 9, 1.0f, 1.0f, 0, 0, 0, depthBase + y + 200, 255);
                Renderer.drawSprite(294, x - StageScreen.mapData.cellWidth / 2, y - StageScreen.mapData.cellHeight - 10, 2, 37, 65, 11, 1.0f, 1.0f, 0, 0, 0, depthBase + y + 190, 255);
            }
        } else {
            int[][] drawInfo = {{2, 1, 459, 60},
                    {10, 104, 342, 14},};
            Renderer.drawSprite(295, 170, 10, 2, 1, 459, 60, 1.0f, 1.0f, 0, 0, 0, 1980, 255);
            Renderer.drawSprite(295, 275, 40, 10, 104, health * 342 / maxHealth, 14, 1.0f, 1.0f, 0, 0, 0, 1990, 255);
        }
    }

    /**
     * 509 and 510 attack once attackReady is set, toward the first player in their column (index
     * difference a multiple of 15) or row. An index larger than the player's means the player is
     * above, so the up attack is used. 510 also needs Angles.angle below 240. 511 attacks 20 ticks
     * before each cycle ends, choosing the pose by angle quadrant; each player in turn may
     * override it.
     */
    public void updateCombat() {
        switch (status) {
            case 509:
                if (attackReady && !summoning && !stunned) {
                    // Cells are taken half a cell above the feet for both units.
                    int attackerCell = StageScreen.mapData.tileIndexAt(x, y - StageScreen.mapData.cellHeight / 2);
                    Player player;

                    for (Iterator iter = StageScreen.playerUnits.iterator(); iter.hasNext(); ) {
                        player = (Player) iter.next();

                        int playerCell = StageScreen.mapData.tileIndexAt(player.x, player.y - StageScreen.mapData.cellHeight / 2);
                        // Same column means the cell indices differ by a multiple of 15; same row
                        // means equal index / 15. The first player that matches sets the pose and
                        // spends the attack.
                        if (attackerCell > playerCell && (playerCell - attackerCell) % 15 == 0) {
                            setState(62);
                            attackReady = false;
                            attackCounter = 0;
                            break;
                        } else if (attackerCell < playerCell && (playerCell - attackerCell) % 15 == 0) {
                            setState(64);
                            attackReady = false;
                            attackCounter = 0;
                            break;
                        } else if (attackerCell > playerCell && playerCell / 15 == attackerCell / 15) {
                            setState(66);
                            attackReady = false;
                            attackCounter = 0;
                            break;
                        } else if (attackerCell < playerCell && playerCell / 15 == attackerCell / 15) {
                            setState(68);
                            attackReady = false;
                            attackCounter = 0;
                            break;
                        }
                    }
                }
                break;

            case 510:
                if (attackReady && !summoning && !stunned) {
                    int monCell = StageScreen.mapData.tileIndexAt(x, y - StageScreen.mapData.cellHeight / 2);
                    Player player;
                    for (Iterator iter = StageScreen.playerUnits.iterator(); iter.hasNext(); ) {
                        player = (Player) iter.next();
                        int plaCell = StageScreen.mapData.tileIndexAt(player.x, player.y - StageScreen.mapData.cellHeight / 2);
                        if (monCell > plaCell && (plaCell - monCell) % 15 == 0 && Angles.angle(this, player) < 240) {
                            setState(62);
                            attackReady = false;
                            attackCounter = 0;
                            break;
                        } else if (monCell < plaCell && (plaCell - monCell) % 15 == 0 && Angles.angle(this, player) < 240) {
                            setState(64);
                            attackReady = false;
                            attackCounter = 0;
                            break;
                        } else if (monCell > plaCell && plaCell / 15 == monCell / 15 && Angles.angle(this, player) < 240) {
                            setState(66);
                            attackReady = false;
                            attackCounter = 0;
                            break;
                        } else if (monCell < plaCell && plaCell / 15 == monCell / 15 && Angles.angle(this, player) < 240) {
                            setState(68);
                            attackReady = false;
                            attackCounter = 0;
                            break;
                        }
                    }
                }
                break;

            case 511:
                // A 511 attacks 20 ticks before each cycle ends, while a player is within 100 px
                // and it is neither summoned nor stunned.
                if (!summoning && !stunned && hasTargetInRange() && globalTick % cycleLength == cycleLength - 20) {
                    for (int m = 0; m < StageScreen.playerUnits.size(); m++) {
                        Player player = (Player) StageScreen.playerUnits.get(m);

                        if (Angles.angle(x, y - 5, player.x, player.y - 30) >= 45
                                && Angles.angle(x, y - 5, player.x, player.y - 30) < 135) {
                            setState(62);
                        } else if (Angles.angle(x, y - 5, player.x, player.y - 30) >= 225
                                && Angles.angle(x, y - 5, player.x, player.y - 30) < 315) {
                            setState(64);
                        } else if (Angles.angle(x, y - 5, player.x, player.y - 30) >= 135
                                && Angles.angle(x, y - 5, player.x, player.y - 30) < 225) {
                            setState(66);
                        } else if (Angles.angle(x, y - 5, player.x, player.y - 30) >= 315
                                || Angles.angle(x, y - 5, player.x, player.y - 30) < 45) {
                            setState(68);
                        }
                    }
                }
                break;
        }

        // 515-517 use actionState as phase counters in updateByType, so the action handlers are
        // skipped for them.
        if (status != 515 && status != 516 && status != 517) {
            updateActionState(actionState);
        }

        // Attack frames count only in attack and alternate poses (and pose 10), and not while
        // summoned.
        if ((animId == 10 || animId == 62 || animId == 64 || animId == 66 || animId == 68 || animId == 69 || animId == 70 || animId == 71 || animId == 72)
                && !summoning) {
            updateAttackFrame(focusTarget);
        }

        // Collisions are resolved before clamping, so a bounce step is still pulled back inside
        // the bounds.
        resolveCollisions();
        clampToBounds();
    }

    /**
     * Fires the shot when frameId reaches one of the type's attack frames: fireAttack for most
     * types, fireSpecialAttack for 502 and 514, and direct damage to every player for a 511.
     */
    public void updateAttackFrame(Player player) {
        // fire once when the animation reaches one of the listed attack frames
        switch (status) {
            case 500:
            case 501:
            case 503:
            case 504:
            case 505:
            case 506:
            case 507:
                switch (frameId) {
                    case 3:
                    case 9:
                    case 15:
                        if (attackPending) {
                            fireAttack();
                            attackPending = false;
                        }
                        break;

                    default:
                        attackPending = true;
                        break;
                }
                break;

            case 502:
                switch (frameId) {
                    case 5:
                    case 13:
                        if (attackPending) {
                            fireSpecialAttack();
                            attackPending = false;
                        }
                        break;

                    default:
                        attackPending = true;
                        break;
                }
                break;

            case 508:
                switch (frameId) {
                    case 5:
                    case 14:
                    case 23:
                        if (attackPending) {
                            fireAttack();
                            attackPending = false;
                        }
                        break;

                    default:
                        attackPending = true;
                        break;
                }
                break;

            case 509:
                switch (frameId) {
                    case 1:
                    case 5:
                    case 9:
                        if (attackPending) {
                            fireAttack();
                            attackPending = false;
                        }
                        break;

                    default:
                        attackPending = true;
                        break;
                }
                break;

            case 510:
                switch (frameId) {
                    case 8:
                    case 18:
                    case 28:
                        if (attackPending) {
                            fireAttack();
                            attackPending = false;
                        }
                        break;

                    default:
                        attackPending = true;
                        break;
                }
                break;

            // A 511 strikes every player directly with its attack, as the source of the hit.
            case 511:
                switch (frameId) {
                    case 1:
                    case 5:
                    case 9:
                        if (attackPending) {
                            for (Player target : (Vector<Player>) StageScreen.playerUnits) {
                                target.takeDamage(attack, 0, false, this);
                            }
                            attackPending = false;
                        }
                        break;

                    default:
                        attackPending = true;
                        break;
                }
                break;

            // The 512 frame list covers both its attack and its alternate poses.
            case 512:
                switch (frameId) {
                    case 3:
                    case 14:
                    case 25:
                    case 10:
                    case 21:
                    case 32:
                        if (attackPending) {
                            fireAttack();
                            attackPending = false;
                        }
                        break;

                    default:
                        attackPending = true;
                        break;
                }
                break;

            case 513:
                switch (frameId) {
                    case 3:
                    case 6:
                    case 20:
                    case 23:
                    case 37:
                    case 40:
                    case 14:
                    case 31:
                    case 48:
                        if (attackPending) {
                            fireAttack();
                            attackPending = false;
                        }
                        break;

                    default:
                        attackPending = true;
                        break;
                }
                break;

            case 514:
                switch (frameId) {
                    case 10:
                    case 23:
                    case 36:
                    case 46:
                    case 50:
                    case 54:
                        if (attackPending) {
                            fireSpecialAttack();
                            attackPending = false;
                        }
                        break;

                    default:
                        attackPending = true;
                        break;
                }
                break;

            case 515:
                switch (frameId) {
                    case 1:
                    case 10:
                        if (attackPending) {
                            fireAttack();
                            attackPending = false;
                        }
                        break;

                    default:
                        attackPending = true;
                        break;
                }
                break;

            case 516:
                switch (frameId) {
                    case 9:
                    case 27:
                    case 31:
                        if (attackPending) {
                            fireAttack();
                            attackPending = false;
                        }
                        break;

                    default:
                        attackPending = true;
                        break;
                }
                break;

            case 517:
                switch (frameId) {
                    case 19:
                        if (attackPending) {
                            fireAttack();
                            attackPending = false;
                        }
                        break;

                    default:
                        attackPending = true;
                        break;
                }
                break;
        }

        int status = this.status;
    }

    /**
     * Returns the table's offset pair for the facing of an attack or alternate pose, and (0, 0)
     * for any other pose. A 501 row in pose 70 gives (0, -30).
     */
    int[] getSlotOffset(int animKind, int table[]) {
        int[] result = new int[2];

        switch (animKind) {
            case 62:
            case 69:
                result[0] = table[0 + 2];
                result[1] = table[0 + 3];
                break;

            case 64:
            case 70:
                result[0] = table[2 + 2];
                result[1] = table[2 + 3];
                break;

            case 66:
            case 71:
                result[0] = table[4 + 2];
                result[1] = table[4 + 3];
                break;

            case 68:
            case 72:
                result[0] = table[6 + 2];
                result[1] = table[6 + 3];
                break;
        }
        return result;
    }

    /**
     * Same for the second pairs at indices 11-18; the 2303 row in pose 68 gives (5, 3).
     */
    int[] getSlotAltOffset(int animKind, int table[]) {
        int[] result = new int[2];

        switch (animKind) {
            case 62:
            case 69:
                result[0] = table[9 + 2];
                result[1] = table[9 + 3];
                break;

            case 64:
            case 70:
                result[0] = table[11 + 2];
                result[1] = table[11 + 3];
                break;

            case 66:
            case 71:
                result[0] = table[13 + 2];
                result[1] = table[13 + 3];
                break;

            case 68:
            case 72:
                result[0] = table[15 + 2];
                result[1] = table[15 + 3];
                break;
        }
        return result;
    }

    /**
     * Takes bullet type, spawn offset and sound from the attackTable row of this type, playing the
     * sound on every shot. The scan has no break, so with duplicate rows the last would win; a
     * type with no row keeps its previous values and plays nothing.
     */
    void loadAttackBullet() {
        for (int n = 0; n < Soldier.attackTable.length; n++) {
            if (Soldier.attackTable[n][0] == status) {
                GameState.soundManager.playSound(Soldier.attackTable[n][10]);

                bulletType = Soldier.attackTable[n][1];

                bulletOffsetX = getSlotOffset(animId, Soldier.attackTable[n])[0];
                bulletOffsetY = getSlotOffset(animId, Soldier.attackTable[n])[1];
            }
        }
    }

    /**
     * Finds the first upgradeTable row matching this type and the given bullet, plays its sound
     * and loads both offset pairs. With no match nothing changes: a 517 has no rows, so its calls
     * leave bulletOffsetX at 0.
     */
    void loadUpgradeBullet(int bullet) {
        for (int i = 0; i < upgradeTable.length; i++) {
            if (upgradeTable[i][0] == status && bullet == upgradeTable[i][1]) {
                GameState.soundManager.playSound(upgradeTable[i][10]);

                bulletOffsetX = getSlotOffset(animId, upgradeTable[i])[0];
                bulletOffsetY = getSlotOffset(animId, upgradeTable[i])[1];

                altOffsetX = getSlotAltOffset(animId, upgradeTable[i])[0];
                altOffsetY = getSlotAltOffset(animId, upgradeTable[i])[1];
                break;
            }
        }
    }

    /**
     * First picks the bullet and offsets from type, health band and action state, then spawns it.
     * Infantry bullets carry attack; bullets of 512-517 take getBulletDamage.
     */
    public void fireAttack() {
        // pick the bullet for the current phase
        switch (status) {
            case 500:
            case 501:
            case 503:
            case 504:
            case 505:
            case 506:
            case 507:
            case 509:
            case 510:
                loadAttackBullet();
                break;

            case 508:
                loadAttackBullet();
                break;

            // 512: healthy action 10 fires the 2302 spread and 20 fires 2310; wounded always the
            // spread; hurt or critical action 40 the spread and 30 a 2311. Other combinations keep
            // the last bulletType.
            case 512:
                if (isHealthy()) {
                    if (actionState == 10) {
                        bulletType = 2302;
                    } else if (actionState == 20) {
                        bulletType = 2310;
                        loadUpgradeBullet(bulletType);
                    }
                } else if (isWounded()) {
                    bulletType = 2302;
                } else if (isHurt()) {
                    if (actionState == 40) {
                        bulletType = 2302;
                    } else if (actionState == 30) {
                        bulletType = 2311;
                        loadUpgradeBullet(bulletType);
                    }
                } else if (isCritical()) {
                    if (actionState == 40) {
                        bulletType = 2302;
                    } else if (actionState == 30) {
                        bulletType = 2311;
                        loadUpgradeBullet(bulletType);
                    }
                }
                // Action 60 starts the cheer from here as well as from its handler.
                if (actionState == 60 && !cheering) {
                    cheering = true;
                }
                break;

            case 513:
                // A 513 fires only in actions 100 and 102, and starts the rally from 170.
                if (actionState == 100 || actionState == 102) {
                    bulletType = 2330;
                    loadUpgradeBullet(bulletType);
                }
                if (actionState == 170 && !rallying) {
                    rallying = true;
                }
                break;

            // 515 by band: healthy 2350 with table offsets; wounded 2370; hurt picks by the tens
            // of actionState; critical below 10 uses 2360 while frameCount % 180 is 40-140 and
            // 2370 otherwise.
            case 515:
                if (isHealthy()) {
                    bulletType = 2350;
                    loadUpgradeBullet(bulletType);
                } else if (isWounded()) {
                    GameState.soundManager.playSound(0);
                    bulletType = 2370;
                    bulletOffsetY = 60;
                } else if (isHurt()) {
                    if (actionState < 10) {
                        GameState.soundManager.playSound(0);
                        bulletType = 2370;
                        bulletOffsetY = 60;
                    } else if (actionState >= 10 && actionState < 20) {
                        GameState.soundManager.playSound(0);
                        bulletType = 2360;
                        bulletOffsetY = 60;
                    } else if (actionState > 20 && actionState <= 30) {
                        GameState.soundManager.playSound(0);
                        bulletType = 2350;
                        bulletOffsetY = 0;
                    }
                } else if (isCritical()) {
                    if (actionState < 10) {
                        if (frameCount % 180 >= 40 && frameCount % 180 <= 140) {
                            GameState.soundManager.playSound(0);
                            bulletType = 2360;
                            bulletOffsetY = 60;
                        } else {
                            GameState.soundManager.playSound(0);
                            bulletType = 2370;
                            bulletOffsetY = 60;
                        }
                    } else if (actionState >= 10 && actionState < 20) {
                        GameState.soundManager.playSound(0);
                        bulletType = 2360;
                        bulletOffsetY = 60;
                    } else if (actionState > 20 && actionState <= 30) {
                        GameState.soundManager.playSound(0);
                        bulletType = 2350;
                        bulletOffsetY = 0;
                    }
                }

                // Script step 460 replaces whatever was chosen with 2400 and sound 9.
                if (GameState.scriptStep == 460) {
                    GameState.soundManager.playSound(9);
                    bulletType = 2400;
                    bulletOffsetY = 0;
                }
                break;

            // 516 by band and pose: healthy 2430; wounded 2430 in pose 66 and 2410 in 69; hurt
            // 2400 in 64, 2430 in 66 and 2360 in 71; critical 2400 in 64, 2430 in 66 and 2360 in
            // 68. Other poses keep the last type.
            case 516:
                if (isHealthy()) {
                    GameState.soundManager.playSound(0);
                    bulletType = 2430;
                    loadUpgradeBullet(bulletType);
                } else if (isWounded()) {
                    switch (animId) {
                        case 66:
                            bulletType = 2430;
                            break;

                        case 69:
                            bulletType = 2410;
                            break;
                    }

                    GameState.soundManager.playSound(0);
                    loadUpgradeBullet(bulletType);
                } else if (isHurt()) {
                    switch (animId) {
                        case 64:
                            bulletType = 2400;
                            break;

                        case 66:
                            bulletType = 2430;
                            break;

                        case 71:
                            GameState.soundManager.playSound(0);
                            bulletType = 2360;
                            bulletOffsetY = 40;
                            break;
                    }

                    GameState.soundManager.playSound(0);
                    loadUpgradeBullet(bulletType);
                } else if (isCritical()) {
                    switch (animId) {
                        case 64:
                            GameState.soundManager.playSound(9);
                            bulletType = 2400;
                            break;

                        case 66:
                            GameState.soundManager.playSound(0);
                            bulletType = 2430;
                            break;

                        case 68:
                            GameState.soundManager.playSound(0);
                            bulletType = 2360;
                            bulletOffsetY = 40;
                            break;
                    }

                    loadUpgradeBullet(bulletType);
                }
                break;

            // 517: healthy 2420, wounded and hurt 2370, critical 2420 in actions 10-19 and 2370 in
            // 20-29.
            case 517:
                if (isHealthy()) {
                    GameState.soundManager.playSound(0);
                    bulletType = 2420;
                    loadUpgradeBullet(bulletType);
                } else if (isWounded()) {
                    GameState.soundManager.playSound(0);
                    bulletType = 2370;
                    bulletOffsetY = 40;
                    loadUpgradeBullet(bulletType);
                } else if (isHurt()) {
                    GameState.soundManager.playSound(0);
                    bulletType = 2370;
                    bulletOffsetY = 40;
                    loadUpgradeBullet(bulletType);
                } else if (isCritical()) {
                    if (actionState >= 10 && actionState < 20) {
                        GameState.soundManager.playSound(0);
                        bulletType = 2420;
                        loadUpgradeBullet(bulletType);
                    } else if (actionState >= 20 && actionState < 30) {
                        GameState.soundManager.playSound(0);
                        bulletType = 2370;
                        bulletOffsetY = 40;
                        loadUpgradeBullet(bulletType);
                    }
                }
                break;
        }

        // spawn the bullets
        switch (status) {
            // Infantry, 509 and 510 fire one bullet carrying attack and the current pose.
            case 500:
            case 501:
            case 503:
            case 504:
            case 505:
            case 506:
            case 507:
            case 509:
            case 510:
                // Only a 510 passes ownerTag here; the other types pass 0.
                int tag = status == 510 ? ownerTag : 0;
                StageScreen.projectiles.add(new Enemy(x + bulletOffsetX, y + bulletOffsetY, bulletType, attack, false, animId, shotSpeedBonus,
                        tag, critBonus, critChance, hitChance));
                break;

            case 508:
                StageScreen.projectiles.add(new Enemy(x + bulletOffsetX, y + bulletOffsetY, bulletType, attack, false, animId, shotSpeedBonus,
                        0, critBonus, critChance, hitChance));
                break;

            case 512:
                // Action 60 fires nothing. The 2302 case is a three-bullet spread: each row is
                // loaded just before its bullet so each gets its own second pair, and all three
                // use the 2302 damage, because bulletType does not change.
                if (actionState != 60) {
                    switch (bulletType) {
                        case 2302:
                            loadUpgradeBullet(2301);
                            StageScreen.projectiles.add(new Enemy(x + bulletOffsetX, y + bulletOffsetY, 2301, getBulletDamage(bulletType), false, altOffsetX,
                                    altOffsetY, shotSpeedBonus, 0, critBonus, critChance, hitChance));
                            loadUpgradeBullet(2302);
                            StageScreen.projectiles.add(new Enemy(x + bulletOffsetX, y + bulletOffsetY, 2302, getBulletDamage(bulletType), false,
                                    altOffsetX, altOffsetY, shotSpeedBonus, 0, critBonus, critChance, hitChance));
                            loadUpgradeBullet(2303);
                            StageScreen.projectiles.add(new Enemy(x + bulletOffsetX, y + bulletOffsetY, 2303, getBulletDamage(bulletType), false,
                                    altOffsetX, altOffsetY, shotSpeedBonus, 0, critBonus, critChance, hitChance));
                            break;

                        case 2310:
                            StageScreen.projectiles.add(new Enemy(x + bulletOffsetX, y + bulletOffsetY, bulletType, getBulletDamage(bulletType), false, animId,
                                    shotSpeedBonus, 0, critBonus, critChance, hitChance));
                            break;

                        case 2311:
                            StageScreen.projectiles.add(new Enemy(x + bulletOffsetX, y + bulletOffsetY, 2311, getBulletDamage(bulletType), false,
                                    altOffsetX, altOffsetY, shotSpeedBonus, 0, critBonus, critChance, hitChance));
                            break;
                    }
                }
                break;

            case 513:
                if (actionState != 170 && (actionState == 100 || actionState == 102) && bulletType == 2330) {
                    StageScreen.projectiles.add(new Enemy(x + bulletOffsetX, y + bulletOffsetY, bulletType, getBulletDamage(bulletType), false, animId,
                            shotSpeedBonus, 0, critBonus, critChance, hitChance));
                }
                break;

            // 515: a 2400 spawns at y + 100 ((y - 70) + 170), a 2350 at the table offset with pose
            // 64. Others spawn at y - 70 + bulletOffsetY, so offset 60 gives y - 10; a 515 below a
            // fifth of maxHealth with x % 180 in 50-140 and action below 10 passes 30 in the tag
            // slot instead of 0.
            case 515:
                if (bulletType == 2400) {
                    StageScreen.projectiles.add(new Enemy(x + bulletOffsetX, (y - 10 - 60) + 170, bulletType, getBulletDamage(bulletType), false, 64, shotSpeedBonus, 0, critBonus, critChance, hitChance));
                } else if (bulletType == 2350) {
                    StageScreen.projectiles.add(new Enemy(x + bulletOffsetX, y + bulletOffsetY, bulletType, getBulletDamage(bulletType), false, 64, shotSpeedBonus, 0, critBonus, critChance, hitChance));
                } else if (health > 0 && health < maxHealth / 5 && x % 180 >= 50 && x % 180 <= 140 && actionState < 10) {
                    StageScreen.projectiles.add(new Enemy(x + bulletOffsetX, (y - 10 - 60) + bulletOffsetY, bulletType, getBulletDamage(bulletType), false, 0, 3, shotSpeedBonus, 30,
                            critBonus, critChance, hitChance));
                } else {
                    StageScreen.projectiles.add(new Enemy(x + bulletOffsetX, (y - 10 - 60) + bulletOffsetY, bulletType, getBulletDamage(bulletType), false, 0, 3, shotSpeedBonus, 0, critBonus, critChance, hitChance));
                }
                break;

            // 516: 2430 as three bullets 20 px apart at y + 30 with (0, 6); 2410 likewise with
            // (-2, 3), (0, 3) and (2, 3); 2400 one bullet at y + 100; 2360 one bullet, tagged 30
            // when critical. A 2360 outside the hurt and critical bands spawns nothing.
            case 516:
                if (bulletType == 2430) {
                    StageScreen.projectiles.add(new Enemy(x + bulletOffsetX - 20, (y - 10 - 60) + 100, bulletType, getBulletDamage(bulletType), false, 0, 6, shotSpeedBonus, 0, critBonus, critChance, hitChance));
                    StageScreen.projectiles.add(new Enemy(x + bulletOffsetX, (y - 10 - 60) + 100, bulletType, getBulletDamage(bulletType), false, 0, 6, shotSpeedBonus, 0, critBonus, critChance, hitChance));
                    StageScreen.projectiles.add(new Enemy(x + bulletOffsetX + 20, (y - 10 - 60) + 100, bulletType, getBulletDamage(bulletType), false, 0, 6, shotSpeedBonus, 0, critBonus, critChance, hitChance));
                } else if (bulletType == 2400) {
                    StageScreen.projectiles.add(new Enemy(x + bulletOffsetX, (y - 10 - 60) + 170, bulletType, getBulletDamage(bulletType), false, 64, shotSpeedBonus, 0, critBonus, critChance, hitChance));
                } else if (bulletType == 2410) {
                    StageScreen.projectiles.add(new Enemy(x + bulletOffsetX - 20, (y - 10 - 60) + 100, bulletType, getBulletDamage(bulletType), false, -2, 3, shotSpeedBonus, 0, critBonus, critChance, hitChance));
                    StageScreen.projectiles.add(new Enemy(x + bulletOffsetX, (y - 10 - 60) + 100, bulletType, getBulletDamage(bulletType), false, 0, 3, shotSpeedBonus, 0, critBonus, critChance, hitChance));
                    StageScreen.projectiles.add(new Enemy(x + bulletOffsetX + 20, (y - 10 - 60) + 100, bulletType, getBulletDamage(bulletType), false, 2, 3, shotSpeedBonus, 0, critBonus, critChance, hitChance));
                } else if (bulletType == 2360) {
                    if (isCritical()) {
                        StageScreen.projectiles.add(new Enemy(x + bulletOffsetX, (y - 10 - 60) + bulletOffsetY, bulletType, getBulletDamage(bulletType), false, 0, 3, shotSpeedBonus, 30, critBonus, critChance,
                                hitChance));
                    } else if (isHurt()) {
                        StageScreen.projectiles.add(new Enemy(x + bulletOffsetX, (y - 10 - 60) + bulletOffsetY, bulletType, getBulletDamage(bulletType), false, 0, 3, shotSpeedBonus, 0, critBonus, critChance,
                                hitChance));
                    }
                }
                break;

            // 517: two bullets 100 px to either side at y + 30, with (0, 2) for 2370 and (0, 6)
            // for 2420.
            case 517:
                if (bulletType == 2370) {
                    StageScreen.projectiles.add(new Enemy(x + bulletOffsetX - 100, (y - 10 - 60) + 100, bulletType, getBulletDamage(bulletType), false, 0, 2, shotSpeedBonus, 0, critBonus, critChance, hitChance));
                    StageScreen.projectiles.add(new Enemy(x + bulletOffsetX + 100, (y - 10 - 60) + 100, bulletType, getBulletDamage(bulletType), false, 0, 2, shotSpeedBonus, 0, critBonus, critChance, hitChance));
                } else if (bulletType == 2420) {
                    StageScreen.projectiles.add(new Enemy(x + bulletOffsetX - 100, (y - 10 - 60) + 100, bulletType, getBulletDamage(bulletType), false, 0, 6, shotSpeedBonus, 0, critBonus, critChance, hitChance));
                    StageScreen.projectiles.add(new Enemy(x + bulletOffsetX + 100, (y - 10 - 60) + 100, bulletType, getBulletDamage(bulletType), false, 0, 6, shotSpeedBonus, 0, critBonus, critChance, hitChance));
                }
                break;
        }
    }

    /**
     * Returns a bullet type's damage: the levelDamageTable value on its exact stage, else the
     * bulletStats damage * (1 + stage / 50), truncated. A 2350 on stage 10 deals 200 * 1.2 = 240.
     * Types missing from bulletStats give 0, even where levelDamageTable lists them.
     */
    int getBulletDamage(int type) {
        int damage = 0;

        for (int j = 0; j < bulletStats.length; j++) {
            if (type == bulletStats[j][0]) {
                for (int k = 0; k < levelDamageTable.length; k++) {
                    if (levelDamageTable[k][0] == GameState.stage) {
                        if (type == levelDamageTable[k][1]) {
                            return levelDamageTable[k][2];
                        } else if (type == levelDamageTable[k][3]) {
                            return levelDamageTable[k][4];
                        } else if (type == levelDamageTable[k][5]) {
                            return levelDamageTable[k][6];
                        }
                    }
                }

                return (int) (bulletStats[j][1] * (1.0f + GameState.stage / 5.0f / 5.0f / 2.0f));
            }
        }
        return damage;
    }

    /**
     * A 502 fires one 2200 in each direction, passing the matching attack pose id, from the same
     * offsets as the infantry rows of attackTable. A 514 picks a pattern by band and action: a
     * four-way burst for 200 and 220, an eight-way ring of 2343 for 210, a smaller ring of 2344
     * for 230, and a four-way cross of 2345 for 260. The ring pairs have lengths of about 10, 7
     * and 5; (7, 7) is about 9.9. The healthy 200 burst deals a flat 300; everything else uses
     * attack.
     */
    public void fireSpecialAttack() {
        switch (status) {
            case 502:
                StageScreen.projectiles.add(new Enemy(x, (y - 10 - 60), 2200, attack, false, 62, shotSpeedBonus, 0, critBonus, critChance, hitChance));
                StageScreen.projectiles.add(new Enemy(x, y, 2200, attack, false, 64, shotSpeedBonus, 0, critBonus, critChance, hitChance));
                StageScreen.projectiles.add(new Enemy(x - 30, y - 40, 2200, attack, false, 66, shotSpeedBonus, 0, critBonus, critChance, hitChance));
                StageScreen.projectiles.add(new Enemy(x + 30, y - 40, 2200, attack, false, 68, shotSpeedBonus, 0, critBonus, critChance, hitChance));
                break;

            case 514:
                if (isHealthy()) {
                    if (actionState == 200) {
                        StageScreen.projectiles.add(new Enemy(x, (y - 10 - 60), 2340, 300, false, 62, shotSpeedBonus, 0, critBonus, critChance, hitChance));
                        StageScreen.projectiles.add(new Enemy(x, y, 2340, 300, false, 64, shotSpeedBonus, 0, critBonus, critChance, hitChance));
                        StageScreen.projectiles.add(new Enemy(x - 30, y - 40, 2340, 300, false, 66, shotSpeedBonus, 0, critBonus, critChance, hitChance));
                        StageScreen.projectiles.add(new Enemy(x + 30, y - 40, 2340, 300, false, 68, shotSpeedBonus, 0, critBonus, critChance, hitChance));
                    } else if (actionState == 210) {
                        int[][] diagonalSlashes = {
                                {0, -10}, {7, -7},
                                {10, 0}, {7, 7},
                                {0, 10}, {-7, 7},
                                {-10, 0}, {-7, -7}
                        };
                        for (int i = 0; i < diagonalSlashes.length; i++) {
                            StageScreen.projectiles.add(new Enemy(x, y, 2343, attack, false, diagonalSlashes[i][0], diagonalSlashes[i][1], shotSpeedBonus, 0, critBonus, critChance, hitChance));
                        }
                    }
                } else if (isWounded()) {
                    if (actionState == 200) {
                        StageScreen.projectiles.add(new Enemy(x, (y - 10 - 60), 2340, attack, false, 62, shotSpeedBonus, 0, critBonus, critChance, hitChance));
                        StageScreen.projectiles.add(new Enemy(x, y, 2340, attack, false, 64, shotSpeedBonus, 0, critBonus, critChance, hitChance));
                        StageScreen.projectiles.add(new Enemy(x - 30, y - 40, 2340, attack, false, 66, shotSpeedBonus, 0, critBonus, critChance, hitChance));
                        StageScreen.projectiles.add(new Enemy(x + 30, y - 40, 2340, attack, false, 68, shotSpeedBonus, 0, critBonus, critChance, hitChance));
                    } else if (actionState == 210) {
                        int[][] diagonalSlashes = {
                                {0, -10}, {7, -7},
                                {10, 0}, {7, 7},
                                {0, 10}, {-7, 7},
                                {-10, 0}, {-7, -7}
                        };
                        for (int i = 0; i < diagonalSlashes.length; i++) {
                            StageScreen.projectiles.add(new Enemy(x, y, 2343, attack, false, diagonalSlashes[i][0], diagonalSlashes[i][1], shotSpeedBonus, 0, critBonus, critChance, hitChance));
                        }
                    } else if (actionState == 220) {
                        StageScreen.projectiles.add(new Enemy(x, (y - 10 - 60), 2341, attack, false, 62, shotSpeedBonus, 0, critBonus, critChance, hitChance));
                        StageScreen.projectiles.add(new Enemy(x, y, 2341, attack, false, 64, shotSpeedBonus, 0, critBonus, critChance, hitChance));
                        StageScreen.projectiles.add(new Enemy(x - 30, y - 40, 2341, attack, false, 66, shotSpeedBonus, 0, critBonus, critChance, hitChance));
                        StageScreen.projectiles.add(new Enemy(x + 30, y - 40, 2341, attack, false, 68, shotSpeedBonus, 0, critBonus, critChance, hitChance));
                    }
                } else if (isHurt()) {
                    if (actionState == 210) {
                        int[][] diagonalSlashes = {
                                {0, -10}, {7, -7},
                                {10, 0}, {7, 7},
                                {0, 10}, {-7, 7},
                                {-10, 0}, {-7, -7}
                        };
                        for (int i = 0; i < diagonalSlashes.length; i++) {
                            StageScreen.projectiles.add(new Enemy(x, y, 2343, attack, false, diagonalSlashes[i][0], diagonalSlashes[i][1], shotSpeedBonus, 0, critBonus, critChance, hitChance));
                        }
                    } else if (actionState == 230) {
                        int[][] diagonalSlashes = {
                                {0, -7}, {5, -5},
                                {7, 0}, {5, 5},
                                {0, 7}, {-5, 5},
                                {-7, 0}, {-5, -5}
                        };
                        for (int i = 0; i < diagonalSlashes.length; i++) {
                            StageScreen.projectiles.add(new Enemy(x, y, 2344, attack, false, diagonalSlashes[i][0], diagonalSlashes[i][1], shotSpeedBonus, 0, critBonus, critChance, hitChance));
                        }
                    }
                } else if (isCritical()) {
                    if (actionState == 230) {
                        int[][] diagonalSlashes = {
                                {0, -7}, {5, -5},
                                {7, 0}, {5, 5},
                                {0, 7}, {-5, 5},
                                {-7, 0}, {-5, -5}
                        };
                        for (int i = 0; i < diagonalSlashes.length; i++) {
                            StageScreen.projectiles.add(new Enemy(x, y, 2344, attack, false, diagonalSlashes[i][0], diagonalSlashes[i][1], shotSpeedBonus, 0, critBonus, critChance, hitChance));
                        }
                    } else if (actionState == 260) {
                        int[][] hungerBursts = {
                                {0, -5},
                                {5, 0},
                                {0, 5},
                                {-5, 0}
                        };
                        for (int i = 0; i < hungerBursts.length; i++) {
                            StageScreen.projectiles.add(new Enemy(x, y, 2345, attack, false, hungerBursts[i][0], hungerBursts[i][1], shotSpeedBonus, 0, critBonus, critChance, hitChance));
                        }
                    }
                }
                break;
        }
    }

    /**
     * Reaction to touching a player. With chance rate (80 in 100; 50 for non-infantry when any
     * player has x ≤ 80 or ≥ 400, or y ≤ 50 or ≥ 750; always 20 for a 514) it enters countdown
     * 1000 and, per player, steps 2 * speed away along the player's angle band while facing that
     * player. Otherwise it enters countdown 2000, turns round, and steps back 2 * speed unless the
     * player is more than 40 px behind it on that axis.
     */
    void bounceOffPlayer(Player player) {
        if (player == null) {
            return;
        }

        int rand = RandomUtil.nextBelow(100);
        int rate = 80;

        for (int i = 0; i < StageScreen.playerUnits.size(); i++) {
            Player other = (Player) StageScreen.playerUnits.get(i);

            if ((other.x <= 80 || other.x >= 400 || other.y <= 50 || other.y >= 750) && !isInfantry()) {
                rate = 50;
            }
        }

        // rand runs 0-99, so rate 80 succeeds on rolls 0-79.
        if (rand < (status == 514 ? 20 : rate)) {
            moveMode = 1000;

            for (int i = 0; i < StageScreen.playerUnits.size(); i++) {
                Player angleTarget = (Player) StageScreen.playerUnits.get(i);

                if (Angles.angle(x, y - 30, angleTarget.x, angleTarget.y - 30) > 45 && Angles.angle(x, y - 30, angleTarget.x, angleTarget.y - 30) < 135) {
                    y += speedY * 2;
                    setState(61);
                } else if (Angles.angle(x, y - 30, angleTarget.x, angleTarget.y - 30) > 225 && Angles.angle(x, y - 30, angleTarget.x, angleTarget.y - 30) < 315) {
                    y -= speedY * 2;
                    setState(63);
                } else if (Angles.angle(x, y - 30, angleTarget.x, angleTarget.y - 30) > 135 && Angles.angle(x, y - 30, angleTarget.x, angleTarget.y - 30) < 225) {
                    x += speedX * 2;
                    setState(65);
                } else if (Angles.angle(x, y - 30, angleTarget.x, angleTarget.y - 30) > 315 || Angles.angle(x, y - 30, angleTarget.x, angleTarget.y - 30) < 45) {
                    x -= speedX * 2;
                    setState(67);
                }
            }

        } else {
            moveMode = 2000;

            switch (heading) {
                case 0:
                    if (player.y - y <= 40) {
                        y += speedY * 2;
                    }
                    setState(63);
                    heading = 1;
                    break;

                case 1:
                    if (player.y - y >= -40) {
                        y -= speedY * 2;
                    }
                    setState(61);
                    heading = 0;
                    break;

                case 2:
                    if (player.x - x <= 40) {
                        x += speedX * 2;
                    }
                    setState(67);
                    heading = 3;
                    break;

                case 3:
                    if (player.x - x >= -40) {
                        x -= speedX * 2;
                    }
                    setState(65);
                    heading = 2;
                    break;
            }
        }
    }

    /**
     * Touching a prop always reverses the heading, steps back 2 * speed and shows the walk pose of
     * the new direction.
     */
    void bounceOffProp(Monster2 prop) {
        switch (this.heading) {
            case 0:
                y += speedY * 2;
                setState(63);
                heading = 1;
                break;

            case 1:
                y -= speedY * 2;
                setState(61);
                heading = 0;
                break;

            case 2:
                x += speedX * 2;
                setState(67);
                heading = 3;
                break;

            case 3:
                x -= speedX * 2;
                setState(65);
                heading = 2;
                break;
        }
    }

    /**
     * Runs only while the unit moves (heading 0-3), and the loop matches at most once. Most
     * units use a 56 x 56 box standing on the feet; 512-514 use a 116 x 116 box centred on x, y.
     * No reaction while moveMode is 500 or more, which covers the bounce countdowns.
     */
    public void resolveCollisions() {
        int[] directions = new int[4];
        directions[1] = 1;
        directions[2] = 2;
        directions[3] = 3;

        for (int i = 0; i < directions.length; i++) {
            if (heading == directions[i]) {
                int[] box = {28, 56, 56, 56};
                if (status == 512 || status == 513 || status == 514) {
                    box = new int[]{58, 58, 116, 116};
                }

                for (int m = 0; m < StageScreen.playerUnits.size(); m++) {
                    Player player = (Player) StageScreen.playerUnits.get(m);

                    // The first overlapping player sets moveMode to 1000 or 2000, so later players
                    // and every prop fail the moveMode < 500 test on this tick.
                    if (Collision.rectOverlap(x - box[0], y - box[1], box[2], box[3], player.x - 28, player.y - 56, 56, 56) && moveMode < 500) {
                        bounceOffPlayer(player);
                    }
                }

                for (int m = 0; m < StageScreen.props.size(); m++) {
                    Monster2 prop = (Monster2) StageScreen.props.get(m);

                    if (Collision.rectOverlap(x - box[0], y - box[1], box[2], box[3], prop.x - 30, prop.y - 60, 60, 60) && moveMode < 500) {
                        bounceOffProp(prop);
                    }
                }
            }
        }
    }

    /**
     * Bosses 512-514 crush every tile object their 114 px box touches and are held inside a box on
     * the axis they move along: y from cellHeight + 60 to 360, x from cellWidth + 60 to 800 -
     * cellWidth - 60. 509 and 515-517 are never clamped. Others probe two points just past the
     * leading edge, 4 px in from each corner; a blocked point or leaving the field snaps that
     * coordinate to the value gridCellBottom gives for the cell and picks a new lane.
     */
    public void clampToBounds() {
        if (status == 512 || status == 513 || status == 514) {
            for (int i = 0; i < StageScreen.tiles.size(); i++) {
                Monster tile = (Monster) StageScreen.tiles.get(i);
                if (Collision.rectOverlap(x - 57, y - 57, 57 * 2, 57 * 2, tile.posX - 28, tile.posY - 56, 56, 56)) {
                    // 9999 damage with this unit as the source.
                    tile.takeDamage(9999, 0, false, this);
                }
            }

            switch (heading) {
                case 0:
                    if (y < StageScreen.mapData.cellHeight + 60) {
                        y = StageScreen.mapData.cellHeight + 60;
                    }
                    break;

                case 1:
                    if (y > 360) {
                        y = 360;
                    }
                    break;

                case 2:
                    if (x < StageScreen.mapData.cellWidth + 60) {
                        x = StageScreen.mapData.cellWidth + 60;
                    }
                    break;

                case 3:
                    if (x > 800 - StageScreen.mapData.cellWidth - 60) {
                        x = 800 - StageScreen.mapData.cellWidth - 60;
                    }
                    break;
            }

            return;
        }

        if (status == 515 || status == 516 || status == 517 || status == 509) {
            return;
        }

        switch (heading) {
            case 0:
                if (StageScreen.mapData.isBlocked(x - StageScreen.mapData.cellWidth / 2 + 4,
                        y - StageScreen.mapData.cellHeight - 2) || StageScreen.mapData.isBlocked(x
                        + StageScreen.mapData.cellWidth / 2 - 4, y - StageScreen.mapData.cellHeight - 2)
                        || y < StageScreen.mapData.cellHeight) {
                    y = StageScreen.gridCellBottom(StageScreen.mapData.tileIndexAt(x, y - 30))[1];
                    pickLane();
                }
                break;

            case 1:
                if (StageScreen.mapData.isBlocked(x - StageScreen.mapData.cellWidth / 2 + 4, y + 2)
                        || StageScreen.mapData.isBlocked(x + StageScreen.mapData.cellWidth / 2 - 4, y + 2) || y > 480) {
                    y = StageScreen.gridCellBottom(StageScreen.mapData.tileIndexAt(x, y - 30))[1];
                    pickLane();
                }
                break;

            case 2:
                if (StageScreen.mapData.isBlocked(x - StageScreen.mapData.cellWidth / 2 - 2,
                        y - StageScreen.mapData.cellHeight + 4) || StageScreen.mapData.isBlocked(x - StageScreen.mapData.cellWidth / 2 - 2, y - 4)
                        || x < StageScreen.mapData.cellWidth / 2 + 10) {
                    x = StageScreen.gridCellBottom(StageScreen.mapData.tileIndexAt(x, y - 30))[0];
                    pickLane();
                }
                break;

            case 3:
                if (StageScreen.mapData.isBlocked(x + StageScreen.mapData.cellWidth / 2 + 2,
                        y - StageScreen.mapData.cellHeight + 4) || StageScreen.mapData.isBlocked(x + StageScreen.mapData.cellWidth / 2 + 2, y - 4)
                        || x > 800 - StageScreen.mapData.cellWidth / 2 - 10) {
                    x = StageScreen.gridCellBottom(StageScreen.mapData.tileIndexAt(x, y - 30))[0];
                    pickLane();
                }
                break;
        }
    }

    /**
     * Counters advance first, so every update below sees this tick's frameCount. On the listed
     * script steps the unit's animation, AI, movement and attack timing pause, but its effect
     * timers still run. initHitboxes follows updateFrame so the boxes match the frame just chosen.
     */
    public void tick() {
        ageTicks++;
        frameCount++;

        if (GameState.scriptStep != 250 && GameState.scriptStep != 260 && GameState.scriptStep != 270 && GameState.scriptStep != 280
                && GameState.scriptStep != 286 && GameState.scriptStep != 290 && GameState.scriptStep != 300 && GameState.scriptStep != 292
                && GameState.scriptStep != 294 && GameState.scriptStep != 295 && GameState.scriptStep != 310 && GameState.scriptStep != 400
                && GameState.scriptStep != 410 && GameState.scriptStep != 420 && GameState.scriptStep != 430 && GameState.scriptStep != 442
                && GameState.scriptStep != 452 && GameState.scriptStep != 450 && GameState.scriptStep != 1450 && GameState.scriptStep != 454
                && GameState.scriptStep != 480) {
            updateFrame();
            updateByType();
        }

        updateOrderTimers();
        initHitboxes();
        updateHitFlash();
        trySpawnSpecialBullet();
        updatePoison();
        updateSummon();
        updateHeal();
        updateSlide();
        updateShake();
        updateStun();
        updateDeath();
        updateRetreat();
        updateAlert();
        updateRally();
        updateCheer();
        updateBlast();
        updateEnrage();
        updateBlink();
        updateSpellEffects();
        updateStartBurst();
    }

    /**
     * A 509 becomes ready every 80 * scale ticks and a 510 every 200 * scale ticks; updateCombat
     * resets attackCounter when they attack. By default a unit switches from walk to attack 15
     * ticks before each cycle ends, so cycleLength 100 gives globalTick 85, 185 and so on.
     */
    public void updateByType() {
        globalTick++;
        attackCounter++;

        switch (status) {
            case 509:
                // The interval is rewritten each tick; at scale 1 a 509 becomes ready at
                // attackCounter 80, 160 and so on.
                attackInterval = (int) (80 * GameScreen.scale);
                if (attackCounter % attackInterval == 0) {
                    attackReady = true;
                }
                break;

            case 510:
                attackInterval = (int) (200 * GameScreen.scale);
                if (attackCounter % attackInterval == 0) {
                    attackReady = true;
                }
                break;

            case 511:
            case 512:
            case 513:
                break;

            case 514:
                if (isHealthy()) {
                    int phase = globalTick % cycleLength;
                } else if (isWounded()) {
                    int phase = globalTick % cycleLength;
                } else if (isHurt()) {
                    int phase = globalTick % cycleLength;
                } else if (isCritical()) {
                    int phase = globalTick % cycleLength;
                }
                break;

            // 515 volleys: healthy, pose 64 at phase 40 of each 80 * scale ticks. Wounded adds the
            // alternate pose 70 at phase 0 of each 120 * scale ticks and pose 64 at phase 60.
            case 515:
                if (isHealthy()) {
                    if (frameCount % (int) (80 * GameScreen.scale) == 40) {
                        setState(64);
                    }
                } else if (isWounded()) {
                    if (frameCount % (int) (120 * GameScreen.scale) == 60) {
                        setState(64);
                    }
                    if (frameCount % (int) (120 * GameScreen.scale) == 0) {
                        setState(70);
                    }
                } else if (isHurt()) {
                    // Hurt: a player at Angles.angle(player, this) of 200 or less puts it into
                    // phase 21, a larger angle back to 0, judged player by player so the last one
                    // wins.
                    for (int i = 0; i < StageScreen.playerUnits.size(); i++) {
                        Player angleTarget = (Player) StageScreen.playerUnits.get(i);

                        if (Angles.angle(angleTarget, this) <= 200 && actionState < 20) {
                            actionState = 21;
                        }
                        if (Angles.angle(angleTarget, this) > 200 && actionState >= 20) {
                            actionState = 0;
                        }
                    }

                    // Below 10, each volley at phase 60 adds 2, so after five volleys (0, 2, 4, 6,
                    // 8, 10) it walks at 2 * speed to x 400, shows pose 70 there and returns to 0
                    // once frameId reaches 20.
                    if (actionState < 10) {
                        if (frameCount % (int) (120 * GameScreen.scale) == 60) {
                            actionState += 2;
                            setState(64);
                        }
                        if (frameCount % (int) (120 * GameScreen.scale) == 0 && actionState < 10) {
                            setState(70);
                        }
                    } else if (actionState >= 10 && actionState < 20) {
                        if (x < 400) {
                            x += speedX * 2;
                            if (x >= 400) {
                                x = 400;
                                if (animId != 70) {
                                    setState(70);
                                }
                            }
                        } else if (x > 400) {
                            x -= speedX * 2;
                            if (x <= 400) {
                                x = 400;
                                if (animId != 70) {
                                    setState(70);
                                }
                            }
                        }

                        if (frameId >= 20) {
                            actionState = 0;
                        }
                    } else if (actionState >= 20 && actionState < 30 && frameCount % (int) (27 * GameScreen.scale) == 10) {
                        setState(64);
                    }
                } else if (isCritical()) {
                    for (int i = 0; i < StageScreen.playerUnits.size(); i++) {
                        Player angleTarget = (Player) StageScreen.playerUnits.get(i);

                        if (Angles.angle(angleTarget, this) <= 200 && actionState < 20) {
                            actionState = 21;
                        }
                        if (Angles.angle(angleTarget, this) > 200 && actionState >= 20) {
                            actionState = 0;
                        }
                    }

                    // Critical differs from hurt only in using pose 70 for the volleys.
                    if (actionState < 10) {
                        if (frameCount % (int) (120 * GameScreen.scale) == 60) {
                            actionState += 2;
                            setState(70);
                        }
                        if (frameCount % (int) (120 * GameScreen.scale) == 0 && actionState < 10) {
                            setState(70);
                        }
                    } else if (actionState >= 10 && actionState < 20) {
                        if (x < 400) {
                            x += speedX * 2;
                            if (x >= 400) {
                                x = 400;
                                if (animId != 70) {
                                    setState(70);
                                }
                            }
                        } else if (x > 400) {
                            x -= speedX * 2;
                            if (x <= 400) {
                                x = 400;
                                if (animId != 70) {
                                    setState(70);
                                }
                            }
                        }

                        if (frameId >= 20) {
                            actionState = 0;
                        }
                    } else if (actionState >= 20 && actionState < 30 && frameCount % (int) (27 * GameScreen.scale) == 10) {
                        setState(64);
                    }
                }
                break;

            // 516 volleys also add 2 to every 517's actionState, so leader and followers reach
            // their phases together.
            case 516:
                if (isHealthy()) {
                    if (frameCount % (int) (160 * GameScreen.scale) == 40) {
                        setState(66);
                    }
                } else if (isWounded()) {
                    if (actionState < 10) {
                        if (frameCount % (int) (120 * GameScreen.scale) == 60) {
                            actionState += 2;
                            setState(66);

                            for (int m = 0; m < StageScreen.monsters.size(); m++) {
                                Soldier follower = (Soldier) StageScreen.monsters.get(m);
                                if (follower.status == 517) {
                                    follower.actionState += 2;
                                }
                            }
                        }
                    } else if (actionState >= 10 && actionState < 20) {
                        // At 10-19 the leader walks to x 400, plays pose 69 and, on frame 13,
                        // resets itself and every 517 to action 0 heading right.
                        if (x < 400) {
                            x += speedX * 2;
                            if (x >= 400) {
                                x = 400;
                                if (animId != 69) {
                                    setState(69);
                                }
                            }
                        } else if (x > 400) {
                            x -= speedX * 2;
                            if (x <= 400) {
                                x = 400;
                                if (animId != 69) {
                                    setState(69);
                                }
                            }
                        }

                        if (frameId == 13) {
                            actionState = 0;
                            heading = 3;

                            for (int m = 0; m < StageScreen.monsters.size(); m++) {
                                Soldier follower = (Soldier) StageScreen.monsters.get(m);
                                if (follower.status == 517) {
                                    follower.actionState = 0;
                                    follower.heading = 3;
                                }
                            }
                        }
                    }
                } else if (isHurt()) {
                    // && binds tighter than ||, so this reads retreatStage == 30 || (retreatStage
                    // == 40 && actionState in 10-19). Stage 30 comes from takeDamage at half
                    // health; frame 13 of pose 64 at the centre sets stage 40 and action 30 on the
                    // leader and every 517.
                    if (retreatStage == 30 || retreatStage == 40 && actionState >= 10 && actionState < 20) {
                        if (x < 400) {
                            x += speedX * 2;
                            if (x >= 400) {
                                x = 400;
                                if (animId != 64) {
                                    setState(64);
                                }
                            }
                        } else if (x > 400) {
                            x -= speedX * 2;
                            if (x <= 400) {
                                x = 400;
                                if (animId != 64) {
                                    setState(64);
                                }
                            }
                        }

                        if (frameId == 13) {
                            retreatStage = 40;
                            actionState = 30;
                            for (int m = 0; m < StageScreen.monsters.size(); m++) {
                                Soldier follower = (Soldier) StageScreen.monsters.get(m);
                                if (follower.status == 517) {
                                    follower.actionState = 30;
                                    follower.retreatStage = 40;
                                }
                            }
                        }
                    } else if (retreatStage == 40 && actionState == 30) {
                        x = 400;
                        if (animId != 71) {
                            setState(71);
                            // frameId is zeroed directly after the pose change.
                            frameId = 0;
                        }

                        if (frameId == 13) {
                            actionState = 0;
                            heading = 3;
                            for (int m = 0; m < StageScreen.monsters.size(); m++) {
                                Soldier follower = (Soldier) StageScreen.monsters.get(m);
                                if (follower.status == 517) {
                                    follower.actionState = 0;
                                    follower.heading = 3;
                                }
                            }
                        }
                    } else if (retreatStage == 40 && actionState < 10 && frameCount % (int) (120 * GameScreen.scale) == 60) {
                        actionState += 2;
                        setState(66);
                        for (int m = 0; m < StageScreen.monsters.size(); m++) {
                            Soldier follower = (Soldier) StageScreen.monsters.get(m);

                            if (follower.status == 517) {
                                follower.actionState += 2;
                            }
                        }
                    }

                } else if (isCritical()) {
                    // Critical: two sets of five volleys (poses 68, then 66), then the centre walk
                    // in pose 64, then the reset on frame 13.
                    if (actionState < 10) {
                        if (frameCount % (int) (120 * GameScreen.scale) == 60) {
                            actionState += 2;
                            setState(68);

                            for (int m = 0; m < StageScreen.monsters.size(); m++) {
                                Soldier follower = (Soldier) StageScreen.monsters.get(m);

                                if (follower.status == 517) {
                                    follower.actionState += 2;
                                }
                            }
                        }
                    } else if (actionState >= 10 && actionState < 20) {
                        if (frameCount % (int) (120 * GameScreen.scale) == 60) {
                            actionState += 2;
                            setState(66);

                            for (int m = 0; m < StageScreen.monsters.size(); m++) {
                                Soldier follower = (Soldier) StageScreen.monsters.get(m);

                                if (follower.status == 517) {
                                    follower.actionState += 2;
                                }
                            }
                        }
                    } else if (actionState >= 20 && actionState < 30) {
                        if (x < 400) {
                            x += speedX * 2;
                            if (x >= 400) {
                                x = 400;
                                if (animId != 64) {
                                    setState(64);
                                }
                            }
                        } else if (x > 400) {
                            x -= speedX * 2;
                            if (x <= 400) {
                                x = 400;
                                if (animId != 64) {
                                    setState(64);
                                }
                            }
                        }

                        if (frameId == 13) {
                            actionState = 0;
                            heading = 3;

                            for (int m = 0; m < StageScreen.monsters.size(); m++) {
                                Soldier follower = (Soldier) StageScreen.monsters.get(m);

                                if (follower.status == 517) {
                                    follower.actionState = 0;
                                    follower.heading = 3;
                                }
                            }
                        }
                    }
                }
                break;

            // A healthy 517 attacks at phase 80 * scale + 40 of each 160 * scale ticks, half a
            // period after the leader's phase 40: 120 against 40 at scale 1.
            case 517:
                if (isHealthy()) {
                    if (frameCount % (int) (160 * GameScreen.scale) == (int) (160 * GameScreen.scale) / 2 + 40) {
                        setState(64);
                    }
                } else if (isWounded()) {
                    // Wounded: pose 66 at phase 0 while below 10; at 10-19, reached through the
                    // leader's increments, it walks to x 400 in pose 69.
                    if (frameCount % (int) (120 * GameScreen.scale) == 0 && actionState < 10) {
                        setState(66);
                    } else if (actionState >= 10 && actionState < 20) {
                        if (x < 400) {
                            x += speedX * 2;
                            if (x >= 400) {
                                x = 400;
                                if (animId != 69) {
                                    setState(69);
                                }
                            }
                        } else if (x > 400) {
                            x -= speedX * 2;
                            if (x <= 400) {
                                x = 400;
                                if (animId != 69) {
                                    setState(69);
                                }
                            }
                        }
                    }
                } else if (isHurt()) {
                    // Hurt uses x, not frameCount, for the volley timing; at stage 40 action 30 it
                    // stands at 400 in pose 69, and stage 30, or stage 40 at 10-19, walks it to
                    // the centre.
                    if (retreatStage == 40 && x % (int) (120 * GameScreen.scale) == 0 && actionState < 10) {
                        setState(66);
                    } else if (retreatStage == 40 && actionState == 30) {
                        x = 400;
                        if (animId != 69) {
                            setState(69);
                        }
                    } else if (retreatStage == 30 || retreatStage == 40 && actionState >= 10 && actionState < 20) {
                        if (x < 400) {
                            x += speedX * 2;
                            if (x >= 400) {
                                x = 400;
                                if (animId != 69) {
                                    setState(69);
                                }
                            }
                        } else if (x > 400) {
                            x -= speedX * 2;
                            if (x <= 400) {
                                x = 400;
                                if (animId != 69) {
                                    setState(69);
                                }
                            }
                        }
                    }

                } else if (isCritical()) {
                    // Critical: pose 64 at phase 67 * scale - 7 while at 10-19; at 20-29 it walks
                    // to the centre in pose 66.
                    if (frameCount % (int) (67 * GameScreen.scale) == (int) (67 * GameScreen.scale) - 7 && actionState >= 10 && actionState < 20) {
                        setState(64);
                    } else if (actionState >= 20 && actionState < 30) {
                        if (x < 400) {
                            x += speedX * 2;
                            if (x >= 400) {
                                x = 400;
                                if (animId != 66) {
                                    setState(66);
                                }
                            }
                        } else if (x > 400) {
                            x -= speedX * 2;
                            if (x <= 400) {
                                x = 400;
                                if (animId != 66) {
                                    setState(66);
                                }
                            }
                        }
                    }
                }
                break;

            default:
                // switch from walking to attacking shortly before each attack cycle ends
                switch (animId) {
                    case 61:
                        if (globalTick % cycleLength == cycleLength - 15) {
                            setState(62);
                        }
                        break;

                    case 63:
                        if (globalTick % cycleLength == cycleLength - 15) {
                            setState(64);
                        }
                        break;

                    case 65:
                        if (globalTick % cycleLength == cycleLength - 15) {
                            setState(66);
                        }
                        break;

                    case 67:
                        if (globalTick % cycleLength == cycleLength - 15) {
                            setState(68);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Counts the small health bar's display time up to hitFlashDuration.
     */
    void updateHitFlash() {
        if (hitFlashTimer < hitFlashDuration) {
            hitFlashTimer++;
        }
    }

    /**
     * A 506 on a grid point drops a 2250 at its feet with chance 8 in 100 (rolls 0-7) on each tick
     * it is there, unless one already lies within 20 px.
     */
    void trySpawnSpecialBullet() {
        if (status == 506 && (x + 20) % 60 == 0 && y % 60 == 0) {
            boolean canDrop = true;
            for (int i = 0; i < StageScreen.projectiles.size(); i++) {
                Enemy projectile = (Enemy) StageScreen.projectiles.get(i);
                if (projectile.status == 2250 && Geometry.distance(x, y, projectile.x, projectile.y) <= 20) {
                    canDrop = false;
                }
            }
            if (RandomUtil.nextBelow(100) < 8 && canDrop) {
                StageScreen.projectiles.add(new Enemy(x, y, 2250, attack, false, 62, shotSpeedBonus, 0, critBonus, critChance, hitChance));
            }
        }
    }

    /**
     * Every 7 * scale ticks: 1 direct damage to this unit, effect 9 on each player, and 3 added to
     * each player's health, capped at its maxHealth. Poison ends after 100 ticks whatever the
     * scale; at scale 1 that is 14 pulses, at ticks 6, 13 ... 97.
     */
    void updatePoison() {
        if (poisoned) {
            poisonTimer++;
            if (poisonTimer % (int) (7 * GameScreen.scale) == (int) (7 * GameScreen.scale) - 1) {
                takeDamage(1, 8, true, this);
                for (Player player : (Vector<Player>) StageScreen.playerUnits) {
                    StageScreen.effects.spawn(player.x, player.y, (byte) 9, player.depthOffset + y + 10);
                    player.health += 3;
                    if (player.health >= player.maxHealth) {
                        player.health = player.maxHealth;
                    }
                }
            }
            if (poisonTimer >= 100) {
                poisonTimer = 0;
                poisoned = false;
            }
        }
    }

    /**
     * While summoning, the duration follows GameState.skillLevels[1] (160 to 480 * scale for
     * levels 1-5; other levels keep the last value), halved for 512-517, and animation and
     * movement are frozen each tick. The end restores frameDelay 10, which stays until the next
     * setState reloads the type's delay, and the normal stepRate.
     */
    void updateSummon() {
        if (summoning) {
            switch (GameState.skillLevels[1]) {
                case 1:
                    summonDuration = (int) (160 * GameScreen.scale);
                    break;
                case 2:
                    summonDuration = (int) (240 * GameScreen.scale);
                    break;
                case 3:
                    summonDuration = (int) (320 * GameScreen.scale);
                    break;
                case 4:
                    summonDuration = (int) (400 * GameScreen.scale);
                    break;
                case 5:
                    summonDuration = (int) (480 * GameScreen.scale);
                    break;
            }
            if (status == 512 || status == 513 || status == 514 || status == 515 || status == 516 || status == 517) {
                summonDuration /= 2;
            }
            frameDelay = 9999999;
            stepRate = 9999999;
            summonTimer++;
            if (summonTimer >= summonDuration) {
                summonTimer = 0;
                summoning = false;
                frameDelay = 10;
                stepRate = 1;
                if (status == 511) {
                    stepRate = speedFactor;
                }
            }
        }
    }

    /**
     * While healing is set, animation slows to frameDelay 15 and steps come every second tick
     * (every eighth for a 511). It lasts 200 * scale ticks, 100 * scale for 512-517, then restores
     * 7 * scale and the normal stepRate.
     */
    void updateHeal() {
        if (healing) {
            frameDelay = 15;
            stepRate = 2;
            if (status == 511) {
                stepRate = speedFactor * 2;
            }
            healTimer++;
            healDuration = (int) (200 * GameScreen.scale);
            if (status == 512 || status == 513 || status == 514 || status == 515 || status == 516 || status == 517) {
                healDuration /= 2;
            }
            if (healTimer >= healDuration) {
                healTimer = 0;
                healing = false;
                frameDelay = (int) (7 * GameScreen.scale);
                stepRate = 1;
                if (status == 511) {
                    stepRate = speedFactor;
                }
            }
        }
    }

    /**
     * Keeps the unit within x 40-760 and y 60-480.
     */
    void clampToScreen() {
        if (y >= 480) {
            y = 480;
        }
        if (y <= 60) {
            y = 60;
        }
        if (x >= 760) {
            x = 760;
        }
        if (x <= 40) {
            x = 40;
        }
    }

    /**
     * Moves the unit 5 px per tick along the slide direction for up to 36 ticks, 180 px, and ends
     * the slide at tick 66. The pose cycles through 61, 67, 63 and 65 every 57 * scale ticks: at
     * scale 1 it shows 61 up to tick 56 and 67 from 57. setState runs every tick, so the pose
     * stays on its first frame.
     */
    void updateSlide() {
        if (sliding) {
            slideTimer++;
            stepRate = 9999999;
            y += slideDy;
            x += slideDx;
            clampToScreen();
            int[] spinPoses = {61, 67, 63, 65};
            setState(spinPoses[slideTimer / (int) (57 * GameScreen.scale) % spinPoses.length]);
            if (slideTimer >= 36) {
                slideDx = 0;
                slideDy = 0;
            }
            // Touching any closed tile with the 50 x 50 box above the feet stops the slide
            // movement; the timer still runs to 66.
            for (int i = 0; i < StageScreen.mapData.tiles.length; i++) {
                int[] cell = StageScreen.gridCellCenter(i);
                if (!isOpenTileAt(i) && Collision.rectOverlap(x - 25, y - 55, 50, 50, cell[0] - 30, cell[1] - 30, 60, 60)) {
                    slideDx = 0;
                    slideDy = 0;
                }
            }
            if (slideTimer >= 66) {
                sliding = false;
                slideDx = 0;
                slideDy = 0;
                slideTimer = 0;
                stepRate = 1;
                if (status == 511) {
                    stepRate = speedFactor;
                }
                // Restores the pose saved in slideEndState.
                setState(slideEndState);
            }
        }
    }

    /**
     * Sets 5 px per tick for a heading (0-3) or an attack or alternate pose id; other values keep
     * the previous movement. The movement is zeroed at once if the unit already overlaps a closed
     * tile. Stores and returns the direction; sliding itself is not set here.
     */
    public int setSlideDirection(int direction) {
        switch (direction) {
            case 0:
            case 62:
            case 69:
                slideDx = 0;
                slideDy = -5;
                break;
            case 1:
            case 64:
            case 70:
                slideDx = 0;
                slideDy = 5;
                break;
            case 2:
            case 66:
            case 71:
                slideDx = -5;
                slideDy = 0;
                break;
            case 3:
            case 68:
            case 72:
                slideDx = 5;
                slideDy = 0;
                break;
        }
        for (int i = 0; i < StageScreen.mapData.tiles.length; i++) {
            int[] cell = StageScreen.gridCellCenter(i);
            if (!isOpenTileAt(i) && Collision.rectOverlap(x - 25, y - 55, 50, 50, cell[0] - 30, cell[1] - 30, 60, 60)) {
                slideDx = 0;
                slideDy = 0;
            }
        }
        this.slideDirection = direction;
        return direction;
    }

    /**
     * Ends shaking after shakeDuration ticks.
     */
    void updateShake() {
        if (shaking) {
            shakeTimer++;
            if (shakeTimer >= shakeDuration) {
                shaking = false;
                shakeTimer = 0;
            }
        }
    }

    /**
     * Freezes animation and movement each tick for stunDuration, then restores them.
     */
    void updateStun() {
        if (stunned) {
            stunTimer++;
            stepRate = 9999999;
            frameDelay = 9999999;
            if (stunTimer >= stunDuration) {
                stunTimer = 0;
                stunned = false;
                frameDelay = (int) (7 * GameScreen.scale);
                stepRate = 1;
                if (status == 511) {
                    stepRate = speedFactor;
                }
            }
        }
    }

    /**
     * blastPoints ring the unit at up to 30 px; the state 1 code picks them by deathTimer / 25
     * whatever the scale.
     */
    void updateDeath() {
        int[][] blastPoints = {{x, y + 30}, {x - 15, y + 15}, {x - 30, y}, {x - 15, y - 30}, {x, y - 30},
                {x + 15, y - 15}, {x + 30, y}, {x + 15, y + 15}, {x, y}};
        // State 1: frozen in the walk pose of its facing. At phase 5 of each 15 * scale ticks it
        // vibrates the device for 100 ms and spawns one blast at a ring point and three at random
        // within 60 px. At scale 1 blasts fall at ticks 5, 20, ..., 95 on points 0, 0, 1, 2, 2, 3,
        // 3; at tick 105 (105 / 15 = 7) it spawns effect 37 and enters state 2.
        if (deathState == 1) {
            deathTimer++;
            stepRate = 9999999;
            frameDelay = 9999999;
            attackInterval = 9999999;
            switch (animId) {
                case 61:
                case 62:
                case 69:
                    setState(61);
                    break;
                case 63:
                case 64:
                case 70:
                    setState(63);
                    break;
                case 65:
                case 66:
                case 71:
                    setState(65);
                    break;
                case 67:
                case 68:
                case 72:
                    setState(67);
                    break;
            }
            if (deathTimer % (int) (15 * GameScreen.scale) == 5) {
                Gdx.input.vibrate(100);
                StageScreen.effects.spawn(blastPoints[deathTimer / 25][0], blastPoints[deathTimer / 25][1], (byte) 26);
                StageScreen.effects.spawn(RandomUtil.nextInRange(x - 60, x + 60), RandomUtil.nextInRange(y - 60, y + 60), (byte) 26);
                StageScreen.effects.spawn(RandomUtil.nextInRange(x - 60, x + 60), RandomUtil.nextInRange(y - 60, y + 60), (byte) 26);
                StageScreen.effects.spawn(RandomUtil.nextInRange(x - 60, x + 60), RandomUtil.nextInRange(y - 60, y + 60), (byte) 26);
            }
            if (deathTimer / (int) (15 * GameScreen.scale) == blastPoints.length - 2) {
                StageScreen.effects.spawn(x, y, (byte) 37);
                deathState = 2;
            }
        }
        // State 2 runs in the same tick, so deathTimer is already 106; at 120 (120 / 15 = 8) state
        // 3 scatters loot, around a 512-514 itself and around a fixed point for 515 and 516.
        if (deathState == 2) {
            deathTimer++;
            if (deathTimer / (int) (15 * GameScreen.scale) >= blastPoints.length - 1) {
                deathState = 3;
                if (status == 512 || status == 513 || status == 514) {
                    scatterLoot(x - 60, y - 60, 120, 120);
                }
                if (status == 515 || status == 516) {
                    scatterLoot(340, 220, 120, 120);
                }
            }
        }
    }

    /**
     * Clears retreating after 120 * scale ticks.
     */
    void updateRetreat() {
        if (retreating) {
            retreatTimer++;
            if (retreatTimer >= (int) (120 * GameScreen.scale)) {
                retreatTimer = 0;
                retreating = false;
            }
        }
    }

    /**
     * Clears alerted after 300 * scale ticks.
     */
    void updateAlert() {
        if (alerted) {
            alertTimer++;
            if (alertTimer >= (int) (300 * GameScreen.scale)) {
                alertTimer = 0;
                alerted = false;
            }
        }
    }

    /**
     * On tick 5 sets every player's healing flag. After 40 * scale ticks a hurt 513 moves on to
     * the strike (160) and a critical one to 0; other bands stay in 170, whose handler starts
     * another rally at its next phase 1.
     */
    void updateRally() {
        if (rallying) {
            rallyTimer++;
            if (rallyTimer == 5) {
                for (int i = 0; i < StageScreen.playerUnits.size(); i++) {
                    ((Player) StageScreen.playerUnits.get(i)).healing = true;
                }
            }
            if (rallyTimer >= (int) (40 * GameScreen.scale)) {
                rallyTimer = 0;
                rallying = false;
                stepCount = 0;
                if (isHurt()) {
                    actionState = 160;
                    switchToMovePose();
                } else if (isCritical()) {
                    actionState = 0;
                }
            }
        }
    }

    /**
     * On tick 5, every player is slowed once. Afterwards the unit takes action 10, or 30 when
     * hurt.
     */
    void updateCheer() {
        if (cheering) {
            cheerTimer++;
            if (cheerTimer == 5) {
                for (int i = 0; i < StageScreen.playerUnits.size(); i++) {
                    ((Player) StageScreen.playerUnits.get(i)).slowed = true;
                }
            }
            if (cheerTimer >= (int) (40 * GameScreen.scale)) {
                cheerTimer = 0;
                cheering = false;
                actionState = 10;
                stepCount = 0;
                if (isHurt()) {
                    actionState = 30;
                }
            }
        }
    }

    /**
     * Each aura hurts every player whose point 30 px above the feet is within 140 px, on ticks 1,
     * 8, 15 ... of each 7 * scale period: 14 per hit for the flash, 10 for the quake. It ends
     * after 120 * scale ticks with action 280; at scale 1 that is 18 hits, the last on tick 120.
     */
    void updateBlast() {
        if (flashing) {
            effectTimer++;
            if (effectTimer % (int) (7 * GameScreen.scale) == 1) {
                for (int i = 0; i < StageScreen.playerUnits.size(); i++) {
                    Player player = (Player) StageScreen.playerUnits.get(i);
                    if (Geometry.distance(player.x, player.y - 30, x, y) <= 140) {
                        player.takeDamage(14, 0, false, this);
                    }
                }
            }
            if (effectTimer >= (int) (120 * GameScreen.scale)) {
                effectTimer = 0;
                flashing = false;
                actionState = 280;
            }
        }
        if (quaking) {
            effectTimer++;
            if (effectTimer % (int) (7 * GameScreen.scale) == 1) {
                for (int i = 0; i < StageScreen.playerUnits.size(); i++) {
                    Player player = (Player) StageScreen.playerUnits.get(i);
                    if (Geometry.distance(player.x, player.y - 30, x, y) <= 140) {
                        player.takeDamage(10, 0, false, this);
                    }
                }
            }
            if (effectTimer >= (int) (120 * GameScreen.scale)) {
                effectTimer = 0;
                quaking = false;
                actionState = 280;
            }
        }
    }

    /**
     * While enraged, a 512-517 is frozen and flashRemaining counts down one per tick from 90 *
     * scale. Effect 38 spawns when it equals flashDuration - 1, - 40 or - 60 (89, 50 and 30 at
     * scale 1), at y + 40 for 512-514 and y + 20 for 515-516; a 517 gets none. The tint alternates
     * as frameCount / flashRemaining changes parity. At 20 the rage ends: +1 speed on both axes,
     * normal timing, and the last tint kept.
     */
    void updateEnrage() {
        if ((status == 512 || status == 513 || status == 514 || status == 515 || status == 516 || status == 517) && enraged) {
            int[][] effectOffsets = {{512, 40}, {513, 40}, {514, 40}, {515, 20}, {516, 20}};
            frameDelay = 9999999;
            stepRate = 9999999;
            flashRemaining--;
            int[] effectTicks = {flashDuration - 1, flashDuration - flashDuration, flashDuration - 40, flashDuration - 60};
            for (int i = 0; i < effectOffsets.length; i++) {
                if (status == effectOffsets[i][0]) {
                    for (int j = 0; j < effectTicks.length; j++) {
                        if (flashRemaining == effectTicks[j]) {
                            StageScreen.effects.spawn(x, y + effectOffsets[i][1], (byte) 38);
                        }
                    }
                }
            }
            if (frameCount / flashRemaining % 2 == 0) {
                tint = -573163;
            } else if (frameCount / flashRemaining % 2 == 1) {
                tint = -1;
            }
            if (flashRemaining <= 20) {
                flashRemaining = 20;
                enraged = false;
                tint = -573163;
                frameDelay = 10;
                stepRate = 1;
                speedX++;
                speedY++;
            }
        }
    }

    /**
     * At scale 1, ticks 3-5 show the blink tint and ticks 1-2 and 6-8 the saved one; tick 9
     * restores it and ends the blink.
     */
    void updateBlink() {
        if (blinking) {
            if (blinkTicks == 0) {
                savedTint = tint;
            }
            blinkTicks++;
            if (blinkTicks / (int) (3 * GameScreen.scale) % 2 == 1) {
                tint = -24242;
            } else if (blinkTicks / (int) (3 * GameScreen.scale) % 2 == 0) {
                tint = savedTint;
            }
            if (blinkTicks >= (int) (9 * GameScreen.scale)) {
                tint = savedTint;
                blinking = false;
                blinkTicks = 0;
            }
        }
    }

    /**
     * Meteor: after 35 * scale ticks, twelve 2331 bolts at random points in x 50-750, y 50-430,
     * 180 damage each, tag 50; a wounded 513 then returns to 0.
     */
    void updateSpellEffects() {
        if (meteorActive) {
            meteorTimer++;
            if (meteorTimer >= (int) (35 * GameScreen.scale)) {
                meteorActive = false;
                meteorTimer = 0;
                for (int i = 0; i < 12; i++) {
                    StageScreen.projectiles.add(new Enemy(RandomUtil.nextInRange(50, 750), RandomUtil.nextInRange(50, 430), 2331, 180,
                            false, -1, shotSpeedBonus, 50, critBonus, critChance, hitChance));
                }
                if (isWounded()) {
                    actionState = 0;
                }
            }
        }
        // Barrage: one 2331 on each player at phase 5 of each 27 * scale ticks, five volleys at
        // scale 1 (5, 32, 59, 86, 113) before it ends at 135; then healthy goes to 0 and wounded
        // to the meteor (120).
        if (barrageActive) {
            barrageTimer++;
            if (barrageTimer % (int) (27 * GameScreen.scale) == 5) {
                for (int i = 0; i < StageScreen.playerUnits.size(); i++) {
                    Player player = (Player) StageScreen.playerUnits.get(i);
                    StageScreen.projectiles.add(new Enemy(player.x, player.y - 30, 2331, 180, false, -1, shotSpeedBonus, 0, critBonus, critChance, hitChance));
                }
            }
            if (barrageTimer >= (int) (27 * GameScreen.scale) * 5) {
                barrageActive = false;
                barrageTimer = 0;
                if (isHealthy()) {
                    actionState = 0;
                } else if (isWounded()) {
                    actionState = 120;
                }
            }
        }
        // Strike: a 2332 of 600 on each player at tick 35 * scale, plus a barrage when critical;
        // it ends at 132 * scale, with hurt going to 0 and critical starting a meteor and a rally
        // (170).
        if (strikeActive) {
            strikeTimer++;
            if (strikeTimer == (int) (35 * GameScreen.scale)) {
                for (int i = 0; i < StageScreen.playerUnits.size(); i++) {
                    Player player = (Player) StageScreen.playerUnits.get(i);
                    StageScreen.projectiles.add(new Enemy(player.x, player.y - 30, 2332, 600, false, -1, shotSpeedBonus, 0, critBonus, critChance, hitChance));
                }
                if (isCritical()) {
                    barrageActive = true;
                }
            }
            if (strikeTimer >= (int) (132 * GameScreen.scale)) {
                strikeActive = false;
                strikeTimer = 0;
                if (isHurt()) {
                    actionState = 0;
                } else if (isCritical()) {
                    meteorActive = true;
                    actionState = 170;
                }
            }
        }
    }

    /**
     * On a 512-514's first two ticks (frameCount 1 and 2), any player within 120 px takes 9999.
     */
    void updateStartBurst() {
        if ((status == 512 || status == 513 || status == 514) && frameCount <= 2) {
            for (int i = 0; i < StageScreen.playerUnits.size(); i++) {
                Player player = (Player) StageScreen.playerUnits.get(i);
                if (Geometry.distance(x, y, player.x, player.y - 30) <= 120) {
                    player.takeDamage(9999, 0, false, this);
                }
            }
        }
    }

    /**
     * Counts the bounce modes down: 2000 lasts 40 * scale ticks and then becomes 0; 1000 lasts 66
     * * scale ticks, down to 934 at scale 1, and then becomes 100 (recentre) for infantry or 0 for
     * others. With no players after 80 * scale ticks, infantry in a mode above 100 recentre and
     * other types wander.
     */
    void updateOrderTimers() {
        if (moveMode > 2000 - (int) (40 * GameScreen.scale) && moveMode <= 2000) {
            moveMode--;
            if (moveMode <= 2000 - (int) (40 * GameScreen.scale)) {
                moveMode = 0;
            }
        } else if (moveMode > 1000 - (int) (66 * GameScreen.scale) && moveMode <= 1000) {
            moveMode--;
            if (moveMode <= 1000 - (int) (66 * GameScreen.scale)) {
                if (isInfantry()) {
                    moveMode = 100;
                } else {
                    moveMode = 0;
                }
            }
        }
        if (StageScreen.playerUnits.size() <= 0 && frameCount >= (int) (80 * GameScreen.scale)) {
            if (isInfantry() && moveMode > 100) {
                moveMode = 100;
            } else if (!isInfantry()) {
                moveMode = 0;
            }
        }
    }

    /**
     * 1 when a ≤ b, else 0, so takeDamage can multiply by the outcome of each roll.
     */
    int isLessOrEqual(int a, int b) {
        return a <= b ? 1 : 0;
    }

    public void takeDamage(int damage, int effect, boolean direct, Sprite2 source) {
        // Hits are ignored while nextState is set, in states 19 and 8, or at 0 health or less. With
        // no source the hit is damage ± 20%, so 100 gives 80-120. With a source there are four
        // steps: a hit roll against source.hitChance, armour reduction d² / (defense + d), a
        // critical roll against source.critChance that adds source.critBonus percent, and a dodge roll against
        // dodgeChance. Each roll is 0-99 compared with ≤, so a chance of c succeeds (c + 1) times
        // in 100, and even 0 succeeds on a roll of 0. Example: 200 damage into 200 armour gives
        // 40000 / 400 = 100, or 150 with a 50% critical bonus.
        if (nextState <= 0 && animId != 19 && animId != 8 && health > 0) {
            // hit roll, armour reduction, critical roll and dodge roll
            int dealt = source == null ? RandomUtil.nextInRange(damage - damage / 5, damage / 5 + damage)
                    : (int) (isLessOrEqual(RandomUtil.nextBelow(100), source.hitChance) * ((float) damage * damage / (defense + damage)
                    + (float) damage * damage / (defense + damage) * source.critBonus / 100.0F * isLessOrEqual(RandomUtil.nextBelow(100), source.critChance))
                    * (1 - isLessOrEqual(RandomUtil.nextBelow(100), dodgeChance)));
            // Auras and rage reduce any hit to 0.
            if (flashing || quaking || enraged) {
                dealt = 0;
            }
            // Script step 290 makes any hit 9999.
            if (GameState.scriptStep == 290) {
                dealt = 9999;
            }
            if (dealt > 0) {
                blinking = true;
            }
            // Any hit taken with no player in range, while not retreating, alerts the unit.
            for (int i = 0; i < StageScreen.playerUnits.size(); i++) {
                StageScreen.playerUnits.get(i);
                if (!hasTargetInRange() && !retreating && !alerted) {
                    alerted = true;
                }
            }
            // An idle infantry unit reacts to a hit: codes 1000 and 4000 recentre toward the
            // player's cell (110), 2000, 3000 and 5000 recentre and then chase (120).
            if (isInfantry() && moveMode == 0) {
                if (behaviorCode != 1000 && behaviorCode != 4000) {
                    if (behaviorCode == 2000 || behaviorCode == 3000 || behaviorCode == 5000) {
                        moveMode = 120;
                    }
                } else {
                    moveMode = 110;
                }
            }
            if (nextState <= 0) {
                health -= dealt;
                // Health floor on stages 1440 and 442: health stops at a third of maxHealth and the
                // stage id becomes 1442.
                if ((GameState.scriptStep == 1440 || GameState.scriptStep == 442) && health <= maxHealth / 3) {
                    health = maxHealth / 3;
                    GameState.scriptStep = 1442;
                }
                // && binds first: steps 1442, 450-500 and 1450 keep health at 1; the step then
                // ends at 1450, except 452, which is kept.
                if ((GameState.scriptStep == 1442 || GameState.scriptStep >= 450 && GameState.scriptStep <= 500
                        || GameState.scriptStep == 1450) && health <= 1) {
                    health = 1;
                    if (GameState.scriptStep != 452) {
                        GameState.scriptStep = 450;
                        GameState.scriptStep = 1450;
                    }
                }
                // One stage per hit: with maxHealth 10000, a hit from full to 4000 only sets stage
                // 10 (the first branch), and the next hit sets 30 and starts the rage.
                if (status == 512 || status == 513 || status == 514 || status == 515) {
                    if (retreatStage == 0 && health > 0 && health <= maxHealth * 4 / 5) {
                        retreatStage = 10;
                        actionState = 0;
                    } else if (retreatStage <= 20 && health > 0 && health <= maxHealth / 2) {
                        retreatStage = 30;
                        actionState = 0;
                        if (!enraged) {
                            enraged = true;
                        }
                    } else if (retreatStage <= 40 && health > 0 && health <= maxHealth / 5) {
                        retreatStage = 50;
                        actionState = 0;
                    }
                }
                // A 516 passes the same dealt to every 517 and moves them through the same stages,
                // enraging them at half health.
                if (status == 516) {
                    for (int i = 0; i < StageScreen.monsters.size(); i++) {
                        Soldier follower = (Soldier) StageScreen.monsters.get(i);
                        if (follower.status == 517) {
                            follower.health -= dealt;
                            if (retreatStage == 0 && health > 0 && health <= maxHealth * 4 / 5) {
                                retreatStage = 10;
                                actionState = 0;
                                follower.retreatStage = 10;
                                follower.actionState = 0;
                            } else if (retreatStage <= 20 && health > 0 && health <= maxHealth / 2) {
                                retreatStage = 30;
                                actionState = 0;
                                if (!enraged) {
                                    enraged = true;
                                }
                                follower.retreatStage = 30;
                                follower.actionState = 0;
                                follower.enraged = true;
                            } else if (retreatStage <= 40 && health > 0 && health <= maxHealth / 5) {
                                retreatStage = 50;
                                follower.retreatStage = 50;
                                actionState = 0;
                                follower.actionState = 0;
                            }
                        }
                    }
                }
                // The effect depends on the damage size: 15 for none, 34 up to the threshold, 35
                // above it, and 511 shows neither of the last two. defense / 100 is integer
                // division, so armour below 100 sets the threshold at the full damage and armour
                // of 100-199 sets it at 0.
                if (dealt <= 0) {
                    StageScreen.effects.spawn(x, y - 30, (byte) 15, depthBase + y + 10);
                } else if (dealt <= (1 - defense / 100) * damage && dealt > 0 && status != 511) {
                    StageScreen.effects.spawn(x, y - 30, (byte) 34, depthBase + y + 10, dealt);
                } else if (dealt > (1 - defense / 100) * damage && status != 511) {
                    StageScreen.effects.spawn(x, y - 30, (byte) 35, depthBase + y + 10, dealt);
                }
                // Shows the small health bar for hitFlashDuration ticks.
                hitFlashTimer = 0;
                // Kill bookkeeping: a 509 frees its tile and counts in crateCount, a 511 in
                // secondCount, and every other type in killCount.
                if (health <= 0) {
                    die();
                    if (status == 509) {
                        int cell = StageScreen.mapData.tileIndexAt(x, y - 30);
                        StageScreen.mapData.tiles[cell] = -1;
                        GameState.crateCount++;
                        GameState.soundManager.playSound(20);
                    } else if (status == 511) {
                        GameState.secondCount++;
                    } else {
                        GameState.killCount++;
                        StageScreen.shakeFrames = 0;
                        GameState.soundManager.playSound(20);
                    }
                    // Non-direct kills show an effect chosen by the source bullet type at the
                    // source, then effect 7, so source must not be null here. Direct kills show
                    // effect 7 only for effect codes 2 (body point) and 8 (feet).
                    if (!direct) {
                        switch (source.status) {
                            case 2000:
                            case 2010:
                            case 2090:
                            case 2130:
                            case 2190:
                            case 2370:
                                StageScreen.effects.spawn(source.x, source.y, (byte) 4, depthBase + y + 10);
                                break;
                            case 2020:
                            case 2030:
                            case 2070:
                            case 2080:
                                StageScreen.effects.spawn(source.x, source.y, (byte) 23, depthBase + y + 10);
                                break;
                            case 2039:
                            case 2040:
                                StageScreen.effects.spawn(source.x, source.y, (byte) 21, depthBase + y + 10);
                                break;
                            case 2050:
                            case 2060:
                                StageScreen.effects.spawn(source.x, source.y, (byte) 22, depthBase + y + 10);
                                break;
                            case 2100:
                                if (!shaking) {
                                    shaking = true;
                                    StageScreen.effects.spawn(x, y - 30, (byte) 25, depthBase + y + 10);
                                }
                                break;
                            case 2110:
                                if (!shaking) {
                                    shaking = true;
                                    StageScreen.effects.spawn(x, y - 30, (byte) 4, depthBase + y + 10);
                                }
                                break;
                            case 2120:
                                if (!shaking) {
                                    shaking = true;
                                    StageScreen.effects.spawn(x, y - 30, (byte) 22, depthBase + y + 10);
                                }
                                break;
                            case 2140:
                                StageScreen.effects.spawn(x, y - 30, (byte) 4, depthBase + y + 10);
                                break;
                        }
                        StageScreen.effects.spawn(x, y - 30, (byte) 7, depthBase + y + 100);
                    } else if (direct) {
                        switch (effect) {
                            case 2:
                                StageScreen.effects.spawn(x, y - 30, (byte) 7, depthBase + y + 100);
                                break;
                            case 8:
                                StageScreen.effects.spawn(x, y, (byte) 7, depthBase + y + 100);
                                break;
                        }
                    }
                    if (status == 516) {
                        for (int i = 0; i < StageScreen.monsters.size(); i++) {
                            Soldier follower = (Soldier) StageScreen.monsters.get(i);
                            if (follower.status == 517) {
                                // The shared damage may already have taken a follower to zero,
                                // where takeDamage ignores hits: it gets 1 back to be killed.
                                if (follower.health <= 0) {
                                    follower.health = 1;
                                }
                                follower.takeDamage(9999, 0, true, null);
                            }
                        }
                    }
                    // The reward grows with maxHealth: 1100 gives 1100 * 10 / 55 = 200. Pose 19
                    // then makes later hits ignored.
                    GameState.money += maxHealth * 10 / 55;
                    setState(19);
                    return;
                }
                // A surviving unit gets the source's side effect: 2030 poisons, 2040 sets
                // summoning (which freezes it), 2060 sets healing (which slows it), 2100-2120
                // shake once; each case returns after its effect.
                if (!direct) {
                    switch (source.status) {
                        case 2000:
                        case 2010:
                        case 2090:
                        case 2130:
                        case 2190:
                        case 2370:
                            StageScreen.effects.spawn(source.x, source.y, (byte) 4, depthBase + y + 10);
                            return;
                        case 2020:
                        case 2070:
                        case 2080:
                            StageScreen.effects.spawn(source.x, source.y, (byte) 23, depthBase + y + 10);
                            return;
                        case 2030:
                            StageScreen.effects.spawn(source.x, source.y, (byte) 23, depthBase + y + 10);
                            poisoned = true;
                            return;
                        case 2039:
                            StageScreen.effects.spawn(source.x, source.y, (byte) 21, depthBase + y + 10);
                            return;
                        case 2040:
                            summoning = true;
                            StageScreen.effects.spawn(source.x, source.y, (byte) 21, depthBase + y + 10);
                            return;
                        case 2050:
                            StageScreen.effects.spawn(source.x, source.y, (byte) 22, depthBase + 10);
                            return;
                        case 2060:
                            StageScreen.effects.spawn(source.x, source.y, (byte) 22, depthBase + 10);
                            healing = true;
                            return;
                        case 2100:
                            if (!shaking) {
                                shaking = true;
                                StageScreen.effects.spawn(x, y - 30, (byte) 25, depthBase + y + 10);
                            }
                            return;
                        case 2110:
                            if (!shaking) {
                                shaking = true;
                                StageScreen.effects.spawn(x, y - 30, (byte) 4, depthBase + y + 10);
                            }
                            return;
                        case 2120:
                            if (!shaking) {
                                shaking = true;
                                StageScreen.effects.spawn(x, y - 30, (byte) 22, depthBase + y + 10);
                            }
                            return;
                        case 2140:
                            StageScreen.effects.spawn(x, y - 30, (byte) 4, depthBase + y + 10);
                            return;
                        default:
                            return;
                    }
                }
            }
        }
    }

    /**
     * Drops for every type outside 511-517. A roll of 0-99 drops each tier whose range contains it
     * and whose GameState.dropRates entry is above 1: a roll of 25 drops a 2530 when dropRates[3]
     * > 1. Stage 1 has no 60-69 tier, from stage 8 that tier narrows to 60, and stage 0 forces
     * roll 99, which matches no tier. scatterLootSparse then places 60 * 60 / 700 = 5 loot
     * pickups.
     */
    public void die() {
        if (status != 511 && status != 512 && status != 513 && status != 514 &&
                status != 515 && status != 516 && status != 517) {

            // roll range low, roll range high, drop type, drop rate
            int[][] dropTiers = new int[6][];
            dropTiers[0] = new int[]{0, 9, 2500, GameState.dropRates[5]};
            dropTiers[1] = new int[]{10, 13, 2520, GameState.dropRates[16]};
            dropTiers[2] = new int[]{20, 27, 2530, GameState.dropRates[3]};
            dropTiers[3] = new int[]{30, 35, 2540, GameState.dropRates[18]};
            dropTiers[4] = new int[]{40, 43, 2510, GameState.dropRates[10]};
            dropTiers[5] = new int[]{60, 69, 2542, GameState.dropRates[0]};

            if (GameState.stage == 1) {
                dropTiers = new int[5][];
                dropTiers[0] = new int[]{0, 9, 2500, GameState.dropRates[5]};
                dropTiers[1] = new int[]{10, 13, 2520, GameState.dropRates[16]};
                dropTiers[2] = new int[]{20, 27, 2530, GameState.dropRates[3]};
                dropTiers[3] = new int[]{30, 35, 2540, GameState.dropRates[18]};
                dropTiers[4] = new int[]{40, 43, 2510, GameState.dropRates[10]};
            }

            if (GameState.stage >= 8) {
                dropTiers = new int[6][];
                dropTiers[0] = new int[]{0, 9, 2500, GameState.dropRates[5]};
                dropTiers[1] = new int[]{10, 13, 2520, GameState.dropRates[16]};
                dropTiers[2] = new int[]{20, 27, 2530, GameState.dropRates[3]};
                dropTiers[3] = new int[]{30, 35, 2540, GameState.dropRates[18]};
                dropTiers[4] = new int[]{40, 43, 2510, GameState.dropRates[10]};
                dropTiers[5] = new int[]{60, 60, 2542, GameState.dropRates[0]};
            }

            int roll = RandomUtil.nextBelow(100);
            if (GameState.stage == 0) {
                roll = 99;
            }
            for (int i = 0; i < dropTiers.length; i++) {
                if (roll >= dropTiers[i][0] && roll <= dropTiers[i][1] && dropTiers[i][3] > 1) {
                    StageScreen.pickups.add(new Projectile(x, y, dropTiers[i][2]));
                }
            }

            scatterLootSparse(x - 30, y - 60, 60, 60);
        }
    }

    /**
     * Places w * h / 600 pickups of type 2650 at random points in the rectangle, 24 for the 120 x
     * 120 boss area, each worth pickLootValue.
     */
    void scatterLoot(int x0, int y0, int w, int h) {
        int count = w * h / 600;
        RandomUtil.nextBelow(100);

        for (int i = 0; i < count; i++) {
            int xx = RandomUtil.nextInRange(x0, x0 + w);
            int yy = RandomUtil.nextInRange(y0, y0 + h);
            StageScreen.pickups.add(new Projectile(xx, yy, 2650, pickLootValue()));
        }
    }

    /**
     * Same as scatterLoot with w * h / 700 pickups.
     */
    void scatterLootSparse(int x0, int y0, int w, int h) {
        int count = w * h / 700;

        for (int i = 0; i < count; i++) {
            int xx = RandomUtil.nextInRange(x0, x0 + w);
            int yy = RandomUtil.nextInRange(y0, y0 + h);
            StageScreen.pickups.add(new Projectile(xx, yy, 2650, pickLootValue()));
        }
    }

    /**
     * Value by stage band, from the range passed to nextInRange: 6-11 up to stage 14, then 7-12,
     * 8-13, 11-16, and 14-19 for both of the last two bands up to stage 89; 0 after that.
     */
    int pickLootValue() {
        int spread = 0;
        int[] tier = {8, 9, 10, 13, 16, 16};
        if (GameState.stage <= 14) {
            spread = RandomUtil.nextInRange(tier[0] - 2, tier[0] + 3);
        } else if (GameState.stage > 14 && GameState.stage <= 29) {
            spread = RandomUtil.nextInRange(tier[1] - 2, tier[1] + 3);
        } else if (GameState.stage > 29 && GameState.stage <= 44) {
            spread = RandomUtil.nextInRange(tier[2] - 2, tier[2] + 3);
        } else if (GameState.stage > 44 && GameState.stage <= 59) {
            spread = RandomUtil.nextInRange(tier[3] - 2, tier[3] + 3);
        } else if (GameState.stage > 59 && GameState.stage <= 74) {
            spread = RandomUtil.nextInRange(tier[4] - 2, tier[4] + 3);
        } else if (GameState.stage > 74 && GameState.stage <= 89) {
            spread = RandomUtil.nextInRange(tier[5] - 2, tier[5] + 3);
        }
        return spread;
    }

    /**
     * Index of the row whose first entry is targetId, or -1. A null table prints the type and
     * returns -1.
     */
    @Override
    public int findFrame(int targetId, short[][] table) {
        if (table != null) {
            for (int i = 0; i < table.length; i++) {
                if (table[i][0] == targetId) {
                    return i;
                }
            }
            return -1;
        }
        System.out.println("type:" + status);
        return -1;
    }

    /**
     * 508 and 510 keep heading in step with the walk pose just set. A chasing unit that is off
     * the column grid but on a row line goes back to recentring (120).
     */
    public void setFacingOnTile(int nextTile) {
        if (status == 508 || status == 510) {
            switch (nextTile) {
                case 61:
                    heading = 0;
                    if (moveMode == 320 && (x + 20) % 60 != 0 && y % 60 == 0) {
                        moveMode = 120;
                    }
                    break;
                case 63:
                    heading = 1;
                    if (moveMode == 320 && (x + 20) % 60 != 0 && y % 60 == 0) {
                        moveMode = 120;
                    }
                    break;
                case 65:
                    heading = 2;
                    if (moveMode == 320 && (x + 20) % 60 != 0 && y % 60 == 0) {
                        moveMode = 120;
                    }
                    break;
                case 67:
                    heading = 3;
                    if (moveMode == 320 && (x + 20) % 60 != 0 && y % 60 == 0) {
                        moveMode = 120;
                    }
                    break;
            }
        }
    }

    /**
     * Switches to a pose: restarts it at frame 0, reloads the type's sprite and frame delay
     * (replacing any freeze delay until the effect sets it again), updates the flip and, for 508
     * and 510, the heading.
     */
    @Override
    public void setState(int nextState) {
        this.state = nextState;
        frameIndex = 0;
        this.animId = nextState;

        loadTypeSprite(status);
        updateFlipFlag();

        setFacingOnTile(animId);
    }

    /**
     * Changes the type in place: full table stats, so health returns to the new type's maximum,
     * and the new sprite; the pose id and behaviorCode are kept. Setting the same type does
     * nothing.
     */
    @Override
    public void setStatus(int typeId) {
        if (status != typeId) {
            status = typeId;
            frameIndex = 0;
            loadTableStats(typeId);
            loadTypeSprite(typeId);
        }
    }

    /**
     * Refreshes the fixed per-unit values and both boxes for the current frame from
     * sheetFrames[1]: the second box becomes hitRect and the first bodyRect, mirrored when
     * flipped. An exception is printed and leaves the previous boxes.
     */
    public void initHitboxes() {
        counterI = 18;
        counterH = 18;

        velX = 30;
        counterL = 8;
        counterK = 0;
        counterJ = 0;
        velY = 40;

        try {
            hitRect = computeSpriteBox(sheetFrames[1], frameId, true, !flipped);
            bodyRect = computeSpriteBox(sheetFrames[1], frameId, false, !flipped);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns x, y, width and height from one of the two boxes; x is mirrored when right is false.
     * For box values 10, 5, 30, 45 it gives width 20, height 40 and y 45, with x 10, or -(10 + 20)
     * = -30 when mirrored.
     */
    public int[] computeSpriteBox(short pos[], int frameId, boolean hit, boolean right) {
        // each frame holds two boxes of four values; hit selects the second one
        int boxStart = 0;

        if (hit) {
            boxStart = 4;
        }
        int[] ret = new int[4];
        // x and y come from the first and fourth values of the box; width and height from the
        // differences of values 0 and 2, and 1 and 3.
        ret[0] = pos[frameId * 8 + boxStart + 0] + (right ? 0 : Math.abs(pos[frameId * 8 + boxStart + 0] - pos[frameId * 8 + boxStart + 2]));

        ret[1] = pos[frameId * 8 + boxStart + 3];
        ret[2] = Math.abs(pos[frameId * 8 + boxStart + 0] - pos[frameId * 8 + boxStart + 2]);
        ret[3] = Math.abs(pos[frameId * 8 + boxStart + 1] - pos[boxStart + frameId * 8 + 3]);

        if (!right) {
            ret[0] = -(ret[0]);
        }
        return ret;
    }
}
