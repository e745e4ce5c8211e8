/*
 * Runs one player-controlled unit on the tile stage. It keeps the unit's stats, moves it and
 * resolves collisions against StageScreen.mapData, draws it in layers, and adds its shots to
 * StageScreen.projectiles. Construction calls initDefaults, setSprite and setupLevel; for form
 * 1000, setupLevel applies the parts flagged 2 in GameState.payFlags to five stat rows and sums
 * them in recalcStats. Per call, updateAll advances timers, animation and movement,
 * updateInteractions fires on even action ids and then resolves overlaps, map bounds and pickups,
 * and render draws the body, overlays and HUD. The part levels are static and so are shared by all
 * instances, and much other state lives in GameState, GameTables.cooldownMax and the StageScreen
 * lists.
 */
package com.telrano.entity;

import com.telrano.effects.GameState;
import com.telrano.effects.GameTables;
import com.telrano.effects.StageScreen;
import com.telrano.game.GameScreen;
import com.telrano.math.Geometry;
import com.telrano.render.Collision;
import com.telrano.render.RandomUtil;
import com.telrano.render.Renderer;
import com.telrano.render.SoundManager;
import com.zaldarel.cache.AnimRenderer;
import com.zaldarel.cache.AssetIndex;

import java.util.Vector;

/**
 * The current action id lives in action. Ids 61/62 face up, 63/64 down, 65/66 left and 67/68 right.
 * The turn methods keep the odd/even choice when changing direction, and firing happens only on
 * the even ids.
 */
public class Player extends com.telrano.entity.Sprite2 implements AssetIndex {
    // === 各部位当前等级 ===
    public static int stage;
    /**
     * These five part levels are static, so every Player instance reads and writes the same
     * values, and a setter called on one unit changes the level all units see. Each setter also
     * fills its own instance's stat row and frame tables, so updateTransform calls the setters on
     * every unit to fill each unit's rows as well.
     */
    public static int wingStage;
    public static int bodyStage;
    public static int armorStage;
    public static int cannonStage;

    /**
     * Counts updates while shieldOn, inside updateShieldTimer, and returns to 0 on reaching
     * shieldLength. renderShield takes both the shield frame and the end-of-shield blink from it.
     */
    int shieldTicks;
    /**
     * Set by attack level 4, through updateStatsByAttack or setMaxAttackLevel. Cleared by
     * resetAttackLevel or when orbitTimer reaches orbitLimit. While it is set, renderOrbitShots
     * draws and fires the four orbs.
     */
    boolean orbiting;
    /**
     * Advanced by updateOrbitTimer and restarted at 0 whenever attack level 4 is applied.
     * renderOrbitShots takes the orb frame and the firing moment from it.
     */
    int orbitTimer;
    /**
     * Raised by pickup 2620 and consumed by spawnDelayedBurst on the next updateAll, which adds
     * one 999-damage projectile for the current facing and then clears the flag.
     */
    boolean spawnDelayed;
    /**
     * While true, renderHeal draws the heal effect, and updateHealTimer clears the flag after
     * 200*scale updates. Setting it restores no health in this class.
     */
    public boolean healing;
    /**
     * While true, updateSlowed lowers velX and velY by 2 on its second update and adds the 2 back
     * after 120*scale updates, then clears the flag.
     */
    public boolean slowed;
    /**
     * Chooses the table the part setters write. False fills baseStats, which recalcStats turns
     * into live stats; true fills bonusStats, which only recalcTargetStats reads. Frame tables,
     * speed bonuses, gun flags and GameState.cooldownMax[4] are set the same way in both modes.
     */
    public boolean altStatsMode;
    /**
     * Added to velX or velY on every step in updateMovement. updateTerrainDrag sets it to 0, -1 or
     * -2, so a negative value shortens the step.
     */
    public int speedPenalty;
    /**
     * Copied from GameState.speedLevel in initSpeedLevels and raised by pickup 2570 up to 4. It
     * sets the velocity floor, and it decides whether firing ends the translucent flash.
     */
    int speedLevel;
    /**
     * Ranges from 0 to 4. It is copied from GameState.attackLevel and raised by pickup 2660.
     * updateStatsByAttack turns it into attack, shotSpacing, shotSpeedBonus and the fire interval,
     * and renderAttackPips draws one pip per level.
     */
    int attackLevel;
    /**
     * Passed as the speed argument to every projectile this unit spawns. The attack level sets it
     * to 0, 4 or 6.
     */
    byte shotSpeedBonus;
    int baseHealth;
    /**
     * The base values from here through baseFireRateBonus are the stats without parts. recalcStats
     * and recalcTargetStats add the five part-row sums to them, and initDefaults sets them.
     */
    int baseMaxHealth;
    int baseAttack;
    int baseDefense;
    int baseCritChance;
    int baseCritBonus;
    int baseHitChance;
    int baseDodgeChance;
    int baseRegen;
    int baseFireRateBonus;
    /**
     * Step sizes without parts, 4/scale truncated: 4 at scale 1 and 2 at scale 2. velX and velY
     * are rebuilt from these plus stageSpeedBonus and bodySpeedBonus.
     */
    int baseMoveX;
    int baseMoveY;
    /**
     * Scratch values that renderDirectionArrow rewrites on every draw before using them, so they
     * carry nothing between frames.
     */
    int arrowOffsetX;
    int arrowOffsetY;
    int arrowRot;
    Soldier pendingEvent;
    /**
     * Incremented once per handleFire call. The main, quad and special shots fire when it is
     * exactly 2, and renderBody draws muzzle frames while it is below 18.
     */
    public int fireTick;
    /**
     * Arms a single shot. handleFire sets it on any update where the fire condition is false and
     * clears it right after spawning, so a condition that holds for several updates fires only
     * once.
     */
    boolean spawnShot;
    /**
     * Spawn data per direction as {firing action id, x offset, y offset}, rebuilt by spawnMainShot
     * on every call. Only the entry for the current action is read.
     */
    int[] offsetUp;
    int[] offsetDown;
    int[] offsetLeft;
    int[] offsetRight;
    boolean armorOn;
    /**
     * Gap between the two shots of a spread volley: 0 below attack level 2 and 40 from level 2 up.
     */
    int shotSpacing;
    /**
     * Speed added by the stage part (0 to 2) and the body part (0 or 1). recalcStats and speed
     * level 0 add both to baseMoveX and baseMoveY.
     */
    int stageSpeedBonus;
    int bodySpeedBonus;
    /**
     * Raw per-update counters from updateAll. frameCount times the idle overlays and the bobbing.
     * ageTicks blocks damage while it is at most 60 and cancels flashing while it is at most 10.
     */
    public int frameCount;
    public int ageTicks;
    /**
     * Flashing starts at speed level 4 or with pickup 2610, and flashTicks counts toward
     * flashLimit in updateFlashing.
     */
    boolean isFlashing;
    int flashTicks;
    /**
     * Counts updates in emitTrail while trails are active, and sparks spawn on its multiples of
     * 4*scale.
     */
    int trailTick;
    /**
     * Pickup 2542 sets isWarping, and warpCounter then counts updates in updateWarpTimer.
     * updateTransform swaps in the top parts at 5*scale*4-2, and the saved parts return at
     * 480*scale.
     */
    boolean isWarping;
    int warpCounter;
    /**
     * Preview stats written only by recalcTargetStats from bonusStats, in the same column order as
     * recalcStats. No method in this class reads them back.
     */
    public int targetAttack;
    public int targetCritChance;
    public int targetCritBonus;
    public int targetDefense;
    public int targetHitChance;
    public int targetHp;
    public int targetMaxHp;
    public int targetRegen;
    public int targetDodgeChance;
    public int targetFireRateBonus;
    /**
     * Orb angle in degrees, raised by 7*scale on each renderOrbitShots call and reset to 0 once it
     * reaches 360.
     */
    float spinAngle;
    /**
     * Direction of the ring pulse in renderPulse: true lowers pulseAlpha toward 100, false raises
     * it toward 255.
     */
    boolean alphaFading;
    int healTimer;
    int slowedTicks;
    /**
     * Set true only by wing levels 1090 and 1100.
     */
    boolean flyingWing;
    int repairTick;
    /**
     * takeDamage raises isDamageBlinking on any hit above 0. updateFlicker then counts blinkTick
     * to switch tintColor back and forth, and at the end restores savedTint.
     */
    boolean isDamageBlinking;
    int blinkTick;
    int savedTint;
    /**
     * Percent taken off each shot's damage while the unit stands on fire tile 62. checkFireTile
     * sets it to 49 on the first update, 50 after that, and 0 off the tile.
     */
    int fireTilePenalty;
    /**
     * Number of consecutive updates on slow tile 61. spawnSlowTileEffect emits particles from it,
     * and it returns to 0 off the tile.
     */
    int slowTime;
    /**
     * Phase code for the part shake in updateKnockback. 0 is idle, 1 to 200 shake the cannon
     * layer, 201 to 400 the two stage layers, and 401 to 600 the gun layers. renderBody applies
     * the shake only for left and right facing.
     */
    public short knockState;
    /**
     * Pairs of x shift and alpha change for the three shaking layer groups, which renderBody adds
     * to the draw position and to alphaLevel.
     */
    int knockX;
    int knockDx;
    int knockY;
    int knockDy;
    int knockOffsetX;
    int knockOffsetDx;
    /**
     * Renderer for the current form's sheet. setSprite replaces it on every setState and setStatus
     * call.
     */
    private AnimRenderer currentSprite;
    /**
     * Blocks repeated hit effects in takeDamage until updateAlert clears it after alertDuration
     * updates.
     */
    public boolean alertShown;
    int alertTimer;
    /**
     * Each movement step sets it false, and it turns true when pushAgainst or clampToMap moves the
     * unit back. emitTrail emits no sparks while it is true.
     */
    public boolean stepUndone;
    /**
     * Body part flags, written only by setBodyStage. The gun flags add layers in renderBody, and
     * hasSpecial turns on emitTrail and renderDirectionArrow.
     */
    boolean hasLeftGun;
    boolean hasRightGun;
    boolean hasBottomGun;
    boolean hasSpecial;
    /**
     * hasTimedPhase runs updateTimedPhase, which counts timedPhaseTicks and returns the form to
     * 1000 at timedPhaseLength. The form pickups set exited, which hides the HP bar and the attack
     * pips.
     */
    public boolean hasTimedPhase;
    public boolean exited;
    public int timedPhaseTicks;
    /**
     * Armor 1170 or 1220 sets ultimate, which cuts damage taken to 4/5; with armor 1220,
     * renderBlade also draws the blade. ultimateTicks times the blade frames and resets at
     * ultimateLimit.
     */
    boolean ultimate;
    int ultimateTicks;
    /**
     * While true, takeDamage turns every hit into 0 and renderShield draws the shield.
     * updateShieldTimer ends it after shieldLength updates.
     */
    public boolean shieldOn;
    /**
     * Draw scale for the form 1000 layers; the other forms draw at 1.0.
     */
    float scale = 1.0F;
    /**
     * Base draw depth. Most draws pass depthOffset plus y, so depth rises with y. It starts at
     * 1100 and becomes 2300 in GameState.state 78; the constructors lower a value above 2000 by
     * 2000 when they restore saved parts.
     */
    public int depthOffset = 1100;
    /**
     * Alpha for the body and most overlays. updateFlashing moves it between 50 and 255, and the
     * form pickups set it to 0.
     */
    public int alphaLevel = 255;
    /**
     * Tint passed to the body draws. updateFlicker swaps in the hit tint and back again.
     */
    int tintColor = -1;
    /**
     * Number of updates alertShown stays set: 10 at scale 1.
     */
    final int alertDuration = (int) (10.0F * GameScreen.scale);
    /**
     * Length of a timed phase, 480 updates at scale 1. updateTimedPhase raises it to 9999999 on
     * stage 0.
     */
    int timedPhaseLength = (int) (480.0F * GameScreen.scale);
    final int ultimateLimit = 90000000;
    /**
     * Shield length in updates. It is 180 until updateShieldTimer reads a skill level from 1 to 5.
     */
    int shieldLength = 180;
    final int orbitLimit = 90000000;
    /**
     * Part stat rows: 0 cannon, 1 body, 2 stage, 3 wing and 4 armor. The nine columns follow
     * recalcStats: attack, crit chance, crit bonus, defense, hit, max HP, regen, dodge and fire
     * rate. Each setter overwrites its whole row.
     */
    int[][] baseStats = new int[][]{new int[9], new int[9], new int[9], new int[9], new int[9]};
    /**
     * Same layout as baseStats. The setters fill it in place of baseStats while altStatsMode is
     * true.
     */
    int[][] bonusStats = new int[][]{new int[9], new int[9], new int[9], new int[9], new int[9]};
    final int timedPhaseWarning = 15;
    /**
     * Update counter for animation in updateMovement. The layer steps advance on its multiples of
     * frameDelay.
     */
    int frameTick = 0;
    /**
     * Overlay renderers, each tied to one sheet: charge build-up and loop, blade, shield, orbs,
     * heal, pulse burst, warp shock and direction arrow.
     */
    AnimRenderer chargeSprite = new AnimRenderer(161, SpriteFrames.playerSheet);
    AnimRenderer chargeLoopSprite = new AnimRenderer(158, SpriteFrames.chargeSheet);
    AnimRenderer bladeSprite = new AnimRenderer(155, SpriteFrames.bladeSheet);
    AnimRenderer shieldSprite = new AnimRenderer(44, SpriteFrames.shieldSheet);
    AnimRenderer orbitSprite = new AnimRenderer(47, SpriteFrames.orbitSheet);
    AnimRenderer healSprite = new AnimRenderer(156, SpriteFrames.healSheet);
    AnimRenderer pulseSprite = new AnimRenderer(27, SpriteFrames.pulseSheet);
    /**
     * Alpha of the ring drawn by renderPulse. It moves between 100 and 255 in steps of 10.
     */
    int pulseAlpha = 255;
    AnimRenderer shockSprite = new AnimRenderer(8, SpriteFrames.shockSheet);
    AnimRenderer arrowSprite = new AnimRenderer(55, SpriteFrames.arrowSheet);
    final int frameSpan = 6;
    /**
     * Field initializers run before the constructor body. This therefore copies attack before
     * initDefaults sets it, and updateDamageScale replaces the value every tick.
     */
    int shotPower = attack;
    public int hudIconOffset = (int) (40.0F * GameScreen.scale);
    /**
     * Flash length, 240 updates at scale 1. The blink phase begins at 200*scale, so at scale 1 the
     * flash blinks for its last 40 updates.
     */
    final int flashLimit = (int) (240.0F * GameScreen.scale);
    /**
     * Countdown set to 400 by pickup 2670 and lowered by one per update. While it is above 0,
     * renderPulseBurst draws the burst and updatePulseBurst pulls nearby coins.
     */
    int pulseBurst = 0;
    /**
     * Tag sent with laser (2140) and saw (2110) shots. It is GameState.animTick plus 10000 at
     * construction time.
     */
    public int ownerTag;
    /**
     * Main shot type, chosen by spawnMainShot from the cannon level and the charge. It is 2000
     * until the first shot, and spawnQuadShots reads it for its spread test.
     */
    int shotType;
    /**
     * Set only by the four-argument constructor.
     */
    int slotIndex;
    /**
     * Stat columns 1, 2 and 8 of recalcStats: critical chance and critical bonus percent, which
     * every shot carries as its critChance and critBonus, and the value the fire interval subtracts from 40.
     */
    int shotCritChance;
    int shotCritBonus;
    int fireRateBonus;
    /**
     * Form 1000 layer tables that Sprite2 has no field for.
     */
    short[][] wingFrontFrames;
    short[][] extraFrames;
    /**
     * Frame counters of the layers (imageFrame for the single-layer forms), cleared by
     * resetCounters and advanced together in updateMovement.
     */
    int imageFrame;
    int counterA;
    int stageLowerStep;
    int wingFrontStep;
    int wingRearStep;
    int wingSideStep;
    int cannonStep;
    int bottomGunStep;
    /**
     * Frame ids of the form 1000 layers chosen by updateMovement and drawn by renderBody.
     */
    int hullFrame;
    int wingFrontFrame;
    int wingRearFrame;
    int wingSideFrame;
    int cannonFrame;
    int leftGunFrame;
    int rightGunFrame;
    int leftGunTopFrame;
    int rightGunTopFrame;
    int wingTipFrame;
    int bottomGunFrame;
    /**
     * Hit-box margins written by initHitboxes.
     */
    int hitInsetX;
    int hitInsetY;
    int hitWidth;
    int hitMarginX;
    int hitMarginY;
    int hitOffset;
    int hitHeight;

    /**
     * Builds a unit facing right, with 67 as a non-firing id. initDefaults must run before
     * setupLevel, because the recalcStats inside setupLevel adds the parts to the base values
     * initDefaults writes.
     */
    public Player(int x, int y, int status) {
        this.x = x;
        this.y = y;
        ownerTag = GameState.animTick + 10000;
        action = 67;
        this.status = status;
        shotType = 2000;
        initDefaults();
        setSprite(status);
        setupLevel(status);
        // In GameState.state 78 this unit draws in a higher depth band.
        if (GameState.state == 78) {
            depthOffset = 2300;
        }
        // 从变身状态恢复原有部件
        if (GameState.playerData.restoreParts && GameState.state == 7) {
            // setStatus(1000) changes the form before the part setters run. recalcStats then
            // rebuilds the stats from the restored rows, which also refills HP. resetAttackLevel
            // sets the attack level to 0 both here and in GameState, and stops the orbit.
            setStatus(1000);
            setCannonStage(GameState.playerData.savedCannonStage);
            setStage(GameState.playerData.savedStage);
            setWingStage(GameState.playerData.savedWingStage);
            setBodyStage(GameState.playerData.savedBodyStage);
            setArmorStage(GameState.playerData.savedArmorStage);
            recalcStats();
            resetAttackLevel();
            if (depthOffset > 2000) {
                depthOffset -= 2000;
            }
        }
    }

    /**
     * Works like the three-argument constructor, except that it starts facing up (61), stores
     * slotIndex, applies the GameState speed and attack levels through initSpeedLevels, and skips
     * the depth change for state 78.
     */
    public Player(int x, int y, int status, int slotIndex) {
        this.x = x;
        this.y = y;
        ownerTag = GameState.animTick + 10000;
        action = 61;
        this.status = status;
        this.slotIndex = slotIndex;
        shotType = 2000;
        initDefaults();
        setSprite(status);
        setupLevel(status);
        initSpeedLevels();
        // The restore runs after initSpeedLevels, so resetAttackLevel clears the attack level that
        // was just applied. recalcStats also rewrites velX and velY from the parts, which replaces
        // the speed-level floor as well.
        if (GameState.playerData.restoreParts && GameState.state == 7) {
            setStatus(1000);
            setCannonStage(GameState.playerData.savedCannonStage);
            setStage(GameState.playerData.savedStage);
            setWingStage(GameState.playerData.savedWingStage);
            setBodyStage(GameState.playerData.savedBodyStage);
            setArmorStage(GameState.playerData.savedArmorStage);
            recalcStats();
            resetAttackLevel();
            if (depthOffset > 2000) {
                depthOffset -= 2000;
            }
        }
    }

    /**
     * HP-related values start as 300. They are multiplied by 10 for stage 1 with
     * scriptStep below 1500, or by 100 for stage 0 with scriptStep below 1310. The two
     * conditions never both hold.
     */
    public void initDefaults() {
        health = 300;
        maxHealth = 300;
        attack = 40;
        defense = 10;
        shotCritChance = 10;
        shotCritBonus = 50;
        hitChance = 90;
        dodgeChance = 5;
        regen = 0;
        // Movement divides by scale while timers multiply by it. At scale 2 the step is 2 px and
        // at scale 0.5 it is 8; the cast truncates, so at scale 1.5 it is 2.
        velX = (int) (4.0F / GameScreen.scale);
        velY = (int) (4.0F / GameScreen.scale);
        fireRateBonus = 12;
        baseHealth = 300;
        baseMaxHealth = 300;
        baseAttack = 40;
        baseDefense = 10;
        baseCritChance = 10;
        baseCritBonus = 50;
        baseHitChance = 90;
        baseDodgeChance = 5;
        baseRegen = 0;
        baseMoveX = (int) (4.0F / GameScreen.scale);
        baseMoveY = (int) (4.0F / GameScreen.scale);
        baseFireRateBonus = 12;
        if (GameState.scriptStep < 1500 && GameState.stage == 1) {
            health *= 10;
            maxHealth *= 10;
            baseHealth *= 10;
            // recalcStats rebuilds maxHealth from baseMaxHealth, so the scaled max HP carries into every
            // later recalculation.
            baseMaxHealth *= 10;
        }
        if (GameState.scriptStep < 1310 && GameState.stage == 0) {
            health *= 100;
            maxHealth *= 100;
            baseHealth *= 100;
            baseMaxHealth *= 100;
        }
    }

    /**
     * Live stats are the base value plus one column summed over all five part rows. Column 0 gives
     * attack, 1 shotCritChance, 2 shotCritBonus, 3 defense, 4 hitChance, 5 maxHealth, 6 regen, 7
     * dodgeChance and 8 fireRateBonus. attack comes out unscaled, so updateStatsByAttack or
     * resetAttackLevel must run afterwards for the attack level to apply again.
     */
    public void recalcStats() {
        // Each sum reads baseStats, so only setters run with altStatsMode false change the live
        // result.
        attack = baseAttack +
                baseStats[0][0] + baseStats[1][0] + baseStats[2][0] + baseStats[3][0] + baseStats[4][0];

        shotCritChance = baseCritChance +
                baseStats[0][1] + baseStats[1][1] + baseStats[2][1] + baseStats[3][1] + baseStats[4][1];

        shotCritBonus = baseCritBonus +
                baseStats[0][2] + baseStats[1][2] + baseStats[2][2] + baseStats[3][2] + baseStats[4][2];

        defense = baseDefense +
                baseStats[0][3] + baseStats[1][3] + baseStats[2][3] + baseStats[3][3] + baseStats[4][3];

        hitChance = baseHitChance +
                baseStats[0][4] + baseStats[1][4] + baseStats[2][4] + baseStats[3][4] + baseStats[4][4];

        maxHealth = baseMaxHealth +
                baseStats[0][5] + baseStats[1][5] + baseStats[2][5] + baseStats[3][5] + baseStats[4][5];

        // Every recalculation refills HP to the new maximum, so calling this during play, as the
        // warp swap and its return do, also heals the unit.
        health = maxHealth;

        regen = baseRegen +
                baseStats[0][6] + baseStats[1][6] + baseStats[2][6] + baseStats[3][6] + baseStats[4][6];

        dodgeChance = baseDodgeChance +
                baseStats[0][7] + baseStats[1][7] + baseStats[2][7] + baseStats[3][7] + baseStats[4][7];

        fireRateBonus = baseFireRateBonus +
                baseStats[0][8] + baseStats[1][8] + baseStats[2][8] + baseStats[3][8] + baseStats[4][8];

        // Example at scale 1: baseMoveX 4, stageSpeedBonus 2 from stage 1040, and bodySpeedBonus 1 from
        // body 1140 or 1160 give velX 7. velY uses bodySpeedBonus as well.
        velX = baseMoveX + stageSpeedBonus + bodySpeedBonus;
        velY = baseMoveY + stageSpeedBonus + bodySpeedBonus;

        // With only baseFireRateBonus 12 in column 8 and scale 1, the interval is (40-12)*1 = 28. A
        // fireRateBonus of 40 or more makes it zero or negative.
        GameTables.cooldownMax[0] = (int) ((40 - fireRateBonus) * GameScreen.scale);
    }

    /**
     * 目标属性值（按 bonusStats 计算）
     */
    public void recalcTargetStats() {
        // Follows recalcStats column by column but reads bonusStats and writes only the target
        // fields. Live stats, HP, velocity and cooldownMax stay as they are.
        targetAttack = baseAttack +
                bonusStats[0][0] + bonusStats[1][0] + bonusStats[2][0] + bonusStats[3][0] + bonusStats[4][0];

        targetCritChance = baseCritChance +
                bonusStats[0][1] + bonusStats[1][1] + bonusStats[2][1] + bonusStats[3][1] + bonusStats[4][1];

        targetCritBonus = baseCritBonus +
                bonusStats[0][2] + bonusStats[1][2] + bonusStats[2][2] + bonusStats[3][2] + bonusStats[4][2];

        targetDefense = baseDefense +
                bonusStats[0][3] + bonusStats[1][3] + bonusStats[2][3] + bonusStats[3][3] + bonusStats[4][3];

        targetHitChance = baseHitChance +
                bonusStats[0][4] + bonusStats[1][4] + bonusStats[2][4] + bonusStats[3][4] + bonusStats[4][4];

        targetHp = baseMaxHealth +
                bonusStats[0][5] + bonusStats[1][5] + bonusStats[2][5] + bonusStats[3][5] + bonusStats[4][5];

        // Target HP and target max HP are the same value, just as recalcStats sets health to
        // maxHealth.
        targetMaxHp = targetHp;

        targetRegen = baseRegen +
                bonusStats[0][6] + bonusStats[1][6] + bonusStats[2][6] + bonusStats[3][6] + bonusStats[4][6];

        targetDodgeChance = baseDodgeChance +
                bonusStats[0][7] + bonusStats[1][7] + bonusStats[2][7] + bonusStats[3][7] + bonusStats[4][7];

        targetFireRateBonus = baseFireRateBonus +
                bonusStats[0][8] + bonusStats[1][8] + bonusStats[2][8] + bonusStats[3][8] + bonusStats[4][8];
    }

    /**
     * 设置精灵图
     */
    public void setSprite(int form) {
        // Sets frameDelay, spriteSize and the sheet tables for a form. Form 1000 loads the layer
        // tables that updateMovement indexes, and the single-layer forms load animFrames. The
        // stage, wing and cannon layer tables come from the part setters, not from here.
        switch (form) {
            case 1000:
                frameDelay = (int) (GameScreen.scale * 7.0F);
                spriteSize = 161;
                sheetFrames = SpriteFrames.playerSheet;
                hullFrames = SpriteFrames.hullAnims;
                leftGunFrames = SpriteFrames.leftGunAnims;
                rightGunFrames = SpriteFrames.rightGunAnims;
                leftGunTopFrames = SpriteFrames.leftGunTopAnims;
                rightGunTopFrames = SpriteFrames.rightGunTopAnims;
                bottomGunFrames = SpriteFrames.bottomGunAnims;
                extraFrames = SpriteFrames.extraAnims;
                break;
            case 1020:
                frameDelay = (int) (GameScreen.scale * 7.0F);
                spriteSize = 34;
                sheetFrames = SpriteFrames.dishSheet;
                animFrames = SpriteFrames.dishAnims;
                break;
            case 1030:
                frameDelay = (int) (GameScreen.scale * 7.0F);
                spriteSize = 40;
                sheetFrames = SpriteFrames.sawSheet;
                animFrames = SpriteFrames.sawAnims;
                break;
            case 1040:
                frameDelay = (int) (GameScreen.scale * 7.0F);
                spriteSize = 42;
                sheetFrames = SpriteFrames.lightCannonSheet;
                animFrames = SpriteFrames.lightCannonAnims;
                break;
            case 1050:
                frameDelay = (int) (GameScreen.scale * 7.0F);
                spriteSize = 36;
                sheetFrames = SpriteFrames.propellerSheet;
                animFrames = SpriteFrames.propellerAnims;
                break;
            case 1060:
                frameDelay = (int) (GameScreen.scale * 7.0F);
                spriteSize = 39;
                sheetFrames = SpriteFrames.laserSheet;
                animFrames = SpriteFrames.laserAnims;
                break;
            // For a form with no case nothing changes here, but the renderer below is still
            // rebuilt from the previous size and sheet.
            default:
                break;
        }

        // A new renderer is made on every call. Both setState and setStatus call this method, so
        // each change of action or form allocates one.
        currentSprite = new AnimRenderer(spriteSize, sheetFrames);
    }

    /**
     * 根据已装备的部件加载各部位。
     */
    public void applyEquipment() {
        // Applies the equipped parts (payFlags value 2) in the order cannon, stage, wing, body,
        // armor. Each setter writes its own row, and the armor setter also writes
        // GameState.cooldownMax[4].
        applyPrimaryUpgrades();
        applySecondaryUpgrades();
        applyTertiaryUpgrades();
        applyQuaternaryUpgrades();
        applyQuinaryUpgrades();
    }

    /**
     * Scans payFlags row 0. For each index flagged 2 it applies column 1 of the first partTable
     * row whose column 0 equals that index. When several indexes are flagged, the last one
     * processed decides the cannon, since each call overwrites the static level and row 0. An
     * index missing from partTable is skipped.
     */
    void applyPrimaryUpgrades() {
        for (int i = 0; i < GameState.payFlags[0].length; i++) {
            if (GameState.payFlags[0][i] == 2) {
                for (int j = 0; j < GameState.partTable.length; j++) {
                    if (GameState.partTable[j][0] == i) {
                        setCannonStage(GameState.partTable[j][1]);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Same scan, with payFlags row 2 feeding partTable column 3 into setStage.
     */
    void applySecondaryUpgrades() {
        for (int i = 0; i < GameState.payFlags[2].length; i++) {
            if (GameState.payFlags[2][i] == 2) {
                for (int j = 0; j < GameState.partTable.length; j++) {
                    if (GameState.partTable[j][0] == i) {
                        setStage(GameState.partTable[j][3]);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Same scan, with payFlags row 3 feeding partTable column 4 into setWingStage.
     */
    void applyTertiaryUpgrades() {
        for (int i = 0; i < GameState.payFlags[3].length; i++) {
            if (GameState.payFlags[3][i] == 2) {
                for (int j = 0; j < GameState.partTable.length; j++) {
                    if (GameState.partTable[j][0] == i) {
                        setWingStage(GameState.partTable[j][4]);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Same scan, with payFlags row 1 feeding partTable column 2 into setBodyStage. The payFlags
     * rows are not read in the same order as the calls in applyEquipment.
     */
    void applyQuaternaryUpgrades() {
        for (int i = 0; i < GameState.payFlags[1].length; i++) {
            if (GameState.payFlags[1][i] == 2) {
                for (int j = 0; j < GameState.partTable.length; j++) {
                    if (GameState.partTable[j][0] == i) {
                        setBodyStage(GameState.partTable[j][2]);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Same scan, with payFlags row 4 feeding partTable column 5 into setArmorStage.
     */
    void applyQuinaryUpgrades() {
        for (int i = 0; i < GameState.payFlags[4].length; i++) {
            if (GameState.payFlags[4][i] == 2) {
                for (int j = 0; j < GameState.partTable.length; j++) {
                    if (GameState.partTable[j][0] == i) {
                        setArmorStage(GameState.partTable[j][5]);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 根据已解锁的部件加载各部位。
     */
    public void applyUnlockedUpgrades() {
        // Runs the same five scans as applyEquipment, but for payFlags value 1. It does not call
        // recalcStats, so live stats change only after a later recalcStats.
        applyPrimaryUnlocks();
        applySecondaryUnlocks();
        applyTertiaryUnlocks();
        applyQuaternaryUnlocks();
        applyQuinaryUnlocks();
    }

    void applyPrimaryUnlocks() {
        for (int i = 0; i < GameState.payFlags[0].length; i++) {
            if (GameState.payFlags[0][i] == 1) {
                for (int j = 0; j < GameState.partTable.length; j++) {
                    if (GameState.partTable[j][0] == i) {
                        setCannonStage(GameState.partTable[j][1]);
                        break;
                    }
                }
            }
        }
    }

    void applySecondaryUnlocks() {
        for (int i = 0; i < GameState.payFlags[2].length; i++) {
            if (GameState.payFlags[2][i] == 1) {
                for (int j = 0; j < GameState.partTable.length; j++) {
                    if (GameState.partTable[j][0] == i) {
                        setStage(GameState.partTable[j][3]);
                        break;
                    }
                }
            }
        }
    }

    void applyTertiaryUnlocks() {
        for (int i = 0; i < GameState.payFlags[3].length; i++) {
            if (GameState.payFlags[3][i] == 1) {
                for (int j = 0; j < GameState.partTable.length; j++) {
                    if (GameState.partTable[j][0] == i) {
                        setWingStage(GameState.partTable[j][4]);
                        break;
                    }
                }
            }
        }
    }

    void applyQuaternaryUnlocks() {
        for (int i = 0; i < GameState.payFlags[1].length; i++) {
            if (GameState.payFlags[1][i] == 1) {
                for (int j = 0; j < GameState.partTable.length; j++) {
                    if (GameState.partTable[j][0] == i) {
                        setBodyStage(GameState.partTable[j][2]);
                        break;
                    }
                }
            }
        }
    }

    void applyQuinaryUnlocks() {
        for (int i = 0; i < GameState.payFlags[4].length; i++) {
            if (GameState.payFlags[4][i] == 1) {
                for (int j = 0; j < GameState.partTable.length; j++) {
                    if (GameState.partTable[j][0] == i) {
                        setArmorStage(GameState.partTable[j][5]);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Only form 1000 loads parts, sums stats and sets height 800. Other forms keep the
     * initDefaults values.
     */
    public void setupLevel(int form) {
        switch (form) {
            case 1000:
                applyEquipment();
                recalcStats();
                height = 800;
                break;
            default:
                break;
        }
    }

    /**
     * Each speed level only raises a floor and never lowers a faster velocity. At scale 1, level 1
     * gives at least 5, level 2 at least 6, and levels 3 and 4 at least 7. Level 4 also starts the
     * translucent flash, which updateFlashing then keeps on.
     */
    public void initSpeedLevels() {
        speedLevel = GameState.speedLevel;
        attackLevel = GameState.attackLevel;
        switch (speedLevel) {
            case 0:
                // Level 0 rebuilds velocity from the parts alone, dropping any floor set earlier.
                velX = baseMoveX + stageSpeedBonus + bodySpeedBonus;
                velY = baseMoveY + stageSpeedBonus + bodySpeedBonus;
                break;
            case 1:
                if (velX < 5.0F / GameScreen.scale) {
                    velX = (int) (5.0F / GameScreen.scale);
                    velY = (int) (5.0F / GameScreen.scale);
                }
                break;
            case 2:
                if (velX < 6.0F / GameScreen.scale) {
                    velX = (int) (6.0F / GameScreen.scale);
                    velY = (int) (6.0F / GameScreen.scale);
                }
                break;
            case 3:
                if (velX < 7.0F / GameScreen.scale) {
                    velX = (int) (7.0F / GameScreen.scale);
                    velY = (int) (7.0F / GameScreen.scale);
                }
                break;
            case 4:
                if (velX < 7.0F / GameScreen.scale) {
                    velX = (int) (7.0F / GameScreen.scale);
                    velY = (int) (7.0F / GameScreen.scale);
                }
                isFlashing = true;
                flashTicks = 0;
                break;
            default:
                break;
        }
        // Applies the attack level copied above. At level 4 this also starts the orbit with
        // orbitTimer at 0.
        updateStatsByAttack();
    }

    /**
     * 动画播放到末尾时循环或切换到下一个动作
     */
    void updateAnimationLoop() {
        // Layer rows have the form {action id, next action id, frame ids...}, so frames sit in
        // column 2 onward and a step of length-2 is one past the last frame. This runs after
        // updateMovement has advanced the steps and before the next frame read, so the wrapped
        // step is never used as an index. If the next id equals the row's own id the step loops to
        // 0; otherwise setState switches the action and clears every counter.
        switch (status) {
            case 1000:
                // The layers are checked in turn. Once one of them calls setState, the later
                // checks read the new action's rows with their counters already at 0.
                if (hullStep == hullFrames[findFrame(action, hullFrames)].length - 2) {
                    if (hullFrames[findFrame(action, hullFrames)][0] == hullFrames[findFrame(action, hullFrames)][1]) {
                        hullStep = 0;
                    } else {
                        setState(hullFrames[findFrame(action, hullFrames)][1]);
                    }
                }
                if (stageLowerStep == stageLowerFrames[findFrame(action, stageLowerFrames)].length - 2) {
                    if (stageLowerFrames[findFrame(action, stageLowerFrames)][0] == stageLowerFrames[findFrame(action, stageLowerFrames)][1]) {
                        stageLowerStep = 0;
                    } else {
                        setState(stageLowerFrames[findFrame(action, stageLowerFrames)][1]);
                    }
                }
                if (counterC == stageUpperFrames[findFrame(action, stageUpperFrames)].length - 2) {
                    if (stageUpperFrames[findFrame(action, stageUpperFrames)][0] == stageUpperFrames[findFrame(action, stageUpperFrames)][1]) {
                        counterC = 0;
                    } else {
                        setState(stageUpperFrames[findFrame(action, stageUpperFrames)][1]);
                    }
                }
                if (wingFrontStep == wingFrontFrames[findFrame(action, wingFrontFrames)].length - 2) {
                    if (wingFrontFrames[findFrame(action, wingFrontFrames)][0] == wingFrontFrames[findFrame(action, wingFrontFrames)][1]) {
                        wingFrontStep = 0;
                    } else {
                        setState(wingFrontFrames[findFrame(action, wingFrontFrames)][1]);
                    }
                }
                if (wingRearStep == wingRearFrames[findFrame(action, wingRearFrames)].length - 2) {
                    if (wingRearFrames[findFrame(action, wingRearFrames)][0] == wingRearFrames[findFrame(action, wingRearFrames)][1]) {
                        wingRearStep = 0;
                    } else {
                        setState(wingRearFrames[findFrame(action, wingRearFrames)][1]);
                    }
                }
                if (wingSideStep == wingSideFrames[findFrame(action, wingSideFrames)].length - 2) {
                    if (wingSideFrames[findFrame(action, wingSideFrames)][0] == wingSideFrames[findFrame(action, wingSideFrames)][1]) {
                        wingSideStep = 0;
                    } else {
                        setState(wingSideFrames[findFrame(action, wingSideFrames)][1]);
                    }
                }
                if (cannonStep == cannonFrames[findFrame(action, cannonFrames)].length - 2) {
                    if (cannonFrames[findFrame(action, cannonFrames)][0] == cannonFrames[findFrame(action, cannonFrames)][1]) {
                        cannonStep = 0;
                    } else {
                        setState(cannonFrames[findFrame(action, cannonFrames)][1]);
                    }
                }
                if (counterH == leftGunFrames[findFrame(action, leftGunFrames)].length - 2) {
                    if (leftGunFrames[findFrame(action, leftGunFrames)][0] == leftGunFrames[findFrame(action, leftGunFrames)][1]) {
                        counterH = 0;
                    } else {
                        setState(leftGunFrames[findFrame(action, leftGunFrames)][1]);
                    }
                }
                if (counterI == rightGunFrames[findFrame(action, rightGunFrames)].length - 2) {
                    if (rightGunFrames[findFrame(action, rightGunFrames)][0] == rightGunFrames[findFrame(action, rightGunFrames)][1]) {
                        counterI = 0;
                    } else {
                        setState(rightGunFrames[findFrame(action, rightGunFrames)][1]);
                    }
                }
                if (counterJ == leftGunTopFrames[findFrame(action, leftGunTopFrames)].length - 2) {
                    if (leftGunTopFrames[findFrame(action, leftGunTopFrames)][0] == leftGunTopFrames[findFrame(action, leftGunTopFrames)][1]) {
                        counterJ = 0;
                    } else {
                        setState(leftGunTopFrames[findFrame(action, leftGunTopFrames)][1]);
                    }
                }
                if (counterK == rightGunTopFrames[findFrame(action, rightGunTopFrames)].length - 2) {
                    if (rightGunTopFrames[findFrame(action, rightGunTopFrames)][0] == rightGunTopFrames[findFrame(action, rightGunTopFrames)][1]) {
                        counterK = 0;
                    } else {
                        setState(rightGunTopFrames[findFrame(action, rightGunTopFrames)][1]);
                    }
                }
                if (counterL == wingTipFrames[findFrame(action, wingTipFrames)].length - 2) {
                    if (wingTipFrames[findFrame(action, wingTipFrames)][0] == wingTipFrames[findFrame(action, wingTipFrames)][1]) {
                        counterL = 0;
                    } else {
                        setState(wingTipFrames[findFrame(action, wingTipFrames)][1]);
                    }
                }
                if (bottomGunStep == bottomGunFrames[findFrame(action, bottomGunFrames)].length - 2) {
                    if (bottomGunFrames[findFrame(action, bottomGunFrames)][0] == bottomGunFrames[findFrame(action, bottomGunFrames)][1]) {
                        bottomGunStep = 0;
                    } else {
                        setState(bottomGunFrames[findFrame(action, bottomGunFrames)][1]);
                    }
                }
                break;
            case 1020:
            case 1030:
            case 1040:
            case 1050:
            case 1060:
                // Single-layer forms use imageFrame against animFrames with the same row layout.
                // Example: row {62, 62, 4, 5, 6} has length 5, so after its third frame imageFrame
                // reaches 3 and loops back to 0.
                if (imageFrame == animFrames[findFrame(action, animFrames)].length - 2) {
                    if (animFrames[findFrame(action, animFrames)][0] == animFrames[findFrame(action, animFrames)][1]) {
                        imageFrame = 0;
                    } else {
                        setState(animFrames[findFrame(action, animFrames)][1]);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 根据动作决定是否水平翻转
     */
    public void updateVisibility() {
        // flipped is true for the left-facing ids in forms 1000 and 1040, but for the right-facing
        // ids in forms 1030, 1050 and 1060. Form 1020 and unknown forms keep their previous value.
        switch (status) {
            case 1000:
            case 1040:
                flipped = action == 65 || action == 66;
                break;
            case 1030:
            case 1050:
            case 1060:
                flipped = action == 67 || action == 68;
                break;
            default:
                break;
        }
    }

    /**
     * 查找当前帧在动作表中的位置
     */
    int findSavedStep() {
        // This returns the step (the column less the two header cells) of the first cell past the
        // header that equals the frame shown, frameId, or 0 when nothing matches. Only laser
        // (1060) and saw (1030) keep their step across a turn; every other form restarts at 0.
        if (status == 1060) {
            // Rows are searched in order, so if frameId also appears in an earlier row, this
            // returns that row's position.
            for (int i = 0; i < SpriteFrames.laserAnims.length; i++) {
                for (int k = 0; k < SpriteFrames.laserAnims[i].length; k++) {
                    if (SpriteFrames.laserAnims[i][k] == frameId && k > 1) {
                        return k - 2;
                    }
                }
            }
        } else if (status == 1030) {
            for (int i = 0; i < SpriteFrames.sawAnims.length; i++) {
                for (int k = 0; k < SpriteFrames.sawAnims[i].length; k++) {
                    if (SpriteFrames.sawAnims[i][k] == frameId && k > 1) {
                        return k - 2;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * heading 0 is up. Odd ids switch to the non-firing id 61 through setState, which restarts
     * every counter. Even ids switch to the firing id 62 and keep the saved step. While the action
     * is already 61 or 62, only heading is set, and the animation keeps running.
     */
    public void turnUp() {
        if (heading != 0) {
            heading = 0;
        }
        switch (action) {
            case 63:
            case 65:
            case 67:
                setState(61);
                break;
            case 64:
            case 66:
            case 68:
                int savedStep = findSavedStep();
                setState(62);
                // findSavedStep runs before setState zeroes imageFrame, and its result is written
                // back here. This restores only imageFrame, so the form 1000 layer steps still
                // start again at 0.
                imageFrame = savedStep;
                break;
            default:
                break;
        }
    }

    /**
     * Same rules as turnUp, for heading 1 and ids 63 and 64.
     */
    public void turnDown() {
        if (heading != 1) {
            heading = 1;
        }
        switch (action) {
            case 61:
            case 65:
            case 67:
                setState(63);
                break;
            case 62:
            case 66:
            case 68:
                int savedStep = findSavedStep();
                setState(64);
                imageFrame = savedStep;
                break;
            default:
                break;
        }
    }

    /**
     * Same rules as turnUp, for heading 2 and ids 65 and 66.
     */
    public void turnLeft() {
        if (heading != 2) {
            heading = 2;
        }
        switch (action) {
            case 61:
            case 63:
            case 67:
                setState(65);
                break;
            case 62:
            case 64:
            case 68:
                int savedStep = findSavedStep();
                setState(66);
                imageFrame = savedStep;
                break;
            default:
                break;
        }
    }

    /**
     * Same rules as turnUp, for heading 3 and ids 67 and 68.
     */
    public void turnRight() {
        if (heading != 3) {
            heading = 3;
        }
        switch (action) {
            case 61:
            case 63:
            case 65:
                setState(67);
                break;
            case 62:
            case 64:
            case 66:
                int savedStep = findSavedStep();
                setState(68);
                imageFrame = savedStep;
                break;
            default:
                break;
        }
    }

    public void updateMovement() {
        // Each form 1000 layer reads its frame at column step+2 of the row for the current action.
        // If any layer table has no row for the action, the method returns at once, and that
        // update has no frame advance, no movement and no end-of-animation check.
        switch (status) {
            case 1000:
                if (findFrame(action, hullFrames) != -1) {
                    this.hullFrame = hullFrames[findFrame(action, hullFrames)][hullStep + 2];
                } else {
                    return;
                }
                if (findFrame(action, stageLowerFrames) != -1) {
                    this.stageLowerFrame = stageLowerFrames[findFrame(action, stageLowerFrames)][stageLowerStep + 2];
                } else {
                    return;
                }
                if (findFrame(action, stageUpperFrames) != -1) {
                    this.stageUpperFrame = stageUpperFrames[findFrame(action, stageUpperFrames)][counterC + 2];
                } else {
                    return;
                }
                if (findFrame(action, wingFrontFrames) != -1) {
                    this.wingFrontFrame = wingFrontFrames[findFrame(action, wingFrontFrames)][wingFrontStep + 2];
                } else {
                    return;
                }
                if (findFrame(action, wingRearFrames) != -1) {
                    this.wingRearFrame = wingRearFrames[findFrame(action, wingRearFrames)][wingRearStep + 2];
                } else {
                    return;
                }
                if (findFrame(action, wingSideFrames) != -1) {
                    this.wingSideFrame = wingSideFrames[findFrame(action, wingSideFrames)][wingSideStep + 2];
                } else {
                    return;
                }
                if (findFrame(action, cannonFrames) != -1) {
                    this.cannonFrame = cannonFrames[findFrame(action, cannonFrames)][cannonStep + 2];
                } else {
                    return;
                }
                if (findFrame(action, leftGunFrames) != -1) {
                    this.leftGunFrame = leftGunFrames[findFrame(action, leftGunFrames)][counterH + 2];
                } else {
                    return;
                }
                if (findFrame(action, rightGunFrames) != -1) {
                    this.rightGunFrame = rightGunFrames[findFrame(action, rightGunFrames)][counterI + 2];
                } else {
                    return;
                }
                if (findFrame(action, leftGunTopFrames) != -1) {
                    this.leftGunTopFrame = leftGunTopFrames[findFrame(action, leftGunTopFrames)][counterJ + 2];
                } else {
                    return;
                }
                if (findFrame(action, rightGunTopFrames) != -1) {
                    this.rightGunTopFrame = rightGunTopFrames[findFrame(action, rightGunTopFrames)][counterK + 2];
                } else {
                    return;
                }
                if (findFrame(action, wingTipFrames) != -1) {
                    this.wingTipFrame = wingTipFrames[findFrame(action, wingTipFrames)][counterL + 2];
                } else {
                    return;
                }
                if (findFrame(action, bottomGunFrames) != -1) {
                    this.bottomGunFrame = bottomGunFrames[findFrame(action, bottomGunFrames)][bottomGunStep + 2];
                } else {
                    return;
                }
                break;
            case 1020:
            case 1030:
            case 1040:
            case 1050:
            case 1060:
                if (findFrame(action, animFrames) != -1) {
                    // Single-layer forms set frameId. render, initHitboxes, findSavedStep and the
                    // frame-based firing of forms 1050 and 1060 all read it.
                    this.frameId = animFrames[findFrame(action, animFrames)][imageFrame + 2];
                } else {
                    return;
                }
                break;
            default:
                break;
        }
        // 帧计数
        frameTick++;
        // frameTick wraps past 10000 so the modulo stays small. The wrap tick advances no
        // counter. frameDelay is (int)(7*scale) and is used as a modulus, so scale must be at
        // least 1/7.
        if (frameTick <= 10000) {
            if (frameTick % frameDelay == 0) {
                imageFrame++;
                hullStep++;
                stageLowerStep++;
                counterC++;
                wingFrontStep++;
                wingRearStep++;
                wingSideStep++;
                cannonStep++;
                counterH++;
                counterI++;
                counterJ++;
                counterK++;
                counterL++;
                bottomGunStep++;
            }
        } else {
            frameTick = 0;
        }
        // The step is velocity plus speedPenalty. At scale 1, velY 7 on drag terrain (penalty -2)
        // moves 5 px. Only the current heading moves, so each update moves along one axis.
        switch (heading) {
            case 0:
                // 向上移动
                y -= velY + speedPenalty;
                stepUndone = false;
                // After the step, x snaps when the point at the left edge one cell above y is
                // blocked while the point 15 px to its right is open. The new x is the value
                // gridCellBottom gives for the cell under the unit's middle. The second test does
                // the same for the right edge, with the open point 15 px to its left.
                if (StageScreen.mapData.isBlocked(x - StageScreen.mapData.cellWidth / 2, y - StageScreen.mapData.cellHeight) &&
                        StageScreen.mapData.isOpen(x - StageScreen.mapData.cellWidth / 2 + 15, y - StageScreen.mapData.cellHeight)) {
                    this.x = StageScreen.gridCellBottom(
                            StageScreen.mapData.tileIndexAt(x, y - StageScreen.mapData.cellHeight / 2))[0];
                }
                if (StageScreen.mapData.isBlocked(x + StageScreen.mapData.cellWidth / 2, y - StageScreen.mapData.cellHeight) &&
                        StageScreen.mapData.isOpen(x + StageScreen.mapData.cellWidth / 2 - 15, y - StageScreen.mapData.cellHeight)) {
                    this.x = StageScreen.gridCellBottom(
                            StageScreen.mapData.tileIndexAt(x, y - StageScreen.mapData.cellHeight / 2))[0];
                }
                break;

            case 1:
                // 向下移动
                y += velY + speedPenalty;
                stepUndone = false;
                // Moving down probes at y itself rather than one cell above, and snaps x with
                // gridCellCenter in place of gridCellBottom.
                if (StageScreen.mapData.isBlocked(x - StageScreen.mapData.cellWidth / 2, y) &&
                        StageScreen.mapData.isOpen(x - StageScreen.mapData.cellWidth / 2 + 15, y)) {
                    this.x = StageScreen.gridCellCenter(
                            StageScreen.mapData.tileIndexAt(x, y - StageScreen.mapData.cellHeight / 2))[0];
                }
                if (StageScreen.mapData.isBlocked(x + StageScreen.mapData.cellWidth / 2, y) &&
                        StageScreen.mapData.isOpen(x + StageScreen.mapData.cellWidth / 2 - 15, y)) {
                    this.x = StageScreen.gridCellCenter(
                            StageScreen.mapData.tileIndexAt(x, y - StageScreen.mapData.cellHeight / 2))[0];
                }
                break;

            case 2:
                // 向左移动
                x -= velX + speedPenalty;
                stepUndone = false;
                // Horizontal moves test the leading edge twice: one cell above y with the point 15
                // px lower open, and at y with the point 15 px higher open. Either hit snaps y to
                // the cell centre plus half a cell height.
                if (StageScreen.mapData.isBlocked(x - StageScreen.mapData.cellWidth / 2, y - StageScreen.mapData.cellHeight) &&
                        StageScreen.mapData.isOpen(x - StageScreen.mapData.cellWidth / 2, y - StageScreen.mapData.cellHeight + 15)) {
                    this.y = StageScreen.gridCellCenter(
                            StageScreen.mapData.tileIndexAt(x, y - StageScreen.mapData.cellHeight / 2))[1] + StageScreen.mapData.cellHeight / 2;
                }
                if (StageScreen.mapData.isBlocked(x - StageScreen.mapData.cellWidth / 2, y) &&
                        StageScreen.mapData.isOpen(x - StageScreen.mapData.cellWidth / 2, y - 15)) {
                    this.y = StageScreen.gridCellCenter(
                            StageScreen.mapData.tileIndexAt(x, y - StageScreen.mapData.cellHeight / 2))[1] + StageScreen.mapData.cellHeight / 2;
                }
                break;

            case 3:
                // 向右移动
                x += velX + speedPenalty;
                stepUndone = false;
                if (StageScreen.mapData.isBlocked(x + StageScreen.mapData.cellWidth / 2, y - StageScreen.mapData.cellHeight) &&
                        StageScreen.mapData.isOpen(x + StageScreen.mapData.cellWidth / 2, y - StageScreen.mapData.cellHeight + 15)) {
                    this.y = StageScreen.gridCellCenter(
                            StageScreen.mapData.tileIndexAt(x, y - StageScreen.mapData.cellHeight / 2))[1] + StageScreen.mapData.cellHeight / 2;
                }
                if (StageScreen.mapData.isBlocked(x + StageScreen.mapData.cellWidth / 2, y) &&
                        StageScreen.mapData.isOpen(x + StageScreen.mapData.cellWidth / 2, y - 15)) {
                    this.y = StageScreen.gridCellCenter(
                            StageScreen.mapData.tileIndexAt(x, y - StageScreen.mapData.cellHeight / 2))[1] + StageScreen.mapData.cellHeight / 2;
                }
                break;
            default:
                break;
        }
        updateAnimationLoop();
        // Health is capped against maxHealth here, but only on updates where no layer lookup
        // returned early.
        if (health >= maxHealth) {
            health = maxHealth;
        }
    }

    /**
     * 渲染
     */
    public void render() {
        // Form 1000 draws its layers through renderBody, and the single-layer forms draw frameId
        // at full size. Unknown forms draw no body but still get the overlays below.
        switch (status) {
            case 1000:
                renderBody();
                break;
            case 1020:
            case 1030:
            case 1040:
            case 1050:
            case 1060:
                Renderer.draw(currentSprite, frameId, x, y, sheetFrames,
                        flipped, depthOffset + y, 0.0F,
                        1.0F, 1.0F, alphaLevel, tintColor);
                break;
            default:
                break;
        }
        // The overlays follow the body in this order, and each checks its own flag.
        // renderOrbitShots adds projectiles, spawnSlowTileEffect adds effects and updateTransform
        // swaps parts, so skipping or repeating render changes state as well as the picture.
        renderBlade();
        renderShield();
        renderOrbitShots();
        renderHeal();
        renderFireTile();
        spawnSlowTileEffect();
        renderPulseBurst();
        // 绘制阴影
        renderShadow();
        renderPulse();
        updateTransform();
        // The HP bar and attack pips appear only in GameState.state 7, and not after a form pickup
        // has set exited.
        if (GameState.state == 7 && !exited) {
            renderHealthBar();
            renderAttackPips();
        }
    }

    public void renderBody() {
        // The up and down ids draw the layers in one order without offsets. The left and right ids
        // use another order and add the shake shifts and alpha deltas to the cannon, stage and gun
        // layers.
        switch (action) {
            case 61:
            case 62:
            case 63:
            case 64:
                Renderer.draw(currentSprite, hullFrame, x, y, sheetFrames, flipped, depthOffset + y, 0.0F, scale, scale, alphaLevel, tintColor);
                Renderer.draw(currentSprite, wingFrontFrame, x, y, sheetFrames, flipped, depthOffset + y, 0.0F, scale, scale, alphaLevel, tintColor);
                Renderer.draw(currentSprite, stageLowerFrame, x, y, sheetFrames, flipped, depthOffset + y, 0.0F, scale, scale, alphaLevel, tintColor);
                Renderer.draw(currentSprite, stageUpperFrame, x, y, sheetFrames, flipped, depthOffset + y, 0.0F, scale, scale, alphaLevel, tintColor);
                Renderer.draw(currentSprite, wingRearFrame, x, y, sheetFrames, flipped, depthOffset + y, 0.0F, scale, scale, alphaLevel, tintColor);
                Renderer.draw(currentSprite, cannonFrame, x, y, sheetFrames, flipped, depthOffset + y, 0.0F, scale, scale, alphaLevel, tintColor);
                Renderer.draw(currentSprite, wingTipFrame, x, y, sheetFrames, flipped, depthOffset + y, 0.0F, scale, scale, alphaLevel, tintColor);
                if (hasLeftGun) {
                    Renderer.draw(currentSprite, leftGunFrame, x, y, sheetFrames, flipped, depthOffset + y, 0.0F, scale, scale, alphaLevel, tintColor);
                }
                if (hasRightGun) {
                    Renderer.draw(currentSprite, rightGunFrame, x, y, sheetFrames, flipped, depthOffset + y, 0.0F, scale, scale, alphaLevel, tintColor);
                }
                if (hasLeftGun) {
                    Renderer.draw(currentSprite, leftGunTopFrame, x, y, sheetFrames, flipped, depthOffset + y, 0.0F, scale, scale, alphaLevel, tintColor);
                }
                if (hasRightGun) {
                    Renderer.draw(currentSprite, rightGunTopFrame, x, y, sheetFrames, flipped, depthOffset + y, 0.0F, scale, scale, alphaLevel, tintColor);
                }
                if (hasBottomGun) {
                    Renderer.draw(currentSprite, bottomGunFrame, x, y, sheetFrames, flipped, depthOffset + y, 0.0F, scale, scale, alphaLevel, tintColor);
                }
                if (action == 62 || action == 61) {
                    // Idle overlay for the up-facing ids: frames 750 to 752, one step every 7
                    // frameCount updates, with no scaling.
                    Renderer.draw(currentSprite, frameCount / 7 % 3 + 750, x, y, sheetFrames, flipped, depthOffset + y, 0.0F, scale, scale, alphaLevel);
                }
                // Muzzle flash while fireTick is below 18: updates 0 to 5 draw 169, 6 to 11 draw
                // 170 and 12 to 17 draw 171. The down branch uses 173 to 175 and the side branch
                // 165 to 167, all 200 deeper than the body.
                if (action == 62 && fireTick < 18) {
                    Renderer.draw(currentSprite, fireTick / 6 % 3 + 169, x, y, sheetFrames, flipped, depthOffset + y + 200, 0.0F, scale, scale, alphaLevel);
                }
                if (action == 64 && fireTick < 18) {
                    Renderer.draw(currentSprite, fireTick / 6 % 3 + 173, x, y, sheetFrames, flipped, depthOffset + y + 200, 0.0F, scale, scale, alphaLevel);
                }
                renderPowerGauge();
                renderDirectionArrow();
                break;
            case 65:
            case 66:
            case 67:
            case 68:
                Renderer.draw(currentSprite, hullFrame, x, y, sheetFrames, flipped, depthOffset + y, 0.0F, scale, scale, alphaLevel, tintColor);
                // knockY and knockDy shift and fade both stage layers. knockDy falls to -255,
                // which gives alpha 0 when alphaLevel is 255.
                Renderer.draw(currentSprite, stageLowerFrame, x + knockY, y, sheetFrames, flipped, depthOffset + y, 0.0F, scale, scale, alphaLevel + knockDy, tintColor);
                Renderer.draw(currentSprite, wingRearFrame, x, y, sheetFrames, flipped, depthOffset + y, 0.0F, scale, scale, alphaLevel, tintColor);
                Renderer.draw(currentSprite, wingFrontFrame, x, y, sheetFrames, flipped, depthOffset + y, 0.0F, scale, scale, alphaLevel, tintColor);
                Renderer.draw(currentSprite, stageUpperFrame, x + knockY, y, sheetFrames, flipped, depthOffset + y, 0.0F, scale, scale, alphaLevel + knockDy, tintColor);
                Renderer.draw(currentSprite, cannonFrame, x + knockX, y, sheetFrames, flipped, depthOffset + y, 0.0F, scale, scale, alphaLevel + knockDx, tintColor);
                Renderer.draw(currentSprite, wingSideFrame, x, y, sheetFrames, flipped, depthOffset + y, 0.0F, scale, scale, alphaLevel, tintColor);
                if (hasLeftGun) {
                    Renderer.draw(currentSprite, leftGunFrame, x + knockOffsetX, y, sheetFrames, flipped, depthOffset + y, 0.0F, scale, scale, alphaLevel + knockOffsetDx, tintColor);
                }
                if (hasRightGun) {
                    Renderer.draw(currentSprite, rightGunFrame, x + knockOffsetX, y, sheetFrames, flipped, depthOffset + y, 0.0F, scale, scale, alphaLevel + knockOffsetDx, tintColor);
                }
                Renderer.draw(currentSprite, wingTipFrame, x, y, sheetFrames, flipped, depthOffset + y, 0.0F, scale, scale, alphaLevel, tintColor);
                if (hasLeftGun) {
                    Renderer.draw(currentSprite, leftGunTopFrame, x + knockOffsetX, y, sheetFrames, flipped, depthOffset + y, 0.0F, scale, scale, alphaLevel + knockOffsetDx, tintColor);
                }
                if (hasRightGun) {
                    Renderer.draw(currentSprite, rightGunTopFrame, x + knockOffsetX, y, sheetFrames, flipped, depthOffset + y, 0.0F, scale, scale, alphaLevel + knockOffsetDx, tintColor);
                }
                if (hasBottomGun) {
                    Renderer.draw(currentSprite, bottomGunFrame, x + knockOffsetX, y, sheetFrames, flipped, depthOffset + y, 0.0F, scale, scale, alphaLevel + knockOffsetDx, tintColor);
                }
                // Side idle overlay: frames 747 to 749, one step every 10 updates.
                Renderer.draw(currentSprite, frameCount / 10 % 3 + 747, x, y, sheetFrames, flipped, depthOffset + y, 0.0F, scale, scale, alphaLevel);
                if ((action == 66 || action == 68) && fireTick < 18) {
                    Renderer.draw(currentSprite, fireTick / 6 % 3 + 165, x, y, sheetFrames, flipped, depthOffset + y + 200, 0.0F, scale, scale, alphaLevel);
                }
                renderPowerGauge();
                renderDirectionArrow();
                break;
            default:
                break;
        }
    }

    /**
     * 蓄力效果
     */
    public void renderPowerGauge() {
        // Drawn only for the non-firing ids while a charge is in progress.
        if (GameState.playerData.chargeLevel > 0 && (action == 61 || action == 63 || action == 65 || action == 67)) {
            int powerChargeBar = (int) (4.0F * GameScreen.scale);
            int[] frames = null;
            // anim holds 0 to 6 (index 0 keeps its default 0). These are the loop frames of
            // chargeSheet.
            int[] anim = new int[7];
            anim[1] = 1;
            anim[2] = 2;
            anim[3] = 3;
            anim[4] = 4;
            anim[5] = 5;
            anim[6] = 6;
            // Armors 1180 and 1220 step every 3 updates instead of 4, so at scale 1 their build-up
            // spans 24 charge ticks. updateDamageScale also gives these armors a chargeMax of 2/3.
            if (armorStage == 1180 || armorStage == 1220) {
                powerChargeBar = (int) (3.0F * GameScreen.scale);
            }
            // Left and right use the same build-up frames, and the flip that updateVisibility sets
            // mirrors the left one.
            switch (action) {
                case 61:
                    frames = new int[]{730, 731, 732, 733, 734, 735, 736, 737};
                    break;
                case 63:
                    frames = new int[]{739, 740, 741, 742, 743, 744, 745, 746};
                    break;
                case 65:
                    frames = new int[]{721, 722, 723, 724, 725, 726, 727, 728};
                    break;
                case 67:
                    frames = new int[]{721, 722, 723, 724, 725, 726, 727, 728};
                    break;
                default:
                    break;
            }
            // With a step of 4 ticks the first 32 charge ticks walk through the 8 build-up frames.
            // After that, the 7 loop frames repeat on animTick. powerChargeBar must be at least
            // 1, since it is used as a divisor.
            if (GameState.playerData.chargeTicks < frames.length * powerChargeBar) {
                // 蓄力过程
                Renderer.draw(chargeSprite, frames[GameState.playerData.chargeTicks / powerChargeBar], x, y, SpriteFrames.playerSheet, flipped, depthOffset + y + 100, 0.0F, scale,
                        scale, 255);
            } else {
                // 蓄满后循环播放
                Renderer.draw(chargeLoopSprite, anim[GameState.animTick / powerChargeBar % anim.length], x, y, SpriteFrames.chargeSheet, flipped, depthOffset + y + 100,
                        0.0F, scale, scale, 255);
            }
        }
    }

    void updateTerrainDrag() {
        if (GameState.state != 34 && StageScreen.mapData.layers != null) {
            // Reads layer 0 at the cell 30 px above y, minus 78. Drag applies on tileset 52 unless
            // that value is 10. In GameState.state 34, or with no layers, speedPenalty keeps its
            // last value.
            int tile = StageScreen.mapData.layers[0][StageScreen.mapData.tileIndexAt(x, y - 30)] - 77 - 1;
            if (StageScreen.mapData.tilesetId == 52 && tile != 10) {
                // Faster units lose more. At scale 1 a velX of 5 or more loses 2 px per step, so 7
                // becomes 5; slower units lose 1.
                if (velX >= 5.0F / GameScreen.scale) {
                    speedPenalty = -2;
                } else {
                    speedPenalty = -1;
                }
            } else {
                speedPenalty = 0;
            }
        }
    }

    void renderBlade() {
        // Drawn only while ultimate is on with armor 1220. The frame is ultimateTicks/(5*scale)%5.
        // The offsets row whose first cell equals that frame nudges the blade, and the angle is 0
        // for up, 180 for down, 90 for left and -90 for right.
        if (ultimate && armorStage == 1220) {
            switch (this.action) {
                case 61:
                case 62:
                    Renderer.draw(bladeSprite,
                            this.ultimateTicks / (int) (5.0F * GameScreen.scale) % 5,
                            this.x, this.y,
                            SpriteFrames.bladeSheet, false, this.depthOffset + this.y + 100,
                            1.0F, 1.1F, 1.1F, 255);
                    break;

                case 63:
                case 64: {
                    int[][] offsets = {
                            {0, -3, -20},
                            {1, 2, 6},
                            {2, 0, -2},
                            {3, -4, -1},
                            {4, -3, 4},
                            {5, -5, 0}
                    };
                    for (int i = 0; i < offsets.length; i++) {
                        if (this.ultimateTicks / (int) (5.0F * GameScreen.scale) % 5 == offsets[i][0]) {
                            Renderer.draw(bladeSprite,
                                    this.ultimateTicks / (int) (5.0F * GameScreen.scale) % 5,
                                    this.x + offsets[i][1], this.y + offsets[i][2],
                                    SpriteFrames.bladeSheet, false, this.depthOffset + this.y + 100,
                                    180.0F, 1.1F, 1.1F, 255);
                        }
                    }
                    break;
                }

                case 65:
                case 66: {
                    int[][] offsets = {
                            {0, 10, -10},
                            {1, -1, 5},
                            {2, 5, 0},
                            {3, 2, -2},
                            {4, -2, 2},
                            {5, 0, 0}
                    };
                    for (int i = 0; i < offsets.length; i++) {
                        if (this.ultimateTicks / (int) (5.0F * GameScreen.scale) % 5 == offsets[i][0]) {
                            Renderer.draw(bladeSprite,
                                    this.ultimateTicks / (int) (5.0F * GameScreen.scale) % 5,
                                    this.x + offsets[i][1], this.y + offsets[i][2],
                                    SpriteFrames.bladeSheet, false, this.depthOffset + this.y + 100,
                                    90.0F, 1.1F, 1.1F, 255);
                        }
                    }
                    break;
                }

                case 67:
                case 68: {
                    int[][] offsets = {
                            {0, -11, -6},
                            {1, 6, 1},
                            {2, 0, -1},
                            {3, -1, 0},
                            {4, 1, 0},
                            {5, 25, 25}
                    };
                    for (int i = 0; i < offsets.length; i++) {
                        if (this.ultimateTicks / (int) (5.0F * GameScreen.scale) % 5 == offsets[i][0]) {
                            Renderer.draw(bladeSprite,
                                    this.ultimateTicks / (int) (5.0F * GameScreen.scale) % 5,
                                    this.x + offsets[i][1], this.y + offsets[i][2],
                                    SpriteFrames.bladeSheet, false, this.depthOffset + this.y + 100,
                                    -90.0F, 1.1F, 1.1F, 255);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    void renderShield() {
        if (shieldOn) {
            // 护盾即将结束时闪烁
            int hidden = shieldTicks >= shieldLength - 60
                    ? shieldTicks / (GameScreen.scale * 4.0F) % 2.0F == 0.0F ? 1 : 0
                    : 0;
            // hidden above divides as float, so the remainder is exactly 0.0 only when shieldTicks
            // is a multiple of 8*scale. At scale 1 with shieldLength 180 the shield is hidden on
            // single ticks: 120, 128, …, 176. It is not hidden over whole windows.
            if (hidden == 0) {
                // The frame cycles 0 to 3 every 4*scale updates. The shield is drawn 3 px above y
                // and 110 deeper than the body.
                Renderer.draw(shieldSprite, shieldTicks / (int) (GameScreen.scale * 4.0F) % 4, x, y + 17 - 20, SpriteFrames.shieldSheet, false,
                        this.depthOffset + y + 110, 0.0F, 1.0F, 1.0F, 255);
            }
        }
    }

    void renderOrbitShots() {
        if (orbiting) {
            // spinAngle grows per render call, not per update, so the orb speed follows the render
            // rate. The reset to 0 drops any overshoot: 357 plus 7 gives 364, which becomes 0.
            spinAngle += 7.0F * GameScreen.scale;
            if (spinAngle >= 360.0F) {
                spinAngle = 0.0F;
            }
            float angleInRadians = spinAngle * 3.1415925F / 180.0F;

            // 四颗珠子围绕自机旋转
            int rx1 = (int) (40.0 * Math.cos(angleInRadians));
            int ry1 = (int) (40.0 * Math.sin(angleInRadians));
            int rx2 = (int) (40.0 * Math.cos(angleInRadians - 1.57F));
            int ry2 = (int) (40.0 * Math.sin(angleInRadians - 1.57F));
            int rx3 = (int) (40.0 * Math.cos(angleInRadians - 3.14F));
            int ry3 = (int) (40.0 * Math.sin(angleInRadians - 3.14F));
            int rx4 = (int) (40.0 * Math.cos(angleInRadians - 4.71F));
            int ry4 = (int) (Math.sin(angleInRadians - 4.71F) * 40.0);

            Renderer.draw(orbitSprite, orbitTimer / (int) (5.0F * GameScreen.scale) % 2, x + rx1, y - 30 + ry1, SpriteFrames.orbitSheet, false,
                    this.depthOffset + y + 100, 0.0F, 1.0F, 1.0F, 255);
            Renderer.draw(orbitSprite, orbitTimer / (int) (5.0F * GameScreen.scale) % 2, x + rx2, y - 30 + ry2, SpriteFrames.orbitSheet, false,
                    this.depthOffset + y + 100, 0.0F, 1.0F, 1.0F, 255);
            Renderer.draw(orbitSprite, orbitTimer / (int) (5.0F * GameScreen.scale) % 2, x + rx3, y - 30 + ry3, SpriteFrames.orbitSheet, false,
                    this.depthOffset + y + 100, 0.0F, 1.0F, 1.0F, 255);
            Renderer.draw(orbitSprite, orbitTimer / (int) (5.0F * GameScreen.scale) % 2, x + rx4, y - 30 + ry4, SpriteFrames.orbitSheet, false,
                    this.depthOffset + y + 100, 0.0F, 1.0F, 1.0F, 255);

            // 发射判定
            if (orbitTimer % (30.0F * GameScreen.scale) == 10.0F) {
                // The float remainder must equal exactly 10.0. At scale 1 the orbs fire when
                // orbitTimer is 10, 40, 70, …; at scale 1.5 they fire at 10, 55, 100, …. Firing
                // happens inside render while orbitTimer only advances in updateOrbitTimer. If
                // render runs twice in one tick, a volley is spawned twice; if render is skipped
                // on that tick, the volley is lost.
                SoundManager.playSound(7);
                // Each orb uses a fifteenth of the current attack, rounded down. For attack 26
                // that is 1 damage per orb, and any attack under 15 gives 0.
                int orbDamage = this.attack / 15;

                // Orb shots fly the way the unit faces and are given the firing id even while the
                // unit is idle. They use type 2190 and the same speed, crit and hit values as the
                // main shots.
                switch (this.action) {
                    case 61:
                    case 62:
                        StageScreen.projectiles.add(new Enemy(x + rx1, y - 30 + ry1, 2190, orbDamage, false, 62, shotSpeedBonus, 0, shotCritBonus, shotCritChance, hitChance));
                        StageScreen.projectiles.add(new Enemy(x + rx2, y - 30 + ry2, 2190, orbDamage, false, 62, shotSpeedBonus, 0, shotCritBonus, shotCritChance, hitChance));
                        StageScreen.projectiles.add(new Enemy(x + rx3, y - 30 + ry3, 2190, orbDamage, false, 62, shotSpeedBonus, 0, shotCritBonus, shotCritChance, hitChance));
                        StageScreen.projectiles.add(new Enemy(x + rx4, y - 30 + ry4, 2190, orbDamage, false, 62, shotSpeedBonus, 0, shotCritBonus, shotCritChance, hitChance));
                        break;
                    case 63:
                    case 64:
                        StageScreen.projectiles.add(new Enemy(x + rx1, y - 30 + ry1, 2190, orbDamage, false, 64, shotSpeedBonus, 0, shotCritBonus, shotCritChance, hitChance));
                        StageScreen.projectiles.add(new Enemy(x + rx2, y - 30 + ry2, 2190, orbDamage, false, 64, shotSpeedBonus, 0, shotCritBonus, shotCritChance, hitChance));
                        StageScreen.projectiles.add(new Enemy(x + rx3, y - 30 + ry3, 2190, orbDamage, false, 64, shotSpeedBonus, 0, shotCritBonus, shotCritChance, hitChance));
                        StageScreen.projectiles.add(new Enemy(x + rx4, y - 30 + ry4, 2190, orbDamage, false, 64, shotSpeedBonus, 0, shotCritBonus, shotCritChance, hitChance));
                        break;
                    case 65:
                    case 66:
                        StageScreen.projectiles.add(new Enemy(x + rx1, y - 30 + ry1, 2190, orbDamage, false, 66, shotSpeedBonus, 0, shotCritBonus, shotCritChance, hitChance));
                        StageScreen.projectiles.add(new Enemy(x + rx2, y - 30 + ry2, 2190, orbDamage, false, 66, shotSpeedBonus, 0, shotCritBonus, shotCritChance, hitChance));
                        StageScreen.projectiles.add(new Enemy(x + rx3, y - 30 + ry3, 2190, orbDamage, false, 66, shotSpeedBonus, 0, shotCritBonus, shotCritChance, hitChance));
                        StageScreen.projectiles.add(new Enemy(x + rx4, y - 30 + ry4, 2190, orbDamage, false, 66, shotSpeedBonus, 0, shotCritBonus, shotCritChance, hitChance));
                        break;
                    case 67:
                    case 68:
                        StageScreen.projectiles.add(new Enemy(x + rx1, y - 30 + ry1, 2190, orbDamage, false, 68, shotSpeedBonus, 0, shotCritBonus, shotCritChance, hitChance));
                        StageScreen.projectiles.add(new Enemy(x + rx2, y - 30 + ry2, 2190, orbDamage, false, 68, shotSpeedBonus, 0, shotCritBonus, shotCritChance, hitChance));
                        StageScreen.projectiles.add(new Enemy(x + rx3, y - 30 + ry3, 2190, orbDamage, false, 68, shotSpeedBonus, 0, shotCritBonus, shotCritChance, hitChance));
                        StageScreen.projectiles.add(new Enemy(x + rx4, y - 30 + ry4, 2190, orbDamage, false, 68, shotSpeedBonus, 0, shotCritBonus, shotCritChance, hitChance));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    void renderHeal() {
        // healTimer steps through the five frames every 3*scale updates. A second fixed sprite is
        // drawn half a cell above y at 0.9 size and alpha 200.
        if (healing) {
            Renderer.draw(healSprite, this.healTimer / (int) (3.0F * GameScreen.scale) % 5, x, y - 60, SpriteFrames.healSheet, false,
                    this.depthOffset + y + 20, 0.0F);
            Renderer.draw(156, x, y - StageScreen.mapData.cellHeight / 2, 166, 61, 43, 43, 2, 0, this.depthOffset + y + 20, 0.0F,
                    0.9F, 0.9F, 200);
        }
    }

    void renderFireTile() {
        // Shown only in GameState.state 7 while the unit stands on a fire tile. It bobs 0 to 5 px,
        // following frameCount/(3*scale)%6.
        if (fireTilePenalty > 0 && GameState.state == 7) {
            int[][] effects = {
                    {0, 0, 70, 22},
                    {70, 0, 26, 31}
            };
            Renderer.drawSpriteAt(150, x + 30,
                    y - StageScreen.mapData.cellHeight + frameCount / (int) (3.0F * GameScreen.scale) % 6, effects[1], 2, 0,
                    this.depthOffset + y + 210, 0.0F);
        }
    }

    void spawnSlowTileEffect() {
        // Runs from render. At scale 1, slow updates 5, 18, 31 and so on spawn effect 40 at a
        // random point up to 28 px either side of x and 2 to 56 px above y.
        if (slowTime > 0 && slowTime % (int) (13.0F * GameScreen.scale) == 5) {
            StageScreen.effects.spawn(RandomUtil.nextInRange(x - 28, x + 28), RandomUtil.nextInRange(y - 56, y - 2),
                    (byte) 40, this.depthOffset + y + 210);
        }
    }

    void renderPulseBurst() {
        // pulseBurst counts down from 400, so the eight frames play in reverse, one step every
        // 6*scale updates.
        if (pulseBurst > 0) {
            Renderer.draw(pulseSprite, pulseBurst / (int) (6.0F * GameScreen.scale) % 8, x, y - 30, SpriteFrames.pulseSheet, false,
                    this.depthOffset + y + 20, 0.0F);
        }
    }

    void renderShadow() {
        // 绘制阴影
        Renderer.draw(390, x, y - 20, 16, 5, 60, 52, 1.0F, 1.0F, 0.0F, 2, 0, this.depthOffset + y - 1, 255);
    }

    void renderPulse() {
        if (GameState.state == 7) {
            // pulseAlpha moves 10 per render. Falling from 255 it reaches 105, then 95 is clamped
            // to 100 and the direction flips. Rising it reaches 250, then 260 is clamped to 255
            // and it falls again. The depth y+1070 ignores depthOffset.
            if (alphaFading) {
                pulseAlpha -= 10;
                if (pulseAlpha <= 100) {
                    pulseAlpha = 100;
                    alphaFading = false;
                }
            } else if (!alphaFading) {
                pulseAlpha += 10;
                if (pulseAlpha >= 255) {
                    pulseAlpha = 255;
                    alphaFading = true;
                }
            }
            Renderer.draw(296, x, y - 20, 13, 13, 85, 70, 1.0F, 1.0F, 0.0F, 2, 0, y + 1070, pulseAlpha);
        }
    }

    void updateTransform() {
        // 绘制变换特效
        int i = 0;
        // At scale 1 the shock effect plays while warpCounter is below 20 (5*scale*4), at a fixed
        // depth of 8000. warpCounter advances only in updateWarpTimer, so the part swap below
        // needs a render on the update where it is exactly 18.
        if (isWarping) {
            if (warpCounter < (int) (GameScreen.scale * 5.0F) * 4) {
                Renderer.draw(147, x - 35, y, 12, 12, 88, 439, 1, 0, 8000, 0.0F, 1.0F, 1.0F, 255);
                Renderer.draw(shockSprite, warpCounter / (int) (GameScreen.scale * 5.0F) % 4, x, y, SpriteFrames.shockSheet, false, 8000, 0.0F);
            }
            if (warpCounter == (int) (GameScreen.scale * 5.0F) * 4 - 2) {
                // 保存原部件后换上满级部件
                // These read the statics once, before the loop sets them to the max-part values.
                GameState.playerData.savedCannonStage = cannonStage;
                GameState.playerData.savedStage = stage;
                GameState.playerData.savedWingStage = wingStage;
                GameState.playerData.savedBodyStage = bodyStage;
                GameState.playerData.savedArmorStage = armorStage;
                // Every unit in StageScreen.playerUnits gets form 1000 and the top parts, which
                // fills each unit's own rows and tables. With altStatsMode false and base values
                // of 40 and 300, attack sums to 40+218+8+40+28+35 = 369 and max HP to
                // 300+60+70+528+100+100 = 1158, and recalcStats refills HP to that.
                for (; i < StageScreen.playerUnits.size(); i++) {
                    Player player = (Player) StageScreen.playerUnits.get(i);
                    player.setStatus(1000);
                    player.setCannonStage(1270);
                    player.setStage(1040);
                    player.setWingStage(1100);
                    player.setBodyStage(1160);
                    player.setArmorStage(1220);
                    player.recalcStats();
                }
                return;
            }
        }
    }

    void renderHealthBar() {
        // The fill width is health*63/maxHealth: for 150 of 300 HP it is 31 px. maxHealth must not be
        // 0.
        Renderer.draw(294, x - StageScreen.mapData.cellWidth / 2 + 1, y - StageScreen.mapData.cellHeight - 10 + 1, 3, 1,
                health * 63 / maxHealth, 9, 1.0F, 1.0F, 0.0F, 0, 0, this.depthOffset + y + 200, 255);
        Renderer.draw(294, x - StageScreen.mapData.cellWidth / 2, y - StageScreen.mapData.cellHeight - 10, 2, 12, 65, 11,
                1.0F, 1.0F, 0.0F, 0, 0, this.depthOffset + y + 190, 255);
    }

    void renderAttackPips() {
        // 攻击等级提示
        switch (attackLevel) {
            case 1:
                Renderer.draw(4, x, y - 75, 1, 2, 18, 16, 2, 0, this.depthOffset + y + 201, 0.0F);
                break;
            case 2:
                Renderer.draw(4, x - 10, y - 75, 1, 2, 18, 16, 2, 0, this.depthOffset + y + 201, 0.0F);
                Renderer.draw(4, x + 10, y - 75, 1, 2, 18, 16, 2, 0, this.depthOffset + y + 201, 0.0F);
                break;
            case 3:
                Renderer.draw(4, x - 20, y - 75, 1, 2, 18, 16, 2, 0, this.depthOffset + y + 201, 0.0F);
                Renderer.draw(4, x, y - 75, 1, 2, 18, 16, 2, 0, this.depthOffset + y + 201, 0.0F);
                Renderer.draw(4, x + 20, y - 75, 1, 2, 18, 16, 2, 0, this.depthOffset + y + 201, 0.0F);
                break;
            case 4:
                Renderer.draw(4, x - 30, y - 75, 1, 2, 18, 16, 2, 0, this.depthOffset + y + 201, 0.0F);
                Renderer.draw(4, x - 10, y - 75, 1, 2, 18, 16, 2, 0, this.depthOffset + y + 201, 0.0F);
                Renderer.draw(4, x + 10, y - 75, 1, 2, 18, 16, 2, 0, this.depthOffset + y + 201, 0.0F);
                Renderer.draw(4, x + 30, y - 75, 1, 2, 18, 16, 2, 0, this.depthOffset + y + 201, 0.0F);
                break;
            default:
                break;
        }
    }

    /**
     * 移动方向箭头
     */
    public void renderDirectionArrow() {
        // Only bodies 1140 and 1160 set hasSpecial. The frame alternates between 2 and 3 every
        // 3*scale updates. For up and down, frame 3 moves the arrow 3 px left and 2 px up. The
        // down arrow draws 50 below the body's depth, the others 50 above.
        if (hasSpecial) {
            switch (heading) {
                case 0: // 上
                    arrowOffsetX = 5;
                    arrowOffsetY = 8;
                    if (frameCount / (int) (GameScreen.scale * 3.0F) % 2 + 2 == 3) {
                        arrowOffsetX = 2;
                        arrowOffsetY = 6;
                    }
                    arrowRot = 90;
                    Renderer.draw(arrowSprite, frameCount / (int) (GameScreen.scale * 3.0F) % 2 + 2, x + arrowOffsetX, y + arrowOffsetY, SpriteFrames.arrowSheet,
                            false, this.depthOffset + y + 50, arrowRot, 1.0F, 1.0F, 255);
                    break;
                case 1: // 下
                    arrowOffsetX = 5;
                    arrowOffsetY = -70;
                    if (frameCount / (int) (GameScreen.scale * 3.0F) % 2 + 2 == 3) {
                        arrowOffsetX = 2;
                        arrowOffsetY = -72;
                    }
                    arrowRot = 270;
                    Renderer.draw(arrowSprite, frameCount / (int) (GameScreen.scale * 3.0F) % 2 + 2, x + arrowOffsetX, y + arrowOffsetY, SpriteFrames.arrowSheet,
                            false, this.depthOffset + y - 50, arrowRot, 1.0F, 1.0F, 255);
                    break;
                case 2: // 左
                    arrowOffsetX = 45;
                    arrowOffsetY = -25;
                    arrowRot = 180;
                    Renderer.draw(arrowSprite, frameCount / (int) (GameScreen.scale * 3.0F) % 2 + 2, x + arrowOffsetX, y + arrowOffsetY, SpriteFrames.arrowSheet,
                            false, this.depthOffset + y + 50, arrowRot, 1.0F, 1.0F, 255);
                    break;
                case 3: // 右
                    arrowOffsetX = -35;
                    arrowOffsetY = -25;
                    arrowRot = 1;
                    Renderer.draw(arrowSprite, frameCount / (int) (GameScreen.scale * 3.0F) % 2 + 2, x + arrowOffsetX, y + arrowOffsetY, SpriteFrames.arrowSheet,
                            false, this.depthOffset + y + 50, arrowRot, 1.0F, 1.0F, 255);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 更新
     */
    public void updateInteractions() {
        // Fires only on the even firing ids. Enemy overlap, map bounds and pickups then run on
        // every call in that order, so clampToMap can still snap a position that pushAgainst has
        // just moved.
        if (action == 62 || action == 64 || action == 66 || action == 68) {
            handleFire(pendingEvent);
        }
        handleEntityOverlap();
        clampToMap();
        handleItemPickups();
    }

    public void handleFire(Soldier pendingEvent) {
        // For forms 1000 to 1040, once fireTick is back at 0, the first call arms spawnShot at 1
        // and the second spawns the shot at 2. Later calls only re-arm it, so another shot waits
        // until fireTick passes 2 again.
        fireTick++;
        switch (this.status) {
            case 1000:
                if (fireTick == 2) {
                    if (this.spawnShot) {
                        spawnMainShot();
                        spawnShot = false;
                    }
                    break;
                }
                spawnShot = true;
                break;
            case 1020:
                if (fireTick == 2) {
                    if (this.spawnShot) {
                        spawnQuadShots();
                        this.spawnShot = false;
                    }
                    break;
                }
                this.spawnShot = true;
                break;
            case 1030:
            case 1040:
                if (fireTick == 2) {
                    if (this.spawnShot) {
                        spawnSpecialShot();
                        this.spawnShot = false;
                    }
                    break;
                }
                this.spawnShot = true;
                break;
            case 1050:
                // 仅在特定帧发射
                if (frameId != 3 && frameId != 9 && frameId != 15) {
                    this.spawnShot = true;
                    break;
                }
                if (this.spawnShot) {
                    spawnSpecialShot();
                    this.spawnShot = false;
                }
                break;
            case 1060:
                // The laser fires on frames 5, 14 and 23 under the same arming rule.
                if (frameId != 5 && frameId != 14 && frameId != 23) {
                    this.spawnShot = true;
                    break;
                }
                if (this.spawnShot) {
                    spawnSpecialShot();
                    this.spawnShot = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 可追加第二发子弹的弹种
     */
    boolean isSpreadShot(int fireType) {
        // Covers the uncharged main types plus the 1040 and 1050 specials. Charged types and laser
        // or saw shots never get a second shot.
        return fireType == 2000 || fireType == 2039 || fireType == 2050 || fireType == 2070 || fireType == 2020 || fireType == 2090 || fireType == 2130
                || fireType == 2120;
    }

    public void spawnMainShot() {
        // The arrays are rebuilt from nothing for each shot.
        offsetUp = null;
        offsetDown = null;
        offsetLeft = null;
        offsetRight = null;
        // Cannon 1220 fires type 2000 whether charged or not. The other cannons pick their charged
        // type when chargeLevel is above 0. A cannon level with no case plays no sound and keeps
        // the previous shotType.
        switch (cannonStage) {
            case 1220:
                SoundManager.playSound(0);
                shotType = 2000;
                break;
            case 1230:
                SoundManager.playSound(0);
                if (GameState.playerData.chargeLevel == 0) {
                    shotType = 2039;
                    break;
                }
                shotType = 2040;
                break;
            case 1240:
                SoundManager.playSound(0);
                if (GameState.playerData.chargeLevel == 0) {
                    shotType = 2050;
                    break;
                }
                shotType = 2060;
                break;
            case 1250:
                SoundManager.playSound(0);
                if (GameState.playerData.chargeLevel == 0) {
                    shotType = 2070;
                    break;
                }
                shotType = 2080;
                break;
            case 1260:
                SoundManager.playSound(0);
                if (GameState.playerData.chargeLevel == 0) {
                    shotType = 2020;
                    break;
                }
                shotType = 2030;
                break;
            case 1270:
                if (GameState.playerData.chargeLevel == 0) {
                    SoundManager.playSound(1);
                    shotType = 2090;
                    break;
                }
                SoundManager.playSound(26);
                shotType = 2100;
                break;
            default:
                break;
        }
        // Every shotType the switch above can produce has a case here, so offsetUp..offsetRight are set
        // before the spawn switch reads them. A new cannon type must be added here too, or those
        // arrays stay null.
        switch (this.shotType) {
            case 2000:
            case 2039:
            case 2050:
            case 2060:
            case 2070:
            case 2080:
            case 2090:
            case 2100:
                offsetUp = new int[]{62, 0, -70};
                offsetDown = new int[]{64, 0, 0};
                offsetLeft = new int[]{66, -30, -40};
                offsetRight = new int[]{68, 30, -40};
                break;
            case 2020:
                offsetUp = new int[]{62, -10, -70};
                offsetDown = new int[]{64, -10, 0};
                offsetLeft = new int[]{66, -30, -40};
                offsetRight = new int[]{68, 30, -40};
                break;
            case 2030:
                offsetUp = new int[]{62, -15, -70};
                offsetDown = new int[]{64, -15, 0};
                offsetLeft = new int[]{66, -30, -40};
                offsetRight = new int[]{68, 30, -40};
                break;
            case 2040:
                offsetUp = new int[]{62, 5, -70};
                offsetDown = new int[]{64, 5, 0};
                offsetLeft = new int[]{66, -30, -40};
                offsetRight = new int[]{68, 30, -40};
                break;
            default:
                break;
        }
        // Only the even firing ids spawn anything. When called with an odd id, as
        // handleItemPickups can, no projectile is added, yet the charge is still cleared below.
        switch (action) {
            case 62:
                // Damage is shotPower minus fireTilePenalty percent, in integer math. shotPower 60
                // gives 60-30 = 30 with penalty 50, and 60-29 = 31 with penalty 49.
                StageScreen.projectiles.add(new Enemy(x + offsetUp[1],
                        y + offsetUp[2],
                        shotType,
                        shotPower - shotPower * fireTilePenalty / 100,
                        false, action, shotSpeedBonus, 0, shotCritBonus, shotCritChance, hitChance
                ));
                // At attack level 2 or above, a spread type adds a second shot 40 px behind the
                // first along its flight line (for up, 40 px lower). It passes 20 instead of 0 as
                // the eighth argument.
                if (isSpreadShot(shotType) && attackLevel >= 2) {
                    StageScreen.projectiles.add(new Enemy(x + offsetUp[1],
                            y + offsetUp[2] + shotSpacing,
                            shotType,
                            shotPower - shotPower * fireTilePenalty / 100,
                            false, action, shotSpeedBonus, 20, shotCritBonus, shotCritChance, hitChance
                    ));
                }
                break;

            case 64:
                StageScreen.projectiles.add(new Enemy(x + offsetDown[1],
                        y + offsetDown[2],
                        shotType,
                        shotPower - shotPower * fireTilePenalty / 100,
                        false, action, shotSpeedBonus, 0, shotCritBonus, shotCritChance, hitChance
                ));
                if (isSpreadShot(shotType) && attackLevel >= 2) {
                    StageScreen.projectiles.add(new Enemy(x + offsetDown[1],
                            y + offsetDown[2] - shotSpacing,
                            shotType,
                            shotPower - shotPower * fireTilePenalty / 100,
                            false, action, shotSpeedBonus, 20, shotCritBonus, shotCritChance, hitChance
                    ));
                }
                break;

            case 66:
                StageScreen.projectiles.add(new Enemy(x + offsetLeft[1],
                        y + offsetLeft[2],
                        shotType,
                        shotPower - shotPower * fireTilePenalty / 100,
                        false, action, shotSpeedBonus, 0, shotCritBonus, shotCritChance, hitChance
                ));
                if (isSpreadShot(shotType) && attackLevel >= 2) {
                    StageScreen.projectiles.add(new Enemy(x + offsetLeft[1] + shotSpacing,
                            y + offsetLeft[2],
                            shotType,
                            shotPower - shotPower * fireTilePenalty / 100,
                            false, action, shotSpeedBonus, 20, shotCritBonus, shotCritChance, hitChance
                    ));
                }
                break;

            case 68:
                StageScreen.projectiles.add(new Enemy(x + offsetRight[1],
                        y + offsetRight[2],
                        shotType,
                        shotPower - shotPower * fireTilePenalty / 100,
                        false, action, shotSpeedBonus, 0, shotCritBonus, shotCritChance, hitChance
                ));
                if (isSpreadShot(shotType) && attackLevel >= 2) {
                    StageScreen.projectiles.add(new Enemy(x + offsetRight[1] - shotSpacing,
                            y + offsetRight[2],
                            shotType,
                            shotPower - shotPower * fireTilePenalty / 100,
                            false, action, shotSpeedBonus, 20, shotCritBonus, shotCritChance, hitChance
                    ));
                }
                break;
            default:
                break;
        }

        // 发射后清空蓄力并进入冷却
        if (GameState.playerData.chargeLevel > 0) {
            GameState.playerData.chargeLevel = 0;
            GameState.cooldownActive[4] = true;
            GameState.cooldowns[4] = GameState.cooldownMax[4];
        }
    }

    /**
     * 四方向子弹
     */
    void spawnQuadShots() {
        // Form 1020 fires in all four directions at once, whatever its facing. Damage comes from
        // attack rather than shotPower, so charge does not raise it.
        switch (status) {
            case 1020:
                SoundManager.playSound(0);
                StageScreen.projectiles.add(new Enemy(x, y - 10 - 60, 2000, attack - attack * fireTilePenalty / 100, false, 62, shotSpeedBonus, 0, shotCritBonus, shotCritChance, hitChance));
                StageScreen.projectiles.add(new Enemy(x, y, 2000, attack - attack * fireTilePenalty / 100, false, 64, shotSpeedBonus, 0, shotCritBonus, shotCritChance, hitChance));
                StageScreen.projectiles.add(new Enemy(x - 30, y - 40, 2000, attack - attack * fireTilePenalty / 100, false, 66, shotSpeedBonus, 0, shotCritBonus, shotCritChance, hitChance));
                StageScreen.projectiles.add(new Enemy(x + 30, y - 40, 2000, attack - attack * fireTilePenalty / 100, false, 68, shotSpeedBonus, 0, shotCritBonus, shotCritChance, hitChance));
                // The spread test reads the field shotType, which holds the last main shot type
                // (2000 until one is fired), not the 2000 passed to these shots.
                if (isSpreadShot(shotType) && attackLevel >= 2) {
                    StageScreen.projectiles.add(new Enemy(x, y - 10 - 60 + shotSpacing, 2000, attack - attack * fireTilePenalty / 100, false, 62, shotSpeedBonus, 20, shotCritBonus, shotCritChance, hitChance));
                    StageScreen.projectiles.add(new Enemy(x, y - shotSpacing, 2000, attack - attack * fireTilePenalty / 100, false, 64, shotSpeedBonus, 20, shotCritBonus, shotCritChance, hitChance));
                    StageScreen.projectiles.add(new Enemy(x - 30 + shotSpacing, y - 40, 2000, attack - attack * fireTilePenalty / 100, false, 66, shotSpeedBonus, 20, shotCritBonus, shotCritChance, hitChance));
                    StageScreen.projectiles.add(new Enemy(x + 30 - shotSpacing, y - 40, 2000, attack - attack * fireTilePenalty / 100, false, 68, shotSpeedBonus, 20, shotCritBonus, shotCritChance, hitChance));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 按朝向返回发射偏移 {x, y}
     */
    int[] getShotOffset(int offX, int offY) {
        int[] offset = new int[2];
        // The firing ids override both values: the vertical ones give {0, 0} and the horizontal
        // ones {0, -40}. Other ids return the arguments unchanged.
        switch (action) {
            case 62:
                offY = 0;
                offX = 0;
                break;
            case 64:
                offY = 0;
                offX = 0;
                break;
            case 66:
                offY = -40;
                offX = 0;
                break;
            case 68:
                offY = -40;
                offX = 0;
                break;
            default:
                break;
        }
        offset[0] = offX;
        offset[1] = offY;
        return offset;
    }

    public void spawnSpecialShot() {
        int fireType = 0;
        int offY = 0;
        int offX = 0;
        // Each form picks its projectile type and sound. With no match, fireType stays 0 and the
        // switch below still adds projectiles of type 0.
        switch (status) {
            case 1030:
                SoundManager.playSound(8);
                fireType = 2110;
                break;
            case 1040:
                SoundManager.playSound(0);
                fireType = 2120;
                // The light cannon raises its side shots: facing right the shot starts at (x+30,
                // y-50), facing left at (x-30, y-45).
                switch (action) {
                    case 62:
                        offY = 0;
                        break;
                    case 64:
                        offY = 0;
                        break;
                    case 66:
                        offY = -45;
                        break;
                    case 68:
                        offY = -50;
                        break;
                    default:
                        break;
                }
                break;
            case 1050:
                SoundManager.playSound(0);
                fireType = 2130;
                // Both calls use the current action, so the propeller gets {0, 0} for the vertical
                // ids and a y offset of -40 for the horizontal ones.
                offX = getShotOffset(0, 0)[0];
                offY = getShotOffset(offX, 0)[1];
                break;
            case 1060:
                SoundManager.playSound(14);
                fireType = 2140;
                break;
            default:
                break;
        }
        // 激光和锯片需要记录发射者
        int tag = 0;
        // Only laser and saw shots carry ownerTag, and setState later turns bullets of these two
        // types to the new facing.
        if (fireType == 2140 || fireType == 2110) {
            tag = ownerTag;
        }
        // Ids 69 to 72 share the spawn points of 62, 64, 66 and 68. Before offsets the spawn
        // points are up (x, y-70), down (x, y), left (x-30, y) and right (x+30, y).
        switch (action) {
            case 62:
            case 69:
                StageScreen.projectiles.add(new Enemy(x + offX,
                        y - 10 - 60 + offY,
                        fireType, attack - attack * fireTilePenalty / 100, false, action, shotSpeedBonus
                        , tag, shotCritBonus, shotCritChance, hitChance));
                // Unlike the main shots, these second shots pass tag rather than 20 as the eighth
                // argument.
                if (isSpreadShot(fireType) && attackLevel >= 2) {
                    StageScreen.projectiles.add(new Enemy(x + offX,
                            y - 10 - 60 + offY + shotSpacing,
                            fireType, attack - attack * fireTilePenalty / 100, false, action, shotSpeedBonus, tag, shotCritBonus, shotCritChance, hitChance
                    ));
                }
                break;

            case 64:
            case 70:
                StageScreen.projectiles.add(new Enemy(x + offX,
                        y + offY,
                        fireType, attack - attack * fireTilePenalty / 100, false, action, shotSpeedBonus, tag, shotCritBonus, shotCritChance, hitChance
                ));
                if (isSpreadShot(fireType) && attackLevel >= 2) {
                    StageScreen.projectiles.add(new Enemy(x + offX,
                            y + offY - shotSpacing,
                            fireType, attack - attack * fireTilePenalty / 100, false, action, shotSpeedBonus, tag, shotCritBonus, shotCritChance, hitChance
                    ));
                }
                break;

            case 66:
            case 71:
                StageScreen.projectiles.add(new Enemy(x - 30 + offX,
                        y + offY,
                        fireType, attack - attack * fireTilePenalty / 100, false, action, shotSpeedBonus, tag, shotCritBonus, shotCritChance, hitChance
                ));
                if (isSpreadShot(fireType) && attackLevel >= 2) {
                    StageScreen.projectiles.add(new Enemy(x - 30 + offX + shotSpacing,
                            y + offY,
                            fireType, attack - attack * fireTilePenalty / 100, false, action, shotSpeedBonus, tag, shotCritBonus, shotCritChance, hitChance
                    ));
                }
                break;

            case 68:
            case 72:
                StageScreen.projectiles.add(new Enemy(x + 30 + offX,
                        y + offY,
                        fireType, attack - attack * fireTilePenalty / 100, false, action, shotSpeedBonus, tag, shotCritBonus, shotCritChance, hitChance
                ));
                if (isSpreadShot(fireType) && attackLevel >= 2) {
                    StageScreen.projectiles.add(new Enemy(x + 30 + offX - shotSpacing,
                            y + offY,
                            fireType, attack - attack * fireTilePenalty / 100, false, action, shotSpeedBonus, tag, shotCritBonus, shotCritChance, hitChance
                    ));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 与怪物重叠时沿移动反方向推回
     */
    void pushAgainst(Soldier monster) {
        if (monster != null) {
            // Rows and columns here use a fixed 60 px grid. Moving up, the unit is pushed when the
            // monster is in the same row or the row above and within 55 px horizontally. With
            // cellHeight 60, player y 200 gives row (200-30)/60 = 2 and monster y 150 gives
            // (150-30)/60 = 2; the difference is 0, so the unit moves back by velY.
            switch (heading) {
                case 0: {
                    int playerRow = (y - StageScreen.mapData.cellHeight / 2) / 60;
                    int monRow = (monster.y - StageScreen.mapData.cellHeight / 2) / 60;
                    if (playerRow - monRow != 1 && playerRow - monRow != 0 || Math.abs(monster.x - x) > 55) {
                        break;
                    }
                    // The push undoes velY only, not the speedPenalty added when moving.
                    // stepUndone=true marks the step as undone, and emitTrail skips its sparks while
                    // it is set.
                    y += velY;
                    stepUndone = true;
                    break;
                }
                case 1: {
                    int playerRow = (y - StageScreen.mapData.cellHeight / 2) / 60;
                    int monRow = (monster.y - StageScreen.mapData.cellHeight / 2) / 60;
                    if (playerRow - monRow != -1 && playerRow - monRow != 0 || Math.abs(monster.x - x) > 55) {
                        break;
                    }
                    y -= velY;
                    stepUndone = true;
                    break;
                }
                case 2: {
                    // Columns use (x+50)/60. Moving left, a monster in the same column or the one
                    // to the left, within 55 px vertically, pushes the unit back right by velX.
                    int playerCol = (x + 50) / 60;
                    int monCol = (monster.x + 50) / 60;
                    if (playerCol - monCol != 1 && playerCol - monCol != 0 || Math.abs(monster.y - y) > 55) {
                        break;
                    }
                    x += velX;
                    stepUndone = true;
                    break;
                }
                case 3: {
                    int playerCol = (x + 50) / 60;
                    int monCol = (monster.x + 50) / 60;
                    if (playerCol - monCol != -1 && playerCol - monCol != 0 || Math.abs(monster.y - y) > 55) {
                        break;
                    }
                    x -= velX;
                    stepUndone = true;
                    break;
                }
                default:
                    break;
            }
        }
    }

    public void handleEntityOverlap() {
        for (int i = 0; i < StageScreen.monsters.size(); i++) {
            Soldier mon = (Soldier) StageScreen.monsters.get(i);
            // Monster box as {left offset, top offset, width, height} from its x and y. By default
            // it is 56 by 56 standing on the point; statuses 512, 513 and 514 get 116 by 116
            // centred on it, and status 511 gets 16 by 27.
            int[] cb = {28, 56, 56, 56}; // {offX, offY, w, h}
            if (mon.status != 512 && mon.status != 514) {
                if (mon.status == 513) {
                    cb = new int[]{58, 58, 116, 116};
                } else if (mon.status == 511) {
                    cb = new int[]{8, 27, 16, 27};
                }
            } else {
                cb = new int[]{58, 58, 116, 116};
            }
            // The unit's own box is 56 by 56, with its bottom centre at (x, y).
            if (Collision.rectOverlap(x - 28, y - 56, 56, 56, mon.x - cb[0], mon.y - cb[1], cb[2], cb[3])) {
                // status 511 碰到即被击杀
                if (mon.status == 511 && mon.action != 19) {
                    mon.takeDamage(9999, 0, true, this);
                    mon.setState(19);
                    SoundManager.playSound(19);
                    StageScreen.effects.spawn(mon.x, mon.y, (byte) 12, heading);
                    StageScreen.effects.spawn(mon.x, mon.y, (byte) 13);
                } else {
                    pushAgainst(mon);
                }
            }
        }
    }

    /**
     * 地图边界与障碍检测
     */
    public void clampToMap() {
        switch (heading) {
            case 0: // 向上移动
                // Each direction tests two points 15 px in from the player's edges, one 2 px
                // ahead, plus a hard bound: y below tileHeight, y above 480, x below
                // tileWidth/2+10, or x above 800-tileWidth/2-10. With 60-px tiles the horizontal
                // limits are 40 and 760. On a hit, the position snaps back to the cell under (x,
                // y-30) and stepUndone is set to true.
                if (StageScreen.mapData.isBlocked(x - StageScreen.mapData.cellWidth / 2 + 15, y - StageScreen.mapData.cellHeight - 2)
                        || StageScreen.mapData.isBlocked(x + StageScreen.mapData.cellWidth / 2 - 15, y - StageScreen.mapData.cellHeight - 2)
                        || y < StageScreen.mapData.cellHeight) {
                    y = StageScreen.gridCellBottom(
                            StageScreen.mapData.tileIndexAt(x, y - 30))[1];
                    stepUndone = true;
                }
                break;

            case 1: // 向下移动
                if (StageScreen.mapData.isBlocked(x - StageScreen.mapData.cellWidth / 2 + 15, y + 2)
                        || StageScreen.mapData.isBlocked(x + StageScreen.mapData.cellWidth / 2 - 15, y + 2)
                        || y > 480) {
                    y = StageScreen.gridCellBottom(
                            StageScreen.mapData.tileIndexAt(x, y - 30))[1];
                    stepUndone = true;
                }
                break;

            case 2: // 向左移动
                if (StageScreen.mapData.isBlocked(x - StageScreen.mapData.cellWidth / 2 - 2, y - StageScreen.mapData.cellHeight + 15)
                        || StageScreen.mapData.isBlocked(x - StageScreen.mapData.cellWidth / 2 - 2, y - 15)
                        || x < StageScreen.mapData.cellWidth / 2 + 10) {
                    x = StageScreen.gridCellBottom(
                            StageScreen.mapData.tileIndexAt(x, y - 30))[0];
                    stepUndone = true;
                }
                break;

            case 3: // 向右移动
                if (StageScreen.mapData.isBlocked(x + StageScreen.mapData.cellWidth / 2 + 2, y - StageScreen.mapData.cellHeight + 15)
                        || StageScreen.mapData.isBlocked(x + StageScreen.mapData.cellWidth / 2 + 2, y - 15)
                        || x > 800 - StageScreen.mapData.cellWidth / 2 - 10) {
                    x = StageScreen.gridCellBottom(
                            StageScreen.mapData.tileIndexAt(x, y - 30))[0];
                    stepUndone = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 道具拾取，每帧最多拾取一个
     */
    public void handleItemPickups() {
        // At most one item is taken per call: the first overlapping one not already dying. It is
        // marked dying and the loop ends. The cast expects StageScreen.pickups to hold only
        // Projectile objects.
        for (Projectile obj : (Vector<Projectile>) StageScreen.pickups) {
            // The pickup box is 40 by 40 above the item's point. The player box is 58 by 58, one
            // pixel wider on each side than the one used for monsters.
            if (!Collision.rectOverlap(obj.x - 20, obj.y - 40, 40, 40, x - 29, y - 58, 58, 58) || obj.dying) {
                continue;
            }
            // Form pickups 2500 to 2540 hide the unit (alpha 0 and exited) and pass the matching
            // form id, 1020 to 1060, to effect 17. Any pending charge is fired first.
            switch (obj.status) {
                case 2500:
                    alphaLevel = 0;
                    exited = true;
                    if (GameState.playerData.chargeLevel > 0) {
                        spawnMainShot();
                        GameState.playerData.chargeLevel = 0;
                    }
                    SoundManager.playSound(2);
                    StageScreen.effects.spawn(x, y, (byte) 17, this.depthOffset + y + 10, 1020);
                    break;
                case 2510:
                    alphaLevel = 0;
                    exited = true;
                    if (GameState.playerData.chargeLevel > 0) {
                        spawnMainShot();
                        GameState.playerData.chargeLevel = 0;
                    }
                    SoundManager.playSound(2);
                    StageScreen.effects.spawn(x, y, (byte) 17, this.depthOffset + y + 10, 1030);
                    break;
                case 2520:
                    alphaLevel = 0;
                    exited = true;
                    if (GameState.playerData.chargeLevel > 0) {
                        spawnMainShot();
                        GameState.playerData.chargeLevel = 0;
                    }
                    SoundManager.playSound(2);
                    StageScreen.effects.spawn(x, y, (byte) 17, this.depthOffset + y + 10, 1040);
                    break;
                case 2530:
                    alphaLevel = 0;
                    exited = true;
                    if (GameState.playerData.chargeLevel > 0) {
                        spawnMainShot();
                        GameState.playerData.chargeLevel = 0;
                    }
                    SoundManager.playSound(2);
                    StageScreen.effects.spawn(x, y, (byte) 17, this.depthOffset + y + 10, 1050);
                    break;
                case 2540:
                    alphaLevel = 0;
                    exited = true;
                    if (GameState.playerData.chargeLevel > 0) {
                        spawnMainShot();
                        GameState.playerData.chargeLevel = 0;
                    }
                    SoundManager.playSound(2);
                    StageScreen.effects.spawn(x, y, (byte) 17, this.depthOffset + y + 10, 1060);
                    break;
                case 2542: // 变身
                    // Starting a warp leaves warpCounter as it is, so a second pickup during a
                    // warp does not restart the countdown.
                    if (!isWarping) {
                        isWarping = true;
                    }
                    SoundManager.playSound(2);
                    break;
                case 2550:
                    // Sets a shared stage flag that nothing in this class clears.
                    StageScreen.enemiesFrozen = true;
                    SoundManager.playSound(4);
                    break;
                case 2570: // 速度提升
                    SoundManager.playSound(4);
                    // Speed pickups stop at level 4 and apply the same floors as initSpeedLevels.
                    // The new GameState value is stored with writeEntry under the key CurSpeedLv.
                    if (speedLevel < 4) {
                        obj.showAura = true;
                        speedLevel++;
                        GameState.speedLevel++;
                        GameState.prefs.writeEntry(1, "CurSpeedLv", "" + GameState.speedLevel);
                        switch (speedLevel) {
                            case 0:
                                velX = baseMoveX + stageSpeedBonus + bodySpeedBonus;
                                velY = baseMoveY + stageSpeedBonus + bodySpeedBonus;
                                break;
                            case 1:
                                if (velX < 5.0F / GameScreen.scale) {
                                    velX = (int) (5.0F / GameScreen.scale);
                                    velY = (int) (5.0F / GameScreen.scale);
                                }
                                break;
                            case 2:
                                if (velX < 6.0F / GameScreen.scale) {
                                    velX = (int) (6.0F / GameScreen.scale);
                                    velY = (int) (6.0F / GameScreen.scale);
                                }
                                break;
                            case 3:
                                if (velX < 7.0F / GameScreen.scale) {
                                    velX = (int) (7.0F / GameScreen.scale);
                                    velY = (int) (7.0F / GameScreen.scale);
                                }
                                break;
                            case 4:
                                if (velX < 7.0F / GameScreen.scale) {
                                    velX = (int) (7.0F / GameScreen.scale);
                                    velY = (int) (7.0F / GameScreen.scale);
                                }
                                isFlashing = true;
                                flashTicks = 0;
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case 2580: // 回复生命
                    SoundManager.playSound(4);
                    // Heals a third of max HP, rounded down: 1158 max HP gives 386. The effect
                    // receives that amount even when the clamp below cuts the real gain.
                    health += maxHealth / 3;
                    if (health >= maxHealth) {
                        health = maxHealth;
                    }
                    StageScreen.effects.spawn(x, y, (byte) 9, this.depthOffset + y + 10, maxHealth / 3);
                    break;
                case 2590:
                    SoundManager.playSound(4);
                    // pierceLevel stops at 2, but the effect still plays.
                    if (GameState.pierceLevel < 2) {
                        GameState.pierceLevel++;
                    }
                    StageScreen.effects.spawn(x, y - 30, (byte) 16, this.depthOffset + y + 10);
                    break;
                case 2600:
                    SoundManager.playSound(4);
                    break;
                case 2610:
                    SoundManager.playSound(4);
                    // Starts the translucent flash from tick 0. Below speed level 4, the next
                    // firing id ends it.
                    isFlashing = true;
                    flashTicks = 0;
                    break;
                case 2620:
                    SoundManager.playSound(4);
                    spawnDelayed = true;
                    break;
                case 2630:
                    SoundManager.playSound(5);
                    break;
                case 2650:
                    SoundManager.playSound(5);
                    // Armors 1190 and 1220 double coin pickups, so coinValue 5 adds 10.
                    if (armorStage != 1190 && armorStage != 1220) {
                        GameState.money += obj.coinValue;
                        break;
                    }
                    GameState.money += obj.coinValue * 2;
                    break;
                case 2660: // 攻击提升
                    SoundManager.playSound(4);
                    // Capped at 4. Each step stores CurAttackLv and applies the attack table
                    // again.
                    if (attackLevel < 4) {
                        obj.showAura = true;
                        attackLevel++;
                        GameState.attackLevel++;
                        GameState.prefs.writeEntry(1, "CurAttackLv", "" + GameState.attackLevel);
                        updateStatsByAttack();
                    }
                    break;
                case 2670:
                    SoundManager.playSound(4);
                    pulseBurst = 400;
                    break;
                default:
                    break;
            }
            // Any overlapping pickup is consumed here, including statuses with no case, and the
            // loop stops after the first one.
            obj.dying = true;
            break;
        }
    }

    /**
     * 根据 attackLevel 计算 shotSpacing / shotSpeedBonus / attack
     */
    void updateStatsByAttack() {
        // baseAtk is rebuilt from the part rows, not from attack, so repeated calls do not stack
        // the scaling. With baseAtk 100, levels 0 and 1 give 100, level 2 gives 70, and levels 3
        // and 4 give 65.
        int baseAtk = baseAttack +
                baseStats[0][0] + baseStats[1][0] + baseStats[2][0] + baseStats[3][0] + baseStats[4][0];

        switch (attackLevel) {
            case 0:
                shotSpacing = 0;
                shotSpeedBonus = 0;
                attack = baseAtk;
                GameTables.cooldownMax[0] = (int) ((40 - fireRateBonus) * GameScreen.scale);
                break;
            case 1:
                shotSpacing = 0;
                shotSpeedBonus = 6;
                attack = baseAtk;
                // Level 1 cuts the interval by a sixth: 28 at scale 1 becomes 28*5/6 = 23. Levels
                // 3 and 4 give 28*13/14 = 26.
                GameTables.cooldownMax[0] = (int) ((40 - fireRateBonus) * GameScreen.scale) * 5 / 6;
                break;
            case 2:
                shotSpacing = 40;
                shotSpeedBonus = 0;
                attack = baseAtk * 7 / 10;
                GameTables.cooldownMax[0] = (int) ((40 - fireRateBonus) * GameScreen.scale);
                break;
            case 3:
                shotSpacing = 40;
                shotSpeedBonus = 4;
                attack = baseAtk * 13 / 20;
                GameTables.cooldownMax[0] = (int) ((40 - fireRateBonus) * GameScreen.scale) * 13 / 14;
                break;
            case 4:
                shotSpacing = 40;
                shotSpeedBonus = 4;
                attack = baseAtk * 13 / 20;
                // Each call at level 4 starts the orbit again from timer 0.
                orbiting = true;
                orbitTimer = 0;
                GameTables.cooldownMax[0] = (int) ((40 - fireRateBonus) * GameScreen.scale) * 13 / 14;
                break;
            default:
                break;
        }
    }

    /**
     * 直接把 attackLevel 设为 4
     */
    public void setMaxAttackLevel() {
        // Matches level 4 of updateStatsByAttack, except that the interval factor is 7/8 (28
        // becomes 24) and GameState.attackLevel is written too.
        int baseAtk = baseAttack +
                baseStats[0][0] + baseStats[1][0] + baseStats[2][0] + baseStats[3][0] + baseStats[4][0];
        attackLevel = 4;
        GameState.attackLevel = 4;
        shotSpacing = 40;
        shotSpeedBonus = 4;
        attack = baseAtk * 13 / 20;
        GameTables.cooldownMax[0] = (int) ((40 - fireRateBonus) * GameScreen.scale) * 7 / 8;
        orbiting = true;
        orbitTimer = 0;
    }

    /**
     * 重置 attackLevel
     */
    public void resetAttackLevel() {
        // Returns to level 0 both in this unit and in GameState, and stops the orbit.
        int baseAtk = baseAttack +
                baseStats[0][0] + baseStats[1][0] + baseStats[2][0] + baseStats[3][0] + baseStats[4][0];
        attackLevel = 0;
        GameState.attackLevel = 0;
        shotSpacing = 0;
        shotSpeedBonus = 0;
        attack = baseAtk;
        GameTables.cooldownMax[0] = (int) ((40 - fireRateBonus) * GameScreen.scale);
        orbiting = false;
        orbitTimer = 0;
    }

    // === 部件等级 ===
    public void setStage(int newStage) {
        // The guarded assignment always ends with stage equal to newStage. For a value with no
        // case, the field still changes but frames, stageSpeedBonus and stats keep their previous values.
        if (stage != newStage) {
            stage = newStage;
        }
        // Stage parts fill row 2. For example, stage 1040 gives +8 attack, +70 max HP and
        // stageSpeedBonus 2. Stages 1020 to 1040 also ignore fire tiles, and 1030 and 1040 ignore
        // slow tiles, through checkFireTile and checkSlowTile.
        switch (stage) {
            case 1000:
                stageLowerFrames = SpriteFrames.stage0LowerAnims;
                stageUpperFrames = SpriteFrames.stage0UpperAnims;
                stageSpeedBonus = 0;
                if (!altStatsMode) {
                    baseStats[2][0] = 0;
                    baseStats[2][1] = 0;
                    baseStats[2][2] = 0;
                    baseStats[2][3] = 0;
                    baseStats[2][4] = 0;
                    baseStats[2][5] = 0;
                    baseStats[2][6] = 0;
                    baseStats[2][7] = 0;
                    baseStats[2][8] = 0;
                } else {
                    bonusStats[2][0] = 0;
                    bonusStats[2][1] = 0;
                    bonusStats[2][2] = 0;
                    bonusStats[2][3] = 0;
                    bonusStats[2][4] = 0;
                    bonusStats[2][5] = 0;
                    bonusStats[2][6] = 0;
                    bonusStats[2][7] = 0;
                    bonusStats[2][8] = 0;
                }
                break;
            case 1001:
                stageLowerFrames = SpriteFrames.stage0LowerAnims;
                stageUpperFrames = SpriteFrames.stage0UpperAnims;
                stageSpeedBonus = 1;
                if (!altStatsMode) {
                    baseStats[2][0] = 2;
                    baseStats[2][1] = 1;
                    baseStats[2][2] = 2;
                    baseStats[2][3] = 4;
                    baseStats[2][4] = 1;
                    baseStats[2][5] = 15;
                    baseStats[2][6] = 0;
                    baseStats[2][7] = 4;
                    baseStats[2][8] = 1;
                } else {
                    bonusStats[2][0] = 2;
                    bonusStats[2][1] = 1;
                    bonusStats[2][2] = 2;
                    bonusStats[2][3] = 4;
                    bonusStats[2][4] = 1;
                    bonusStats[2][5] = 15;
                    bonusStats[2][6] = 0;
                    bonusStats[2][7] = 4;
                    bonusStats[2][8] = 1;
                }
                break;
            case 1010:
                stageLowerFrames = SpriteFrames.stage1LowerAnims;
                stageUpperFrames = SpriteFrames.stage1UpperAnims;
                stageSpeedBonus = 1;
                if (!altStatsMode) {
                    baseStats[2][0] = 4;
                    baseStats[2][1] = 2;
                    baseStats[2][2] = 4;
                    baseStats[2][3] = 6;
                    baseStats[2][4] = 1;
                    baseStats[2][5] = 25;
                    baseStats[2][6] = 1;
                    baseStats[2][7] = 10;
                    baseStats[2][8] = 1;
                } else {
                    bonusStats[2][0] = 4;
                    bonusStats[2][1] = 2;
                    bonusStats[2][2] = 4;
                    bonusStats[2][3] = 6;
                    bonusStats[2][4] = 1;
                    bonusStats[2][5] = 25;
                    bonusStats[2][6] = 1;
                    bonusStats[2][7] = 10;
                    bonusStats[2][8] = 1;
                }
                break;
            case 1020:
                stageLowerFrames = SpriteFrames.stage2LowerAnims;
                stageUpperFrames = SpriteFrames.stage2UpperAnims;
                stageSpeedBonus = 1;
                if (!altStatsMode) {
                    baseStats[2][0] = 6;
                    baseStats[2][1] = 3;
                    baseStats[2][2] = 6;
                    baseStats[2][3] = 8;
                    baseStats[2][4] = 2;
                    baseStats[2][5] = 45;
                    baseStats[2][6] = 2;
                    baseStats[2][7] = 6;
                    baseStats[2][8] = 1;
                } else {
                    bonusStats[2][0] = 6;
                    bonusStats[2][1] = 3;
                    bonusStats[2][2] = 6;
                    bonusStats[2][3] = 8;
                    bonusStats[2][4] = 2;
                    bonusStats[2][5] = 45;
                    bonusStats[2][6] = 2;
                    bonusStats[2][7] = 6;
                    bonusStats[2][8] = 1;
                }
                break;
            case 1030:
                stageLowerFrames = SpriteFrames.stage3LowerAnims;
                stageUpperFrames = SpriteFrames.stage3UpperAnims;
                stageSpeedBonus = 1;
                if (!altStatsMode) {
                    baseStats[2][0] = 8;
                    baseStats[2][1] = 4;
                    baseStats[2][2] = 8;
                    baseStats[2][3] = 10;
                    baseStats[2][4] = 3;
                    baseStats[2][5] = 55;
                    baseStats[2][6] = 2;
                    baseStats[2][7] = 8;
                    baseStats[2][8] = 2;
                } else {
                    bonusStats[2][0] = 8;
                    bonusStats[2][1] = 4;
                    bonusStats[2][2] = 8;
                    bonusStats[2][3] = 10;
                    bonusStats[2][4] = 3;
                    bonusStats[2][5] = 55;
                    bonusStats[2][6] = 2;
                    bonusStats[2][7] = 8;
                    bonusStats[2][8] = 2;
                }
                break;
            case 1040:
                stageLowerFrames = SpriteFrames.stage4LowerAnims;
                stageUpperFrames = SpriteFrames.stage4UpperAnims;
                stageSpeedBonus = 2;
                if (!altStatsMode) {
                    baseStats[2][0] = 8;
                    baseStats[2][1] = 5;
                    baseStats[2][2] = 8;
                    baseStats[2][3] = 10;
                    baseStats[2][4] = 3;
                    baseStats[2][5] = 70;
                    baseStats[2][6] = 2;
                    baseStats[2][7] = 10;
                    baseStats[2][8] = 2;
                } else {
                    bonusStats[2][0] = 8;
                    bonusStats[2][1] = 5;
                    bonusStats[2][2] = 8;
                    bonusStats[2][3] = 10;
                    bonusStats[2][4] = 3;
                    bonusStats[2][5] = 70;
                    bonusStats[2][6] = 2;
                    bonusStats[2][7] = 10;
                    bonusStats[2][8] = 2;
                }
                break;
            default:
                break;
        }
    }

    public void setWingStage(int newWingStage) {
        if (wingStage != newWingStage) {
            wingStage = newWingStage;
        }
        // Wing parts fill row 3 and the four wing tables; wing 1100 gives +40 attack and +528 max
        // HP. A level with no case leaves the tables and the row unchanged.
        switch (wingStage) {
            case 1050:
                wingFrontFrames = SpriteFrames.wing0FrontAnims;
                wingRearFrames = SpriteFrames.wing0RearAnims;
                wingSideFrames = SpriteFrames.wing0SideAnims;
                wingTipFrames = SpriteFrames.wing0TipAnims;
                flyingWing = false;
                if (!altStatsMode) {
                    baseStats[3][0] = 0;
                    baseStats[3][1] = 0;
                    baseStats[3][2] = 0;
                    baseStats[3][3] = 0;
                    baseStats[3][4] = 0;
                    baseStats[3][5] = 0;
                    baseStats[3][6] = 0;
                    baseStats[3][7] = 0;
                    baseStats[3][8] = 0;
                } else {
                    bonusStats[3][0] = 0;
                    bonusStats[3][1] = 0;
                    bonusStats[3][2] = 0;
                    bonusStats[3][3] = 0;
                    bonusStats[3][4] = 0;
                    bonusStats[3][5] = 0;
                    bonusStats[3][6] = 0;
                    bonusStats[3][7] = 0;
                    bonusStats[3][8] = 0;
                }
                break;
            case 1060:
                wingFrontFrames = SpriteFrames.wing1FrontAnims;
                wingRearFrames = SpriteFrames.wing1RearAnims;
                wingSideFrames = SpriteFrames.wing1SideAnims;
                wingTipFrames = SpriteFrames.wing1TipAnims;
                flyingWing = false;
                if (!altStatsMode) {
                    baseStats[3][0] = 2;
                    baseStats[3][1] = 1;
                    baseStats[3][2] = 1;
                    baseStats[3][3] = 1;
                    baseStats[3][4] = 1;
                    baseStats[3][5] = 248;
                    baseStats[3][6] = 1;
                    baseStats[3][7] = 1;
                    baseStats[3][8] = 0;
                } else {
                    bonusStats[3][0] = 2;
                    bonusStats[3][1] = 1;
                    bonusStats[3][2] = 1;
                    bonusStats[3][3] = 1;
                    bonusStats[3][4] = 1;
                    bonusStats[3][5] = 248;
                    bonusStats[3][6] = 1;
                    bonusStats[3][7] = 1;
                    bonusStats[3][8] = 0;
                }
                break;
            case 1070:
                wingFrontFrames = SpriteFrames.wing2FrontAnims;
                wingRearFrames = SpriteFrames.wing2RearAnims;
                wingSideFrames = SpriteFrames.wing2SideAnims;
                wingTipFrames = SpriteFrames.wing2TipAnims;
                flyingWing = false;
                if (!altStatsMode) {
                    baseStats[3][0] = 6;
                    baseStats[3][1] = 2;
                    baseStats[3][2] = 2;
                    baseStats[3][3] = 24;
                    baseStats[3][4] = 2;
                    baseStats[3][5] = 288;
                    baseStats[3][6] = 2;
                    baseStats[3][7] = 2;
                    baseStats[3][8] = 0;
                } else {
                    bonusStats[3][0] = 6;
                    bonusStats[3][1] = 2;
                    bonusStats[3][2] = 2;
                    bonusStats[3][3] = 24;
                    bonusStats[3][4] = 2;
                    bonusStats[3][5] = 288;
                    bonusStats[3][6] = 2;
                    bonusStats[3][7] = 2;
                    bonusStats[3][8] = 0;
                }
                break;
            case 1080:
                wingFrontFrames = SpriteFrames.wing3FrontAnims;
                wingRearFrames = SpriteFrames.wing3RearAnims;
                wingSideFrames = SpriteFrames.wing3SideAnims;
                wingTipFrames = SpriteFrames.wing3TipAnims;
                flyingWing = false;
                if (!altStatsMode) {
                    baseStats[3][0] = 40;
                    baseStats[3][1] = 2;
                    baseStats[3][2] = 2;
                    baseStats[3][3] = 8;
                    baseStats[3][4] = 2;
                    baseStats[3][5] = 338;
                    baseStats[3][6] = 3;
                    baseStats[3][7] = 2;
                    baseStats[3][8] = 1;
                } else {
                    bonusStats[3][0] = 40;
                    bonusStats[3][1] = 2;
                    bonusStats[3][2] = 2;
                    bonusStats[3][3] = 8;
                    bonusStats[3][4] = 2;
                    bonusStats[3][5] = 338;
                    bonusStats[3][6] = 3;
                    bonusStats[3][7] = 2;
                    bonusStats[3][8] = 1;
                }
                break;
            case 1090:
                wingFrontFrames = SpriteFrames.wing4FrontAnims;
                wingRearFrames = SpriteFrames.wing4RearAnims;
                wingSideFrames = SpriteFrames.wing4SideAnims;
                wingTipFrames = SpriteFrames.wing4TipAnims;
                flyingWing = true;
                if (!altStatsMode) {
                    baseStats[3][0] = 10;
                    baseStats[3][1] = 4;
                    baseStats[3][2] = 4;
                    baseStats[3][3] = 16;
                    baseStats[3][4] = 3;
                    baseStats[3][5] = 408;
                    baseStats[3][6] = 12;
                    baseStats[3][7] = 6;
                    baseStats[3][8] = 1;
                } else {
                    bonusStats[3][0] = 10;
                    bonusStats[3][1] = 4;
                    bonusStats[3][2] = 4;
                    bonusStats[3][3] = 16;
                    bonusStats[3][4] = 3;
                    bonusStats[3][5] = 408;
                    bonusStats[3][6] = 12;
                    bonusStats[3][7] = 6;
                    bonusStats[3][8] = 1;
                }
                break;
            case 1100:
                wingFrontFrames = SpriteFrames.wing5FrontAnims;
                wingRearFrames = SpriteFrames.wing5RearAnims;
                wingSideFrames = SpriteFrames.wing5SideAnims;
                wingTipFrames = SpriteFrames.wing5TipAnims;
                flyingWing = true;
                if (!altStatsMode) {
                    baseStats[3][0] = 40;
                    baseStats[3][1] = 6;
                    baseStats[3][2] = 5;
                    baseStats[3][3] = 24;
                    baseStats[3][4] = 3;
                    baseStats[3][5] = 528;
                    baseStats[3][6] = 12;
                    baseStats[3][7] = 8;
                    baseStats[3][8] = 2;
                } else {
                    bonusStats[3][0] = 40;
                    bonusStats[3][1] = 6;
                    bonusStats[3][2] = 5;
                    bonusStats[3][3] = 24;
                    bonusStats[3][4] = 3;
                    bonusStats[3][5] = 528;
                    bonusStats[3][6] = 12;
                    bonusStats[3][7] = 8;
                    bonusStats[3][8] = 2;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Same rule as setStage: an unknown level leaves the gun flags, bodySpeedBonus and stat row 1
     * unchanged. The gun flags decide which extra layers renderBody draws.
     */
    public void setBodyStage(int newBodyStage) {
        if (bodyStage != newBodyStage) {
            bodyStage = newBodyStage;
        }
        // Body parts fill row 1. Body 1160 turns on all three gun layers and hasSpecial, and adds
        // 1 speed.
        switch (bodyStage) {
            case 1110:
                hasLeftGun = false;
                hasRightGun = false;
                hasBottomGun = false;
                hasSpecial = false;
                bodySpeedBonus = 0;
                if (!altStatsMode) {
                    baseStats[1][0] = 0;
                    baseStats[1][1] = 0;
                    baseStats[1][2] = 0;
                    baseStats[1][3] = 0;
                    baseStats[1][4] = 0;
                    baseStats[1][5] = 0;
                    baseStats[1][6] = 0;
                    baseStats[1][7] = 0;
                    baseStats[1][8] = 0;
                } else {
                    bonusStats[1][0] = 0;
                    bonusStats[1][1] = 0;
                    bonusStats[1][2] = 0;
                    bonusStats[1][3] = 0;
                    bonusStats[1][4] = 0;
                    bonusStats[1][5] = 0;
                    bonusStats[1][6] = 0;
                    bonusStats[1][7] = 0;
                    bonusStats[1][8] = 0;
                }
                break;
            case 1120:
                hasLeftGun = false;
                hasRightGun = true;
                hasBottomGun = false;
                hasSpecial = false;
                bodySpeedBonus = 0;
                if (!altStatsMode) {
                    baseStats[1][0] = 4;
                    baseStats[1][1] = 4;
                    baseStats[1][2] = 4;
                    baseStats[1][3] = 1;
                    baseStats[1][4] = 2;
                    baseStats[1][5] = 20;
                    baseStats[1][6] = 0;
                    baseStats[1][7] = 1;
                    baseStats[1][8] = 5;
                } else {
                    bonusStats[1][0] = 4;
                    bonusStats[1][1] = 4;
                    bonusStats[1][2] = 4;
                    bonusStats[1][3] = 1;
                    bonusStats[1][4] = 2;
                    bonusStats[1][5] = 20;
                    bonusStats[1][6] = 0;
                    bonusStats[1][7] = 1;
                    bonusStats[1][8] = 5;
                }
                break;
            case 1130:
                hasLeftGun = true;
                hasRightGun = false;
                hasBottomGun = false;
                hasSpecial = false;
                bodySpeedBonus = 0;
                if (!altStatsMode) {
                    baseStats[1][0] = 12;
                    baseStats[1][1] = 20;
                    baseStats[1][2] = 20;
                    baseStats[1][3] = 1;
                    baseStats[1][4] = 4;
                    baseStats[1][5] = 40;
                    baseStats[1][6] = 0;
                    baseStats[1][7] = 2;
                    baseStats[1][8] = 2;
                } else {
                    bonusStats[1][0] = 12;
                    bonusStats[1][1] = 20;
                    bonusStats[1][2] = 20;
                    bonusStats[1][3] = 1;
                    bonusStats[1][4] = 4;
                    bonusStats[1][5] = 40;
                    bonusStats[1][6] = 0;
                    bonusStats[1][7] = 2;
                    bonusStats[1][8] = 2;
                }
                break;
            case 1140:
                hasLeftGun = false;
                hasRightGun = false;
                hasBottomGun = false;
                // hasSpecial also makes emitTrail spawn sparks and renderBody draw the direction
                // arrow.
                hasSpecial = true;
                bodySpeedBonus = 1;
                if (!altStatsMode) {
                    baseStats[1][0] = 18;
                    baseStats[1][1] = 12;
                    baseStats[1][2] = 6;
                    baseStats[1][3] = 2;
                    baseStats[1][4] = 8;
                    baseStats[1][5] = 60;
                    baseStats[1][6] = 0;
                    baseStats[1][7] = 4;
                    baseStats[1][8] = 3;
                } else {
                    bonusStats[1][0] = 18;
                    bonusStats[1][1] = 12;
                    bonusStats[1][2] = 6;
                    bonusStats[1][3] = 2;
                    bonusStats[1][4] = 8;
                    bonusStats[1][5] = 60;
                    bonusStats[1][6] = 0;
                    bonusStats[1][7] = 4;
                    bonusStats[1][8] = 3;
                }
                break;
            case 1150:
                hasLeftGun = false;
                hasRightGun = false;
                hasBottomGun = true;
                hasSpecial = false;
                bodySpeedBonus = 0;
                if (!altStatsMode) {
                    baseStats[1][0] = 14;
                    baseStats[1][1] = 20;
                    baseStats[1][2] = 12;
                    baseStats[1][3] = 3;
                    baseStats[1][4] = 18;
                    baseStats[1][5] = 80;
                    baseStats[1][6] = 0;
                    baseStats[1][7] = 4;
                    baseStats[1][8] = 4;
                } else {
                    bonusStats[1][0] = 14;
                    bonusStats[1][1] = 20;
                    bonusStats[1][2] = 12;
                    bonusStats[1][3] = 3;
                    bonusStats[1][4] = 18;
                    bonusStats[1][5] = 80;
                    bonusStats[1][6] = 0;
                    bonusStats[1][7] = 4;
                    bonusStats[1][8] = 4;
                }
                break;
            case 1160:
                hasLeftGun = true;
                hasRightGun = true;
                hasBottomGun = true;
                hasSpecial = true;
                bodySpeedBonus = 1;
                if (!altStatsMode) {
                    baseStats[1][0] = 28;
                    baseStats[1][1] = 20;
                    baseStats[1][2] = 20;
                    baseStats[1][3] = 5;
                    baseStats[1][4] = 18;
                    baseStats[1][5] = 100;
                    baseStats[1][6] = 1;
                    baseStats[1][7] = 5;
                    baseStats[1][8] = 5;
                } else {
                    bonusStats[1][0] = 28;
                    bonusStats[1][1] = 20;
                    bonusStats[1][2] = 20;
                    bonusStats[1][3] = 5;
                    bonusStats[1][4] = 18;
                    bonusStats[1][5] = 100;
                    bonusStats[1][6] = 1;
                    bonusStats[1][7] = 5;
                    bonusStats[1][8] = 5;
                }
                break;
            default:
                break;
        }
    }

    public void setArmorStage(int newArmorStage) {
        if (armorStage != newArmorStage) {
            armorStage = newArmorStage;
        }
        // Armor parts fill row 4 and set ultimate and GameState.cooldownMax[4]. With
        // chargeCooldown 100, armors 1180 and 1220 give 60 and the others 100. Armor 1190 holds
        // negative values that lower the sums, such as -55 max HP.
        switch (armorStage) {
            case 1165:
                // Only levels 1165, 1170 and 1190 write armorOn (false); the other levels leave it
                // as it was. No level resets ultimateTicks.
                ultimate = false;
                armorOn = false;
                // This writes a shared GameState value, so the last armor setter to run decides
                // the cooldown. spawnMainShot copies it into cooldowns[4] after a charged
                // shot.
                GameState.cooldownMax[4] = GameState.chargeCooldown;
                if (!altStatsMode) {
                    baseStats[4][0] = 0;
                    baseStats[4][1] = 0;
                    baseStats[4][2] = 0;
                    baseStats[4][3] = 0;
                    baseStats[4][4] = 0;
                    baseStats[4][5] = 0;
                    baseStats[4][6] = 0;
                    baseStats[4][7] = 0;
                    baseStats[4][8] = 0;
                } else {
                    bonusStats[4][0] = 0;
                    bonusStats[4][1] = 0;
                    bonusStats[4][2] = 0;
                    bonusStats[4][3] = 0;
                    bonusStats[4][4] = 0;
                    bonusStats[4][5] = 0;
                    bonusStats[4][6] = 0;
                    bonusStats[4][7] = 0;
                    bonusStats[4][8] = 0;
                }
                break;
            case 1170:
                ultimate = true;
                armorOn = false;
                GameState.cooldownMax[4] = GameState.chargeCooldown;
                if (!altStatsMode) {
                    baseStats[4][0] = 5;
                    baseStats[4][1] = 0;
                    baseStats[4][2] = 2;
                    baseStats[4][3] = 1;
                    baseStats[4][4] = 0;
                    baseStats[4][5] = 15;
                    baseStats[4][6] = 1;
                    baseStats[4][7] = 2;
                    baseStats[4][8] = 1;
                } else {
                    bonusStats[4][0] = 5;
                    bonusStats[4][1] = 0;
                    bonusStats[4][2] = 2;
                    bonusStats[4][3] = 1;
                    bonusStats[4][4] = 0;
                    bonusStats[4][5] = 15;
                    bonusStats[4][6] = 1;
                    bonusStats[4][7] = 2;
                    bonusStats[4][8] = 1;
                }
                break;
            case 1180:
                ultimate = false;
                GameState.cooldownMax[4] = GameState.chargeCooldown * 3 / 5;
                if (!altStatsMode) {
                    baseStats[4][0] = 9;
                    baseStats[4][1] = 0;
                    baseStats[4][2] = 4;
                    baseStats[4][3] = 2;
                    baseStats[4][4] = 0;
                    baseStats[4][5] = 35;
                    baseStats[4][6] = 2;
                    baseStats[4][7] = 4;
                    baseStats[4][8] = 1;
                } else {
                    bonusStats[4][0] = 9;
                    bonusStats[4][1] = 0;
                    bonusStats[4][2] = 4;
                    bonusStats[4][3] = 2;
                    bonusStats[4][4] = 0;
                    bonusStats[4][5] = 35;
                    bonusStats[4][6] = 2;
                    bonusStats[4][7] = 4;
                    bonusStats[4][8] = 1;
                }
                break;
            case 1190:
                ultimate = false;
                armorOn = false;
                GameState.cooldownMax[4] = GameState.chargeCooldown;
                if (!altStatsMode) {
                    baseStats[4][0] = -11;
                    baseStats[4][1] = 0;
                    baseStats[4][2] = -8;
                    baseStats[4][3] = -3;
                    baseStats[4][4] = 0;
                    baseStats[4][5] = -55;
                    baseStats[4][6] = 0;
                    baseStats[4][7] = -5;
                    baseStats[4][8] = -2;
                } else {
                    bonusStats[4][0] = -11;
                    bonusStats[4][1] = 0;
                    bonusStats[4][2] = -8;
                    bonusStats[4][3] = -3;
                    bonusStats[4][4] = 0;
                    bonusStats[4][5] = -55;
                    bonusStats[4][6] = 0;
                    bonusStats[4][7] = -5;
                    bonusStats[4][8] = -2;
                }
                break;
            case 1200:
                GameState.cooldownMax[4] = GameState.chargeCooldown;
                ultimate = false;
                if (!altStatsMode) {
                    baseStats[4][0] = 25;
                    baseStats[4][1] = 2;
                    baseStats[4][2] = 12;
                    baseStats[4][3] = 4;
                    baseStats[4][4] = 0;
                    baseStats[4][5] = 75;
                    baseStats[4][6] = 4;
                    baseStats[4][7] = 8;
                    baseStats[4][8] = 2;
                } else {
                    bonusStats[4][0] = 25;
                    bonusStats[4][1] = 2;
                    bonusStats[4][2] = 12;
                    bonusStats[4][3] = 4;
                    bonusStats[4][4] = 0;
                    bonusStats[4][5] = 75;
                    bonusStats[4][6] = 4;
                    bonusStats[4][7] = 8;
                    bonusStats[4][8] = 2;
                }
                break;
            case 1220:
                ultimate = true;
                GameState.cooldownMax[4] = GameState.chargeCooldown * 3 / 5;
                if (!altStatsMode) {
                    baseStats[4][0] = 35;
                    baseStats[4][1] = 4;
                    baseStats[4][2] = 18;
                    baseStats[4][3] = 6;
                    baseStats[4][4] = 0;
                    baseStats[4][5] = 100;
                    baseStats[4][6] = 6;
                    baseStats[4][7] = 10;
                    baseStats[4][8] = 2;
                } else {
                    bonusStats[4][0] = 35;
                    bonusStats[4][1] = 4;
                    bonusStats[4][2] = 18;
                    bonusStats[4][3] = 6;
                    bonusStats[4][4] = 0;
                    bonusStats[4][5] = 100;
                    bonusStats[4][6] = 6;
                    bonusStats[4][7] = 10;
                    bonusStats[4][8] = 2;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Same rule as setStage: an unknown level updates the static field but leaves cannonFrames and
     * stat row 0 unchanged. spawnMainShot picks the shot type from the same level values.
     */
    public void setCannonStage(int newCannonStage) {
        if (cannonStage != newCannonStage) {
            cannonStage = newCannonStage;
        }
        // Cannon parts fill row 0, and levels 1220 and 1230 share cannon0Anims. Level 1270 adds
        // 218 attack and 3 to the fire-rate column.
        switch (cannonStage) {
            case 1220:
                cannonFrames = SpriteFrames.cannon0Anims;
                if (!altStatsMode) {
                    baseStats[0][0] = 0;
                    baseStats[0][1] = 0;
                    baseStats[0][2] = 0;
                    baseStats[0][3] = 0;
                    baseStats[0][4] = 0;
                    baseStats[0][5] = 0;
                    baseStats[0][6] = 0;
                    baseStats[0][7] = 0;
                    baseStats[0][8] = 0;
                } else {
                    bonusStats[0][0] = 0;
                    bonusStats[0][1] = 0;
                    bonusStats[0][2] = 0;
                    bonusStats[0][3] = 0;
                    bonusStats[0][4] = 0;
                    bonusStats[0][5] = 0;
                    bonusStats[0][6] = 0;
                    bonusStats[0][7] = 0;
                    bonusStats[0][8] = 0;
                }
                break;
            case 1230:
                cannonFrames = SpriteFrames.cannon0Anims;
                if (!altStatsMode) {
                    baseStats[0][0] = 15;
                    baseStats[0][1] = 0;
                    baseStats[0][2] = 4;
                    baseStats[0][3] = 1;
                    baseStats[0][4] = 0;
                    baseStats[0][5] = 10;
                    baseStats[0][6] = 0;
                    baseStats[0][7] = 0;
                    baseStats[0][8] = 1;
                } else {
                    bonusStats[0][0] = 15;
                    bonusStats[0][1] = 0;
                    bonusStats[0][2] = 4;
                    bonusStats[0][3] = 1;
                    bonusStats[0][4] = 0;
                    bonusStats[0][5] = 10;
                    bonusStats[0][6] = 0;
                    bonusStats[0][7] = 0;
                    bonusStats[0][8] = 1;
                }
                break;
            case 1240:
                cannonFrames = SpriteFrames.cannon1Anims;
                if (!altStatsMode) {
                    baseStats[0][0] = 60;
                    baseStats[0][1] = 1;
                    baseStats[0][2] = 6;
                    baseStats[0][3] = 1;
                    baseStats[0][4] = 0;
                    baseStats[0][5] = 20;
                    baseStats[0][6] = 0;
                    baseStats[0][7] = 0;
                    baseStats[0][8] = 1;
                } else {
                    bonusStats[0][0] = 60;
                    bonusStats[0][1] = 1;
                    bonusStats[0][2] = 6;
                    bonusStats[0][3] = 1;
                    bonusStats[0][4] = 0;
                    bonusStats[0][5] = 20;
                    bonusStats[0][6] = 0;
                    bonusStats[0][7] = 0;
                    bonusStats[0][8] = 1;
                }
                break;
            case 1250:
                cannonFrames = SpriteFrames.cannon2Anims;
                if (!altStatsMode) {
                    baseStats[0][0] = 108;
                    baseStats[0][1] = 2;
                    baseStats[0][2] = 8;
                    baseStats[0][3] = 2;
                    baseStats[0][4] = 0;
                    baseStats[0][5] = 30;
                    baseStats[0][6] = 0;
                    baseStats[0][7] = 0;
                    baseStats[0][8] = 1;
                } else {
                    bonusStats[0][0] = 108;
                    bonusStats[0][1] = 2;
                    bonusStats[0][2] = 8;
                    bonusStats[0][3] = 2;
                    bonusStats[0][4] = 0;
                    bonusStats[0][5] = 30;
                    bonusStats[0][6] = 0;
                    bonusStats[0][7] = 0;
                    bonusStats[0][8] = 1;
                }
                break;
            case 1260:
                cannonFrames = SpriteFrames.cannon3Anims;
                if (!altStatsMode) {
                    baseStats[0][0] = 154;
                    baseStats[0][1] = 4;
                    baseStats[0][2] = 10;
                    baseStats[0][3] = 3;
                    baseStats[0][4] = 0;
                    baseStats[0][5] = 40;
                    baseStats[0][6] = 0;
                    baseStats[0][7] = 0;
                    baseStats[0][8] = 2;
                } else {
                    bonusStats[0][0] = 154;
                    bonusStats[0][1] = 4;
                    bonusStats[0][2] = 10;
                    bonusStats[0][3] = 3;
                    bonusStats[0][4] = 0;
                    bonusStats[0][5] = 40;
                    bonusStats[0][6] = 0;
                    bonusStats[0][7] = 0;
                    bonusStats[0][8] = 2;
                }
                break;
            case 1270:
                cannonFrames = SpriteFrames.cannon4Anims;
                if (!altStatsMode) {
                    baseStats[0][0] = 218;
                    baseStats[0][1] = 10;
                    baseStats[0][2] = 12;
                    baseStats[0][3] = 6;
                    baseStats[0][4] = 1;
                    baseStats[0][5] = 60;
                    baseStats[0][6] = 1;
                    baseStats[0][7] = 1;
                    baseStats[0][8] = 3;
                } else {
                    bonusStats[0][0] = 218;
                    bonusStats[0][1] = 10;
                    bonusStats[0][2] = 12;
                    bonusStats[0][3] = 6;
                    bonusStats[0][4] = 1;
                    bonusStats[0][5] = 60;
                    bonusStats[0][6] = 1;
                    bonusStats[0][7] = 1;
                    bonusStats[0][8] = 3;
                }
                break;
            default:
                break;
        }
    }

    public void updateAll() {
        // Order matters. Terrain drag runs before movement, so the penalty applies in the same
        // update. Hitboxes are read from the frame just chosen, and updateHudBar near the end is
        // the last to write cooldownMax[0].
        frameCount++;
        ageTicks++;
        updateTerrainDrag();
        updateMovement();
        initHitboxes();
        updateDamageScale();
        updateAlert();
        updateFlashing();
        emitTrail();
        updateTimedPhase();
        updateWarpTimer();
        updateUltimateTimer();
        updateShieldTimer();
        spawnDelayedBurst();
        updateHealTimer();
        updateSlowed();
        // When the stage is 1 and scriptStep is in [452, 1000), the tick stops here. The
        // orbit timer, hit tint, regeneration, tile checks, knockback, HUD interval and item pull
        // then do not advance for that tick.
        if (GameState.state != 78) {
            if (GameState.stage == 1 && GameState.scriptStep >= 452 && GameState.scriptStep < 1000) {
                return;
            }
            // updateOrbitTimer runs only outside GameState.state 78, so the orbit never times out
            // in that state.
            updateOrbitTimer();
        }
        updateFlicker();
        regenerate();
        checkFireTile();
        checkSlowTile();
        updateKnockback();
        updateHudBar();
        updatePulseBurst();
    }

    void updateDamageScale() {
        // 按蓄力进度计算主炮威力
        if (GameState.playerData.chargeLevel > 0) {
            // chargeMax is 160 at scale 1, or 160*2/3 = 106 with armor 1180 or 1220. The same
            // chargeTicks then gives a larger bonus: attack 40 with 80 ticks gives 40*80/106+40 =
            // 70 instead of 60.
            if (armorStage != 1180 && armorStage != 1220) {
                GameState.playerData.chargeMax = (int) (GameScreen.scale * 160.0F);
            } else {
                GameState.playerData.chargeMax = (int) (GameScreen.scale * 160.0F) * 2 / 3;
            }
            // The charged main shot is attack plus a share proportional to charge progress,
            // doubled for cannon 1270. For attack 40, chargeTicks 80 and chargeMax 160 this gives
            // 40*80/160+40 = 60, or 80 with cannon 1270. The multiply comes before the divide so
            // the integer result is not truncated early.
            shotPower = (cannonStage == 1270 ? 2 : 1) * attack * GameState.playerData.chargeTicks / GameState.playerData.chargeMax + attack;
        } else {
            shotPower = attack;
        }
    }

    void updateAlert() {
        // alertShown clears after alertDuration ticks (10 at scale 1). takeDamage shows some
        // effects only while it is false, so hits closer together than that show the effect once.
        if (alertShown) {
            alertTimer++;
            if (alertTimer >= alertDuration) {
                alertShown = false;
                alertTimer = 0;
            }
        }
    }

    void updateFlashing() {
        // During the first 10 updates of life any flashing is cancelled, including one started by
        // initSpeedLevels in the constructor.
        if (ageTicks <= 10) {
            isFlashing = false;
            flashTicks = 0;
        }
        if (isFlashing) {
            // Flashing holds alpha at 50. From 200*scale updates onward it switches between 255
            // and 50 every two updates until flashLimit.
            alphaLevel = 50;
            flashTicks++;
            if (flashTicks >= (int) (200.0F * GameScreen.scale)) {
                if (flashTicks / 2 % 2 == 0) {
                    alphaLevel = 255;
                } else if (flashTicks / 2 % 2 == 1) {
                    alphaLevel = 50;
                }
            }
            // Below speed level 4 a firing id ends the flash at once; at level 4 the flash runs on
            // to flashLimit.
            if (speedLevel < 4 && (action == 62 || action == 64 || action == 66 || action == 68)) {
                flashTicks = 0;
                isFlashing = false;
                alphaLevel = 255;
            }
            if (flashTicks >= flashLimit) {
                flashTicks = 0;
                isFlashing = false;
                alphaLevel = 255;
            }
        }
    }

    void emitTrail() {
        // Sparks need hasSpecial and a step that was not undone this update. One spark in the
        // heading direction spawns every 4*scale updates, plus one with heading 3 every 5*scale
        // updates in GameState.state 45.
        if (hasSpecial && !stepUndone) {
            trailTick++;
            switch (heading) {
                case 0:
                case 1:
                case 2:
                case 3:
                    if (trailTick % (int) (4.0F * GameScreen.scale) == 0) {
                        StageScreen.sparks.add(new Effect(x, y, heading));
                    }
                    break;
                default:
                    break;
            }
            if (GameState.state == 45 && trailTick % (int) (5.0F * GameScreen.scale) == 0) {
                StageScreen.sparks.add(new Effect(x, y, 3));
            }
        }
    }

    void updateTimedPhase() {
        if (hasTimedPhase) {
            // timedPhaseTicks counts from the moment hasTimedPhase was set, and it is reset only
            // at the end.
            timedPhaseTicks++;
            if (GameState.stage == 0) {
                timedPhaseLength = 9999999;
            }
            // For the last 15 ticks the form alternates every tick between timedForm and 1000, and
            // each switch clears the frame counters. At timedPhaseLength the form settles on 1000. For
            // stage 0, timedPhaseLength is raised to 9999999.
            if (timedPhaseTicks >= timedPhaseLength - timedPhaseWarning) {
                if (timedPhaseTicks % 2 == 0) {
                    setStatus(timedForm);
                } else if (timedPhaseTicks % 2 == 1) {
                    setStatus(1000);
                }
            }
            if (timedPhaseTicks >= timedPhaseLength) {
                timedPhaseTicks = 0;
                hasTimedPhase = false;
                setStatus(1000);
            }
        }
    }

    /**
     * Set by pickup 2542. After 480*scale ticks the saved parts come back and stats are
     * recomputed, which refills HP; the attack level's damage and spacing are then applied again.
     */
    void updateWarpTimer() {
        // 变身回原状态
        if (isWarping) {
            warpCounter++;
            // At scale 1 the saved parts return 480 updates after pickup 2542. The top parts from
            // updateTransform went in at warpCounter 18.
            if (warpCounter >= (int) (480.0F * GameScreen.scale)) {
                isWarping = false;
                warpCounter = 0;
                setStatus(1000);
                setCannonStage(GameState.playerData.savedCannonStage);
                setStage(GameState.playerData.savedStage);
                setWingStage(GameState.playerData.savedWingStage);
                setBodyStage(GameState.playerData.savedBodyStage);
                setArmorStage(GameState.playerData.savedArmorStage);
                recalcStats();
                updateStatsByAttack();
            }
        }
    }

    void updateUltimateTimer() {
        if (ultimate) {
            ultimateTicks++;
            // At one increment per update, ultimate lasts 90000000 updates unless an armor setter
            // clears it first. The setters do not reset ultimateTicks.
            if (ultimateTicks >= ultimateLimit) {
                ultimateTicks = 0;
                ultimate = false;
            }
        }
    }

    /**
     * 护盾持续时间
     */
    void updateShieldTimer() {
        if (shieldOn) {
            // The shield length comes from skillLevels[2]: at scale 1, levels 1 to 5 give 120,
            // 160, 240, 360 and 520 updates. Other values keep the last length, which starts at
            // 180. It is read again every update, so a change takes effect in the middle of a
            // shield.
            switch (GameState.skillLevels[2]) {
                case 1:
                    shieldLength = (int) (120.0F * GameScreen.scale);
                    break;
                case 2:
                    shieldLength = (int) (160.0F * GameScreen.scale);
                    break;
                case 3:
                    shieldLength = (int) (240.0F * GameScreen.scale);
                    break;
                case 4:
                    shieldLength = (int) (360.0F * GameScreen.scale);
                    break;
                case 5:
                    shieldLength = (int) (520.0F * GameScreen.scale);
                    break;
                default:
                    break;
            }
            shieldTicks++;
            if (shieldTicks >= shieldLength) {
                shieldTicks = 0;
                shieldOn = false;
            }
        }
    }

    void spawnDelayedBurst() {
        if (spawnDelayed) {
            // Fires one 999-damage projectile for the facing: type 2150 from y-110 for up, 2160
            // from y+90 for down, and 2170 or 2180 from (x, y) for left or right. The flag is
            // cleared whatever the action, so an action outside 61 to 68 spawns nothing.
            switch (action) {
                case 61:
                case 62:
                    StageScreen.projectiles.add(new Enemy(x, y - 110, 2150, 999, false, 62, shotSpeedBonus, 0, shotCritBonus, shotCritChance, hitChance));
                    break;
                case 63:
                case 64:
                    StageScreen.projectiles.add(new Enemy(x, y + 90, 2160, 999, false, 64, shotSpeedBonus, 0, shotCritBonus, shotCritChance, hitChance));
                    break;
                case 65:
                case 66:
                    StageScreen.projectiles.add(new Enemy(x, y, 2170, 999, false, 66, shotSpeedBonus, 0, shotCritBonus, shotCritChance, hitChance));
                    break;
                case 67:
                case 68:
                    StageScreen.projectiles.add(new Enemy(x, y, 2180, 999, false, 68, shotSpeedBonus, 0, shotCritBonus, shotCritChance, hitChance));
                    break;
                default:
                    break;
            }
            spawnDelayed = false;
        }
    }

    void updateHealTimer() {
        if (healing) {
            healTimer++;
            if (healTimer >= (int) (200.0F * GameScreen.scale)) {
                healTimer = 0;
                healing = false;
            }
        }
    }

    void updateSlowed() {
        // 减速效果：第 2 帧降速，到时恢复
        if (slowed) {
            slowedTicks++;
            // The -2 on the second update and the +2 at the end cancel out only if nothing else
            // writes velX and velY in between. recalcStats, speed pickups and initSpeedLevels all
            // write them.
            if (slowedTicks == 2) {
                velX -= 2;
                velY -= 2;
            }
            if (slowedTicks >= (int) (120.0F * GameScreen.scale)) {
                velX += 2;
                velY += 2;
                slowedTicks = 0;
                slowed = false;
            }
        }
    }

    void updateOrbitTimer() {
        if (orbiting) {
            orbitTimer++;
            if (orbitTimer >= orbitLimit) {
                orbitTimer = 0;
                orbiting = false;
            }
        }
    }

    void regenerate() {
        // 定时回复生命
        repairTick++;
        // HP is added on the first tick and then every 20*scale ticks, by regen (column 6 plus
        // baseRegen), and clamped to max.
        if (repairTick % (int) (20.0F * GameScreen.scale) == 1) {
            health += regen;
            if (health >= maxHealth) {
                health = maxHealth;
            }
        }
    }

    void updateFlicker() {
        // 受伤闪红
        if (isDamageBlinking) {
            // At scale 1, blinkTick 1 and 2 keep the saved tint, 3 to 5 use the hit tint, 6 to 8
            // restore the saved tint, and at 9 the blink ends. savedTint is taken on the first
            // update, so the tint in use before the hit comes back.
            if (blinkTick == 0) {
                savedTint = tintColor;
            }
            blinkTick++;
            if (blinkTick / (int) (GameScreen.scale * 3.0F) % 2 == 1) {
                tintColor = -24242;
            } else if (blinkTick / (int) (GameScreen.scale * 3.0F) % 2 == 0) {
                tintColor = savedTint;
            }
            if (blinkTick >= (int) (9.0F * GameScreen.scale)) {
                tintColor = savedTint;
                isDamageBlinking = false;
                blinkTick = 0;
            }
        }
    }

    void checkFireTile() {
        if (GameState.state != 34 && StageScreen.mapData.tiles != null) {
            // Checks the cell 30 px above y. Stages 1020 to 1040 are immune and keep the penalty
            // at 0. The first update on the tile gives 49 and spawns effect 39; the next adds 49,
            // which is clamped to 50.
            if (StageScreen.mapData.tiles[StageScreen.mapData.tileIndexAt(x, y - 30)] == 62 && GameState.state == 7
                    && stage != 1020 && stage != 1030 && stage != 1040) {
                fireTilePenalty += 49;
                if (fireTilePenalty == 49) {
                    StageScreen.effects.spawn(x, y - 60, (byte) 39, this.depthOffset + y + 210);
                }
                if (fireTilePenalty >= 50) {
                    fireTilePenalty = 50;
                }
            } else {
                fireTilePenalty = 0;
            }
        }
    }

    void checkSlowTile() {
        if (GameState.state != 34 && StageScreen.mapData.tiles != null) {
            // Stages 1030 and 1040 ignore slow tiles. slowTime only drives the particle effect,
            // and speed is not changed here.
            if (StageScreen.mapData.tiles[StageScreen.mapData.tileIndexAt(x, y - 30)] == 61 && GameState.state == 7
                    && stage != 1030 && stage != 1040) {
                slowTime++;
            } else {
                slowTime = 0;
            }
        }
    }

    /**
     * 部件抖动动画：1-100/101-200、201-300/301-400、401-500/501-600 各为一组去程与回程
     */
    void updateKnockback() {
        // Cannon out-phase: knockX rises 20 per update up to 90, and knockDx falls 40 per update
        // down to -255. From knockState 1, knockDx reaches -255 on the seventh update (clamped
        // from -280), moving the state to 2. The next update moves it to 3, which jumps to 101 and
        // calls saveData.refresh.
        if (this.knockState >= 1 && this.knockState <= 100) {
            this.knockX += 20;
            this.knockDx -= 40;
            if (this.knockX >= 90) {
                this.knockX = 90;
            }
            if (this.knockDx <= -255) {
                this.knockDx = -255;
            }
            if (this.knockDx == -255) {
                this.knockState++;
                if (this.knockState >= 3) {
                    this.knockState = 101;
                    GameState.saveData.refresh();
                }
            }
        } else if (this.knockState >= 101 && this.knockState <= 200) {
            // Return phase: from knockX 90 it takes five updates (70, 50, 30, 10, -10) to reach 0
            // or below, and then all three values clear. knockDx rises 60 per update and stops at
            // 0.
            this.knockX -= 20;
            this.knockDx += 60;
            if (this.knockDx >= 0) {
                this.knockDx = 0;
            }
            if (this.knockX <= 0) {
                this.knockState = 0;
                this.knockDx = 0;
                this.knockX = 0;
            }
        } else if (this.knockState >= 201 && this.knockState <= 300) {
            // Stage-layer group, with the same timing: states 201 to 203, then a jump to 301.
            this.knockY += 20;
            this.knockDy -= 40;
            if (this.knockY >= 90) {
                this.knockY = 90;
            }
            if (this.knockDy <= -255) {
                this.knockDy = -255;
            }
            if (this.knockDy == -255) {
                this.knockState++;
                if (this.knockState >= 203) {
                    this.knockState = 301;
                    GameState.saveData.refresh();
                }
            }
        } else if (this.knockState >= 301 && this.knockState <= 400) {
            this.knockY -= 20;
            this.knockDy += 60;
            if (this.knockDy >= 0) {
                this.knockDy = 0;
            }
            if (this.knockY <= 0) {
                this.knockState = 0;
                this.knockDy = 0;
                this.knockY = 0;
            }
        } else if (this.knockState >= 401 && this.knockState <= 500) {
            // Gun group, which moves left through negative knockOffsetX: states 401 to 403, then a
            // jump to 501.
            this.knockOffsetX -= 20;
            this.knockOffsetDx -= 40;
            if (this.knockOffsetX <= -90) {
                this.knockOffsetX = -90;
            }
            if (this.knockOffsetDx <= -255) {
                this.knockOffsetDx = -255;
            }
            if (this.knockOffsetDx == -255) {
                this.knockState++;
                if (this.knockState >= 403) {
                    this.knockState = 501;
                    GameState.saveData.refresh();
                }
            }
        } else if (this.knockState >= 501 && this.knockState <= 600) {
            this.knockOffsetX += 20;
            this.knockOffsetDx += 60;
            if (this.knockOffsetDx >= 0) {
                this.knockOffsetDx = 0;
            }
            if (this.knockOffsetX >= 0) {
                this.knockState = 0;
                this.knockOffsetDx = 0;
                this.knockOffsetX = 0;
            }
        }
    }

    public void resetKnockback() {
        // Stops any shake at once and clears every shift and alpha delta.
        knockState = 0;
        knockX = 0;
        knockDx = 0;
        knockY = 0;
        knockDy = 0;
        knockOffsetX = 0;
        knockOffsetDx = 0;
    }

    void updateHudBar() {
        // This runs every tick from updateAll. It therefore replaces whatever updateStatsByAttack,
        // setMaxAttackLevel or recalcStats last wrote to cooldownMax[0], and the attack-level
        // factor is dropped. For status 1060 with fireRateBonus 12 at scale 1 the value is 28*6/3 =
        // 56; other forms get 28.
        if (status == 1060) {
            GameTables.cooldownMax[0] = (40 - fireRateBonus) * (int) (6.0F * GameScreen.scale) / 3;
        } else {
            GameTables.cooldownMax[0] = (int) ((40 - fireRateBonus) * GameScreen.scale);
        }
    }

    void updatePulseBurst() {
        // 吸附范围内的道具
        if (pulseBurst > 0) {
            pulseBurst--;
            for (int i = 0; i < StageScreen.pickups.size(); i++) {
                Projectile it = (Projectile) StageScreen.pickups.get(i);
                // Coins (2650) become homing when their point 20 px above lies within 180 px of
                // the point 30 px above the unit. Nothing here clears the flag.
                if (it.status == 2650 && Geometry.distance(this.x, this.y - 30, it.x, it.y - 20) <= 180 && !it.dying) {
                    it.homing = true;
                }
            }
            return;
        }
    }

    int lessOrEqualAsInt(int a, int b) {
        // Returns 1 or 0 so that takeDamage can multiply by the outcome of each roll.
        return a <= b ? 1 : 0;
    }

    /**
     * 受到伤害
     */
    public void takeDamage(int damage, int subtype, boolean silent, Sprite2 attacker) {
        // The hit is ignored while a next state is pending, during actions 19 and 8, or when no
        // health is left.
        if (this.nextState <= 0 && this.action != 19 && this.action != 8 && health > 0) {
            int hurt;
            if (attacker == null) {
                // Without an attacker the roll spans damage plus or minus damage/5, so 100 gives
                // values from 80 to 120.
                hurt = RandomUtil.nextInRange(damage - damage / 5, damage / 5 + damage);
            } else {
                // With an attacker the hit is built from three rolls, each tested with <=. The
                // first roll must be <= attacker.hitChance or the result is 0. The second adds a
                // bonus when it is <= attacker.critChance. The third zeroes the hit when it is <=
                // this.dodgeChance. The base part is damage*damage/(defense+damage). The bonus is
                // that base times attacker.critBonus/100. For damage 100 and defense 10 the base
                // is 10000/110 ≈ 90.9. With attacker.critBonus 50 the bonus adds ≈ 45.5, and the
                // float total truncates to 136.
                hurt = (int) (lessOrEqualAsInt(RandomUtil.nextBelow(100), attacker.hitChance) * ((float) damage * damage / (defense + damage)
                        + (float) damage * damage / (defense + damage) * attacker.critBonus / 100.0F * lessOrEqualAsInt(RandomUtil.nextBelow(100), attacker.critChance))
                        * (1 - lessOrEqualAsInt(RandomUtil.nextBelow(100), dodgeChance)));
            }
            if (ultimate) {
                // Ultimate cuts the hit to 4/5, so 136 becomes 108.
                hurt = hurt * 4 / 5;
            }
            if (this.nextState <= 0) {
                if (this.shieldOn) {
                    hurt = 0;
                }
                // The first 60 updates of life take no damage, and an active shield blocks all of
                // it.
                if (this.ageTicks <= 60) {
                    hurt = 0;
                }
                health -= hurt;
                if (hurt <= 0) {
                    StageScreen.effects.spawn(this.x, this.y - 30, (byte) 15, this.depthOffset + this.y + 10);
                    hurt = 0;
                } else if (hurt <= (1 - defense / 100) * damage && hurt > 0) {
                    StageScreen.effects.spawn(this.x, this.y - 30, (byte) 34, this.depthOffset + this.y + 10, hurt);
                } else if (hurt > (1 - defense / 100) * damage) {
                    StageScreen.effects.spawn(this.x, this.y - 30, (byte) 35, this.depthOffset + this.y + 10, hurt);
                }
                if (hurt > 0) {
                    isDamageBlinking = true;
                }
                // Death resets the speed and attack levels in GameState and stores both with
                // writeEntry.
                if (health <= 0) {
                    // 死亡
                    SoundManager.playSound(20);
                    GameState.speedLevel = 0;
                    GameState.attackLevel = 0;
                    GameState.prefs.writeEntry(1, "CurSpeedLv", "" + GameState.speedLevel);
                    GameState.prefs.writeEntry(1, "CurAttackLv", "" + GameState.attackLevel);
                    // In form 1010 the tile under the unit is set to -1.
                    if (status == 1010) {
                        int index = StageScreen.mapData.tileIndexAt(x, y - 30);
                        StageScreen.mapData.tiles[index] = -1;
                    }
                    // With silent false, attacker must be non-null because its status is read. The
                    // attacker type picks the effect, and some effects show only once per
                    // alertDuration.
                    if (!silent) {
                        switch (attacker.status) {
                            case 511:
                            case 2280:
                            case 2331:
                            case 2332:
                                StageScreen.effects.spawn(this.x, this.y - 30, (byte) 4, this.depthOffset + this.y + 10);
                                break;
                            case 2200:
                            case 2210:
                            case 2220:
                            case 2240:
                            case 2260:
                            case 2270:
                            case 2301:
                            case 2302:
                            case 2303:
                            case 2310:
                            case 2320:
                            case 2340:
                            case 2341:
                            case 2343:
                            case 2344:
                            case 2345:
                            case 2350:
                            case 2361:
                            case 2362:
                            case 2380:
                            case 2420:
                                StageScreen.effects.spawn(attacker.x, attacker.y, (byte) 4, this.depthOffset + this.y + 10);
                                break;
                            case 2230:
                                if (!this.alertShown) {
                                    this.alertShown = true;
                                    StageScreen.effects.spawn(this.x, this.y - 30, (byte) 22, this.depthOffset + 10);
                                }
                                break;
                            case 2250:
                                StageScreen.effects.spawn(attacker.x, attacker.y, (byte) 5, this.depthOffset + this.y + 10);
                                break;
                            case 2290:
                            case 2400:
                                if (!this.alertShown) {
                                    this.alertShown = true;
                                    StageScreen.effects.spawn(this.x, this.y - 30, (byte) 4, this.depthOffset + this.y + 10);
                                }
                                break;
                            case 2330:
                                if (!this.alertShown) {
                                    this.alertShown = true;
                                    StageScreen.effects.spawn(this.x, this.y - 30, (byte) 24, this.depthOffset + 10);
                                }
                                break;
                            case 2390:
                                StageScreen.effects.spawn(attacker.x, attacker.y, (byte) 21, this.depthOffset + 10);
                                break;
                            case 2410:
                                StageScreen.effects.spawn(attacker.x, attacker.y, (byte) 25, this.depthOffset + 10);
                                break;
                            case 2430:
                                StageScreen.effects.spawn(attacker.x, attacker.y, (byte) 23, this.depthOffset + 10);
                                break;
                            default:
                                break;
                        }
                    }
                    StageScreen.effects.spawn(this.x, this.y - 30, (byte) 7, this.depthOffset + this.y + 100);
                    // Action 19 also makes later takeDamage calls return at the first test.
                    setState(19);
                    GameState.deathCount++;
                } else if (!silent) {
                    // A hit the unit survives uses a shorter table, in which most listed types
                    // show effect 4 at the attacker.
                    switch (attacker.status) {
                        case 511:
                        case 2280:
                        case 2331:
                        case 2332:
                            StageScreen.effects.spawn(this.x, this.y - 30, (byte) 4, this.depthOffset + this.y + 10);
                            break;
                        case 2200:
                        case 2210:
                        case 2220:
                        case 2240:
                        case 2260:
                        case 2270:
                        case 2301:
                        case 2302:
                        case 2303:
                        case 2310:
                        case 2340:
                        case 2341:
                        case 2343:
                        case 2344:
                        case 2345:
                        case 2350:
                        case 2361:
                        case 2362:
                        case 2380:
                        case 2390:
                        case 2410:
                        case 2420:
                        case 2430:
                            StageScreen.effects.spawn(attacker.x, attacker.y, (byte) 4, this.depthOffset + this.y + 10);
                            break;
                        case 2230:
                        case 2290:
                        case 2330:
                        case 2400:
                            if (!this.alertShown) {
                                this.alertShown = true;
                                StageScreen.effects.spawn(this.x, this.y - 30, (byte) 4, this.depthOffset + this.y + 10);
                            }
                            break;
                        case 2250:
                            StageScreen.effects.spawn(attacker.x, attacker.y, (byte) 5, this.depthOffset + this.y + 10);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    @Override
    public int findFrame(int targetId, short[][] data) {
        // Linear scan that matches on column 0. It returns -1 for a null table or when no row
        // matches.
        if (data != null) {
            for (int i = 0; i < data.length; i++) {
                if (data[i][0] == targetId) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    @Override
    public void setState(int state) {
        // Writes the inherited state field and action together, so after this call both hold the
        // new id.
        this.state = state;
        // Counters are cleared before action changes, so the next updateMovement reads column 2 of
        // the new action's rows.
        resetCounters();
        action = state;
        setSprite(status);
        updateVisibility();
        // 同步激光/锯片子弹的朝向
        if (status == 1060) {
            // Every 2140 bullet in the list turns to the new action, whatever its tag, and the
            // method returns before the saw check.
            for (int i = 0; i < StageScreen.projectiles.size(); i++) {
                Enemy bullet = (Enemy) StageScreen.projectiles.get(i);
                if (bullet.status == 2140) {
                    bullet.heading = action;
                    bullet.loadSprite(2140);
                }
            }
            return;
        }
        if (status == 1030) {
            for (int i = 0; i < StageScreen.projectiles.size(); i++) {
                Enemy bullet = (Enemy) StageScreen.projectiles.get(i);
                if (bullet.status == 2110) {
                    bullet.heading = action;
                    bullet.loadSprite(2110);
                }
            }
        }
    }

    @Override
    public void setStatus(int status) {
        // The action id in action is kept across a form change, so the new form starts facing the
        // same way.
        this.status = status;
        resetCounters();
        setSprite(status);
        updateVisibility();
    }

    /**
     * 切换动作或形态时清零所有帧计数
     */
    public void resetCounters() {
        // All layer counters are cleared together, just as updateMovement advances them together,
        // so the layers stay in step after any action or form change.
        imageFrame = 0;
        hullStep = 0;
        stageLowerStep = 0;
        counterC = 0;
        wingFrontStep = 0;
        wingRearStep = 0;
        wingSideStep = 0;
        cannonStep = 0;
        counterH = 0;
        counterI = 0;
        counterJ = 0;
        counterK = 0;
        counterL = 0;
        bottomGunStep = 0;
        counterA = 0;
    }

    public void initHitboxes() {
        // The margins are reset on every update before the boxes are built. Both rects come from
        // getHitBox on sheetFrames[1] and frameId. lineDir is false, so the body call's last
        // argument works out to !flipped.
        boolean lineDir = false;
        hitInsetX = 18;
        hitInsetY = 18;
        hitWidth = 30;
        hitMarginX = 8;
        hitMarginY = 0;
        hitOffset = 0;
        hitHeight = 40;
        try {
            hitRect = getHitBox(sheetFrames[1], frameId, true, !flipped);
            bodyRect = getHitBox(sheetFrames[1], frameId, false, !flipped ? true : lineDir);
        } catch (Exception e) {
            // If getHitBox throws, the trace is printed, and any rect not yet assigned in this
            // call keeps its previous value.
            e.printStackTrace();
        }
    }
}
