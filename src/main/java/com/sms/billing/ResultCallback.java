package com.sms.billing;

/**
 * 支付结果回调接口
 *
 */
public interface ResultCallback {

    /**
     * 计费点请求结果回调
     *
     * @param code 结果码，2表示取消
      */
    void onResult(int code);
}
