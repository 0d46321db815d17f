package com.calmeto.android.core.net.action.business.office;

import com.calmeto.android.core.net.action.BaseResponse;

/**
 * Each field stays null when the reply omits it or sends JSON null.
 */
public class UserReLoginAction$UserReLoginResponse extends BaseResponse {
	public String mKey;
	public String mMobile;
	public String mNickName;
	public String mSrc;
	public String mUserId;

}
