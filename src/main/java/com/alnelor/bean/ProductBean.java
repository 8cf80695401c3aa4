/*
 * Gson-mapped product for sale, with its store id, name, price, in-game currency price and
 * currency code.
 */
package com.alnelor.bean;

import com.google.gson.annotations.SerializedName;

public class ProductBean {
    private int id;
    /**
     * Keeps the string goods id, separate from the numeric id.
     */
    @SerializedName("goods_id")
    private String productId;
    @SerializedName("goods_name")
    private String productName;
    @SerializedName("goods_price")
    private float productPrice;
    /**
     * Stored as an int, while the money price above is a float.
     */
    @SerializedName("game_currency_price")
    private int gameCurrencyPrice;
    @SerializedName("pay_currency")
    private String currency;

    public int getId() {
        return id;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public float getProductPrice() {
        return productPrice;
    }

    public int getGameCurrencyPrice() {
        return gameCurrencyPrice;
    }

    public String getCurrency() {
        return currency;
    }
}
