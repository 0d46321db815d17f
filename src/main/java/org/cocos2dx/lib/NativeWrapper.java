/*
 * Reads the build's channel name from the manifest and declares the native functions that Java
 * calls to query the game's switches and ids and to report events to it.
 */
package org.cocos2dx.lib;

/**
 * Bridge into the native game library: the game's switches and ids, and the callbacks that tell
 * the game what happened on the Java side.
 */
public final class NativeWrapper {

	/** The distribution channel, read from the manifest's "channel" meta-data. */
	public static String getChannalIDString() {
		// Any failure, such as no activity or no meta-data bundle, gives ""; a bundle without the
		// key gives null, so callers may see either.
		try {
			android.app.Activity activity = GameContext.getActivity();
			android.os.Bundle meta = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
					android.content.pm.PackageManager.GET_META_DATA).metaData;
			return meta.getString("channel");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Each native binds to the library symbol built from its package, class and method name.
	 * Renaming or moving one, or changing its parameters, fails only at its first call, with
	 * UnsatisfiedLinkError. The library must be loaded before any call.
	 */
	public static native void nativeAdViewWillHide();

	public static native void nativeAdViewWillShow();

	public static native void nativeClickedButtonAtIndex(int index, int tag);

	public static native void nativeDidCompleteTransaction(String transactionId);

	public static native void nativeDidFailedTransaction(String transactionId);

	public static native void nativeDidReceivedProducts(String productJson);

	public static native void nativeDidShareSuccess();

	public static native void nativeExitGame();

	public static native void nativeMoreGameViewClosed();

	public static native void nativeMultiModeDidLogin();

	public static native void nativeMultiModeGotFriendCanInvited(String friendId);

	public static native void nativeOnWindowFocusChanged(boolean hasFocus);

	public static native void nativeRedeemFailed();

	public static native void nativeRedeemSuccess(int value, boolean isCoin);

	public static native void nativeResetDownloadState();

	public static native void nativeSetGameActived(boolean actived);

	public static native boolean nativeDataStatEnabled();

	public static native boolean nativeIsSupportAds();

	public static native boolean nativeMoreGameEnabled();

	public static native boolean nativeNetworkingEnabled();

	public static native boolean nativeShortCutEnabled();

	public static native boolean nativeSupportCMGC();

	public static native boolean nativeSupportCU();

	public static native String nativeGetAdmobID();

	public static native String nativeGetPunchboxID();

	public static native String nativeGetSerectKey();
}
