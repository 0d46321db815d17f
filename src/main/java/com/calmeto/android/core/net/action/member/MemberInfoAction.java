/*
 * Fetches a member's account state by uid and phone number: balance, several limits, the day's
 * sum, whether a password is needed, fast-pay data and the member's phone numbers. getRequestData
 * casts to MemberInfoRequest and writes three keys. getResponseObject reads every success field
 * when rCode is 0, or errorMsg otherwise. Parse errors are swallowed, giving null for invalid JSON
 * or a partly filled response for a missing key.
 */
package com.calmeto.android.core.net.action.member;

import android.text.TextUtils;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;
import com.calmeto.android.core.net.action.BaseResponse;

import org.json.JSONObject;

public class MemberInfoAction extends BaseAction{

	public MemberInfoAction(String url, String key) {
		super(url, key);
	}

	@Override
	public String getRequestData(BaseRequest request) {
		MemberInfoRequest r = (MemberInfoRequest)request;
		putJsonData("cmd", r.mCommand);
		putJsonData("phoneNo", r.mPhoneNo);
		putJsonData("uid", r.mUID);
		return requestDataToString();
	}

	@Override
	public BaseResponse getResponseObject(String strJsonData) {
		BaseResponse response = null;
		try {
			JSONObject jsonObject = new JSONObject(strJsonData);
			MemberInfoResponse r = new MemberInfoResponse();
			response = r;
			r.nCode = jsonObject.getInt("rCode");
			if(0 == r.nCode){
				r.mUID = jsonObject.getString("uid");
				r.mBalance = jsonObject.getString("balance");
				r.mLimitA = jsonObject.getString("aLimit");
				r.mLimitB = jsonObject.getString("bLimit");
				r.mLimit = jsonObject.getString("limit");
				r.mUlimit = jsonObject.getString("uLimit");
				r.mDaySum = jsonObject.getString("daySum");
				// Boolean.valueOf gives true only for the text "true" in any case, so "1", "yes"
				// or null all give false.
				r.mNeedPsd = Boolean.valueOf(jsonObject.getString("needPsd"));
				r.mFastPayData = jsonObject.getString("fastPayData");
				r.mMasterPhoneNo = jsonObject.getString("initial");
				// phone numbers arrive as a '|'-separated list
				String strphonenos = jsonObject.getString("phoneNos");
				// An empty or null string leaves mPhonesNos null rather than an empty array, so
				// readers must check for null.
				if(!TextUtils.isEmpty(strphonenos)){
					if(strphonenos.contains("|")){
						// The bar is escaped because split takes a regex, in which a bare '|'
						// matches the empty string. "a|b" gives two entries, and since split drops
						// trailing empties, "a|" gives one.
						r.mPhonesNos = strphonenos.split("\\|");
					}else{
						// Without a bar the whole string becomes a one-element array, the same
						// result split would give.
						r.mPhonesNos = new String[1];
						r.mPhonesNos[0] = strphonenos;
					}
				}
			}else{
				r.strErrorMsg = jsonObject.getString("errorMsg");
			}
		}catch(Exception e){}
		return response;
	}

	public static class MemberInfoRequest extends BaseRequest{

		public String mUID = null;
		public String mPhoneNo = null;
		
		public MemberInfoRequest(String strCmd, String strServerUrl,String strUID,String strPhoneNo) {
			super(strCmd, strServerUrl);
			mUID = strUID;
			mPhoneNo = strPhoneNo;
		}

		@Override
		public BaseAction onCreateAction(String strCmd, String strServerUrl) {
			return new MemberInfoAction(strCmd,strServerUrl);
		}

	}

	public static class MemberInfoResponse extends BaseResponse{
		public String mUID = null;
		public String mBalance = null;
		public String mLimit = null;
		public String mLimitA = null;
		public String mLimitB = null;
		public String mDaySum = null;
		public String mUlimit = null;
		public boolean mNeedPsd = false;
		public String mFastPayData = null;
		public String mMasterPhoneNo = null;
		public String[] mPhonesNos = null;
	}
}
