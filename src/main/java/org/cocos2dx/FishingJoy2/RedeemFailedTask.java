/*
 * Tells native code that a redemption failed; RedeemWrapper.showRedeemFailed posts this task to
 * the GL surface view.
 */
package org.cocos2dx.FishingJoy2;

import org.cocos2dx.lib.NativeWrapper;

final class RedeemFailedTask implements Runnable
{
	@Override
	public final void run()
	{
		NativeWrapper.nativeRedeemFailed();
	}
}
