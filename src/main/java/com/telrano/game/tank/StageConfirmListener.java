/*
 * Handles YES in the back-to-stage-view dialog: switches to state 81, refreshes the stage
 * entities, then clears the pending signal.
 */
package com.telrano.game.tank;

import android.content.DialogInterface;

import com.telrano.effects.GameState;

class StageConfirmListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		GameState.setState((byte) 81);
		GameState.stageScreen.updateEntities();
		MainActivity.pendingRequest=-1;
	}
	
}
