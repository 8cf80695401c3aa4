/*
 * Gson-mapped invite campaign. Annotated fields take their snake_case JSON keys, while id,
 * inviteCount and rewards map to keys spelled like the field. Only some fields have getters, and
 * inviteCount can also be set after parsing.
 */
package com.alnelor.bean;

import com.google.gson.annotations.SerializedName;

public class FbInviteBean {
    private int id;
    @SerializedName("lang_intro")
    private String langIntro;
    @SerializedName("max_invite_num")
    private int maxInviteNum;
    @SerializedName("begin_time")
    private String beginTime;
    @SerializedName("finish_time")
    private String finishTime;
    @SerializedName("lang_invites_intro")
    private String langInvitesIntro;
    @SerializedName("invite_config")
    private String inviteConfig;
    @SerializedName("lang_success")
    private String langSuccess;
    @SerializedName("reward_url")
    private String rewardUrl;
    @SerializedName("inform_status")
    private String informStatus;
    @SerializedName("lang_mail")
    private String langMail;
    /**
     * Has no JSON key annotation; besides parsing, setInviteCount can overwrite it after parsing.
     */
    private int inviteCount;
    /**
     * The tiers of this campaign; it stays null if the JSON has no rewards key.
     */
    private FbInviteItemBean[] rewards;

    public int getId() {
        return id;
    }

    public String getLangIntro() {
        return langIntro;
    }

    public int getMaxInviteNum() {
        return maxInviteNum;
    }

    public FbInviteItemBean[] getRewards() {
        return rewards;
    }

    public int getInviteCount() {
        return inviteCount;
    }

    public void setInviteCount(int count) {
        inviteCount = count;
    }

}
