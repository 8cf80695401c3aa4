/*
 * Runs one in-app purchase as a chain of asynchronous billing-helper callbacks. pay stores the
 * order and starts helper setup. A successful setup registers a purchases-updated receiver and
 * queries the inventory. The query result either consumes a leftover purchase of the same product
 * or launches the purchase flow, and the purchase result is checked, consumed and reported. The
 * order, helper and receiver are instance fields shared by every callback, so the host must
 * forward activity results through onActivityResult and call onDestroy to unregister the receiver
 * and dispose the helper.
 */
package com.alnelor.third.google;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;

import com.alnelor.bean.OrderInfo;
import com.alnelor.behavior.PurchaseBehavior;
import com.alnelor.core.EventDispatcher;
import com.alnelor.enums.ErrorCode;
import com.alnelor.gamecenter.R;
import com.alnelor.third.google.util.IabBroadcastReceiver;
import com.alnelor.third.google.util.IabHelper;
import com.alnelor.third.google.util.IabResult;
import com.alnelor.third.google.util.Inventory;
import com.alnelor.third.google.util.Purchase;
import com.alnelor.utils.Logger;
import com.alnelor.utils.ManifestUtil;
import com.alnelor.utils.SnackbarUtil;
import com.alnelor.utils.StringUtil;
import com.alnelor.utils.ToastUtil;

/**
 * google支付类
 */
public class GooglePay {

    private static final String TAG = "GooglePay";

    /**
     * Request code used when launching the purchase screen. GoogleSDK routes results to this class
     * with its own constant of the same value, 10001, so the two must stay equal.
     */
    private static final int RC_REQUEST = 10001;

    private Activity mActivity;
    private OrderInfo mOrderInfo;
    private IabHelper mHelper;
    private IabBroadcastReceiver mBroadcastReceiver;

    /**
     * Static, so shared by every GooglePay instance. The purchase callback fails the payment when
     * either is empty, and purchaseFinish reports both with the order.
     */
    public static String mPurchaseData = ""; // 订单数据
    public static String mDataSignature = ""; // 支付签名

    /**
     * Set only after a checked, successful purchase. Consume callbacks read it so that consuming
     * the item just bought does not open a new purchase flow. GoogleSDK creates a new instance for
     * each payment, so it starts false for each order.
     */
    private boolean purchaseFinished = false;// 支付是否完成

    public GooglePay(Activity activity) {
        mActivity = activity;
    }

    /**
     * 支付流程:
     * 1.pay，初始化IabHelper
     * 2.初始化成功后，向Google发出查询请求(包括已购买的商品列表)(初始化成功后的回调)
     * 3.根据查询结果，判断是否有未消耗的订单需要先消耗(发出通知到Google进行消耗，结果成功后的回调)
     * 4.消耗结果成功后，发起支付请求(支付结果的回调)
     */
    public void pay(OrderInfo orderInfo) {
        // The order must be stored before setup, because the inventory, consume and purchase
        // callbacks all read its product id and cp order id.
        mOrderInfo = orderInfo;
        createIabHelper();
    }

    /**
     * 创建三方的IabHelper对象
     */
    private void createIabHelper() {
        // Without an activity no helper is created, so pay ends with only a log and no pay result
        // is dispatched.
        if (mActivity == null) {
            Logger.error(TAG, "Purchase fail, context is null.");
            return;
        }

        mHelper = new IabHelper(mActivity, null);
        mHelper.enableDebugLogging(ManifestUtil.ENABLE_DEBUG, "AlneLorSDK, " + TAG + ", IABHelper");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                Logger.debug(TAG, "onIabSetupFinished, result = " + result);
                // On setup failure only a message is shown and no pay result is dispatched.
                if (!result.isSuccess()) {
                    Logger.error(TAG, "Setup failed.");
                    SnackbarUtil.showMsg(mActivity, "Error checking for billing v3 support.");
                    return;
                }

                // Guards against onDestroy having cleared the helper while setup was still
                // running.
                if (mHelper == null) {
                    Logger.error(TAG, "IAB helper is null.");
                    return;
                }

                Logger.info(TAG, "IAB helper setup success.");

                // The receiver is registered only after setup succeeds, which is why onDestroy
                // checks it for null. Whenever the purchases-updated broadcast arrives, it runs
                // the inventory query again.
                mBroadcastReceiver = new IabBroadcastReceiver(iabBroadcastListener);
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                mActivity.registerReceiver(mBroadcastReceiver, broadcastFilter);
                try {
                    // If another helper operation is still running, the query is not started and
                    // the flow stops here with only a log.
                    mHelper.queryInventoryAsync(queryInventoryFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    Logger.error(TAG, "Error querying inventory. Another async operation in progress.");
                    e.printStackTrace();
                }
            }
        });
    }

    // 监听google通知消息，如果有则查询
    IabBroadcastReceiver.IabBroadcastListener iabBroadcastListener = new IabBroadcastReceiver.IabBroadcastListener() {
        // Uses the same listener as the query after setup, so a broadcast can lead to another
        // consume or another purchase launch for the current order.
        public void receivedBroadcast() {
            Logger.debug(TAG, "Received broadcast notification. Querying inventory.");
            try {
                mHelper.queryInventoryAsync(queryInventoryFinishedListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                Logger.error(TAG, "Error querying inventory. Another async operation in progress.");
                e.printStackTrace();
            }
        }
    };

    /**
     * 1.向Google发送查询请求后的回调
     * 2.根据返回结果，判断是否有未消耗的订单需要先消耗
     * （1.有则执行消耗操作；2.无则执行支付请求，则执行支付）
     */
    private IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Logger.debug(TAG, "onQueryInventoryFinished, result = " + result);
            if (mHelper == null) {
                Logger.error(TAG, "IAB helper is null.");
                return;
            }

            if (result.isFailure()) {
                Logger.error(TAG, "Failed to query inventory: " + result);
                return;
            } else {
                Logger.debug(TAG, "Query inventory was successful.");
            }

            //检查是否存在未消耗的商品
            Purchase product = inventory.getPurchase(mOrderInfo.getProductId());
            if (product != null && verifyDeveloperPayload(product)) {
                Logger.debug(TAG, "Exist product that not consume, begin consume.");
                try {
                    mHelper.consumeAsync(product, mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    Logger.error(TAG, "Error consume. Another async operation in progress.");
                    e.printStackTrace();
                }
            } else {
                Logger.debug(TAG, "No product need to consume.");
                try {
                    // Passes RC_REQUEST and the order's cp order id. The outcome comes back
                    // through onActivityResult to mPurchaseFinishedListener.
                    mHelper.launchPurchaseFlow(mActivity, mOrderInfo.getProductId(), RC_REQUEST,
                            mPurchaseFinishedListener, mOrderInfo.getCpOrderId());
                } catch (IabHelper.IabAsyncInProgressException e) {
                    Logger.error(TAG, "Error launching purchase flow. Another async operation in progress.");
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 消耗订单的回调
     */
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Logger.debug(TAG, "onConsumeFinished, result = " + result + ", purchase = "
                    + (purchase == null ? "" : purchase.toString()));
            // A failed consume is only logged, and the flow still goes on to the purchase launch
            // below.
            if (!result.isSuccess()) {
                Logger.error(TAG, "Product consume failed.");
            }

            if (mHelper == null) {
                Logger.error(TAG, "Error purchasing. IABHelper is null.");
                return;
            }
            Logger.debug(TAG, "Product consume success");

            //支付已完成时不再重新发起支付
            if (!purchaseFinished) {
                try {
                    mHelper.launchPurchaseFlow(mActivity, mOrderInfo.getProductId(), RC_REQUEST,
                            mPurchaseFinishedListener, mOrderInfo.getCpOrderId());
                } catch (IabHelper.IabAsyncInProgressException e) {
                    Logger.error(TAG, "launch purchaseflow exception");
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 执行支付后的回调
     */
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Logger.debug(TAG, "onIabPurchaseFinished, result = " + result + ", purchase = "
                    + (purchase == null ? "" : purchase.toString()));
            //检查IABHelper对象是否可用
            if (mHelper == null) {
                Logger.error(TAG, "Error purchasing. IAB helper is null.");
                EventDispatcher.payResult(ErrorCode.FAIL);
                return;
            }

            if (result.isFailure()) {
                Logger.error(TAG, "Error purchasing.");
                EventDispatcher.payResult(ErrorCode.FAIL);
                return;
            }

            if (!verifyDeveloperPayload(purchase)) {
                Logger.error(TAG, "Error purchasing. Authenticity verification failed.");
                EventDispatcher.payResult(ErrorCode.FAIL);
                return;
            }

            // Both static values must be non-empty for the purchase to count as successful.
            if (StringUtil.isEmpty(mPurchaseData) || StringUtil.isEmpty(mDataSignature)) {
                Logger.error(TAG, "Error purchasing. data or signature is null.");
                EventDispatcher.payResult(ErrorCode.FAIL);
                return;
            }

            Logger.info(TAG, "Purchase successful.");
            // Set before consuming, so the consume callback, which runs later, does not open
            // another purchase.
            purchaseFinished = true;
            // Consumption starts only when the bought SKU matches the order's product. Otherwise
            // the purchase stays unconsumed but is still reported below.
            if (purchase.getSku().equals(mOrderInfo.getProductId())) {
                Logger.debug(TAG, "Purchase successful, begin consume.");
                try {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    Logger.error(TAG, "Error consume. Another async operation in progress.");
                    e.printStackTrace();
                    // If the consume cannot start, the callback returns without dispatching either
                    // success or failure.
                    return;
                }
            }

            // The store's order id is attached before reporting, so reportPayResult and trackEvent
            // both receive it.
            mOrderInfo.setThirdOrderId(purchase.getOrderId());

            // Success is reported right after the consume is started, without waiting for the
            // consume callback.
            purchaseFinish();
        }
    };

    /**
     * 支付完成后的操作
     */
    private void purchaseFinish() {
        // Runs only from the purchase callback after every check has passed. SUCCESS is dispatched
        // last, after the report and tracking calls.
        ToastUtil.showWithResId(mActivity, R.string.hrg_tips_pay_success);
        PurchaseBehavior.reportPayResult(mOrderInfo, mPurchaseData, mDataSignature, 4);
        PurchaseBehavior.trackEvent(mOrderInfo);
        EventDispatcher.payResult(ErrorCode.SUCCESS);
    }

    /**
     * 校验DeveloperPayload
     */
    private boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        Logger.debug(TAG, "Verify developer payload, payload = " + (payload == null ? "" : payload));
        return true;
    }

    /**
     * onActivityResult
     *
     * @param requestCode 请求码
     * @param resultCode  回传码
     * @param data        Intent
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info(TAG, "onActivityResult, requestCode = " + requestCode + ", resultCode = " + resultCode);

        boolean result;
        // The helper is null before setup starts or after onDestroy. False tells GoogleSDK that
        // this result was not handled here.
        if (mHelper == null) {
            Logger.error(TAG, "Error purchasing. IAB helper is null.");
            result = false;
        } else {
            // The helper's answer goes back unchanged to GoogleSDK.onActivityResult.
            result = mHelper.handleActivityResult(requestCode, resultCode, data);
            Logger.debug(TAG, "onActivityResult, result = " + result);
        }

        return result;
    }

    public void onDestroy() {
        Logger.debug(TAG, "Destroy IABHelper.");

        if (mBroadcastReceiver != null) {
            mActivity.unregisterReceiver(mBroadcastReceiver);
        }

        if (mHelper != null) {
            mHelper.disposeWhenFinished();
            // Clearing the field makes any callback that still arrives return early at its null
            // check.
            mHelper = null;
        }
    }

}
