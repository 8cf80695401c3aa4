/*
 * Builds signed requests to the payment server for order history, pay status, purchase reports and
 * the product catalogue, and builds the H5 payment URL. Each request takes its ids from
 * ManifestUtil and AccountUtil. It joins the signed fields with '|' in a fixed order ending with
 * the secret key, and sends the MD5 of that text as sign, so the order must match what the server
 * rebuilds. Results come back through callbacks. The product list fetched here is stored in
 * ProductUtil, which trackEvent reads before reporting a purchase to the two third-party trackers;
 * when the list is absent, trackEvent fetches it first.
 */
package com.alnelor.behavior;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.alnelor.bean.OrderInfo;
import com.alnelor.bean.OrderRecordBean;
import com.alnelor.bean.ProductBean;
import com.alnelor.callback.DataCallback;
import com.alnelor.callback.EventCallback;
import com.alnelor.callback.HttpTextCallback;
import com.alnelor.constants.Type;
import com.alnelor.core.EventDispatcher;
import com.alnelor.enums.ErrorCode;
import com.alnelor.http.SDKHttpHelper;
import com.alnelor.third.AppsFlyerSDK;
import com.alnelor.third.facebook.FacebookEvent;
import com.alnelor.utils.AccountUtil;
import com.alnelor.utils.DeviceUtil;
import com.alnelor.utils.JsonHelper;
import com.alnelor.utils.Logger;
import com.alnelor.utils.MD5Util;
import com.alnelor.utils.ManifestUtil;
import com.alnelor.utils.ProductUtil;

import java.util.HashMap;
import java.util.Map;

public class PurchaseBehavior {

    private static final String TAG = "HRGPurchaseBehavior";

    /**
     * Holds no state; every method is static, so no instance is needed to call them.
     */
    public PurchaseBehavior() {

    }


    /**
     * 获取订单列表，有用户行为，结合其他订单信息，可以考虑CP在UI中做展示
     * @param pageNum   第几页
     * @param pageSize  一页有多少条内容
     * @param dataCallback  回调接口
     */
    public static void getOrderList(int pageNum, int pageSize, final DataCallback dataCallback) {
        String appId = ManifestUtil.APP_ID;
        String appKey = ManifestUtil.SECRET_KEY;
        // Assumes a current user exists, since its uid is read without any check.
        String uid = AccountUtil.getInstance().getCurrentUser().getUid();
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("page_num", pageNum);
        map.put("page_size", pageSize);
        map.put("app_id", appId);

        // The signed text is uid, page, size, app id and key joined by '|'; for uid u1, page 2,
        // size 20, app a1 and key k it is "u1|2|20|a1|k". The key goes into the hash only and is
        // never sent as a field.
        String text = String.format("%s|%d|%d|%s|%s", uid, pageNum, pageSize, appId, appKey);

        map.put("sign", MD5Util.encode(text));

        SDKHttpHelper.getOrderList(map, new HttpTextCallback() {

            @Override
            public void onSuccess(String data) {
                // Only a SUCCESS code parses the body into an OrderRecordBean; any other server
                // code is passed through with null data, so the caller can tell an empty result
                // from a rejected one.
                ErrorCode code = JsonHelper.getCode(data);
                if (code == ErrorCode.SUCCESS) {
                    OrderRecordBean orderRecordBean = JsonHelper.getOrderRecordBean(data);
                    dataCallback.onResult(code, orderRecordBean);
                } else {
                    dataCallback.onResult(code, null);
                }
            }

            @Override
            public void onFailure(String error) {
                // Transport failures map to NETWORK_EXCEPTION, and the error text is dropped.
                dataCallback.onResult(ErrorCode.NETWORK_EXCEPTION, null);
            }
        });
    }


    /**
     * 向服务器请求支付的状态
     * @param orderInfo 订单信息
     * @param dataCallback  回调接口
     */
    public static void getPayState(OrderInfo orderInfo, final DataCallback dataCallback) {
        String gameId = ManifestUtil.GAME_ID;
        String appId = ManifestUtil.APP_ID;
        String appKey = ManifestUtil.SECRET_KEY;
        String uid = AccountUtil.getInstance().getCurrentUser().getUid();

        Map<String, Object> map = new HashMap<>();
        map.put("game_id", gameId);
        map.put("server_id", orderInfo.getServerId());
        map.put("role_id", orderInfo.getRoleId());
        map.put("uid", uid);
        map.put("cp_order_id", orderInfo.getCpOrderId());
        map.put("app_id", appId);

        // The signed order is game, server, role, uid, cp order id, app id, key, and it covers
        // every field put in the map.
        String text = gameId + "|" + orderInfo.getServerId() + "|"  + orderInfo.getRoleId() + "|" + uid + "|" + orderInfo.getCpOrderId() + "|" + appId + "|" + appKey;
        map.put("sign", MD5Util.encode(text));

        SDKHttpHelper.getPayStatus(map, new HttpTextCallback() {
            @Override
            public void onSuccess(String data) {
                ErrorCode code = JsonHelper.getCode(data);
                if (code == ErrorCode.SUCCESS) {
                    int payStatus = JsonHelper.getPayStatus(data);
                    // The callback gets the status as an Integer before EventDispatcher.payResult
                    // runs, so the caller sees the raw value even when the dispatched result is
                    // FAIL.
                    dataCallback.onResult(code, payStatus);

                    /**
                     * 服务器请求支付状态，直接在这里分发，告诉CP支付结果
                     * status:0 success   other fail
                     */
                    if (payStatus == 0) {
                        // report order result
                        EventDispatcher.payResult(code);
                    } else {
                        EventDispatcher.payResult(ErrorCode.FAIL);
                    }
                } else {
                    // A non-success server code reaches the callback as FAIL, and nothing is sent
                    // to EventDispatcher.
                    dataCallback.onResult(ErrorCode.FAIL, null);
                }
            }

            @Override
            public void onFailure(String error) {
                // Unlike getOrderList, the network error text is handed over as data, and no pay
                // result is dispatched.
                dataCallback.onResult(ErrorCode.NETWORK_EXCEPTION, error);
            }
        });

    }

    /**
     * generate url of h5 pay
     */
    public static String generateH5PayURL(int payChannel, OrderInfo orderInfo) {
        String gameId = ManifestUtil.GAME_ID;
        String appId = ManifestUtil.APP_ID;
        String appKey = ManifestUtil.SECRET_KEY;
        String uid = AccountUtil.getInstance().getCurrentUser().getUid();
        int src = 3;
        // src and the device language type are both sent and signed, so a change to either one
        // changes the sign.
        int lang = DeviceUtil.getLanguageType();

        String serverName = orderInfo.getServerName();
        String cpOrderId = orderInfo.getCpOrderId();
        String sign = null;
        String serverId = orderInfo.getServerId();

        Map<String, Object> map = new HashMap<>();
        map.put("game_id", gameId);
        map.put("server_id", serverId);
        map.put("server_name", serverName);
        map.put("paychannel", payChannel);
        map.put("src", src);
        map.put("uid", uid);
        map.put("lang_id", lang);
        map.put("cp_order_id", cpOrderId);
        map.put("app_id", appId);
        // There are ten signed values in this order: game, server id, server name, channel, src,
        // uid, language, cp order id, app id, key. payChannel, src and lang go through %d.
        String text = String.format("%s|%s|%s|%d|%d|%s|%d|%s|%s|%s", gameId, serverId, serverName, payChannel, src, uid, lang, cpOrderId, appId, appKey);
        sign = MD5Util.encode(text);
        map.put("sign", sign);
        String url = SDKHttpHelper.ORDER_H5_PAY;
        // Each entry is appended as key=value& after ORDER_H5_PAY, so the result ends with '&'.
        // The order of the pairs follows HashMap iteration, not the order of the put calls.
        for (Map.Entry entry : map.entrySet()) {
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            url += key + "=" + value + "&";
        }

        return url;
    }

    /**
     * 向服务器报告本次购买的产品结果
     *
     * @param orderInfo             订单信息
     * @param purchaseData          支付回调的购买数据
     * @param dataSignature         支付回调的数据签名
     * @param orderStatus           订单状态
     */
    public static void reportPayResult(OrderInfo orderInfo, String purchaseData, String dataSignature, int orderStatus) {
        Logger.debug(TAG, "report order result");
        String gameId = ManifestUtil.GAME_ID;
        String appId = ManifestUtil.APP_ID;
        String appKey = ManifestUtil.SECRET_KEY;
        String uid = AccountUtil.getInstance().getCurrentUser().getUid();

        int src = 3;

        String serverId = orderInfo.getServerId();
        String roleId = orderInfo.getRoleId();
        String productId = orderInfo.getProductId();
        String cpOrderId = orderInfo.getCpOrderId();

        // server_name is sent but left out of the signed text. The twelve signed values are game,
        // server, role, uid, product, status, purchase data, data signature, cp order id, src, app
        // id and key.
        Map<String, Object> map = new HashMap<>();
        map.put("game_id", gameId);
        map.put("server_id", serverId);
        map.put("role_id", roleId);
        map.put("uid", uid);
        map.put("goods_id", productId);
        map.put("order_status", orderStatus);
        map.put("purchase_data", purchaseData);
        map.put("data_signature", dataSignature);
        map.put("cp_order_id", cpOrderId);
        map.put("server_name", orderInfo.getServerName());
        map.put("src", src);
        map.put("app_id", appId);

        String text = String.format("%s|%s|%s|%s|%s|%d|%s|%s|%s|%d|%s|%s", gameId, serverId, roleId, uid, productId, orderStatus,
                        purchaseData, dataSignature, cpOrderId, src, appId, appKey);
        map.put("sign", MD5Util.encode(text));
        // The method returns at once and the outcome is only logged, so the caller never learns
        // whether the report was accepted, and this code makes no retry.
        SDKHttpHelper.reportPayResult(map, new HttpTextCallback() {
            @Override
            public void onSuccess(String data) {
                ErrorCode code = JsonHelper.getCode(data);
                if (code != ErrorCode.SUCCESS) {
                    Logger.error(TAG, "Report result. Code = " + code + ", msg = " + JsonHelper.getMsg(data));
                }
            }

            @Override
            public void onFailure(String error) {
                Logger.error(TAG, "Report exception. Error = " + error);
            }
        });
    }

    /**
     * Requests the catalogue for one pay channel, signing game id, channel, app id and key. On
     * success it replaces the product map in ProductUtil before notifying callback, which may be
     * null.
     */
    public static void getProductList(int payChannelId, final EventCallback callback) {
        String gameId = ManifestUtil.GAME_ID;
        String appId = ManifestUtil.APP_ID;
        String appKey = ManifestUtil.SECRET_KEY;

        Map<String, Object> map = new HashMap<>();
        map.put("game_id", gameId);
        map.put("app_id", appId);
        map.put("pay_channel_id", payChannelId);

        String text = String.format("%s|%d|%s|%s", gameId, payChannelId, appId, appKey);
        map.put("sign", MD5Util.encode(text));

        SDKHttpHelper.getProductList(map, new HttpTextCallback() {
            @Override
            public void onSuccess(String data) {
                ErrorCode code = JsonHelper.getCode(data);
                if (code == ErrorCode.SUCCESS) {
                    Logger.debug(TAG, "Get product list successful.");
                    JsonParser jp = new JsonParser();
                    // Expects the response's data field to be a JSON array of product objects;
                    // Gson reads each one into a ProductBean.
                    JsonArray jsonArr = jp.parse(JsonHelper.getData(data)).getAsJsonArray();
                    Gson gson = new Gson();
                    Map<String, ProductBean> productMap = new HashMap<>();
                    for (JsonElement e : jsonArr) {
                        ProductBean product = gson.fromJson(e, ProductBean.class);
                        // Keyed by product id, so a later entry with the same id replaces an
                        // earlier one. The finished map is then set in ProductUtil in one call.
                        productMap.put(product.getProductId(), product);
                    }
                    ProductUtil.getInstance().setProductMap(productMap);

                    if (callback != null) {
                        callback.onGetProductListResult(ErrorCode.SUCCESS);
                    }
                } else {
                    Logger.error(TAG, "Get product list failed.");
                    if (callback != null) {
                        callback.onGetProductListResult(ErrorCode.FAIL);
                    }
                }

            }

            @Override
            public void onFailure(String error) {
                // Both a network failure and a non-success code end in FAIL, so the callback
                // cannot tell the two apart.
                Logger.error(TAG, "Get product list failed.");
                if (callback != null) {
                    callback.onGetProductListResult(ErrorCode.FAIL);
                }
            }
        });

    }

    /**
     * 向第三方统计请求上报
     * @param info 订单信息
     */
    public static void trackEvent(final OrderInfo info) {
        // A null order is logged and ignored, and nothing is fetched.
        if (info == null) {
            Logger.error(TAG, "Track fail, order info is null.");
            return;
        }

        // 产品列表已存在时直接上报，否则先请求产品列表
        if (ProductUtil.getInstance().isExist()) {
            thirdTrack(info);
        } else {
            Logger.debug(TAG, "Product list not exist, begin request.");
            // The list is fetched for the fixed channel Type.Pay.GOOGLE. If that fetch fails, this
            // purchase is not tracked and nothing is kept for a later try.
            getProductList(Type.Pay.GOOGLE, new EventCallback() {
                @Override
                public void onGetProductListResult(ErrorCode code) {
                    if (code == ErrorCode.SUCCESS) {
                        thirdTrack(info);
                    }
                }
            });
        }
    }

    /**
     * 向第三方统计上报
     */
    private static void thirdTrack(OrderInfo info) {
        if (info == null) {
            Logger.error(TAG, "Third track fail, order info is null.");
            return;
        }
        // Name, currency and price come from the cached catalogue, looked up by the order's
        // product id. A product missing from the map skips both reports.
        ProductBean product = ProductUtil.getInstance().getProduct(info.getProductId());
        if (product == null) {
            Logger.error(TAG, "Third track deliver failed, product is null.");
        } else {
            String productName = product.getProductName();
            String currency = product.getCurrency();
            float productPrice = product.getProductPrice();
            // The first tracker gets the third-party order id with name, currency and price; the
            // second gets only price and currency.
            AppsFlyerSDK.trackPurchase(info.getThirdOrderId(), productName, currency, productPrice);
            FacebookEvent.logPurchase(productPrice, currency);
            Logger.info(TAG, "Track successful.");
        }
    }
}
