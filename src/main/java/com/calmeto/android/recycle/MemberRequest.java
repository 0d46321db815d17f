/*
 * Request subtype whose constructor passes both strings straight to BaseRequest; its
 * onCreateAction returns null, so no action is created.
 */
package com.calmeto.android.recycle;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;

public class MemberRequest extends BaseRequest {
    
    public MemberRequest(String orderId, String appVersion) {
        super(orderId, appVersion);
    }
    
    @Override
    public BaseAction onCreateAction(String url, String connectTimeout) {
        return null;
    }
    
}
