package com.calmeto.android.plugin.nonbankcardpay.other;

/**
 * 图片资源文件名的String
 * 
 */
public class NonBankcardPayString$PngString {
    /**
     * Image file names looked up by name, so each must match an existing asset file.
     */
    public static final String PNG_YEEPAY_LOG = "yeepay_logo.png";
    public static final String PNG_GREEN_ARROW_RIGHT = "arrow_green_right.png";
    public static final String PNG_GREEN_ARROW_UP = "arrow_green_up.png";
    public static final String PNG_GREEN_ARROW_DOWN = "arrow_green_down.png";

}
