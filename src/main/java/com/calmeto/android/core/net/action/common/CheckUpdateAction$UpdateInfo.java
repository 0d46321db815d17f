package com.calmeto.android.core.net.action.common;

/**
 * 检测应用升级的相关信息
 * 
 */
public class CheckUpdateAction$UpdateInfo {

	/**
	 * Sent as version, appname and platform inside params.
	 */
	public String version = null;// 版本号
	public String appName = null;// 应用名称
	public String platform = null; // 终端平台
}
