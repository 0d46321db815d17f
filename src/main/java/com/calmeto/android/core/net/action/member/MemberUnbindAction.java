/*
 * Sends an unbind request for a user id and phone number, then parses the phone numbers the reply
 * lists as still bound. The request's constructor sets both values, and getRequestData sends them
 * with the command. On rCode 0 the reply's pipe-separated "phoneNos" text becomes an array; on any
 * other rCode errorMsg is kept.
 */
package com.calmeto.android.core.net.action.member;

import android.text.TextUtils;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;
import com.calmeto.android.core.net.action.BaseResponse;

import org.json.JSONObject;

/**
 * 解绑
 * @Package com.calmeto.android.core.net.action.member 
 */
public class MemberUnbindAction extends BaseAction {
	/**
	 * 构造函数
	 * @param strMethod 命令
	 * @param strUrl url地址
	 */
	public MemberUnbindAction(String strMethod, String strUrl) {
		super(strMethod, strUrl);
	}

	@Override
	public String getRequestData(BaseRequest request) {
		MemberUnbindAction.MemberUnbindRequest memberUnbindRequest = (MemberUnbindAction.MemberUnbindRequest)request;
		
		// Json数据
		putJsonData("cmd" ,memberUnbindRequest.mCommand);
		putJsonData("phoneNo" ,memberUnbindRequest.mPhoneNo);
		putJsonData("uid" ,memberUnbindRequest.mUID);
		
		return requestDataToString();
	}

	@Override
	public BaseResponse getResponseObject(String strResult) {
		// Stays null if the reply cannot be parsed as JSON or rCode is missing.
		MemberUnbindAction.MemberUnbindResponse memberUnbindResponse = null;
		
		try {
			// 创建JSONObject
			JSONObject jsonObject = new JSONObject(strResult);
			
			memberUnbindResponse = new MemberUnbindAction.MemberUnbindResponse();
			
			memberUnbindResponse.nCode = jsonObject.getInt("rCode");
			
			if (memberUnbindResponse.nCode == 0) {
				// 已绑定的手机号
				String strPhonesNos = jsonObject.getString("phoneNos");
				
				// A missing "phoneNos" throws and is caught above. An empty one leaves mPhonesNos
				// null rather than a zero-length array.
				if (!TextUtils.isEmpty(strPhonesNos)) {
					// The pipe is escaped because split takes a regex. "131|132" yields two
					// entries and "131" yields one; split drops trailing empty pieces, so "131|"
					// also yields one.
					if (strPhonesNos.contains("|")) {
						memberUnbindResponse.mPhonesNos = strPhonesNos.split("\\|");
					}else {
						memberUnbindResponse.mPhonesNos = new String[]{strPhonesNos};
					}
				}
			}else {
				memberUnbindResponse.strErrorMsg = jsonObject
						.getString("errorMsg");
			}
			
		} catch (Exception e) {
		}		
		
		return memberUnbindResponse;
	}


	/**
	 * 解绑
	 * @Package com.calmeto.android.core.net.action.member 
	 */
	public static class MemberUnbindResponse extends BaseResponse {
		public String mUid = null ;// 用户id
		public String[] mPhonesNos = null ;// 用户所有已绑定手机号
	}

	/**
	 * 解绑
	 * @Package com.calmeto.android.core.net.action.member 
	 */
	public static class MemberUnbindRequest extends BaseRequest {
		public String mUID = null ;
		public String mPhoneNo = null ;

		/**
		 * The user id and phone number are set only here; getRequestData sends them as "uid" and
		 * "phoneNo".
		 */
		public MemberUnbindRequest(String strMethod, String strUrl, String strUID, String strPhoneNo) {
			super(strMethod, strUrl);
		
			// 设置用户id
			mUID = strUID;
			mPhoneNo = strPhoneNo;
		}

		@Override
		public BaseAction onCreateAction(String strMethod, String strUrl) {
			return new MemberUnbindAction(strMethod, strUrl);
		}
	}
}
