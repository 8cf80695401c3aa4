/*
 * Reads device identifiers and build details. Each getter fetches its value again, keeps it in a
 * field and falls back to the string "-1" when StringUtil.isEmpty reports the value as empty.
 * getMacAddress returns "-1" without reading anything.
 */
package com.alnelor.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * 设备基本信息
 */
public class DeviceInfo {

    private static final String TAG = "DeviceInfo";

    private Context mContext;

    private String serial;
    private String brand;
    private String model;
    private String osVersion;
    private String advertisingId;
    private String androidId;

    public DeviceInfo(Context context) {
        mContext = context;
    }

    /**
     * Play services does not allow this lookup on the main thread. Any exception is printed and
     * swallowed, which leaves the field at its previous value, so "-1" appears only when that
     * value is also empty.
     */
    public String getAdvertisingId() {
        try {
            AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
            advertisingId = idInfo.getId();
            Logger.info(TAG, "Get AdvertisingId Successful. AdvertisingId:" + advertisingId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (StringUtil.isEmpty(advertisingId)) {
            advertisingId = "-1";
        }
        return advertisingId;
    }

    public String getAndroidId() {
        // Read from the system's secure settings on every call; an empty result becomes "-1".
        androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (StringUtil.isEmpty(androidId)) {
            androidId = "-1";
        }
        return androidId;
    }

    public String getMacAddress() {
        return "-1";
    }

    public String getSerial() {
        try {
            // Build.SERIAL is read by reflection, so a missing field or denied access lands in the
            // catch block, and the field keeps its earlier value.
            serial = Build.class.getField("SERIAL").get(null).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (StringUtil.isEmpty(serial)) {
            serial = "-1";
        }
        return serial;
    }

    public String getBrand() {
        brand = Build.BRAND;
        if (StringUtil.isEmpty(brand)) {
            brand = "-1";
        }
        return brand;
    }

    public String getModel() {
        model = Build.MODEL;
        if (StringUtil.isEmpty(model)) {
            model = "-1";
        }
        return model;
    }

    public String getOsVersion() {
        osVersion = Build.VERSION.RELEASE;
        if (StringUtil.isEmpty(osVersion)) {
            osVersion = "-1";
        }
        return osVersion;
    }

}
