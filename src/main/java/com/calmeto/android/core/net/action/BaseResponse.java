/*
 * Result fields shared by server responses; the error message starts as an empty string rather
 * than null.
 */
package com.calmeto.android.core.net.action;

public class BaseResponse {
    public int nCode; // 后台返回的错误值
    public String strErrorMsg; // 错误描述字段
    public String strTimeStamp; // 更新时间戳
    public int mWhichStepError; // 后台错误类型
    public boolean mIsVerifyPwd = false; // 是否校验交易密码

    public BaseResponse() {
        strErrorMsg = "";
    }
}
