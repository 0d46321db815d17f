/*
 * Purchase adapter for China Unicom SMS billing, registered with KeyStore only when init() finds
 * the right settings and SIM. addPayment records the product in the static productId and fills the
 * shared SmsPaymentManager singleton with the activity, billing code and a PayCallback. It then
 * runs the SDK's log setup and uploads, and shows a confirm dialog chosen by screen orientation.
 * The billing SDK later answers through PayCallback, which posts PaySuccessRunnable or calls
 * notifyPayFailed. Those runnables read productId when they run, so a second addPayment before the
 * first result arrives overwrites the product the first result is reported for.
 */
package org.cocos2dx.unicom;

import android.app.Activity;
import android.util.Log;

import com.sms.billing.OrderConfirmDialog;
import com.sms.billing.PaymentConfirmDialog;
import com.sms.billing.SmsChoiceHandler;
import com.sms.billing.SmsChoiceHandler2;
import com.sms.billing.SmsPaymentManager;
import com.infinit.MultimodeBilling.tools.PhoneInfoTools;
import com.infinit.multimode_billig.log.LogNet;
import com.infinit.multimode_billig.log.LogUtils;
import com.infinit.multimode_billing5.net.MultimodeConfig;

import java.util.Hashtable;

import org.cocos2dx.FishingJoy2.R;
import org.cocos2dx.lib.Analytics;
import org.cocos2dx.lib.GameContext;
import org.cocos2dx.lib.KeyStore;
import org.cocos2dx.lib.NativeWrapper;
import org.cocos2dx.lib.PlatformBridgeListener;
import org.cocos2dx.lib.ProductCatalog;

public final class ChinaUnicomAdapter implements PlatformBridgeListener {
    /**
     * Resolved once at class initialization, so GameContext.getActivity() must already be non-null
     * by then or class loading fails.
     */
    private static final String companyName = GameContext.getActivity().getResources().getString(R.string.strCompany);
    /**
     * Static so the result runnables and PayCallback can read it. It holds the product of the
     * latest addPayment call and is null before any.
     */
    static String productId = null;

    /**
     * Set only by init(). addPayment treats null here as meaning that Unicom billing is
     * unavailable.
     */
    private static ChinaUnicomAdapter instance = null;

    private ChinaUnicomAdapter() {
    }

    @Override
    public final boolean isReady() {
        // Readiness depends only on the IMSI: null, or a value of 10 characters or fewer, gives
        // false.
        String imsi = GameContext.getImsi();
        return imsi != null && imsi.length() > 10;
    }

    @Override
    public final String getUserId() {
        // A fixed id that is the same for every user and SIM.
        return "China-Unicom-SMS";
    }

    @Override
    public final void addPayment(String productId) {
    	// If init() never created the instance, the purchase is reported straight back through
    	// KeyStore.notifyPaymentFailed and no dialog is shown.
    	if (instance == null) {
    		KeyStore.notifyPaymentFailed(productId);
    	} else {
            GameContext.log("CUAdapter", "addPayment " + productId);
            // Stored before the dialog is shown, so that PayCallback and the result runnables
            // report against this product.
            ChinaUnicomAdapter.productId = productId;
            // The catalog's "CUPayCode" entry for the product becomes the SMS content the manager
            // sends.
            String smsContent = ProductCatalog.getBillingCode(productId, "CUPayCode");
            String itemName = ProductCatalog.getDescription(productId);
            // The price is passed to the dialog as text, built by string concatenation.
            String price = "" + ProductCatalog.getPrice(productId);
            SmsPaymentManager.getInstance().simCheckPending = true;
            SmsPaymentManager manager = SmsPaymentManager.getInstance();
            Activity activity = GameContext.getActivity();
            String company = companyName;
            String appName = GameContext.getActivity().getResources().getString(R.string.app_name);
            PayCallback callback = new PayCallback(this);
            // The manager's context, content and callback must be set before the dialog is shown,
            // because the choice handler receives the manager and works from these fields.
            manager.context = activity;
            manager.smsContent = smsContent;
            manager.callback = callback;
            // Config and log parameters are initialized with the context before the network and
            // log-flag checks below read them.
            MultimodeConfig.initMessage();
            LogNet.initParams(manager.context);
            // User info is uploaded only on the first use of the SDK and only while the network is
            // available.
            if (LogNet.isNetWorkAvaible(manager.context) && LogUtils.getFirstUseSdk(manager.context)) {
                Log.v("xyf", "update usermessage now");
                LogNet.getInstance().UpdateHttpMessage("http://uniview.wostore.cn/log-app/sendLog", "", manager.context);
            }
            // The previous run's log file is uploaded only when the update flag is set and the
            // network is available.
            if (LogUtils.getUpdateLog(manager.context) && LogNet.isNetWorkAvaible(manager.context)) {
                Log.v("xyf", "upload lasttime log");
                LogNet.getInstance()
                        .UpdateHttpLog("http://uniview.wostore.cn/log-app/sendLog",
                        LogUtils.GetTotalFilePath("smsSdkLog.txt"), manager.context);
            }
            try {
                // Each purchase bumps a stored counter. Once it reaches 10, the log file is
                // deleted and the upload flag is cleared, so the 10th purchase starts a fresh log.
                LogUtils.setCounts(manager.context);
                if (LogUtils.getCounts(manager.context) >= 10) {
                    LogUtils.deleteFile("smsSdkLog", manager.context);
                    LogUtils.setUpdateLog(manager.context, false);
                }
                // Writes the billing code and three phone-info ids to the SDK log, wrapped in
                // brackets and separated by "|".
                LogUtils.myLog_i(new StringBuffer("[").append(smsContent).append("|").append(PhoneInfoTools.getFidSms(manager.context))
                        .append("|").append(PhoneInfoTools.getAppid(manager.context)).append("|")
                        .append(PhoneInfoTools.getCpid(manager.context)).append("]").toString(), "xyf", "smsSdkLog");
                LogUtils.myLog_i("\u5c55\u793a\u652f\u4ed8\u786e\u8ba4\u754c\u9762", "xyf", "smsSdkLog");
            } catch (Exception exception) {
                LogUtils.myLog_i(new StringBuffer("\u5f02\u5e38:").append(exception.getMessage()).toString(), "xyf",
                        "smsSdkLog");
            }
            // 0 is the landscape orientation
            if (((Activity) manager.context).getRequestedOrientation() == 0) {
                new OrderConfirmDialog(manager.context, company, "400 000 0000", appName, itemName, price,
                        new SmsChoiceHandler2(manager)).show();
            } else {
                new PaymentConfirmDialog(manager.context, company, "400 000 0000", appName, itemName, price,
                        new SmsChoiceHandler(manager)).show();
            }
            
            // Analytics run after the dialog is already shown, so an exception here is only
            // printed and does not affect the purchase.
            try {
    			Hashtable<String, String> l_Pair = new Hashtable<String, String>();
    			l_Pair.put("ProductID", productId);
    			l_Pair.put("ProductPrice", "" + ProductCatalog.getPrice(productId));
    			l_Pair.put("UDID", GameContext.getUid());
    			Analytics.logEvent("CUIAPAdapter addPayment", l_Pair);
    		}
    		catch (Exception exception) {
    			exception.printStackTrace();
    		}
    	}
    }

    @Override
    public final void notifyMessage(String text) {
        // The KeyStore call is posted through the GL surface view's queue instead of running on
        // the caller's thread.
        GameContext.getGLSurfaceView().post(new PayStringNotifier(this, text));
    }

    @Override
    public final void notifyStatus(int seq) {
    	// not used for unicom
    }

    @Override
    public final void networkUnReachableNotify() {
    	// Only a toast is shown. No purchase is marked failed here.
    	GameContext.getGLSurfaceView().post(new SimUnavailableToast(this));
    }

    /**
     * Registers the adapter only when KeyStore.isCmgcEnabled() and native support both hold and the value starts
     * with 46001. Otherwise instance stays null and every purchase fails.
     */
    public static void init() {
        if (!KeyStore.isCmgcEnabled() || !NativeWrapper.nativeSupportCU())
            return;

        String imsi = GameContext.getImsi();
        if (imsi == null || !imsi.startsWith("46001"))
            return;
        
        // The instance is assigned before registration, so that addPayment calls coming through
        // KeyStore see a non-null instance.
        instance = new ChinaUnicomAdapter();
        KeyStore.addAdapter(instance);
    }
    
    public static void notifyPayFailed() { 
        // PayFailedRunnable reads productId when it runs, not at the time it is posted.
        GameContext.getGLSurfaceView().post(new PayFailedRunnable());
    }
}
