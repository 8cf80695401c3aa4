/*
 * Gives the game the SDK's public API through one shared instance, and init must succeed first.
 * init registers the game's callback with EventDispatcher, checks that the game id, app id and
 * secret key from the manifest are set, keeps the game activity and asks the server for the game
 * config. login and pay then read the inited and logined flags on SDKConfig and open the SDK's own
 * screens. setGameInfo stores role and server details and reports entry on a worker thread. The
 * lifecycle and result methods pass the game's activity events to the Google, Facebook and
 * permission helpers by request code.
 */
package com.alnelor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.alnelor.bean.HRGOrder;
import com.alnelor.bean.OrderInfo;
import com.alnelor.bean.SDKConfig;
import com.alnelor.behavior.AccountLogout;
import com.alnelor.behavior.DataBehavior;
import com.alnelor.callback.HRGGameSDKCallback;
import com.alnelor.constants.Type;
import com.alnelor.core.EventDispatcher;
import com.alnelor.enums.ErrorCode;
import com.alnelor.gamecenter.R;
import com.alnelor.third.facebook.FacebookSDK;
import com.alnelor.third.google.GoogleSDK;
import com.alnelor.ui.AccountMenuActivity;
import com.alnelor.ui.FacebookActivity;
import com.alnelor.ui.LoginActivity;
import com.alnelor.utils.AccountUtil;
import com.alnelor.utils.ActivityManager;
import com.alnelor.utils.Logger;
import com.alnelor.utils.ManifestUtil;
import com.alnelor.utils.PayUtil;
import com.alnelor.utils.PermissionUtil;
import com.alnelor.utils.StringUtil;
import com.alnelor.utils.ToastUtil;
import com.alnelor.view.FloatBall;

import java.io.File;

public class HRGGameSDK {

    private static final String TAG = "Main";

    private static HRGGameSDK mInstance = null;

    // 用于保存游戏 Activity
    private Activity mActivity;


    private HRGGameSDK() {

    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static HRGGameSDK getInstance() {
        if (mInstance == null) {
            synchronized (HRGGameSDK.class) {
                mInstance = new HRGGameSDK();
            }
        }
        return mInstance;
    }

    /**
     * Null until init has passed all of its checks.
     */
    public Activity getGameActivity() {
        return mActivity;
    }

    /**
     * 初始化，约定第一个参数是用来设置context，第二个参数是初始化回调
     */
    public void init(Activity activity, HRGGameSDKCallback callback) {
        if (activity == null) {
            Logger.error(TAG, "SDK init fail, context is null");
            // The callback is registered even on this failure so that the game still receives the
            // FAIL result.
            EventDispatcher.setOuterCallback(callback);
            EventDispatcher.initResult(ErrorCode.FAIL);
            return;
        }
        if (callback == null) {
            Logger.error(TAG, "SDK init fail, callback is null");
            // With no new callback, the FAIL result goes to whatever callback EventDispatcher
            // already holds, if any.
            EventDispatcher.initResult(ErrorCode.FAIL);
            return;
        }
        if (SDKConfig.getInstance().isInited()) {
            Logger.error(TAG, "SDK has already inited.");
            // A repeated call after a successful init returns without invoking any callback.
            return;
        }

        //检查appid,gameid,appkey是否为空
        String gameId = ManifestUtil.GAME_ID;
        String appId = ManifestUtil.APP_ID;
        String appKey = ManifestUtil.SECRET_KEY;

        //将回调函数放入静态变量保存, 游戏中其他api调用后需要调用的自身回调就是此处的回调函数
        EventDispatcher.setOuterCallback(callback);
        // All three manifest values must be non-empty. If any is empty, init fails.
        if (StringUtil.isEmpty(gameId) || StringUtil.isEmpty(appId) || StringUtil.isEmpty(appKey)) {
            Logger.error(TAG, "SDK init fail, appid, gameid or appkey is incorrect.");
            EventDispatcher.initResult(ErrorCode.FAIL);
            return;
        }

        //将activity保存
        mActivity = activity;

        //从服务器获取配置
        DataBehavior.getGameConfig();
    }

    /**
     * 登录
     */
    public void login(Activity activity) {
        if (activity == null) {
            Logger.error(TAG, "activity is null");
            return;
        }
        // Login needs a finished init. Without it the call only logs and returns.
        if (!SDKConfig.getInstance().isInited()) {
            Logger.error(TAG, "SDK should init first!");
            return;
        }
        if (SDKConfig.getInstance().isLogined()) {
            // Being logged in already only logs a message; the login screens below still open.
            Logger.error(TAG, "user has logined");
        }

        //判断是否存在账户
        if (AccountUtil.getInstance().existAccount()) {
            // A saved account leads to the account menu, otherwise to the plain login screen.
            ActivityManager.startActivity(activity, AccountMenuActivity.class);
        } else {
            ActivityManager.startActivity(activity, LoginActivity.class);
        }
    }

    /**
     * 支付
     */
    public void pay(Activity activity, HRGOrder order) {
        if (activity == null) {
            Logger.error(TAG, "pay fail, activity is null");
            return;
        }
        // Both init and login are required. This failure and the one below only log and send no
        // callback.
        if (!SDKConfig.getInstance().isInited() || !SDKConfig.getInstance().isLogined()) {
            Logger.error(TAG, "pay fail, not init or not login");
            return;
        }
        // order must be non-null; check() returning false stops the payment here.
        if (!order.check()) {
            Logger.error(TAG, "pay fail, orderid or productid is null");
            return;
        }

        // The game's order is wrapped in an OrderInfo before PayUtil starts the purchase on the
        // given activity.
        OrderInfo orderInfo = new OrderInfo(order);
        PayUtil.pay(activity, orderInfo);
    }

    /**
     * 设置游戏信息
     */
    public void setGameInfo(final String roleId, final String serverId, final String serverName) {
        // All three values must be non-empty, or nothing is stored or reported.
        if (StringUtil.isEmpty(roleId) || StringUtil.isEmpty(serverId) || StringUtil.isEmpty(serverName)) {
            Logger.error(TAG, "setGameInfo fail, role id、server id or server name is null");
            return;
        }

        //保存roleId,serverId,serverName
        SDKConfig.getInstance().setRoleId(roleId);
        SDKConfig.getInstance().setServerId(serverId);
        SDKConfig.getInstance().setServerName(serverName);

        //上报gameid, roleid
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The worker thread gets its own Looper so that code needing a message queue can
                // run on it. loop() then keeps the thread alive until enterGame's reply quits it.
                Looper.prepare();
                // Reports the server and role just stored. This runs off the calling thread, so
                // setGameInfo returns before the report finishes.
                DataBehavior.enterGame(serverId, roleId);
                Looper.loop();
            }
        }).start();
    }

    /**
     * 注销
     */
    public void logout() {
        // Logs the account out first, then hides the floating ball so it does not stay on screen
        // after logout.
        AccountLogout.logout();
        //隐藏悬浮球
        FloatBall.getInstance().hide();
    }

    /**
     * 启动FB活动页
     */
    public void startFBActivity(Activity activity) {
        // Only a status of 1 opens the Facebook activity page; any other value shows an
        // upcoming-activity toast. The game config must already be loaded when this is called.
        if (SDKConfig.getInstance().getGameConfig().getFbActivityStatus() == 1) {
            ActivityManager.startActivity(activity, FacebookActivity.class, new Bundle());
        } else {
            ToastUtil.showWithResId(activity, R.string.hrg_tips_activity_upcoming);
        }
    }

    /**
     * 分享图片
     */
    public void sharePhoto(Activity activity, String picPath) {
        //检查activity是否为空
        if (activity == null) {
            Logger.error(TAG, "Share Photo Failed. Context is null.");
            // Each early failure reports FAIL through shareResult, so the game hears back even
            // when Facebook is never called.
            EventDispatcher.shareResult(ErrorCode.FAIL);
            return;
        }

        //检查picpath是否为空
        if (StringUtil.isEmpty(picPath)) {
            Logger.error(TAG, "Share Photo Failed. Photo's Path is null.");
            EventDispatcher.shareResult(ErrorCode.FAIL);
            return;
        }

        //路径可能存在问题
        File picFile = new File(picPath);
        // A non-empty path can still point to no file, so existence is checked before sharing.
        if(!picFile.exists()){
            Logger.error(TAG, "Share Photo Failed. Photo Not Exist.");
            EventDispatcher.shareResult(ErrorCode.FAIL);
            return;
        }

        FacebookSDK.sharePhoto(activity, picPath);
    }

    public void onStart() {
        // The game must forward its own onStart and onDestroy so that GoogleSDK can follow the
        // activity lifecycle.
        GoogleSDK.onStart();
    }

    public void onDestroy() {
        GoogleSDK.onDestroy();
    }

    /**
     * 来自游戏的 onActivityResult
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean result;
        // Returns true when the SDK handled the request code, and false for codes the game should
        // handle itself. The Facebook share case counts as handled whatever FacebookSDK does with
        // it. Google login, Google pay and the settings screen return whatever their helper
        // reports.
        switch (requestCode) {
            case Type.RequestCode.GOOGLE_LOGIN:
            case Type.RequestCode.GOOGLE_PAY:
                result = GoogleSDK.onActivityResult(requestCode, resultCode, data);
                break;
            case Type.RequestCode.SETTING:
                result = PermissionUtil.onActivityResult(requestCode, resultCode, data);
                break;
            case Type.RequestCode.FACEBOOK_SHARE_PHOTO:
                FacebookSDK.onActivityResult(requestCode, resultCode, data);
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * 权限申请回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the permission request is passed on. Other codes are ignored.
        switch (requestCode) {
            case Type.RequestCode.PERMISSION:
                PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            default:
                break;
        }
    }
}
