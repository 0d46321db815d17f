package com.calmeto.android.core.net.action.common;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;

/**
 * <p>是ConsultAction协商请求类，业务人员不需要关注。
 * <p>主要是进行一些协商请求
 *
 */
public class ConsultAction$ConsultRequest extends BaseRequest {//定义一个协商请求类
	/**
	 * Package-private, and read directly by ConsultAction as the entire request body.
	 */
	String mData = null;

	public ConsultAction$ConsultRequest(String cmd, String strIdentifier, String mData) {
		super(cmd, strIdentifier);
		this.mData = mData;
	}

	@Override
	public BaseAction onCreateAction(String cmd, String strSessionId) {//重写此方法
		return null;
	}
}
