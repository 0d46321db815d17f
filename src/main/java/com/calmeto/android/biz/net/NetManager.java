/*
 * Performs encrypted request and response exchanges with the server through a single shared
 * instance. doAccess first makes sure a session exists: when no session id is held, it runs a
 * consult exchange whose response supplies the session id and public key, and these are kept for
 * later requests. getResponseData serializes the request through its action, 3DES-encrypts it with
 * the caller's key, and posts it as form fields through the action. It then maps the server's
 * error markers to error responses, or decrypts the reply body and lets the action parse it. A "no
 * consult data" reply clears the session id, so the next doAccess call consults again.
 */
package com.calmeto.android.biz.net;

import android.text.TextUtils;

import com.calmeto.android.common.crypto.Rsa;
import com.calmeto.android.common.crypto.TripleDes;
import com.calmeto.android.common.utils.Base64;
import com.calmeto.android.common.utils.YPLog;
import com.calmeto.android.core.net.INetManager;
import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;
import com.calmeto.android.core.net.action.BaseResponse;
import com.calmeto.android.core.net.action.common.ConsultAction;

import java.net.URLEncoder;

/**
 * 网络请求管理类
 *
 * @see NetTask
 *
 */
public class NetManager implements INetManager {

	/**
	 * Lazily created shared instance, so every caller uses the same session id and public key.
	 */
	private static NetManager mInstance = null;

	/**
	 * session id
	 */
	private String mSessionId = null;
	/**
	 * 公钥
	 */
	private String mPubKey = null;

	/**
	 * Set to the current time when a consult exchange succeeds.
	 */
	private long sessionTime = -1;

	/**
	 * 1000 * 60 * 1000 ms = 60,000,000 ms, i.e. 1000 minutes.
	 */
	private static final long SESSION_PERIOD = 1000 * 60 * 1000;

	private NetManager() {

	}

	/**
	 * Builds a response that carries only a code and a message, for failures detected locally.
	 */
	private BaseResponse getBaseResponse(String strErrorMsg, int nCode) {
		BaseResponse baseResponse = new BaseResponse();
		baseResponse.nCode = nCode;
		baseResponse.strErrorMsg = strErrorMsg;
		return baseResponse;
	}

	/**
	 * 获取NetManager 实例
	 *
	 * @return NetManager
	 */
	public static NetManager getInstance() {
		if (mInstance == null) {
			mInstance = new NetManager();
		}
		return mInstance;
	}

	/**
	 * 处理请求
	 *
	 * @param action
	 * @param request
	 *            请求参数封装实体对象
	 * @param strKey
	 *            加密Key
	 * @return
	 */
	private BaseResponse getResponseData(BaseAction action,BaseRequest request, String strKey) {
		// Stays null if decryption fails or returns null, so doAccess can pass null back to its
		// caller.
		BaseResponse baseResponse = null;
		String strData = action.getRequestData(request);

		TripleDes tripleDes = TripleDes.getInstance();
		// If encryption returns null, the server is never contacted and the result is
		// DES3_ENCRYPTO_ERROR.
		byte[] byteData = tripleDes.encryptEBC(strKey, strData,0);
		if (byteData != null) {
			// The ciphertext is Base64-encoded with flag 2 and then URL-encoded, so it survives as
			// a form value.
			String strPost = "data="
					+ URLEncoder.encode(new String(Base64.encode(byteData, 2)));

			// The key field is sent only after a consult has stored a public key, so a first
			// consult goes out without it.
			if (strKey != null && mPubKey != null) {
				String encryptKey = null;
				try {
					encryptKey = Rsa.getInstance().encrypt(strKey, mPubKey);
				} catch (Exception e) {
					e.printStackTrace();
				}
				strPost += "&key=" + URLEncoder.encode(encryptKey);
			}
			// The version is always appended, e.g. "data=...&key=...&version=1.1&".
			strPost += "&version=" + request.mRequestVersion + "&";

			YPLog.e("加密后数据： " + strPost);

			// 提交加密数据To服务器
			String strReturn = action.doAction(strPost);
			String strBodyData = null;
			if (!TextUtils.isEmpty(strReturn)) {
				YPLog.e("服务器返回的加密数据： " + strReturn);
				// Checks run in order: the exact error markers, then any reply containing
				// "Exception", then the name=payload form.
				if (strReturn.equals(NetSetting.NetCode.REQUEST_DATA_ERROR)) {
					YPLog.e("服务器返回数据异常 request data error");
					baseResponse = getBaseResponse(NetSetting.NetCode.NET_EXCEPTION, NetSetting.NetCode.NET_BAD);
				} else if (strReturn.equals(NetSetting.NetCode.NO_CONSULT_DATA_ERROR)) {
					// The server no longer knows this session, so clearing the id forces the next
					// doAccess call to consult again.
					resetSessionId();
					YPLog.e("服务器返回数据异常 no consult data");
					baseResponse = getBaseResponse(NetSetting.NetCode.NO_CONSULT_DATA, NetSetting.NetCode.NO_CONSULT_DATA_CODE);
				} else if(strReturn.contains("Exception")){
					YPLog.e("服务器返回数据异常 Exception");
					baseResponse = getBaseResponse(NetSetting.NetCode.NET_EXCEPTION, NetSetting.NetCode.NET_BAD);
				} else {

					// A reply with no "=" is treated as a network failure.
					if(strReturn.indexOf("=") == -1){
						baseResponse = getBaseResponse(NetSetting.NetCode.NET_EXCEPTION, NetSetting.NetCode.NET_BAD);
						return baseResponse;
					}

					// Takes the part after the first "=", e.g. "data=QUJD" gives "QUJD".
					String[] arrayData = strReturn.split("=");
					strBodyData = arrayData[1];
					if (TextUtils.isEmpty(strBodyData)) {
						baseResponse = getBaseResponse(NetSetting.NetCode.NET_EXCEPTION, NetSetting.NetCode.NET_BAD);
					} else {
						byte[] decryptData = null;

						// Reverses the request encoding: Base64 with the same flag, then 3DES with
						// the same key.
						byte[] bodyData = Base64.decode(strBodyData.getBytes(),2);

						try {
							decryptData = tripleDes.decryptEBC(strKey.getBytes(),
									bodyData,0);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (decryptData != null) {
							String strResultData = new String(decryptData);
							baseResponse = action.getResponseObject(strResultData);
						}
					}
				}

			} else {
				YPLog.e("服务器返回数据异常 为NULL 或者 空字符串");
				baseResponse = getBaseResponse(NetSetting.NetCode.NET_EXCEPTION, NetSetting.NetCode.NET_BAD);
			}
		} else {
			// Encryption failed, so no request was sent.
			baseResponse = new BaseResponse();
			baseResponse.nCode = NetSetting.NetCode.DES3_ENCRYPTO_ERROR;
			baseResponse.strErrorMsg = NetSetting.NetCode.DES3_ENCRYPTO_ERROR_MSG;
		}

		return baseResponse;
	}

	/**
	 * 执行请求
	 *
	 * @param command
	 *            请求地址
	 * @param request
	 *            请求参数封装实体对象
	 * @param strKey
	 *            加密Key
	 * @return
	 */
	@Override
	public BaseResponse doAccess(String command, BaseRequest request, String strKey) {
		BaseResponse baseResponse = null;
		// A null command or request returns null without any network access.
		if (command != null && request != null) {
			BaseAction action = null;
			YPLog.e("uri is " + command);
			// Consults with a fixed key and the caller's request version.
			if (TextUtils.isEmpty(mSessionId)) {
				ConsultAction consultAction = new ConsultAction(
						NetSetting.COMMON_CONSULT_URL);
				ConsultAction.ConsultRequest consultRequest = new ConsultAction.ConsultRequest("",
						request.mRequestVersion, "KEYREQUEST");

				baseResponse = getResponseData(consultAction, consultRequest,
						"YOUR_CONSULT_3DES_KEY_24");
				// On success it stores the session id, public key and time. Any other outcome
				// aborts the caller's request with NET_BAD.
				if (baseResponse != null && baseResponse.nCode == NetSetting.NetCode.NET_OK) {
					mSessionId = ((ConsultAction.ConsultResponse) baseResponse).mSessionId;
					mPubKey = ((ConsultAction.ConsultResponse) baseResponse).mPubKey;
					sessionTime = System.currentTimeMillis();
				} else {
					YPLog.e("获取Session失败");
					return getBaseResponse(NetSetting.NetCode.NET_EXCEPTION,NetSetting.NetCode.NET_BAD);
				}

				// When the caller's own request is a consult, the exchange just made is its answer
				// and is not repeated.
				if (request instanceof ConsultAction.ConsultRequest) {
					return baseResponse;
				}
			}

			// The request creates its action for the command, bound to the current session id.
			action = request.onCreateAction(command, mSessionId);

			baseResponse = getResponseData(action, request, strKey);
		}
		return baseResponse;
	}

	public String getPubKey() {
		return mPubKey;
	}

	public String getSessionId() {
		return mSessionId;
	}

	/**
	 * These setters let a stored session be restored. resetSessionId forces a new consult on the
	 * next doAccess call.
	 */
	public void putPubKey(String pubKey) {
		mPubKey = pubKey;
	}

	public void putSessionId(String sessionId) {
		mSessionId = sessionId;
	}

	public void resetSessionId() {
		mSessionId = null;
	}
}
