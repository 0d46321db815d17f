/*
 * Drives redeem-code handling: it shows the prompt, tracks each code's status in the RedeemCode
 * preferences, builds signed verify URLs and reports results. redeem reads the stored status,
 * marks the code locked, builds the URL and hands it to RedeemVerifyThread. That thread uses
 * fetchUrl, getJsonString and computeHash, and it finishes through showFailure or success tasks.
 * lastTimestamp is shared between them: buildVerifyUrl writes it, and the verify thread reads it
 * to check the server's sign.
 */
package org.cocos2dx.FishingJoy2;

import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.cocos2dx.lib.NativeWrapper;
import org.cocos2dx.lib.GameContext;
import org.json.JSONObject;

public final class RedeemWrapper
{
	/**
	 * Holds the timestamp string of the most recent URL built by buildVerifyUrl; it is null until
	 * the first URL is built.
	 */
	static String lastTimestamp = null;
	
    public static void showRedeemDialog()
    {
        // Without a handler, the prompt is silently skipped.
        final Handler h = GameContext.getHandler();
        if (h != null)
        {
        	h.post(new RedeemDialogTask());
        }
    }
    
    public static void redeem(final String code)
    {	
    	// A null or empty code fails at once, without touching preferences or the network.
    	if (code == null || code.length() == 0)
        {	
    		showRedeemFailed();
        }
        else
        {
    		// Code status: 1 = unused, 2 = locked, 3 = used.
    		int status = 1;
    		//Get the code status.
            SharedPreferences redeem = GameContext.getActivity().getSharedPreferences("RedeemCode", 0);
            if (redeem != null)
            {
            	// A code that has never been seen before defaults to 1, unused.
            	status = redeem.getInt(code, 1);
            }
            
            switch (status)
            {
            case 1:
            case 2:
            	break;
            // A code already stored as used fails locally, without any network request.
            case 3:
            	showFailure(GameContext.getActivity().getResources().getString(R.string.strCodeUsed));
            	return;
            default:
            	// Unknown stored values are treated as unused.
            	status = 1;
            	break;
            }
            
            //Save the code status.
            saveCodeStatus(code, 2);
          
            // The URL carries the status read before locking. A fresh code is sent as unused, and
            // a code left locked by an earlier attempt is sent as locked; the stored value is
            // already 2 at this point.
            final String url = buildVerifyUrl(code, status);
            GameContext.getGLSurfaceView().post(new ConnectingToastTask());            
            GameContext.log("RedeemWrapper", "request url first time:" + url);   
            
            //Send the request to the remote server.
            RedeemVerifyThread thread = new RedeemVerifyThread(url, code);
            // The request runs off the calling thread; its results arrive later through posted
            // tasks.
            thread.start();
        }        
    }
    
    //Save the redeem code status.
    static void saveCodeStatus(String code, int status)
    {
        // Status values are kept in the RedeemCode preferences, keyed by the code itself; commit
        // writes them synchronously.
        SharedPreferences redeem = GameContext.getActivity().getSharedPreferences("RedeemCode", 0);
        if(redeem != null)
        {
            SharedPreferences.Editor editor = redeem.edit();
            editor.putInt(code, status);
            editor.commit();
        }
    }
    
    public static String fetchUrl(String urlString)
    {
        String result = "";
        URL url = null;
        try
        {
            url = new URL(urlString);
            HttpURLConnection con = (HttpURLConnection)url.openConnection();
            con.setConnectTimeout(15*1000);
            con.setReadTimeout(30*1000);
            // If the body cannot be read after this call, the HTTP reason phrase read here is what
            // gets returned. If opening the connection fails first, the result stays empty.
            result = con.getResponseMessage();
            con.connect();

            InputStream in = con.getInputStream();
            BufferedReader bufReader = new BufferedReader(new InputStreamReader(in));
            // Only the first line of the body is kept, and readLine returns null for an empty
            // body.
            result = bufReader.readLine();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }
    
    static String buildVerifyUrl(String code, int status)
    {
        String statusStr = "";
        //remove the ":" in the local mac address
        String mac = GameContext.getMacAddress().replaceAll(":", "");
        String from = "sinaweibo";
        //get time stamp.
        long timestam = System.currentTimeMillis();
        String currentTimeStamp = String.format("%d", timestam);
        // This is a side effect: the verify thread later reads the value to rebuild the server's
        // sign, so it must stay unchanged until that check runs.
        lastTimestamp = currentTimeStamp;
        String uid = "";

        // A stored MyGameUserId is used when present; otherwise the colon-free MAC serves as the
        // uid.
        if (GameContext.getConfigString("MyGameUserId")
        	.length() > 0)
        {
            uid = GameContext.getConfigString("MyGameUserId");
        }
        else
        {
            uid = mac;
        }

        switch (status)
        {
        case 1:
            statusStr = "unused";
            break;
        case 3:
            statusStr = "used";
            break;
        case 2:
            statusStr = "locked";
            break;
        // Any other status leaves the status text empty, both in the hash and in the URL.
        default:
            break;
        }
        
        String utmsrcValue = NativeWrapper.getChannalIDString();
        String appid = GameContext.getAppId();
        String[] valToComputeHashStr = {mac, from, code, currentTimeStamp, uid, statusStr, utmsrcValue, appid};
        // The sign hashes eight comma-joined fields in this order, for example mac, the fixed from
        // value, code, timestamp, uid, unused, channel and appid. sig is an MD5 of ten values run
        // together with no separators, and those ten include that sign.
        String valToComputeHash = String.format("%s,%s,%s,%s,%s,%s,%s,%s", (Object[])valToComputeHashStr);
        
        long signHash = computeHash(valToComputeHash);
        String sign = String.format("%d", signHash);
        // The last component is the signing salt.
        String[] valToSigStr = {mac, from, sign, code, currentTimeStamp, uid, statusStr, utmsrcValue, appid, "<SIGN_SALT>"};
        String valToSig = String.format("%s%s%s%s%s%s%s%s%s%s", (Object[])valToSigStr);
        String sig = GameContext.md5(valToSig);
        
        GameContext.log("RedeemWrapper", "sig value is " + sig);
        String urlString = "http://redeem.example:3001/fish2/verifyExchangeCode";
        String[] urlComponents = {urlString, mac, from, sign, code, currentTimeStamp, uid, statusStr, utmsrcValue, appid, sig};
        
        // Values are inserted as given, in the same order as the hashed fields.
        String url = String.format("%s?mac=%s&from=%s&sign=%s&code=%s&timestamp=%s&uid=%s&status=%s&channel=%s&appid=%s&sig=%s", (Object[])urlComponents);
        return url;
    }
    
    static String getJsonString(String json, String key)
    {
        String value = "";
        try
        {
            // Any failure, including a missing key or unparsable or null input, leaves the empty
            // default.
            JSONObject jObject = new JSONObject(json);
            value = jObject.getString(key);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return value;
    }
    
    public static void showRedeemFailed()
    {
    	final View v = GameContext.getGLSurfaceView();
        // Skipped when no GL surface view exists, so no native failure is reported in that case.
        if (v != null)
        {
        	v.post(new RedeemFailedTask());
        }
    }
    
    // Rolling 28-bit hash used to sign requests and to verify server responses.
    static long computeHash(String str)
    {
        // Null or empty input returns 1 rather than 0.
        if (str == null || str.length() == 0)
        {
            return 1;
        }
        else
        {
            long hash = 0;
            // Characters are taken from last to first. Each step shifts left by 6, keeps the low
            // 28 bits, adds the character plus the character shifted left by 14, and folds any
            // bits set in the mask down by 21. For the single character a, 97 + 1589248 gives
            // 1589345, which shares no bits with the mask, so the result is 1589345.
            for (int i = str.length() - 1; i >= 0; --i)
            {
                hash = hash << 6 & 268435455L;
                hash += str.charAt(i) + (str.charAt(i) << 14);
                long onFlag = 266338304L;
                if ((hash & onFlag) != 0)
                {
                    hash ^= (hash & onFlag) >> 21;
                }
            }
            return hash;
        }
    }
    
    static void showFailure(String str)
    {
    	// Posting the task makes the toast and the native callback run on the view's thread rather
    	// than the caller's, which may be the verify thread.
    	GameContext.getGLSurfaceView().post(new RedeemFailureTask(str));
    }
}
