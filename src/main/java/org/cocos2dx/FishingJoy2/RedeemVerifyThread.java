/*
 * Performs the network half of a redemption on a background thread. It fetches the verify URL
 * built by RedeemWrapper.redeem and reads result.status. On ok, it checks the server's sign
 * against a local hash of coin, gold and RedeemWrapper.lastTimestamp before crediting anything.
 * Results reach the UI through tasks posted to the GL surface view or through showFailure. The
 * stored code status becomes used on success or when the server says the code was already used.
 */
package org.cocos2dx.FishingJoy2;

import org.cocos2dx.lib.GameContext;

final class RedeemVerifyThread extends Thread
{
	private final String url;
	private final String code;
	
    RedeemVerifyThread(String url, String code)
    {
    	this.url = url;
    	this.code = code;
    }
    
    @Override
    public final void run()
    {
        String response = "";
        response = RedeemWrapper.fetchUrl(url);
        GameContext.log("RedeemWrapper", "response value is " + response);
        
        // getJsonString returns an empty string on any parse failure, so an empty or malformed
        // reply ends in the generic failure branch.
        String operateResult = RedeemWrapper.getJsonString(response, "result");
        String status = RedeemWrapper.getJsonString(operateResult, "status");
        String infoSign = "";
        
        if(status.equals("ok"))
        {
            String info = RedeemWrapper.getJsonString(operateResult, "info");
            infoSign = RedeemWrapper.getJsonString(operateResult, "sign");
            String coinValue = RedeemWrapper.getJsonString(info, "coin");
            String gemValue = RedeemWrapper.getJsonString(info, "gold");
            // For coin 100 and gold 0, the hashed text is "100,0," followed by the timestamp that
            // redeem stored in lastTimestamp when it built this request's URL.
            String valueToCompute = String.format("%s,%s,%s", (Object[])new String[]
            		{coinValue, gemValue, RedeemWrapper.lastTimestamp});
            String sign = String.format("%d", RedeemWrapper.computeHash(valueToCompute));
            
            GameContext.log("RedeemWrapper", "current time stamp is " + RedeemWrapper.lastTimestamp);
            GameContext.log("RedeemWrapper", "local sign is :" + sign);
            GameContext.log("RedeemWrapper", "remote sign is :" + infoSign);
            // Only a matching sign credits anything; a mismatch is reported as a generic failure
            // and leaves the code stored as locked.
            if(sign.equals(infoSign))
            {
                int coin = Integer.parseInt(coinValue);
                if (coin != 0)
                {
                	GameContext.getGLSurfaceView().post(new RedeemSuccessTask(coin, true));
                }
                
                int vip = Integer.parseInt(gemValue);
                if(vip != 0)
                {
                	GameContext.getGLSurfaceView().post(new RedeemSuccessTask(vip, false));
                }
                
                // The hash above must be computed before buildVerifyUrl runs again, because that
                // call overwrites lastTimestamp. The follow-up request reports the code as used,
                // and its reply is ignored.
                RedeemWrapper.saveCodeStatus(code, 3);
                String usedURL = RedeemWrapper.buildVerifyUrl(code, 3);
                GameContext.log("RedeemWrapper", "usedURL is " + usedURL);
                RedeemWrapper.fetchUrl(usedURL);
            }
            else
            {
            	RedeemWrapper.showFailure(GameContext.getActivity().getResources().getString(R.string.strRedeemFailed));
            }
        }
        else if(status.equals("code used"))
        {
        	RedeemWrapper.saveCodeStatus(code, 3);
        	RedeemWrapper.showFailure(GameContext.getActivity().getResources().getString(R.string.strCodeUsed));
        }
        else
        {
        	RedeemWrapper.showFailure(GameContext.getActivity().getResources().getString(R.string.strRedeemFailed));
        }	
    }
}
