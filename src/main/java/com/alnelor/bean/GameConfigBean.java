/*
 * Gson-mapped game settings: feature switches, third-party pay channels and support contacts. Any
 * key missing from the JSON leaves its field at 0 or null.
 */
package com.alnelor.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GameConfigBean {
    /**
     * Read from the floating switch key but exposed through getFloatBallState.
     */
    @SerializedName("floating_switch_status")
    private int floatingWindowStatus;
    @SerializedName("thirdparty_pay_status")
    private int thirdPayStatus;
    @SerializedName("fb_activity_status")
    private int fbActivityStatus;
    /**
     * Parsed as a list of PayChannelBean objects; it is null when the key is absent.
     */
    @SerializedName("thirdparty_pay_channel")
    private List<PayChannelBean> thirdPayChannels;
    @SerializedName("support_email")
    private String  supportEmail;
    @SerializedName("website_url")
    private String websiteUrl;

    public int getFloatBallState() {
        return floatingWindowStatus;
    }

    public int getThirdPayStatus() {
        return thirdPayStatus;
    }

    public int getFbActivityStatus() {
        return fbActivityStatus;
    }

    public List<PayChannelBean> getThirdPayChannels() {
        return thirdPayChannels;
    }

    public String getSupportEmail() {
        return supportEmail;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }
}
