/*
 * Abstract base whose public fields hold position, animation tables, timers and combat values that
 * subclasses read and write directly. Animation is keyed by two ids: state (set by setState) and
 * status (set by setStatus), and both setters restart frameIndex at 0. findFrame finds an
 * animation row by its first column, and getHitBox turns a flat per-action box table into a
 * rectangle facing left or right.
 */
package com.telrano.entity;

public abstract class Sprite2 {
	public int lane;
	public int nextState;
	int[][] tmpBuffer = {new int[3],};
	public int[] hitRect = null, bodyRect = null;
	/**
	 * Sixteen text labels, one per direction index 0-15, with uneven spacing and suffixes kept as
	 * written.
	 */
	public static final String[] faceDirNames = {
			" FACE_DIR_0_0", " FACE_DIR_1_22", "FACE_DIR_2_45 = 2",
			" FACE_DIR_3_67", " FACE_DIR_4_90= 4", " FACE_DIR_5_112= 5",
			" FACE_DIR_6_135= 6", "FACE_DIR_7_157= 7", " FACE_DIR_8_180= 8",
			"FACE_DIR_9_202= 9", "FACE_DIR_10_225= 10",
			"FACE_DIR_11_247= 11", " FACE_DIR_12_270= 12",
			"FACE_DIR_13_292= 13", " FACE_DIR_14_315= 14",
			" FACE_DIR_15_337= 15", };

	public int spriteSize = 0;

	public int width = 40;
	public int height = 40;


	public int speedX;
	public int speedY;
	public int timedForm;

	public int speed = 1;
	public int savedHeading = -1;
	public int heading = -1;

	public boolean dead = false;
	public boolean active = true;


	public int health;
	public int maxHealth;
	public int attack;
	public int defense;

	public int type;


	public int m_nShotDirection;



	public short[][] sheetFrames;
	public short[][] stageLowerFrames;
	public short[][] wingSideFrames;
	public short[][] stageUpperFrames;
	public short[][] bottomGunFrames;

	/**
	 * Projectile.advanceFrame reads each row as {animation id, next id, frame ids...}.
	 */
	public short[][] animFrames;

	public int x;
	public int y;
	public int hitp;


	public int state;
	public int critChance;
	public final int initHp = 100;
	public int regen;
	public int hitChance;
	public int dodgeChance;
	public int status;
	public int frameIndex;
	public int hullStep;
	public int critBonus;
	public int velX;
	public int velY;
	public int action;
	public int stageLowerFrame;
	public int stageUpperFrame;
	public int frameId;
	public boolean flipped;
	public short[][] cannonFrames;
	public short[][] rightGunTopFrames;
	public short[][] wingRearFrames;
	public int animId;

	public short[][] leftGunFrames;
	public short[][] rightGunFrames;
	public short[][] leftGunTopFrames;
	public short[][] hullFrames;
	public short[][] wingTipFrames;
	public short[][] attackFrames;
	public short[][] effectFrames;

	public int spawnTimer;
	public int stunTimer;
	public int freezeTimer;
	public int slowTimer;
	public int shieldTimer;
	public int burnTimer;
	public int hitTimer;
	public int deathTimer;

	public int targetX;
	public int targetY;
	public int startX;
	public int startY;
	public int destX;
	public int destY;
	public int level;
	public int power;
	public int armor;
	public int range;
	public int frameDelay;

	public int reloadTime;
	public int attackTimer;
	public int rotation;
	public int turretDir;
	public int moveDir;
	public int colorIndex;
	public int killCount;
	public int dropType;

	/**
	 * Per-subclass scratch values: Player uses them as frame counters of its part layers, Enemy
	 * keeps its sprite rotation in degrees in counterC, and the hit-box setup of Soldier, Enemy
	 * and Monster2 writes its margins to counterH-counterL.
	 */
	public int counterC;
	public int counterH;
	public int counterI;
	public int counterJ;
	public int counterK;
	public int counterL;

	/**
	 * Changes only state; Projectile overrides it to also switch its animation.
	 */
	public void setState(int status) {
		this.state = status;
		frameIndex = 0;
	}

	public void setStatus(int status) {
		frameIndex = 0;
		this.status = status;
	}

	/**
	 * Linear scan of column 0 that returns the first matching row, or -1. A null table logs the
	 * current status before returning -1.
	 */
	public int findFrame(int targetId, short[][] table) {
		if (table != null) {
			for (int i = 0; i < table.length; ++i)
				if (table[i][0] == targetId)
					return i;
		} else {
			System.out.println("getStatusNum:" + status);
		}
		return -1;
	}

	// Each action holds 8 values: the first 4 describe the body box, the last 4 the hit box.
	public static final int[] getHitBox(short[] data, int action, boolean hit,
			boolean right) {

		// w picks which half of the action's eight values is read; data must hold at least
		// action*8+8 entries.
		int w = 4;
		if (!hit) {
			w = 0;
		}


		// The result is {x, y, width, height}, with x from the first value and y from the fourth.
		// Facing left adds the width to x and then negates it. Example: values {10,5,30,25} facing
		// right give {10,25,20,20}; facing left, x = -(10+20) = -30.
		int[] info = new int[4];


		info[0] = data[action * 8 + w];
		info[0] += right ? 0 : Math.abs(data[action * 8 + w + 0]
				- data[action * 8 + w + 2]);

		info[1] = data[action * 8 + w + 3];
		info[2] = Math.abs(data[action * 8 + w + 0]
				- data[action * 8 + w + 2]);
		info[3] = Math.abs(data[action * 8 + w + 1] - data[w
				+ action * 8 + 3]);

		if (!right) {
			info[0] = -info[0];
		}

		return info;
	}
}
