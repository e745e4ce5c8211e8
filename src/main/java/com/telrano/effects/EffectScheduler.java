/*
 * Runs short-lived effects, kept as a list of int arrays. spawn adds to the list and updateEffects
 * steps through it, one tick per call. spawn stores the position, the type and up to two
 * parameters, then loadSprites builds the AnimRenderer that the type draws with, so the renderer
 * exists before the entry's first tick. Each tick, updateEffects draws every entry, moves its
 * counters on, and removes it when its frame count, fade or timer runs out. Several types also act
 * on the game itself: they add soldiers or player units, deal damage, clear map cells, or
 * overwrite player stages and static GameState fields.
 */
package com.telrano.effects;

import com.badlogic.gdx.Gdx;
import com.telrano.entity.Monster;
import com.telrano.entity.Player;
import com.telrano.entity.Soldier;
import com.telrano.entity.SpriteFrames;
import com.telrano.game.GameScreen;
import com.telrano.render.NumberRenderer;
import com.telrano.render.RandomUtil;
import com.telrano.render.Renderer;
import com.telrano.math.Geometry;
import com.zaldarel.cache.AnimRenderer;
import com.zaldarel.cache.AssetIndex;

import java.util.Vector;

/**
 * Holds one renderer per animated effect type plus the shared entries list. All state lives in
 * this instance and in the static StageScreen and GameState fields that updateEffects reads and
 * writes.
 */
public class EffectScheduler implements AssetIndex {

    /**
     * Each renderer below is rebuilt by loadSprites every time its type is spawned, and all live
     * entries of that type draw through it. A second spawn of a type therefore swaps the renderer
     * that earlier entries of the same type are still using.
     */
    private AnimRenderer ringBlast;
    private AnimRenderer lightSpiral;
    private AnimRenderer holyRain;
    private AnimRenderer lightning;
    private AnimRenderer blazeRing;
    private AnimRenderer echoPulse;
    private AnimRenderer tankSpawnSmoke;
    private AnimRenderer tankSpawnPuff;
    private AnimRenderer enemySpawnPuff;
    private AnimRenderer summonPuff;
    /**
     * The three fall renderers serve types 27, 28 and 29. Those types drop a boss from above and
     * then add the matching soldier kind.
     */
    private AnimRenderer boss512Fall;
    private AnimRenderer boss513Fall;
    private AnimRenderer boss514Fall;
    /**
     * The slide renderers serve types 18 and 19. Type 19 builds both boss516Slide and boss517Slide
     * from the same frame table and draws them at the same position.
     */
    private AnimRenderer boss515Slide;
    private AnimRenderer boss516Slide;
    private AnimRenderer boss517Slide;
    private AnimRenderer sparkBurst;
    private AnimRenderer fireBurst;
    private AnimRenderer shockRing;
    private AnimRenderer bladeSwipe;
    private AnimRenderer stormArc;
    private AnimRenderer iceShard;
    private AnimRenderer windGust;
    private AnimRenderer waterSplash;
    private AnimRenderer starBurst;
    private AnimRenderer poisonMist;
    private AnimRenderer flameWisp;
    private AnimRenderer transformPulse;
    private AnimRenderer thunderStrike;
    private AnimRenderer powerUpPulse;
    // Each entry is an int[]: [0]=x, [1]=y, [2]=effect type, the rest is per-type state.
    Vector entries = new Vector();

    /**
     * Makes a ten-slot entry with slots 3 onward at zero. Types that pass slot 3 to the renderer
     * where others pass 1800 (7, 9, 15, 16, 17, 39, 40, 41) get 0 there when spawned this way. The
     * same holds for type 6, whose puff counter in slot 3 then starts from zero.
     */
    public void spawn(int x, int y, byte type) {
        // The new entry is appended at the end. updateEffects walks from the end down to a size it
        // read at the start of its loop, so an entry spawned during a tick is first drawn on the
        // next tick.
        Vector list = this.entries;
        int[] entry = new int[10];
        entry[0] = x;
        entry[1] = y;
        entry[2] = type;
        list.addElement(entry);
        this.loadSprites(type);
    }

    /**
     * Same as the three-argument form, but with slot 3 set. Types 7, 17, 40 and 41 draw it as the
     * value passed where other types pass 1800, type 32 uses it as the soldier kind, and type 2
     * uses it as the starting count of its hit counter.
     */
    public void spawn(int x, int y, byte type, int param) {
        Vector list = this.entries;
        int[] entry = new int[10];
        entry[0] = x;
        entry[1] = y;
        entry[2] = type;
        entry[3] = param;
        list.addElement(entry);
        this.loadSprites(type);
    }

    /**
     * Slot 4 carries the second value: the number drawn by types 9, 34 and 35, and the timedForm and
     * status given by type 17. For frame-list types a nonzero slot 4 starts the animation part way
     * through.
     */
    public void spawn(int x, int y, byte type, int param, int extra) {
        // Thirteen slots, against ten for the shorter forms. Every slot that any type reads (up to
        // slot 9 for type 14) exists either way.
        Vector list = this.entries;
        int[] entry = new int[13];
        entry[0] = x;
        entry[1] = y;
        entry[2] = type;
        entry[3] = param;
        entry[4] = extra;
        list.addElement(entry);
        this.loadSprites(type);
    }

    /**
     * Runs after the entry is already in the list. Types 6 and 19 each build two renderers: smoke
     * then puff, and the 516 and the 517.
     */
    private void loadSprites(byte type) {
        // Types that have no case here (2, 11, 14, 15, 16, 31, 34, 35 and 39) draw with direct
        // Renderer calls and build no renderer. The renderer fields of types that have not been
        // spawned stay null.
        switch (type) {
            case 3:
                this.sparkBurst = new AnimRenderer(46, SpriteFrames.sparkFrames);
                break;
            case 4:
                this.fireBurst = new AnimRenderer(7, SpriteFrames.fireFrames);
                break;
            case 5:
                this.waterSplash = new AnimRenderer(37, SpriteFrames.splashFrames);
                break;
            // Both renderers are needed. Type 6 draws smoke for its first phase and the puff for
            // its second, each with its own counter.
            case 6:
                this.tankSpawnSmoke = new AnimRenderer(133, SpriteFrames.smokeFrames);
                this.tankSpawnPuff = new AnimRenderer(14, SpriteFrames.puffFrames);
                break;
            case 7:
                this.starBurst = new AnimRenderer(132, SpriteFrames.starFrames);
                break;
            case 9:
                this.poisonMist = new AnimRenderer(56, SpriteFrames.mistFrames);
                break;
            case 10:
                this.enemySpawnPuff = new AnimRenderer(14, SpriteFrames.puffFrames);
                break;
            case 12:
                this.flameWisp = new AnimRenderer(43, SpriteFrames.wispFrames);
                break;
            case 13:
                this.thunderStrike = new AnimRenderer(157, SpriteFrames.thunderFrames);
                break;
            // Types 17, 30 and 41 each build a separate renderer on the same pulse frame table.
            // The fields are distinct, so spawning one of these types does not replace the
            // renderer of the others.
            case 17:
                this.transformPulse = new AnimRenderer(8, SpriteFrames.pulseFrames);
                break;
            case 18:
                this.boss515Slide = new AnimRenderer(20, SpriteFrames.boss515SlideFrames);
                break;
            case 19:
                this.boss516Slide = new AnimRenderer(21, SpriteFrames.boss516SlideFrames);
                this.boss517Slide = new AnimRenderer(21, SpriteFrames.boss516SlideFrames);
                break;
            case 20:
                this.lightning = new AnimRenderer(25, SpriteFrames.lightningFrames);
                break;
            case 21:
                this.shockRing = new AnimRenderer(3, SpriteFrames.shockFrames);
                break;
            case 22:
                this.bladeSwipe = new AnimRenderer(1, SpriteFrames.bladeFrames);
                break;
            case 23:
                this.stormArc = new AnimRenderer(6, SpriteFrames.stormFrames);
                break;
            case 24:
                this.iceShard = new AnimRenderer(2, SpriteFrames.iceFrames);
                break;
            case 25:
                this.windGust = new AnimRenderer(5, SpriteFrames.windFrames);
                break;
            // Types 26 and 37 share the blaze frame table, and types 20 and 38 share the lightning
            // table, but each keeps its own renderer field.
            case 26:
                this.blazeRing = new AnimRenderer(24, SpriteFrames.blazeFrames);
                break;
            case 27:
                this.boss512Fall = new AnimRenderer(15, SpriteFrames.boss512FallFrames);
                break;
            case 28:
                this.boss513Fall = new AnimRenderer(17, SpriteFrames.boss513FallFrames);
                break;
            case 29:
                this.boss514Fall = new AnimRenderer(18, SpriteFrames.boss514FallFrames);
                break;
            case 30:
                this.powerUpPulse = new AnimRenderer(8, SpriteFrames.pulseFrames);
                break;
            case 32:
                this.summonPuff = new AnimRenderer(14, SpriteFrames.puffFrames);
                break;
            case 37:
                this.ringBlast = new AnimRenderer(24, SpriteFrames.blazeFrames);
                break;
            case 38:
                this.lightSpiral = new AnimRenderer(25, SpriteFrames.lightningFrames);
                break;
            case 40:
                this.holyRain = new AnimRenderer(160, SpriteFrames.rainFrames);
                break;
            case 41:
                this.echoPulse = new AnimRenderer(8, SpriteFrames.pulseFrames);
        }

    }

    /**
     * Walks the entries from last to first. removeElementAt on the current index then shifts only
     * entries that have already been handled this tick, so no entry is skipped. Each case reads
     * its own slot layout from the int array and ends by removing the entry once its counter
     * passes a limit. Most limits are scaled by GameScreen.scale, so timings below are worked at
     * scale 1.
     */
    public void updateEffects() {
        for (int index = this.entries.size() - 1; index >= 0; --index) {
            int[] effect = (int[]) this.entries.elementAt(index);
            if (effect[4] == 0) {
            }

            // The switch key is slot 2, the type byte given to spawn. Types with no case here stay
            // in the list without being drawn or removed.
            switch (effect[2]) {
                case 2: {
                    // Type 2 uses slot 4 as a falling y (drawn at slot 4 - 300), slot 5 as a tick
                    // count, and slot 3 as a hit counter that only moves once the image has
                    // landed.
                    float shakeScale = (float) effect[3] / 20.0F;
                    int offsetY = effect[4] - 300;
                    Renderer.drawImage(298, effect[0], offsetY, 2, 1900);
                    // At scale 1 slot 4 grows by 21 per tick, so from 0 the drawn y passes 240 on
                    // the 26th tick, since 26 * 21 - 300 = 246. From then on the screen shakes
                    // every tick.
                    if (offsetY >= 240) {
                        StageScreen.shakeOffset = RandomUtil.nextInRange(-3, 4);
                        // Slot 5 % 5 == 1 holds on every fifth tick, so vibration and a random
                        // type 3 spark are spread out rather than fired each tick.
                        if (effect[5] % 5 == 1) {
                            Gdx.input.vibrate(100);
                            this.spawn(RandomUtil.nextInRange(80, 720), RandomUtil.nextInRange(80, 400), (byte) 3);
                        }

                        // Counts grounded ticks. Starting from slot 3 = 0, it reaches 10 on the
                        // 35th tick, which starts the damage pulses below.
                        effect[3]++;
                    }

                    ++effect[5];
                    effect[4] += (int) (21.0F / GameScreen.scale);
                    // Damage fires on the ticks where the counter is 10, 12, 14, 16 or 18, so five
                    // hits two ticks apart. The counter rises by one each grounded tick, so each
                    // value is seen once.
                    if (effect[3] == 10 || effect[3] == 12 || effect[3] == 14 || effect[3] == 16 || effect[3] == 18) {
                        for (int i = 0; i < StageScreen.monsters.size(); ++i) {
                            Soldier soldier = (Soldier) StageScreen.monsters.get(i);

                            try {
                                // Each hit deals 300 plus a fifteenth of the soldier's maxHealth,
                                // for example 300 + 3000 / 15 = 500. An exception from one soldier
                                // is printed and the loop moves on to the next.
                                soldier.takeDamage(300 + soldier.maxHealth / 15, 2, true, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // At scale 1 the drawn y reaches 780 on the 52nd tick (52 * 21 - 300 = 792),
                    // ending the effect.
                    if (offsetY >= 780) {
                        this.entries.removeElementAt(index);
                    }
                    break;
                }

                case 3: {
                    // The plain animation types share one pattern: frame index = slot 4 / step,
                    // where step is (int)(k * scale), and the entry ends when slot 4 reaches
                    // frames.length * step - 2. Here, at scale 1, step is 3 and the entry lasts 10
                    // ticks (4 * 3 - 2). The highest index used is 9 / 3 = 3.
                    byte[] frames = new byte[]{0, 1, 2, 3};
                    Renderer.drawAnim(this.sparkBurst, frames[effect[4] / (int) (3.0F * GameScreen.scale)], effect[0], effect[1], SpriteFrames.sparkFrames, false, 1700, 0.0F);
                    ++effect[4];
                    if (effect[4] >= frames.length * (int) (3.0F * GameScreen.scale) - 2) {
                        this.entries.removeElementAt(index);
                    }
                    break;
                }
                case 4: {
                    // At scale 1, step 2 gives 8 ticks (5 * 2 - 2), with frame indexes up to 7 / 2
                    // = 3.
                    byte[] frames = new byte[]{0, 1, 2, 3, 4};
                    Renderer.drawAnim(this.fireBurst, frames[effect[4] / (int) (2.0F * GameScreen.scale)], effect[0], effect[1], SpriteFrames.fireFrames, false, 1800, 0.0F);
                    ++effect[4];
                    if (effect[4] >= frames.length * (int) (2.0F * GameScreen.scale) - 2) {
                        this.entries.removeElementAt(index);
                    }
                    break;
                }
                case 5: {
                    // The values in this list are frame numbers from the splash table, not
                    // positions 0 to 3. At scale 1 the entry lasts 6 ticks.
                    byte[] frames = new byte[]{27, 28, 29, 30};
                    Renderer.drawAnim(this.waterSplash, frames[effect[4] / (int) (2.0F * GameScreen.scale)], effect[0], effect[1], SpriteFrames.splashFrames, false, 1800, 0.0F);
                    ++effect[4];
                    if (effect[4] >= frames.length * (int) (2.0F * GameScreen.scale) - 2) {
                        this.entries.removeElementAt(index);
                    }
                    break;
                }
                case 6:
                    // Phase one plays the smoke while slot 4 is at most (int)(30 * scale). At
                    // scale 1 that is 31 draws, with frame indexes up to 31 / 2 = 15 of the
                    // 24-entry loop. Phase two then runs on slot 3, so slot 4 stays frozen.
                    if (effect[4] <= (int) (30.0F * GameScreen.scale)) {
                        ++effect[4];
                        byte[] smokeFrames = new byte[]{0, 1, 2, 3, 4, 5, 0, 1, 2, 3, 4, 5, 0, 1, 2, 3, 4, 5, 0, 1, 2, 3, 4, 5};
                        // The smoke frames come from the renderer's own frameData, where the other
                        // draws pass a SpriteFrames table directly.
                        Renderer.drawAnim(this.tankSpawnSmoke, smokeFrames[effect[4] / (int) (2.0F * GameScreen.scale)], effect[0], effect[1], this.tankSpawnSmoke.frameData, false, 1800, 0.0F);
                    } else {
                        ++effect[3];
                        byte[] puffFrames = new byte[]{0, 1, 2, 3, 4, 5, 6};
                        Renderer.drawAnim(this.tankSpawnPuff, puffFrames[effect[3] / (int) (2.0F * GameScreen.scale)], effect[0], effect[1], SpriteFrames.puffFrames, false, 1800, 0.0F);
                        // The check is equality, not >=, so the player unit is added and supply
                        // lowered exactly once. At scale 1 that happens 9 ticks into the puff (7 *
                        // 2 - 5).
                        if (effect[3] == puffFrames.length * (int) (2.0F * GameScreen.scale) - 5) {
                            // The tile under the effect's point is turned into the bottom position
                            // of its grid cell, so the new Player stands on the cell rather than
                            // at the raw effect point.
                            int[] cell = StageScreen.gridCellBottom(StageScreen.mapData.tileIndexAt(effect[0], effect[1]));
                            StageScreen.playerUnits.add(new Player(cell[0], cell[1], 1000, 0));
                            // supply is held at 0 instead of going negative.
                            --GameState.supply;
                            if (GameState.supply <= 0) {
                                GameState.supply = 0;
                            }
                        }

                        // At scale 1 the puff phase ends at 12 ticks (7 * 2 - 2), three ticks
                        // after the unit was added.
                        if (effect[3] >= puffFrames.length * (int) (2.0F * GameScreen.scale) - 2) {
                            this.entries.removeElementAt(index);
                        }
                    }
                    break;
                case 7: {
                    byte[] frames = new byte[]{0, 1, 2, 3, 4};
                    // Star bursts last 8 ticks at scale 1. With the doubled step on script step
                    // 480 they last 18 ticks (5 * 4 - 2).
                    int frameDelay = (int) (2.0F * GameScreen.scale);
                    // On tutorial step 480 the entry overwrites its own slot 3 with 8000 and plays at
                    // half speed, whatever value it was created with.
                    if (GameState.scriptStep == 480) {
                        effect[3] = 8000;
                        frameDelay = (int) (4.0F * GameScreen.scale);
                    }
                    Renderer.drawAnim(this.starBurst, frames[effect[4] / frameDelay], effect[0], effect[1], SpriteFrames.starFrames, false, effect[3], 0.0F);
                    ++effect[4];
                    if (effect[4] >= frames.length * frameDelay - 2) {
                        this.entries.removeElementAt(index);
                    }
                    break;
                }
                case 9: {
                    // Slot 5 is 0 only before the first fade step, so slot 7 saves the starting y
                    // once. The mist stays at that y while slot 1 moves the number up by one pixel
                    // per tick.
                    if (effect[5] == 0) {
                        effect[7] = effect[1];
                    }

                    byte[] frames = new byte[]{4, 5, 6, 7, 4, 5, 6, 7, 4, 5, 6, 7, 4, 5, 6, 7, 4, 5, 6, 7, 4, 5, 6, 7, 4, 5, 6, 7};
                    // Slot 6 is the mist's own frame counter. At scale 1 the entry lives 17 ticks,
                    // so the index reaches only 16 / 6 = 2 of the 28-entry list.
                    Renderer.drawAnim(this.poisonMist, frames[effect[6] / (int) (6.0F * GameScreen.scale)], effect[0], effect[7], SpriteFrames.mistFrames, false, effect[3], 0.0F);
                    ++effect[6];
                    // The number shown is slot 4, the extra value from the five-argument spawn.
                    // Its alpha is slot 5 + 255, which starts at 255 and drops by (int)(15 /
                    // scale) each tick.
                    NumberRenderer.drawNumber(93, effect[4], effect[0] - 30, effect[1] - 20, 18, -2, 2, effect[3], 32, 0, 1.0F, 1.0F, effect[5] + 255);
                    --effect[1];
                    effect[5] -= (int) (15.0F / GameScreen.scale);
                    // At scale 1 the alpha hits 0 after 17 ticks (17 * 15 = 255), and the clamp
                    // keeps it from going below.
                    if (effect[5] <= -255) {
                        effect[5] = -255;
                    }

                    if (effect[5] <= -255) {
                        this.entries.removeElementAt(index);
                    }
                    break;
                }
                case 10: {
                    // When every enemyLayout row has been used, the entry is removed and the
                    // method returns without drawing it.
                    if (GameState.spawnIndex >= StageScreen.enemyLayout.length) {
                        this.entries.removeElementAt(index);
                        return;
                    }

                    byte[] frames = new byte[]{0, 1, 2, 3, 4, 5, 6};
                    Renderer.drawAnim(this.enemySpawnPuff, frames[effect[4] / (int) (2.0F * GameScreen.scale)], effect[0], effect[1], SpriteFrames.puffFrames, false, 1800, 0.0F);
                    ++effect[4];
                    // Spawns once, 9 ticks in at scale 1, a soldier of the kind in the current
                    // enemyLayout row. Kind 516 always brings a 517 at the same cell, as type 19 also
                    // does.
                    if (effect[4] == frames.length * (int) (2.0F * GameScreen.scale) - 5) {
                        int[] cell = StageScreen.gridCellBottom(StageScreen.mapData.tileIndexAt(effect[0], effect[1]));
                        // The soldier kind is column 0 of the current enemyLayout row. It is read
                        // again on the next line to test for 516.
                        StageScreen.monsters.add(new Soldier(cell[0], cell[1], StageScreen.enemyLayout[GameState.spawnIndex][0]));
                        if (StageScreen.enemyLayout[GameState.spawnIndex][0] == 516) {
                            StageScreen.monsters.add(new Soldier(cell[0], cell[1], 517));
                        }
                    }

                    if (effect[4] >= frames.length * (int) (2.0F * GameScreen.scale) - 2) {
                        this.entries.removeElementAt(index);
                        // The wave index advances only when the entry ends. It is clamped to
                        // enemyLayout.length, so the guard above catches any later type 10 entry.
                        ++GameState.spawnIndex;
                        if (GameState.spawnIndex >= StageScreen.enemyLayout.length) {
                            GameState.spawnIndex = StageScreen.enemyLayout.length;
                        }
                    }
                    break;
                }
                case 11:
                    // Four 400 by 240 pieces of image 107 are drawn at the corners of an 800 by
                    // 480 area. Each piece passes a different value, 0 to 3, in the same argument
                    // position.
                    Renderer.drawRegion(107, 0, 0, 0, 0, 400, 240, 0, 0, 1800, 0.0F, 1.0F, 1.0F, effect[4] + 255);
                    Renderer.drawRegion(107, 0, 240, 0, 0, 400, 240, 0, 2, 1800, 0.0F, 1.0F, 1.0F, effect[4] + 255);
                    Renderer.drawRegion(107, 400, 0, 0, 0, 400, 240, 0, 1, 1800, 0.0F, 1.0F, 1.0F, effect[4] + 255);
                    Renderer.drawRegion(107, 400, 240, 0, 0, 400, 240, 0, 3, 1800, 0.0F, 1.0F, 1.0F, effect[4] + 255);
                    // Slot 4 starts at the extra value (0 for the short spawn forms). At scale 1
                    // it falls by 5 per tick, so a full fade from alpha 255 to 0 takes 51 ticks.
                    effect[4] -= (int) (5.0F / GameScreen.scale);
                    if (effect[4] <= -255) {
                        effect[4] = -255;
                    }

                    if (effect[4] <= -255) {
                        this.entries.removeElementAt(index);
                    }
                    break;

                case 12: {
                    byte[] frames;
                    // Slot 3 picks the frame list. Values -1 and 0 also push the wisp 5 pixels
                    // down through slot 6, and value 2 is the only one that passes true as the
                    // boolean draw argument.
                    switch (effect[3]) {
                        case -1:
                        case 0:
                            effect[6] = 5;
                            frames = new byte[]{24, 25, 25, 25, 25, 25, 25, 25, 25, 25, 25, 25, 25, 25, 25};
                            break;
                        case 1:
                            frames = new byte[]{28, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29};
                            break;
                        case 2:
                            frames = new byte[]{26, 27, 27, 27, 27, 27, 27, 27, 27, 27, 27, 27, 27, 27, 27};
                            break;
                        case 3:
                            frames = new byte[]{26, 27, 27, 27, 27, 27, 27, 27, 27, 27, 27, 27, 27, 27, 27};
                            break;
                        default:
                            frames = null;
                            break;
                    }

                    Renderer.drawAnimAlpha(this.flameWisp, frames[effect[4] / (int) (3.0F * GameScreen.scale)], effect[0], effect[1] + effect[6], SpriteFrames.wispFrames, effect[3] == 2, 1100, 0.0F, 1.0F, 1.0F, effect[5] + 255);
                    ++effect[4];
                    // At scale 1 the fade starts once slot 4 reaches 15 and the entry ends at 43
                    // (15 * 3 - 2). That is 29 fade steps of 8, so the last draw has alpha 255 -
                    // 28 * 8 = 31.
                    if (effect[4] >= (int) (3.0F * GameScreen.scale) * 5) {
                        effect[5] -= (int) (8.0F / GameScreen.scale);
                    }

                    if (effect[5] <= -255) {
                        effect[5] = -255;
                    }

                    if (effect[4] >= frames.length * (int) (3.0F * GameScreen.scale) - 2) {
                        this.entries.removeElementAt(index);
                    }
                    break;
                }

                case 13: {
                    // Frame 6 repeats nine times after frames 0 to 5, holding the last image. At
                    // scale 1 the fade starts at slot 4 = 21 and the entry ends at 43.
                    byte[] frames = new byte[]{0, 1, 2, 3, 4, 5, 6, 6, 6, 6, 6, 6, 6, 6, 6};
                    Renderer.drawAnimAlpha(this.thunderStrike, frames[effect[4] / (int) (3.0F * GameScreen.scale)], effect[0], effect[1], SpriteFrames.thunderFrames, false, 1100, 0.0F, 1.0F, 1.0F, effect[5] + 255);
                    ++effect[4];
                    if (effect[4] >= (int) (3.0F * GameScreen.scale) * 7) {
                        effect[5] -= (int) (8.0F / GameScreen.scale);
                    }

                    if (effect[5] <= -255) {
                        effect[5] = -255;
                    }

                    if (effect[4] >= frames.length * (int) (3.0F * GameScreen.scale) - 2) {
                        this.entries.removeElementAt(index);
                    }
                    break;
                }
                case 14: {
                    // Rect 0 is drawn at the center and stretched in y. Rects 1 and 2 slide in
                    // from the left and right, each followed by rect 3 at a further 120 pixels
                    // out.
                    int[][] rects = new int[][]{{32, 219, 390, 147}, {31, 25, 151, 145}, {193, 27, 152, 143}, {390, 62, 92, 80}};
                    int alpha = effect[5] + 255;
                    // Slot 8 grows by one per tick up to 10, so the vertical scale opens from 0 to
                    // 1 over the first ten ticks. Sound 22 plays on the first tick only, while
                    // slot 8 is still 0.
                    float scaleY = (float) effect[8] / 10.0F;
                    Renderer.drawClip(149, effect[0], effect[1], rects[0], 2, 0, 1800, 0.0F, 1.0F, scaleY, alpha);
                    // The side pieces wait until slot 4 passes 10. Slot 6 starts at 0 and the left
                    // piece at x - 500, so at 30 per tick it settles at x - 80 after 14 ticks.
                    // Slot 7 mirrors this on the right.
                    if (effect[4] > 10) {
                        Renderer.drawClip(149, effect[0] + effect[6] - 500, effect[1], rects[1], 2, 0, 1800, 0.0F, 1.0F, 1.0F, alpha);
                        Renderer.drawClip(149, effect[0] + effect[6] - 500 - 120, effect[1], rects[3], 2, 0, 1800, 0.0F, 1.0F, 1.0F, alpha);
                        Renderer.drawClip(149, effect[0] + effect[7] + 500, effect[1], rects[2], 2, 0, 1800, 0.0F, 1.0F, 1.0F, alpha);
                        Renderer.drawClip(149, effect[0] + effect[7] + 500 + 120, effect[1], rects[3], 2, 0, 1800, 0.0F, 1.0F, 1.0F, alpha);
                        effect[6] += (int) (30.0F / GameScreen.scale);
                        if (effect[6] >= 420) {
                            effect[6] = 420;
                        }

                        effect[7] -= (int) (30.0F / GameScreen.scale);
                        if (effect[7] <= -420) {
                            effect[7] = -420;
                        }
                    }

                    // Once the left piece is in place, slot 5 swings between 0 and 255 in steps of
                    // 45, with slot 9 as the direction: 0 means falling and 1 means rising. The
                    // clamps flip the direction at each end.
                    if (effect[6] == 420) {
                        if (effect[9] == 0) {
                            effect[5] -= 45;
                        }

                        if (effect[5] <= 0) {
                            effect[5] = 0;
                            effect[9] = 1;
                        }

                        if (effect[9] == 1) {
                            effect[5] += 45;
                        }

                        if (effect[5] >= 255) {
                            effect[5] = 255;
                            effect[9] = 0;
                        }
                    }

                    if (effect[8] == 0) {
                        GameState.soundManager.playSound(22);
                    }

                    ++effect[8];
                    if (effect[8] >= 10) {
                        effect[8] = 10;
                    }

                    // The end count of 60 ticks is not scaled. Setting wavePending before removal
                    // signals StageScreen that this intro is done.
                    ++effect[4];
                    if (effect[4] >= 60) {
                        StageScreen.wavePending = true;
                        this.entries.removeElementAt(index);
                    }
                    break;
                }

                case 15:
                    // Types 15 and 16 draw a fixed region, move up one pixel per tick and fade by
                    // (int)(12 / scale). At scale 1 they end after 22 ticks, the first tick at
                    // which 22 * 12 reaches 255.
                    Renderer.drawRegion(83, effect[0], effect[1], 0, 2, 60, 26, 2, 0, effect[3], 0.0F, 1.0F, 1.0F, effect[4] + 255);
                    --effect[1];
                    effect[4] -= (int) (12.0F / GameScreen.scale);
                    if (effect[4] <= -255) {
                        effect[4] = -255;
                    }

                    if (effect[4] <= -255) {
                        this.entries.removeElementAt(index);
                    }
                    break;
                case 16:
                    Renderer.drawRegion(102, effect[0], effect[1], 1, 5, 87, 39, 2, 0, effect[3], 0.0F, 1.0F, 1.0F, effect[4] + 255);
                    --effect[1];
                    effect[4] -= (int) (12.0F / GameScreen.scale);
                    if (effect[4] <= -255) {
                        effect[4] = -255;
                    }

                    if (effect[4] <= -255) {
                        this.entries.removeElementAt(index);
                    }
                    break;
                case 17: {
                    byte[] frames = new byte[]{0, 1, 2, 3};
                    // Type 17 counts on slot 5 because slot 4 holds the form value from the
                    // five-argument spawn. At scale 1 the pulse lasts 18 ticks (4 * 5 - 2).
                    Renderer.drawAnim(this.transformPulse, frames[effect[5] / (int) (5.0F * GameScreen.scale)], effect[0], effect[1], SpriteFrames.pulseFrames, false, effect[3], 0.0F);
                    ++effect[5];
                    if (effect[5] >= frames.length * (int) (5.0F * GameScreen.scale) - 2) {
                        // Only the first player unit gets the form. If there are no player units,
                        // the entry is still removed.
                        if (0 < StageScreen.playerUnits.size()) {
                            Player player = (Player) StageScreen.playerUnits.get(0);
                            player.timedForm = effect[4];
                            player.setStatus(effect[4]);
                            player.hasTimedPhase = true;
                            player.timedPhaseTicks = 0;
                            player.exited = false;
                            player.alphaLevel = 255;
                        }

                        this.entries.removeElementAt(index);
                    }
                    break;
                }
                case 18: {
                    int[] offsets = new int[]{0, -5, -9, -12, -14, -15, -15, -15, -15, -15, -15};
                    // The boss starts at slot 0 + 300 in x and closes by (int)(3 / scale) per
                    // tick, arriving after 100 ticks at scale 1. Slot 6 then steps through the
                    // offsets, up to 15 px back, and kind 515 is added at the final offset.
                    Renderer.drawAnim(this.boss515Slide, 0, effect[0] + effect[5] + 300 + offsets[effect[6] / (int) (3.0F * GameScreen.scale)], effect[1], SpriteFrames.boss515SlideFrames, false, 1800, 0.0F);
                    effect[5] -= (int) (3.0F / GameScreen.scale);
                    if (effect[5] <= -300) {
                        effect[5] = -300;
                        ++effect[6];
                        if (effect[6] >= offsets.length * (int) (3.0F * GameScreen.scale) - 3) {
                            StageScreen.monsters.add(new Soldier(effect[0] + offsets[effect[6] / (int) (3.0F * GameScreen.scale)], effect[1], 515));
                            this.entries.removeElementAt(index);
                        }
                    }
                    break;
                }
                case 19: {
                    int[] offsets = new int[]{0, -5, -9, -12, -14, -15, -15, -15, -15, -15, -15};
                    // Frames 11 and 18 are fixed, so the two bosses slide in as still images. The
                    // x step here is 3 per tick whatever the scale.
                    Renderer.drawAnim(this.boss516Slide, 11, effect[0] + effect[5] + 300 + offsets[effect[6] / (int) (3.0F * GameScreen.scale)], effect[1], SpriteFrames.boss516SlideFrames, false, 1800, 0.0F);
                    Renderer.drawAnim(this.boss517Slide, 18, effect[0] + effect[5] + 300 + offsets[effect[6] / (int) (3.0F * GameScreen.scale)], effect[1], SpriteFrames.boss516SlideFrames, false, 1800, 0.0F);
                    effect[5] -= 3;
                    if (effect[5] <= -300) {
                        effect[5] = -300;
                        ++effect[6];
                        if (effect[6] >= offsets.length * (int) (3.0F * GameScreen.scale) - 3) {
                            // Both kinds are added at the same point, with the final offset of -15
                            // at scale 1, the same pairing that type 10 uses for kind 516.
                            StageScreen.monsters.add(new Soldier(effect[0] + offsets[effect[6] / (int) (3.0F * GameScreen.scale)], effect[1], 516));
                            StageScreen.monsters.add(new Soldier(effect[0] + offsets[effect[6] / (int) (3.0F * GameScreen.scale)], effect[1], 517));
                            this.entries.removeElementAt(index);
                        }
                    }
                    break;
                }

                case 20: {
                    byte[] frames = new byte[]{0, 1, 2, 3, 4, 5};
                    // Types 20, 26, 37 and 38 draw at full alpha 255. At scale 1 type 20 lasts 16
                    // ticks (6 * 3 - 2).
                    Renderer.drawAnimAlpha(this.lightning, frames[effect[4] / (int) (3.0F * GameScreen.scale)], effect[0], effect[1], SpriteFrames.lightningFrames, false, 1100, 0.0F, 1.0F, 1.0F, 255);
                    ++effect[4];
                    if (effect[4] >= frames.length * (int) (3.0F * GameScreen.scale) - 2) {
                        this.entries.removeElementAt(index);
                    }
                    break;
                }
                case 21: {
                    byte[] frames = new byte[]{0, 1, 2, 3, 4};
                    Renderer.drawAnim(this.shockRing, frames[effect[4] / (int) (2.0F * GameScreen.scale)], effect[0], effect[1], SpriteFrames.shockFrames, false, 1800, 0.0F);
                    ++effect[4];
                    if (effect[4] >= frames.length * (int) (2.0F * GameScreen.scale) - 2) {
                        this.entries.removeElementAt(index);
                    }
                    break;
                }
                case 22: {
                    byte[] frames = new byte[]{0, 1, 2, 3, 4};
                    Renderer.drawAnim(this.bladeSwipe, frames[effect[4] / (int) (2.0F * GameScreen.scale)], effect[0], effect[1], SpriteFrames.bladeFrames, false, 1800, 0.0F);
                    ++effect[4];
                    if (effect[4] >= frames.length * (int) (2.0F * GameScreen.scale) - 2) {
                        this.entries.removeElementAt(index);
                    }
                    break;
                }
                case 23: {
                    byte[] frames = new byte[]{0, 1, 2, 3, 4};
                    Renderer.drawAnim(this.stormArc, frames[effect[4] / (int) (2.0F * GameScreen.scale)], effect[0], effect[1], SpriteFrames.stormFrames, false, 1800, 0.0F);
                    ++effect[4];
                    if (effect[4] >= frames.length * (int) (2.0F * GameScreen.scale) - 2) {
                        this.entries.removeElementAt(index);
                    }
                    break;
                }
                case 24: {
                    byte[] frames = new byte[]{0, 1, 2, 3, 4};
                    Renderer.drawAnim(this.iceShard, frames[effect[4] / (int) (2.0F * GameScreen.scale)], effect[0], effect[1], SpriteFrames.iceFrames, false, 1800, 0.0F);
                    ++effect[4];
                    if (effect[4] >= frames.length * (int) (2.0F * GameScreen.scale) - 2) {
                        this.entries.removeElementAt(index);
                    }
                    break;
                }
                case 25: {
                    byte[] frames = new byte[]{0, 1, 2, 3, 4};
                    Renderer.drawAnim(this.windGust, frames[effect[4] / (int) (2.0F * GameScreen.scale)], effect[0], effect[1], SpriteFrames.windFrames, false, 1800, 0.0F);
                    ++effect[4];
                    if (effect[4] >= frames.length * (int) (2.0F * GameScreen.scale) - 2) {
                        this.entries.removeElementAt(index);
                    }
                    break;
                }
                case 26: {
                    byte[] frames = new byte[]{0, 1, 2, 3, 4};
                    // At scale 1 the blaze ring lasts 13 ticks (5 * 3 - 2).
                    Renderer.drawAnimAlpha(this.blazeRing, frames[effect[4] / (int) (3.0F * GameScreen.scale)], effect[0], effect[1], SpriteFrames.blazeFrames, false, 1850, 0.0F, 1.0F, 1.0F, 255);
                    ++effect[4];
                    if (effect[4] >= frames.length * (int) (3.0F * GameScreen.scale) - 2) {
                        this.entries.removeElementAt(index);
                    }
                    break;
                }
                case 27: {
                    float shadowScale = (float) effect[7] / 20.0F;
                    if (shadowScale >= 1.1F) {
                        shadowScale = 1.1F;
                    }

                    // Slot 5 starts the boss 1500 px above slot 1 and lowers it by (int)(30 /
                    // scale) per tick, which is 50 ticks at scale 1. The shadow grows with slot 7
                    // / 20 and stops at 1.1 from tick 22.
                    Renderer.drawAnim(this.boss512Fall, 11, effect[0], effect[1] + effect[5] - 1500, SpriteFrames.boss512FallFrames, false, 1800, 0.0F);
                    Renderer.drawRegion(16, effect[0], effect[1] - 5, 4, 119, 121, 91, 2, 0, 1100, 0.0F, shadowScale, shadowScale, 255);
                    ++effect[7];
                    effect[5] += (int) (30.0F / GameScreen.scale);
                    if (effect[5] >= 1500) {
                        // Slot 6 counts grounded ticks. The impact runs on the second one, and on
                        // that tick slot 5 has already been reset to exactly 1500 by the previous
                        // grounded tick.
                        ++effect[6];
                        if (effect[6] == 2) {
                            // Lightning, type 20, is spawned 40 pixels below the landing point.
                            // Like any new entry, it first draws on the next tick.
                            this.spawn(effect[0], effect[1] + 40, (byte) 20);
                            // Knock out nearby monsters and clear nearby map cells on impact
                            for (int i = 0; i < StageScreen.tiles.size(); ++i) {
                                Monster monster = (Monster) StageScreen.tiles.get(i);
                                // Distance is measured to a point 30 pixels above each monster's
                                // position. A monster counts only if that point is within 150
                                // pixels of the landing point and isOnMap accepts it.
                                if (Geometry.distance(effect[0], effect[1], monster.posX, monster.posY - 30) <= 150
                                        && StageScreen.mapData.isOnMap(monster.posX, monster.posY - 30)) {
                                    monster.hp = 0;
                                    // Each monster set to 0 hp gets a type 7 star burst at the
                                    // same point, with 1300 in slot 3 as its draw value.
                                    StageScreen.effects.spawn(monster.posX, monster.posY - 30, (byte) 7, 1300);
                                }
                            }
                            // Every map tile whose cell center is within 150 pixels of the landing
                            // point is set to -1.
                            for (int i = 0; i < StageScreen.mapData.tiles.length; ++i) {
                                int[] cell = StageScreen.gridCellCenter(i);
                                if (Geometry.distance(effect[0], effect[1], cell[0], cell[1]) <= 150
                                        && StageScreen.mapData.isOnMap(cell[0], cell[1])) {
                                    StageScreen.mapData.tiles[i] = -1;
                                }
                            }
                        }

                        // At scale 1 the soldier is added on the 20th grounded tick, 18 ticks
                        // after the impact. The entry is removed in the same step.
                        if (effect[6] >= (int) (20.0F * GameScreen.scale)) {
                            StageScreen.monsters.add(new Soldier(effect[0], effect[1], 512));
                            this.entries.removeElementAt(index);
                        }

                        // Snapping back to 1500 on every grounded tick keeps the boss exactly at
                        // slot 1, even when the scaled step overshoots.
                        effect[5] = 1500;
                    }
                    break;
                }
                case 28: {
                    float shadowScale = (float) effect[7] / 20.0F;
                    if (shadowScale >= 1.1F) {
                        shadowScale = 1.1F;
                    }

                    // Types 28 and 29 repeat type 27 step for step: the same fall, impact radius
                    // and grounded count. They differ only in renderer, drawn frame 0 instead of
                    // 11, and the soldier kind 513 or 514 added at the end.
                    Renderer.drawAnim(this.boss513Fall, 0, effect[0], effect[1] + effect[5] - 1500, SpriteFrames.boss513FallFrames, false, 1800, 0.0F);
                    Renderer.drawRegion(16, effect[0], effect[1] - 5, 4, 119, 121, 91, 2, 0, 1100, 0.0F, shadowScale, shadowScale, 255);
                    ++effect[7];
                    effect[5] += (int) (30.0F / GameScreen.scale);
                    if (effect[5] >= 1500) {
                        ++effect[6];
                        if (effect[6] == 2) {
                            this.spawn(effect[0], effect[1] + 40, (byte) 20);
                            for (int i = 0; i < StageScreen.tiles.size(); ++i) {
                                Monster monster = (Monster) StageScreen.tiles.get(i);
                                if (Geometry.distance(effect[0], effect[1], monster.posX, monster.posY - 30) <= 150
                                        && StageScreen.mapData.isOnMap(monster.posX, monster.posY - 30)) {
                                    monster.hp = 0;
                                    StageScreen.effects.spawn(monster.posX, monster.posY - 30, (byte) 7, 1300);
                                }
                            }
                            for (int i = 0; i < StageScreen.mapData.tiles.length; ++i) {
                                int[] cell = StageScreen.gridCellCenter(i);
                                if (Geometry.distance(effect[0], effect[1], cell[0], cell[1]) <= 150
                                        && StageScreen.mapData.isOnMap(cell[0], cell[1])) {
                                    StageScreen.mapData.tiles[i] = -1;
                                }
                            }
                        }

                        // Kind 513 is added at the landing point after (int)(20 * scale) grounded
                        // ticks.
                        if (effect[6] >= (int) (20.0F * GameScreen.scale)) {
                            StageScreen.monsters.add(new Soldier(effect[0], effect[1], 513));
                            this.entries.removeElementAt(index);
                        }

                        effect[5] = 1500;
                    }
                    break;
                }
                case 29: {
                    float shadowScale = (float) effect[7] / 20.0F;
                    if (shadowScale >= 1.1F) {
                        shadowScale = 1.1F;
                    }

                    Renderer.drawAnim(this.boss514Fall, 0, effect[0], effect[1] + effect[5] - 1500, SpriteFrames.boss514FallFrames, false, 1800, 0.0F);
                    Renderer.drawRegion(16, effect[0], effect[1] - 5, 4, 119, 121, 91, 2, 0, 1100, 0.0F, shadowScale, shadowScale, 255);
                    ++effect[7];
                    effect[5] += (int) (30.0F / GameScreen.scale);
                    if (effect[5] >= 1500) {
                        ++effect[6];
                        if (effect[6] == 2) {
                            this.spawn(effect[0], effect[1] + 40, (byte) 20);
                            for (int i = 0; i < StageScreen.tiles.size(); ++i) {
                                Monster monster = (Monster) StageScreen.tiles.get(i);
                                if (Geometry.distance(effect[0], effect[1], monster.posX, monster.posY - 30) <= 150
                                        && StageScreen.mapData.isOnMap(monster.posX, monster.posY - 30)) {
                                    monster.hp = 0;
                                    StageScreen.effects.spawn(monster.posX, monster.posY - 30, (byte) 7, 1300);
                                }
                            }
                            for (int i = 0; i < StageScreen.mapData.tiles.length; ++i) {
                                int[] cell = StageScreen.gridCellCenter(i);
                                if (Geometry.distance(effect[0], effect[1], cell[0], cell[1]) <= 150
                                        && StageScreen.mapData.isOnMap(cell[0], cell[1])) {
                                    StageScreen.mapData.tiles[i] = -1;
                                }
                            }
                        }

                        // Kind 514 is added at the landing point after (int)(20 * scale) grounded
                        // ticks.
                        if (effect[6] >= (int) (20.0F * GameScreen.scale)) {
                            StageScreen.monsters.add(new Soldier(effect[0], effect[1], 514));
                            this.entries.removeElementAt(index);
                        }

                        effect[5] = 1500;
                    }
                    break;
                }
                case 30: {
                    // Saves the player part stages into GameState.playerData, then applies fixed
                    // stage values and the maximum attack level, and sets scriptStep to 1410. At scale
                    // 1 this happens after 18 ticks (4 * 5 - 2). Type 31 reads the saved values
                    // back, so it belongs after a type 30 entry has finished.
                    GameState.playerData.restoreParts = true;
                    byte[] frames = new byte[]{0, 1, 2, 3};
                    // A tall region of image 147 is drawn 35 pixels left of the point, using slot
                    // 3 as its draw value, while the pulse uses the fixed 8000.
                    Renderer.drawRegion(147, effect[0] - 35, effect[1], 12, 12, 88, 439, 1, 0, effect[3], 0.0F, 1.0F, 1.0F, 255);
                    Renderer.drawAnim(this.powerUpPulse, frames[effect[5] / (int) (5.0F * GameScreen.scale)], effect[0], effect[1], SpriteFrames.pulseFrames, false, 8000, 0.0F);
                    ++effect[5];
                    if (effect[5] >= frames.length * (int) (5.0F * GameScreen.scale) - 2) {
                        GameState.playerData.restoreParts = true;
                        // The stages are static Player fields that the setters below overwrite, so
                        // they are saved once, before the first player gets the fixed values.
                        GameState.playerData.savedCannonStage = Player.cannonStage;
                        GameState.playerData.savedStage = Player.stage;
                        GameState.playerData.savedWingStage = Player.wingStage;
                        GameState.playerData.savedBodyStage = Player.bodyStage;
                        GameState.playerData.savedArmorStage = Player.armorStage;

                        // Every player unit gets the same fixed stage values and 999999 health.
                        // recalcStats runs after all five setters, so the stats reflect the new
                        // stages.
                        for (int i = 0; i < StageScreen.playerUnits.size(); ++i) {
                            Player player = (Player) StageScreen.playerUnits.get(i);
                            player.setStatus(1000);

                            player.setCannonStage(1270);
                            player.setStage(1040);
                            player.setWingStage(1100);
                            player.setBodyStage(1160);
                            player.setArmorStage(1220);
                            player.recalcStats();
                            player.setMaxAttackLevel();
                            player.health = 999999;
                            player.maxHealth = 999999;
                            // Each unit's depthOffset above 5000 is lowered by 5000. Units at or
                            // below 5000 keep theirs.
                            if (player.depthOffset > 5000) {
                                player.depthOffset -= 5000;
                            }
                        }

                        GameState.scriptStep = 1410;
                        this.entries.removeElementAt(index);
                    }
                    break;
                }
                case 31: {
                    GameState.playerData.restoreParts = false;
                    byte[] frames = new byte[]{0, 1, 2, 3};
                    // Slot 5 equals 1 only on the second tick, so exactly one star burst with draw
                    // value 3000 appears, 30 pixels above the point.
                    if (effect[5] == 1) {
                        StageScreen.effects.spawn(effect[0], effect[1] - 30, (byte) 7, 3000);
                    }

                    ++effect[5];
                    // At scale 1 the restore happens after 18 ticks. Nothing is drawn by this type
                    // itself apart from the star burst it spawns.
                    if (effect[5] >= frames.length * (int) (5.0F * GameScreen.scale) - 2) {
                        for (int i = 0; i < StageScreen.playerUnits.size(); ++i) {
                            Player player = (Player) StageScreen.playerUnits.get(i);
                            player.setStatus(1000);
                            // The saved stages come from the last type 30 run. If none has run,
                            // whatever values those fields hold are applied.
                            player.setCannonStage(GameState.playerData.savedCannonStage);
                            player.setStage(GameState.playerData.savedStage);
                            player.setWingStage(GameState.playerData.savedWingStage);
                            player.setBodyStage(GameState.playerData.savedBodyStage);
                            player.setArmorStage(GameState.playerData.savedArmorStage);
                            player.recalcStats();
                            // resetAttackLevel here matches setMaxAttackLevel in type 30. Units
                            // with a depthOffset above 2000 are lowered by 2000, which is a
                            // different step from the 5000 that type 30 removes.
                            player.resetAttackLevel();
                            player.health = 999999;
                            player.maxHealth = 999999;
                            if (player.depthOffset > 2000) {
                                player.depthOffset -= 2000;
                            }
                        }

                        this.entries.removeElementAt(index);
                    }
                    break;
                }
                case 32: {
                    byte[] frames = new byte[]{0, 1, 2, 3, 4, 5, 6};
                    Renderer.drawAnim(this.summonPuff, frames[effect[4] / (int) (2.0F * GameScreen.scale)], effect[0], effect[1], SpriteFrames.puffFrames, false, 1800, 0.0F);
                    ++effect[4];
                    // Same spawn timing as type 10, but the soldier kind comes from slot 3. The
                    // layout index still advances when the entry ends, clamped to
                    // enemyLayout.length.
                    if (effect[4] == frames.length * (int) (2.0F * GameScreen.scale) - 5) {
                        int[] cell = StageScreen.gridCellBottom(StageScreen.mapData.tileIndexAt(effect[0], effect[1]));
                        StageScreen.monsters.add(new Soldier(cell[0], cell[1], effect[3]));
                    }

                    if (effect[4] >= frames.length * (int) (2.0F * GameScreen.scale) - 2) {
                        this.entries.removeElementAt(index);
                        ++GameState.spawnIndex;
                        if (GameState.spawnIndex >= StageScreen.enemyLayout.length) {
                            GameState.spawnIndex = StageScreen.enemyLayout.length;
                        }
                    }
                    break;
                }
                case 34: {
                    // Slot 6 falls by one each tick from 0, so the size 1.3 + slot 6 / 10 shrinks
                    // by 0.1 per tick. At scale 1 the size limit ends the entry on its 9th tick,
                    // when slot 6 is -8, before the 17-tick fade can finish.
                    float scale = (float) effect[6] / 10.0F;
                    if (scale <= -0.8F) {
                        scale = -0.8F;
                    }

                    // The number drawn is slot 4, with slot 3 as its draw value. It rises one
                    // pixel per tick and fades by (int)(15 / scale).
                    NumberRenderer.drawNumber(96, effect[4], effect[0], effect[1] - 20, 18, -2, 2, effect[3], 32, 0, 1.3F + scale, 1.3F + scale, effect[5] + 255);
                    --effect[6];
                    --effect[1];
                    effect[5] -= (int) (15.0F / GameScreen.scale);
                    if (effect[5] <= -255) {
                        effect[5] = -255;
                    }

                    if (effect[5] <= -255 || scale <= -0.8F) {
                        this.entries.removeElementAt(index);
                    }
                    break;
                }
                case 35: {
                    // Slot 7 is the phase. In phase 0 slot 6 falls from 0 to -10 over 10 ticks,
                    // taking the size from 1.0 to 0.0. In phase 1 it climbs to 1 over 11 ticks,
                    // for size 1.1. In phase 2 the alpha falls by 15 per tick at scale 1, ending
                    // after 17 more ticks.
                    float scale = (float) effect[6] / 10.0F;
                    NumberRenderer.drawNumber(94, effect[4], effect[0], effect[1] - 20, 23, -2, 2, effect[3], 32, 0, 1.0F + scale, scale + 1.0F, effect[5] + 255);
                    effect[1] += 0;
                    // Shrink, grow back, then fade out
                    if (effect[7] == 0) {
                        --effect[6];
                        if (effect[6] <= -10) {
                            effect[6] = -10;
                            effect[7] = 1;
                        }
                    } else if (effect[7] == 1) {
                        ++effect[6];
                        if (effect[6] >= 1) {
                            effect[6] = 1;
                            effect[7] = 2;
                        }
                    } else if (effect[7] == 2) {
                        effect[5] -= (int) (15.0F / GameScreen.scale);
                    }

                    if (effect[5] <= -255) {
                        effect[5] = -255;
                    }

                    if (effect[5] <= -255) {
                        this.entries.removeElementAt(index);
                    }
                    break;
                }
                case 37: {
                    byte[] frames = new byte[]{0, 1, 2, 3};
                    // The ring uses the blaze frame table through its own renderer. At scale 1 it
                    // lasts 10 ticks (4 * 3 - 2).
                    Renderer.drawAnimAlpha(this.ringBlast, frames[effect[4] / (int) (3.0F * GameScreen.scale)], effect[0], effect[1], SpriteFrames.blazeFrames, false, 1851, 0.0F, 1.0F, 1.0F, 255);
                    ++effect[4];
                    if (effect[4] >= frames.length * (int) (3.0F * GameScreen.scale) - 2) {
                        this.entries.removeElementAt(index);
                    }
                    break;
                }
                case 38: {
                    byte[] frames = new byte[]{0, 1, 2, 3, 4, 5};
                    // The spiral reuses the lightning frames. At scale 1 it lasts 16 ticks.
                    Renderer.drawAnimAlpha(this.lightSpiral, frames[effect[4] / (int) (3.0F * GameScreen.scale)], effect[0], effect[1], SpriteFrames.lightningFrames, false, 1300, 0.0F, 1.0F, 1.0F, 255);
                    ++effect[4];
                    if (effect[4] >= frames.length * (int) (3.0F * GameScreen.scale) - 2) {
                        this.entries.removeElementAt(index);
                    }
                    break;
                }
                case 39: {
                    int[][] rects = new int[][]{{0, 0, 70, 22}, {70, 0, 26, 31}};
                    // Only rect 0 of the two is drawn. Slot 3 is the draw value and slot 4 + 255
                    // the alpha.
                    Renderer.drawClip(150, effect[0], effect[1], rects[0], 2, 0, effect[3], 0.0F, 1.0F, 1.0F, effect[4] + 255);
                    --effect[1];
                    // At scale 1 the alpha falls by 6 per tick, so the entry ends after 43 ticks
                    // (43 * 6 = 258, clamped to -255).
                    effect[4] -= (int) (6.0F / GameScreen.scale);
                    if (effect[4] <= -255) {
                        effect[4] = -255;
                    }

                    if (effect[4] <= -255) {
                        this.entries.removeElementAt(index);
                    }
                    break;
                }
                case 40: {
                    byte[] frames = new byte[]{0, 1, 2, 3, 4};
                    Renderer.drawAnimAlpha(this.holyRain, frames[effect[4] / (int) (3.0F * GameScreen.scale)], effect[0], effect[1], SpriteFrames.rainFrames, false, effect[3], 0.0F, 1.0F, 1.0F, 255);
                    ++effect[4];
                    // Player units take 10 damage whenever slot 4 % 13 == 12 at scale 1. The entry
                    // ends at 13 ticks, so starting from 0 slot 4 reaches 12 once and each player
                    // is hit once.
                    if (effect[4] % (int) (13.0F * GameScreen.scale) == (int) (13.0F * GameScreen.scale) - 1) {
                        for (int i = 0; i < StageScreen.playerUnits.size(); ++i) {
                            Player player = (Player) StageScreen.playerUnits.get(i);
                            player.takeDamage(10, 40, true, null);
                        }
                    }

                    if (effect[4] >= frames.length * (int) (3.0F * GameScreen.scale) - 2) {
                        this.entries.removeElementAt(index);
                    }
                    break;
                }
                case 41: {
                    byte[] frames = new byte[]{0, 1, 2, 3};
                    // Counts on slot 5 like type 17, so slot 4 stays free. At scale 1 it lasts 18
                    // ticks and changes no game state.
                    Renderer.drawAnim(this.echoPulse, frames[effect[5] / (int) (5.0F * GameScreen.scale)], effect[0], effect[1], SpriteFrames.pulseFrames, false, effect[3], 0.0F);
                    ++effect[5];
                    if (effect[5] >= frames.length * (int) (5.0F * GameScreen.scale) - 2) {
                        this.entries.removeElementAt(index);
                    }
                }
            }
        }

    }
}
