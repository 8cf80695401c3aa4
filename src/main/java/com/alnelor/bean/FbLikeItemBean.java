/*
 * Gson-mapped reward tier of a like campaign. FacebookLikeAdapter reads its threshold and status
 * to choose the row state, and sets its status to delivered after a successful claim.
 */
package com.alnelor.bean;

import com.google.gson.annotations.SerializedName;

public class FbLikeItemBean {
    private int id;
    @SerializedName("upvote_id")
    private int upvoteId;
    /**
     * The minimum like count for the tier: with a threshold of 50, a campaign count of 49 is
     * unreached and 50 is reachable.
     */
    @SerializedName("upvote_num")
    private int upvoteNum;
    @SerializedName("reward_config")
    private String rewardConfig;
    @SerializedName("lang_title")
    private String langTitle;
    @SerializedName("lang_desc")
    private String langDesc;
    @SerializedName("gift_id")
    private int giftId;
    /**
     * The adapter treats 1 as delivered; any other value leaves a reached tier claimable.
     */
    @SerializedName("send_reward_status")
    private int sendRewardStatus;

    public int getId() {
        return id;
    }

    public int getUpvoteNum() {
        return upvoteNum;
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
    public void setSendRewardStatus(int status) {
        sendRewardStatus = status;
    }
}
