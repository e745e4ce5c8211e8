/*
 * A screen with music and sound toggles and a top-right button. pickButton stores the index of the
 * button under a press in GameState.hitResult so drawMenu can enlarge the top-right button.
 * handleTap clears that value and acts on the tap. The tap rectangles in handleTap and pickButton
 * must match each other and the drawn positions.
 */
package com.telrano.menu;

import com.telrano.effects.GameState;
import com.telrano.render.HitTest;
import com.telrano.render.Renderer;
import com.telrano.render.SoundManager;

public class MenuScreen2 extends Screen2 {

	@Override
	public void drawMenu() {
		HitTest.setHitMode(0);
		// Source rectangles in image 108: index 4 is the toggle background, and index 3 is the
		// mark drawn over it only when that option is on.
		int[][] rects = new int[][]{{18, 17, 108, 58}, {37, 97, 72, 40}, {37, 159, 74, 39}, {
				163, 91, 46, 47}, {163, 154, 51, 51},
				{186, 11, 59, 58}};

		Renderer.drawImage(84, 400, 240, 0 , 0, 800 ,
				480 , 2, 0, 2000, 0);

		Renderer.drawRegion(108, 390, 130, rects[0], 2,
				0, 2200, 0);

		Renderer.drawRegion(108, 340, 230, rects[1], 2,
				0, 2200, 0);
		Renderer.drawRegion(108, 460, 230, rects[4], 2,
				0, 2200, 0);
		if (GameState.musicOn) {
			Renderer.drawRegion(108, 460, 230, rects[3], 2,
					0, 2200, 0);
		}
		Renderer.drawRegion(108, 340, 300, rects[2], 2,
				0, 2200, 0);
		Renderer.drawRegion(108, 460, 300, rects[4], 2,
				0, 2200, 0);
		if (GameState.soundOn) {
			Renderer.drawRegion(108, 460, 300, rects[3], 2,
					0, 2200, 0);
		}

		float scale = 1;
		// Enlarges the top-right button by 6% while GameState.state is 4 and pickButton has set
		// hitResult 0.
		if (GameState.state == 4 && GameState.hitResult == 0) {
			scale = 1.06f;
		}

		Renderer.drawRegionScaled(108, 750, 50, rects[5], 2,
				0, 2200, 0, scale, scale, 255);

	}

	@Override
	public void handleTap(int x, int y) {

		// Each 60-by-60 box surrounds a toggle's drawn centre: (430,200) spans to (490,260) around
		// (460,230).
		int[][] rects = new int[][] {{700, 0, 100, 100}, {430, 200, 60, 60},
				{430, 270, 60, 60}};
		GameState.hitResult = -1;
		switch (HitTest.hitIndex(rects, x, y)) {
		case 0:
			changeScreen((byte) 2);
			break;
		case 1:
			// Each change is stored as "1" or "0" under is_music. The break after switching off
			// keeps the next check from switching it straight back on.
			if (GameState.musicOn) {
				GameState.musicOn = false;
				GameState.prefs.writeEntry(1, "is_music", (GameState.musicOn ? 1 : 0) + "");
				SoundManager.stopAll();
				break;
			}
			
			if (!GameState.musicOn) {
				GameState.musicOn = true;
				GameState.prefs.writeEntry(1, "is_music", (GameState.musicOn ? 1 : 0) + "");
				SoundManager.playMusic(0, true);
			}
			
			break;
		case 2:
			// Same pattern for sound under is_sound, but nothing is played or stopped here.
			if (GameState.soundOn) {
				GameState.soundOn = false;
				GameState.prefs.writeEntry(1, "is_sound", (GameState.soundOn ? 1 : 0) + "");
				break;
			}
			
			if (!GameState.soundOn) {
				GameState.soundOn = true;
				GameState.prefs.writeEntry(1, "is_sound", (GameState.soundOn ? 1 : 0) + "");
			}
			
			break;
		}

	}
	
	@Override
	public void pickButton(int x, int y) {
		int[][] rects = new int[][] {{700, 0, 100, 100}, {430, 200, 60, 60},
				{430, 270, 60, 60}};
		GameState.hitResult = HitTest.hitIndex(rects, x, y);
	}

}
