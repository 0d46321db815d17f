package org.cocos2dx.unicom;

import android.widget.Toast;

import org.cocos2dx.FishingJoy2.R;
import org.cocos2dx.lib.ah;
import org.cocos2dx.lib.be;

/**
 * Reports success for the stored product through ah.e, then shows a long toast.
 */
final class PaySuccessRunnable implements Runnable {

	@Override
	public final void run() {
        ah.e(ChinaUnicomAdapter.productId);
        Toast.makeText(be.b(), be.b().getResources().getString(R.string.strPaySuccess), Toast.LENGTH_LONG).show();
	}

}
