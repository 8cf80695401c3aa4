/*
 * Gson-mapped share campaign, holding the link, picture, title and description for a share, plus a
 * status. Most JSON keys map through annotations, and only a few fields are exposed by getters.
 */
package com.alnelor.bean;

import com.google.gson.annotations.SerializedName;

public class FbShareBean {
    private int id;
    @SerializedName("game_id")
    private int gameId;
    @SerializedName("lang_intro")
    private String langIntro;
    @SerializedName("lang_title")
    private String langTitle;
    @SerializedName("lang_desc")
    private String langDesc;
    @SerializedName("share_config")
    private String shareConfig;
    /**
     * The Android-specific share link key is read into this field, which getShareUrl returns.
     */
    @SerializedName("android_share_url")
    private String shareUrl;
    @SerializedName("pic_url")
    private String picUrl;
    @SerializedName("reward_pic_url")
    private String rewardPicUrl;
    @SerializedName("begin_time")
    private String beginTime;
    @SerializedName("finish_time")
    private String finishTime;
    @SerializedName("reward_id")
    private int rewardId;
    @SerializedName("reward_url")
    private String rewardUrl;
    @SerializedName("inform_status")
    private String informStatus;
    @SerializedName("lang_mail")
    private String langMail;
    /**
     * Has no annotation, so it is read from a JSON key spelled "status".
     */
    private int status;

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getLangTitle() {
        return langTitle;
    }

    public String getLangDesc() {
        return langDesc;
    }
}
