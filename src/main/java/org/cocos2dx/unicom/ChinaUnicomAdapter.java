package org.cocos2dx.unicom;

import android.app.Activity;
import android.util.Log;

import com.sms.billing.LandscapeDialogHandler;
import com.sms.billing.LandscapePayDialog;
import com.sms.billing.PortraitDialogHandler;
import com.sms.billing.PortraitPayDialog;
import com.sms.billing.SmsPaymentManager;
import com.infinit.MultimodeBilling.tools.PhoneInfoTools;
import com.infinit.multimode_billig.log.LogNet;
import com.infinit.multimode_billig.log.LogUtils;
import com.infinit.multimode_billing5.net.MultimodeConfig;

import java.util.Hashtable;

import org.cocos2dx.FishingJoy2.R;
import org.cocos2dx.lib.NativeWrapper;
import org.cocos2dx.lib.ac;
import org.cocos2dx.lib.ag;
import org.cocos2dx.lib.ah;
import org.cocos2dx.lib.an;
import org.cocos2dx.lib.be;

public final class ChinaUnicomAdapter implements an {
    /**
     * Resolved once at class initialization, so be.b() must already be non-null by then or class
     * loading fails.
     */
    private static final String companyName = be.b().getResources().getString(R.string.strCompany);
    /**
     * Static so the result runnables and PayCallback can read it. It holds the product of the
     * latest b(String) call and is null before any.
     */
    static String productId = null;

    private static ChinaUnicomAdapter instance = null;

    private ChinaUnicomAdapter() {
    }

    @Override
    public final boolean c() {
        String imsi = be.p();
        // A null value, or one of 10 characters or fewer, counts as unavailable.
        return imsi != null && imsi.length() > 10;
    }

    @Override
    public final String d() {
        return "China-Unicom-SMS";
    }

    @Override
    public final void b(String productId) {
    	// If init() never created the instance, the purchase is reported straight back through
    	// ah.d and no dialog is shown.
    	if (instance == null) {
    		ah.d(productId);
    	} else {
            be.a("CUAdapter", "addPayment " + productId);
            ChinaUnicomAdapter.productId = productId;
            String smsContent = ag.b(productId, "CUPayCode");
            String itemName = ag.f(productId);
            String price = "" + ag.a(productId);
            SmsPaymentManager.getInstance().simCheckPending = true;
            SmsPaymentManager manager = SmsPaymentManager.getInstance();
            Activity activity = be.b();
            String company = companyName;
            String appName = be.b().getResources().getString(R.string.app_name);
            PayCallback callback = new PayCallback(this);
            // Context, pay code and callback are set before the dialog is built, because the
            // dialog handlers receive this manager.
            manager.context = activity;
            manager.payCode = smsContent;
            manager.callback = callback;
            MultimodeConfig.initMessage();
            LogNet.initParams(manager.context);
            // Both uploads need a network. This first one runs only when LogUtils reports first
            // use of the SDK.
            if (LogNet.isNetWorkAvaible(manager.context) && LogUtils.getFirstUseSdk(manager.context)) {
                Log.v("xyf", "update usermessage now");
                LogNet.getInstance().UpdateHttpMessage("http://uniview.wostore.cn/log-app/sendLog", "", manager.context);
            }
            if (LogUtils.getUpdateLog(manager.context) && LogNet.isNetWorkAvaible(manager.context)) {
                Log.v("xyf", "upload lasttime log");
                LogNet.getInstance()
                        .UpdateHttpLog("http://uniview.wostore.cn/log-app/sendLog",
                        LogUtils.GetTotalFilePath("smsSdkLog.txt"), manager.context);
            }
            try {
                LogUtils.setCounts(manager.context);
                // Once the counter reaches 10, the log file is deleted and the upload flag
                // cleared.
                if (LogUtils.getCounts(manager.context) >= 10) {
                    LogUtils.deleteFile("smsSdkLog", manager.context);
                    LogUtils.setUpdateLog(manager.context, false);
                }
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
                new LandscapePayDialog(manager.context, company, "400 000 0000", appName, itemName, price,
                        new LandscapeDialogHandler(manager)).show();
            } else {
                new PortraitPayDialog(manager.context, company, "400 000 0000", appName, itemName, price,
                        new PortraitDialogHandler(manager)).show();
            }
            
            // Analytics errors are caught here, after the dialog is already showing.
            try {
    			Hashtable<String, String> l_Pair = new Hashtable<String, String>();
    			l_Pair.put("ProductID", productId);
    			l_Pair.put("ProductPrice", "" + ag.a(productId));
    			l_Pair.put("UDID", be.m());
    			ac.a("CUIAPAdapter addPayment", l_Pair);
    		}
    		catch (Exception exception) {
    			exception.printStackTrace();
    		}
    	}
    }

    @Override
    public final void a(String text) {
        be.c().post(new PayStringNotifier(this, text));
    }

    @Override
    public final void a(int seq) {
    	// not used for unicom
    }

    @Override
    public final void b() {
    	be.c().post(new SimUnavailableToast(this));
    }

    /**
     * Registers the adapter only when ah.a() and native support both hold and the value starts
     * with 46001. Otherwise instance stays null and every purchase fails.
     */
    public static void init() {
        if (!ah.a() || !NativeWrapper.nativeSupportCU())
            return;

        String imsi = be.p();
        if (imsi == null || !imsi.startsWith("46001"))
            return;
        
        instance = new ChinaUnicomAdapter();
        ah.d(instance);
    }
    
    /**
     * The failure is reported through a posted runnable, just as PayCallback posts the success
     * one.
     */
    public static void notifyPayFailed() { 
        be.c().post(new PayFailedRunnable());
    }
}
