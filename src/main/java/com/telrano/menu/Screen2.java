package com.telrano.menu;

import com.telrano.effects.GameState;
import com.telrano.effects.GameTables;

public abstract class Screen2 implements GameTables{
	
	protected static void changeScreen(byte screenId){
		GameState.changeScreen(screenId);
	}
	
	/** Queues the screen's sprites for this frame. */
	public void drawMenu(){}
	
	/** A press at (x, y): marks the button under it. */
	public void pickButton(int x, int y){}
	
	/** A release at (x, y): acts on the button under it. */
	public void handleTap(int x, int y){}
	
	static int[][] spriteRects = 
		{
			{15,15,323,196},
			{34,219,314,231},
			{340,10,122,121},
			{467,2,269,265},
			{401,284,97,97},
			{524,295,79,80},
			{638,298,43,37},
			{684,298,51,37},
			{637,356,51,37}
		};
	
	static int[][] anchorPoints = {
		{533,353},
		{707,292},
		{598,278}
	};
}
