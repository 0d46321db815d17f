/*
 * Sends a NonBankCardBalance2MemberRequest through the NetManager singleton and delivers the reply
 * to the mListener inherited from AsyncTaskEx. The constructors hand their arguments straight to
 * AsyncTaskEx.
 */
package com.calmeto.android.biz.task.nonbank;

import android.app.Activity;
import android.app.AlertDialog;

import com.calmeto.android.biz.net.NetManager;
import com.calmeto.android.common.utils.AsyncTaskEx;
import com.calmeto.android.core.net.action.BaseResponse;
import com.calmeto.android.core.net.action.nonbank.NonBankCardBalance2MemberAction.NonBankCardBalance2MemberRequest;

public class NonBankCardBalance2MemberTask extends AsyncTaskEx {

    public NonBankCardBalance2MemberTask(Activity activity, int resId, AlertDialog alert) {

        super(activity, resId, alert);
    }

    public NonBankCardBalance2MemberTask(Activity activity, AlertDialog alert) {

        super(activity, alert);
    }

    public NonBankCardBalance2MemberTask(Activity activity, String message, AlertDialog alert) {

        super(activity, message, alert);
    }

    /**
     * Listeners never get null: a missing reply is replaced by a BaseResponse whose nCode is -1
     * and whose strErrorMsg is a network-error text.
     */
    @Override
    protected String over(Object result) {

        if (result == null) {
            result = new BaseResponse();
            ((BaseResponse) result).nCode = -1;
            ((BaseResponse) result).strErrorMsg = "网络异常，请重试";
        }
        if (mListener != null) {
            mListener.onTaskResponseListener(result);
        }
        return null;
    }

    /**
     * Reads the request, URL and ID from params[0], params[1] and params[2]; mismatched types or
     * too few entries throw before any network call.
     */
    @Override
    protected Object running(Object... params) {

        NonBankCardBalance2MemberRequest request = (NonBankCardBalance2MemberRequest) params[0];
        String url = (String) params[1];
        String ID = (String) params[2];

        BaseResponse response = NetManager.getInstance().doAccess(url, request, ID);

        return response;
    }

}
