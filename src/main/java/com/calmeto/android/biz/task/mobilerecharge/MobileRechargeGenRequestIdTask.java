/*
 * Posts a MobileRechargeGenRequestIdRequest to a URL the caller supplies, using
 * NetManager.doAccess, and forwards the reply to the mListener inherited from AsyncTaskEx.
 */
package com.calmeto.android.biz.task.mobilerecharge;

import android.app.Activity;
import android.app.AlertDialog;

import com.calmeto.android.biz.net.NetManager;
import com.calmeto.android.common.utils.AsyncTaskEx;
import com.calmeto.android.core.net.action.BaseResponse;
import com.calmeto.android.core.net.action.mobilerecharge.MobileRechargeGenRequestIdAction.MobileRechargeGenRequestIdRequest;

public class MobileRechargeGenRequestIdTask extends AsyncTaskEx {

    public MobileRechargeGenRequestIdTask(Activity activity, int resId,
            AlertDialog alert) {

        super(activity, resId, alert);
    }

    public MobileRechargeGenRequestIdTask(Activity activity, AlertDialog alert) {

        super(activity, alert);
    }

    public MobileRechargeGenRequestIdTask(Activity activity, String message, AlertDialog alert) {

        super(activity, message, alert);
    }

    /**
     * A null reply becomes a BaseResponse with nCode -1 and a fixed network-error message, so
     * listeners check nCode rather than testing for null; with no listener set, nothing is
     * delivered.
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
     * Positions in params are fixed: 0 is the request, 1 the URL and 2 the ID. Casting a value of
     * another type throws ClassCastException.
     */
    @Override
    protected Object running(Object... params) {
        MobileRechargeGenRequestIdRequest request = (MobileRechargeGenRequestIdRequest) params[0];
        String url = (String) params[1];
        String ID = (String) params[2];

        BaseResponse response =
                (BaseResponse) NetManager.getInstance().doAccess(url, request, ID);

        return response;
    }


}
