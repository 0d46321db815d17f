package org.cocos2dx.FishingJoy2;

import android.net.Uri;

import org.cocos2dx.lib.NativeWrapper;
import org.cocos2dx.lib.be;

public final class StatReporter {
    private static String statUrl = "http://stat.example/?p/ast/";
    
    public static void reportLaunch() {
        if( NativeWrapper.nativeNetworkingEnabled() && be.e() ) {
            String  mac   = be.n();
            String  uid   = be.m();
            String  path = NativeWrapper.getChannalIDString();
            String  appid = be.s();
            String  appver = be.h();
            String  dt     = android.os.Build.MANUFACTURER + "-" + android.os.Build.MODEL;
            String  link = be.t();
            String  imsi = be.p();
            String  statusFormatter = "appid:" + appid + "|appver:" + appver + "|dt:" + dt + "|mac:" + mac + "|path:" + path + "|uid:" + uid + "|" + link;
            String  sign = be.g(statusFormatter);
            String  url  =  statUrl + "appid=" + appid + "&path=" + path + "&uid=" + Uri.encode( uid ) + 
                            "&mac=" + Uri.encode( mac ) + "&appver=" + Uri.encode( appver ) + "&dt=" + Uri.encode( dt ) +
                            "&imsi=" + Uri.encode( imsi ) + "&sign=" + Uri.encode( sign.substring(0, 8) );
            Thread checkThread = new ActivationCheckThread( url );
            checkThread.start();
        }
    }
}
