/*
 * Changes or resets an account password through SDKHttpHelper. Each request is signed as the MD5
 * of its values joined with "|" with the manifest secret key appended. On a SUCCESS code it logs
 * in again by email with the new password, so the UICallback receives the login's result rather
 * than the password call's. Non-success codes reach the callback with the code's name as message,
 * and transport failures arrive as NETWORK_EXCEPTION.
 */
package com.alnelor.behavior;

import com.alnelor.callback.HttpTextCallback;
import com.alnelor.callback.UICallback;
import com.alnelor.enums.ErrorCode;
import com.alnelor.http.SDKHttpHelper;
import com.alnelor.utils.AccountUtil;
import com.alnelor.utils.JsonHelper;
import com.alnelor.utils.MD5Util;
import com.alnelor.utils.ManifestUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 密码相关行为，包括修改密码、忘记密码的具体实现
 *
 */
public class PasswordBehavior {

    /**
     * 修改密码
     */
    public static void changePassword(final String uid, final String oldPwd,
                                      final String newPwd, final UICallback uiCallback) {
        String appId = ManifestUtil.APP_ID;//应用id
        String secretKey = ManifestUtil.SECRET_KEY;

        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("opassword", oldPwd);
        params.put("npassword", newPwd);
        params.put("app_id", appId);
        // Signed in the order uid|oldPwd|newPwd|appId|secret, using the same password strings
        // placed in params.
        String sbSign = uid + "|" + oldPwd + "|" + newPwd + "|" + appId + "|" + secretKey;
        String strSign = MD5Util.encode(sbSign);
        params.put("sign", strSign);

        SDKHttpHelper.changePassword(params, new HttpTextCallback() {
            @Override
            public void onSuccess(String result) {
                ErrorCode code = JsonHelper.getCode(result);
                if (code == ErrorCode.SUCCESS) {//修改成功后，使用新的密码进行登录
                    // The request carries no email, so it is taken from the stored user bean for
                    // this uid before logging in with the new password.
                    String email = AccountUtil.getInstance().getUserBean(uid).getEmail();
                    AccountLogin.emailLogin(email, newPwd, uiCallback);
                } else {
                    uiCallback.onResult(code, code.toString());
                }
            }

            @Override
            public void onFailure(String msg) {
                uiCallback.onResult(ErrorCode.NETWORK_EXCEPTION, msg);
            }
        });
    }

    /**
     * 重置密码
     */
    public static void resetPassword(final String email, String code, final String newPwd,
                                     final UICallback uiCallback) {
        String appId = ManifestUtil.APP_ID;//应用id
        String secretKey = ManifestUtil.SECRET_KEY;

        Map<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("code", code);
        params.put("password", newPwd);
        params.put("app_id", appId);
        // Signed in the order email|code|newPwd|appId|secret; the secret is appended only to the
        // signature, never sent.
        String sb = email + "|" + code + "|" + newPwd + "|" + appId + "|" + secretKey;
        String strSign = MD5Util.encode(sb);
        params.put("sign", strSign);

        SDKHttpHelper.forgetPassword(params, new HttpTextCallback() {
            @Override
            public void onSuccess(String result) {
                ErrorCode code = JsonHelper.getCode(result);
                if (code == ErrorCode.SUCCESS) {//重置成功后，使用新的密码进行登录
                    // The email passed by the caller is used directly for the follow-up login.
                    AccountLogin.emailLogin(email, newPwd, uiCallback);
                } else {
                    uiCallback.onResult(code, code.toString());
                }
            }

            @Override
            public void onFailure(String msg) {
                uiCallback.onResult(ErrorCode.NETWORK_EXCEPTION, msg);
            }
        });
    }
}
