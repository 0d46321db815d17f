/*
 * Sends a MobileRechargeQueryRecordRequest with NetManager.doAccess and reports the reply to the
 * inherited mListener. running produces the raw reply from three positional parameters. over turns
 * a null reply into an error BaseResponse with nCode -1 before notifying, and it returns null in
 * every case.
 */
package com.calmeto.android.biz.task.mobilerecharge;

import android.app.Activity;
import android.app.AlertDialog;

import com.calmeto.android.biz.net.NetManager;
import com.calmeto.android.common.utils.AsyncTaskEx;
import com.calmeto.android.core.net.action.BaseResponse;
import com.calmeto.android.core.net.action.mobilerecharge.MobileRechargeQueryRecordAction.MobileRechargeQueryRecordRequest;

public class MobileRechargeQueryRecordTask extends AsyncTaskEx {

    public MobileRechargeQueryRecordTask(Activity activity, int resId, AlertDialog alert) {

        super(activity, resId, alert);
    }

    public MobileRechargeQueryRecordTask(Activity activity, AlertDialog alert) {

        super(activity, alert);
    }

    public MobileRechargeQueryRecordTask(Activity activity, String message, AlertDialog alert) {

        super(activity, message, alert);
    }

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
     * Expects params[0] to be the MobileRechargeQueryRecordRequest, params[1] the URL and
     * params[2] the ID; a mismatched type fails the cast with ClassCastException.
     */
    @Override
    protected Object running(Object... params) {
        MobileRechargeQueryRecordRequest request =
                (MobileRechargeQueryRecordRequest) params[0];
        String url = (String) params[1];
        String ID = (String) params[2];

        BaseResponse response = NetManager.getInstance().doAccess(url, request, ID);

        return response;
    }

}
