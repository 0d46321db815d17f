/*
 * Polls the server with a NonBankCardQueryResultRequest and hands the final reply to the inherited
 * mListener. running waits, then queries through NetManager.doAccess, and loops again while code
 * 837 comes back. over turns a null outcome into a BaseResponse with nCode -1 and a network-error
 * message.
 */
package com.calmeto.android.biz.task.nonbank;

import android.app.Activity;
import android.app.AlertDialog;

import com.calmeto.android.biz.net.NetManager;
import com.calmeto.android.common.utils.AsyncTaskEx;
import com.calmeto.android.core.net.action.BaseResponse;
import com.calmeto.android.core.net.action.nonbank.NonBankCardQueryResultAction.NonBankCardQueryResultRequest;
import com.calmeto.android.core.net.action.nonbank.NonBankCardQueryResultAction.NonBankCardQueryResultResponse;

public class NonBankCardQueryResultTask extends AsyncTaskEx {

    public NonBankCardQueryResultTask(Activity activity, int resId, AlertDialog alert) {

        super(activity, resId, alert);
    }

    public NonBankCardQueryResultTask(Activity activity, AlertDialog alert) {

        super(activity, alert);
    }

    public NonBankCardQueryResultTask(Activity activity, String message, AlertDialog alert) {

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

    @Override
    protected Object running(Object... params) {

        NonBankCardQueryResultRequest request = (NonBankCardQueryResultRequest) params[0];
        String url = (String) params[1];
        String ID = (String) params[2];

        NonBankCardQueryResultResponse response = null;
        int count = 0;
        // Polls every 10 seconds; only code 837 asks again, at most nine queries in all
        while (count <= 8) {
            try {
                try {
                    // The wait comes before every query, the first included, so any answer takes
                    // at least ten seconds. An interrupt is swallowed and only cuts that wait
                    // short.
                    Thread.sleep(10 * 1000);
                } catch (InterruptedException ie) {

                }

                response = (NonBankCardQueryResultResponse) NetManager.getInstance().doAccess(url, request, ID);
                if (response != null && response.nCode == 0) {
                    break;
                } else if (response != null && response.nCode == 837) {
                    // Eight 837 replies bring count to 8; an 837 on the ninth query then breaks
                    // the loop, and that 837 reply is returned.
                    if (count == 8) {
                        break;
                    } else {
                        count++;
                    }
                } else if (response != null && response.nCode == 842) {
                    break;
                } else {
                    break;
                }
            } catch (Exception e) {
                response = null;
                break;
            }
        }

        return response;
    }

}
