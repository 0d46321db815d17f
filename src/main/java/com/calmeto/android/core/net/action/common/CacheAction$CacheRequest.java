package com.calmeto.android.core.net.action.common;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;

/**
 * 获取缓存的请求
 * 
 */
public class CacheAction$CacheRequest extends BaseRequest {

	public String mCacheVersion;
	public String mProductType;

	/**
	 * mProductType is not set here; assign it before sending if productType should be included.
	 */
	public CacheAction$CacheRequest(String cmd, String strIdentifier,
			String mCacheVersion) {
		super(cmd, strIdentifier);
		this.mCacheVersion = mCacheVersion;
	}

	@Override
	public BaseAction onCreateAction(String cmd, String strSessionId) {
		return new CacheAction(cmd, strSessionId);
	}
}
