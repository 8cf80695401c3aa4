// Stand-in for the AppsFlyer SDK's AppsFlyerLib: records what it is given and logs it: debugLog,
// androidId, the tracking start (devKey; started), and each tracked event, its name in `events` and
// its values at the same index in `eventValues`.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

    public static boolean debugLog;
    public static String androidId;
    public static String devKey;
    public static boolean started;
    public static final List<String> events = new ArrayList<>();
    public static final List<Map<String, Object>> eventValues = new ArrayList<>();

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void setDebugLog(boolean enabled) {
        debugLog = enabled;
        Log.i("AppsFlyerLib", "setDebugLog " + enabled);
    }

    public void setAndroidIdData(String id) {
        androidId = id;
        Log.i("AppsFlyerLib", "setAndroidIdData " + id);
    }

    public void startTracking(Application application, String key) {
        devKey = key;
        started = true;
        Log.i("AppsFlyerLib", "startTracking " + key);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> values) {
        events.add(eventName);
        eventValues.add(values);
        Log.i("AppsFlyerLib", "trackEvent " + eventName + " " + values);
    }
}
