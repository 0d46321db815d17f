/*
 * Fetches cached data by version. CacheRequest holds the cache version and an optional product
 * type, and getRequestData writes them as top-level item and productType fields beside cmd.
 * getResponseObject returns the raw result text in CacheResponse when rCode is 0, or the error
 * message otherwise.
 */
package com.calmeto.android.core.net.action.common;

import android.text.TextUtils;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;
import com.calmeto.android.core.net.action.BaseResponse;

import org.json.JSONObject;

/**
 * 获取缓存
 * 
 */
public class CacheAction extends BaseAction {

	public CacheAction(String strCmd, String strIdentifier) {
		super(strCmd, strIdentifier);
	}

	@Override
	public String getRequestData(BaseRequest request) {
		CacheAction.CacheRequest cacheRequest=(CacheAction.CacheRequest) request;
		putJsonData("cmd", cacheRequest.mCommand);
		putJsonData("item", cacheRequest.mCacheVersion);
		// productType is not set by the constructor and is assigned afterwards; when it is null or
		// empty, the key is left out of the request.
		if (!TextUtils.isEmpty(cacheRequest.mProductType)) {
			putJsonData("productType", cacheRequest.mProductType);
		}
		return requestDataToString();
		
	}
	
	@Override
	public BaseResponse getResponseObject(String strResponseData) {
		CacheAction.CacheResponse resp = null;
		try {
			JSONObject json = new JSONObject(strResponseData);
			resp = new CacheAction.CacheResponse();
			resp.nCode = json.getInt("rCode");
			if (resp.nCode == 0) {
				// The result is kept as an unparsed string for the caller to interpret.
				resp.mCache = json.getString("result");
			} else {
				resp.strErrorMsg = json.getString("errorMsg");
			}
		} catch (Exception e) {
		}
		return resp;
	}


	/**
	 * 获取缓存的请求
	 * 
	 */
	public static class CacheRequest extends BaseRequest {

		public String mCacheVersion;
		public String mProductType;

		public CacheRequest(String cmd, String strIdentifier,
				String mCacheVersion) {
			super(cmd, strIdentifier);
			this.mCacheVersion = mCacheVersion;
		}

		@Override
		public BaseAction onCreateAction(String cmd, String strSessionId) {
			return new CacheAction(cmd, strSessionId);
		}
	}

	/**
	 * 获取缓存响应类
	 * 
	 */
	public static class CacheResponse extends BaseResponse {

		public String mCache;
	}
}
