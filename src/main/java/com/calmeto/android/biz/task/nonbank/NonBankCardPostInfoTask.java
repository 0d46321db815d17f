/*
 * Submits a NonBankCardPostInfoRequest with NetManager.doAccess and reports the reply through the
 * inherited mListener. A null reply is first turned into an error BaseResponse with nCode -1.
 */
package com.calmeto.android.biz.task.nonbank;

import android.app.Activity;
import android.app.AlertDialog;

import com.calmeto.android.biz.net.NetManager;
import com.calmeto.android.common.utils.AsyncTaskEx;
import com.calmeto.android.core.net.action.BaseResponse;
import com.calmeto.android.core.net.action.nonbank.NonBankCardPostInfoAction.NonBankCardPostInfoRequest;

public class NonBankCardPostInfoTask extends AsyncTaskEx {

    public NonBankCardPostInfoTask(Activity activity, int resId, AlertDialog alert) {

        super(activity, resId, alert);
    }

    public NonBankCardPostInfoTask(Activity activity, AlertDialog alert) {

        super(activity, alert);
    }

    public NonBankCardPostInfoTask(Activity activity, String message, AlertDialog alert) {

        super(activity, message, alert);
    }

    /**
     * The listener call is skipped when mListener is null, which drops the reply; the method
     * returns null in every case.
     */
    @Override
    protected String over(Object result) {

        if (result == null) {
            result = new BaseResponse();
            ((BaseResponse)result).nCode = -1;
            ((BaseResponse)result).strErrorMsg = "网络异常，请重试";
        }
        if (mListener != null) {
            mListener.onTaskResponseListener(result);
        }
        return null;
    }

    /**
     * params carries the request at index 0, the URL at 1 and the ID at 2. Each is cast, so a
     * value of another type throws ClassCastException before doAccess is reached.
     */
    @Override
    protected Object running(Object... params) {

        NonBankCardPostInfoRequest request = (NonBankCardPostInfoRequest) params[0];
        String url = (String) params[1];
        String ID = (String) params[2];

        BaseResponse response = NetManager.getInstance().doAccess(url, request, ID);

        return response;
    }

}
