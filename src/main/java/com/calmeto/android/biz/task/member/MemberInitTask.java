package com.calmeto.android.biz.task.member;

import android.app.Activity;
import android.app.AlertDialog;

import com.calmeto.android.biz.net.NetManager;
import com.calmeto.android.common.utils.AsyncTaskEx;
import com.calmeto.android.common.utils.YPLog;
import com.calmeto.android.core.net.action.BaseResponse;
import com.calmeto.android.core.net.action.member.MemberInitAction.MemberInitRequest;
import com.calmeto.android.core.net.action.member.MemberInitAction.MemberInitResponse;

public class MemberInitTask extends AsyncTaskEx {

	public MemberInitTask(Activity activity, int strId, AlertDialog alertDialog) {
		super(activity, strId, alertDialog);
	}
	
	public MemberInitTask(Activity activity, String loadingTip, AlertDialog alertDialog) {
		super(activity, loadingTip, alertDialog);
	}
	
	public MemberInitTask(Activity activity, AlertDialog alertDialog) {
		super(activity, alertDialog);
	}

	private MemberInitResponse test() {
		MemberInitResponse response = new MemberInitResponse();
		response.mIsChecked = true;
		response.mIsMember = true;
		response.mModel = "abc";
		response.mPhoneNo = "13000000000";
		response.mUID = "000000000000000$000000000000000$GT-I9000$normal";
		return response;
	}
	
	@Override
	protected Object running(Object... params) {
		
		// A fourth params slot is required; if it is null, unboxing throws outside the try block.
		MemberInitRequest request = (MemberInitRequest)params[0];
		String url = (String)params[1];
		String uid = (String)params[2];

		// seconds to wait before each attempt
		int[] timeintervel;
		
		// True gives one attempt after 1 second. False gives up to nine attempts, the first after
		// 10 seconds and each later one after 5, so the total wait is 10 + 8 × 5 = 50 seconds.
		if((Boolean)params[3]) {
			timeintervel = new int[] { 1 };
		} else {
			timeintervel = new int[] { 10, 5, 5, 5, 5, 5, 5, 5, 5 };
		}
		
		BaseResponse response = null;
		
		try {
			for(int i = 0; i < timeintervel.length; i++) {
				for(int j = 0; j < timeintervel[i]; j++) {
					
					// A cancelled run returns null within about one second.
					if(isCancelled()) {
						return null;
					}
					
					Thread.sleep(1000);
				}
				
				response = NetManager.getInstance().doAccess(url, request, uid);
				
				// Only nCode 0 ends the loop early; otherwise the last response is kept. A null
				// from doAccess throws here, is logged, and null is returned.
				if(response.nCode == 0) {
					return response;
				}
			}
		} catch (Exception e) {
			YPLog.e(e.toString());
		}

		return response;
	}

	@Override
	protected String over(Object obj) {
		if(obj == null) {
			BaseResponse response = new BaseResponse();
			response.nCode = -1;
			response.strErrorMsg = "网络异常，请重试";
			obj = response;
	    }
		
		if(mListener != null){
			mListener.onTaskResponseListener(obj);
		}
		return null;
	}

}
