package org.cocos2dx.FishingJoy2;

import org.cocos2dx.lib.NativeWrapper;
import org.cocos2dx.lib.be;
import org.json.JSONObject;

final class ActivationCheckThread extends Thread {
    private final String requestUrl;
    
    ActivationCheckThread(String url) {
        requestUrl = url;
    }
    
    @Override
    public final void run() {
        try {
            String  result     = org.cocos2dx.lib.af.b( requestUrl );
            if( result != null ) {
                JSONObject json = new JSONObject( result );
                if( json.getString("status").compareToIgnoreCase("ok")==0 ) {
                    JSONObject data = json.getJSONObject("data");
                    if( 1 == data.getInt("status") ) {
                        String sign     = data.getString("sign");
                        String appid    = be.s();
                        String appver   = be.h();
                        String  mac      = be.n();
                        String  uid      = be.m();
                        String  path = NativeWrapper.getChannalIDString();
                        String  dt     = android.os.Build.MANUFACTURER + "-" + android.os.Build.MODEL;
                        String  link = be.t();
                        String  statusFormatter = "appid:" + appid + "|appver:" + appver + "|dt:" + dt + "|mac:" + mac +
                                "|path:" + path + "|status:1|uid:" + uid + "|" + link;
                        String  checkSign = be.g(statusFormatter);
                        
                        if( sign.equals(checkSign.substring(0,8)) ) {
                            NativeWrapper.nativeSetGameActived( true );
                        }
                    }
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
}
