package com.calmeto.android.core.net.action.common;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;

/**
 * 客户设置请求类
 * 
 */
public class CustomerSettingAction$CustomerSettingRequest extends BaseRequest {//定义客户设置请求类

	private static final long serialVersionUID = -7955804338880708171L;
	public CustomerSettingAction$CustomerItem mItem;

	/**
	 * item is stored as given, not copied, so changes to it before sending are included. It must
	 * not be null.
	 */
	public CustomerSettingAction$CustomerSettingRequest(String cmd, String strIdentifier,
			CustomerSettingAction$CustomerItem item) {
		super(cmd, strIdentifier);
		this.mItem = item;
	}

	@Override
	public BaseAction onCreateAction(String cmd, String strSessionId) {
		return new CustomerSettingAction(cmd, strSessionId);
	}

}
