// Stand-in for Google's in-app billing sample helper's Purchase: one paid item, with its purchase
// JSON (orderId, packageName, productId, purchaseTime, purchaseState, developerPayload, purchaseToken)
// and its signature.
package com.alnelor.third.google.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

    private final String sku;
    private final String orderId;
    private final String developerPayload;
    final String originalJson;
    final String signature;

    /**
     * Unlike the billing helper's Purchase, which parses JSON from Google Play, this stub builds
     * it: purchaseTime is now, purchaseState always 0, purchaseToken "token." plus orderId.
     */
    Purchase(String packageName, String sku, String orderId, String developerPayload, String signature) {
        this.sku = sku;
        this.orderId = orderId;
        this.developerPayload = developerPayload;
        this.signature = signature;
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", orderId);
            json.put("packageName", packageName);
            json.put("productId", sku);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("developerPayload", developerPayload);
            json.put("purchaseToken", "token." + orderId);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        originalJson = json.toString();
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    @Override
    public String toString() {
        return "Purchase: " + originalJson;
    }
}
