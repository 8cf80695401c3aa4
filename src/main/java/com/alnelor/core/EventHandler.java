/*
 * Processes init and login responses before passing them to the game. On success it parses the
 * response JSON, updates SDKConfig and the account cache, and starts Facebook and analytics work.
 * It then reports through EventDispatcher.
 */
package com.alnelor.core;

import android.util.Log;

import com.alnelor.HRGGameApplication;
import com.alnelor.bean.GameConfigBean;
import com.alnelor.bean.SDKConfig;
import com.alnelor.bean.UserBean;
import com.alnelor.enums.ErrorCode;
import com.alnelor.third.AppsFlyerSDK;
import com.alnelor.third.facebook.FacebookEvent;
import com.alnelor.third.facebook.FacebookSDK;
import com.alnelor.utils.AccountUtil;
import com.alnelor.utils.JsonHelper;
import com.alnelor.utils.Logger;
import com.alnelor.view.FloatBall;

public class EventHandler {

    private static final String TAG = "EventHandler";

    //初始化完成
    public static void initFinish(ErrorCode code, String msg) {
        Logger.debug(TAG, "Handle init result, code:" + code);

        // Inited is set only after the config, account cache and Facebook are set up. The result
        // is dispatched on success and failure alike.
        if (code == ErrorCode.SUCCESS) {
            GameConfigBean gameConfig = JsonHelper.getGameConfig(msg);
            SDKConfig.getInstance().setGameConfig(gameConfig);

            //更新SDK内部缓存
            AccountUtil.getInstance().init();

            FacebookSDK.init(HRGGameApplication.getAppContext());

            SDKConfig.getInstance().setInited(true);
        } else {
            Logger.error(TAG, "Init failed, msg:" + msg);
        }

        EventDispatcher.initResult(code);
    }

    //登录完成
    public static void loginFinish(ErrorCode code, int accountType, String msg) {
        Log.d(TAG, "Handle login result, code:" + code);

        if (code == ErrorCode.SUCCESS) {
            UserBean userBean = JsonHelper.getUserBean(msg);
            userBean.setAccountType(accountType);


            // A success while already logged in only refreshes the stored account. The game gets
            // no second loginResult and the float ball is not shown again.
            if (SDKConfig.getInstance().isLogined()) { //已经登录过了,数据更新
                AccountUtil.getInstance().updateAccount(userBean);
            } else { //第一次登录成功

                String uid = userBean.getUid();
                String token = userBean.getToken();

                AccountUtil.getInstance().switchAccount(userBean);
                // Logined is set before the game is notified, so any later success takes the
                // update branch above.
                SDKConfig.getInstance().setLogined(true);

                AppsFlyerSDK.trackLogin(uid);

                FacebookEvent.logEvent("SDKLogin");

                EventDispatcher.loginResult(code, uid, token); //登录成功回调
                FloatBall.getInstance().show();

            }
        } else { //code失败
            // A failure sends an empty uid and token, and it runs even when a user is already
            // logged in.
            EventDispatcher.loginResult(code, "", "");
        }
    }
}
