// Stand-in for Google's in-app billing sample helper IabHelper (billing v3), answering at once on the
// caller's thread: setup succeeds, the inventory is empty, consuming succeeds. launchPurchaseFlow
// starts the purchase screen for result: an Intent with action ACTION_PURCHASE (extras "sku",
// "developer_payload") and the request code given. handleActivityResult for that code reports the
// purchase and returns true (false for any other code): unpaid, a failed IabResult and no Purchase,
// whatever the result; paid only when sTestPaid is set, then a Purchase (the sku, order id
// "GPA.test.<payload>", the developer payload given, purchase JSON, signature "test-signature"),
// whose JSON and signature also go to GooglePay.mPurchaseData and GooglePay.mDataSignature.
package com.alnelor.third.google.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alnelor.third.google.GooglePay;

public class IabHelper {

    public static final String ACTION_PURCHASE = "stub.google.PURCHASE";

    // Only tests in this package under src/test set this; nothing else can make a purchase paid.
    static boolean sTestPaid;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public static class IabAsyncInProgressException extends Exception {
    }

    private final Context context;
    private String tag = "IabHelper";
    private int purchaseRequestCode;
    private String purchaseSku;
    private String purchasePayload;
    private OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        this.context = context;
    }

    public void enableDebugLogging(boolean enable, String tag) {
        this.tag = tag;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        Log.d(tag, "startSetup");
        listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        Log.d(tag, "queryInventoryAsync");
        listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), new Inventory());
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        Log.d(tag, "consumeAsync " + purchase.getSku());
        listener.onConsumeFinished(purchase, new IabResult(0, "Successful consume of sku " + purchase.getSku()));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        Log.d(tag, "launchPurchaseFlow " + sku);
        purchaseRequestCode = requestCode;
        purchaseSku = sku;
        purchasePayload = extraData;
        purchaseListener = listener;
        Intent intent = new Intent(ACTION_PURCHASE);
        intent.putExtra("sku", sku);
        intent.putExtra("developer_payload", extraData);
        activity.startActivityForResult(intent, requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (purchaseListener == null || requestCode != purchaseRequestCode) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        if (!sTestPaid) {
            Log.d(tag, "purchase not paid: " + purchaseSku);
            listener.onIabPurchaseFinished(new IabResult(1, "Purchase not paid."), null);
            return true;
        }
        Purchase purchase = new Purchase(context.getPackageName(), purchaseSku, "GPA.test." + purchasePayload,
                purchasePayload, "test-signature");
        GooglePay.mPurchaseData = purchase.originalJson;
        GooglePay.mDataSignature = purchase.signature;
        Log.d(tag, "purchase paid: " + purchase);
        listener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
        return true;
    }

    public void disposeWhenFinished() {
        purchaseListener = null;
    }
}
