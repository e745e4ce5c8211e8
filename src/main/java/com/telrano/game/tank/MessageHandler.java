/*
 * Runs the signals that MainActivity.postMessage sends, on the handler's thread. Codes 0 to 3 each
 * buy one fixed product: the code is stored in lastWhat, and the product looked up by its id goes
 * to startPurchase. Codes 101 to 111 show the activity's dialogs and toasts, and 101 does nothing.
 * A code with no case is ignored.
 */
package com.telrano.game.tank;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler{
	final MainActivity activity;
	MessageHandler(MainActivity activity){
		super();
		this.activity=activity;
	}

	@Override
	public void handleMessage(Message m){
	    switch(m.what){
	        case 0: 
	        	activity.lastWhat=m.what;
   	    	   // findProduct may return null here, which startPurchase turns into an error toast.
   	    	   activity.startPurchase(activity.findProduct("4e28ff54a5d240bd8b750fef6a441c65"));
       	    	  break;
	        case 1: 
	        	activity.lastWhat=m.what;
       	    	   activity.startPurchase(activity.findProduct("bebfa13589664c81bd547545aab0222a"));
          	    	  break;
	        case 2: 
	        	activity.lastWhat=m.what;
      	    	   activity.startPurchase(activity.findProduct("3ff7a19f75064c2a9d5f485038b3a7e6"));
         	    	  break;
	        case 3: 
	        	activity.lastWhat=m.what;
     	    	   activity.startPurchase(activity.findProduct("649f1f2b78a241568741d6c6e2b48375"));
        	    	  break;
	        case 101: 
	        	activity.emptyAction();
	        		break;
	        case 102:
	        	activity.showMenuDialog();
	        	break;
	        case 105:
	        	activity.showReliveDialog();
	        	break;
	        case 106:
	        	activity.showNotEnoughGold();
	        	break;
	        case 107:
	        	activity.showAlreadyPurchased();
	        	break;
	        case 108:
	        	activity.showFullLevel();
	        	break;
	        case 110:
	        	activity.showStageDialog();
	        	break;
	        case 111:
	        	activity.showNotActivated();
	        	break;
	    }
	}
}
