/*
 * Listener the game supplies to receive init, login, purchase, logout and photo-share results;
 * every method is an empty default, so a subclass overrides only the events it handles.
 */
package com.alnelor.callback;

import com.alnelor.enums.ErrorCode;

/**
 * @Description: SDK全局监听回调(供外接SDK使用，将SDK后台结果抛至CP)
*/
public abstract class HRGGameSDKCallback {

    public void onInitResult(ErrorCode code) {
    }

    public void onLoginResult(ErrorCode code, String uid, String token) {
    }

    public void onPurchaseResult(ErrorCode errorCode) {
    }

    public void onLogoutResult(ErrorCode code) {
    }

    public void onSharePhotoResult(ErrorCode code) {
    }
}
