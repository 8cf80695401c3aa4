/*
 * Gson-mapped reward tier of an invite campaign, with the number of invites it needs and its
 * localized title and description. Its delivery status can be changed after parsing.
 */
package com.alnelor.bean;

import com.google.gson.annotations.SerializedName;

public class FbInviteItemBean {
    private int id;
    @SerializedName("invite_num")
    private int inviteNum;
    @SerializedName("lang_title")
    private String langTitle;
    @SerializedName("lang_desc")
    private String langDesc;
    @SerializedName("gift_id")
    private int giftId;
    @SerializedName("send_reward_status")
    private int sendRewardStatus;

    public int getId() {
        return id;
    }

    public int getInviteNum() {
        return inviteNum;
    }

    public String getLangTitle() {
        return langTitle;
    }

    public String getLangDesc() {
        return langDesc;
    }

    public int getSendRewardStatus() {
        return sendRewardStatus;
    }
    /**
     * Lets the delivery status be changed locally without parsing the campaign again.
     */
    public void setSendRewardStatus(int status) { sendRewardStatus = status; }
}
