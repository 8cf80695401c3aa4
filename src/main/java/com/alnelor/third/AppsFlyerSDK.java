/*
 * Wraps the AppsFlyer tracking library: init must run first, since it stores the application
 * context that both track methods pass to the library, and it starts tracking with the given dev
 * key. Login and purchase events are sent as maps keyed by the library's predefined names.
 */
package com.alnelor.third;

import android.app.Application;
import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.alnelor.utils.DeviceInfo;
import com.alnelor.utils.Logger;
import com.alnelor.utils.ManifestUtil;
import com.alnelor.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerSDK
{
    private static final String TAG = "AppsFlyerSDK";
    
    /**
     * Set only by init and read by both track methods, so they depend on init having run first.
     */
    private static Context mContext;

    public static void init(final Application application, final String devKey)
    {
        mContext = application.getApplicationContext();
        // 开启调试日志
        AppsFlyerLib.getInstance().setDebugLog(ManifestUtil.ENABLE_DEBUG);

        DeviceInfo deviceInfo = new DeviceInfo(mContext);
        String androidId = deviceInfo.getAndroidId();
        // The Android ID is passed on only when it is non-empty; otherwise tracking starts without
        // it.
        if (!StringUtil.isEmpty(androidId))
        {
            AppsFlyerLib.getInstance().setAndroidIdData(androidId);
        }
        AppsFlyerLib.getInstance().startTracking(application, devKey);
        Logger.info(TAG, "Init successful.");
    }

    public static void trackLogin(String userId)
    {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_customer_user_id", userId);
        AppsFlyerLib.getInstance().trackEvent(mContext, "af_login", eventValue);
        Logger.info(TAG, "Track login successful. uerId = " + userId);
    }
    
    
    /**
     * Puts the order id under content id, the goods name under content type, and the price, boxed
     * as a Float, under revenue alongside the currency.
     */
    public static void trackPurchase(String orderId, String goodsName, String currency, float price)
    {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_content_id", orderId);
        eventValue.put("af_content_type", goodsName);
        eventValue.put("af_currency", currency);
        eventValue.put("af_revenue", price);
        AppsFlyerLib.getInstance().trackEvent(mContext, "af_purchase", eventValue);
        Logger.info(TAG, "Track purchase successful. orderId = " + orderId);
    }
}
