/*
 * Represents a destructible object that sits on one cell of the stage map and is linked to
 * StageScreen.mapData.tiles through cellIndex. configure turns a numeric type into an image, a
 * source rectangle, health and a draw depth, and adds a stage-based health bonus; setType reuses
 * it when an object changes form. The stage calls update each frame to advance the tick timers and
 * render to draw the object according to its type. takeDamage applies a randomised hit and spawns
 * hit effects, and it swaps a damaged object to a later form once it falls below half health. On
 * death it clears map cells, drops pickups and may add a Soldier. An object that spans two cells
 * is made of two Monster entries that must sit next to each other in StageScreen.tiles, because a
 * partner is found at index plus or minus one.
 */
package com.telrano.entity;

import com.telrano.effects.GameState;
import com.telrano.effects.StageScreen;
import com.telrano.game.GameScreen;
import com.telrano.render.RandomUtil;
import com.telrano.render.Renderer;
import com.zaldarel.cache.AnimRenderer;
import com.zaldarel.cache.AssetIndex;

/**
 * Behaviour is keyed on type in configure, initSprite, render, takeDamage, dropLoot and
 * spawnRandomDrop. A new type that needs special handling must therefore get a case in each switch
 * that should treat it differently; otherwise it falls to the defaults.
 */
public class Monster
implements AssetIndex {
    /**
     * Image id passed to Renderer.draw. A configure case that doesn't assign it leaves the
     * previous form's value in place, and on a fresh object that value is zero.
     */
    int spriteId;
    /**
     * Four-int rectangle chosen by configure. render passes it to Renderer.draw only for types 61
     * and 76. The default branch draws by spriteId alone.
     */
    int[] sourceRect;
    /**
     * Second rectangle, set only by types 61 and 76. For 61 it is the alternate blink frame, and
     * for 76 it is the layer drawn one depth step beneath the first.
     */
    int[] altSourceRect;
    /**
     * When true, updateHitFlash counts hitFlashTimer up on each update. At hitFlashDuration it
     * clears the flag and resets the timer to zero.
     */
    public boolean hitFlash;
    int hitFlashTimer;
    /**
     * Current health. It is reset by configure on every form change, so a form change restores the
     * new form's full health instead of carrying damage over.
     */
    public int hp;
    /**
     * Set equal to hp at the end of every configure call. The half-health checks in takeDamage and
     * the fill width in renderHealthBar divide by it.
     */
    public int maxHp;
    /**
     * Selects every per-type branch. setType narrows new values to byte, which holds all the types
     * used here (up to 76).
     */
    public short type;
    /**
     * Read only by render for type 67, where the values 1 to 4 each pick one direction frame; any
     * other value draws nothing.
     */
    public int variant;
    /**
     * Index into StageScreen.mapData.tiles. renderConnectors treats the map as rows of 15 cells.
     * takeDamage writes this cell, and for two-cell objects the cell on one side of it as well.
     */
    public int cellIndex;
    /**
     * Animation renderer, created by initSprite only for types 53, 57, 62 and 67; for other types
     * it stays null. render reads it only in the branches for those four types.
     */
    AnimRenderer sprite;
    /**
     * Counts update calls. It drives every frame cycle in render and the 60-tick opening window in
     * which types 53 and 54 ignore damage.
     */
    int tick;
    /**
     * Set by takeDamage for types 53 and 54 on a kind-2 hit. update clears it once effectTimer
     * reaches 120.
     */
    boolean effectActive;
    int effectTimer;
    /**
     * The two depth bases configure chooses from. renderEffect also toggles depth between 1300 and
     * 1301, so for a type using highDepth the exact value 1300 carries meaning.
     */
    final int normalDepth = 1020;
    final int highDepth = 1300;
    /**
     * Base draw depth. Most draws add posY to it so that the sort key grows with the vertical
     * position. render forces it to 1099 for types 39 and 40.
     */
    public int depth = 1020;
    /**
     * Number of update ticks the hit flash lasts, scaled with the screen. For example, scale 1.5
     * gives (int)52.5 = 52.
     */
    final int hitFlashDuration;
    /**
     * Starts true in both constructors. configure clears it for types 39, 40, 61, 62 and 67, and a
     * type-76 object that turns into 39 loses it too.
     */
    public boolean blocksPath;
    /**
     * Alpha used only by renderEffect's overlay. It stays between 100 and 255.
     */
    int alpha = 255;
    /**
     * takeDamage changes hp only while this is zero or below. It starts at -1.
     */
    int invulnTimer = -1;
    public int posX;
    public int posY;

    /**
     * blocksPath must be set before configure so that configure can clear it. posX and posY must
     * also be set first, because configure for types 63 and 64 spawns objects at that position.
     * initSprite runs last and depends only on the type.
     */
    public Monster(int x, int y, short type, int cellIndex) {
        this.blocksPath = true;
        // Assigned in the constructor rather than where it is declared, because it depends on
        // GameScreen.scale at construction time.
        this.hitFlashDuration = (int)(35.0f * GameScreen.scale);
        this.posX = x;
        this.posY = y;
        this.type = type;
        this.cellIndex = cellIndex;
        this.configure(this.type);
        this.initSprite(this.type);
    }

    /**
     * Same steps as the four-argument constructor, except that variant is stored before configure
     * runs. Only render's type-67 branch reads variant.
     */
    public Monster(int x, int y, short type, int cellIndex, int variant) {
        this.blocksPath = true;
        this.hitFlashDuration = (int)(35.0f * GameScreen.scale);
        this.posX = x;
        this.posY = y;
        this.type = type;
        this.cellIndex = cellIndex;
        this.variant = variant;
        this.configure(this.type);
        this.initSprite(this.type);
    }

    /**
     * Loads the settings for newType. Each case assigns only the fields it lists, so fields it
     * skips keep their current values. Types with no case add only the stage bonus onto whatever
     * hp already was; on a fresh object that is zero. The bonus rate is chosen from this.type, not
     * newType. Callers that change form must call this before storing the new type, as setType
     * does.
     */
    public void configure(short newType) {
        switch (newType) {
            case 1: {
                this.spriteId = 13;
                this.sourceRect = null;
                this.sourceRect = new int[]{361, 23, 55, 94};
                // Types 1, 10, 12, 31 to 36, 41 to 50, 53, 54, 57, 58, 63 to 66 and 68 to 76 use
                // highDepth; the rest keep the depth they already had, which on a fresh object is
                // the initial 1020.
                this.depth = highDepth;
                this.hp = 120;
                break;
            }
            case 2: {
                this.spriteId = 9;
                this.sourceRect = null;
                this.sourceRect = new int[]{119, 180, 61, 61};
                this.hp = 120;
                break;
            }
            case 3: {
                this.spriteId = 10;
                this.sourceRect = null;
                this.sourceRect = new int[]{180, 187, 60, 51};
                this.hp = 40;
                break;
            }
            case 4: {
                this.spriteId = 11;
                this.sourceRect = null;
                this.sourceRect = new int[]{0, 180, 60, 60};
                this.hp = 120;
                break;
            }
            case 5: {
                this.spriteId = 12;
                this.sourceRect = null;
                this.sourceRect = new int[]{60, 189, 60, 50};
                this.hp = 40;
                break;
            }
            case 6: {
                this.spriteId = 18;
                this.sourceRect = null;
                this.sourceRect = new int[]{239, 180, 62, 59};
                this.hp = 400;
                break;
            }
            case 7: {
                this.spriteId = 18;
                this.sourceRect = null;
                this.sourceRect = new int[]{239, 180, 62, 59};
                this.hp = 400;
                break;
            }
            case 8: {
                this.spriteId = 3;
                this.sourceRect = null;
                this.sourceRect = new int[]{120, 249, 58, 47};
                this.hp = 120;
                break;
            }
            case 9: {
                this.spriteId = 4;
                this.sourceRect = null;
                this.sourceRect = new int[]{181, 257, 58, 40};
                this.hp = 40;
                break;
            }
            case 10: {
                this.spriteId = 25;
                this.sourceRect = null;
                this.sourceRect = new int[]{419, 202, 61, 97};
                this.hp = 240;
                this.depth = highDepth;
                break;
            }
            case 11: {
                this.spriteId = 26;
                this.sourceRect = null;
                this.sourceRect = new int[]{359, 242, 61, 57};
                this.hp = 160;
                break;
            }
            case 12: {
                this.spriteId = 27;
                this.sourceRect = null;
                this.sourceRect = new int[]{419, 0, 61, 119};
                this.hp = 240;
                this.depth = highDepth;
                break;
            }
            case 13: {
                this.spriteId = 28;
                this.sourceRect = null;
                this.sourceRect = new int[]{419, 120, 61, 60};
                this.hp = 160;
                break;
            }
            case 14: {
                this.spriteId = 32;
                this.sourceRect = null;
                this.sourceRect = new int[]{307, 59, 44, 60};
                this.hp = 120;
                break;
            }
            case 15: {
                this.spriteId = 33;
                this.sourceRect = null;
                this.sourceRect = new int[]{365, 74, 46, 44};
                this.hp = 40;
                break;
            }
            case 16: {
                this.spriteId = 23;
                this.sourceRect = null;
                this.sourceRect = new int[]{309, 9, 39, 49};
                this.hp = 120;
                break;
            }
            case 17: {
                this.spriteId = 24;
                this.sourceRect = null;
                this.sourceRect = new int[]{370, 25, 39, 33};
                this.hp = 40;
                break;
            }
            case 18: {
                this.spriteId = 21;
                this.sourceRect = null;
                this.sourceRect = new int[]{243, 142, 54, 96};
                this.hp = 240;
                break;
            }
            case 19: {
                this.spriteId = 22;
                this.sourceRect = null;
                this.sourceRect = new int[]{303, 182, 54, 56};
                this.hp = 160;
                break;
            }
            case 20: {
                this.spriteId = 38;
                this.sourceRect = null;
                this.sourceRect = new int[]{191, 240, 38, 58};
                this.hp = 120;
                break;
            }
            case 21: {
                this.spriteId = 39;
                this.sourceRect = null;
                this.sourceRect = new int[]{251, 120, 41, 59};
                this.hp = 120;
                break;
            }
            case 22: {
                this.spriteId = 40;
                this.sourceRect = null;
                this.sourceRect = new int[]{254, 193, 30, 45};
                this.hp = 40;
                break;
            }
            case 23: {
                this.spriteId = 41;
                this.sourceRect = null;
                this.sourceRect = new int[]{191, 240, 38, 58};
                this.hp = 120;
                break;
            }
            case 24: {
                this.spriteId = 42;
                this.sourceRect = null;
                this.sourceRect = new int[]{251, 256, 38, 42};
                this.hp = 40;
                break;
            }
            case 25: {
                this.spriteId = 37;
                this.sourceRect = null;
                this.sourceRect = new int[]{119, 249, 60, 48};
                this.hp = 120;
                break;
            }
            case 26: {
                this.spriteId = 36;
                this.sourceRect = null;
                this.sourceRect = new int[]{62, 258, 56, 38};
                this.hp = 40;
                break;
            }
            case 27: {
                this.spriteId = 56;
                this.sourceRect = null;
                this.sourceRect = new int[]{3, 360, 46, 60};
                this.hp = 120;
                break;
            }
            case 28: {
                this.spriteId = 57;
                this.sourceRect = null;
                this.sourceRect = new int[]{63, 377, 53, 42};
                this.hp = 40;
                break;
            }
            case 29: {
                this.spriteId = 54;
                this.sourceRect = null;
                this.sourceRect = new int[]{307, 0, 44, 59};
                this.hp = 120;
                break;
            }
            case 30: {
                this.spriteId = 55;
                this.sourceRect = null;
                this.sourceRect = new int[]{306, 74, 45, 45};
                this.hp = 40;
                break;
            }
            case 31: {
                this.spriteId = 43;
                this.sourceRect = null;
                this.sourceRect = new int[]{240, 333, 59, 87};
                this.hp = 120;
                this.depth = highDepth;
                break;
            }
            case 32: {
                this.spriteId = 44;
                this.sourceRect = null;
                this.sourceRect = new int[]{301, 361, 59, 59};
                this.hp = 40;
                this.depth = highDepth;
                break;
            }
            case 33: {
                this.spriteId = 45;
                this.sourceRect = null;
                this.sourceRect = new int[]{120, 330, 60, 90};
                this.hp = 120;
                this.depth = highDepth;
                break;
            }
            case 34: {
                this.spriteId = 46;
                this.sourceRect = null;
                this.sourceRect = new int[]{181, 359, 59, 60};
                this.hp = 40;
                this.depth = highDepth;
                break;
            }
            case 35: {
                this.spriteId = 47;
                this.sourceRect = null;
                this.sourceRect = new int[]{240, 216, 60, 83};
                this.hp = 120;
                this.depth = highDepth;
                break;
            }
            case 36: {
                this.spriteId = 48;
                this.sourceRect = null;
                this.sourceRect = new int[]{299, 240, 61, 60};
                this.hp = 40;
                this.depth = highDepth;
                break;
            }
            case 37: {
                this.spriteId = 6;
                this.sourceRect = null;
                this.sourceRect = new int[]{369, 127, 42, 51};
                this.hp = 120;
                break;
            }
            case 38: {
                this.spriteId = 7;
                this.sourceRect = null;
                this.sourceRect = new int[]{428, 138, 41, 40};
                this.hp = 40;
                break;
            }
            case 39: {
                this.spriteId = 15;
                this.sourceRect = null;
                this.sourceRect = new int[]{180, 60, 60, 60};
                this.hp = 30;
                this.blocksPath = false;
                break;
            }
            case 40: {
                this.spriteId = 17;
                this.sourceRect = null;
                this.sourceRect = new int[]{419, 193, 61, 47};
                this.hp = 30;
                this.blocksPath = false;
                break;
            }
            case 41: {
                this.spriteId = 0;
                this.sourceRect = null;
                this.sourceRect = new int[]{0, 282, 120, 77};
                this.hp = 320;
                this.depth = highDepth;
                break;
            }
            case 42: {
                // Type 42 sets only health and depth, because render draws nothing for it. Its
                // spriteId and sourceRect stay as they were. Types 44, 46, 48, 49, 53, 54, 57, 58,
                // 62, 73 and 75 follow the same pattern.
                this.hp = 320;
                this.depth = highDepth;
                break;
            }
            case 43: {
                this.spriteId = 1;
                this.sourceRect = null;
                this.sourceRect = new int[]{120, 304, 119, 56};
                this.hp = 160;
                this.depth = highDepth;
                break;
            }
            case 44: {
                this.hp = 160;
                this.depth = highDepth;
                break;
            }
            case 45: {
                this.spriteId = 2;
                this.sourceRect = null;
                this.sourceRect = new int[]{239, 262, 121, 95};
                this.depth = highDepth;
                // The stage bonus is added on top of this value as well. At stage 15 the result is
                // 999999999 + 100 = 1000000099, and maxHp matches it.
                this.hp = 999999999;
                break;
            }
            case 46: {
                this.depth = highDepth;
                this.hp = 999999999;
                break;
            }
            case 47: {
                this.spriteId = 31;
                this.sourceRect = null;
                this.sourceRect = new int[]{304, 119, 111, 61};
                this.depth = highDepth;
                this.hp = 999999999;
                break;
            }
            case 48: {
                this.depth = highDepth;
                this.hp = 999999999;
                break;
            }
            case 49: {
                this.depth = highDepth;
                this.hp = 999999999;
                break;
            }
            case 50: {
                this.spriteId = 14;
                this.sourceRect = null;
                this.sourceRect = new int[]{366, 240, 47, 117};
                this.depth = highDepth;
                this.hp = 999999999;
                break;
            }
            case 53: {
                this.hp = 600;
                this.depth = highDepth;
                break;
            }
            case 54: {
                this.hp = 600;
                this.depth = highDepth;
                break;
            }
            case 57: {
                this.hp = 400;
                this.depth = highDepth;
                break;
            }
            case 58: {
                this.hp = 400;
                this.depth = highDepth;
                break;
            }
            case 61: {
                // The only case that sets both rectangles for blinking. render switches between
                // them and then calls renderConnectors, which draws edge pieces toward
                // neighbouring cells that are not type 61.
                this.spriteId = 159;
                this.sourceRect = null;
                this.sourceRect = new int[]{0, 0, 60, 60};
                this.altSourceRect = null;
                this.altSourceRect = new int[]{60, 0, 60, 60};
                this.depth = normalDepth;
                // Types 61 and 62 get hp 999999 and normalDepth, and they don't block the path.
                this.hp = 999999;
                this.blocksPath = false;
                break;
            }
            case 62: {
                this.depth = normalDepth;
                this.hp = 999999;
                this.blocksPath = false;
                break;
            }
            case 63: {
                this.hp = 30;
                this.depth = highDepth;
                // Every call to configure with type 63 adds a Soldier of type 509 at this position
                // to StageScreen.monsters. Constructing a type-63 object therefore also populates
                // another list.
                StageScreen.monsters.add(new Soldier(this.posX, this.posY, 509));
                break;
            }
            case 64: {
                this.hp = 30;
                this.depth = highDepth;
                // Finds the map index 30 pixels above this position with tileIndexAt and hands it
                // to the Monster2 added to StageScreen.props. Because of this, posY must already
                // be set.
                int lane = StageScreen.mapData.tileIndexAt(this.posX, this.posY - 30);
                StageScreen.props.add(new Monster2(this.posX, this.posY, 1010, lane));
                break;
            }
            case 65: {
                this.spriteId = 29;
                this.sourceRect = null;
                this.sourceRect = new int[]{0, 253, 59, 107};
                this.depth = highDepth;
                this.hp = 240;
                break;
            }
            case 66: {
                this.spriteId = 30;
                this.sourceRect = null;
                this.sourceRect = new int[]{60, 254, 59, 106};
                this.depth = highDepth;
                this.hp = 240;
                break;
            }
            case 67: {
                // Type 67 sets no sprite fields, because render draws it through the AnimRenderer
                // built in initSprite.
                this.blocksPath = false;
                this.hp = 30;
                this.depth = normalDepth;
                break;
            }
            case 68: {
                this.spriteId = 11;
                this.sourceRect = null;
                // Type 68 reuses spriteId 11, which type 4 also uses, with a different rectangle
                // and highDepth.
                this.sourceRect = new int[]{119, 180, 61, 60};
                this.depth = highDepth;
                this.hp = 120;
                break;
            }
            case 69: {
                this.spriteId = 38;
                this.sourceRect = null;
                this.sourceRect = new int[]{299, 138, 60, 78};
                this.depth = highDepth;
                this.hp = 120;
                break;
            }
            case 70: {
                this.spriteId = 51;
                this.sourceRect = null;
                this.sourceRect = new int[]{120, 120, 60, 59};
                this.depth = highDepth;
                this.hp = 120;
                break;
            }
            case 71: {
                this.spriteId = 52;
                this.sourceRect = null;
                this.sourceRect = new int[]{300, 144, 58, 94};
                this.depth = highDepth;
                this.hp = 120;
                break;
            }
            case 72: {
                this.spriteId = 49;
                this.sourceRect = null;
                this.sourceRect = new int[]{0, 282, 120, 77};
                this.depth = highDepth;
                this.hp = 320;
                break;
            }
            case 73: {
                this.depth = highDepth;
                this.hp = 320;
                break;
            }
            case 74: {
                this.spriteId = 50;
                this.sourceRect = null;
                this.sourceRect = new int[]{120, 240, 119, 60};
                this.depth = highDepth;
                this.hp = 160;
                break;
            }
            case 75: {
                this.depth = highDepth;
                this.hp = 160;
                break;
            }
            case 76: {
                // Type 76 has two rectangles that render draws as stacked layers. Its hp is 10
                // before the stage bonus. The case is the last in the switch, so it needs no
                // break.
                this.spriteId = 20;
                this.sourceRect = null;
                this.sourceRect = new int[]{304, 274, 51, 82};
                this.altSourceRect = null;
                this.altSourceRect = new int[]{240, 0, 60, 60};
                this.depth = highDepth;
                this.hp = 10;
            }
        }
        // Level bonus is chosen by the type stored before this call
        this.hp = this.type == 53 || this.type == 54 ? (this.hp += GameState.stage * 200 / 15) : (this.hp += GameState.stage * 100 / 15);
        // The stage bonus is stage*100/15 in integer arithmetic, or stage*200/15 when the stored
        // type is 53 or 54. At stage 15 a type-2 object gets 120 + 100 = 220. At stage 7 it gets
        // 120 + 700/15 = 120 + 46 = 166. maxHp then copies the total, so a new form always starts
        // full.
        this.maxHp = this.hp;
    }

    /**
     * Builds the AnimRenderer for the four types whose render branch draws frames from a frame
     * table instead of by spriteId. Every other type leaves sprite null. Only the constructors
     * call this, so sprite is not rebuilt when setType changes form.
     */
    private void initSprite(short newType) {
        switch (newType) {
            case 53: {
                // Types 53 and 57 share the same sheet and the pairFrames table. Their render
                // branches differ only in which frame indices they cycle through.
                this.sprite = new AnimRenderer(57, SpriteFrames.pairFrames);
                break;
            }
            case 57: {
                this.sprite = new AnimRenderer(57, SpriteFrames.pairFrames);
                break;
            }
            case 62: {
                this.sprite = new AnimRenderer(109, SpriteFrames.floorFrames);
                break;
            }
            case 67: {
                // Type 67 uses directionFrames. render picks a single fixed frame from it by
                // variant instead of animating.
                this.sprite = new AnimRenderer(106, SpriteFrames.directionFrames);
            }
        }
    }

    /**
     * Draws the object according to its type. It first picks a horizontal offset and an anchor,
     * then either draws nothing, a layered or blinking rectangle, an animation frame, a fixed
     * frame or the plain image. Every draw adds StageScreen.shakeOffset to x, so all objects shake
     * together.
     */
    public void render() {
        int offsetX = 0;
        // Anchor 3 and no offset are the defaults. The first switch overrides them only for the
        // listed types.
        int anchor = 3;
        switch (this.type) {
            case 41: 
            case 43: 
            case 45: 
            case 47: 
            case 50: 
            case 72: 
            case 74: {
                // Types 41, 43, 45, 47, 50, 72 and 74 shift left by half a map cell and use anchor
                // 1 instead of 3. Most of these have source rectangles about two cells wide.
                offsetX = -StageScreen.mapData.cellWidth / 2;
                anchor = 1;
            }
        }
        switch (this.type) {
            // Second halves of two-cell blocks and spawn markers draw nothing themselves
            case 42: 
            case 44: 
            case 46: 
            case 48: 
            case 49: 
            case 54: 
            case 58: 
            case 63: 
            case 64: 
            case 73: 
            case 75: {
                break;
            }
            case 76: {
                // The first layer is drawn at depth + posY and the second, the altSourceRect, at
                // one less. This keeps the two layers in a fixed order relative to each other.
                Renderer.draw(this.spriteId, this.posX + offsetX + StageScreen.shakeOffset, this.posY, this.sourceRect, anchor, 0, this.depth + this.posY, 0.0f);
                Renderer.draw(this.spriteId, this.posX + offsetX + StageScreen.shakeOffset, this.posY, this.altSourceRect, anchor, 0, this.depth + this.posY - 1, 0.0f);
                break;
            }
            case 62: {
                int[] frames = new int[]{0, 1, 2};
                // Cycles frames 0, 1 and 2, each shown for (int)(3*scale) ticks; at scale 1, tick
                // 7 gives 7/3 = 2 and 2%3 = 2. The draw is 10 pixels up at the plain depth,
                // without posY added. The divisor is truncated to int, so scale must be at least
                // one third for it to be nonzero.
                Renderer.draw(this.sprite, frames[this.tick / (int)(3.0f * GameScreen.scale) % frames.length], this.posX + offsetX + StageScreen.shakeOffset, this.posY - 10, SpriteFrames.floorFrames, false, this.depth, 0.0f);
                break;
            }
            case 61: {
                // Switches between sourceRect and altSourceRect every (int)(20*scale) ticks. At
                // scale 1, ticks 0 to 19 use sourceRect and ticks 20 to 39 use altSourceRect. The
                // connectors are drawn afterwards with the same depth.
                Renderer.draw(this.spriteId, this.posX + offsetX + StageScreen.shakeOffset, this.posY, this.tick / (int)(20.0f * GameScreen.scale) % 2 == 0 ? this.sourceRect : this.altSourceRect, anchor, 0, this.depth, 0.0f);
                this.renderConnectors();
                break;
            }
            case 57: {
                int[] frames = new int[]{0, 5, 7, 8, 7, 5};
                // Six-step ping-pong sequence through frame indices 0, 5, 7, 8, 7, 5. At scale 1
                // each step lasts 3 ticks, so one cycle takes 18 ticks. The frame is drawn 30
                // pixels right and 10 up from the first cell's position.
                Renderer.draw(this.sprite, frames[this.tick / (int)(3.0f * GameScreen.scale) % frames.length], this.posX + offsetX + StageScreen.shakeOffset + 30, this.posY - 10, SpriteFrames.pairFrames, false, this.depth + this.posY, 0.0f);
                this.renderHealthBar();
                break;
            }
            case 53: {
                int[] frames = new int[]{9, 14, 16, 17, 16, 14};
                // Same timing as type 57 but with frame indices 9, 14, 16, 17, 16, 14.
                // renderEffect runs before renderHealthBar, and the bar's higher depth keys place
                // it above the overlay.
                Renderer.draw(this.sprite, frames[this.tick / (int)(3.0f * GameScreen.scale) % frames.length], this.posX + offsetX + StageScreen.shakeOffset + 30, this.posY - 10, SpriteFrames.pairFrames, false, this.depth + this.posY, 0.0f);
                this.renderEffect();
                this.renderHealthBar();
                break;
            }
            case 67: {
                // Variant 1 draws frame 3, 2 draws frame 5, 3 draws frame 0 and 4 draws frame 2.
                // Any other variant falls through the inner switch and draws nothing.
                switch (this.variant) {
                    case 1: {
                        Renderer.draw(this.sprite, 3, this.posX + offsetX + StageScreen.shakeOffset, this.posY, SpriteFrames.directionFrames, false, this.depth + this.posY, 0.0f);
                        break;
                    }
                    case 2: {
                        Renderer.draw(this.sprite, 5, this.posX + offsetX + StageScreen.shakeOffset, this.posY, SpriteFrames.directionFrames, false, this.depth + this.posY, 0.0f);
                        break;
                    }
                    case 3: {
                        Renderer.draw(this.sprite, 0, this.posX + offsetX + StageScreen.shakeOffset, this.posY, SpriteFrames.directionFrames, false, this.depth + this.posY, 0.0f);
                        break;
                    }
                    case 4: {
                        Renderer.draw(this.sprite, 2, this.posX + offsetX + StageScreen.shakeOffset, this.posY, SpriteFrames.directionFrames, false, this.depth + this.posY, 0.0f);
                    }
                }
                break;
            }
            default: {
                switch (this.type) {
                    case 39: 
                    case 40: {
                        // Assigned on every render of types 39 and 40. The value replaces the
                        // depth configure gave them and stays in place until the next configure.
                        this.depth = 1099;
                    }
                }
                // A draw that throws only prints its stack trace, so render returns normally and
                // the caller's loop carries on.
                try {
                    Renderer.draw(this.spriteId, this.posX + offsetX + StageScreen.shakeOffset, this.posY, 1.0f, 1.0f, 0.0f, anchor, 0, this.depth + this.posY);
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    /**
     * Draws a pulsing overlay while an effect is active, for effectTimer values from 0 to
     * (int)(50*scale). At scale 1 that covers 51 of the 120 update ticks the effect lasts. The
     * pulse advances once per render call, not once per update.
     */
    public void renderEffect() {
        if (this.effectActive && this.effectTimer <= (int)(50.0f * GameScreen.scale)) {
            // depth 1300/1301 doubles as the fade-out/fade-in direction
            if (this.depth == 1300) {
                // At scale 1 alpha falls by 25 per call: 255, 230, and so on down to 105, then 80,
                // which is clamped to 100. Depth switches to 1301 on that seventh call. Climbing
                // back takes another seven calls, with 275 clamped to 255.
                this.alpha -= (int)(25.0f * GameScreen.scale);
                if (this.alpha <= 100) {
                    this.alpha = 100;
                    this.depth = 1301;
                }
            } else if (this.depth == 1301) {
                this.alpha += (int)(25.0f * GameScreen.scale);
                if (this.alpha >= 255) {
                    this.alpha = 255;
                    this.depth = 1300;
                }
            }
            // Draws a fixed region of image 299 centred 400 pixels across with the current alpha.
            // It is keyed 20 above the object's own draw key, so it depends on depth and posY but
            // not on posX.
            Renderer.draw(299, 400, 230, 23, 10, 409, 107, 1.0f, 1.0f, 0.0f, 2, 0, this.depth + this.posY + 20, this.alpha);
        }
    }

    /**
     * Draws a bar above the object, one map cell plus ten pixels over posY. The fill is drawn
     * first and the frame after it. Only types 53 and 57 call this, and their maxHp is always at
     * least 400, so the division is defined.
     */
    public void renderHealthBar() {
        // Fill width is 63*hp/maxHp. For example, hp 300 of maxHp 600 gives 31. The fill sits one
        // pixel lower than the frame, and its depth key is ten higher.
        Renderer.draw(294, this.posX, this.posY - StageScreen.mapData.cellHeight - 10 + 1, 3, 26, 63 * this.hp / this.maxHp, 9, 1.0f, 1.0f, 0.0f, 0, 0, this.depth + this.posY + 200, 255);
        // Frame rectangle, 65 by 11 pixels, around the fill.
        Renderer.draw(294, this.posX, this.posY - StageScreen.mapData.cellHeight - 10, 2, 37, 65, 11, 1.0f, 1.0f, 0.0f, 0, 0, this.depth + this.posY + 190, 255);
    }

    void renderConnectors() {
        // Only indices 2 to 5 are read. Index 2 is the top edge, drawn 60 above posY; index 3 is
        // the bottom edge, drawn at posY; index 4 is the left edge, 30 pixels left; and index 5 is
        // the right edge, 30 pixels right.
        int[][] connectorRects = new int[][]{{0, 0, 60, 60}, {61, 0, 59, 60}, {0, 107, 61, 15}, {178, 178, 64, 15}, {106, 117, 16, 64}, {176, 58, 17, 63}};
        // The map is 15 cells wide: ±1 are the horizontal neighbours and ±15 the vertical ones.
        // Cells 0 to 14 have no row above to test, and cells 105 to 119 are treated as having none
        // below. An edge piece is drawn on each side whose neighbour is not also type 61; the
        // first and last columns have no neighbour to their left and right.
        if (this.cellIndex >= 0 && this.cellIndex <= 14) {
            // In the top row, for example, cell 3 compares tiles[2] and tiles[4] for its side
            // edges and tiles[18] for the bottom. Cell 0 skips the left test because 0 % 15 is 0.
            if (this.cellIndex % 15 != 0 && StageScreen.mapData.tiles[this.cellIndex - 1] != 61) {
                Renderer.draw(this.spriteId, this.posX + StageScreen.shakeOffset - 30, this.posY - 30, connectorRects[4], 2, 0, this.depth, 0.0f);
            }
            if (this.cellIndex % 15 != 14 && StageScreen.mapData.tiles[this.cellIndex + 1] != 61) {
                Renderer.draw(this.spriteId, this.posX + StageScreen.shakeOffset + 30, this.posY - 30, connectorRects[5], 2, 0, this.depth, 0.0f);
            }
            if (StageScreen.mapData.tiles[this.cellIndex + 15] != 61) {
                Renderer.draw(this.spriteId, this.posX + StageScreen.shakeOffset, this.posY, connectorRects[3], 2, 0, this.depth, 0.0f);
            }
        } else if (this.cellIndex >= 105 && this.cellIndex <= 119) {
            // The bottom row mirrors the top row. Cell 110, for example, tests tiles[109],
            // tiles[111] and, above it, tiles[95].
            if (this.cellIndex % 15 != 0 && StageScreen.mapData.tiles[this.cellIndex - 1] != 61) {
                Renderer.draw(this.spriteId, this.posX + StageScreen.shakeOffset - 30, this.posY - 30, connectorRects[4], 2, 0, this.depth, 0.0f);
            }
            if (this.cellIndex % 15 != 14 && StageScreen.mapData.tiles[this.cellIndex + 1] != 61) {
                Renderer.draw(this.spriteId, this.posX + StageScreen.shakeOffset + 30, this.posY - 30, connectorRects[5], 2, 0, this.depth, 0.0f);
            }
            if (StageScreen.mapData.tiles[this.cellIndex - 15] != 61) {
                Renderer.draw(this.spriteId, this.posX + StageScreen.shakeOffset, this.posY - 60, connectorRects[2], 2, 0, this.depth, 0.0f);
            }
        } else {
            // Interior cells test all four sides. Cell 50, for example, compares tiles[49],
            // tiles[51], tiles[65] and tiles[35], each against 61.
            if (this.cellIndex % 15 != 0 && StageScreen.mapData.tiles[this.cellIndex - 1] != 61) {
                Renderer.draw(this.spriteId, this.posX + StageScreen.shakeOffset - 30, this.posY - 30, connectorRects[4], 2, 0, this.depth, 0.0f);
            }
            if (this.cellIndex % 15 != 14 && StageScreen.mapData.tiles[this.cellIndex + 1] != 61) {
                Renderer.draw(this.spriteId, this.posX + StageScreen.shakeOffset + 30, this.posY - 30, connectorRects[5], 2, 0, this.depth, 0.0f);
            }
            if (StageScreen.mapData.tiles[this.cellIndex + 15] != 61) {
                Renderer.draw(this.spriteId, this.posX + StageScreen.shakeOffset, this.posY, connectorRects[3], 2, 0, this.depth, 0.0f);
            }
            if (StageScreen.mapData.tiles[this.cellIndex - 15] != 61) {
                Renderer.draw(this.spriteId, this.posX + StageScreen.shakeOffset, this.posY - 60, connectorRects[2], 2, 0, this.depth, 0.0f);
            }
        }
    }

    /**
     * Advances the object's timers by one tick. tick increases without limit and feeds the
     * animation and the 53/54 opening window.
     */
    public void update() {
        ++this.tick;
        if (this.effectActive) {
            ++this.effectTimer;
            // The effect ends after 120 update ticks and effectTimer returns to zero, so the next
            // kind-2 hit in takeDamage can start it again.
            if (this.effectTimer >= 120) {
                this.effectTimer = 0;
                this.effectActive = false;
            }
        }
        this.updateHitFlash();
    }

    /**
     * Counts the flash in update ticks. For example, at scale 1 the flag clears on the 35th update
     * after it was set.
     */
    void updateHitFlash() {
        if (this.hitFlash) {
            ++this.hitFlashTimer;
            if (this.hitFlashTimer >= this.hitFlashDuration) {
                this.hitFlash = false;
                this.hitFlashTimer = 0;
            }
        }
    }

    /**
     * Ignores hits once hp is zero or below. Otherwise it rolls the damage, applies per-type
     * immunities and, while invulnTimer is not positive, subtracts the damage and spawns a hit
     * effect. It then either handles death or checks for a form change. attacker must be non-null,
     * because its status is read on every hit that passes the invulnTimer check.
     */
    public void takeDamage(int damage, int attackKind, boolean flag, Sprite2 attacker) {
        if (this.hp > 0) {
            // The roll uses bounds 20 percent either side in integer arithmetic. Damage 50 gives
            // bounds 40 and 60. Damage 4 gives 4/5 = 0, so both bounds are 4.
            int dealt = RandomUtil.nextInRange(damage - damage / 5, damage + damage / 5);
            // Types 57 and 58 take nothing from attack kind 2. All other kinds hit them normally.
            if (this.type == 57 || this.type == 58) {
                if (attackKind == 2) {
                    dealt = 0;
                }
            } else if ((this.type == 53 || this.type == 54) && (attackKind == 1 || this.tick <= 60)) {
                // Types 53 and 54 take nothing from attack kind 1, nor from any kind during their
                // first 60 update ticks.
                dealt = 0;
            }
            // A negative roll, which is possible when damage is negative, is clamped to zero so
            // that a hit never raises hp.
            if (dealt <= 0) {
                dealt = 0;
            }
            // A zero-damage hit still spawns the hit effect and runs the survive branch, including
            // the hp sync between pair halves and the kind-2 effect trigger for types 53 and 54.
            if (this.invulnTimer <= 0) {
                this.hp -= dealt;
                if (this.hp <= 0) {
                    // Loot and the random drop run before the type switch below. Both read
                    // this.type, and type 76 is changed to 39 further down.
                    this.dropLoot();
                    this.spawnRandomDrop();
                    // The hit effect id is chosen by attacker.status. Most groups place the effect
                    // at the attacker's x and y, while statuses 2110, 2140, 2280 and 2290 place it
                    // on this object. Statuses with no case spawn no effect.
                    switch (attacker.status) {
                        case 2000: 
                        case 2010: 
                        case 2090: 
                        case 2130: 
                        case 2190: 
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
                        case 2420: {
                            StageScreen.effects.spawn(attacker.x, attacker.y, (byte)4, this.depth + this.posY + 10);
                            break;
                        }
                        case 2020: 
                        case 2030: 
                        case 2070: 
                        case 2080: 
                        case 2430: {
                            StageScreen.effects.spawn(attacker.x, attacker.y, (byte)23, this.depth + this.posY + 10);
                            break;
                        }
                        case 2039: 
                        case 2040: 
                        case 2390: {
                            StageScreen.effects.spawn(attacker.x, attacker.y, (byte)21, this.depth + this.posY + 10);
                            break;
                        }
                        case 2050: 
                        case 2060: {
                            StageScreen.effects.spawn(attacker.x, attacker.y, (byte)22, this.depth + this.posY + 10);
                            break;
                        }
                        case 2110: 
                        case 2140: {
                            switch (this.type) {
                                case 57: {
                                    // For pair halves the on-object effect moves 30 pixels toward
                                    // the middle of the pair: right for the first half and left
                                    // for the second.
                                    StageScreen.effects.spawn(this.posX + 30, this.posY - 30, (byte)4, this.depth + this.posY + 10);
                                    break;
                                }
                                case 58: {
                                    StageScreen.effects.spawn(this.posX - 30, this.posY - 30, (byte)4, this.depth + this.posY + 10);
                                    break;
                                }
                                default: {
                                    StageScreen.effects.spawn(this.posX, this.posY - 30, (byte)4, this.depth + this.posY + 10);
                                }
                            }
                            break;
                        }
                        case 2280: 
                        case 2290: {
                            switch (this.type) {
                                case 53: {
                                    StageScreen.effects.spawn(this.posX + 30, this.posY - 30, (byte)4, this.depth + this.posY + 10);
                                    break;
                                }
                                case 54: {
                                    StageScreen.effects.spawn(this.posX - 30, this.posY - 30, (byte)4, this.depth + this.posY + 10);
                                    break;
                                }
                                default: {
                                    StageScreen.effects.spawn(this.posX, this.posY - 30, (byte)4, this.depth + this.posY + 10);
                                }
                            }
                            break;
                        }
                        case 2410: {
                            StageScreen.effects.spawn(attacker.x, attacker.y, (byte)25, this.depth + this.posY + 10);
                        }
                    }
                    // Handles death by type. Two-cell objects clear both of their map cells and
                    // also end their partner. Type 76 turns into type 39 instead of being removed.
                    // Every other type clears only its own cell. Each branch spawns effect 7 at a
                    // position that depends on the type.
                    switch (this.type) {
                        case 41: 
                        case 72: 
                        case 43: 
                        case 74: {
                            // For 41, 72, 43 and 74 the partner is the next cell to the right.
                            // Both cells are set to -1, and the effect is drawn 60 pixels right of
                            // this object.
                            StageScreen.mapData.tiles[this.cellIndex] = -1;
                            StageScreen.mapData.tiles[this.cellIndex + 1] = -1;
                            StageScreen.effects.spawn(this.posX + 60, this.posY - 30, (byte)7, this.depth + this.posY + 100);
                            // Forces hp to exactly zero, since the hit may have left it negative.
                            this.hp = 0;
                            // The short-circuit ensures that get(i + 1) is read only at this
                            // object's own index. The partner must be the next entry in
                            // StageScreen.tiles with type one higher. Its hp is set directly, so
                            // its own loot, effects and map clearing don't run; both map cells
                            // were already cleared above.
                            for (int i = 0; i < StageScreen.tiles.size(); ++i) {
                                if ((Monster)StageScreen.tiles.get(i) != this || ((Monster)StageScreen.tiles.get(i + 1)).type != this.type + 1) continue;
                                ((Monster)StageScreen.tiles.get(++i)).hp = 0;
                                break;
                            }
                            break;
                        }
                        case 42: 
                        case 73: 
                        case 44: 
                        case 75: {
                            // Mirror of the left-half case. The partner is the cell to the left
                            // and the previous entry in StageScreen.tiles, and it must have type
                            // one lower.
                            StageScreen.mapData.tiles[this.cellIndex] = -1;
                            StageScreen.mapData.tiles[this.cellIndex - 1] = -1;
                            StageScreen.effects.spawn(this.posX - 60, this.posY - 30, (byte)7, this.depth + this.posY + 100);
                            this.hp = 0;
                            for (int i = 0; i < StageScreen.tiles.size(); ++i) {
                                if ((Monster)StageScreen.tiles.get(i) != this || ((Monster)StageScreen.tiles.get(i - 1)).type != this.type - 1) continue;
                                ((Monster)StageScreen.tiles.get(--i)).hp = 0;
                                break;
                            }
                            break;
                        }
                        case 53: {
                            // Zeroes hp for every type-53 or type-54 object in StageScreen.tiles,
                            // not only this object's partner. Map cells are cleared only for this
                            // pair.
                            for (int i = 0; i < StageScreen.tiles.size(); ++i) {
                                Monster monster;
                                monster = (Monster)StageScreen.tiles.get(i);
                                if (monster.type != 53 && monster.type != 54) continue;
                                monster.hp = 0;
                            }
                            StageScreen.mapData.tiles[this.cellIndex] = -1;
                            StageScreen.mapData.tiles[this.cellIndex + 1] = -1;
                            StageScreen.effects.spawn(this.posX + 60, this.posY - 30, (byte)7, this.depth + this.posY + 100);
                            break;
                        }
                        case 54: {
                            for (int i = 0; i < StageScreen.tiles.size(); ++i) {
                                Monster monster;
                                monster = (Monster)StageScreen.tiles.get(i);
                                if (monster.type != 53 && monster.type != 54) continue;
                                monster.hp = 0;
                            }
                            StageScreen.mapData.tiles[this.cellIndex] = -1;
                            StageScreen.mapData.tiles[this.cellIndex - 1] = -1;
                            StageScreen.effects.spawn(this.posX - 60, this.posY - 30, (byte)7, this.depth + this.posY + 100);
                            break;
                        }
                        case 57: {
                            // The loop has no break, but it can match only at this object's own
                            // index, so at most one partner is zeroed.
                            for (int i = 0; i < StageScreen.tiles.size(); ++i) {
                                if ((Monster)StageScreen.tiles.get(i) != this || ((Monster)StageScreen.tiles.get(i + 1)).type != 58) continue;
                                ((Monster)StageScreen.tiles.get(i + 1)).hp = 0;
                            }
                            // Only the half that took the killing hit runs this, so one destroyed
                            // pair adds exactly one to hitCount.
                            GameState.hitCount++;
                            StageScreen.mapData.tiles[this.cellIndex] = -1;
                            StageScreen.mapData.tiles[this.cellIndex + 1] = -1;
                            StageScreen.effects.spawn(this.posX + 60, this.posY - 30, (byte)7, this.depth + this.posY + 100);
                            break;
                        }
                        case 58: {
                            for (int i = 0; i < StageScreen.tiles.size(); ++i) {
                                if ((Monster)StageScreen.tiles.get(i) != this || ((Monster)StageScreen.tiles.get(i - 1)).type != 57) continue;
                                ((Monster)StageScreen.tiles.get(i - 1)).hp = 0;
                            }
                            GameState.hitCount++;
                            StageScreen.mapData.tiles[this.cellIndex] = -1;
                            StageScreen.mapData.tiles[this.cellIndex - 1] = -1;
                            StageScreen.effects.spawn(this.posX - 60, this.posY - 30, (byte)7, this.depth + this.posY + 100);
                            break;
                        }
                        case 76: {
                            // The map cell becomes 39 rather than -1. setType runs configure with
                            // type 76 still stored, so the object restarts as type 39 with 30 plus
                            // the stage bonus in hp and stays alive.
                            StageScreen.mapData.tiles[this.cellIndex] = 39;
                            this.setType((byte)39);
                            StageScreen.effects.spawn(this.posX, this.posY - 30, (byte)7, this.depth + this.posY + 100);
                            break;
                        }
                        default: {
                            // Plain single-cell death: the cell is set to -1 and the effect is
                            // centred on the object.
                            StageScreen.mapData.tiles[this.cellIndex] = -1;
                            StageScreen.effects.spawn(this.posX, this.posY - 30, (byte)7, this.depth + this.posY + 100);
                        }
                    }
                } else {
                    // Same effect choice as the death branch, so a surviving hit and a killing hit
                    // look alike.
                    switch (attacker.status) {
                        case 2000: 
                        case 2010: 
                        case 2090: 
                        case 2130: 
                        case 2190: 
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
                        case 2420: {
                            StageScreen.effects.spawn(attacker.x, attacker.y, (byte)4, this.depth + this.posY + 10);
                            break;
                        }
                        case 2020: 
                        case 2030: 
                        case 2070: 
                        case 2080: 
                        case 2430: {
                            StageScreen.effects.spawn(attacker.x, attacker.y, (byte)23, this.depth + this.posY + 10);
                            break;
                        }
                        case 2039: 
                        case 2040: 
                        case 2390: {
                            StageScreen.effects.spawn(attacker.x, attacker.y, (byte)21, this.depth + this.posY + 10);
                            break;
                        }
                        case 2050: 
                        case 2060: {
                            StageScreen.effects.spawn(attacker.x, attacker.y, (byte)22, this.depth + this.posY + 10);
                            break;
                        }
                        case 2110: 
                        case 2140: {
                            switch (this.type) {
                                case 57: {
                                    StageScreen.effects.spawn(this.posX + 30, this.posY - 30, (byte)4, this.depth + this.posY + 10);
                                    break;
                                }
                                case 58: {
                                    StageScreen.effects.spawn(this.posX - 30, this.posY - 30, (byte)4, this.depth + this.posY + 10);
                                    break;
                                }
                                default: {
                                    StageScreen.effects.spawn(this.posX, this.posY - 30, (byte)4, this.depth + this.posY + 10);
                                }
                            }
                            break;
                        }
                        case 2280: 
                        case 2290: {
                            switch (this.type) {
                                case 53: {
                                    StageScreen.effects.spawn(this.posX + 30, this.posY - 30, (byte)4, this.depth + this.posY + 10);
                                    break;
                                }
                                case 54: {
                                    StageScreen.effects.spawn(this.posX - 30, this.posY - 30, (byte)4, this.depth + this.posY + 10);
                                    break;
                                }
                                default: {
                                    StageScreen.effects.spawn(this.posX, this.posY - 30, (byte)4, this.depth + this.posY + 10);
                                }
                            }
                            break;
                        }
                        case 2410: {
                            StageScreen.effects.spawn(attacker.x, attacker.y, (byte)25, this.depth + this.posY + 10);
                        }
                    }
                    // Form changes for objects that survive. Single-cell types step to type + 1
                    // below half health, and two-cell pairs step both halves to type + 2. Pairs
                    // 53/54 and 57/58 don't change form; instead they copy hp to the partner.
                    switch (this.type) {
                        case 2: 
                        case 4: 
                        case 8: 
                        case 10: 
                        case 12: 
                        case 14: 
                        case 16: 
                        case 18: 
                        case 21: 
                        case 23: 
                        case 25: 
                        case 27: 
                        case 29: 
                        case 31: 
                        case 33: 
                        case 35: 
                        case 37: {
                            // The change happens only when hp is strictly below maxHp/2. With
                            // maxHp 120 the half is 60: hp 60 keeps the form and hp 59 changes it.
                            if (this.hp >= this.maxHp / 2) break;
                            // configure resets hp to the new form's value. A type-2 object at
                            // stage 0 left with 59 hp becomes type 3 with 40 hp and maxHp 40, so
                            // the remaining damage is not carried over.
                            this.setType((byte)(this.type + 1));
                            int cell = this.cellIndex;
                            // Adds one to the map cell so that the tile value moves in step with
                            // the type.
                            StageScreen.mapData.tiles[cell] = (short)(StageScreen.mapData.tiles[cell] + 1);
                            break;
                        }
                        case 41: 
                        case 72: {
                            // Once below half health, 41 becomes 43 and 72 becomes 74, and the
                            // partner moves from 42 to 44 or from 73 to 75. Both map cells rise by
                            // two to match.
                            if (this.hp >= this.maxHp / 2) break;
                            int cell = this.cellIndex;
                            StageScreen.mapData.tiles[cell] = (short)(StageScreen.mapData.tiles[cell] + 2);
                            int nextCell = this.cellIndex + 1;
                            StageScreen.mapData.tiles[nextCell] = (short)(StageScreen.mapData.tiles[nextCell] + 2);
                            for (int i = 0; i < StageScreen.tiles.size(); ++i) {
                                if ((Monster)StageScreen.tiles.get(i) != this || ((Monster)StageScreen.tiles.get(i + 1)).type != this.type + 1) continue;
                                Monster monster = (Monster)StageScreen.tiles.get(i + 1);
                                // monster and monster2 are the same entry, the one right after
                                // this object, so the partner ends up with its own type plus two.
                                // The partner is changed first and this object after it.
                                Monster monster2 = (Monster)StageScreen.tiles.get(++i);
                                monster.setType((byte)(monster2.type + 2));
                                break;
                            }
                            this.setType((byte)(this.type + 2));
                            break;
                        }
                        case 42: 
                        case 73: {
                            if (this.hp >= this.maxHp / 2) break;
                            int cell = this.cellIndex;
                            StageScreen.mapData.tiles[cell] = (short)(StageScreen.mapData.tiles[cell] + 2);
                            int previousCell = this.cellIndex - 1;
                            StageScreen.mapData.tiles[previousCell] = (short)(StageScreen.mapData.tiles[previousCell] + 2);
                            for (int i = 0; i < StageScreen.tiles.size(); ++i) {
                                if ((Monster)StageScreen.tiles.get(i) != this || ((Monster)StageScreen.tiles.get(i - 1)).type != this.type - 1) continue;
                                // Prints the partner's type to standard output before changing its
                                // form.
                                System.out.println(((Monster)StageScreen.tiles.get(i - 1)).type);
                                Monster monster = (Monster)StageScreen.tiles.get(i - 1);
                                Monster monster3 = (Monster)StageScreen.tiles.get(--i);
                                monster.setType((byte)(monster3.type + 2));
                                break;
                            }
                            this.setType((byte)(this.type + 2));
                            break;
                        }
                        case 53: {
                            // Copies this half's hp onto the type-54 entry that follows it, so
                            // both halves read the same health. renderHealthBar is drawn only from
                            // the type-53 half.
                            for (int i = 0; i < StageScreen.tiles.size(); ++i) {
                                if ((Monster)StageScreen.tiles.get(i) != this || ((Monster)StageScreen.tiles.get(i + 1)).type != 54) continue;
                                ((Monster)StageScreen.tiles.get(i + 1)).hp = this.hp;
                            }
                            // Starts the overlay effect and plays sound 10, but only on an attack
                            // of kind 2 and only when no effect is already running. A hit during
                            // an active effect doesn't restart it.
                            if (this.effectActive || attackKind != 2) break;
                            this.effectActive = true;
                            GameState.soundManager.playSound(10);
                            break;
                        }
                        case 54: {
                            for (int i = 0; i < StageScreen.tiles.size(); ++i) {
                                if ((Monster)StageScreen.tiles.get(i) != this || ((Monster)StageScreen.tiles.get(i - 1)).type != 53) continue;
                                ((Monster)StageScreen.tiles.get(i - 1)).hp = this.hp;
                            }
                            if (this.effectActive || attackKind != 2) break;
                            // Prints the flag to standard output. At this point it is always
                            // false, because a true flag breaks out above.
                            System.out.println(this.effectActive);
                            this.effectActive = true;
                            GameState.soundManager.playSound(10);
                            break;
                        }
                        case 57: {
                            // Types 57 and 58 keep their halves' hp equal but never change form,
                            // so only death ends them.
                            for (int i = 0; i < StageScreen.tiles.size(); ++i) {
                                if ((Monster)StageScreen.tiles.get(i) != this || ((Monster)StageScreen.tiles.get(i + 1)).type != 58) continue;
                                ((Monster)StageScreen.tiles.get(i + 1)).hp = this.hp;
                            }
                            break;
                        }
                        case 58: {
                            for (int i = 0; i < StageScreen.tiles.size(); ++i) {
                                if ((Monster)StageScreen.tiles.get(i) != this || ((Monster)StageScreen.tiles.get(i - 1)).type != 57) continue;
                                ((Monster)StageScreen.tiles.get(i - 1)).hp = this.hp;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Rolls once against a table whose rows never overlap, so the roll gives at most one table
     * drop. Types 57 and 58 then also scatter a fixed batch of pickups. Type 76 drops nothing at
     * all.
     */
    public void dropLoot() {
        if (this.type == 76) {
            return;
        }
        // Each row: roll range low, roll range high, drop type
        int[][] dropTable = new int[][]{{0, 2, 2550}, {20, 20, 2590}, {30, 33, 2580}, {40, 45, 2570}, {50, 55, 2610}, {60, 64, 2660}, {70, 89, 2650}, {90, 93, 2670}};
        // With the setting enabled the first row is left out, so rolls 0 to 2 drop nothing. The
        // other rows are unchanged.
        if (GameState.settings.isEnabled()) {
            dropTable = new int[][]{{20, 20, 2590}, {30, 33, 2580}, {40, 45, 2570}, {50, 55, 2610}, {60, 64, 2660}, {70, 89, 2650}, {90, 93, 2670}};
        }
        // For example, a roll of 31 matches the row from 30 to 33 and adds one pickup of type
        // 2580. A roll of 10 matches no row and drops nothing.
        int roll = RandomUtil.nextBelow(100);
        for (int i = 0; i < dropTable.length; ++i) {
            if (roll < dropTable[i][0] || roll > dropTable[i][1]) continue;
            // Rolls from 70 to 89 scatter several pickups instead of adding one. The 60 by 60 area
            // above the object gives 3600/1600 = 2 pickups.
            if (dropTable[i][2] == 2650) {
                this.scatterLootSparse(this.posX - 30, this.posY - 60, 60, 60);
                continue;
            }
            // Every other matched row adds a single pickup at the object's position.
            StageScreen.pickups.add(new Projectile(this.posX, this.posY, dropTable[i][2]));
        }
        // Each half of the 57/58 pair scatters over a 120 by 60 box, which gives 7200/600 = 12
        // pickups. Type 58's box starts 60 pixels further left than type 57's, mirroring it about
        // the pair.
        if (this.type == 57) {
            this.scatterLoot(this.posX - 30, this.posY - 60, 120, 60);
        } else if (this.type == 58) {
            this.scatterLoot(this.posX - 90, this.posY - 60, 120, 60);
        }
    }

    /**
     * Places width*height/600 pickups of type 2650 at random points in the box, each with a value
     * from pickLootValue. Areas under 600 give no pickups.
     */
    void scatterLoot(int left, int top, int width, int height) {
        int dropX;
        int dropY;
        int count = width * height / 600;
        for (int i = 0; i < count; ++i) {
            dropX = RandomUtil.nextInRange(left, left + width);
            dropY = RandomUtil.nextInRange(top, top + height);
            StageScreen.pickups.add(new Projectile(dropX, dropY, 2650, this.pickLootValue()));
        }
    }

    /**
     * Same as scatterLoot but with one pickup per 1600 square units. dropLoot's 60 by 60 call
     * yields 2 pickups.
     */
    void scatterLootSparse(int left, int top, int width, int height) {
        int dropX;
        int dropY;
        int count = width * height / 1600;
        for (int i = 0; i < count; ++i) {
            dropX = RandomUtil.nextInRange(left, left + width);
            dropY = RandomUtil.nextInRange(top, top + height);
            StageScreen.pickups.add(new Projectile(dropX, dropY, 2650, this.pickLootValue()));
        }
    }

    /**
     * Chooses a base from the stage's band of 15 stages and returns a random value from base - 2
     * to base + 3. Stage 30 uses base 10, giving 8 to 13. The last two bands share base 16. Stages
     * above 89 match no band and return 0.
     */
    int pickLootValue() {
        int value = 0;
        int[] bases = new int[]{8, 9, 10, 13, 16, 16};
        // Any stage at or below 14, including negative stages, falls in the first band, giving 6
        // to 11.
        if (GameState.stage <= 14) {
            value = RandomUtil.nextInRange(bases[0] - 2, bases[0] + 3);
        } else if (GameState.stage > 14 && GameState.stage <= 29) {
            value = RandomUtil.nextInRange(bases[1] - 2, bases[1] + 3);
        } else if (GameState.stage > 29 && GameState.stage <= 44) {
            value = RandomUtil.nextInRange(bases[2] - 2, bases[2] + 3);
        } else if (GameState.stage > 44 && GameState.stage <= 59) {
            value = RandomUtil.nextInRange(bases[3] - 2, bases[3] + 3);
        } else if (GameState.stage > 59 && GameState.stage <= 74) {
            value = RandomUtil.nextInRange(bases[4] - 2, bases[4] + 3);
        } else if (GameState.stage > 74 && GameState.stage <= 89) {
            value = RandomUtil.nextInRange(bases[5] - 2, bases[5] + 3);
        }
        return value;
    }

    /**
     * On death, may add a Soldier at this position. It does nothing when the setting is enabled or
     * for types 76, 64, 57, 58, 53 and 54.
     */
    public void spawnRandomDrop() {
        if (!GameState.settings.isEnabled() && this.type != 76 && this.type != 64 && this.type != 57 && this.type != 58 && this.type != 53 && this.type != 54) {
            int[] dropTypes = new int[]{500, 501, 502, 503, 504, 505, 506, 507, 508, 509, 510};
            switch (this.type) {
                case 41: 
                case 42: 
                case 43: 
                case 44: 
                case 45: 
                case 46: 
                case 49: 
                case 50: {
                    // A roll below 20 on nextBelow(100) spawns a Soldier of a type picked at
                    // random from 500 to 510.
                    if (RandomUtil.nextBelow(100) < 20) {
                        StageScreen.monsters.add(new Soldier(this.posX, this.posY, RandomUtil.pickRandom(dropTypes)));
                    }
                    break;
                }
                default: {
                    if (RandomUtil.nextBelow(100) < 20) {
                        // Every other type spawns Soldier type 511 on the same below-20 roll.
                        StageScreen.monsters.add(new Soldier(this.posX, this.posY, 511));
                    }
                }
            }
        }
    }

    /**
     * Changes form in place without rebuilding sprite. Setting the type the object already has
     * skips configure, so hp and maxHp are kept as they are.
     */
    public void setType(byte newType) {
        if (this.type != newType) {
            // Runs while the old type is still stored. The stage bonus rate is therefore chosen
            // from the type being left, not the type being entered.
            this.configure((short)newType);
        }
        // Assigned after configure, so that configure sees the old type.
        this.type = newType;
    }
}
