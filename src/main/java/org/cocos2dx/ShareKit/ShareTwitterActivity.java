/*
 * Compose screen for posting to Twitter, filled in onCreate from TwitterSharer's share item: the
 * title goes into the edit box and the image is shown half size. Send picks a worker thread: one
 * posts text with the image as media, the other posts text only. Both use the client from
 * TwitterSharer.getTwitter(). The screen closes right after the thread starts. The thread later
 * reports through handler, which shows a toast. Separate listener classes handle clearing the
 * text, removing the picture and counting characters.
 */
package org.cocos2dx.ShareKit;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Hashtable;

import org.cocos2dx.FishingJoy2.R;
import org.cocos2dx.lib.GameContext;

public class ShareTwitterActivity extends Activity implements View.OnClickListener
{
	Button sendButton;
	EditText textEdit;
	TextView textLimit;
  
	private ImageView imageView;
	String imagePath = "";
	FrameLayout picLayout;
  
	private String shareText = "";
	/**
	 * Created on the thread that builds the activity, so worker threads' messages are handled
	 * there, where the toast can be shown.
	 */
	Handler handler = new TwitterPostHandler(this);
	
	public void onClick(View v)
	{
		switch (v.getId())
		{
	      case R.id.twittersdk_btnClose:
	    	  finish();
	    	  break;
	      case R.id.twittersdk_btnSend:
	    	  shareText = this.textEdit.getText().toString();
	    	  // May be null; then Send posts and reports nothing, but the screen still closes.
	    	  TwitterClient shareItem = TwitterSharer.getTwitter();
	    	  String text = shareText;
	    	  String url = imagePath;
	    	  // A null path from the delete-picture dialog counts as empty and leads to a
	    	  // text-only post.
	    	  if (!TextUtils.isEmpty(this.imagePath))
	    	  {
	    		  GameContext.log("SHKTwitterActivity", "shareItem:" + shareText + "  " + url);
				if (shareItem != null) {
					// The network call blocks, so it runs on its own thread; the result arrives
					// later as a message to handler.
					new TwitterPostWithMediaThread(this, shareItem, text, url).start();
				}
	    	  } else {
	    		  GameContext.log("SHKTwitterActivity", "shareItem:" + shareText);
	    		  if (shareItem != null) {
	    			  new TwitterPostTextThread(this, shareItem, text).start();
	    		  }
	    	  }

	    	  GameContext.log("SHKTwitterActivity", "shareItem:finish");
	    	  // Closes without waiting; the posting thread keeps going and the handler still shows
	    	  // its toast afterwards.
	    	  finish();
	    	  break;
	      case R.id.twittersdk_ll_text_limit_unit:
	    	  new AlertDialog.Builder(this)
	    	  .setTitle(R.string.strAlertDialogConfirm)
	    	  .setMessage(R.string.strShareDeleteText)
	    	  .setPositiveButton(R.string.strAlertDialogYes, new TwitterClearTextListener(this))
	    	  .setNegativeButton(R.string.strAlertDialogNo, null)
	    	  .create().show();
	    	  break;
	      case R.id.twittersdk_ivDelPic:
	    	  new AlertDialog.Builder(this)
	    	  .setTitle(R.string.strAlertDialogConfirm)
	    	  .setMessage(R.string.strShareDeletePicture)
	    	  .setPositiveButton(R.string.strAlertDialogYes, new TwitterDeletePicListener(this))
	    	  .setNegativeButton(R.string.strAlertDialogNo, null)
	    	  .create().show();
	    	  break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitter_share_view);

		Button btnClose = (Button)findViewById(R.id.twittersdk_btnClose);
		btnClose.setOnClickListener(this);

		this.sendButton = (Button)findViewById(R.id.twittersdk_btnSend);
		this.sendButton.setOnClickListener(this);

		LinearLayout ll = (LinearLayout)findViewById(R.id.twittersdk_ll_text_limit_unit);
		ll.setOnClickListener(this);	

		this.textLimit = ((TextView)findViewById(R.id.twittersdk_tv_text_limit));
		ImageView delPic = (ImageView)findViewById(R.id.twittersdk_ivDelPic);
		delPic.setOnClickListener(this);

		this.textEdit = ((EditText)findViewById(R.id.twittersdk_etEdit));
		// Keeps the remaining-character counter and the Send button in step with a 140-character
		// limit.
		this.textEdit.addTextChangedListener(new TwitterTextCounter(this));

		this.picLayout = ((FrameLayout)findViewById(R.id.twittersdk_flPic));

		// Title and image path prepared before this screen opens.
		Hashtable info = TwitterSharer.getShareItem();
		this.shareText = ((String)info.get("title"));
		this.textEdit.setText(this.shareText);

		this.imagePath = ((String)info.get("image"));
		Bitmap bm = loadBitmap(this.imagePath);

		this.picLayout.setVisibility(View.VISIBLE);
		this.imageView = ((ImageView)findViewById(R.id.twittersdk_ivImage));
		this.imageView.setImageBitmap(bm);
	}

	/**
	 * Half width and height (inSampleSize 2) keep the preview bitmap small.
	 */
	private Bitmap loadBitmap(String imagePath) {
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inSampleSize = 2;
		option.inDither = true;
		return BitmapFactory.decodeFile(imagePath, option);
	}
}
