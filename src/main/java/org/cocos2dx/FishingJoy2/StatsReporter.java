/*
 * Reports device information: it builds a query string of app id, channel, uid, MAC, app version,
 * device model and IMSI, plus a short signature. The string is stored in the EventPreference
 * preferences under ConfirmPara and, when the network is available, sent by StatsFinishThread. The
 * stored value remains until that thread gets an ok reply and clears it.
 */
package org.cocos2dx.FishingJoy2;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;

import org.cocos2dx.lib.NativeWrapper;
import org.cocos2dx.lib.GameContext;

public final class StatsReporter
{
    public static void reportDeviceInfo()
    {
      String deviceReportVal = "";
      String messageForMd5 = "";
      String parameter1 = "appid=" + GameContext.getAppId();
      String parameter2 = "&path=" + NativeWrapper.getChannalIDString();
      String parameter3 = "&uid=" + GameContext.getUid();
      String parameter4 = "&mac=" + GameContext.getMacAddress();
      String parameter5 = "&appver=" + GameContext.getAppVersion();
      String parameter6 = "&dt=" + Uri.encode(Build.MANUFACTURER + "-" + Build.MODEL);
      String parameter7 = "&imsi=" + GameContext.getImsi();

      // The signed text lists the fields in alphabetical key order, joined by bars, with the sign
      // key at the end. dt is unencoded here even though the query value is URI-encoded.
      messageForMd5 = "appid:" + GameContext.getAppId() 
    		  + "|appver:" + GameContext.getAppVersion() 
    		  + "|dt:" + Build.MANUFACTURER + "-" + Build.MODEL 
    		  + "|imsi:" + GameContext.getImsi() 
    		  + "|mac:" + GameContext.getMacAddress() + "|path:" + NativeWrapper.getChannalIDString() 
    		  + "|uid:" + GameContext.getUid() + "|" + GameContext.getSignKey();
      
      // Only the first signLength (8) characters of the MD5 are sent.
      String parameter8 = "&sign=" + GameContext.md5(messageForMd5).substring(0, signLength);

      deviceReportVal = parameter1 + parameter2 + parameter3 + parameter4 + parameter5 + parameter6 + parameter7 + parameter8;

      SharedPreferences redeem = GameContext.getActivity().getSharedPreferences(
    		  eventPrefName, 0);
      if (redeem != null)
      {
        SharedPreferences.Editor editor = redeem.edit();
        
        editor.putString(confirmParaKey, deviceReportVal);
        editor.commit();
        
        // When offline, the parameters stay stored and nothing is sent now.
        if (GameContext.isNetworkAvailable()) 
        {
          new StatsFinishThread(deviceReportVal).start();
        }
      }
    }
    
    static String statsUrl = "http://stat.example/?g/";
    static String eventPrefName = "EventPreference";
    private static String rewardPrefName = "SpecialDeviceReward";
    static String confirmParaKey = "ConfirmPara";
    private static int signLength = 8;
}
