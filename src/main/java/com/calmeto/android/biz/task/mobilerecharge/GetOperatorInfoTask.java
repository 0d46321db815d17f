/*
 * Sends a MobileNumberInfoRequest through the NetManager singleton and passes the reply to the
 * inherited mListener. running reads the request, URL and ID from its parameters and returns what
 * doAccess gives back. over swaps a null result for a BaseResponse with nCode -1 and a
 * network-error message, so the listener never sees null.
 */
package com.calmeto.android.biz.task.mobilerecharge;

import android.app.Activity;
import android.app.AlertDialog;

import com.calmeto.android.biz.net.NetManager;
import com.calmeto.android.common.utils.AsyncTaskEx;
import com.calmeto.android.core.net.action.BaseResponse;
import com.calmeto.android.core.net.action.mobilerecharge.MobileNumberInfoAction;

public class GetOperatorInfoTask extends
        AsyncTaskEx {

    public GetOperatorInfoTask(Activity activity, int resId,
            AlertDialog alert) {

        super(activity, resId, alert);
    }

    public GetOperatorInfoTask(Activity activity, AlertDialog alert) {

        super(activity, alert);
    }

    public GetOperatorInfoTask(Activity activity, String message, AlertDialog alert) {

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
     * params must hold the request, the URL string and the ID string in that order; a value of the
     * wrong type throws ClassCastException, and fewer than three entries throw
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    protected Object running(Object... params) {

        MobileNumberInfoAction.MobileNumberInfoRequest request =
                (MobileNumberInfoAction.MobileNumberInfoRequest) params[0];
        String url = (String) params[1];
        String ID = (String) params[2];

        BaseResponse response = NetManager.getInstance().doAccess(url, request, ID);
        return response;
    }

}
