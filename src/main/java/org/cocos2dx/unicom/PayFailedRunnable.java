package org.cocos2dx.unicom;

import android.widget.Toast;

import org.cocos2dx.FishingJoy2.R;
import org.cocos2dx.lib.ah;
import org.cocos2dx.lib.be;

/**
 * Reports failure through ah.d for the stored product, which is still null if no purchase has
 * started.
 */
final class PayFailedRunnable implements Runnable {
	@Override
	public final void run() {
        ah.d(ChinaUnicomAdapter.productId);
        Toast.makeText(be.b(), be.b().getResources().getString(R.string.strPayFailed), Toast.LENGTH_LONG).show();
	}

}
