/*
 * A short-lived visual effect: the constructor picks a frame and offset from the type, each update
 * ages it, fades its alpha and grows its scale toward a 0.90 cap, and draw renders it at the
 * offset position with a depth that rises with y. The scale field starts at 0 and only grows in
 * update.
 */
package com.telrano.entity;

import com.telrano.effects.GameState;
import com.telrano.game.GameScreen;
import com.telrano.render.Renderer;
import com.zaldarel.cache.AnimRenderer;

public class Effect {


	int posX;
	int posY;
	int type;
	int frame;
	int offsetX;
	int offsetY;
	int rotation; 
	 
	int age;

	public int alpha = 0xFF;
	float scale;
	int depth = 1100;
	private AnimRenderer sprite; // spriteRenderer
	
	public Effect(int posX, int posY, int type) {
		this.posX = posX;
		this.posY = posY;
		this.type = type;
		applyType();
		sprite = new AnimRenderer(55, SpriteFrames.effectFrames);
	}

	/**
	 * Types other than the eight listed leave the offsets and frame at 0.
	 */
	void applyType() {
		switch (type) {
		case 0:
		case 61:
			offsetX = 0;
			offsetY = 0;
			frame = 0;
			break;

		case 1:
		case 63:
			offsetX = 0;
			offsetY = -60;
			frame = 0;
			break;

		case 2:
		case 65:
			offsetX = 20;
			offsetY = -25;
			frame = 1;
			break;

		case 3:
		case 67:
			offsetX = -20;
			offsetY = -25;
			frame = 1;
			break;
		}
	}

	public void draw() { 

		Renderer.drawSprite(sprite, frame, posX + offsetX,
				posY + offsetY, SpriteFrames.effectFrames, false, depth + posY + 50, rotation,
				scale, scale, alpha);
	}

	public void update() {
		age++;
		
		// At scale 0.75 alpha drops (int)(12 / 0.75) = 16 per update, so from 255 it is clamped to
		// 0 on the 16th update.
		alpha -= (int) (12 / GameScreen.scale);
		if(alpha <= 0){alpha = 0;}
		// Scale grows by 0.15 per update and is held at 0.90 from the sixth update on.
		scale += 0.15f;
		if(scale >= 0.90f){scale = 0.90f;}
		// While GameState.state is 45 the effect drifts left one pixel per update.
		if(GameState.state == 45){posX--;
		}
	}
}
