/*
 * Status callback that addPayment hands to SmsPaymentManager. onPayResult turns the SDK's result
 * code into a status label and a success flag. It then posts PaySuccessRunnable or calls
 * ChinaUnicomAdapter.notifyPayFailed, dismisses the SDK's progress display and logs an analytics
 * event. onStateChanged records which dialog button was pressed. Both methods read the static
 * ChinaUnicomAdapter.productId, which is the product of the latest addPayment.
 */
package org.cocos2dx.unicom;

import com.sms.billing.SmsPaymentManager;
import com.sms.billing.SmsStatusCallback;

import java.util.Hashtable;

import org.cocos2dx.lib.Analytics;
import org.cocos2dx.lib.ProductCatalog;
import org.cocos2dx.lib.GameContext;

final class PayCallback implements SmsStatusCallback {
    final ChinaUnicomAdapter adapter;

    PayCallback(final ChinaUnicomAdapter adapter) {
        this.adapter = adapter;
    }

	@Override
	public final void onPayResult(final int result) {
        String status = "Unknown";
        boolean success = false;
        
        // Only code 1 counts as success. For example, 3 gives "Timeout" and a failure, and an
        // unlisted code such as 7 stays "Unknown" and is also a failure.
        switch (result) {
        case 1:
        	status = "Success"; 
        	success = true;
        	break;
        case 2:
        	status = "Failed"; 
        	break;
        case 3:
        	status = "Timeout"; 
        	break;
        case 4:
        	status = "Cancel"; 
        	break;
        }

		if (success) {
            GameContext.getGLSurfaceView().post(new PaySuccessRunnable());
        } else {
            ChinaUnicomAdapter.notifyPayFailed();
        }
        // The progress display is dismissed after the outcome has been posted, on both the success
        // and the failure path.
        SmsPaymentManager.getInstance().dismissProgress();
        GameContext.log("CUAdapter", "Pay result " + status);
        
        // Analytics run last, so an exception here is only printed and cannot block the KeyStore
        // notification.
        try {
			Hashtable<String, String> l_Pair = new Hashtable<String, String>();
			l_Pair.put("ProductID", ChinaUnicomAdapter.productId);
			l_Pair.put("ProductPrice", "" + ProductCatalog.getPrice(ChinaUnicomAdapter.productId));
			l_Pair.put("UDID", GameContext.getUid());
			l_Pair.put("Result", status);
			Analytics.logEvent("CUIAPAdapter smsResult", l_Pair);
		}
		catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	@Override
	public final void onStateChanged(int e) {
		// A null productId means no addPayment has run yet, so only a bare event is logged.
		if (ChinaUnicomAdapter.productId == null) {
			Analytics.logEvent("product id is null in CUIAPAdapter ButtonCLick");
			return;
		}
		
		Hashtable<String, String> l_Pair = new Hashtable<String, String>();
		l_Pair.put("ProductID", ChinaUnicomAdapter.productId);
		l_Pair.put("ProductPrice", "" + ProductCatalog.getPrice(ChinaUnicomAdapter.productId));
		l_Pair.put("UDID", GameContext.getUid());

		String button = "Unknown";
		// Code 1 is "Sure" and 2 is "Cancel". Any other code is logged as "Unknown".
		switch (e) {
		case 1:
			button = "Sure";
			break;
		case 2: 
			button = "Cancel"; 
			break;
		}
		GameContext.log("CUAdapter", "User Clicked " + button);
		l_Pair.put("ClickedButton", button);
		Analytics.logEvent("CUIAPAdapter ButtonCLick", l_Pair);
	}
}
