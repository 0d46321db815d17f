/*
 * Contract for sending a BaseRequest to a URL under a session ID and getting a BaseResponse back.
 */
package com.calmeto.android.core.net;

import com.calmeto.android.core.net.action.BaseRequest;
import com.calmeto.android.core.net.action.BaseResponse;

public interface INetManager {
    public BaseResponse doAccess(String url, BaseRequest request, String strSessionID);
}
