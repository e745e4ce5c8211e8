/*
 * Hidden tap-sequence screen drawn over a backdrop. hitTest maps a press to the close area or to
 * one of nine 160-pixel grid cells. handleClick advances the shared step counter whenever the
 * tapped cell matches the next sequence entry. When step reaches the sequence length, it grants
 * reward 103, sets money to 999999 and marks each unpaid pay flag, writing each change through
 * prefs.
 */
package com.telrano.menu;

import com.telrano.effects.GameState;
import com.telrano.render.HitTest;
import com.telrano.render.Renderer;
import com.telrano.save.SaveManager;

public class CheatScreen extends Screen2{

	/**
	 * Static, so progress survives leaving and reopening the screen. Closing resets it only while
	 * the sequence is unfinished, so a completed run stays at the length and cannot grant again.
	 */
	public static int step=0;
	String[] separators={": ","：","","","","","","","",""};
	

	public CheatScreen(){}
	
	public void init(){
		HitTest.setHitMode(0);
		
		Renderer.drawSprite(84, 400, 240, 0,0,800,480, 2, 0, 1000, 0);
		Renderer.drawSprite(0, 400, 240, 0, 0, 503, 275, 2, 0, 1200, 0);
		drawCloseButton();		
	}
	
	void drawCloseButton(){
		int[][] sprites={{186,11,59,58}};
		Renderer.drawSprite(108, 750, 50, sprites[0], 2, 0, 1100, 0);
	}
	
	public void hitTest(int x, int y) {

		int[][] hit={
				{700,0,100,100},
				{0,0,160,160},
				{160,0,160,160},
				{320,0,160,160},
				{0,160,160,160},
				{160,160,160,160},
				{320,160,160,160},
				{0,320,160,160},
				{160,320,160,160},
				{320,320,160,160}
				};
		
		GameState.hitResult = HitTest.hitIndex(hit, x, y);
	}

	public void handleClick(int x, int y) {
		int i;

		int[][] hit={
				{700,0,100,100},
				{0,0,160,160},
				{160,0,160,160},
				{320,0,160,160},
				{0,160,160,160},
				{160,160,160,160},
				{320,160,160,160},
				{0,320,160,160},
				{160,320,160,160},
				{320,320,160,160}
				};
		// areas to tap in order; completing the sequence grants the rewards
		int[] sequence={1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1};
		
		GameState.hitResult = -1;
		int hitIndex = HitTest.hitIndex(hit, x, y);

		switch(hitIndex)
		{
			case 0:
				changeScreen((byte)2);
				if(step<sequence.length)
				{
					step = 0;
				}
				break;
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
				if(step<sequence.length)
				{
					// Each tap advances step at most once: a match increments and breaks, and a
					// mismatch loops without effect. Wrong taps do not reset progress, so with
					// forty entries all equal to 1, forty taps on the top-left cell complete the
					// sequence.
					for(i=0;i<sequence.length;i++)
					{
						if(sequence[step]==hitIndex)
						{
							if(step<sequence.length)
							{
								step++;
								if(step==sequence.length)
								{
									GameState.saveManager.grantReward(103);
									grantCheatRewards();
								}
							}
						}
						else continue;
						break;
					}
				}
				break;
			default:
				break;
		}
	}
	
	void grantCheatRewards(){
		SaveManager.saveData[0] = 1;
		SaveManager.saveFile();
		int i=0;
		GameState.money = 999999;
		GameState.prefs.writeEntry(1, "Money", GameState.money+"");
		for(i=0; i<GameState.payFlags.length; i++)
		{
			for(int j = 0; j < GameState.payFlags[i].length; j++)
			{
				// Only flags at or below zero are changed, each written under "isPayItem" followed
				// by both indices.
				if(GameState.payFlags[i][j] <= 0)
				{
					GameState.payFlags[i][j] = 1;
					GameState.prefs.writeEntry(1, "isPayItem"+i+j,payFlags[i][j]+"");
			  	}
			}
		}
	}
}
