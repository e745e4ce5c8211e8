/*
 * Handles NO in the back-to-stage-view dialog by clearing the pending signal.
 */
package com.telrano.game.tank;

import android.content.DialogInterface;

class StageCancelListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MainActivity.pendingRequest=-1;
	}
	
}
