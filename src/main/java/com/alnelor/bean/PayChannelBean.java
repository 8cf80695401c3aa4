/*
 * Gson-mapped third-party pay channel; only its id has a getter.
 */
package com.alnelor.bean;

import com.google.gson.annotations.SerializedName;

public class PayChannelBean {
    private int id;
    @SerializedName("channel_id")
    private int channelId;
    @SerializedName("channel_name")
    private String channelName;
    @SerializedName("web_sort")
    private int webSort;

    public int getId() {
        return id;
    }
}
