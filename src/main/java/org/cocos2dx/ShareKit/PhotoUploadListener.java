package org.cocos2dx.ShareKit;

import android.os.Bundle;

import com.facebook.android.Util;

import org.json.JSONObject;

import org.cocos2dx.lib.GameContext;

/**
 * Second step of a photo share. After the upload succeeds, posts a feed entry linking to the
 * uploaded image, with the activity's text.
 */
final class PhotoUploadListener extends FacebookRequestListener {
	final ShareFacebookActivity  activity2;
	
	
	PhotoUploadListener(ShareFacebookActivity activity) {
		super(activity);
		activity2 = activity;
	}

	@Override
	public final void onComplete(String response, Object state) {

		try {				 
			GameContext.log("ShareFacebookActivity", "SampleUploadListener.onComplete: Response: " + response.toString());
			
			// A parse error or a missing "src" or "src_big" key lands in the catch.
			// showFailureToast() then runs and no feed post is made.
			JSONObject json = Util.parseJson(response);
			 
			String test2 = json.getString("src");
			String src = json.getString("src_big");
			GameContext.log("ShareFacebookActivity", "Uploaded photos url = " + test2);
			
			Bundle params = new Bundle();
			params.putString("access_token", activity2.facebook.getAccessToken());
			GameContext.log("ShareFacebookActivity", "SampleUploadListener.onComplete.Content" + activity2.shareText);
			// shareText was taken from the editor in onClick just before the screen closed.
			params.putString("message", activity2.shareText); //sent the content in the post as well  
			params.putString("link", src); // sent the url in the post as well 
			params.putString("name", "FishingJoy2");   
			activity2.asyncRunner.request("me/feed", 
					params,
					"POST", new FacebookRequestSuccessListener(activity2), null);

		} catch (Exception e) {
			showFailureToast();
		}
	}
}
