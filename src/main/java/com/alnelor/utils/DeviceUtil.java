/*
 * Provides device-level helpers: a guest ID hashed from build and Android ID values, a device ID,
 * a first-launch flag, a numeric language code and a connectivity check. The device ID is looked
 * up in three places in turn: a static field, then a private preference file, then the server. The
 * server request is asynchronous; its success callback fills both the field and the preference
 * file. So a first call can return "-1" while later calls see the stored value.
 */
package com.alnelor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.alnelor.HRGGameApplication;
import com.alnelor.behavior.DataBehavior;
import com.alnelor.callback.DeviceCallback;
import com.alnelor.enums.ErrorCode;

import java.util.HashMap;
import java.util.Locale;

public class DeviceUtil {
	private static final String TAG = "DeviceUtil";
	/**
	 * Preference file and key for the server-issued device ID; the launch flag lives in a separate
	 * file so the two never share keys.
	 */
	private static final String SP_DEVICE_INFO = "sp_hrg_device_info";
    private static final String SP_DEVICE_ID = "device_id";
    private static final String SP_DEVICE_LAUNCH = "sp_hrg_device_launch";
    private static final String SP_LAUNCH = "is_launched";
    
    /**
     * In-memory copy shared by getDeviceId and the server callback; an empty value or "-1" both
     * mean not yet known.
     */
    private static String mDeviceID;
	
	/**
	 * 获取游客唯一标识
	 */
	public static String getGuestUniqueID() {
		String brand = Build.BRAND;
		String model = Build.MODEL;
		String androidId = Settings.Secure.getString(HRGGameApplication.getAppContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// Brand, model and Android ID are joined with no separator before hashing, so the same
		// three values always give the same ID and no network is needed.
		return MD5Util.encode(brand + model + androidId);
	}
	
	/**
	 * 获取设备ID
	 */
	public static String getDeviceId() {
		// Fast path: returns the cached ID unless it is empty or the "-1" placeholder.
		if(!StringUtil.isEmpty(mDeviceID) && !mDeviceID.equals("-1")) {
			return mDeviceID;
		}
		
		Context context = HRGGameApplication.getAppContext();
		//从本地读取
		mDeviceID = getDeviceIDFromLocal(context);
		// A never-stored ID reads back as "" and a null context gives "-1"; both fall through to
		// the server request.
		if(!StringUtil.isEmpty(mDeviceID) && !mDeviceID.equals("-1")) {
			return mDeviceID;
		}
		
		//从服务器读取
		getDeviceIDFromServer(context, null);
		
		// The server call only starts the request, so this call answers "-1"; the real ID shows up
		// in mDeviceID and preferences once onSuccess runs.
		return "-1";
	}
	
	/**
	 * 从本地读取设备ID
	 */
	private static String getDeviceIDFromLocal(Context context) {
		if(context == null) {
			return "-1";
		}
		
		SharedPreferences sharedPreferences = context.getSharedPreferences(SP_DEVICE_INFO, Context.MODE_PRIVATE);
        return sharedPreferences.getString(SP_DEVICE_ID, "");
	}
	
	/**
	 * 关于设备启动
	 */
	public static boolean isLaunched(Context context) {
		// Defaults to false, so a device with no stored flag counts as not launched until
		// setLanunched runs.
		SharedPreferences sharedPreferences = context.getSharedPreferences(SP_DEVICE_LAUNCH, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(SP_LAUNCH, false);
	}
	
	public static void setLanunched(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SP_DEVICE_LAUNCH, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(SP_LAUNCH, true);
        // commit writes synchronously, so an isLaunched call right after sees true.
        editor.commit();
	}
	
	/**
	 * 从服务器读取设备ID
	 */
	public static void getDeviceIDFromServer(final Context context, final DeviceCallback callback) {
        // Wraps the caller's callback so the result is cached and saved before the caller hears of
        // it.
        DataBehavior.requestDeviceId(context, new DeviceCallback() {
            @Override
            public void onSuccess(String deviceId) {
            	Logger.debug(TAG, "Request device id success, deviceId = " + deviceId);
            	mDeviceID = deviceId;
            	
            	SharedPreferences sharedPreferences = context.getSharedPreferences(SP_DEVICE_INFO, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Whatever arrives, even an empty string, is stored in both the field and
                // preferences.
                editor.putString(SP_DEVICE_ID, mDeviceID);
                editor.commit();
                
                // The caller gets onSuccess only for a non-empty ID; an empty ID reaches neither
                // of its methods.
                if(callback != null && !StringUtil.isEmpty(mDeviceID)) {
                	callback.onSuccess(mDeviceID);
                }
            }

            @Override
            public void onfailure(ErrorCode code) {
            	// On failure the cached ID is left unchanged and the error code is passed on.
            	Logger.error(TAG, "Request device id fail, code = " + code);
            	if(callback != null) {
                	callback.onfailure(code);
                }
            }
        });
    }
	
	/**
	 * 语言
	 * @return
	 * 1：繁体，2：简体，3：英文，4：阿拉伯文
	 */
	public static int getLanguageType() {
		String country = Locale.getDefault().getCountry();
		String lang = Locale.getDefault().getLanguage();
		Logger.debug(TAG, "Country:" + country + ", Lang:" + lang);
		
		HashMap<String, String> langList = new HashMap<String, String>();
		//1：繁体，2：简体，3：英文，4：阿拉伯文
		langList.put("TW", "1");
		langList.put("HK", "1");
		langList.put("CN", "2");
		langList.put("US", "3");
		langList.put("GB", "3");
		langList.put("AU", "3");
		
		// Country is checked before language: "TW" gives 1 even with English as the language. For
		// a country outside the map, language "ar" gives 4 and anything else gives 3; e.g. zh with
		// country SG gives 3.
		if(langList.containsKey(country))
			return Integer.parseInt(langList.get(country));
		else {
			if(lang.equals("ar")) {
				return 4;
			} else {
				return 3;
			}
		}
	}
	
	/**
     * 检查网络
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean result = false;

        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

            // A connection counts only when both isConnected and the CONNECTED state agree; a null
            // manager or no active network gives false.
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                	result = true;
                }
            }
        }
        return result;
    }
}
