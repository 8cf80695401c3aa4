/*
 * Sends and checks email verification codes by signing the request fields with the app secret key
 * and posting them through SDKHttpHelper. Both methods report to the given UICallback: on a reply,
 * the server's code with its text form; on a transport failure, NETWORK_EXCEPTION with the error
 * text.
 */
package com.alnelor.behavior;

import com.alnelor.callback.HttpTextCallback;
import com.alnelor.callback.UICallback;
import com.alnelor.enums.ErrorCode;
import com.alnelor.http.SDKHttpHelper;
import com.alnelor.utils.DeviceUtil;
import com.alnelor.utils.JsonHelper;
import com.alnelor.utils.MD5Util;
import com.alnelor.utils.ManifestUtil;

import java.util.HashMap;
import java.util.Map;

public class VerifycodeBehavior {

    /**
     * send email verification code
     * @param email     email address
     * @param codeType  code type, such as sign up
     * @param uiCallback    the UI callback
     */
    public static void sendEmailCode(String email, String codeType, final UICallback uiCallback) {
        String appId = ManifestUtil.APP_ID;
        String appKey = ManifestUtil.SECRET_KEY;
        // The device language type is sent and signed here, while validateEmailCode sends no
        // language.
        int lang = DeviceUtil.getLanguageType();
        Map<String, Object> map = new HashMap<>();
        map.put("email", email);
        map.put("type", codeType);
        map.put("lang", lang);
        map.put("app_id", appId);
        // For email e, type t, language 2, app a and key k, the signed text is "e|t|2|a|k".
        String text = email + "|" + codeType + "|" + lang + "|" + appId + "|" + appKey;
        map.put("sign", MD5Util.encode(text));

        SDKHttpHelper.sendEmailCode(map, new HttpTextCallback() {
            @Override
            public void onSuccess(String data) {
                ErrorCode code = JsonHelper.getCode(data);
                // Every reply, success or not, reaches uiCallback with the code's toString as the
                // message. uiCallback is called without a null check, so it must not be null.
                uiCallback.onResult(code, code.toString());
            }

            @Override
            public void onFailure(String error) {
                uiCallback.onResult(ErrorCode.NETWORK_EXCEPTION, error);
            }
        });
    }

    /**
     *  validated email verification code
     * @param email     email address
     * @param verifyCode    ver code
     * @param verifyCodeType    code type, such as sign up
     * @param uiCallback    the UI callback
     */
    public static void validateEmailCode(String email, String verifyCode, String verifyCodeType, final UICallback uiCallback) {
        String appId = ManifestUtil.APP_ID;
        String appKey = ManifestUtil.SECRET_KEY;
        Map<String, Object> map = new HashMap<>();
        map.put("email", email);
        map.put("code", verifyCode);
        map.put("type", verifyCodeType);
        map.put("app_id", appId);
        // The signed order is email, code, type, app id, key: the four sent fields plus the key.
        String text = email + "|" + verifyCode + "|" + verifyCodeType + "|" + appId + "|" +appKey;
        map.put("sign", MD5Util.encode(text));

        SDKHttpHelper.validateCode(map, new HttpTextCallback() {

            @Override
            public void onSuccess(String data) {
                ErrorCode code = JsonHelper.getCode(data);
                // A non-success reply also lands here, and its code is passed on unchanged.
                uiCallback.onResult(code, code.toString());
            }

            @Override
            public void onFailure(String error) {
                uiCallback.onResult(ErrorCode.NETWORK_EXCEPTION, error);
            }
        });
    }
}
