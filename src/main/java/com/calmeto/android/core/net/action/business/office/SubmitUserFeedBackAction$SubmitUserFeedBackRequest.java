package com.calmeto.android.core.net.action.business.office;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;

/**
 * 提交用户意见请求类
 */
public class SubmitUserFeedBackAction$SubmitUserFeedBackRequest extends BaseRequest {

	private static final long serialVersionUID = -233860276716618794L;
	public String mContent = null;
	public String mMobileNumber = null;
	public String mEmail = null;

	/**
	 * The argument order is content, mobile, email. All three are strings, so a swap still
	 * compiles.
	 */
	public SubmitUserFeedBackAction$SubmitUserFeedBackRequest(String cmd, String strIdentifier,
			String mContent, String mMobileNumber, String mEmail) {
		super(cmd, strIdentifier);
		this.mContent = mContent;
		this.mMobileNumber = mMobileNumber;
		this.mEmail = mEmail;
	}

	@Override
	public BaseAction onCreateAction(String cmd, String strSessionId) {
		return new SubmitUserFeedBackAction(cmd, strSessionId);
	}
}
