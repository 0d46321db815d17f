package org.cocos2dx.UserCenter;

import android.os.Handler;
import android.os.Message;

import com.chukong.usercenter.PayHelper;

import org.cocos2dx.lib.GameContext;

/**
 * Implement the listener for receiving events 
 * from the SDK initialization process.
 */
final class InitResultHandler extends Handler {
	
	/** 
	 * Receive the processed messages from 
	 * the SDK initialization process 
	 * 
	 * @param msg result message of the initialization */
	@Override
	public final void handleMessage(Message msg) {
		// Only the success code creates payHelper; any other result leaves it null, so the next
		// notifyMessage restarts initialisation.
		switch(msg.what) {
			/* initialization successful */
			case 80001:
				/* create the payment helper */
				ChukongIapAdapter.payHelper = new PayHelper(GameContext.getActivity());
				break;
			default:
				break;
		}
		
		GameContext.log("CKIAPAdapter", "init result:" + msg.what);
	}
}
