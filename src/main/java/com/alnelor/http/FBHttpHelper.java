/*
 * Handles Facebook-related requests. Like, share and invite info, plus invite and activity
 * reports, go to the SDK server by POST. Page like counts are read from the Facebook Graph API by
 * GET, and share pictures are downloaded as bytes. Endpoint strings are fixed when this class
 * loads, using the base address chosen in BaseHttpHelper.
 */
package com.alnelor.http;

import com.alnelor.callback.HttpFileCallback;
import com.alnelor.callback.HttpTextCallback;

import java.util.Map;

public class FBHttpHelper extends BaseHttpHelper {

    /**
     * With a SERVER override, the Graph address also moves to SERVER plus "graph/".
     */
    private static final String FB_GRAPH_API = SERVER == null ? "https://graph.facebook.com/v2.10/" : SERVER + "graph/";
    private static final String FB_LIKE_INFO = URL + "game/like"; //获取点赞信息
    private static final String FB_LIKE_RECORDS = URL + "game/likeLogQuery"; //查看是否重复点赞
    private static final String FB_LIKE_REPORT = URL + "game/likeLogReport"; //点赞上报服务器
    private static final String FB_SHARE_INFO = URL + "game/share";
    private static final String FB_INVITE_INFO = URL + "game/invite";
    private static final String FB_INVITE_COUNT = URL + "game/inviteLogQuery"; //查看是否重复邀请
    private static final String FB_INVITE_REPORT = URL + "game/inviteLogReport";
    private static final String FB_ACTIVITY_REPORT = URL + "game/activityReport"; //玩家参加活动服务器上报

    public static final String KEY_INVITE_COUNT = "data";
    public static final String KEY_LIKE_COUNT = "country_page_likes";
    public static final String KEY_PAGE_ID = "pageId";

    public static void getLikeInfo(Map<String, Object> paramsMap, final HttpTextCallback callback) {
        post(FB_LIKE_INFO, paramsMap, callback);
    }

    /**
     * Appends pageId to the Graph address and still sends every map entry, pageId included, as
     * query parameters. For example, pageId "123" targets the Graph address ending in "123". A
     * missing pageId appends "null", and a null map throws before the request starts.
     */
    public static void getLikeCount(Map<String, Object> paramsMap, final HttpTextCallback callback) {
        get(FB_GRAPH_API + paramsMap.get(KEY_PAGE_ID), paramsMap, callback);
    }

    public static void getShareInfo(Map<String, Object> paramsMap, final HttpTextCallback callback) {
        post(FB_SHARE_INFO, paramsMap, callback);
    }

    public static void getInviteInfo(Map<String, Object> paramsMap, final HttpTextCallback callback) {
        post(FB_INVITE_INFO, paramsMap, callback);
    }

    public static void downloadSharePic(String url, final HttpFileCallback callback) {
        get(url, callback);
    }


    //邀请记录查询
    public static void getInviteCount(Map<String, Object> paramsMap, final HttpTextCallback callback) {
        post(FB_INVITE_COUNT, paramsMap, callback);
    }

    //玩家参加活动data
    public static void reportResult(Map<String, Object> paramsMap, final HttpTextCallback callback) {
        post(FB_ACTIVITY_REPORT, paramsMap, callback);
    }

    //邀请好友上报friendIds
    public static void reportFriendIds(Map<String, Object> paramsMap, final HttpTextCallback callback) {
        post(FB_INVITE_REPORT, paramsMap, callback);
    }
}
