/*
 * Sends a NonBankCardTellMeLaterRequest via NetManager.doAccess and passes the reply to the
 * mListener inherited from AsyncTaskEx. A null reply is first replaced with a BaseResponse holding
 * nCode -1 and a network-error message.
 */
package com.calmeto.android.biz.task.nonbank;

import android.app.Activity;
import android.app.AlertDialog;

import com.calmeto.android.biz.net.NetManager;
import com.calmeto.android.common.utils.AsyncTaskEx;
import com.calmeto.android.core.net.action.BaseResponse;
import com.calmeto.android.core.net.action.nonbank.NonBankCardTellMeLaterAction.NonBankCardTellMeLaterRequest;

public class NonBankCardTellMeLaterTask extends AsyncTaskEx {

    public NonBankCardTellMeLaterTask(Activity activity, int resId, AlertDialog alert) {

        super(activity, resId, alert);
    }

    public NonBankCardTellMeLaterTask(Activity activity, AlertDialog alert) {

        super(activity, alert);
    }

    public NonBankCardTellMeLaterTask(Activity activity, String message, AlertDialog alert) {

        super(activity, message, alert);
    }

    @Override
    protected String over(Object result) {

        if (result == null) {
            result = new BaseResponse();
            ((BaseResponse) result).nCode = -1;
            ((BaseResponse) result).strErrorMsg = "网络异常，请重试";
        }
        // Without a listener, the reply goes nowhere, including the substituted error.
        if (mListener != null) {
            mListener.onTaskResponseListener(result);
        }
        return null;
    }

    /**
     * The request, URL and ID arrive by position in params[0], params[1] and params[2]. A wrong
     * type or a shorter array throws instead of returning.
     */
    @Override
    protected Object running(Object... params) {

        NonBankCardTellMeLaterRequest request = (NonBankCardTellMeLaterRequest) params[0];
        String url = (String) params[1];
        String ID = (String) params[2];

        BaseResponse response = NetManager.getInstance().doAccess(url, request, ID);

        return response;
    }

}
