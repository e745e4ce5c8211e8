/*
 * Animated title menu. update runs once per frame: the logo cluster slides in, then four ring
 * layers rotate into place and fade in. Once all four rings are settled, ready is set, which
 * enables taps and starts the tank animation. drawMenu queues the backdrop, tank, logo and rings,
 * plus a highlight for the button in GameState.hitResult while GameState.state is 2. hitTest fills
 * that value on a press, and handleClick acts on the release, using button rectangles that follow
 * the logo origin.
 */
package com.telrano.menu;

import com.zaldarel.cache.AnimRenderer;
import com.telrano.assets.AssetIds;
import com.telrano.effects.GameState;
import com.telrano.render.HitTest;
import com.telrano.render.Renderer;

public class MenuScreen extends Screen2{
	
	boolean intro;	    // true while the logo slides in
	int     tick;       // master frame counter (increments every frame)
	int     innerRingAngle;  // rotation of the inner ring sprite
	int     spinAngle;  // rotation for animated elements
	int     pulseAlpha; // 50–255, ping-pong pulse
	int     pulseDir;   // 0=fade in, 1=fade out
	
	int     originX;    // logo X position (animated during intro)
	int     originY;    // logo Y position (animated during intro)
	int     ring1;      // rotations of the four ring layers
	int     ring2;
	int     ring3;
	int     ring4;
	int     alpha1;     // per-ring alpha, fades in as the rings settle
	int     alpha2;
	int     alpha3;
	int     alpha4;
	/**
	 * Each ring angle is derived from phase%48 times 7; all four settle at phase 43, before the
	 * modulo would wrap.
	 */
	int     phase;      // advances the ring animation
	/**
	 * Counts updateRings calls; ring motion starts only after 20 of them.
	 */
	int     delay;
	boolean ready;      // set once the rings settle; enables button taps
	AnimRenderer image;
	/**
	 * Counts updateIntro calls; the slide-in begins on the 20th.
	 */
	int frames;
	int animStep;
	int overlayStep;
	/**
	 * From (-20,262), stepping +5/+3 per frame, both coordinates arrive together after 16 steps,
	 * so the intro ends on frame 35.
	 */
	final int targetX=60;
	final int targetY=310;
	
	public MenuScreen()
	{

	}

	public void init()
	{
		tick = 0;
		phase = 0;
		delay=0;		
		intro=true;
		
		originX = -20;  // off-screen left
        originY = 262;
        animStep=0;
        overlayStep=0;
		
        // These equal the updateRings formulas at phase 0: 180+120, 180, 180, 180-120.
        ring1=300;
        ring2=180;
        ring3=180;
        ring4=60;

        alpha1=0;
        alpha2=0;
        alpha3=0;
        alpha4=0;

		ready=false;
		frames = 0;	
		image= new AnimRenderer(66,AssetIds.titleTankFrames);
	}
	
	public void drawMenu(){
		
		// Local table that shadows Screen2.spriteRects; its rows go with sheet 74.
		int[][] spriteRects={
			{0,0,800,480},
			{0,494,800,74},
			{18,606,70,79},
			{111,607,70,78},
			{199,608,79,77},
			{292,608,78,77}
		};

		drawTitleTank();
		//边框
		Renderer.drawSprite(74, 0, 0, spriteRects[0], 0, 0, 1000, 0);
		
		Renderer.drawSprite(74, 0, 480, spriteRects[1], 1, 0, 1100, 0);
		
		Renderer.drawSprite(74, 650, 430, spriteRects[2], 2, 0, 1200, 0);
		Renderer.drawSprite(87, 590, 70, 0,13, 399,125,2, 0, 1200, 0);
		
		int[][] sprites={
				{430,7,220,220},
				{210,8,202,202},
				{5,6,200,200},
				{674,17,150,150},
				{871,179,122,122},
				{858,43,76,76},
				{13,255,278,94},
				{337,324,280,44},
				{333,432,280,63},
				{13,370,279,90},
				{309,275,187,30},
				{640,332,181,30},
				{636,440,181,30},
				{64,472,192,30}
				};
		// Layers 0–5 share the logo origin: layer 2 turns with innerRingAngle, layer 4 with
		// spinAngle, and layer 5 fades with pulseAlpha.
		Renderer.drawSprite(75, originX, originY, sprites[0], 2, 0, 1100, 0,1,1,255);

		Renderer.drawSprite(75, originX, originY, sprites[1], 2, 0, 1200, 0,1,1,255);
		
		Renderer.drawSprite(75, originX, originY, sprites[2], 2, 0, 1300, innerRingAngle,1,1,255);
		
		Renderer.drawSprite(75, originX, originY, sprites[3], 2, 0, 1400, 0,1,1,255);

		Renderer.drawSprite(75, originX, originY, sprites[4], 2, 0, 1500, spinAngle,1,1,255);

		Renderer.drawSprite(75, originX, originY, sprites[5], 2, 0, 1600, 0,1,1,pulseAlpha);
				
		Renderer.drawSprite(75, originX, originY, sprites[6], 1, 0, 1350, ring1,1,1,alpha1);

		Renderer.drawSprite(75, originX, originY, sprites[7], 1, 0, 1350, ring2,1,1,alpha2);

		Renderer.drawSprite(75, originX, originY-4, sprites[8], 0, 0, 1350, ring3,1,1,alpha3);

		Renderer.drawSprite(75, originX, originY, sprites[9], 0, 0, 1350, ring4,1,1,alpha4);

		//按钮
		if(GameState.state == 2)
		{
			switch(GameState.hitResult)
			{
				case 0:
					// Each highlight sits at the point its hitTest rectangle is centred on. For
					// example, with origin (60,310), button 0 is at (218,249), and its rectangle
					// spans x 118..318 and y 231..267.
					Renderer.drawSprite(75,158+originX,-61+originY, sprites[10], 2, 0, 1700, 0,1,1,255);
					break;
				case 1:
					Renderer.drawSprite(75,167+originX,-21+originY, sprites[11], 2, 0, 1700, 0,1,1,255);
					break;
				case 2:
					Renderer.drawSprite(75,167+originX,19+originY, sprites[12], 2, 0, 1700, 0,1,1,255);
					break;
				case 3:
					Renderer.drawSprite(75,158+originX,58+originY, sprites[13], 2, 0, 1700, 0,1,1,255);
					break;
				case 4:
					// Button 4 replaces rectangle 2 at (650,430) with rectangle 3, drawn one pixel
					// lower.
					Renderer.drawSprite(74, 650, 431, spriteRects[3], 2, 0, 1700, 0);
					break;
				case -1:
					break;
				default: 
					break;
			}
		}
	}

	/**
	 * Returns true only when the entry at index is 0 and one of the entries 2 to 8 places before
	 * it is 1; indexes under 8 give false. For the tank table (1 at 8..52), this holds for 53..60,
	 * so the even steps 54 to 60 shift the tank by (5,2).
	 */
	boolean isBlockedAt(int[] blocked,int index)
	{
		if((index<8) ) return false;
		if( (blocked[index]==0&&blocked[index]==1) ||
			(blocked[index]==0&&blocked[index-2]==1) ||
			(blocked[index]==0&&blocked[index-3]==1) ||
			(blocked[index]==0&&blocked[index-4]==1) ||
			(blocked[index]==0&&blocked[index-5]==1) ||
			(blocked[index]==0&&blocked[index-6]==1) ||
			(blocked[index]==0&&blocked[index-7]==1) ||
			(blocked[index]==0&&blocked[index-8]==1) )
		return true;
		else     return false;
	}

	public void drawTitleTank(){
		
		// animation frames per step, both indexed by animStep
		int[] baseFrames = new int[11*8+4];
		// baseFrames is 1 at 8..52 and 0 elsewhere. overlayFrames is 0 at 0..7, cycles 2, 3, 4 in
		// runs of five over 8..52, then holds 5 (53..67), 6 (68..76) and 7 (77..85), and is 0 from
		// 86 to the end.
		baseFrames[8]=1;    baseFrames[9]=1;    baseFrames[10]=1;   baseFrames[11]=1;   baseFrames[12]=1;
		baseFrames[13]=1;   baseFrames[14]=1;   baseFrames[15]=1;   baseFrames[16]=1;   baseFrames[17]=1;
		baseFrames[18]=1;   baseFrames[19]=1;   baseFrames[20]=1;   baseFrames[21]=1;   baseFrames[22]=1;
		baseFrames[23]=1;   baseFrames[24]=1;   baseFrames[25]=1;   baseFrames[26]=1;   baseFrames[27]=1;
		baseFrames[28]=1;   baseFrames[29]=1;   baseFrames[30]=1;   baseFrames[31]=1;   baseFrames[32]=1;
		baseFrames[33]=1;   baseFrames[34]=1;   baseFrames[35]=1;   baseFrames[36]=1;   baseFrames[37]=1;
		baseFrames[38]=1;   baseFrames[39]=1;   baseFrames[40]=1;   baseFrames[41]=1;   baseFrames[42]=1;
		baseFrames[43]=1;   baseFrames[44]=1;   baseFrames[45]=1;   baseFrames[46]=1;   baseFrames[47]=1;
		baseFrames[48]=1;   baseFrames[49]=1;   baseFrames[50]=1;   baseFrames[51]=1;   baseFrames[52]=1;
		int[] overlayFrames = new int[11*8+4];
		
		overlayFrames[8]=2;overlayFrames[9]=2;overlayFrames[10]=2;overlayFrames[11]=2;overlayFrames[12]=2;
		overlayFrames[13]=3;overlayFrames[14]=3;overlayFrames[15]=3;overlayFrames[16]=3;overlayFrames[17]=3;
		overlayFrames[18]=4;overlayFrames[19]=4;overlayFrames[20]=4;overlayFrames[21]=4;overlayFrames[22]=4;
		overlayFrames[23]=2;overlayFrames[24]=2;overlayFrames[25]=2;overlayFrames[26]=2;overlayFrames[27]=2;
		overlayFrames[28]=3;overlayFrames[29]=3;overlayFrames[30]=3;overlayFrames[31]=3;overlayFrames[32]=3;
		overlayFrames[33]=4;overlayFrames[34]=4;overlayFrames[35]=4;overlayFrames[36]=4;overlayFrames[37]=4;
		overlayFrames[38]=2;overlayFrames[39]=2;overlayFrames[40]=2;overlayFrames[41]=2;overlayFrames[42]=2;
		overlayFrames[43]=3;overlayFrames[44]=3;overlayFrames[45]=3;overlayFrames[46]=3;overlayFrames[47]=3;
		overlayFrames[48]=4;overlayFrames[49]=4;overlayFrames[50]=4;overlayFrames[51]=4;overlayFrames[52]=4;
		overlayFrames[53]=5; overlayFrames[54]=5; overlayFrames[55]=5; overlayFrames[56]=5; overlayFrames[57]=5;
		overlayFrames[58]=5; overlayFrames[59]=5; overlayFrames[60]=5; overlayFrames[61]=5; overlayFrames[62]=5;
		overlayFrames[63]=5; overlayFrames[64]=5; overlayFrames[65]=5; overlayFrames[66]=5; overlayFrames[67]=5;
		overlayFrames[68]=6; overlayFrames[69]=6; overlayFrames[70]=6; overlayFrames[71]=6; overlayFrames[72]=6;
		overlayFrames[73]=6; overlayFrames[74]=6; overlayFrames[75]=6; overlayFrames[76]=6;
		overlayFrames[77]=7; overlayFrames[78]=7; overlayFrames[79]=7; overlayFrames[80]=7; overlayFrames[81]=7;
		overlayFrames[82]=7; overlayFrames[83]=7; overlayFrames[84]=7; overlayFrames[85]=7;
		
		// animStep rises by 2 from 0, so it stops exactly at 90, where both tables are 0 and the
		// tank rests on frame 0.
		if(animStep>=baseFrames.length-2)  animStep = baseFrames.length-2;
		if(overlayStep>=overlayFrames.length-2) overlayStep = overlayFrames.length-2;

		Renderer.drawAnim(image, baseFrames[animStep%(baseFrames.length)], 620 + (isBlockedAt(baseFrames, animStep)?5:0), 300  + (isBlockedAt(baseFrames, animStep)?2:0), AssetIds.titleTankFrames, false, 1050, 0.0f, 1.0f, 1.0f, 255);

		// The overlay is chosen by animStep: 0 redraws frame 0 at the tank position, 2–4 draw at
		// (300,80), and 5–7 draw at (290,70).
		if(overlayFrames[animStep%(overlayFrames.length)] == 0){
			Renderer.drawAnim(image, overlayFrames[animStep%(overlayFrames.length)], 620 + (isBlockedAt(baseFrames, animStep)?5:0), 300 + (isBlockedAt(baseFrames, animStep)?2:0), AssetIds.titleTankFrames, false, 1050, 0.0f, 1.0f, 1.0f, 255);
			
		}else if((overlayFrames[animStep%(overlayFrames.length)] == 2) || (overlayFrames[animStep%(overlayFrames.length)] == 3) || (overlayFrames[animStep%(overlayFrames.length)] == 4)){
			Renderer.drawAnim(image, overlayFrames[animStep%(overlayFrames.length)], 300,80, AssetIds.titleTankFrames, false, 1050, 0.0f, 1.0f, 1.0f, 255);
			
		}else if(overlayFrames[animStep%(overlayFrames.length)] == 5 || overlayFrames[animStep%(overlayFrames.length)] == 6 || overlayFrames[animStep%(overlayFrames.length)] == 7){
			Renderer.drawAnim(image, overlayFrames[animStep%(overlayFrames.length)], 290,70, AssetIds.titleTankFrames, false, 1050, 0.0f, 1.0f, 1.0f, 255);
		}		

	}	
	
    public void update() 
    {

        // Rings and tank steps wait for the slide-in to end, so the ring delay counts from that
        // point.
        updateIntro();
        updatePulse();
        if (!intro)
        {
             updateRings();
             updateAnimSteps();
        }
      
    }

    void updateIntro() 
    {
        frames++;

        if (intro && frames >= 20) 
        {
            originX += 5;
            originY += 3;
            if (originX >= targetX) originX = targetX;
            if (originY >= targetY) originY = targetY;
            if (originX==targetX && originY==targetY) intro = false;
        }
        
    }

    void updatePulse() 
    {
          
		// init does not reset pulseAlpha or pulseDir, so the pulse carries on across visits.
		if (pulseDir == 0) {
			pulseAlpha += 8;
			if (pulseAlpha >= 255) {
				pulseAlpha = 0xff;
				pulseDir = 1;
			}
		}
		// This is not an else, so on the frame the climb passes 255 the direction flips and 8 is
		// subtracted at once. For example, 250 goes to 258, clamps to 255, then drops to 247.
		if (pulseDir == 1) {
			pulseAlpha -= 8;
			if (pulseAlpha <= 50) {
				pulseAlpha = 50;
				pulseDir = 0;
			}
		}
        // inner ring rotation: 0→358 over 180 frames
        tick++;
        innerRingAngle = (tick % 180) * 2;

        // spin angle: 0→-354 over 60 frames
        spinAngle = -(tick % 60) * 6;
    }

    void updateRings()
    {
        delay++;
        // Checked before stepping, so ready is set on the first call after phase 43, and phase
        // stops advancing from then on.
        if(ring1==0 && ring2==0 && ring3==360 && ring4==360)
        {
             ready = true;
        }
        else if(delay>20)
        {
            phase++;
			// From phase p: ring1 = 300-7p, ring2 = 180-7p, ring3 = 180+7p and ring4 = 60+7p.
			// ring2 and ring3 clamp at p=26, and ring1 and ring4 clamp at p=43, when 7p reaches
			// 301.
			ring1 = (180-(phase%48)*7)+120;
			ring2 = 180-(phase%48)*7;
	        ring3 = 180+(phase%48)*7;
	        ring4 = 180+(phase%48)*7-120;
        
	        if(ring1<=0) 				   ring1 = 0;
			if(ring2<=0)				   ring2 = 0;
			if(ring3>=360) 				   ring3 = 360;
			if(ring4>=360)				   ring4 = 360;

			// ring1 reaches 146 at p=22, the same step at which ring4 reaches 214, so those two
			// fade together, while ring2 and ring3 start at p=5. Alpha rises 15 per frame and is
			// full after 17 steps.
			if(ring1<=150) 				   {
												// ring1 steps by 7 from 300, so the cue plays on its first value at or below 150
												if(ring1>150-7){
													GameState.soundManager.playSound(12);
												}	
												
												alpha1 += 15;
												if(alpha1>=255){
													alpha1=255;
												}	
											}
			if(ring2<=150) {
									alpha2 += 15;
									if(alpha2>=255) alpha2=255;
							}
			if(ring3>=210) {
									alpha3 += 15;
									if(alpha3>=255) alpha3=255;
							}
			if(ring4>=210) {
							alpha4 += 15;
							if(alpha4>=255) alpha4=255;
							}
	            
           
		}
        
    }
    
    void updateAnimSteps()
    {
        
        if(ready)
        {
            // At two entries per frame, the run to step 90 takes 45 frames after ready.
            animStep+=2;
            overlayStep+=2;
        }
        
    }
    	
	public void hitTest(int x, int y) 
	{
		// Each 200x36 rectangle is offset by half its size from the highlight point used in
		// drawMenu, so it moves with the logo.
		int[][] hit = 	{					
			{originX+158-100,originY+(-61)-18,200,36},
			{originX+167-100,originY+(-21)-18,200,36},
			{originX+167-100,originY+19-18,200,36},
			{originX+158-100,originY+58-18,200,36},
			{610,390,80,80},
			{700,390,80,80}
		};
		if(ready)
			GameState.hitResult = HitTest.hitIndex(hit, x, y);
	}

	public void handleClick(int x, int y) 
	{
		int[][] hit = 	{
				{originX+158-100,originY+(-61)-18,200,36},
				{originX+167-100,originY+(-21)-18,200,36},
				{originX+167-100,originY+19-18,200,36},
				{originX+158-100,originY+58-18,200,36},
				{610,390,80,80},
				{700,390,80,80}
			};
		if(ready)
		{
			GameState.hitResult=-1;
			switch(HitTest.hitIndex(hit, x, y))
			{
				case 0:
					// The first start goes to screen 90 and stores the flag under
					// "isFirstPlayGame"; later starts go to screen 84.
					if(GameState.firstPlay==0)
					{
						GameState.changeScreen((byte)90);
						GameState.firstPlay=1;
						GameState.prefs.writeEntry(1, "isFirstPlayGame", GameState.firstPlay+"");
					}
					else
					{
		                GameState.changeScreen((byte)84);
					}
					break;
				
				case 1:
					GameState.changeScreen((byte)5);
					break;
				
				case 2:
					GameState.changeScreen((byte)6);
					break;
				
				case 3:
					// When unlocked, this grants reward 101; otherwise it ends the process.
					if(GameState.unlocked){
						GameState.saveManager.grantReward(101);
					}else{
						System.exit(0);
					}
					break;
				
				case 4:
					GameState.changeScreen((byte)4);
					break;
				
				default:
				break;
			}
		}
	}

}
