/*
 * Places a fixed sprite at (100, 400) with the indicator animation table and starts animation 9;
 * its onStatusChange hook does nothing.
 */
package com.telrano.entity;

import com.telrano.effects.StageScreen;

public class Indicator extends Sprite2 {

	StageScreen game;
	public Indicator(StageScreen game) {
		this.game = game;

	}

	public void init() {
		onStatusChange(0);
		animFrames = SpriteFrames.indicatorAnim;
		x = 100;
		y = 400;
		animId = 9;
		setState(animId);
	}

	public void onStatusChange(int newAction) {
	}

}
