package com.calmeto.android.core.net.action.business.office;

import com.calmeto.android.core.net.action.BaseResponse;

import java.io.Serializable;

/**
 * 提交用户意见返回类
 */
public class SubmitUserFeedBackAction$SubmitUserFeedBackResponse extends BaseResponse implements Serializable {
	/**
	 * Keep this fixed so that serialized responses stay readable across builds.
	 */
	private static final long serialVersionUID = 7414916054701088296L;

}
