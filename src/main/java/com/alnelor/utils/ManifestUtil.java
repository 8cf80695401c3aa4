/*
 * Reads the SDK's settings from the app's manifest meta-data once, in a static block that runs on
 * first use of the class. HRGGameApplication must already hold a context by then, or each constant
 * takes its fallback. IDs and keys fall back to "-1"; the debug flag falls back to false and logs
 * nothing when missing. Logger.debug reads ENABLE_DEBUG, so debug output depends on this load.
 */
package com.alnelor.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.alnelor.HRGGameApplication;

public class ManifestUtil {
    //get from manifest
    public static final String GAME_ID;
    public static final String APP_ID;
    public static final String SECRET_KEY;
    public static final String APPSFLYER_KEY;
    public static final boolean ENABLE_DEBUG;
    
    private static final String TAG = "ManifestUtil";

    static {
    	Context context = HRGGameApplication.getAppContext();
        // IDs are read as integers and turned into strings: a gameid of 1001 becomes "1001", while
        // a missing or non-integer entry becomes "-1".
        GAME_ID = String.valueOf(getIntData(context, "com.alnelor.gameid"));
        APP_ID = String.valueOf(getIntData(context, "com.alnelor.appid"));
        SECRET_KEY = getStringData(context, "com.alnelor.secretkey");
        APPSFLYER_KEY = getStringData(context, "com.alnelor.afkey");
        ENABLE_DEBUG = getBooleanData(context, "com.alnelor.debug");
    }

    private static String getStringData(Context context, String key) {
    	String value = "-1";
    	
    	if(context == null) {
    		Logger.error(TAG, "get meta data fail, context is null");
    		return value;
    	}
    	
    	try{
    		ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            
            // metaData is null when the app declares no meta-data, which lands in the catch; a
            // missing key only returns null.
            value = appInfo.metaData.getString(key);
    	} catch (Exception e) {
    		if(!"com.alnelor.debug".equals(key)) {
				Logger.error(TAG, "get meta data fail, not exist key: " + key);
    		}
    	}
		
    	// Null and whitespace-only values both become "-1".
    	if(value == null || "".equals(value.trim())) {
    		value = "-1";
    	}
    	
    	return value;
    }
    
    private static int getIntData(Context context, String key) {
    	int value = -1;
    	
    	if(context == null) {
    		Logger.error(TAG, "get meta data fail, context is null");
    		return value;
    	}

    	try{
    		ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            
            // Bundle.getInt returns 0 for a missing key or a value of another type; the check
            // below turns that into -1.
            value = appInfo.metaData.getInt(key);
    	} catch (Exception e) {
    		if(!"com.alnelor.debug".equals(key)) {
				Logger.error(TAG, "get meta data fail, not exist key: " + key);
    		}
    	}
		
    	// Zero and negative values are treated as absent.
    	if(value <= 0) {
    		value = -1;
    	}
    	
    	return value;
    }
    
    private static boolean getBooleanData(Context context, String key) {
    	boolean value = false;
    	
    	if(context == null) {
    		Logger.error(TAG, "get meta data fail, context is null");
    		return value;
    	}

    	try{
    		ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            
            // A missing key gives false without an exception.
            value = appInfo.metaData.getBoolean(key);
    	} catch (Exception e) {
    		if(!"com.alnelor.debug".equals(key)) {
				Logger.error(TAG, "get meta data fail, not exist key: " + key);
    		}
    	}
		
    	return value;
    }
}
