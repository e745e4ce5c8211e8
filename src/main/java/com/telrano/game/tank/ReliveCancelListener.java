/*
 * Handles NO in the relive dialog by clearing the pending signal, with no coins spent.
 */
package com.telrano.game.tank;

import android.content.DialogInterface;

class ReliveCancelListener implements DialogInterface.OnClickListener {
	

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MainActivity.pendingRequest=-1;
	}
}
