/*
 * Registers itself with KeyStore at init when the SIM fits, then serves carrier-channel purchases
 * by asking the SMS SDK to charge the product's description and code. The SDK's answer goes to
 * SmsResultListener, which reads the product through the static productId.
 */
package org.cocos2dx.sms;

import cn.game189.sms.SMS;

import org.cocos2dx.lib.GameContext;
import org.cocos2dx.lib.KeyStore;
import org.cocos2dx.lib.PlatformBridgeListener;
import org.cocos2dx.lib.ProductCatalog;

/**
 * China Telecom SMS billing: charges a product through the 189 SMS SDK with its "CTPayCode".
 */
public final class SmsAdapter implements PlatformBridgeListener {
    /** The product of the latest addPayment call, read by SmsResultListener; null before any. */
    static String productId = null;

    /**
     * Set only by init. It stays null when the checks fail, and then KeyStore never sees this
     * adapter.
     */
    private static SmsAdapter instance = null;

    private SmsAdapter() {
    }

    /**
     * Registers the adapter only when KeyStore.isCmgcEnabled() holds and the IMSI starts with a
     * China Telecom network code (46003, 46005, 46011).
     */
    public static void init() {
        if (!KeyStore.isCmgcEnabled())
            return;

        String imsi = GameContext.getImsi();
        if (imsi == null || !(imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("46011")))
            return;

        instance = new SmsAdapter();
        KeyStore.addAdapter(instance);
    }

    @Override
    public final boolean isReady() {
        String imsi = GameContext.getImsi();
        // KeyStore's carrier path calls this before addPayment; an IMSI of 10 characters or fewer
        // counts as not ready.
        return imsi != null && imsi.length() > 10;
    }

    @Override
    public final String getUserId() {
        // Does not start with "Chukong-", so KeyStore picks this adapter for channel 0.
        return "China-Telecom-SMS";
    }

    @Override
    public final void addPayment(String productId) {
        GameContext.log("CTAdapter", "addPayment " + productId);
        SmsAdapter.productId = productId;
        SMS.checkFee(ProductCatalog.getDescription(productId), GameContext.getActivity(), new SmsResultListener(this),
                ProductCatalog.getBillingCode(productId, "CTPayCode"));
    }

    @Override
    public final void notifyMessage(String text) {
        // View.post runs the notifier on the main thread, not the GL thread.
        GameContext.getGLSurfaceView().post(new SmsStringNotifier(this, text));
    }

    @Override
    public final void notifyStatus(int seq) {
        // not used for telecom
    }

    @Override
    public final void networkUnReachableNotify() {
        GameContext.getGLSurfaceView().post(new SimUnavailableToast(this));
    }
}
