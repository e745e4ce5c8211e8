/*
 * Hosts the libGDX game in an Android activity and links it to the platform for key handling,
 * lifecycle audio, in-app payment, analytics and native dialogs. Game code calls postMessage with
 * a signal code, and the handler runs it on the activity's thread. There, codes 0–3 start a
 * purchase and higher codes show a dialog or toast. The static pendingRequest holds the signal in
 * flight, and each dialog button, toast helper or failed purchase resets it to -1. Payment results
 * come back through onSuccessful, which grants the bought product's reward only while the game is
 * in state 45 or 93.
 */
package com.telrano.game.tank;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.ninegame.payment.sdk.Product;
import com.ninegame.payment.sdk.Response;
import com.ninegame.payment.sdk.SDKCallbackListener;
import com.ninegame.payment.sdk.SDKCore;
import com.ninegame.payment.sdk.SDKError;
import com.telrano.database.GameDatabaseHelper;
import com.telrano.save.SaveManager;
import com.telrano.effects.GameState;
import com.telrano.game.GameApp;
import com.telrano.render.SoundManager;
import com.zaldarel.cache.SpriteCache;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class MainActivity extends AndroidApplication implements SDKCallbackListener{
	
	/**
	 * Set in onCreate; the static dialog helpers, toasts and payment SDK all use it as their
	 * context.
	 */
	public static MainActivity instance;
	/**
	 * Coins needed to relive; it starts at 1000 and rises by 500 after each paid relive.
	 */
	public static int reliveCost=1000;
	/**
	 * Signal currently being handled, or -1 when none; postMessage reads it to decide whether a
	 * new signal may pass.
	 */
	public static int pendingRequest=-1;
	
	static SaveManager payManager;
	/**
	 * Products from the payment SDK; it stays null until the SDK reports that its product list is
	 * ready.
	 */
	static List productList;
	static HashMap dataMap;
	static boolean busy;
	
	/**
	 * Created while the activity is constructed, so it binds to that thread's looper and runs
	 * every message there.
	 */
	public Handler handler=new MessageHandler(this);
	private Boolean paying=false;
    int lastWhat=-1;

	@Override
    public void onCreate(Bundle savedInstanceState) {
		GameState.mainActivity=this;
            // Must be set before initSdk, which passes it to the SDK as both context and callback
            // listener.
            instance=this;
            GameState.prefs=new GameDatabaseHelper(this, "tank.db", 1);
            SaveManager.loadSettings();
            dataMap=new HashMap();
            super.onCreate(savedInstanceState);
            initialize(new GameApp());
    		payManager=new SaveManager();
			busy=false;
    		
    		try {
				initSdk();
			} catch (SDKError e1) {
				e1.printStackTrace();
			}
			
			TalkingDataGA.init(this, "YOUR_TALKINGDATA_APP_ID", "9Apps");
			TDGAAccount.setAccount(TalkingDataGA.getDeviceId(this));
    }
	
	
	private void initSdk() throws SDKError{
        Intent intent = new Intent();
        intent.putExtra("app_id", "YOUR_9GAME_APP_ID");
        // The activity is the callback listener, so results arrive in onSuccessful and
        // onErrorResponse.
        SDKCore.initSDK(instance, intent, instance);
    }


	@Override
	public void onSuccessful(int requestCode, Response response) {//向 要求网游SDK 回调 信息,若有数据 则将 封装在里面
		if(response != null){
            if(response.getType() == 100){//获取计费点完成
            	loadProducts();
            }
			// The PRO_ID in the JSON data is mapped by stageIndexOf to the reward index that
			// grantReward applies.
			if(response.getType() == 101 && (GameState.state==45 || GameState.state==93)){
                try {
                    String payResultIntentString = response.getData();
                    JSONObject data = new JSONObject(payResultIntentString);
                    String productId = data.getString("PRO_ID");
                	TDGAVirtualCurrency.onChargeSuccess("CP_ORDER_ID");
                    payManager.grantReward(payManager.stageIndexOf(productId));
                    
                    //and finally mark this operation as done
                    response.setMessage("00");
                    
                } catch (Exception e) {
                }
            }
        }
	}


	@Override
	public void onErrorResponse(SDKError error) {
		
	}


	public static void emptyAction(){
	}
	public static void showMenuDialog(){
		
		    AlertDialog.Builder builder = new AlertDialog.Builder(instance);
		    
		    builder
		    	.setMessage("Back To Menu?")
		        .setPositiveButton("YES", new MenuConfirmListener())
		        .setNegativeButton("NO", new MenuCancelListener())
		        .setCancelable(false)
		        .create()
		        .show();
		    	
	}
	
	public static void showStageDialog(){
		new AlertDialog.Builder(instance)
        .setMessage("Back To Stage View？")
        .setPositiveButton("YES", new StageConfirmListener())
        .setNegativeButton("NO", new StageCancelListener())
        .setCancelable(false)
        .create()
        .show();
	}
	
	void loadProducts(){
		productList=SDKCore.getProductList();
	}
	
	void showNotEnoughGold(){
        Toast.makeText(instance, "Not enough gold !", Toast.LENGTH_SHORT).show();
        // Clearing the pending signal right after the toast lets the next request through.
        pendingRequest=-1;
	}
	
	void showNotActivated(){
        Toast.makeText(instance, "Not activated !", Toast.LENGTH_SHORT).show();
        pendingRequest=-1;
	}
	
	public static void showReliveDialog(){
		new AlertDialog.Builder(instance)
        .setMessage("Spend"+reliveCost+"Coins To Relive？")
        .setPositiveButton("YES", new ReliveConfirmListener())
        .setNegativeButton("NO", new ReliveCancelListener())
        .setCancelable(false)
        .create()
        .show();
	}
	
	void showAlreadyPurchased(){
		Toast.makeText(instance, "Already purchased!",Toast.LENGTH_SHORT).show();
		pendingRequest=-1;
	}

	void showFullLevel(){
		Toast.makeText(instance, "Full level!", Toast.LENGTH_SHORT).show();
		pendingRequest=-1;
	}
	
	@Override 
	public boolean onKeyDown(int keycode, KeyEvent e) {			
		// Starts as consumed, so the back key never reaches the system; other keys go to super
		// unless handled below.
		boolean consumed=true;
        switch(keycode) {
			    case KeyEvent.KEYCODE_MENU:
			    	if(GameState.state==7){
			    		// The menu key switches state 7 to state 3 and is swallowed only once the
			    		// script step is 1000 or more.
			    		if(GameState.scriptStep>=1000){
			    				GameState.setState((byte) 3);
			    				break;
			    		}
			    	}
			    	// not handled here: let the system process the key
			    	consumed = super.onKeyDown(keycode, e);
			    	break;
			    case KeyEvent.KEYCODE_BACK:
			    	// While playing, back in state 2 opens stage step 101 and in other states is
			    	// ignored; outside play it ends the process.
			    	if(GameState.playing){
			    		if(GameState.state==2){
			    				GameState.stageScreen.initStep(101);
			    		}
			    	} else {
			    		System.exit(0);
			    	}
			    	
			    break;
			    default:
			    	consumed = super.onKeyDown(keycode, e);
			    break;    
			  }
        return consumed;
	}
	
	@Override
	public void onResume(){
		// Sprites are dropped and the sound manager is rebuilt on every resume, except that states
		// 92 and 34 keep the existing sound manager.
		SpriteCache.disposeAll();
    	if(GameState.state!=92&&GameState.state!=34){
    		GameState.soundManager=null;
    		GameState.soundManager=new SoundManager();
    	}

    		
    	// States 7 and 3 both resume as state 3 with the stage screen restored; any other state
    	// restarts music track 0 on a loop.
    	if(GameState.state==7||GameState.state==3){
    		GameState.setState((byte) 3);
    		GameState.stageScreen.resumeScreen();
    	} else
    		GameState.soundManager.playMusic(0, true);
		super.onResume();
		TalkingDataGA.onResume(this);
	}
	
	@Override
	public void onPause(){
		if(GameState.playing)GameState.soundManager.stopAll();
		super.onPause();
		TalkingDataGA.onPause(this);
	}
	
	@Override
    protected void onStop(){
		if(GameState.playing)GameState.soundManager.stopAll();
		super.onStop();
	}
	
	@Override
    protected void onDestroy(){
		SDKCore.exitSDK(instance);
		android.os.Process.killProcess(android.os.Process.myPid());
		super.onDestroy();
	}
	
	public void postMessage(int signal){
		// A signal is accepted when nothing is pending, or when a purchase (0–3) is pending, which
		// it replaces; while a dialog or toast code is pending, new signals are dropped. Example:
		// with 105 pending, postMessage(102) does nothing until a relive button resets the value
		// to -1.
		if(pendingRequest==-1){
    		pendingRequest=signal;
    		Message message=new Message();
    		message.what=signal;
    		handler.sendMessage(message);
		} else {
			if(pendingRequest>=0&&pendingRequest<=3){
				pendingRequest=signal;
				Message message=new Message();
				message.what=signal;
				handler.sendMessage(message);
			}
		}
	}
	
	int startPurchase(Product product) {
		// While busy, no payment starts; the stage screen's mission setup runs instead and -1 is
		// returned.
		if(busy){
			GameState.stageScreen.setupMission();
			return -1;
		} else if(isNetworkAvailable(this)&&product!=null){
				paying=true;
				String outTradeNo = UUID.randomUUID().toString();  //订单ID (由开发商自定义) 
	            // A UUID string has 36 characters; removing the 4 hyphens leaves 32, and dropping
	            // the last 2 gives a 30-character order id.
	            outTradeNo = outTradeNo.replace("-", "");
	            outTradeNo = outTradeNo.substring(0, outTradeNo.length() - 2);
				String productId = product.getId(); //计费点ID  
				String productName = product.getName(); //计费点名称  
				String productPrice = product.getPrice(); //计费点价格 
				String currencyId=product.getCurrencyId();
	            product.getExtInfo();
	            Intent intent = new Intent();
	            intent.putExtra("app_name", "Super Tank"); //游戏名称  
	            intent.putExtra("product_id", productId);
	            intent.putExtra("cp_order_id", outTradeNo);
	            TDGAVirtualCurrency.onChargeRequest(outTradeNo, productName, Double.parseDouble(productPrice), currencyId, 0, "9Apps");
	            // Errors from the pay call are only logged, and 0 is still returned to mean the
	            // request was sent.
	            try {
					SDKCore.pay(this, intent, this);
				} catch (Exception e) {
					e.printStackTrace();
				}
	            return 0;
			} else {
	            // Duration 1 is Toast.LENGTH_LONG; clearing pendingRequest lets the player try
	            // again.
	            Toast.makeText(this, "The network connection is unavailable. Please check the network settings", 1).show();
	            pendingRequest=-1;
	            return -1;
	    }
	}
	
	public void checkExiting(){
		if(busy){
			
		}
	}	
	
	Product findProduct(String productId){
		if(productList!=null){
			for(int i=0;i<productList.size();i++){
				if(((Product)productList.get(i)).getId().equals(productId))
					return (Product) productList.get(i);
			}
			return null;
		} else {
			// With no list yet, a reload is requested if online and null is returned; a later call
			// can find the product once the SDK delivers it.
			if(isNetworkAvailable(this))
				loadProducts();
		}
		return null;
	}
	
	//网络状态判断
	public static boolean isNetworkAvailable(Context context) {  
			ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE); 
			// The device counts as online only when an active network is connected and its state
			// is CONNECTED.
			if (cm != null) {  
				NetworkInfo networkInfo = cm.getActiveNetworkInfo();  
				if (networkInfo != null && networkInfo.isConnected()) {  
					if (networkInfo.getState() == NetworkInfo.State.CONNECTED){  
						return true;  
					}  
				}  
			}  
			return false;  
		}
}
