/*
 * Covers the account, game and order endpoints of the SDK server, each exposed as a one-line
 * wrapper that POSTs the given params and reports through an HttpTextCallback. The address
 * constants are concatenated when this class initializes, which happens after BaseHttpHelper's
 * static block. They therefore carry the environment and any SERVER override chosen there, and do
 * not follow later changes to URL.
 */
package com.alnelor.http;

import com.alnelor.callback.HttpTextCallback;

import java.util.Map;

public class SDKHttpHelper extends BaseHttpHelper {

    private static final String USER_CHANGE_PASSWORD = URL + "user/changePassword";
    private static final String USER_SEND_EMAIL_CODE = URL + "user/sendEmailCode";
    private static final String USER_FORGET_PASSWORD = URL + "user/forgetPassword";
    private static final String USER_GUEST_LOGIN = URL + "user/guest";
    private static final String USER_REGISTER = URL + "user/register";
    private static final String USER_LOGIN = URL + "user/login";
    private static final String USER_THIRD_LOGIN = URL + "user/thirdAccount";
    private static final String USER_BIND_EMAIL = URL + "user/bindEmail";
    private static final String USER_VALIDATE_CODE = URL + "user/validatorCode";
    private static final String USER_PAY_RECORDS = URL + "user/orderList";
    private static final String USER_DEVICE_ID = URL + "user/getAndroidDeviceId";

    private static final String GAME_GAME_CONFIG = URL + "game/config";
    private static final String GAME_PRODUCT_LIST = URL + "game/goodsList";
    private static final String GAME_ENTER_SERVER = URL + "game/enterGame";
    private static final String GAME_INSTALL_REPORT = URL + "game/install";

    //------------------H5-------------------
    public static final String ORDER_H5_PAY = URL_H5 + "sdk?";

    /**
     * Order status and report live under URL, not URL_H5. Only the public H5 pay address ends in
     * "?", so callers can append a query string.
     */
    private static final String ORDER_STATUS = URL + "order/info";
    private static final String ORDER_REPORT = URL + "order/reportAndroid";

    /**
     * changePassword, sendEmailCode and forgetPassword send whatever the caller puts in paramsMap;
     * this class adds no fields of its own.
     */
    public static void changePassword(Map<String, Object> paramsMap, final HttpTextCallback callback) {
        post(USER_CHANGE_PASSWORD, paramsMap, callback);
    }

    public static void sendEmailCode(Map<String, Object> paramsMap, final HttpTextCallback callback) {
        post(USER_SEND_EMAIL_CODE, paramsMap, callback);
    }

    public static void forgetPassword(Map<String, Object> paramsMap, final HttpTextCallback callback) {
        post(USER_FORGET_PASSWORD, paramsMap, callback);
    }

    //游客登录
    public static void guestLogin(Map<String, Object> paramsMap, final HttpTextCallback callback) {
        post(USER_GUEST_LOGIN, paramsMap, callback);
    }

    //邮箱注册
    public static void register(Map<String, Object> paramsMap, final HttpTextCallback callback) {
        post(USER_REGISTER, paramsMap, callback);
    }

    //邮箱登录
    public static void login(Map<String, Object> paramsMap, final HttpTextCallback callback) {
        post(USER_LOGIN, paramsMap, callback);
    }

    /**
     * One endpoint serves every third-party login, so anything that tells platforms apart has to
     * travel in paramsMap.
     */
    public static void thirdLogin(Map<String, Object> paramsMap, final HttpTextCallback callback) {
        post(USER_THIRD_LOGIN, paramsMap, callback);
    }

    public static void bindEmail(Map<String, Object> paramsMap, final HttpTextCallback callback) {
        post(USER_BIND_EMAIL, paramsMap, callback);
    }

    public static void validateCode(Map<String, Object> paramsMap, final HttpTextCallback callback) {
        post(USER_VALIDATE_CODE, paramsMap, callback);
    }

    /**
     * The order list reads USER_PAY_RECORDS, which is under the user path rather than the order
     * path.
     */
    public static void getOrderList(Map<String, Object> paramsMap, final HttpTextCallback callback) {
        post(USER_PAY_RECORDS, paramsMap, callback);
    }

    //获取Config Info信息
    public static void getGameConfig(Map<String, Object> paramsMap, final HttpTextCallback callback) {
        post(GAME_GAME_CONFIG, paramsMap, callback);
    }

    //获取支付状态
    public static void getPayStatus(Map<String, Object> paramsMap, final HttpTextCallback callback) {
        post(ORDER_STATUS, paramsMap, callback);
    }

    //支付结果上报
    public static void reportPayResult(Map<String, Object> paramsMap, final HttpTextCallback callback) {
        post(ORDER_REPORT, paramsMap, callback);
    }

    public static void enterGame(Map<String, Object> paramsMap, final HttpTextCallback callback) {
        post(GAME_ENTER_SERVER, paramsMap, callback);
    }

    /**
     * The product list sits under the game path. A null callback makes this and every other
     * wrapper a no-op.
     */
    public static void getProductList(Map<String,Object> paramsMap, final HttpTextCallback callback){
        post(GAME_PRODUCT_LIST, paramsMap, callback);
    }

    //安装上报接口
    public static void installReport(Map<String,Object> paramsMap, final HttpTextCallback callback){
        // Like every wrapper here, the install report returns at once, and the result arrives
        // later on the callback.
        post(GAME_INSTALL_REPORT,paramsMap, callback);
    }

    public static void getDeviceID(Map<String,Object> paramsMap,final HttpTextCallback callback){
        // The device ID lookup is a POST like the rest, even though "get" appears in its path.
        post(USER_DEVICE_ID, paramsMap, callback);
    }
}
