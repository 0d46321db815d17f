package com.calmeto.android.core.net.action.business.office;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;

public class UserReLoginAction$UserReLoginRequest extends BaseRequest {

	private static final long serialVersionUID = -4844133204757358429L;
	public String mKey = null;
	public String mSessionId = null;

	/**
	 * mKey is sent as loginMark and mSessionId as sessionId inside params.
	 */
	public UserReLoginAction$UserReLoginRequest(String cmd, String strIdentifier,
			String mKey, String mSessionId) {
		super(cmd, strIdentifier);
		this.mKey = mKey;
		this.mSessionId = mSessionId;
	}

	@Override
	public BaseAction onCreateAction(String cmd, String strSessionId) {
		return new UserReLoginAction(cmd, strSessionId);
	}
}
