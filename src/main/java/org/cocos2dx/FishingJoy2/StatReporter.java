/*
 * Reports a game launch to the stat server and passes the reply to ActivationCheckThread for
 * activation checking. It does this only when native networking is enabled and a network is
 * available.
 */
package org.cocos2dx.FishingJoy2;

import android.net.Uri;

import org.cocos2dx.lib.NativeWrapper;
import org.cocos2dx.lib.GameContext;

public final class StatReporter {
    private static String statUrl = "http://stat.example/?p/ast/";
    
    public static void reportLaunch() {
        if( NativeWrapper.nativeNetworkingEnabled() && GameContext.isNetworkAvailable() ) {
            String  mac   = GameContext.getMacAddress();
            String  uid   = GameContext.getUid();
            String  path = NativeWrapper.getChannalIDString();
            String  appid = GameContext.getAppId();
            String  appver = GameContext.getAppVersion();
            String  dt     = android.os.Build.MANUFACTURER + "-" + android.os.Build.MODEL;
            String  link = GameContext.getSignKey();
            String  imsi = GameContext.getImsi();
            // The signed string lists its fields in key order and appends the sign key.
            String  statusFormatter = "appid:" + appid + "|appver:" + appver + "|dt:" + dt + "|mac:" + mac + "|path:" + path + "|uid:" + uid + "|" + link;
            String  sign = GameContext.md5(statusFormatter);
            // The URL carries imsi although the signed string omits it, and only the first eight
            // characters of the digest are sent as sign.
            String  url  =  statUrl + "appid=" + appid + "&path=" + path + "&uid=" + Uri.encode( uid ) + 
                            "&mac=" + Uri.encode( mac ) + "&appver=" + Uri.encode( appver ) + "&dt=" + Uri.encode( dt ) +
                            "&imsi=" + Uri.encode( imsi ) + "&sign=" + Uri.encode( sign.substring(0, 8) );
            // The request runs off the calling thread, so reportLaunch returns at once.
            Thread checkThread = new ActivationCheckThread( url );
            checkThread.start();
        }
    }
}
