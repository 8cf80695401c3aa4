/*
 * Starts screens indirectly: each call launches ProxyActivity and passes the target class's full
 * name as an intent extra under "hrg_proxy_activity_full_name". The Bundle overload also adds the
 * caller's Bundle under "hrg_proxy_activity_extra_bundle".
 */
package com.alnelor.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alnelor.ui.ProxyActivity;

public class ActivityManager {

    public static void startActivity(Activity activity, Class<?> targetActivity) {
        Intent intent = new Intent(activity, ProxyActivity.class);
        intent.putExtra("hrg_proxy_activity_full_name", targetActivity.getName());
        activity.startActivity(intent);
    }

    public static void startActivity(Activity activity, Class<?> targetActivity, Bundle bundle) {
        Intent intent = new Intent(activity, ProxyActivity.class);
        intent.putExtra("hrg_proxy_activity_full_name", targetActivity.getName());
        intent.putExtra("hrg_proxy_activity_extra_bundle", bundle);
        activity.startActivity(intent);
    }

}
