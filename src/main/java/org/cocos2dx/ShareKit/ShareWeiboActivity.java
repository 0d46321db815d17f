/*
 * Compose screen for posting to Weibo. onCreate fills the edit box and the half-size preview from
 * WeiboSharer's share item. Send builds a StatusesAPI from the stored access token. It calls
 * upload when an image path is set, and update otherwise. The activity itself is the request
 * listener for both calls. The screen closes immediately after sending. A later success tells the
 * native game, runs the auto-follow and shows a success message. API or network errors show a
 * failure message.
 */
package org.cocos2dx.ShareKit;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;
import java.util.Hashtable;

import org.cocos2dx.FishingJoy2.R;
import org.cocos2dx.lib.NativeWrapper;
import org.cocos2dx.lib.GameContext;

public class ShareWeiboActivity extends Activity implements View.OnClickListener, RequestListener {
	Button sendButton;
	EditText textEdit;
	TextView textLimit;

	private ImageView imageView;
	String imagePath = "";
	FrameLayout picLayout;

	private String shareText = "";

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weibosdk_btnClose:
			finish();
			break;

		case R.id.weibosdk_btnSend:
			// Uses the token that WeiboAuthDialogListener stored after login; this activity
			// receives the reply.
			StatusesAPI shareItem = new StatusesAPI(WeiboSharer.accessToken);
			shareText = textEdit.getText().toString();
			String text = shareText;
			String url = imagePath;
			// A null path from the delete-picture dialog counts as empty and takes the text-only
			// branch.
			if (!TextUtils.isEmpty(imagePath)) {
				GameContext.log("ShareActivity", "shareItem:" + shareText + "  " + url);
				// The two "0.0" values fill the location arguments; the same values go with the
				// text-only update.
				shareItem.upload(text, url, "0.0", "0.0", this);
			} else {
				GameContext.log("ShareActivity", "shareItem:" + shareText);
				shareItem.update(text, "0.0", "0.0", this);
			}

			GameContext.log("ShareActivity", "shareItem:finish");
			// Closes at once; the reply still reaches onComplete or an error method below after
			// the screen is gone.
			finish();
			break;

		case R.id.weibosdk_ll_text_limit_unit:
			new AlertDialog.Builder(this)
			.setTitle(R.string.strAlertDialogConfirm)
			.setMessage(R.string.strShareDeleteText)
			.setPositiveButton(R.string.strAlertDialogYes, new WeiboClearTextListener(this))
			.setNegativeButton(R.string.strAlertDialogNo, null)
			.create().show();
			break;

		case R.id.weibosdk_ivDelPic:
			new AlertDialog.Builder(this)
			.setTitle(R.string.strAlertDialogConfirm)
			.setMessage(R.string.strShareDeletePicture)
			.setPositiveButton(R.string.strAlertDialogYes, new WeiboDeletePicListener(this))
			.setNegativeButton(R.string.strAlertDialogNo, null)
			.create().show();
			break;
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibosdk_share_mblog_view);

		Button btnClose = (Button)findViewById(R.id.weibosdk_btnClose);
		btnClose.setOnClickListener(this);

		this.sendButton = (Button)findViewById(R.id.weibosdk_btnSend);
		this.sendButton.setOnClickListener(this);

		LinearLayout ll = (LinearLayout)findViewById(R.id.weibosdk_ll_text_limit_unit);
		ll.setOnClickListener(this);	

		textLimit = (TextView)findViewById(R.id.weibosdk_tv_text_limit);
		ImageView delPic = (ImageView)findViewById(R.id.weibosdk_ivDelPic);
		delPic.setOnClickListener(this);

		textEdit = (EditText)findViewById(R.id.weibosdk_etEdit);
		// Enforces a 140-character limit on the counter and Send button.
		textEdit.addTextChangedListener(new WeiboTextCounter(this));

		this.picLayout = ((FrameLayout)findViewById(R.id.weibosdk_flPic));

		// Title and image path set up before this screen opens.
		Hashtable info = WeiboSharer.getShareItem();
		this.shareText = ((String)info.get("title"));
		this.textEdit.setText(this.shareText);

		this.imagePath = ((String)info.get("image"));
		Bitmap bm = loadBitmap(this.imagePath);

		this.picLayout.setVisibility(View.VISIBLE);
		this.imageView = ((ImageView)findViewById(R.id.weibosdk_ivImage));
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

	/**
	 * Runs after a successful post. The native game is told first, then the follow and the success
	 * message run.
	 */
	public void onComplete(String response) {
		NativeWrapper.nativeDidShareSuccess();
		WeiboSharer.autoFollow();
		WeiboSharer.showShareSuccess();
	}

	/**
	 * API errors and network errors show the same failure message.
	 */
	@Override
	public void onError(WeiboException e) {
		WeiboSharer.showShareFailed();
	}

	@Override
	public void onIOException(IOException e) {
		WeiboSharer.showShareFailed();
	}
}
