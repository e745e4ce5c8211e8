/*
 * A short-lived animated sprite chosen by a numeric type code. configure maps the code to a sprite
 * sheet and animation table. Each tick, update runs the frame advance, a tile check, the dying
 * fly-off, the timed fade and homing toward players, in that order. The tile check, the fly-off
 * and the fade can each end with setState(19), which, like every state change, re-runs configure
 * and so builds a fresh renderer. draw stacks the main frame, an item-sheet overlay and an
 * optional aura, with depth ordered by zOrder plus y.
 */
package com.telrano.entity;

import com.telrano.math.Angles;
import com.telrano.effects.GameState;
import com.telrano.effects.StageScreen;
import com.telrano.game.GameScreen;
import com.telrano.render.Renderer;
import com.zaldarel.cache.AnimRenderer;

public class Projectile extends Sprite2 {
	public boolean homing;
	public int tick;
	public boolean dying;
	public boolean showAura;
	/**
	 * Base depth; draw adds y to it, so depth grows with screen y.
	 */
	int zOrder = 1050;
	private AnimRenderer drawer;
	int alpha = 255;
	float scale = 1;
	int frameCounter = 0;
	public int fadeSpeed = 2;
	/**
	 * Ticks before updateFade starts fading: 600 at scale 1. updateFade lifts it to 9999999 on
	 * stage 0.
	 */
	public int lifeTicks = (int) (600 * GameScreen.scale);
	int coinValue;

	/**
	 * Leaves coinValue at 0, and zOrder at 1050 (or 1400 for type 2650).
	 */
	public Projectile(int x, int y, int status) {
		this.x = x;
		this.y = y;

		this.status = status;
		animId = 21;
		configure(status);
	}

	public Projectile(int x, int y, int status, int coinValue) {
		this.x = x;
		this.y = y;

		this.status = status;
		// Once this stage's progress reaches 3, the requested coinValue is ignored and 1 is used.
		if (GameState.missionState[GameState.stage] >= 3) {
			this.coinValue = 1;
		} else {
			this.coinValue = coinValue;
		}
		animId = 21;
		configure(status);

		// Set after configure, so it replaces the 1400 that type 2650 would take. draw adds y
		// again, giving 2y+1100 (y=200 gives 1500).
		zOrder = y + 1100;
	}

	/**
	 * Every listed type uses frameDelay 10*scale. All but 2650 share the 53-pixel item sheet; 2650
	 * uses the 31-pixel small sheet and a higher base depth. An unlisted code leaves these fields
	 * as they were, and the renderer is built from whatever spriteSize and sheetFrames then hold.
	 */
	public void configure(int type) {

		switch (type) {
		case 2500:
			frameDelay = (int) (10 * GameScreen.scale);
			spriteSize = 53;
			sheetFrames = SpriteFrames.itemSheet;
			animFrames = SpriteFrames.anim2500;
			break;
		case 2510:
			frameDelay = (int) (10 * GameScreen.scale);
			spriteSize = 53;
			sheetFrames = SpriteFrames.itemSheet;
			animFrames = SpriteFrames.anim2510;
			break;
		case 2520:
			frameDelay = (int) (10 * GameScreen.scale);
			spriteSize = 53;
			sheetFrames = SpriteFrames.itemSheet;
			animFrames = SpriteFrames.anim2520;
			break;
		case 2530:
			frameDelay = (int) (10 * GameScreen.scale);
			spriteSize = 53;
			sheetFrames = SpriteFrames.itemSheet;
			animFrames = SpriteFrames.anim2530;
			break;
		case 2540:
			frameDelay = (int) (10 * GameScreen.scale);
			spriteSize = 53;
			sheetFrames = SpriteFrames.itemSheet;
			animFrames = SpriteFrames.anim2540;
			break;
		case 2542:
			frameDelay = (int) (10 * GameScreen.scale);
			spriteSize = 53;
			sheetFrames = SpriteFrames.itemSheet;
			animFrames = SpriteFrames.anim2542;
			break;
		case 2550:
			frameDelay = (int) (10 * GameScreen.scale);
			spriteSize = 53;
			sheetFrames = SpriteFrames.itemSheet;
			animFrames = SpriteFrames.anim2550;
			break;
		case 2560:
			frameDelay = (int) (10 * GameScreen.scale);
			spriteSize = 53;
			sheetFrames = SpriteFrames.itemSheet;
			animFrames = SpriteFrames.anim2560;
			break;
		case 2570:
			frameDelay = (int) (10 * GameScreen.scale);
			spriteSize = 53;
			sheetFrames = SpriteFrames.itemSheet;
			animFrames = SpriteFrames.anim2570;
			break;
		case 2580:
			frameDelay = (int) (10 * GameScreen.scale);
			spriteSize = 53;
			sheetFrames = SpriteFrames.itemSheet;
			animFrames = SpriteFrames.anim2580;
			break;
		case 2590:
			frameDelay = (int) (10 * GameScreen.scale);
			spriteSize = 53;
			sheetFrames = SpriteFrames.itemSheet;
			animFrames = SpriteFrames.anim2590;
			break;
		case 2600:
			frameDelay = (int) (10 * GameScreen.scale);
			spriteSize = 53;
			sheetFrames = SpriteFrames.itemSheet;
			animFrames = SpriteFrames.anim2600;
			break;
		case 2610:
			frameDelay = (int) (10 * GameScreen.scale);
			spriteSize = 53;
			sheetFrames = SpriteFrames.itemSheet;
			animFrames = SpriteFrames.anim2610;
			break;
		case 2630:
			frameDelay = (int) (10 * GameScreen.scale);
			spriteSize = 53;
			sheetFrames = SpriteFrames.itemSheet;
			animFrames = SpriteFrames.anim2630;
			break;
		case 2640:
			frameDelay = (int) (10 * GameScreen.scale);
			spriteSize = 53;
			sheetFrames = SpriteFrames.itemSheet;
			animFrames = SpriteFrames.anim2640;
			break;
		case 2650:
			zOrder = 1400;
			frameDelay = (int) (10 * GameScreen.scale);
			spriteSize = 31;
			sheetFrames = SpriteFrames.smallItemSheet;
			animFrames = SpriteFrames.anim2650;
			break;
		case 2660:
			frameDelay = (int) (10 * GameScreen.scale);
			spriteSize = 53;
			sheetFrames = SpriteFrames.itemSheet;
			animFrames = SpriteFrames.anim2660;
			break;
		case 2670:
			frameDelay = (int) (10 * GameScreen.scale);
			spriteSize = 53;
			sheetFrames = SpriteFrames.itemSheet;
			animFrames = SpriteFrames.anim2670;
			break;
		}

		drawer = new AnimRenderer(spriteSize, sheetFrames);
	}

	/**
	 * Each animation row holds its id, the id to go to next, then frame ids. frameId is read
	 * before frameIndex moves, and frameIndex steps once every frameDelay ticks, so frameDelay
	 * must be non-zero. When frameIndex reaches length-2 the row loops if its two ids match, else
	 * it switches to the next id: row {21,21,5,6,7} shows frames 5, 6 and 7 and wraps when
	 * frameIndex hits 3.
	 */
	public void advanceFrame() {

		int animIdx = findFrame(animId, animFrames);
		if (animIdx != -1) {
			frameId = animFrames[animIdx][frameIndex + 2];
			frameCounter += 1;
			// Restarts the counter after 10000 instead of letting it grow.
			if (frameCounter <= 10000) {
				if (frameCounter % frameDelay == 0) {
					frameIndex += 1;
				}
			} else {
				frameCounter = 0;
			}

			if (frameIndex == animFrames[animIdx].length - 2) {
				if (animFrames[animIdx][0] == animFrames[animIdx][1]) {
					frameIndex = 0;
				} else {
					setState(animFrames[animIdx][1]);
				}
			}
		}

	}

	public void draw() {

		Renderer.drawAnim(drawer, frameId, x, y, sheetFrames,
				flipped, zOrder + y, 0, scale, scale, alpha);

		// Item-sheet sprites get a second layer one step deeper that cycles through frames
		// 192-207, changing every 13*scale ticks: at scale 1, tick 40 gives 40/13=3 and frame 195.
		if (sheetFrames == SpriteFrames.itemSheet) {
			Renderer.drawAnim(drawer, tick
					/ (int) (13 * GameScreen.scale) % 16 + 192, x, y, sheetFrames,
					flipped, zOrder + y + 1, 0, scale, scale, alpha);

		}

		// Types 2570 and 2660 draw an aura from image 72 while showAura is set, each with its own
		// rectangle, two steps deeper than the main frame.
		switch (status) {
		case 2570:
			if (showAura) {
				int[][] rects = new int[][] { { 0, 2, 68, 24 },
						{ 1, 32, 68, 23 } };
				Renderer.drawRegion(72, x, y, rects[1], 2,
						0, zOrder + y + 1 + 1, 0);
			}
			break;
		case 2660:
			if (showAura) {
				int[][] rects = new int[][] { { 0, 2, 68, 24 },
						{ 1, 32, 68, 23 } };
				Renderer.drawRegion(72, x, y, rects[0], 2,
						0, zOrder + y + 1 + 1, 0);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * updateFade runs after updateDying, so once lifeTicks has passed, its blink overrides the
	 * scale set while dying. Homing moves the position last.
	 */
	public void update() {
		tick++;
		advanceFrame();
		checkHit();
		updateDying();
		updateFade();

		homeToTargets();
	}

	/**
	 * Only a type-2650 item that is not dying checks the tile 20 pixels above it. A negative index
	 * is skipped, and a match with any listed tile value ends the item at once with alpha 0.
	 */
	void checkHit() {

		if (status == 2650) {
			if (!dying) {
				int cell = StageScreen.mapData.tileIndexAt(x, y - 20);
				if (cell >= 0) {
					if (StageScreen.mapData.tiles[cell] == 49 || StageScreen.mapData.tiles[cell] == 50
							|| StageScreen.mapData.tiles[cell] == 45
							|| StageScreen.mapData.tiles[cell] == 46
							|| StageScreen.mapData.tiles[cell] == 47
							|| StageScreen.mapData.tiles[cell] == 48
							|| StageScreen.mapData.tiles[cell] == 39
							|| StageScreen.mapData.tiles[cell] == 76
							|| StageScreen.mapData.tiles[cell] == 54
							|| StageScreen.mapData.tiles[cell] == 53) {
						setState(19);
						alpha = 0;
					}
				}

			}
		}
	}

	/**
	 * Per-tick movement while flying off, fixed on the first dying tick while alpha is still 255.
	 */
	int stepX, stepY;

	/**
	 * Dying stops homing. Types 2650, 2630 and 2590 fly toward (430,30), (580,30) and (690,30)
	 * while shrinking and fading. At scale 1 timeTotal is 20: from x=30 the step is
	 * (430-30)/20=20, alpha falls 8 and scale 1/30 per tick, so scale nears zero first, around
	 * tick 30. Integer division drops remainders, so the item can stop short of the target. Any
	 * other type rises one pixel and loses 16 alpha per tick, ending after 16 ticks.
	 */
	void updateDying() {

		if (dying) {
			homing = false;
			int timeTotal = (int) (20 * GameScreen.scale);
			zOrder = 1500;

			if (status == 2650) {
				if (alpha == 255) {
					stepX = (430 - x) / timeTotal;
					stepY = (30 - y) / timeTotal;
				}
				x += stepX;
				y += stepY;

				scale -= ((float) 1 / (timeTotal + 10));
				alpha -= (255 / (timeTotal + 10));
			} else if (status == 2630) {

				if (alpha == 255) {
					stepX = (580 - x) / timeTotal;
					stepY = (30 - y) / timeTotal;
				}
				x += stepX;
				y += stepY;

				scale -= ((float) 1 / (timeTotal + 10));
				alpha -= (255 / (timeTotal + 10));

			} else if (status == 2590) {

				if (alpha == 255) {
					stepX = (690 - x) / timeTotal;
					stepY = (30 - y) / timeTotal;
				}
				x += stepX;
				y += stepY;

				scale -= ((float) 1 / (timeTotal + 10));
				alpha -= (255 / (timeTotal + 10));

			} else {

				y -= 1;
				alpha -= 16;

			}

			if (alpha <= 0 || scale <= 0) {
				alpha = 0;
				scale = 0;
				setState(19);
			}
		}
	}

	/**
	 * After lifeTicks the item loses fadeSpeed alpha per tick and blinks, toggling scale between 1
	 * and near 0 every 6*scale ticks. At fadeSpeed 2 it ends about 128 ticks later.
	 */
	public void updateFade() {

		if (GameState.stage == 0) {
			lifeTicks = 9999999;
		}

		if (tick >= lifeTicks) {
			alpha -= fadeSpeed;

			if (tick / (int) (6 * GameScreen.scale) % 2 == 0) {
				scale = 1;
			} else if (tick / (int) (6 * GameScreen.scale) % 2 == 1) {
				scale = (float) (0.0001);
			}

			if (alpha <= 0) {
				alpha = 0;
				setState(19);
			}
		}
	}

	public void homeToTargets() {
		if (homing) {
			// Step length is 10 divided by scale, so a larger scale gives a shorter step. With
			// several players the item steps toward each in turn within one tick.
			int velo = (int) (10 / GameScreen.scale);
			for (int j = 0; j < StageScreen.playerUnits.size(); j++) {
				Player player = (Player) StageScreen.playerUnits.get(j);
				// One angle for both steps, taken before either coordinate moves.
				float angle = Angles.angleBetween(
						(float) x, (float) (y - 20), (float) player.x,
						(float) (player.y - 30));
				x = (int) (x + velo * Math.cos(angle));
				y = (int) (y + velo * Math.sin(angle));

			}

		}

	}

	/**
	 * Same search as the base class, but a null table returns -1 without printing.
	 */
	@Override
	public int findFrame(int targetId, short[][] table) {
		if (table != null) {
			for (int i = 0; i < table.length; ++i)
				if (table[i][0] == targetId)
					return i;
		} else {
			return -1;
		}
		return -1;
	}

	/**
	 * Puts the new id in both state and animId and restarts at frame 0. configure runs with the
	 * type code in status, not the argument, so it resets the type's tables and builds a fresh
	 * renderer.
	 */
	@Override
	public void setState(int status) {
		this.state = status;
		frameIndex = 0;
		animId = status;
		configure(this.status);
	}

}
