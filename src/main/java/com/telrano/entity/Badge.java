/*
 * Draws a badge sprite whose frame and screen offset depend on its type, and fades it out by
 * lowering alpha each time fade is called, with the step scaled by GameScreen.scale.
 */
package com.telrano.entity;

import com.telrano.game.GameScreen;
import com.telrano.render.Renderer;
import com.zaldarel.cache.AnimRenderer;

public class Badge {

	int posX;
	int posY;
	int type;
	public int alpha ;
	boolean flipped;
	AnimRenderer sprite; 
	
	public void draw() {

		// Types come in pairs (0/61, 1/63, 2/65, 3/67): the first two pairs draw frame 753 30
		// pixels above the position, the last two draw frame 754 30 pixels left or right and 13
		// below; any other type draws nothing.
		switch (type) {
		case 0:
		case 61:
			Renderer.drawSprite(sprite, 753,
					posX,
					posY - 30, SpriteFrames.badgeFrames, flipped, 1089 + 1,0, 1.f, 1.f,
					alpha);

			break;

		case 1:
		case 63:
			Renderer.drawSprite(sprite, 753,
					posX,
					posY - 30, SpriteFrames.badgeFrames, flipped, 1089 + 1, 0, 1.f, 1.f,
					alpha);

			break;

		case 2:
		case 65:
			// Type 2/65 forces flipped on before drawing, and it stays set for later calls.
			flipped = true;
			Renderer.drawSprite(sprite, 754,
					posX - 30,
					posY + 13, SpriteFrames.badgeFrames, flipped, 1089 + 1, 0, 1.f, 1.f,
					alpha);

			break;

		case 3:
		case 67:
			Renderer.drawSprite(sprite, 754,
					posX + 30,
					posY + 13, SpriteFrames.badgeFrames, flipped, 1089 + 1, 0, 1.f, 1.f,
					alpha);
			break;

		default:
			break;
		}
	}

	public void fade() {

		// With scale 0.75 the step is (int)(10 / 0.75) = 13 per call.
		alpha -= (int) (10 / GameScreen.scale);
		if (alpha <= 0) {
			alpha = 0;
		}
	}

}
