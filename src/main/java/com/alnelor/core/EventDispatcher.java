/*
 * Forwards SDK results to the single game-supplied HRGGameSDKCallback held in a static field.
 * setOuterCallback must run before any result method, because each one calls the field directly
 * and a null field throws NullPointerException.
 */
package com.alnelor.core;

import com.alnelor.callback.HRGGameSDKCallback;
import com.alnelor.enums.ErrorCode;

/**
 * @Description: 分发给CP游戏
*/
public class EventDispatcher {

    /**
     * Each setOuterCallback call replaces this field, so only the latest listener gets events.
     */
    private static HRGGameSDKCallback callback; //供CP游戏使用

    public static void setOuterCallback(HRGGameSDKCallback outerCallback) {
        callback = outerCallback;
    }

    //初始化结果
    public static void initResult(ErrorCode code) {
        callback.onInitResult(code);
    }

    //登录结果
    public static void loginResult(ErrorCode code, String uid, String token) {
        callback.onLoginResult(code, uid, token);
    }

    //登出结果
    public static void logoutResult(ErrorCode code) {
        callback.onLogoutResult(code);
    }

    //支付结果
    public static void payResult(ErrorCode code) {
        callback.onPurchaseResult(code);
    }

    //分享结果
    public static void shareResult(ErrorCode code) {
        callback.onSharePhotoResult(code);
    }
}
