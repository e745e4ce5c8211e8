/*
 * Handles YES in the back-to-menu dialog: switches the game to state 2, refreshes the stage
 * screen's entities, then clears the pending signal.
 */
package com.telrano.game.tank;

import android.content.DialogInterface;

import com.telrano.effects.GameState;

class MenuConfirmListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		GameState.setState((byte) 2);
		GameState.stageScreen.updateEntities();
		MainActivity.pendingRequest=-1;
	}
	
}
