/*
 * Gson-mapped like campaign that feeds FacebookLikeAdapter, which reads its id, its like count and
 * its reward tiers. Snake_case JSON keys map through annotations; likeCount and rewards use their
 * own field names. Several fields are parsed but have no getter.
 */
package com.alnelor.bean;

import com.google.gson.annotations.SerializedName;

public class FbLikeBean {
    private int id;
    @SerializedName("page_id")
    private String pageId;
    @SerializedName("page_url")
    private String pageUrl;
    @SerializedName("page_token")
    private String pageToken;
    @SerializedName("begin_time")
    private String beginTime;
    @SerializedName("finish_time")
    private String finishTime;
    @SerializedName("lang_intro")
    private String langIntro;
    @SerializedName("upvote_config")
    private String upvoteConfig;
    @SerializedName("reward_url")
    private String rewardUrl;
    /**
     * An int here, so the JSON value for this key has to be numeric for Gson to parse it.
     */
    @SerializedName("inform_status")
    private int informStatus;
    @SerializedName("lang_mail")
    private String langMail;
    /**
     * The adapter compares this count with each tier's upvote threshold. A count of 0 or below
     * shows every tier as unreached.
     */
    private int likeCount;
    /**
     * The adapter wraps this array with Arrays.asList, so it must be non-null before the bean is
     * handed over.
     */
    private FbLikeItemBean[] rewards;

    public int getId() {
        return id;
    }

    public String getPageId() {
        return pageId;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String getPageToken() {
        return pageToken;
    }

    public FbLikeItemBean[] getRewards() {
        return rewards;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int count) {
        likeCount = count;
    }

}
