/*
 * Starts the SDK's process-wide services once, and only from the app's main process. initialize
 * rejects a null context, then asks shouldInitialize whether the current pid belongs to a running
 * process named exactly as the package. Only then does it store the context, start AppsFlyer and
 * Facebook, log a launch event and register for XG push. On a first launch it also fetches a
 * device id from the server and reports the install with it, or with "-1" when the fetch fails.
 */
package com.alnelor;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.alnelor.behavior.DataBehavior;
import com.alnelor.callback.DeviceCallback;
import com.alnelor.enums.ErrorCode;
import com.alnelor.third.AppsFlyerSDK;
import com.alnelor.third.facebook.FacebookEvent;
import com.alnelor.utils.DeviceUtil;
import com.alnelor.utils.Logger;
import com.alnelor.utils.ManifestUtil;
import com.tencent.android.tpush.XGPushManager;

import java.util.List;

public class HRGGameApplication {


    private final static String TAG = "HRGGameApplication";


    // 用于保存应用程序的唯一上下文
    private static Context appContext = null;



    /**
     * Null until initialize has passed both of its checks; this class never sets it back to null
     * afterwards.
     */
    public static Context getAppContext() {
        return appContext;
    }


    /**
     * @Title: initialize
     * @Description: 调用此方法初始化SDK, 注意：请将此方法放在应用程序的唯一进程中运行
     * @Param @param context
     * @Return void
     */
    public static void initialize(Context context) {
        if (context == null) {
            Logger.error(TAG, "Initialize application fail. Context is null.");
            return;
        }
        if (!shouldInitialize(context)) {
            Logger.info(TAG, "This is not current processe, can not initialize.");
            return;
        }
        Logger.info(TAG, "Initialize application.");

        // Set only after both checks pass. The cast to Application just below means the context
        // passed in must be the Application object itself; an Activity would throw
        // ClassCastException.
        appContext = context;

        //Appsflyer初始化
        AppsFlyerSDK.init((Application) appContext, ManifestUtil.APPSFLYER_KEY);

        //facebook SDK初始化
        FacebookEvent.init(appContext);
        FacebookEvent.logEvent("SDKLanch");


        XGPushManager.registerPush(appContext);


        //首次启动上报激活
        if (!DeviceUtil.isLaunched(appContext)) {
            Logger.info(TAG, "First launch.");
            // Both callbacks send the install report, so a first launch is reported even when the
            // server returns no device id.
            DeviceUtil.getDeviceIDFromServer(appContext, new DeviceCallback() {
                @Override
                public void onSuccess(String did) {
                    DataBehavior.installReport(did);
                }

                @Override
                public void onfailure(ErrorCode code) {
                    //激活时服务器没返回了did，上报一个-1
                    DataBehavior.installReport("-1");
                }
            });
        } else {
            Logger.info(TAG, "Start.");
        }

    }



    /**
     * @Title: shouldInitialize
     * @Description: 判断是否需要初始化
     * @Param @param context
     * @Param @return
     * @Return boolean
     */
    private static boolean shouldInitialize(Context context) {
        // The main process runs under the package name, so any other process of the same app has a
        // different name and gets false.
        String mainProcessName = context.getPackageName();

        int myPid = android.os.Process.myPid();
        Logger.info(TAG, "myPid:" + myPid);

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            Logger.info(TAG, "info, pid:" + info.pid);
            Logger.info(TAG, "info, processName:" + info.processName);
            // Both pid and name must match. With no matching entry the loop ends and the method
            // returns false.
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

}
