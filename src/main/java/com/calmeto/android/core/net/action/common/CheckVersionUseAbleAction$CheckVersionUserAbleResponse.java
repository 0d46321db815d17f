package com.calmeto.android.core.net.action.common;

import com.calmeto.android.core.net.action.BaseResponse;

/**
 * Carries only nCode and, when it is nonzero, strErrorMsg.
 */
public class CheckVersionUseAbleAction$CheckVersionUserAbleResponse extends BaseResponse {

}
