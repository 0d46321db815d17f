/*
 * Sends a request body by HTTP POST through NetAccess and keeps the response for subclasses.
 * Subclasses turn a BaseRequest into the body in getRequestData, usually by calling putJsonData
 * and then requestDataToString, and parse the returned text in getResponseObject.
 */
package com.calmeto.android.core.net.action;

import com.calmeto.android.common.net.NetAccess;

import org.json.JSONObject;

public abstract class BaseAction {
    protected String mUrl = null;
    protected String mSessionId = null;
    protected NetAccess.Response mResponse = null;
    private JSONObject mJsonData = null;

    public BaseAction(String strUrl, String strSessionId) {
        this.mUrl = strUrl;
        mSessionId = strSessionId;
    }

    abstract public String getRequestData(BaseRequest request);

    abstract public BaseResponse getResponseObject(String strData);

    /**
     * The JSON builder is cleared first so that entries from one call are not carried into the
     * next; a null session ID chooses the plain POST.
     */
    public String doAction(String strData) {
        mJsonData = null;

        if (mSessionId == null) {
            mResponse = NetAccess.httpPost(mUrl, strData);
        } else {
            mResponse = NetAccess.httpPostBySession(mUrl, strData, mSessionId);
        }

        return mResponse.getData();
    }

    /**
     * The first call creates the object and adds a "time" entry in milliseconds; any exception
     * from put is swallowed, so that key is simply left out.
     */
    protected void putJsonData(String strKey, String strValue) {
        try {
            if (null == mJsonData) {
                mJsonData = new JSONObject();
                mJsonData.put("time", "" + System.currentTimeMillis());
            }
            mJsonData.put(strKey, strValue);
        } catch (Exception e) {
        }
    }

    /**
     * Needs a putJsonData call after the last doAction, since mJsonData is null until then.
     */
    protected String requestDataToString() {
        String strRequestData = mJsonData.toString();

        return strRequestData;
    }

	public interface OnCreateActionFactory {
	    /**
	     * 创建新的操作。
	     */
	    public abstract BaseAction onCreateAction(String strUrl, String strSessionId);
	}
}
