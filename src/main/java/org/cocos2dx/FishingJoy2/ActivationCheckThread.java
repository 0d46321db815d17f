/*
 * Background thread that fetches the URL built by StatReporter and, if the reply verifies, marks
 * the game activated in native code. The reply must be JSON whose status is "ok" in any letter
 * case and whose data.status is 1. The thread then rebuilds the signed string locally and compares
 * digests.
 */
package org.cocos2dx.FishingJoy2;

import org.cocos2dx.lib.NativeWrapper;
import org.cocos2dx.lib.GameContext;
import org.cocos2dx.lib.HttpUtils;
import org.json.JSONObject;

final class ActivationCheckThread extends Thread {
    private final String requestUrl;
    
    ActivationCheckThread(String url) {
        requestUrl = url;
    }
    
    @Override
    public final void run() {
        try {
            String  result     = HttpUtils.get( requestUrl );
            if( result != null ) {
                JSONObject json = new JSONObject( result );
                if( json.getString("status").compareToIgnoreCase("ok")==0 ) {
                    JSONObject data = json.getJSONObject("data");
                    if( 1 == data.getInt("status") ) {
                        String sign     = data.getString("sign");
                        String appid    = GameContext.getAppId();
                        String appver   = GameContext.getAppVersion();
                        String  mac      = GameContext.getMacAddress();
                        String  uid      = GameContext.getUid();
                        String  path = NativeWrapper.getChannalIDString();
                        String  dt     = android.os.Build.MANUFACTURER + "-" + android.os.Build.MODEL;
                        String  link = GameContext.getSignKey();
                        // Keys are in alphabetical order, status:1 sits between path and uid, and
                        // the sign key comes last; StatReporter's signed string has no status
                        // part.
                        String  statusFormatter = "appid:" + appid + "|appver:" + appver + "|dt:" + dt + "|mac:" + mac +
                                "|path:" + path + "|status:1|uid:" + uid + "|" + link;
                        String  checkSign = GameContext.md5(statusFormatter);
                        
                        // The server's sign is compared with the first eight characters of the
                        // local digest; a mismatch leaves activation untouched.
                        if( sign.equals(checkSign.substring(0,8)) ) {
                            NativeWrapper.nativeSetGameActived( true );
                        }
                    }
                }
            }
        }
        catch(Exception e) {
            // Network failures, malformed JSON and missing keys all end here without changing
            // activation.
            e.printStackTrace();
        }
    }
}
