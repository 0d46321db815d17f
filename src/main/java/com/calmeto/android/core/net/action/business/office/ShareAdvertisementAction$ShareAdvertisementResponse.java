package com.calmeto.android.core.net.action.business.office;

import com.calmeto.android.core.net.action.BaseResponse;

/**
 * 功能:响应
 */
public class ShareAdvertisementAction$ShareAdvertisementResponse extends BaseResponse {//定义响应消息类
	// 无需额外的数据

}
