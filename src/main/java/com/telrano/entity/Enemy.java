/*
 * Models every moving unit and projectile on the stage as one Enemy whose status type id selects
 * rotation, sprite tables, speed, draw depth and hit rules through switch statements. A
 * constructor fixes the type, then setAngle, loadSprite, initStats and initHits fill in per-type
 * values in that order. On each frame, advanceFrame bumps age, moves and animates the instance and
 * refreshes its hit rectangles; runBehavior runs the hit tests for the type; draw renders it. All
 * of these share the static lists in StageScreen (projectiles, playerUnits, monsters, props,
 * tiles, effects), GameScreen.scale and GameState.chapter, and the fire methods add new Enemy
 * shots to StageScreen.projectiles. Hit and expiry paths switch the instance to animation state 19
 * through setState.
 */
package com.telrano.entity;

import com.telrano.effects.GameState;
import com.telrano.effects.StageScreen;
import com.telrano.game.GameScreen;
import com.telrano.render.Collision;
import com.telrano.render.RandomUtil;
import com.telrano.render.Renderer;
import com.zaldarel.cache.AnimRenderer;
import java.util.Vector;

/**
 * One class for both moving units and their projectiles. status holds the type id and selects
 * sprite, stats, movement, drawing and hit rules. Types below 2200 and types 2200 and up act as
 * opposing sides in resolveClash. attack is the damage amount passed to takeDamage.
 */
public class Enemy extends Sprite2 {

   /**
    * Base draw depth handed to Renderer; most draw paths add y to it. initStats replaces it per
    * type, and adjustDepth overrides it for groupId 20.
    */
   public int depth = 1300;
   /**
    * Starts at 1. initHits raises it to 3 or 30 for some types, and resolveClash takes one off on
    * each frame that has an opposing-side clash.
    */
   public int hitsLeft = 1;

   /**
    * Per-tick step for direction-driven movement (plus extraSpeed), and the border that
    * removeIfOutOfBounds keeps from the screen edges. initStats derives it from scale and
    * truncates: 10 / scale is 10 at scale 1 and 6 at scale 1.5. Types without a case keep 0.
    */
   int edgeMargin;
   /**
    * Frames since spawn, raised first in advanceFrame. It gates the widened early hitboxes (age <=
    * 3), the stop in fireDiagonal at 3, adjustDepth, updateFlicker, the 2250 shimmer and
    * checkTrigger.
    */
   int age;
   /**
    * Hit strength passed to Monster.takeDamage for tiles. runBehavior sets it to 1 or 2 by type
    * before the calls that read it.
    */
   int hitLevel;
   /**
    * Spawn position, recorded by both constructors.
    */
   int startX;
   int startY;

   /**
    * Extra pixels per tick added to edgeMargin in the default movement of advance, and handed on
    * to every shot a fire method spawns. initStats zeroes it for the types it pins in place, so
    * initStats must run after this field is assigned.
    */
   byte extraSpeed;
   /**
    * Group tag. It picks the 2331 frame variant (50), the fireTriple branch for 2360 (30) and the
    * adjustDepth timing (20). draw also matches it against ownerTag so that 2140, 2110 and 2290
    * follow a unit. Shots spawned by the fire methods get 0.
    */
   int groupId;
   /**
    * Ticks spent in a firing phase. The fire methods fire when its remainder over a period of
    * (int) (27 * scale) frames (17 for fireCross) hits a fixed value, and they end the phase by
    * comparing it with a multiple of that period.
    */
   int frameCount;
   /**
    * Latched to true once a firing method's start condition is met and never cleared here, so the
    * stop and the firing continue even after that condition stops holding.
    */
   boolean engaged;

   /**
    * Uniform draw scale for the default draw branch; updateFlicker and draw change it for some
    * types. stretchX and stretchY below are used only by types 2150 to 2180.
    */
   float scale = 1.0f;
   float stretchX = 0.8f;
   float stretchY = 2.0f;

   /**
    * Pixel offsets added to x and y at draw time. draw sets them only for some type, direction and
    * frame combinations and leaves them alone otherwise, so a value can carry over from an earlier
    * frame.
    */
   int offsetX = 0;
   int offsetY = 0;

   /**
    * Animation tick counter for advance; frameIndex steps each time it is a multiple of
    * frameDelay.
    */
   int tick = 0;
   /**
    * Drawn once per instance when the field is initialized.
    */
   int lifetime = RandomUtil.nextInRange(100, 400);
   /**
    * Renderer built from spriteSize and sheetFrames. Every loadSprite call replaces it, including
    * the one made by setState.
    */
   private AnimRenderer sprite;
   /**
    * Set to true by attackHeroesNearby and attackTargetsNearby on any frame that is not one of
    * their strike frames; never reset here.
    */
   boolean missed;
   /**
    * Set by the constructors; initHitboxes mirrors the hit tables when it is true.
    */
   boolean hasKnockback;

   /**
    * Constructor for direction-driven units: dir becomes heading and is the direction code given
    * to setAngle. The call order matters. initStats runs after extraSpeed is set, so its zeroing
    * wins, and initHits reads status, so status must already be set.
    */
   public Enemy(int x, int y, int type, int attack, boolean hasKnockback, int dir, byte speedBonus, int group, int critBonus, int critChance, int hitChance) {
      this.x = x;
      this.y = y;
      startX = x;
      startY = y;
      this.status = type;
      this.attack = attack;
      this.hasKnockback = hasKnockback;
      // heading and groupId must be set before loadSprite, which reads both to pick direction
      // or variant frames.
      heading = dir;
      // Starting animation row id; advance looks it up in animFrames through findFrame.
      animId = 21;
      extraSpeed = speedBonus;
      groupId = group;
      this.critBonus = critBonus;
      this.critChance = critChance;
      this.hitChance = hitChance;
      setAngle(type, dir);
      loadSprite(type);
      initStats(type);
      initHits();
   }

   /**
    * Spawn form used by the fire* methods. stepX and stepY become the per-tick x and y
    * steps (speedX and speedY). heading is not assigned here and keeps its inherited value.
    */
   public Enemy(int x, int y, int type, int attack, boolean hasKnockback, int stepX, int stepY, byte speedBonus, int group, int critBonus, int critChance, int hitChance) {
      this.x = x;
      this.y = y;
      startX = x;
      startY = y;
      this.status = type;
      this.attack = attack;
      this.hasKnockback = hasKnockback;
      extraSpeed = speedBonus;
      groupId = group;
      this.critBonus = critBonus;
      this.critChance = critChance;
      this.hitChance = hitChance;
      animId = 21;
      // heading is not assigned in this constructor, so setAngle and loadSprite see the inherited
      // heading value.
      setAngle(type, heading);
      loadSprite(type);
      initStats(type);
      initHits();
      // Assigned after initStats and initHits. advance adds these on each tick only for the types
      // in its first cases, and the fire methods may later zero them.
      speedX = stepX;
      speedY = stepY;
   }

   /**
    * Sets counterC, the rotation passed to Renderer, from the type and a direction code. Codes
    * come in four groups (0/62/69, 1/64/70, 2/66/71, 3/68/72), and each type family maps the
    * groups to its own angles; for example, code 66 gives 0 for 2020 but 180 for 2050. The
    * 2010/2270 and 2100 families list no case for codes 69 to 72. Any unlisted code leaves
    * counterC unchanged, and unlisted types get 0.
    */
   public void setAngle(int type, int dir){
      switch (type) {
         case 2010:
         case 2270:
            switch (dir){
               case 0:
               case 62:
                  counterC = 180;
                  break;
               case 1:
               case 64:
                  counterC = 0;
                  break;
               case 2:
               case 66:
                  counterC = -90;
                  break;
               case 3:
               case 68:
                  counterC = 90;
                  break;
            }
            break;
         case 2020:
         case 2030:
            switch (dir){
               case 0:
               case 62:
               case 69:
                  counterC = -90;
                  break;
               case 1:
               case 64:
               case 70:
                  counterC = 90;
                  break;
               case 2:
               case 66:
               case 71:
                  counterC = 0;
                  break;
               case 3:
               case 68:
               case 72:
                  counterC = 180;
                  break;
            }
            break;
         case 2050:
         case 2070:
         case 2240:
         case 2130:
         case 2320:
         case 2330:
         case 2190:
         case 2040:
         case 2260:
            switch (dir){
               case 0:
               case 62:
               case 69:
                  counterC = 90;
                  break;
               case 1:
               case 64:
               case 70:
                  counterC = -90;
                  break;
               case 2:
               case 66:
               case 71:
                  counterC = 180;
                  break;
               case 3:
               case 68:
               case 72:
                  counterC = 0;
                  break;
            }
            break;
         case 2100:
         case 2090:
         case 2210:
         case 2220:
         case 2230:
         case 2120:
            switch (dir){
               case 0:
               case 62:
                  counterC = 0;
                  break;
               case 1:
               case 64:
                  counterC = 180;
                  break;
               case 2:
               case 66:
                  counterC = 90;
                  break;
               case 3:
               case 68:
                  counterC = -90;
                  break;
            }
            break;
         case 2180:
         case 2170:
            counterC = 90;
            break;
         default:
            counterC = 0;
            break;
      }
   }

   /**
    * Fills frameDelay, spriteSize, sheetFrames and animFrames for the type, then builds a new
    * AnimRenderer from them. A type with no case, such as 2150 to 2180, leaves the four fields as
    * they were. Several types share one sheet but use different animation tables.
    */
   public void loadSprite(int type){
      switch (type) {
         case 2000:
         case 2200:
            // Truncated to whole ticks: 7 at scale 1 and 10 at scale 1.5. advance uses it as a
            // modulus and attackNearbyHeroes as a divisor, so scale must keep it at 1 or more.
            frameDelay = (int) (7 * GameScreen.scale);
            spriteSize = 154;
            sheetFrames = SpriteFrames.sheet2000;
            animFrames = SpriteFrames.anim2000;
            break;
         case 2010:
         case 2270:
            frameDelay = (int) (7 * GameScreen.scale);
            spriteSize = 130;
            sheetFrames = SpriteFrames.sheet2010;
            animFrames = SpriteFrames.anim2010;
            break;
         case 2020:
            frameDelay = (int) (7 * GameScreen.scale);
            spriteSize = 56;
            sheetFrames = SpriteFrames.sheet2020;
            animFrames = SpriteFrames.anim2020;
            break;
         case 2030:
            frameDelay = (int) (7 * GameScreen.scale);
            spriteSize = 56;
            sheetFrames = SpriteFrames.sheet2020;
            animFrames = SpriteFrames.anim2030;
            break;
         case 2039:
            frameDelay = (int) (7 * GameScreen.scale);
            spriteSize = 51;
            sheetFrames = SpriteFrames.sheet2039;
            animFrames = SpriteFrames.anim2039;
            break;
         case 2040:
            frameDelay = (int) (7 * GameScreen.scale);
            spriteSize = 51;
            sheetFrames = SpriteFrames.sheet2039;
            animFrames = SpriteFrames.anim2040;
            break;
         case 2050:
            frameDelay = (int) (7 * GameScreen.scale);
            spriteSize = 30;
            sheetFrames = SpriteFrames.sheet2050;
            animFrames = SpriteFrames.anim2050;
            break;
         case 2060:
            frameDelay = (int) (7 * GameScreen.scale);
            spriteSize = 30;
            sheetFrames = SpriteFrames.sheet2050;
            animFrames = SpriteFrames.anim2060;
            break;
         case 2070:
            frameDelay = (int) (7 * GameScreen.scale);
            spriteSize = 65;
            sheetFrames = SpriteFrames.sheet2070;
            animFrames = SpriteFrames.anim2070;
            break;
         case 2080:
            frameDelay = (int) (7 * GameScreen.scale);
            spriteSize = 65;
            sheetFrames = SpriteFrames.sheet2070;
            animFrames = SpriteFrames.anim2080;
            break;
         case 2090:
            frameDelay = (int) (7 * GameScreen.scale);
            spriteSize = 111;
            sheetFrames = SpriteFrames.sheet2090;
            animFrames = SpriteFrames.anim2090;
            break;
         case 2100:
            frameDelay = (int) (7 * GameScreen.scale);
            spriteSize = 110;
            sheetFrames = SpriteFrames.sheet2100;
            animFrames = SpriteFrames.anim2100;
            break;
         case 2110:
         case 2290:
            frameDelay = (int) (7 * GameScreen.scale);
            spriteSize = 40;
            sheetFrames = SpriteFrames.sheet2110;

            // For these types the frame table follows heading. Heading codes outside 61 to 68
            // leave animFrames unchanged.
            switch (heading) {
               case 61:
               case 62:
                  animFrames = SpriteFrames.anim2110Dir0;
                  break;
               case 63:
               case 64:
                  animFrames = SpriteFrames.anim2110Dir1;
                  break;
               case 65:
               case 66:
                  animFrames = SpriteFrames.anim2110Dir2;
                  break;
               case 67:
               case 68:
                  animFrames = SpriteFrames.anim2110Dir3;
                  break;
            }
            break;
         case 2120:
         case 2230:
            frameDelay = (int) (7 * GameScreen.scale);
            spriteSize = 42;
            sheetFrames = SpriteFrames.sheet2120;
            animFrames = SpriteFrames.anim2120;
            break;
         case 2130:
         case 2240:
            frameDelay = (int) (7 * GameScreen.scale);
            spriteSize = 36;
            sheetFrames = SpriteFrames.sheet2130;
            animFrames = SpriteFrames.anim2130;
            break;
         case 2140:
         case 2280:
            frameDelay = (int) (7 * GameScreen.scale);
            spriteSize = 39;
            sheetFrames = SpriteFrames.sheet2140;

            switch (heading) {
               case 61:
               case 62:
                  animFrames = SpriteFrames.anim2140Dir0;
                  break;
               case 63:
               case 64:
                  animFrames = SpriteFrames.anim2140Dir1;
                  break;
               case 65:
               case 66:
                  animFrames = SpriteFrames.anim2140Dir2;
                  break;
               case 67:
               case 68:
                  animFrames = SpriteFrames.anim2140Dir3;
                  break;
            }
            break;
         case 2190:
            frameDelay = (int) (7 * GameScreen.scale);
            spriteSize = 47;
            sheetFrames = SpriteFrames.sheet2190;
            animFrames = SpriteFrames.anim2190;
            break;
         case 2210:
            frameDelay = (int) (7 * GameScreen.scale);
            spriteSize = 35;
            sheetFrames = SpriteFrames.sheet2210;
            animFrames = SpriteFrames.anim2210;
            break;
         case 2220:
            frameDelay = (int) (7 * GameScreen.scale);
            spriteSize = 33;
            sheetFrames = SpriteFrames.sheet2220;
            animFrames = SpriteFrames.anim2220;
            break;
         case 2250:
            frameDelay = (int) (7 * GameScreen.scale);
            spriteSize = 37;
            sheetFrames = SpriteFrames.sheet2250;
            animFrames = SpriteFrames.anim2250;
            break;
         case 2260:
            frameDelay = (int) (7 * GameScreen.scale);
            spriteSize = 38;
            sheetFrames = SpriteFrames.sheet2260;
            animFrames = SpriteFrames.anim2260;
            break;
         case 2311:
         case 2303:
         case 2302:
         case 2301:
            frameDelay = (int) (7 * GameScreen.scale);
            spriteSize = 15;
            sheetFrames = SpriteFrames.sheet2301;
            animFrames = SpriteFrames.anim2301;
            break;
         case 2310:
            frameDelay = (int) (7 * GameScreen.scale);
            spriteSize = 15;
            sheetFrames = SpriteFrames.sheet2301;

            // 2310 also accepts codes 69 to 72 in its direction groups.
            switch (heading) {
               case 61:
               case 62:
               case 69:
                  animFrames = SpriteFrames.anim2310Dir0;
                  break;
               case 63:
               case 64:
               case 70:
                  animFrames = SpriteFrames.anim2310Dir1;
                  break;
               case 65:
               case 66:
               case 71:
                  animFrames = SpriteFrames.anim2310Dir2;
                  break;
               case 67:
               case 68:
               case 72:
                  animFrames = SpriteFrames.anim2310Dir3;
                  break;
            }
            break;
         case 2312:
         case 2380:
         case 2360:
            frameDelay = (int) (7 * GameScreen.scale);
            spriteSize = 20;
            sheetFrames = SpriteFrames.sheet2312;
            animFrames = SpriteFrames.anim2312;
            break;
         case 2320:
            frameDelay = (int) (7 * GameScreen.scale);
            spriteSize = 17;
            sheetFrames = SpriteFrames.sheet2320;
            animFrames = SpriteFrames.anim2320;
            break;
         case 2330:
            frameDelay = (int) (7 * GameScreen.scale);
            spriteSize = 17;
            sheetFrames = SpriteFrames.sheet2320;
            animFrames = SpriteFrames.anim2330;
            break;
         case 2331:
            frameDelay = (int) (7 * GameScreen.scale);
            spriteSize = 153;
            sheetFrames = SpriteFrames.sheet2331;
            animFrames = SpriteFrames.anim2331;
            // groupId 50 picks the alternate table. Because setState calls loadSprite too, this
            // choice is made again on every state change.
            if (groupId == 50) {
               animFrames = SpriteFrames.anim2331Alt;
            }
            break;
         case 2332:
            frameDelay = (int) (7 * GameScreen.scale);
            spriteSize = 28;
            sheetFrames = SpriteFrames.sheet2332;
            animFrames = SpriteFrames.anim2332;
            break;
         case 2341:
         case 2344:
         case 2345:
         case 2343:
         case 2340:
            frameDelay = (int) (7 * GameScreen.scale);
            spriteSize = 18;
            sheetFrames = SpriteFrames.sheet2340;
            animFrames = SpriteFrames.anim2340;
            break;
         case 2350:
            frameDelay = (int) (7 * GameScreen.scale);
            spriteSize = 20;
            sheetFrames = SpriteFrames.sheet2312;
            animFrames = SpriteFrames.anim2350;
            break;
         case 2370:
         case 2362:
         case 2361:
            frameDelay = (int) (7 * GameScreen.scale);
            spriteSize = 20;
            sheetFrames = SpriteFrames.sheet2312;
            animFrames = SpriteFrames.anim2361;
            break;
         case 2390:
            frameDelay = (int) (7 * GameScreen.scale);
            spriteSize = 21;
            sheetFrames = SpriteFrames.sheet2390;
            animFrames = SpriteFrames.anim2390;
            break;
         case 2400:
            frameDelay = (int) (7 * GameScreen.scale);
            spriteSize = 22;
            sheetFrames = SpriteFrames.sheet2400;
            animFrames = SpriteFrames.anim2400;
            break;
         case 2410:
            frameDelay = (int) (7 * GameScreen.scale);
            spriteSize = 21;
            sheetFrames = SpriteFrames.sheet2390;
            animFrames = SpriteFrames.anim2410;
            break;
         case 2420:
            frameDelay = (int) (7 * GameScreen.scale);
            spriteSize = 21;
            sheetFrames = SpriteFrames.sheet2390;
            animFrames = SpriteFrames.anim2420;
            break;
         case 2430:
            frameDelay = (int) (7 * GameScreen.scale);
            spriteSize = 21;
            sheetFrames = SpriteFrames.sheet2390;
            animFrames = SpriteFrames.anim2430;
            break;
      }

      // Runs for every type, matched or not, so an unmatched type still gets a fresh renderer
      // built from the previous sheet values.
      sprite = new AnimRenderer(spriteSize, sheetFrames);
   }

   /**
    * Sets the per-type movement step and draw depth, and zeroes extraSpeed for the types it pins
    * in place. Types without a case keep edgeMargin at 0 and depth at 1300; for example, 2301 has
    * no case, so removeIfOutOfBounds ends it only when y drops below 1 or exceeds 479.
    */
   public void initStats(int type) {
      switch (type) {
         case 2000:
         case 2200:
         case 2210:
         case 2220:
         case 2130:
         case 2240:
         case 2310:
         case 2320:
         case 2340:
         case 2100:
         case 2260:
         case 2270:
         case 2080:
         case 2070:
         case 2010:
         case 2040:
         case 2050:
         case 2090:
         case 2030:
         case 2039:
         case 2020:
         case 2060:
            edgeMargin = (int) (10 / GameScreen.scale);
            break;
         case 2110:
         case 2140:
         case 2280:
         case 2290:
            // With edgeMargin and extraSpeed both 0, the default movement in advance adds nothing,
            // so these types do not move by themselves.
            edgeMargin = 0;
            extraSpeed = 0;
            depth = 1800;
            break;
         case 2230:
         case 2120:
         case 2190:
         case 2361:
         case 2362:
         case 2360:
         case 2390:
         case 2370:
         case 2380:
         case 2350:
         case 2410:
         case 2420:
         case 2430:
            // 15 / scale, truncated: 15 at scale 1 and 10 at scale 1.5.
            edgeMargin = (int) (15 / GameScreen.scale);
            depth = 1450;
            break;
         case 2150:
         case 2160:
         case 2170:
         case 2180:
         case 2400:
         case 2330:
            depth = 1500;
            edgeMargin = 0;
            extraSpeed = 0;
            break;
         case 2250:
            depth = 1050;
            edgeMargin = 0;
            break;
         case 2331:
         case 2332:
            edgeMargin = 0;
            depth = 1500;
            break;
         case 2345:
         case 2344:
         case 2343:
            depth = 1050;
            edgeMargin = 0;
            break;
         case 2341:
            // 7 / scale, truncated: 7 at scale 1 and 4 at scale 1.5.
            edgeMargin = (int) (7 / GameScreen.scale);
            break;
      }
   }

   /**
    * Sets how many clashes the unit starts with; types without a case keep the default of 1.
    */
   public void initHits() {
      switch (status) {
         case 2040:
         case 2030:
         case 2080:
         case 2060:
         case 2100:
            hitsLeft = 3;
            break;
         case 2280:
         case 2140:
            hitsLeft = 30;
            break;
      }
   }

   /**
    * True for direction codes 0, 62 and 69, the group that advance moves toward smaller y and that
    * drawEffects extends toward smaller y.
    */
   public boolean facesDown() {
      return heading == 0 || heading == 62|| heading == 69;
   }

   /**
    * True for codes 1, 64 and 70, the group that advance moves toward larger y.
    */
   public boolean facesUp() {
      return heading == 1 ||heading == 64 || heading == 70;
   }

   /**
    * True for codes 2, 66 and 71, the group that advance moves toward smaller x.
    */
   public boolean facesLeft() {
      return heading == 2 || heading == 66 || heading == 71;
   }

   /**
    * True for codes 3, 68 and 72, the group that advance moves toward larger x.
    */
   public boolean facesRight() {
      return heading == 3 || heading == 68 || heading == 72;
   }

   /**
    * Steps the animation and moves the instance by one tick. Each animFrames row holds the
    * animation id at index 0, the follow-on id at index 1 and frame ids from index 2 on. If animId
    * has no row, findFrame returns -1 and the instance neither moves nor animates on this tick.
    */
   public void advance() {
      int frame = findFrame(animId, animFrames);
      if (frame != -1) {
         // frameIndex + 2 stays inside the row because the end check below resets frameIndex as
         // soon as it reaches length - 2.
         frameId = animFrames[frame][frameIndex + 2];
         tick++;

         // Once the counter passes 10000 it restarts at 0, and that tick skips the frame step.
         if (tick <= 10000) {
            if (tick % frameDelay == 0) {
               frameIndex++;
            }
         } else {
            tick = 0;
         }

         // For these types speedX and speedY are the per-tick x and y steps given at
         // construction. Every other type moves by edgeMargin + extraSpeed along its direction
         // code.
         switch (status) {
            case 2311:
               x += speedX;
               y += speedY;
               // 2311 moves first, so the step it takes on its stopping frame still applies before
               // fireDiagonal zeroes the speeds.
               fireDiagonal();
               break;
            case 2301:
            case 2303:
            case 2302:
            case 2344:
            case 2343:
            case 2420:
            case 2430:
            case 2361:
            case 2362:
            case 2380:
            case 2390:
               x += speedX;
               y += speedY;
               break;
            case 2360:
               x += speedX;
               y += speedY;
               // groupId 30 chooses the three-shot volley; every other group gets the ring.
               if (groupId == 30) {
                  fireTriple();
               } else {
                  fireRing();
               }
               break;
            case 2345:
               x += speedX;
               y += speedY;
               fireCross();
               break;
            case 2370:
               x += speedX;
               y += speedY;
               fireHomingSquad();
               break;
            case 2410:
               x += speedX;
               y += speedY;
               fireBurst();
               break;
            default:
               // The step is edgeMargin + extraSpeed; with edgeMargin 10 and extraSpeed 2 the unit
               // moves 12 pixels per tick. A code outside the four groups, such as 61, does not
               // move.
               switch (heading) {
                  case 0:
                  case 62:
                  case 69:
                     y -= edgeMargin + extraSpeed;
                     break;
                  case 1:
                  case 64:
                  case 70:
                     y += edgeMargin + extraSpeed;
                     break;
                  case 2:
                  case 66:
                  case 71:
                     x -= edgeMargin + extraSpeed;
                     break;
                  case 3:
                  case 68:
                  case 72:
                     x += edgeMargin + extraSpeed;
                     break;
               }
               break;
         }

         // frameIndex has passed the last frame id. A row whose follow-on id equals its own id
         // loops; otherwise setState switches to the follow-on row. For example, a row {21, 21, 5,
         // 6, 7} shows 5, 6 and 7, then loops when frameIndex reaches 3.
         if (frameIndex == animFrames[frame].length - 2) {
            if (animFrames[frame][0] == animFrames[frame][1]) {
               frameIndex = 0;
            } else {
               setState(animFrames[frame][1]);
            }
         }
      }
   }

   /**
    * Once the unit reaches y 110, it stops vertical motion and fires type 2361 shots at a third of
    * its attack, and so a third of its damage. At scale 1 with chapter 2, volleys fire at frames
    * 3, 30 and 57 and the state ends at 81.
    */
   void fireRing() {
      // Until y reaches 110, advance keeps moving the unit by speedX and speedY; only the vertical
      // step is cleared here.
      if (y >= 110) {
         speedY = 0;
         frameCount++;

         int stage = GameState.chapter + 1;
         int[][] dirs = {
            {0, 2},
            {-1, 2},
            {1, 2},
            {-2, 2},
            {2, 2},
            {-3, 2},
            {3, 2},
            {-4, 2},
            {4, 2},
         };

         // The period is (int) (27 * scale), which is 27 at scale 1 and 40 at scale 1.5. A volley
         // fires when the count's remainder is 3.
         if (frameCount % (int) (27 * GameScreen.scale) == 3) {
            // A volley has chapter + 3 shots, capped at the nine directions: chapter 2 gives five,
            // using the first five rows, and chapter 6 or more gives all nine.
            for (int i = 0; i < GameState.chapter + 3 && i < dirs.length; i++) {
               if (i >= dirs.length - 1) {
                  i = dirs.length - 1;
               }
               // Each shot is a 2361 with per-tick steps from the row and groupId 0, so it moves
               // in a straight line. attack / 3 truncates; for example, 100 becomes 33.
               StageScreen.projectiles.add(new Enemy(x, y, 2361, attack / 3, false, dirs[i][0], dirs[i][1], extraSpeed, 0, critBonus, critChance, hitChance));
            }
         }

         // The firing phase lasts (chapter + 1) periods of 27 * scale frames.
         if (frameCount >= (int) (27 * GameScreen.scale) * stage) {
            setState(19);
         }
      }
   }

   /**
    * Variant of fireRing for 2360 units in group 30. It stops at y 120 instead of 110 and always
    * fires three shots with a y step of 2 and x steps of -1, 0 and 1.
    */
   void fireTriple() {
      if (y >= 120) {
         speedY = 0;
         frameCount++;

         // Three more periods than the current chapter. With chapter 0 that is 81 frames at
         // scale 1.
         int stage = GameState.chapter + 3;
         int[][] dirs = {
            {-1, 2},
            {0, 2},
            {1, 2},
         };

         // At scale 1 and chapter 0, volleys fire at counts 3, 30 and 57, three shots each, before
         // the state ends at 81.
         if (frameCount % (int) (27 * GameScreen.scale) == 3) {
            for (int[] d : dirs) {
               StageScreen.projectiles.add(new Enemy(x, y, 2361, attack / 3, false, d[0], d[1], extraSpeed, 0, critBonus, critChance, hitChance));
            }
         }

         if (frameCount >= (int) (27 * GameScreen.scale) * stage) {
            setState(19);
         }
      }
   }

   /**
    * Used by 2370. Once its y reaches any player's y minus 40, the unit stops vertically and fires
    * four 2380 shots along the axes, each carrying attack / 3.
    */
   void fireHomingSquad() {
      if (!engaged) {
         // With no player units the loop never runs, so the unit never engages and keeps moving.
         for (int i = 0; i < StageScreen.playerUnits.size(); i++) {
            Player unit = (Player) StageScreen.playerUnits.get(i);
            if (y >= unit.y - 40) {
               engaged = true;
               speedY = 0;
            }
         }
      }

      if (engaged) {
         frameCount++;

         // At scale 1 and chapter 2, volleys come at counts 3 and 30, and the state ends at 54.
         if (frameCount % (int) (27 * GameScreen.scale) == 3) {
            StageScreen.projectiles.add(new Enemy(x, y, 2380, attack / 3, false, 0, 2, extraSpeed, 0, critBonus, critChance, hitChance));
            StageScreen.projectiles.add(new Enemy(x, y, 2380, attack / 3, false, 0, -2, extraSpeed, 0, critBonus, critChance, hitChance));
            StageScreen.projectiles.add(new Enemy(x, y, 2380, attack / 3, false, -2, 0, extraSpeed, 0, critBonus, critChance, hitChance));
            StageScreen.projectiles.add(new Enemy(x, y, 2380, attack / 3, false, 2, 0, extraSpeed, 0, critBonus, critChance, hitChance));
         }

         // Ends after chapter periods. With chapter 0 the state ends on the first engaged
         // frame, before the first volley at remainder 3.
         if (frameCount >= (int) (27 * GameScreen.scale) * GameState.chapter) {
            setState(19);
         }
      }
   }

   /**
    * Fires four full-attack 2380 shots along the axes. It never stops its own movement or changes
    * state.
    */
   void fireCross() {
      frameCount++;

      // With period p = (int) (17 * scale), shots fire at counts p - 2, 2p - 2 and so on, which is
      // 15, 32 and 49 at scale 1.
      if (frameCount % (int) (17 * GameScreen.scale) == (int) (17 * GameScreen.scale) - 2) {
         StageScreen.projectiles.add(new Enemy(x, y, 2380, attack, false, 0, 2, extraSpeed, 0, critBonus, critChance, hitChance));
         StageScreen.projectiles.add(new Enemy(x, y, 2380, attack, false, 0, -2, extraSpeed, 0, critBonus, critChance, hitChance));
         StageScreen.projectiles.add(new Enemy(x, y, 2380, attack, false, -2, 0, extraSpeed, 0, critBonus, critChance, hitChance));
         StageScreen.projectiles.add(new Enemy(x, y, 2380, attack, false, 2, 0, extraSpeed, 0, critBonus, critChance, hitChance));
      }
   }

   /**
    * Used by 2311. From age 3 the unit stops and fires eight 2380 shots, each with full attack:
    * four along the axes at 3 pixels per tick and four on the diagonals at 2 per axis.
    */
   void fireDiagonal() {
      // age is raised in advanceFrame before advance calls this, so the stop happens on the third
      // advanceFrame call.
      if (!engaged && age >= 3) {
         engaged = true;
         speedX = 0;
         speedY = 0;
      }

      if (engaged) {
         frameCount++;

         // With a period p above 5, the first volley comes at count 5, and setState(19) is first
         // called at count p (27 at scale 1).
         if (frameCount % (int) (27 * GameScreen.scale) == 5) {
            int[][] dirs = {
               {0, 3},
               {0, -3},
               {-3, 0},
               {3, 0},
               {2, 2},
               {2, -2},
               {-2, 2},
               {-2, -2},
            };

            for (int i = 0; i < dirs.length; i++) {
               StageScreen.projectiles.add(new Enemy(x, y, 2380, attack, false, dirs[i][0], dirs[i][1], extraSpeed, 0, critBonus, critChance, hitChance));
            }
         }

         if (frameCount >= (int) (27 * GameScreen.scale) * 1) {
            setState(19);
         }
      }
   }

   /**
    * Used by 2410. It fires the same eight-direction volley as fireDiagonal, but it starts when y
    * reaches 300 and each shot carries attack / 3.
    */
   void fireBurst() {
      if (!engaged) {
         // The y check sits inside the player loop, so with no player units the unit never engages
         // and keeps moving.
         for (int i = 0; i < StageScreen.playerUnits.size(); i++) {
            Player unit = (Player) StageScreen.playerUnits.get(i);
            if (y >= 300) {
               engaged = true;
               speedY = 0;
               speedX = 0;
            }
         }
      }

      if (engaged) {
         frameCount++;

         if (frameCount % (int) (27 * GameScreen.scale) == 5) {
            int[][] dirs = {
               {0, 3},
               {0, -3},
               {-3, 0},
               {3, 0},
               {2, 2},
               {2, -2},
               {-2, 2},
               {-2, -2},
            };

            for (int i = 0; i < dirs.length; i++) {
               StageScreen.projectiles.add(new Enemy(x, y, 2380, attack / 3, false, dirs[i][0], dirs[i][1], extraSpeed, 0, critBonus, critChance, hitChance));
            }
         }

         if (frameCount >= (int) (27 * GameScreen.scale) * 1) {
            setState(19);
         }
      }
   }

   /**
    * Sets per-type pixel offsets or scale from the direction and frame, draws with the branch for
    * the type, and finally calls drawEffects. Most branches pass depth + y, so the draw depth
    * grows with y.
    */
   public void draw() {
      switch (status) {
         case 2020:
            if (facesDown()) {
               // Frame 12 gets a small nudge, and every other frame resets the same axis to 0. A
               // unit facing a direction without a branch here, such as codes 2, 66 and 71, keeps
               // its previous offsets.
               if (frameId == 12) {
                  offsetX = 2;
               } else {
                  offsetX = 0;
               }
            } else if (facesRight()) {
               if (frameId == 12) {
                  offsetY = -2;
               } else {
                  offsetY = 0;
               }
            } else if (facesUp()) {
               if (frameId == 12) {
                  offsetX = 3;
               } else {
                  offsetX = 0;
               }
            }
            break;
         case 2100:
            // Only frames 1 to 3 are shifted; when facing right, frames 2 and 3 both get 10.
            if (facesLeft()) {
               if (frameId == 1) {
                  offsetY = 6;
               } else if (frameId == 2) {
                  offsetY = 9;
               } else if (frameId == 3) {
                  offsetY = 3;
               } else {
                  offsetY = 0;
               }
            } else if (facesRight()) {
               if (frameId == 3) {
                  offsetY = 10;
               } else if (frameId == 2) {
                  offsetY = 10;
               } else {
                  offsetY = 0;
               }
            }
            break;
         case 2290:
         case 2110:
            if (facesDown() || facesUp()) {
               offsetX = -30;
            }
            break;
         case 2240:
         case 2130:
            if (facesDown() || facesUp()) {
               offsetX = 10;
            }

            break;
         case 2330:
            if (facesUp()) {
               if (frameId == 51) {
                  offsetX = -20;
               } else {
                  offsetX = -30;
               }
            } else if (facesDown()) {
               offsetX = -30;
            }

            break;
         case 2341:
         case 2345:
         case 2344:
            // The scale set here stays for later frames, since nothing in draw sets it back.
            scale = 1.2f;
            break;
      }

      if (status == 2280) {
         // 2280 passes depth without adding y, together with fixed 1.0 values.
         Renderer.drawFrame(sprite, frameId, x + offsetX, y + offsetY, sheetFrames, false, depth, counterC, 1.0f, 1.0f, 255);
      } else if (status == 2140) {
         // Snaps to the player with the matching ownerTag each frame. If several match, the last
         // one wins.
         for (int i = 0; i < StageScreen.playerUnits.size(); i++) {
            Player unit = (Player) StageScreen.playerUnits.get(i);
            if (unit.ownerTag == groupId) {
               x = unit.x;
               y = unit.y;
            }
         }
         Renderer.drawFrame(sprite, frameId, x, y, sheetFrames, false, depth, counterC, 1.0f, 1.0f, 255);
      } else if (status == 2110) {
         // Like 2140, 2110 takes the position of the last player whose ownerTag matches groupId
         // and ignores the offsets.
         for (int i = 0; i < StageScreen.playerUnits.size(); i++) {
            Player unit = (Player) StageScreen.playerUnits.get(i);
            if (unit.ownerTag == groupId) {
               x = unit.x;
               y = unit.y;
            }
         }
         Renderer.drawFrame(sprite, frameId, x, y, sheetFrames, false, depth, counterC, 1.0f, 1.0f, 255);
      } else if (status == 2290) {
         // 2290 follows the soldier whose ownerTag equals groupId.
         for (int i = 0; i < StageScreen.monsters.size(); i++) {
            Soldier unit = (Soldier) StageScreen.monsters.get(i);
            if (unit.ownerTag == groupId) {
               x = unit.x;
               y = unit.y;
            }
         }
         Renderer.drawFrame(sprite, frameId, x, y, sheetFrames, false, depth, counterC, 1.0f, 1.0f, 255);
      } else if (status == 2150 || status == 2160 || status == 2170 || status == 2180) {
         // These four types pass stretchX and stretchY (0.8 and 2.0) in place of scale.
         Renderer.drawFrame(sprite, frameId, x + offsetX, y + offsetY, sheetFrames, false, depth + y, counterC, stretchX, stretchY, 255);
      } else if (status == 2360) {
         // 2360 and 2370 pass a fixed 1.5 in both places.
         Renderer.drawFrame(sprite, frameId, x + offsetX, y + offsetY, sheetFrames, false, depth + y, counterC, 1.5f, 1.5f, 255);
      } else if (status == 2370) {
         Renderer.drawFrame(sprite, frameId, x + offsetX, y + offsetY, sheetFrames, false, depth + y, counterC, 1.5f, 1.5f, 255);
      } else if (status == 2250) {
         // age / (int) (6 * scale) % 2 flips every 6 frames at scale 1: ages 0 to 5 give 1.5, and
         // ages 6 to 11 give 1.3.
         float shimmer = age / (int) (6 * GameScreen.scale) % 2 == 0 ? 0f : 0.2f;
         Renderer.drawFrame(sprite, frameId, x + offsetX, y + offsetY, sheetFrames, false, depth + y, counterC, 1.5f - shimmer, 1.5f - shimmer, 255);
      } else {
         // The default branch passes scale, which updateFlicker and the 2341/2344/2345 case can
         // change.
         Renderer.drawFrame(sprite, frameId, x + offsetX, y + offsetY, sheetFrames, false, depth + y, counterC, scale, scale, 255);
      }

      drawEffects();
   }


   /**
    * Draws a line of tiles out from a 2330 unit along its direction while its frameId is 51, 52 or
    * 53.
    */
   public void drawEffects() {
      // Only type 2330 draws these effect tiles
      if (status != 2330) {
         return;
      }

      int startTileId = 0;
      int incrementX = 0;
      int incrementY = 0;
      int[][] rects = null;
      int[][] frames = null;

      if (status == 2290 || status == 2110) {
         switch (heading) {
            case 0:
            case 62:
            case 69:
               rects = new int[][]{
                  {146, 214, 36, 12},
                  {135, 259, 46, 29},
                  {90, 214, 32, 9},
                  {81, 266, 32, 14},};
               frames = new int[][]{
                  {30, 3, 1},
                  {31, 2, 0},
                  {32, 3, 1},};
               startTileId = 40;
               incrementY = 10;
               break;
            case 1:
            case 64:
            case 70:
               rects = new int[][]{
                  {146, 214, 36, 12},
                  {135, 259, 46, 29},
                  {90, 214, 32, 9},
                  {81, 266, 32, 14},};
               frames = new int[][]{
                  {30, 3, 1},
                  {31, 2, 0},
                  {32, 3, 1},};
               startTileId = 40;
               incrementY = -13;
               incrementX = 2;
               break;
            case 2:
            case 66:
            case 71:
               rects = new int[][]{
                  {146, 214, 36, 12},
                  {135, 259, 46, 29},
                  {90, 214, 32, 9},
                  {81, 266, 32, 14},};
               frames = new int[][]{
                  {30, 3, 1},
                  {31, 2, 0},
                  {32, 3, 1},};
               startTileId = 40;
               incrementY = 2;
               incrementX = 20;
               break;
            case 3:
            case 68:
            case 72:
               rects = new int[][]{
                  {146, 214, 36, 12},
                  {135, 259, 46, 29},
                  {90, 214, 32, 9},
                  {81, 266, 32, 14},};
               frames = new int[][]{
                  {30, 3, 1},
                  {31, 2, 0},
                  {32, 3, 1},};
               startTileId = 40;
               incrementX = 5;
               incrementY = 0;
               x += edgeMargin;
               break;
            default:
               rects = new int[][]{
                  {146, 214, 36, 12},
                  {135, 259, 46, 29},
                  {90, 214, 32, 9},
                  {81, 266, 32, 14},};
               frames = new int[][]{
                  {30, 3, 1},
                  {31, 2, 0},
                  {32, 3, 1},};
               startTileId = 40;
               break;
         }
      } else if (status == 2330) {
         // Each direction group sets tile id 17, the source rectangles and a start offset from x
         // and y.
         switch (heading) {
            case 0:
            case 62:
            case 69:
               rects = new int[][]{
                  {120, 313, 67, 25},
                  {18, 288, 80, 48},
                  {551, 408, 32, 12},
                  {330, 404, 32, 22},};
               frames = new int[][]{
                  {51, 3, 1},
                  {52, 2, 0},
                  {53, 3, 1},
               };
               startTileId = 17;
               incrementY = 10;
               incrementX = 12;
               break;
            case 1:
            case 64:
            case 70:
               rects = new int[][]{
                  {120, 313, 67, 25},
                  {18, 288, 80, 48},
                  {551, 408, 32, 12},
                  {330, 404, 32, 22},};
               frames = new int[][]{
                  {51, 3, 1},
                  {52, 2, 0},
                  {53, 3, 1},
               };
               startTileId = 17;
               incrementY = -13;
               incrementX = 18;
               break;
            case 2:
            case 66:
            case 71:
               rects = new int[][]{
                  {120, 313, 67, 25},
                  {18, 288, 80, 48},
                  {551, 408, 32, 12},
                  {330, 404, 32, 22},};
               frames = new int[][]{
                  {51, 3, 1},
                  {52, 2, 0},
                  {53, 3, 1},
               };
               startTileId = 17;
               incrementY = 5;
               incrementX = 30;
               break;
            case 3:
            case 68:
            case 72:
               rects = new int[][]{
                  {120, 313, 67, 25},
                  {18, 288, 80, 48},
                  {551, 408, 32, 12},
                  {330, 404, 32, 22},};
               frames = new int[][]{
                  {51, 3, 1},
                  {52, 2, 0},
                  {53, 3, 1},
               };
               startTileId = 17;
               incrementX = 5;
               incrementY = 0;
               // initStats gives 2330 an edgeMargin of 0, so this leaves x unchanged.
               x += edgeMargin;
               break;
            default:
               rects = new int[][]{
                  {120, 313, 67, 25},
                  {18, 288, 80, 48},
                  {551, 408, 32, 12},
                  {330, 404, 32, 22},};
               frames = new int[][]{
                  {51, 3, 1},
                  {52, 2, 0},
                  {53, 3, 1},
               };
               startTileId = 17;
               break;
         }
      } else {
         return;
      }

      // Each frames row holds a frame id and an index into rects: 51 and 53 pick rects[3], and 52
      // picks rects[2]. The third column is not read here.
      for (int f = 0; f < frames.length; f++) {
         if (frameId == frames[f][0]) {
            // dist runs 0, 30, ..., 780, so 27 tiles are drawn for each matching frame.
            for (int dist = 0; dist < 800; dist += 30) {
               int nudgeX = 0;
               int nudgeY = 0;
               switch (heading) {
                  case 0:
                  case 62:
                  case 69:
                     nudgeX = -dist;
                     nudgeY = 0;
                     break;
                  case 1:
                  case 64:
                  case 70:
                     nudgeX = dist;
                     nudgeY = 0;
                     break;
                  case 2:
                  case 66:
                  case 71:
                     nudgeY = -dist;
                     nudgeX = 0;
                     break;
                  case 3:
                  case 68:
                  case 72:
                     nudgeX = 0;
                     nudgeY = dist;
                     break;
               }
               // nudgeX is added to y and nudgeY to x. Codes 0/62/69 therefore lay tiles toward
               // smaller y, 1/64/70 toward larger y, 2/66/71 toward smaller x and 3/68/72 toward
               // larger x. A code outside these groups draws all 27 tiles at one spot.
               Renderer.drawSpriteAt(startTileId, x + incrementX + nudgeY, y + incrementY + nudgeX, rects[frames[f][1]], 2, 0, depth + y - 5, counterC);
            }
         }
      }
   }

   /**
    * The order matters. age is bumped first, so the age <= 3 checks in the hit methods cover the
    * first three frames. initHitboxes runs last, so the hit tables match the frameId chosen by
    * advance().
    */
   public void advanceFrame() {
      age++;
      adjustDepth();
      advance();
      updateFlicker();
      checkTrigger();
      initHitboxes();
   }

   /**
    * Group 20 units draw at depth 900 for their first five frames and at 1500 afterwards,
    * replacing whatever initStats set.
    */
   void adjustDepth() {
      if (groupId == 20) {
         if (age <= 5) {
            depth = 900;
         } else {
            depth = 1500;
         }
      }
   }

   /**
    * For 2331 and 2332 on frame 0, the field scale alternates every (int) (7 * GameScreen.scale)
    * frames: at scale 1, ages 1 to 6 give 0.95 and ages 7 to 13 give 1. Any other frame sets it
    * back to 1.
    */
   void updateFlicker() {
      if (status == 2331 || status == 2332) {
         if (frameId == 0) {
            if (age / (int) (7 * GameScreen.scale) % 2 == 0) {
               scale = 0.95f;
            } else {
               scale = 1f;
            }
         } else {
            scale = 1f;
         }
      }
   }

   /**
    * 2250 expires after (int) (270 * GameScreen.scale) frames, which is 270 at scale 1, and spawns
    * effect 5 slightly deeper than itself. The animId != 19 test keeps it from firing again on
    * later frames once it has switched.
    */
   void checkTrigger() {
      if (status == 2250 && age >= (int) (270 * GameScreen.scale) && animId != 19) {
         StageScreen.effects.spawn(x, y, (byte) 5, depth + y + 10);
         setState(19);
      }
   }

   /**
    * Runs the hit tests for the type. Types below 2200 hit soldiers and tiles with hitLevel 1,
    * while most types 2200 and up hit players, props and tiles with hitLevel 2. Types without a
    * case here, such as 2311 and 2360, do no hit tests.
    */
   public void runBehavior() {
      switch (status) {
         case 2000:
         case 2010:
         case 2020:
         case 2030:
         case 2040:
         case 2050:
         case 2060:
         case 2070:
         case 2080:
         case 2090:
         case 2039:
         case 2130:
         case 2190:
            resolveClash();
            hitMinions();

            // hitLevel is set before hitFirstTarget, the only call in this case that passes it on.
            hitLevel = 1;
            hitFirstTarget();
            removeIfOutOfBounds();
            break;
         case 2100:
         case 2120:
            // For 2100 and 2120, hitMinions and hitFirstTarget leave the state unchanged on a hit,
            // so these units keep going through targets.
            hitLevel = 1;
            resolveClash();
            hitMinions();
            hitFirstTarget();
            removeIfOutOfBounds();
            break;
         case 2110:
            hitLevel = 1;
            sweepMinions();
            sweepTargetsInLane();
            break;
         case 2140:
            hitLevel = 1;
            attackHeroesAndMinions();
            attackTargetsByHero();
            break;
         case 2200:
         case 2210:
         case 2220:
         case 2240:
         case 2260:
         case 2270:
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
         case 2390:
         case 2410:
         case 2420:
         case 2430:
            resolveClash();
            hitHeroes();
            hitBuildings();
            hitLevel = 2;
            hitFirstTarget();
            removeIfOutOfBounds();
            break;
         case 2230:
            resolveClash();
            hitHeroes();
            hitBuildings();
            hitLevel = 2;
            hitFirstTarget();
            removeIfOutOfBounds();
            break;
         case 2250:
            hitLevel = 2;
            hitHeroes();
            hitBuildings();
            break;
         case 2280:
            hitLevel = 2;
            attackHeroesNearby();
            attackTargetsNearby();
            break;
         case 2290:
         case 2330:
         case 2400:
            hitLevel = 2;
            hitAllByDirection();
            attackTargets();
            break;
         case 2301:
         case 2302:
         case 2303:
            hitLevel = 2;
            hitHeroes();
            hitBuildings();
            // These three run the bounds check before hitFirstTarget, so a shot leaving the screen
            // can still hit a tile in the same frame.
            removeIfOutOfBounds();
            hitFirstTarget();
            break;
         case 2331:
         case 2332:
            hitLevel = 2;
            attackNearbyHeroes();
            break;
         case 2370:
            hitLevel = 2;
            hitHeroes();
            hitBuildings();
            removeIfOutOfBounds();
            // 2370 does no tile hit; its shots are spawned by fireHomingSquad during advance.
            break;
      }
   }

   /**
    * Types in this list never take part in resolveClash, on either side of a pair.
    */
   boolean isCollidable() {
      return status != 2290 && status != 2280 && status != 2331 && status != 2110 && status != 2332 && status != 2370 && status != 2330 && status != 2150 && status != 2160 && status != 2170 && status != 2180 && status != 2250 && status != 2360;
   }

   /**
    * Checks this instance against every other projectile. When a pair sits on opposite sides of
    * 2200, it spawns an explosion and loses one hit. The break limits this to one loss per frame
    * even if several opposing shots overlap. The other instance counts its own loss only in its
    * own call, if its type runs resolveClash.
    */
   void resolveClash() {
      for (Enemy other : (Vector<Enemy>) StageScreen.projectiles) {
         if (isCollidable() && other.isCollidable()&& other != this &&Collision.collides(this, other)) {
            // For example, 2050 against 2210 counts as a clash, while 2050 against 2070 does not.
            if ((status < 2200 && other.status >= 2200) || (status >= 2200 && other.status < 2200)) {
               spawnExplosion(status);
               hitsLeft--;
               break;
            }
         }
      }
   }

   /**
    * Picks the effect id by type and spawns it at the unit's position with depth + 10 rather than
    * depth + y.
    */
   public void spawnExplosion(int type) {
      switch (type) {
         case 2020:
         case 2030:
         case 2070:
         case 2080:
         case 2430:
            StageScreen.effects.spawn(x, y, (byte) 23, depth + 10);
            break;
         case 2039:
         case 2040:
         case 2390:
            StageScreen.effects.spawn(x, y, (byte) 21, depth + 10);
            break;
         case 2050:
         case 2060:
         case 2230:
         case 2120:
            StageScreen.effects.spawn(x, y, (byte) 22, depth + 10);
            break;
         case 2410:
         case 2100:
            StageScreen.effects.spawn(x, y, (byte) 25, depth + 10);
            break;
         case 2330:
            StageScreen.effects.spawn(x, y, (byte) 24, depth + 10);
            break;
         default:
            StageScreen.effects.spawn(x, y, (byte) 4, depth + 10);
            break;
      }
   }

   /**
    * Boxes are {left offset, top offset, width, height} from (x, y). The shot's box is 12 by 12
    * around its point and widens to 56 by 56 for the first three frames.
    */
   void hitMinions() {
      int[] enemyBox = {6, 6, 12, 12};
      if (age <= 3) {
         enemyBox = new int[]{28, 28, 56, 56};
      }

      for (Soldier unit : (Vector<Soldier>) StageScreen.monsters) {
         // A soldier's default box runs 30 pixels either side of its x and 60 above its y.
         // Statuses 512 to 516 get larger boxes; for example, 516 spans 320 by 100.
         int[] hitbox = {30, 60, 60, 60};
         if (unit.status == 512 || unit.status == 513 || unit.status == 514) {
            hitbox = new int[]{60, 60, 120, 120};
         } else if (unit.status == 515) {
            hitbox = new int[]{70, 51, 140, 70};
         } else if (unit.status == 516) {
            hitbox = new int[]{160, 70, 320, 100};
         }

         // The loop does not stop at the first hit, so every overlapped soldier is hit in the same
         // frame, even after setState(19).
         if (Collision.rectOverlap(x - enemyBox[0], y - enemyBox[1], enemyBox[2], enemyBox[3], unit.x - hitbox[0], unit.y - hitbox[1], hitbox[2], hitbox[3])) {
            // Type 2080 sets ordinary minions sliding and reverses their direction
            if (status == 2080 && unit.status != 509 && unit.status != 512 && unit.status != 513 && unit.status != 514 && unit.status != 515 && unit.status != 516 && unit.status != 517) {
               unit.sliding = true;
               unit.setSlideDirection(heading);

               // The slide pushes the soldier along the unit's direction and turns the soldier to
               // the opposite code afterwards. Code 0 becomes 1 with slideEndState 63, 1 becomes 0
               // with 61, 2 becomes 3 with 67, and 3 becomes 2 with 65.
               switch (heading) {
                  case 0:
                  case 62:
                  case 69:
                     unit.slideEndState = 63;
                     unit.heading = 1;
                     break;
                  case 1:
                  case 64:
                  case 70:
                     unit.slideEndState = 61;
                     unit.heading = 0;
                     break;
                  case 2:
                  case 66:
                  case 71:
                     unit.slideEndState = 67;
                     unit.heading = 3;
                     break;
                  case 3:
                  case 68:
                  case 72:
                     unit.slideEndState = 65;
                     unit.heading = 2;
                     break;
               }
            }

            // Damage special cases
            if (status == 2120 || status == 2100) {
               // These two pierce: they skip shaking soldiers and never change state here.
               if (!unit.shaking) {
                  unit.takeDamage(attack, 0, false, this);
               }
            } else if (status == 2130) {
               // 2130 deals 1.5 times its attack, for example 40 becomes 60.
               unit.takeDamage(attack * 3 / 2, 0, false, this);
               setState(19);
            } else {
               unit.takeDamage(attack, 0, false, this);
               setState(19);
            }
         }
      }
   }

   /**
    * Damages every player whose box overlaps the shot. The player box spans range pixels either
    * side of the player's x and rangeY pixels above its y.
    */
   void hitHeroes() {
      int range = 30;
      int rangeY = 60;

      // Adjust range if shielded
      for (Player unit : (Vector<Player>) StageScreen.playerUnits) {
         // A single shielded player widens the box for all players, from 60 by 60 to 112 by 83.
         if (unit.shieldOn) {
            range = 56;
            rangeY = 83;
         }
      }

      int[] hitbox = {6, 6, 12, 12};
      if (status == 2340 || status == 2341 || status == 2343 || status == 2344) {
         hitbox = new int[]{25, 25, 50, 50};
      }
      // The early-frame box also replaces the 50 by 50 box of 2340, 2341, 2343 and 2344.
      if (age <= 3) {
         hitbox = new int[]{28, 28, 56, 56};
      }

      // The 2250 box is set last, so it applies even in the first three frames, and its player box
      // is 40 high.
      if (status == 2250) {
         hitbox = new int[]{15, 25, 30, 25};
         rangeY = 40;
      }

      for (Player unit : (Vector<Player>) StageScreen.playerUnits) {
         if (Collision.rectOverlap(x - hitbox[0], y - hitbox[1], hitbox[2], hitbox[3], unit.x - range, unit.y - rangeY, range * 2, rangeY)) {
            if (!unit.isFlashing) {
               if (status == 2250) {
                  // 2250 deals a fixed 120 whatever its attack.
                  unit.takeDamage(120, 0, false, this);
                  setState(19);
               } else if (status == 2230) {
                  // 2230 keeps going after a hit and spares players whose alertShown is set.
                  if (!unit.alertShown) {
                     unit.takeDamage(attack, 0, false, this);
                  }
               } else {
                  unit.takeDamage(attack, 0, false, this);
                  setState(19);
               }
            }
         }
      }
   }

   /**
    * Every overlapped prop takes the full attack, and the shot switches to state 19. The shot box
    * is always 12 by 12, and a prop's box is 60 wide and rangeY high above its y.
    */
   void hitBuildings() {
      int rangeY = (status == 2250) ? 40 : 60;

      for (Monster2 unit : (Vector<Monster2>) StageScreen.props) {
         if (Collision.rectOverlap(x - 6, y - 6, 12, 12, unit.x - 30, unit.y - rangeY, 60, rangeY)) {
            unit.takeDamage(attack, 0, false, this);
            setState(19);
         }
      }
   }

   /**
    * Beam from the unit to the screen edge (0, 480 or 800) along its direction. Players take a
    * fifth of the attack when the code is 0/62/69 and a third otherwise. Shielded props are
    * skipped.
    */
   void hitAllByDirection() {
      // reach is half the beam's width: 6 for 2290, 15 for 2330 and 2400, and 30 in the first
      // three frames.
      int reach = 6;

      if (status == 2290) {
         reach = 6;
      } else if (status == 2330 || status == 2400) {
         reach = 15;
      }

      if (age <= 3) {
         reach = 30;
      }

      switch (heading) {
         case 0:
         case 62:
         case 69:
            // Attack upward
            for (Player unit : (Vector<Player>) StageScreen.playerUnits) {
               // This beam covers y from 0 to the unit's y. Nothing here switches state, so
               // overlapped targets are hit on every call.
               if (Collision.rectOverlap(x - reach, 0, reach * 2, y, unit.x - 30, unit.y - 60, 60, 60) && !unit.alertShown && !unit.isFlashing) {
                  unit.takeDamage(attack / 5, 0, false, this);
               }
            }
            for (Monster2 unit : (Vector<Monster2>) StageScreen.props) {
               if (Collision.rectOverlap(x - reach, 0, reach * 2, y, unit.x - 30, unit.y - 60, 60, 60) && !unit.shielded) {
                  unit.takeDamage(attack / 3, 0, false, this);
               }
            }
            break;
         case 1:
         case 64:
         case 70:
            // Attack downward
            for (Player unit : (Vector<Player>) StageScreen.playerUnits) {
               if (Collision.rectOverlap(x - reach, y, reach * 2, 480, unit.x - 30, unit.y - 60, 60, 60) && !unit.alertShown && !unit.isFlashing) {
                  unit.takeDamage(attack / 3, 0, false, this);
               }
            }
            for (Monster2 unit : (Vector<Monster2>) StageScreen.props) {
               if (Collision.rectOverlap(x - reach, y, reach * 2, 480, unit.x - 30, unit.y - 60, 60, 60) && !unit.shielded) {
                  unit.takeDamage(attack / 3, 0, false, this);
               }
            }
            break;
         case 2:
         case 66:
         case 71:
            // Attack leftward
            for (Player unit : (Vector<Player>) StageScreen.playerUnits) {
               // Sideways beams are centred 30 pixels above the unit's y.
               if (Collision.rectOverlap(0, y - 30 - reach, x, reach * 2, unit.x - 30, unit.y - 60, 60, 60) && !unit.alertShown && !unit.isFlashing) {
                  unit.takeDamage(attack / 3, 0, false, this);
               }
            }
            for (Monster2 unit : (Vector<Monster2>) StageScreen.props) {
               if (Collision.rectOverlap(0, y - 30 - reach, x, reach * 2, unit.x - 30, unit.y - 60, 60, 60) && !unit.shielded) {
                  unit.takeDamage(attack / 3, 0, false, this);
               }
            }
            break;
         case 3:
         case 68:
         case 72:
            // Attack rightward
            for (Player unit : (Vector<Player>) StageScreen.playerUnits) {
               // 800 and 480 are the same screen width and height that removeIfOutOfBounds uses.
               if (Collision.rectOverlap(x, y - 30 - reach, 800, reach * 2, unit.x - 30, unit.y - 60, 60, 60) && !unit.alertShown && !unit.isFlashing) {
                  unit.takeDamage(attack / 3, 0, false, this);
               }
            }
            for (Monster2 unit : (Vector<Monster2>) StageScreen.props) {
               if (Collision.rectOverlap(x, y - 30 - reach, 800, reach * 2, unit.x - 30, unit.y - 60, 60, 60) && !unit.shielded) {
                  unit.takeDamage(attack / 3, 0, false, this);
               }
            }
            break;
      }
   }

   /**
    * Used by 2110. A 12-pixel-wide lane in the unit's direction deals full attack to every soldier
    * that is not shaking, on each call. The lane starts 60 pixels behind the unit; for codes
    * 0/62/69 it runs from y + 60 up to 0.
    */
   void sweepMinions() {

      switch (heading) {
         case 0:
         case 62:
         case 69:
            for (Soldier unit : (Vector<Soldier>) StageScreen.monsters) {
               if (Collision.rectOverlap(x - 6, 0, 12, y + 60, unit.x - 30, unit.y - 60, 60, 60) && !unit.shaking) {
                  unit.takeDamage(attack, 0, false, this);
               }
            }
            break;
         case 1:
         case 64:
         case 70:
            for (Soldier unit : (Vector<Soldier>) StageScreen.monsters) {
               if (Collision.rectOverlap(x - 6, y - 60, 12, 480, unit.x - 30, unit.y - 60, 60, 60) && !unit.shaking) {
                  unit.takeDamage(attack, 0, false, this);
               }
            }
            break;
         case 2:
         case 66:
         case 71:
            for (Soldier unit : (Vector<Soldier>) StageScreen.monsters) {
               if (Collision.rectOverlap(0, y - 30 - 6, x + 60, 12, unit.x - 30, unit.y - 60, 60, 60) && !unit.shaking) {
                  unit.takeDamage(attack, 0, false, this);
               }
            }
            break;
         case 3:
         case 68:
         case 72:
            for (Soldier unit : (Vector<Soldier>) StageScreen.monsters) {
               if (Collision.rectOverlap(x - 60, y - 30 - 6, 800, 12, unit.x - 30, unit.y - 60, 60, 60) && !unit.shaking) {
                  unit.takeDamage(attack, 0, false, this);
               }
            }
            break;
      }
   }

   /**
    * Same beam shapes as hitAllByDirection, but against blocking tiles with type > 0 that are not
    * flashing, for a fifth of the attack. There is no early-frame widening here.
    */
   void attackTargets() {
      // reach is set as in hitAllByDirection.
      int reach = 6;

      if (status == 2290) {
         reach = 6;
      } else if (status == 2330 || status == 2400) {
         reach = 15;
      }

      switch (heading) {
         case 0:
         case 62:
         case 69: {
            // Attack upward
            for (int i = 0; i < StageScreen.tiles.size(); i++) {
               Monster unit = (Monster) StageScreen.tiles.get(i);
               if (Collision.rectOverlap(x - reach, 0, reach * 2, y, unit.posX - 30, unit.posY - 60, 60, 60)
                     && !unit.hitFlash && unit.type > 0 && unit.blocksPath) {
                  // Tiles take attack / 5 at the hitLevel set by runBehavior, which is 2 for the
                  // types that call this.
                  unit.takeDamage(attack / 5, hitLevel, false, this);
               }
            }
            break;
         }
         case 1:
         case 64:
         case 70: {
            // Attack downward
            for (int i = 0; i < StageScreen.tiles.size(); i++) {
               Monster unit = (Monster) StageScreen.tiles.get(i);
               if (Collision.rectOverlap(x - reach, y, reach * 2, 480, unit.posX - 30, unit.posY - 60, 60, 60)
                     && !unit.hitFlash && unit.type > 0 && unit.blocksPath) {
                  unit.takeDamage(attack / 5, hitLevel, false, this);
               }
            }
            break;
         }
         case 2:
         case 66:
         case 71: {
            // Attack leftward
            for (int i = 0; i < StageScreen.tiles.size(); i++) {
               Monster unit = (Monster) StageScreen.tiles.get(i);
               if (Collision.rectOverlap(0, y - 30 - reach, x, reach * 2, unit.posX - 30, unit.posY - 60, 60, 60)
                     && !unit.hitFlash && unit.type > 0 && unit.blocksPath) {
                  unit.takeDamage(attack / 5, hitLevel, false, this);
               }
            }
            break;
         }
         case 3:
         case 68:
         case 72: {
            // Attack rightward
            for (int i = 0; i < StageScreen.tiles.size(); i++) {
               Monster unit = (Monster) StageScreen.tiles.get(i);
               if (Collision.rectOverlap(x, y - 30 - reach, 800, reach * 2, unit.posX - 30, unit.posY - 60, 60, 60)
                     && !unit.hitFlash && unit.type > 0 && unit.blocksPath) {
                  unit.takeDamage(attack / 5, hitLevel, false, this);
               }
            }
            break;
         }
      }
   }

   /**
    * Tile version of the 2110 lane. It has a fixed reach of 6, does not extend 60 pixels behind
    * the unit, and deals attack / 5 at hitLevel 1.
    */
   void sweepTargetsInLane() {
      switch (heading) {
         case 0:
         case 62:
         case 69:
            // Attack upward
            for (int i = 0; i < StageScreen.tiles.size(); i++) {
               Monster unit = (Monster) StageScreen.tiles.get(i);
               if (Collision.rectOverlap(x - 6, 0, 12, y, unit.posX - 30, unit.posY - 60, 60, 60) && !unit.hitFlash && unit.type > 0 && unit.blocksPath) {
                  unit.takeDamage(attack / 5, hitLevel, false, this);
               }
            }
            break;
         case 1:
         case 64:
         case 70:
            // Attack downward
            for (int i = 0; i < StageScreen.tiles.size(); i++) {
               Monster unit = (Monster) StageScreen.tiles.get(i);
               if (Collision.rectOverlap(x - 6, y, 12, 480, unit.posX - 30, unit.posY - 60, 60, 60) && !unit.hitFlash && unit.type > 0 && unit.blocksPath) {
                  unit.takeDamage(attack / 5, hitLevel, false, this);
               }
            }
            break;
         case 2:
         case 66:
         case 71:
            for (int i = 0; i < StageScreen.tiles.size(); i++) {
               Monster unit = (Monster) StageScreen.tiles.get(i);
               if (Collision.rectOverlap(0, y - 30 - 6, x, 12, unit.posX - 30, unit.posY - 60, 60, 60) && !unit.hitFlash && unit.type > 0 && unit.blocksPath) {
                  unit.takeDamage(attack / 5, hitLevel, false, this);
               }
            }
            break;
         case 3:
         case 68:
         case 72:
            for (int i = 0; i < StageScreen.tiles.size(); i++) {
               Monster unit = (Monster) StageScreen.tiles.get(i);
               if (Collision.rectOverlap(x, y - 30 - 6, 800, 12, unit.posX - 30, unit.posY - 60, 60, 60) && !unit.hitFlash && unit.type > 0 && unit.blocksPath) {
                  unit.takeDamage(attack / 5, hitLevel, false, this);
               }
            }
            break;
      }
   }

   /**
    * Used by 2280. Only on frames 27, 29, ..., 41, it damages players inside a strip 170 long and
    * 50 wide on the side the unit faces. For codes 0/62/69 the strip spans y - 230 to y - 60; for
    * 1/64/70 it spans y - 10 to y + 160; sideways strips start 30 pixels from x.
    */
   void attackHeroesNearby() {
      if (frameId == 27 || frameId == 29 || frameId == 31 || frameId == 33 || frameId == 35 || frameId == 37 || frameId == 39 || frameId == 41) {
         for (int i = 0; i < StageScreen.playerUnits.size(); i++) {
            Player unit = (Player) StageScreen.playerUnits.get(i);
            // Flashing players are skipped, and the else-if chain lets a player take at most one
            // hit per call.
            if (facesDown() && Collision.rectOverlap(unit.x - 30, unit.y - 60, 60, 60, x - 25, y - 60 - 170, 50, 170) && !unit.isFlashing) {
               // Damage is attack / (int) (5 * scale). For example, attack 100 at scale 1 gives
               // 20. (int) (5 * scale) must stay at least 1.
               unit.takeDamage(attack / (int) (5 * GameScreen.scale), 0, false, this);
            } else if (facesUp() && Collision.rectOverlap(unit.x - 30, unit.y - 60, 60, 60, x - 25, y - 10, 50, 170) && !unit.isFlashing) {
               unit.takeDamage(attack / (int) (5 * GameScreen.scale), 0, false, this);
            } else if (facesLeft() && Collision.rectOverlap(unit.x - 30, unit.y - 60, 60, 60, x - 30 - 170, y - 30 - 25, 170, 50) && !unit.isFlashing) {
               unit.takeDamage(attack / (int) (5 * GameScreen.scale), 0, false, this);
            } else if (facesRight() && Collision.rectOverlap(unit.x - 30, unit.y - 60, 60, 60, x + 30, y - 30 - 25, 170, 50) && !unit.isFlashing) {
               unit.takeDamage(attack / (int) (5 * GameScreen.scale), 0, false, this);
            }
         }
      } else {
         missed = true;
      }
   }

   /**
    * Used by 2140. On the strike frames, each player projects a strip in the unit's facing
    * direction, and every soldier overlapping it takes attack / (int) (5 * scale). A soldier
    * inside two players' strips is hit twice per call.
    */
   void attackHeroesAndMinions() {
      for (Soldier soldier : (Vector<Soldier>) StageScreen.monsters) {
         // The frame test sits inside the soldier loop, so on any other frame every soldier is
         // skipped.
         if (frameId != 27 && frameId != 29 && frameId != 31 &&frameId != 33 && frameId != 35&& frameId != 37 && frameId != 39 && frameId != 41) {
            continue;
         }
         for (int i = 0; i < StageScreen.playerUnits.size(); i++) {
            Player unit = (Player) StageScreen.playerUnits.get(i);
            // For codes 0/62/69, the strip runs from the player's y - 210 to its y and is 40 wide.
            if (facesDown() && Collision.rectOverlap(unit.x - 20, unit.y - 60 - 150, 40, 210, soldier.x - 30, soldier.y - 60, 60, 60)) {
               soldier.takeDamage(attack / (int) (5 * GameScreen.scale), 0, false, this);
            } else if (facesUp() && Collision.rectOverlap(unit.x - 20, unit.y, 40, 150, soldier.x - 30, soldier.y - 60, 60, 60)) {
               soldier.takeDamage(attack / (int) (5 * GameScreen.scale), 0, false, this);
            } else if (facesLeft() && Collision.rectOverlap(unit.x - 30 - 150, unit.y - 30 - 25, 180, 50, soldier.x - 30, soldier.y - 60, 60, 60)) {
               soldier.takeDamage(attack / (int) (5 * GameScreen.scale), 0, false, this);
            } else if (facesRight() && Collision.rectOverlap(unit.x + 30, unit.y - 30 - 25, 150, 50, soldier.x - 30, soldier.y - 60, 60, 60)) {
               soldier.takeDamage(attack / (int) (5 * GameScreen.scale), 0, false, this);
            }
         }
      }
   }

   /**
    * Tile version of attackHeroesNearby, with the same strips around the unit. It passes hitLevel
    * and acts on strike frames only.
    */
   void attackTargetsNearby() {
      if (frameId == 27 ||frameId == 29 || frameId == 31 || frameId == 33 || frameId == 35 || frameId == 37 || frameId == 39 || frameId == 41) {
         for (int i = 0; i < StageScreen.tiles.size(); i++) {
            Monster unit = (Monster) StageScreen.tiles.get(i);
            // Skips flashing tiles, tiles with type 0 or below, non-blocking tiles, and types 57
            // and 58.
            if (unit.hitFlash || unit.type <= 0 || !unit.blocksPath) {
               continue;
            } else if (unit.type == 57 ) {
               continue;
            } else if (unit.type == 58) {
               continue;
            }
            if (facesDown() && Collision.rectOverlap(unit.posX - 30, unit.posY - 60, 60, 60, x - 25, y - 60 - 170, 50, 170)) {
               unit.takeDamage(attack / (int) (5 * GameScreen.scale), hitLevel, false, this);
            } else if (facesUp() && Collision.rectOverlap(unit.posX - 30, unit.posY - 60, 60, 60, x - 25, y - 10, 50, 170)) {
               unit.takeDamage(attack / (int) (5 * GameScreen.scale), hitLevel, false, this);
            } else if (facesLeft() && Collision.rectOverlap(unit.posX - 30, unit.posY - 60, 60, 60, x - 30 - 170, y - 30 - 25, 170, 50)) {
               unit.takeDamage(attack / (int) (5 * GameScreen.scale), hitLevel, false, this);
            } else if (facesRight() && Collision.rectOverlap(unit.posX - 30, unit.posY - 60, 60, 60, x + 30, y - 30 - 25, 170, 50)) {
               unit.takeDamage(attack / (int) (5 * GameScreen.scale), hitLevel, false, this);
            }
         }
      } else {
         missed = true;
      }
   }

   /**
    * Tile version of attackHeroesAndMinions: strips are projected from each player, and tile types
    * 53 and 54 are skipped.
    */
   void attackTargetsByHero() {
      for (int i = 0; i < StageScreen.tiles.size(); i++) {
         Monster target = (Monster) StageScreen.tiles.get(i);
         if (!target.hitFlash && target.type > 0 && target.blocksPath && target.type != 53 && target.type != 54
               && (frameId == 27 || frameId == 29 || frameId == 31 || frameId == 33 || frameId == 35 || frameId == 37 || frameId == 39 || frameId == 41)) {
            for (int j = 0; j < StageScreen.playerUnits.size(); j++) {
               Player unit = (Player) StageScreen.playerUnits.get(j);
               if (facesDown() && Collision.rectOverlap(unit.x - 20, unit.y - 60 - 150, 40, 210, target.posX - 30, target.posY - 60, 60, 60)) {
                  target.takeDamage(attack / (int) (5 * GameScreen.scale), hitLevel, false, this);
               } else if (facesUp() && Collision.rectOverlap(unit.x - 20, unit.y, 40, 150, target.posX - 30, target.posY - 60, 60, 60)) {
                  target.takeDamage(attack / (int) (5 * GameScreen.scale), hitLevel, false, this);
               } else if (facesLeft() && Collision.rectOverlap(unit.x - 30 - 150, unit.y - 30 - 25, 180, 50, target.posX - 30, target.posY - 60, 60, 60)) {
                  target.takeDamage(attack / (int) (5 * GameScreen.scale), hitLevel, false, this);
               } else if (facesRight() && Collision.rectOverlap(unit.x + 30, unit.y - 30 - 25, 150, 50, target.posX - 30, target.posY - 60, 60, 60)) {
                  target.takeDamage(attack / (int) (5 * GameScreen.scale), hitLevel, false, this);
               }
            }
         }
      }
   }

   /**
    * Damages only the first blocking tile, in list order, that overlaps a square of side 2 * reach
    * around (x, y), then stops.
    */
   public void hitFirstTarget() {
      // reach is 10 for these shot types, giving a 20 by 20 box, and 6 (a 12 by 12 box) for the
      // rest.
      int reach = (status == 2301 ||
                   status == 2302 ||
                   status == 2303 ||
                   status == 2310 ||
                   status == 2320 ||
                   status == 2340 ||
                   status == 2341 ||
                   status == 2350 ||
                   status == 2361 ||
                   status == 2362 ||
                   status == 2420 ||
                   status == 2430 ||
                   status == 2410 ||
                   status == 2390) ? 10 : 6;

      for (int i = 0; i < StageScreen.tiles.size(); i++) {
         Monster unit = (Monster) StageScreen.tiles.get(i);
         if (unit.type > 0 && unit.blocksPath && Collision.rectOverlap(x - reach, y - reach, reach * 2, reach * 2, unit.posX - 30, unit.posY - 60, 60, 60)) {
            unit.takeDamage(attack, hitLevel, false, this);
            // 2100 and 2120 keep going after a tile hit.
            if (status != 2120 && status != 2100) {
               setState(19);
            }
            break;
         }
      }
   }

   /**
    * Ends the instance with an explosion once it passes the band edgeMargin pixels inside the 800
    * by 480 screen; with edgeMargin 10, that is when y < 11, y > 469, x < 11 or x > 789. The
    * checks are independent, so leaving through a corner spawns two explosions in one call.
    */
   public void removeIfOutOfBounds() {
      if (y < edgeMargin + 1) {
         spawnExplosion(status);
         setState(19);
      }

      if (y > 480 - edgeMargin - 1) {
         spawnExplosion(status);
         setState(19);
      }

      if (x < edgeMargin + 1) {
         spawnExplosion(status);
         setState(19);
      }

      if (x > 800 - edgeMargin - 1) {
         spawnExplosion(status);
         setState(19);
      }
   }

   /**
    * Used by 2331 and 2332. While frameId is 2, every overlapping player takes a share of attack
    * on each tick. The box is centred on (x, y) and is rangeY * 2 wide by rangeX * 2 tall: 150 by
    * 90 for 2332 and 70 by 50 for 2331.
    */
   public void attackNearbyHeroes() {
      int rangeX;
      int rangeY;

      if (status == 2332) {
         rangeX = 45;
         rangeY = 75;
      } else {
         rangeX = 25;
         rangeY = 35;
      }

      if (frameId == 2) {
         for (int i = 0; i < StageScreen.playerUnits.size(); i++) {
            Player unit = (Player) StageScreen.playerUnits.get(i);

            if (Collision.rectOverlap(x - rangeY, y - rangeX, rangeY * 2, rangeX * 2, unit.x - 30, unit.y - 60, 60, 60)) {
               // Frame 2 is held for frameDelay ticks, so one showing of it deals about attack in
               // total. For example, attack 60 with frameDelay 7 gives 8 per tick, 56 in all.
               unit.takeDamage(attack / frameDelay, 0, false, this);
            }
         }
      }
   }

   /**
    * Linear search for the first row whose id at index 0 equals targetId. It returns that row's
    * index, or -1 when no row matches or frames is null.
    */
   @Override
   public int findFrame(int targetId, short[][] frames) {
      if (frames != null) {
         for (int i = 0; i < frames.length; i++) {
            if (frames[i][0] == targetId) {
               return i;
            }
         }

         return -1;
      } else {
         return -1;
      }
   }

   /**
    * Switches the animation row, restarts it at frameIndex 0 and reloads the type's sprite tables.
    * The reload picks the heading- and group-dependent tables again and builds a new renderer.
    */
   @Override
   public void setState(int animId) {
      state = animId;
      frameIndex = 0;
      this.animId = animId;
      loadSprite(status);
   }

   /**
    * Resets the inherited fields counterI to velY to fixed values on each frame, then reads the
    * hit and body rectangles for the current frameId from sheetFrames[1]. flip is always false, so
    * both calls pass !hasKnockback as the last argument. If getHitBox throws, the stack trace is
    * printed, and whichever rectangle was not yet assigned keeps its earlier value.
    */
   public void initHitboxes() {
      counterI = 18;
      counterH = 18;
      velX = 30;
      counterL = 8;
      counterK = 0;
      counterJ = 0;
      velY = 40;

      boolean flip = false;

      try {
         hitRect = getHitBox(sheetFrames[1], frameId, true, !hasKnockback);
         bodyRect = getHitBox(sheetFrames[1], frameId, false, !hasKnockback ? true : flip);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
