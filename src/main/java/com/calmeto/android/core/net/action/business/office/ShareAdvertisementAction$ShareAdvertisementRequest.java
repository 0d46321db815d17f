package com.calmeto.android.core.net.action.business.office;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;

/**
 * 分享请求类
 * 
 */
public class ShareAdvertisementAction$ShareAdvertisementRequest extends BaseRequest {//定义请求
	/**
	 * Keep this value fixed so that previously serialized requests still deserialize.
	 */
	static final long serialVersionUID = 1512248592206206096L;//定义序列化ID
	public String mId = null;//Id
	public String mContent = null;//请求内容


	/**
	 * mId and mContent become the id and content entries inside params.
	 */
	public ShareAdvertisementAction$ShareAdvertisementRequest(String cmd,
			String strIdentifier, String mId, String mContent) {
		super(cmd, strIdentifier);
		this.mId = mId;
		this.mContent = mContent;
	}

	@Override
	public BaseAction onCreateAction(String cmd, String strSessionId) {
		return new ShareAdvertisementAction(cmd, strSessionId);
	}

}
