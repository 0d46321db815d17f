package org.cocos2dx.unicom;

import android.widget.Toast;

import org.cocos2dx.FishingJoy2.R;
import org.cocos2dx.lib.KeyStore;
import org.cocos2dx.lib.GameContext;

/**
 * Reports success for the stored product through KeyStore.notifyPaymentSucceeded, then shows a long toast.
 */
final class PaySuccessRunnable implements Runnable {

	@Override
	public final void run() {
        KeyStore.notifyPaymentSucceeded(ChinaUnicomAdapter.productId);
        Toast.makeText(GameContext.getActivity(), GameContext.getActivity().getResources().getString(R.string.strPaySuccess), Toast.LENGTH_LONG).show();
	}

}
