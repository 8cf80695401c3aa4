/*
 * Runs the SDK's Facebook activities (like, share and friend invites) by building parameter maps
 * for the game's own server, calling FBHttpHelper or FacebookSDK, and turning each text or byte
 * response into an ErrorCode plus a payload for a UICallback or DataCallback. Every server request
 * built here signs its fields the same way: the values joined with "|" in a fixed order, the
 * manifest secret key appended last, then MD5-encoded into "sign". Some flows chain. A successful
 * share triggers reportResult, and a successful invite goes to reportFriendIds and then
 * getInviteCount, so the caller's callback receives the result of the last step.
 */
package com.alnelor.behavior;

import android.app.Activity;

import com.alnelor.bean.FbInviteBean;
import com.alnelor.bean.FbLikeBean;
import com.alnelor.bean.FbShareBean;
import com.alnelor.bean.FbShareLinkContent;
import com.alnelor.bean.SDKConfig;
import com.alnelor.callback.DataCallback;
import com.alnelor.callback.HttpFileCallback;
import com.alnelor.callback.HttpTextCallback;
import com.alnelor.callback.UICallback;
import com.alnelor.enums.ErrorCode;
import com.alnelor.http.FBHttpHelper;
import com.alnelor.third.facebook.FacebookSDK;
import com.alnelor.utils.AccountUtil;
import com.alnelor.utils.DeviceUtil;
import com.alnelor.utils.JsonHelper;
import com.alnelor.utils.MD5Util;
import com.alnelor.utils.ManifestUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Facebook相关行为，包括社交、分享、邀请好友等所有功能的具体实现
 *
 */
public class FacebookBehavior {

    /**
     * Values sent as the "type" parameter of reportResult and also mixed into its signature;
     * shareLink passes TYPE_ACTIVITY_SHARE.
     */
    public static final int TYPE_ACTIVITY_LIKE = 1;     //社交
    public static final int TYPE_ACTIVITY_SHARE = 2;    //分享
    public static final int TYPE_ACTIVITY_INVITE = 3;   //邀请好友

    /**
     * 社交、分享、邀请活动的结果上报给服务器
     *
     * @param type       1:社交，2:分享，3:邀请
     * @param activityId 上报的活动id
     * @param rewardId   上报的等级id
     * @param inviteNum  上报的被邀请数量
     */
    public static void reportResult(int type, final int activityId,
                                    int rewardId, int inviteNum, final UICallback uiCallback) {
        // Identity values are read fresh on each call from the manifest, device, current account
        // and SDKConfig, so the report reflects the role and server selected at call time.
        String gameId = ManifestUtil.GAME_ID;//游戏id
        String appId = ManifestUtil.APP_ID;//应用id
        String secretKey = ManifestUtil.SECRET_KEY;
        int langId = DeviceUtil.getLanguageType();
        String uid = AccountUtil.getInstance().getCurrentUser().getUid();
        String roleId = SDKConfig.getInstance().getRoleId();
        String serverId = SDKConfig.getInstance().getServerId();

        Map<String, Object> params = new HashMap<>();
        params.put("game_id", gameId);
        params.put("activity_id", activityId);
        params.put("level_id", rewardId);
        params.put("uid", uid);
        params.put("role_id", roleId);
        params.put("server_id", serverId);
        params.put("num", inviteNum);//被邀请者的数目
        params.put("lang_id", langId);
        params.put("app_id", appId);
        params.put("type", type);//1：点赞，2：分享，3：邀请

        // The signature must list the same values as params, in this exact order, with the secret
        // key appended at the end; the key is signed but never put in params. For example, a share
        // report with activityId 5 yields "…|2|5|-1|…" near the start before MD5. Any field added
        // to or removed from params needs the matching change here.
        String sbSign = gameId + "|" + type + "|" + activityId + "|"
                + rewardId + "|" + uid + "|" + roleId + "|"
                + serverId + "|" + inviteNum + "|" + langId + "|"
                + appId + "|" + secretKey;
        String strSign = MD5Util.encode(sbSign);
        params.put("sign", strSign);

        FBHttpHelper.reportResult(params, new HttpTextCallback() {
            @Override
            public void onSuccess(String result) {
                // A completed HTTP call is passed through with the server's own code and that
                // code's name as message, so a non-success code still arrives via onResult, not
                // onFailure.
                ErrorCode code = JsonHelper.getCode(result);
                uiCallback.onResult(code, code.toString());
            }

            @Override
            public void onFailure(String msg) {
                // Transport failures become NETWORK_EXCEPTION carrying the helper's message.
                uiCallback.onResult(ErrorCode.NETWORK_EXCEPTION, msg);
            }
        });
    }

    /**
     * 获取社交信息
     */
    public static void getLikeInfo(final DataCallback dataCallback) {
        String gameId = ManifestUtil.GAME_ID;   //游戏id
        String appId = ManifestUtil.APP_ID;//应用id
        String secretKey = ManifestUtil.SECRET_KEY;
        int langId = DeviceUtil.getLanguageType();
        String uid = AccountUtil.getInstance().getCurrentUser().getUid();
        // The millisecond timestamp goes into both params and the signature, so repeated calls
        // produce different signs.
        long timeStamp = System.currentTimeMillis();

        Map<String, Object> params = new HashMap<>();
        params.put("game_id", gameId);
        params.put("lang_id", langId);
        params.put("time", timeStamp);
        params.put("uid", uid);
        params.put("app_id", appId);
        // Signed in the order gameId|langId|time|uid|appId|secret; getShareInfo and getInviteInfo
        // use the identical layout.
        String sbSign = gameId + "|" + langId + "|" + timeStamp + "|" + uid + "|"
                + appId + "|" + secretKey;
        String strSign = MD5Util.encode(sbSign);
        params.put("sign", strSign);

        FBHttpHelper.getLikeInfo(params, new HttpTextCallback() {
            @Override
            public void onSuccess(String result) {
                ErrorCode code = JsonHelper.getCode(result);
                // The body is parsed into a bean only on SUCCESS, and other codes get null data.
                // On network failure the data is the error message String, so callers must check
                // the code before casting the data.
                if (code == ErrorCode.SUCCESS) {
                    FbLikeBean fbLikeBean = JsonHelper.getFbLikeBean(result);
                    dataCallback.onResult(code, fbLikeBean);
                } else {
                    dataCallback.onResult(code, null);
                }
            }

            @Override
            public void onFailure(String msg) {
                dataCallback.onResult(ErrorCode.NETWORK_EXCEPTION, msg);
            }
        });
    }

    /**
     * 获取社交的点赞数
     */
    public static void getLikeCount(String pageId, String accessToken, final DataCallback dataCallback) {
        // Unlike the server requests, this query carries no sign and takes the page id and access
        // token from the caller.
        Map<String, Object> params = new HashMap<>();
        params.put("fields", FBHttpHelper.KEY_LIKE_COUNT);
        params.put("access_token", accessToken);
        params.put(FBHttpHelper.KEY_PAGE_ID, pageId);

        FBHttpHelper.getLikeCount(params, new HttpTextCallback() {
            @Override
            public void onSuccess(String result) {
                // Every HTTP success is reported as SUCCESS with whatever count JsonHelper
                // extracts; no server code is checked on this path.
                int likeCount = JsonHelper.getLikeCount(result);
                dataCallback.onResult(ErrorCode.SUCCESS, likeCount);
            }

            @Override
            public void onFailure(String msg) {
                dataCallback.onResult(ErrorCode.NETWORK_EXCEPTION, msg);
            }
        });
    }

    /**
     * 获取分享信息
     */
    public static void getShareInfo(final DataCallback dataCallback) {
        String gameId = ManifestUtil.GAME_ID;   //游戏id
        String appId = ManifestUtil.APP_ID;//应用id
        String secretKey = ManifestUtil.SECRET_KEY;
        int langId = DeviceUtil.getLanguageType();
        String uid = AccountUtil.getInstance().getCurrentUser().getUid();
        long timeStamp = System.currentTimeMillis();

        Map<String, Object> params = new HashMap<>();
        params.put("game_id", gameId);
        params.put("lang_id", langId);
        params.put("time", timeStamp);
        params.put("uid", uid);
        params.put("app_id", appId);
        // Same signature layout as getLikeInfo: gameId|langId|time|uid|appId|secret.
        String sbSign = gameId + "|" + langId + "|" + timeStamp + "|" + uid + "|"
                + appId + "|" + secretKey;
        String strSign = MD5Util.encode(sbSign);
        params.put("sign", strSign);

        FBHttpHelper.getShareInfo(params, new HttpTextCallback() {
            @Override
            public void onSuccess(String result) {
                ErrorCode code = JsonHelper.getCode(result);
                // FbShareBean is built only for SUCCESS; other codes deliver null data.
                if (code == ErrorCode.SUCCESS) {
                    FbShareBean fbShareBean = JsonHelper.getFbShareBean(result);
                    dataCallback.onResult(code, fbShareBean);
                } else {
                    dataCallback.onResult(code, null);
                }
            }

            @Override
            public void onFailure(String msg) {
                dataCallback.onResult(ErrorCode.NETWORK_EXCEPTION, msg);
            }
        });
    }

    /**
     * 根据url下载分享图片
     */
    public static void downloadSharePic(String url, final DataCallback dataCallback) {
        FBHttpHelper.downloadSharePic(url, new HttpFileCallback() {
            @Override
            public void onSuccess(byte[] bytes) {
                // A null or zero-length body is reported as FAIL with null data, kept apart from
                // NETWORK_EXCEPTION, which carries the message String.
                if (bytes != null && bytes.length > 0) {
                    dataCallback.onResult(ErrorCode.SUCCESS, bytes);
                } else {
                    dataCallback.onResult(ErrorCode.FAIL, null);
                }
            }

            @Override
            public void onFailure(String msg) {
                dataCallback.onResult(ErrorCode.NETWORK_EXCEPTION, msg);
            }
        });
    }

    /**
     * 分享到facebook
     */
    public static void shareLink(Activity activity, final int activityId, FbShareLinkContent
            linkContent, final UICallback uiCallback) {
        // The UICallback receives the result of the server report, not of the share itself. A
        // failed share returns FAIL with the SDK's message and sends no report.
        FacebookSDK.shareLink(activity, linkContent, new FacebookSDK.ShareCallback() {
            @Override
            public void onShareSuccess() {
                //分享成功后，上报给自己的服务器
                reportResult(FacebookBehavior.TYPE_ACTIVITY_SHARE,
                        activityId, -1, -1, uiCallback);
            }

            @Override
            public void onShareFail(String msg) {
                uiCallback.onResult(ErrorCode.FAIL, msg);
            }
        });
    }

    /**
     * 获取邀请好友信息
     */
    public static void getInviteInfo(final DataCallback dataCallback) {
        String gameId = ManifestUtil.GAME_ID;   //游戏id
        String appId = ManifestUtil.APP_ID;//应用id
        String secretKey = ManifestUtil.SECRET_KEY;
        int langId = DeviceUtil.getLanguageType();
        String uid = AccountUtil.getInstance().getCurrentUser().getUid();
        long timeStamp = System.currentTimeMillis();

        Map<String, Object> params = new HashMap<>();
        params.put("game_id", gameId);
        params.put("lang_id", langId);
        params.put("time", timeStamp);
        params.put("uid", uid);
        params.put("app_id", appId);
        // Same signature layout as getLikeInfo and getShareInfo.
        String sbSign = gameId + "|" + langId + "|" + timeStamp + "|" + uid + "|"
                + appId + "|" + secretKey;
        String strSign = MD5Util.encode(sbSign);
        params.put("sign", strSign);

        FBHttpHelper.getInviteInfo(params, new HttpTextCallback() {
            @Override
            public void onSuccess(String result) {
                ErrorCode code = JsonHelper.getCode(result);
                // FbInviteBean is parsed only for SUCCESS; other codes deliver null data.
                if (code == ErrorCode.SUCCESS) {
                    FbInviteBean fbInviteBean = JsonHelper.getFbInviteBean(result);
                    dataCallback.onResult(code, fbInviteBean);
                } else {
                    dataCallback.onResult(code, null);
                }
            }

            @Override
            public void onFailure(String msg) {
                dataCallback.onResult(ErrorCode.NETWORK_EXCEPTION, msg);
            }
        });
    }

    /**
     * 获取邀请好友的数量
     */
    public static void getInviteCount(int activityId, final DataCallback dataCallback) {
        String gameId = ManifestUtil.GAME_ID;   //游戏id
        String appId = ManifestUtil.APP_ID;//应用id
        String secretKey = ManifestUtil.SECRET_KEY;
        // No language or timestamp is sent here, so the signature is only
        // gameId|uid|activityId|appId|secret.
        String uid = AccountUtil.getInstance().getCurrentUser().getUid();

        Map<String, Object> params = new HashMap<>();
        params.put("game_id", gameId);
        params.put("uid", uid);
        params.put("activity_id", activityId);
        params.put("app_id", appId);
        String sbSign = gameId + "|" + uid + "|" + activityId + "|"
                + appId + "|" + secretKey;
        String strSign = MD5Util.encode(sbSign);
        params.put("sign", strSign);

        FBHttpHelper.getInviteCount(params, new HttpTextCallback() {
            @Override
            public void onSuccess(String result) {
                ErrorCode code = JsonHelper.getCode(result);
                if (code == ErrorCode.SUCCESS) {
                    // The count is autoboxed to Integer as the callback's data.
                    int inviteCount = JsonHelper.getInviteCount(result);
                    dataCallback.onResult(code, inviteCount);
                } else {
                    dataCallback.onResult(code, null);
                }
            }

            @Override
            public void onFailure(String msg) {
                dataCallback.onResult(ErrorCode.NETWORK_EXCEPTION, msg);
            }
        });
    }

    /**
     * 邀请好友
     */
    public static void inviteFriends(Activity activity, final int activityId,
                                     String title, String message, final DataCallback dataCallback) {
        // The SDK's result string is forwarded unchanged to reportFriendIds, so the caller only
        // hears back after the server report and count lookup finish.
        FacebookSDK.inviteFriends(activity, title, message, new FacebookSDK.InviteCallback() {
            @Override
            public void onInviteSuccess(String ids) {//ids是Facebook返回的好友的id
                reportFriendIds(activityId, ids, dataCallback);
            }

            @Override
            public void onInviteFail(String msg) {
                // The SDK's failure message is dropped; the caller gets FAIL with null data.
                dataCallback.onResult(ErrorCode.FAIL, null);
            }
        });
    }

    /**
     * 将邀请好友后返回的好友id上报给自己的服务器
     */
    public static void reportFriendIds(final int activityId, String ids,
                                       final DataCallback dataCallback) {
        String gameId = ManifestUtil.GAME_ID;   //游戏id
        String appId = ManifestUtil.APP_ID;//应用id
        String secretKey = ManifestUtil.SECRET_KEY;
        String uid = AccountUtil.getInstance().getCurrentUser().getUid();

        Map<String, Object> params = new HashMap<>();
        params.put("game_id", gameId);
        params.put("uid", uid);
        params.put("activity_id", activityId);
        // The friend id string is sent as invite_uids and also placed in the signature between
        // activityId and appId.
        params.put("invite_uids", ids);
        params.put("app_id", appId);
        String sbSign = gameId + "|" + uid + "|" + activityId + "|"
                + ids + "|" + appId + "|" + secretKey;
        String strSign = MD5Util.encode(sbSign);
        params.put("sign", strSign);

        FBHttpHelper.reportFriendIds(params, new HttpTextCallback() {
            @Override
            public void onSuccess(String result) {
                ErrorCode code = JsonHelper.getCode(result);
                if (code == ErrorCode.SUCCESS) {
                    // On success no result is sent yet. The same callback is handed to
                    // getInviteCount, so the caller's final data is the updated count (Integer) or
                    // that request's error.
                    getInviteCount(activityId, dataCallback);
                } else {
                    // Unlike the info getters, a non-success code here delivers the code's name
                    // String as data, not null.
                    dataCallback.onResult(code, code.toString());
                }
            }

            @Override
            public void onFailure(String msg) {
                // Transport failure on this step is reported as FAIL, not NETWORK_EXCEPTION.
                dataCallback.onResult(ErrorCode.FAIL, msg);
            }
        });
    }
}
