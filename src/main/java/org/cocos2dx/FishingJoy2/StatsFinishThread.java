/*
 * Sends the stored device report to the stats server's finish endpoint on a background thread. An
 * ok status sets the ConfirmPara entry in EventPreference to an empty string. Any other reply, or
 * an exception, leaves the entry unchanged.
 */
package org.cocos2dx.FishingJoy2;

import android.content.SharedPreferences;

import org.cocos2dx.lib.GameContext;
import org.cocos2dx.lib.HttpUtils;
import org.json.JSONObject;

final class StatsFinishThread extends Thread
{
	@Override
	public final void run()
	{
		try
		{
		    SharedPreferences redeem = GameContext.getActivity().getSharedPreferences(
		      StatsReporter.eventPrefName, 0);
		    if (redeem != null)
		    {
		      // The whole report parameter string is appended directly after finish/ in the path.
		      String url = StatsReporter.statsUrl + "finish/" + deviceSign;
		      String httpResponse = HttpUtils.get(url);
		      JSONObject json = new JSONObject(httpResponse);
		      String status = json.getString("status");
		      if (status.equals("ok"))
		      {
			SharedPreferences.Editor editor = redeem.edit();
			editor.putString(StatsReporter.confirmParaKey, "");
			editor.commit();
		      }
		    }
		}
		catch (Exception e)
		{
		    e.printStackTrace();
		}
	}
	
	private final String deviceSign;
	StatsFinishThread(String deviceSign)
	{
		this.deviceSign = deviceSign;
	}
}
