/*
 * Compose screen for posting to Facebook. onCreate fills the edit box and the half-size preview
 * from FacebookSharer's share item, restores a saved access token and expiry, and starts a login
 * only if that session is not valid. The login result comes back through onActivityResult. Send
 * takes one of two paths. With an image, it uploads the file bytes and PhotoUploadListener then
 * makes the feed post. Without one, it posts the text straight to me/feed. The screen closes as
 * soon as the request is queued, and the request listeners report the outcome.
 */
package org.cocos2dx.ShareKit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;

import org.cocos2dx.FishingJoy2.R;
import org.cocos2dx.lib.GameContext;

public class ShareFacebookActivity extends Activity implements View.OnClickListener {

	/**
	 * Permissions requested when onCreate has to start a new login.
	 */
	private static final String[] permissions = new String[] {
		"publish_stream", "read_stream", "offline_access", "user_photos" };

	/**
	 * Session holder; asyncRunner wraps it so each request runs in the background and reports to
	 * the listener passed with that call.
	 */
	Facebook facebook;
	AsyncFacebookRunner asyncRunner;

	/**
	 * Preferences where onCreate looks for a saved access token and expiry.
	 */
	SharedPreferences sessionPrefs;
	Button sendButton;
	EditText textEdit;
	TextView textLimit;

	private ImageView imageView;
	/**
	 * Path of the image to attach; null or empty makes Send post text only.
	 */
	String imagePath = "";
	FrameLayout picLayout;
	/**
	 * Text taken from the edit box at Send; PhotoUploadListener reads it after the upload to build
	 * the feed post.
	 */
	String shareText = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the login activity result to the Facebook object so the authorize() started in
		// onCreate can complete and call its listener.
		facebook.authorizeCallback(requestCode, resultCode, data);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.facebooksdk_btnClose:
			finish();
			break;
		case R.id.facebooksdk_btnSend:
			// Read now so the listeners, which run after finish(), still have the text.
			shareText = textEdit.getText().toString();
			String url = imagePath;
			// A null path, set by the delete-picture dialog, counts as empty here and takes the
			// text-only branch.
			if (!TextUtils.isEmpty(imagePath)) {
				GameContext.log("ShareFacebookActivity", "shareItem:"+shareText+"  "+url);
				Bundle params = new Bundle();
				params.putString("caption", shareText);  
				// The upload goes out with no graph path; its reply reaches PhotoUploadListener,
				// which then posts the returned image link to the feed.
				params.putString("method", "photos.upload");  
				try { 
					File file = new File(url);

					FileInputStream fi = new FileInputStream(file);  
					// Buffer sized to the file length; its bytes become the picture part of the
					// upload.
					byte[] data = new byte[(int)file.length()];  
					fi.read(data);
					params.putByteArray("picture", data);  
					asyncRunner.request(null, params, "POST", new PhotoUploadListener(this), null);  

				} catch (IOException e) {
					// Only a missing or unreadable local file gets this toast; errors from the
					// upload itself arrive later in the listener.
					Toast.makeText(this, "Send to Facebook failed!",
			     			       Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}

			} else {
				GameContext.log("ShareFacebookActivity", "shareItem:"+shareText);
				Bundle params = new Bundle();
				params.putString("access_token", facebook.getAccessToken());
				params.putString("message", shareText); //sent the status in the post as well   

				// Text-only post goes straight to the feed, with the token sent as a parameter.
				asyncRunner.request("me/feed", params,"POST", new FacebookRequestSuccessListener(this), null);
			}

			GameContext.log("ShareFacebookActivity", "shareItem:finish");
			// Closes at once after queueing; the request keeps running and its listener reports
			// the result.
			finish();
			break;
		// Tapping the counter area offers to clear the whole text.
		case R.id.facebooksdk_ll_text_limit_unit:
			new AlertDialog.Builder(this)
			.setTitle(R.string.strAlertDialogConfirm)
			.setMessage(R.string.strShareDeleteText)
			.setPositiveButton(R.string.strAlertDialogYes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					ShareFacebookActivity.this.textEdit.setText("");
				}
			})
			.setNegativeButton(R.string.strAlertDialogNo, null)
			.create().show();
			break;
		case R.id.facebooksdk_ivDelPic:
			new AlertDialog.Builder(this)
			.setTitle(R.string.strAlertDialogConfirm)
			.setMessage(R.string.strShareDeletePicture)
			.setPositiveButton(R.string.strAlertDialogYes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Hides the preview and drops the path so the next Send posts text only.
					ShareFacebookActivity.this.picLayout.setVisibility(View.GONE);
					ShareFacebookActivity.this.imagePath = null;
				}
			})
			.setNegativeButton(R.string.strAlertDialogNo, null)
			.create().show();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebook_share_view);

		Button btnClose = (Button)findViewById(R.id.facebooksdk_btnClose);
		btnClose.setOnClickListener(this);

		sendButton = (Button)findViewById(R.id.facebooksdk_btnSend);
		sendButton.setOnClickListener(this);

		LinearLayout ll = (LinearLayout) findViewById(R.id.facebooksdk_ll_text_limit_unit);
		ll.setOnClickListener(this);	

		textLimit = (TextView)findViewById(R.id.facebooksdk_tv_text_limit);
		ImageView delPic = (ImageView)findViewById(R.id.facebooksdk_ivDelPic);
		delPic.setOnClickListener(this);

		textEdit = (EditText)findViewById(R.id.facebooksdk_etEdit);
		textEdit.addTextChangedListener(new TextWatcher() {
			// Counter's original colors, saved the first time the text goes over the limit so they
			// can be put back when it drops under.
			private ColorStateList normalColors;

			public void afterTextChanged(Editable s) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Length of the whole text, not of the change, so pastes and deletions are counted
				// the same way.
				int leftedTexts = ShareFacebookActivity.this.textEdit.getText().toString().length();

				// Example: 100 characters shows 40 in the normal color with Send enabled; 150
				// shows 10 in red and disables Send; exactly 140 shows 0 and still allows Send.
				if (leftedTexts <= 140) {
					leftedTexts = 140 - leftedTexts;
					if (normalColors != null) {
						ShareFacebookActivity.this.textLimit.setTextColor(normalColors);
					}
					if (!ShareFacebookActivity.this.sendButton.isEnabled()) {
						ShareFacebookActivity.this.sendButton.setEnabled(true);
					}
				} else {
					leftedTexts -= 140;
					if (normalColors == null) {
						normalColors = ShareFacebookActivity.this.textLimit.getTextColors();
					}
					ShareFacebookActivity.this.textLimit.setTextColor(Color.RED);
					if (ShareFacebookActivity.this.sendButton.isEnabled()) {
						ShareFacebookActivity.this.sendButton.setEnabled(false);
					}
				}

				ShareFacebookActivity.this.textLimit.setText(String.valueOf(leftedTexts));
			}
		});

		picLayout = (FrameLayout)findViewById(R.id.facebooksdk_flPic);

		// Share item prepared before this screen opens; its title prefills the text and its image
		// path becomes the attachment.
		Hashtable info = FacebookSharer.getShareItem();
		shareText = (String)info.get("title");
		textEdit.setText(shareText);

		imagePath = (String)info.get("image");
		Bitmap bm = loadBitmap(imagePath);

		picLayout.setVisibility(View.VISIBLE);
		imageView = (ImageView) findViewById(R.id.facebooksdk_ivImage);
		imageView.setImageBitmap(bm);

		facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
		asyncRunner = new AsyncFacebookRunner(facebook);

		sessionPrefs = getSharedPreferences("org.cocos2dx.FishingJoy2.facebook-session", Context.MODE_PRIVATE);

		// An absent token is left unset, and an expiry of 0 is treated as not saved.
		String stringToken = sessionPrefs.getString("access_token", null);
		long token = sessionPrefs.getLong("access_expires", 0);

		if (stringToken != null) {
			facebook.setAccessToken(stringToken);
		} 

		if (token != 0) {
			facebook.setAccessExpires(token);
		}

		// Login starts only when the restored session is not valid; its result returns through
		// onActivityResult.
		if (!facebook.isSessionValid()) {
			facebook.authorize(this, 
					           permissions, 
					           new FacebookDialogListener(this));
		}
	}

	static void log(String msg) {
		GameContext.log("ShareFacebookActivity", msg);
	}

	/**
	 * Drops the attached image, so Send makes the text-only post.
	 */
	void resetImageRef() {
		imagePath = null;
	}

	/**
	 * Decodes at half width and height (inSampleSize 2), a quarter of the pixels, to keep the
	 * preview small in memory.
	 */
	private Bitmap loadBitmap(String imagePath) {
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inSampleSize = 2;
		option.inDither = true;
		return BitmapFactory.decodeFile(imagePath, option);
	}
}
