/*
 * Gson-mapped order record, shown one per row by PayRecordAdapter, with goods id, price, creation
 * date and server name.
 */
package com.alnelor.bean;

import com.google.gson.annotations.SerializedName;

public class OrderRecordItemBean {
    @SerializedName("goods_id")
    private String goodsId;
    /**
     * A float, so PayRecordAdapter shows whole prices with a trailing ".0".
     */
    @SerializedName("goods_price")
    private float goodsPrice;
    @SerializedName("create_date")
    private String createDate;
    @SerializedName("server_name")
    private String serverName;

    public String getCreateDate() {
        return createDate;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public float getGoodsPrice() {
        return goodsPrice;
    }

    public String getServerName() {
        return serverName;
    }
}
