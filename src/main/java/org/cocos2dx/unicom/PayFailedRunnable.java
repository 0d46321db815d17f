package org.cocos2dx.unicom;

import android.widget.Toast;

import org.cocos2dx.FishingJoy2.R;
import org.cocos2dx.lib.KeyStore;
import org.cocos2dx.lib.GameContext;

/**
 * Reports failure through KeyStore.notifyPaymentFailed for the stored product, which is still null if no purchase has
 * started.
 */
final class PayFailedRunnable implements Runnable {
	@Override
	public final void run() {
        KeyStore.notifyPaymentFailed(ChinaUnicomAdapter.productId);
        Toast.makeText(GameContext.getActivity(), GameContext.getActivity().getResources().getString(R.string.strPayFailed), Toast.LENGTH_LONG).show();
	}

}
