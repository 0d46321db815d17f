/*
 * Wraps android.util.Log so that each call does nothing unless isShowLog is true; the flag starts
 * false and nothing in the class changes it. One-argument overloads use the fixed TAG,
 * two-argument ones the caller's tag, and w(Exception) prints the stack trace instead of logging.
 */
package com.calmeto.android.common.utils;

import android.util.Log;

public class YPLog {

	// log tag
    private static final String TAG = "YeepayService";
    // 是否显示LOG
    private static boolean isShowLog = false;
    
    /**
     * The private constructor keeps the class static-only.
     */
    private YPLog() {
    	
    }
    
    public static void d(String message) {
        if (isShowLog) {
            Log.d(TAG, message);
        }
    }
    
    public static void d(String tag, String message) {
        if (isShowLog) {
            Log.d(tag, message);
        }
    }
    
    public static void e(String message) {
        if (isShowLog) {
            Log.e(TAG, message);
        }
    }
    
    public static void e(String tag, String message) {
        if (isShowLog) {
        	Log.e(tag, message);
        }
    }
    
    public static void w(String tag, String message) {
        if (isShowLog) {
        	Log.w(tag, message);
        }
    }

    public static void w(Exception e) {
        if (isShowLog) {
        	e.printStackTrace();
        }
    }

    public static void i(String message) {
        if (isShowLog) {
            Log.i(TAG, message);
        }
    }
   
    public static void i(String tag, String message) {
        if (isShowLog) {
        	Log.i(tag, message);
        }
    }
}
