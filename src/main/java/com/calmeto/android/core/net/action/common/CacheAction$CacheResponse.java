package com.calmeto.android.core.net.action.common;

import com.calmeto.android.core.net.action.BaseResponse;

/**
 * 获取缓存响应类
 * 
 */
public class CacheAction$CacheResponse extends BaseResponse {

	/**
	 * Holds the reply's result as text, or null when rCode was nonzero.
	 */
	public String mCache;
}
