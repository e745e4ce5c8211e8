/*
 * Help and about screen. init queues a full-screen backdrop, the page strip from scrollPages and a
 * close button. hitTest stores the tap area under a press in GameState.hitResult, and handleClick
 * returns to screen 2 when the top-right area is released.
 */
package com.telrano.menu;

import com.telrano.effects.GameState;
import com.telrano.render.HitTest;
import com.telrano.render.Renderer;

public class AboutScreen extends Screen2{
	
	
	String[] aboutLines = {"帮助","发行商：甲乙互娱","开发商：丙丁工作室","客服电话：000-00000000","客服email：support@publisher.example","产品名称：MM-三国战神之无双猛将","MM版本号：V1.0"};
	
	boolean scrollLeft;
	boolean scrollRight;
	/**
	 * Horizontal page offset in pixels. scrollPages moves it 200 per call, so one 800-pixel page
	 * turn takes four calls (0, -200, -400, -600, -800), and the flags clear at -800.
	 */
	int scrollOffset; 
	public AboutScreen()
	{

	}
	
	public void init(){
		HitTest.setHitMode(0);
		
		Renderer.drawSprite(84, 400, 240, 0,0,800,480, 2, 0, 1000, 0);
		
		scrollPages();
		drawCloseButton();
	}
	
	void scrollPages(){
		int[][] pages={
							   {0,49}
				             };
		//水平左右滚动
		if(scrollLeft){
			scrollOffset-=200;
			// Each scroll flag clears only on a multiple of 800, so a turn that has started always
			// finishes on a page boundary.
			if(scrollOffset%800==0){
				scrollLeft=false;
				scrollRight=false;
				if(scrollOffset==-pages[pages.length-1][0]){
					scrollOffset=-pages[1][0];
				}
			}
		}
		
		if(scrollRight){
			scrollOffset+=200;
			if(scrollOffset%800==0){
				scrollLeft=false;
				scrollRight=false;
				if(scrollOffset==-pages[0][0]){
					scrollOffset=-pages[pages.length-2][0];
				}
			}
		}
		
		for(int i=0;i<pages.length;i++){
            Renderer.drawSprite(pages[i][1], pages[i][0]+scrollOffset, 0, 0,0,800,480, 0, 0, 1100, 0);
        }
		
	}
	
	void drawCloseButton(){
		int[][] sprites={{186,11,59,58}};
		Renderer.drawSprite(108, 750, 50, sprites[0], 2, 0, 1200, 0);
	}
	
	public void hitTest(int x, int y) {

		int[][] hit={
				{700,0,100,100},
				{100,385,100,60},
				{600,385,100,60}
				};
		GameState.hitResult = HitTest.hitIndex(hit, x, y);
		
	}

	public void handleClick(int x, int y) 
	{
		int[][] hit= 
			{
				{700,0,100,100},
				{100,385,100,60},
				{600,385,100,60}
			};
		// Cleared before dispatch, so no area stays marked after a release.
		GameState.hitResult = -1;
		switch(HitTest.hitIndex(hit, x, y))
		{
		case 0:
			changeScreen((byte)2);
			break;
		}
	}
}
