/*
 * A monster that does not move (both speeds are 0): construction loads sprite config and stats for
 * status 1010 and marks its grid tile as 64. Each update advances the animation, reads hit boxes
 * from the current frame, runs the shield timer and arms an attack every attackInterval ticks.
 * seekTarget scans StageScreen.monsters for a unit in the same column or row of a 15-wide grid,
 * switches to the matching directional attack state, and attemptAttack fires one Enemy projectile
 * at set frames. takeDamage applies randomized damage, spawns hit effects by attacker status, and
 * on death frees its tiles and enters state 19.
 */
package com.telrano.entity;

import com.telrano.effects.GameState;
import com.telrano.effects.StageScreen;
import com.telrano.game.GameScreen;
import com.telrano.render.RandomUtil;
import com.telrano.render.Renderer;
import com.telrano.render.SoundManager;
import com.telrano.render.TileMap;
import com.zaldarel.cache.AnimRenderer;

import java.util.Vector;

public class Monster2 extends Sprite2{

	public boolean shielded;
	int shieldTimer;
	/**
	 * Read from GameScreen.scale when the monster is created; at 0.75 this is (int)26.25 = 26
	 * ticks.
	 */
	final int shieldDuration = (int) (35 * GameScreen.scale);

	byte shotSpeedBonus;

	public int attackTimer ;
	int frameCounter = 0;
	/**
	 * At scale 0.75 this is (int)49.5 = 49 ticks between attacks.
	 */
	final int attackInterval = (int) (66 * GameScreen.scale);
	boolean attackReady;
	Soldier target;
	boolean pendingAttack;
	float scale = 1.0f;
	private AnimRenderer atlas; // spriteRenderer
	int depth = 1100;
	
	public Monster2(int x, int y, int status, int lane) {
		
		this.x = x;
		this.y = y;
		animId = 61;
		this.status = status;
		this.lane = lane;
		loadConfig(status);
		loadStats(status);
		// The tile is found half a cell above y; takeDamage resets the same tile to -1 on death.
		int index = StageScreen.mapData.tileIndexAt(x, y-StageScreen.mapData.cellHeight/2);
		StageScreen.mapData.tiles[index] = 64;
	}

	public void loadConfig(int type) {

		switch (type) {
		case 1010:
			frameDelay = (int) (7 * GameScreen.scale);
			spriteSize = 130;
			sheetFrames = SpriteFrames.monsterFrames;
			animFrames = SpriteFrames.monsterAnimations;
			break;
		}
		// Built after the switch, so statuses other than 1010 use whatever spriteSize and
		// sheetFrames already hold; setState calls this again, making a new renderer on each state
		// change.
		atlas = new AnimRenderer(spriteSize, sheetFrames);

	}

	public void loadStats(int type) {

		switch (type) {
		case 1010:
			speedX = 0;
			speedY = 0;
			attack = 120;
			health = 400;
			height = 800;
			break;
		}
		// takeDamage lowers health; maxHealth keeps the starting value as the ceiling
		// updateAnimation clamps to.
		maxHealth = health;

	}

	public void updateAnimation() {

		// Each animFrames row holds the state id at element 0, the next state at element 1 and the
		// frame ids from element 2 on.
		int index = findFrame(animId, animFrames);

		if (index != -1) {
			frameId = animFrames[index][frameIndex + 2];
			frameCounter++;
			// frameIndex advances every frameDelay ticks (7 * 0.75 = 5 at the default scale); the
			// counter restarts at 0 after 10000 to stay bounded.
			if (frameCounter <= 10000) {
				if (frameCounter % frameDelay == 0) {
					frameIndex++;
				}
			} else
				frameCounter = 0;

			// Reaching the end of the row either loops (next state equals own id) or switches via
			// setState, which resets frameIndex.
			if (frameIndex == animFrames[index].length - 2) {
				if (animFrames[index][0] == animFrames[index][1]) {
					frameIndex = 0;

				} else
					setState(animFrames[index][1]);
			}
			if (health >= maxHealth)
				health = maxHealth;
		}

	}

	public void draw() {

		Renderer.drawSprite(atlas, frameId, x, y,
				sheetFrames, flipped, (depth + y), 0, scale, scale, 0xFF);
	}

	public void update() {

		// Animation runs first so the hit boxes are read from the frame just chosen.
		updateAnimation();
		initHitboxes();
		tickShield();
		tickAttack();
	}

	void tickShield() {

		if (shielded) {
			shieldTimer++;

			if (shieldTimer >= shieldDuration) {
				shielded = false;
				shieldTimer = 0;
			}
		}
	}

	void tickAttack() {

		attackTimer++;
		// attackReady stays true until seekTarget finds a unit and resets attackTimer, so the next
		// shot waits a full interval.
		if (attackTimer % attackInterval == 0) {
			attackReady = true;
		}
	}

	public void updateFlip() {

		switch (status) {
		case 1010:
			if (animId == 67 || animId == 68) {
				flipped = true;
			} else
				flipped = false;
			break;
		}

	}

	public void seekTarget() {

		switch (status) {
		case 1010:
			if (attackReady) {
				// The row test uses a 15-wide grid: with the monster at 47 and a unit at 17, 47 >
				// 17 and 30 is a multiple of 15, giving state 62. A larger index in the same
				// column gives 64, and a smaller or larger index in the same row gives 66 or 68.
				// Only the first matching unit in list order counts.
				int index = StageScreen.mapData.tileIndexAt(x, y - StageScreen.mapData.cellHeight/2);
				for (Soldier soldier : (Vector<Soldier>) StageScreen.monsters) {
					int index2 = StageScreen.mapData.tileIndexAt(soldier.x, soldier.y - StageScreen.mapData.cellHeight/2);
					if (index > index2 && (index - index2) % 15 == 0) {

						setState(62);
						attackReady = false;
						attackTimer = 0;
						break;
					} else if (index < index2 && (index - index2) % 15 == 0) {

						setState(64);
						attackReady = false;
						attackTimer = 0;
						break;
					} else if (index > index2 && index / 15 == index2 / 15) {

						setState(66);
						attackReady = false;
						attackTimer = 0;
						break;
					} else if (index < index2 && index / 15 == index2 / 15) {

						setState(68);
						attackReady = false;
						attackTimer = 0;
						break;
					}
				}
			}
			break;
		}

		// Runs on every call while in any of the four attack states.
		if (animId == 62 || animId == 64 || animId == 66 || animId == 68) {

			attemptAttack(target);

		}
	}

	public void attemptAttack(Soldier soldier) {

		switch (status) {
		case 1010:
			// pendingAttack is armed on any other frame and used up on the first call that sees
			// frame 1, 5 or 9, so each of those frames fires at most one missile.
			if (frameId == 1 || frameId == 5 || frameId == 9) {
				if ( pendingAttack) { 
					spawnMissile();
					 pendingAttack = false;
				}
			} else 
				pendingAttack = true;
			break;
		}
	}

	void spawnMissile() {
		// Stays 0 for statuses other than 1010; the spawn point shifts by direction: 70 up for 62,
		// and 30 left or right and 30 up for 66 and 68.
		int projectileType = 0;

		switch (status) {
		case 1010:
			SoundManager.playSound(0);
			projectileType = 2010;
			
			break;
		}
		switch (animId) {
		case 62:
			StageScreen.projectiles.add(new Enemy(x, y - 10 - 60, projectileType,
					attack, false, animId, shotSpeedBonus, 0, critBonus, critChance, 100));

			break;
		case 64:
			StageScreen.projectiles.add(new Enemy(x, y, projectileType, attack,
					false, animId, shotSpeedBonus, 0, critBonus, critChance, 100));

			break;
		case 66:
			StageScreen.projectiles.add(new Enemy(x - 30, y - 30, projectileType,
					attack, false, animId, shotSpeedBonus, 0, critBonus, critChance, 100));

			break;
		case 68:
			StageScreen.projectiles.add(new Enemy(x + 30, y - 30, projectileType,
					attack, false, animId, shotSpeedBonus, 0, critBonus, critChance, 100));
			break;
		}
	}

	public void takeDamage(int damage, int attackKind, boolean push,
			Sprite2 attackSource) {

		// Ignored while a state change is pending, in state 19 or 8, or once health is used up.
		if (nextState <= 0 && animId != 19 && animId != 8 && health > 0) {
			
			// Damage varies by ±20%: for 100, damage / 5 = 20, giving a range of 80 to 120; below
			// 5, damage / 5 is 0 and the damage is exact.
			int dealt = RandomUtil.nextInRange(damage - damage / 5, damage
					+ damage / 5);

			// A negative result is clamped so a hit never adds health.
			if (dealt <= 0)
				dealt = 0;

			if (nextState <= 0) {
				health -= dealt;
				if (health <= 0) {
					int index = StageScreen.mapData.tileIndexAt(x, y - StageScreen.mapData.cellHeight/2);
					StageScreen.mapData.tiles[index] = -1;
					// Effect type 4 is spawned for the listed statuses and 5 for 2250; 2230 spawns
					// only when not already shielded, and it also sets shielded.
					switch (attackSource.status) {

					case 508:
					case 2200:
					case 2210:
					case 2220:
					case 2240:
					case 2260:
						StageScreen.effects.spawn(attackSource.x, attackSource.y, (byte) 4,
								depth + y + 10);
						break;
					case 2230:
						if (!shielded) {
							shielded = true;
							StageScreen.effects.spawn(attackSource.x, attackSource.y, (byte) 4,
									depth + y + 10);
						}
						break;

					case 2250:
						StageScreen.effects.spawn(attackSource.x, attackSource.y, (byte) 5,
								depth + y + 10);

					}
					// State 19 stops further damage through the guard at the top.
					setState(19); // Killed
					GameState.killCount++;
					// Also clears the flag 30 pixels above y in TileMap, using the tile index from
					// mapRenderer rather than mapData.
					TileMap.tileFlags[StageScreen.mapRenderer.tileIndexAt(x, y - 30)] = -1;
				} else {
					switch (attackSource.status) {

					case 508:
					case 2200:
					case 2210:
					case 2220:
					case 2240:
					case 2260:
						StageScreen.effects.spawn(attackSource.x, attackSource.y, (byte) 4,
								depth + y + 10);
						break;
					case 2230:
						if (!shielded) {
							shielded = true;
							StageScreen.effects.spawn(attackSource.x, attackSource.y, (byte) 4,
									depth + y + 10);
						}
						break;

					case 2250:
						StageScreen.effects.spawn(attackSource.x, attackSource.y, (byte) 5,
								depth + y + 10);
						break;
					}
				}
			}
		}
	}

	@Override
	public int findFrame(int state, short[][] table) {

		// Returns the first row whose element 0 equals state, or -1 when there is no match or the
		// table is null.
		if (table != null) {
			for (int i = 0; i < table.length; i++) {
				if (table[i][0] == state) {
					return i;
				}

			}
		} else
			return -1;
		return -1;
	}

	@Override
	public void setState(int state) {

		// Resetting frameIndex restarts the new animation; updateFlip then flips only for states
		// 67 and 68.
		this.state = state;
		frameIndex = 0;
		animId = state;
		loadConfig(status);
		updateFlip();
	}

	public void initHitboxes() {

		// The same fixed values are written on every update before the hit boxes are read.
		counterI = 18;
		counterH = 18;
		velX = 30;
		counterL = 8;
		counterK = 0;
		counterJ = 0;
		velY = 40;
		
		try {
			// The last argument is the inverse of flipped; if getHitBox throws, the trace is
			// printed and the previous rectangles stay.
			hitRect = getHitBox(sheetFrames[1], frameId, true, flipped?  false : true);
			bodyRect = getHitBox(sheetFrames[1], frameId, false, flipped?  false : true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
