package com.alnelor.utils;

import android.util.Log;

public class Logger {
    /**
     * Only debug output is gated by the manifest flag; info and error always log. Tags are
     * prefixed, e.g. "AlneLorSDK, DeviceUtil".
     */
    public static void debug(String tag, String msg) {
    	if(ManifestUtil.ENABLE_DEBUG) {
    		Log.d("AlneLorSDK, " + tag, msg);
    	}
    }
    
    public static void info(String tag, String msg) {
    	Log.d("AlneLorSDK, " + tag, msg);
    }
    
    public static void info(String msg) {
        Log.d("AlneLorSDK", msg);
    }
    
    public static void error(String tag, String msg) {
    	Log.e("AlneLorSDK, " + tag, msg);
    }
}
