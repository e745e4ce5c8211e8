/*
 * Handles YES in the relive dialog. With enough coins it charges the relive cost and saves the
 * balance, then restarts the music and play state. It also respawns the map's monsters and resets
 * the stage timer. Without enough coins it moves to state 79 with argument 4.
 */
package com.telrano.game.tank;

import android.content.DialogInterface;

import com.telrano.effects.GameState;
import com.telrano.effects.StageScreen;
import com.telrano.entity.Monster;

class ReliveConfirmListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MainActivity.pendingRequest=-1;
		
		if(GameState.money>=MainActivity.reliveCost){
			GameState.money-=MainActivity.reliveCost;
			// Example: with 1200 coins and a cost of 1000, money becomes 200 and the next relive
			// costs 1500.
			MainActivity.reliveCost+=500;
			
			GameState.prefs.writeEntry(1, "Money", ""+GameState.money);
					
			if(GameState.stage>=60)
				GameState.soundManager.playMusic(1, true);
			else 
				GameState.soundManager.playMusic(GameState.musicIndex, true);
			GameState.supply=2;
			GameState.setState((byte) 7);
			
			// respawn the monsters placed on the map
			for(int i=0;i<StageScreen.mapData.tiles.length;i++){
				int p[]=StageScreen.gridCellBottom(i);
				switch(StageScreen.mapData.tiles[i]){
					case 53:
					case 54:
						StageScreen.tiles.add(
								new Monster(p[0],p[1],StageScreen.mapData.tiles[i],i));
						break;
				}
			}
			GameState.timeLeft=GameState.stageTimeLimits[GameState.stage];
			
		} else {
			GameState.setState((byte) 79, 4);
		}
	}
	
}
