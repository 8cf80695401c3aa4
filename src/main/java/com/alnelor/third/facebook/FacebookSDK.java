/*
 * Runs Facebook login, sharing and friend invites from an activity and turns their results into
 * callbacks. All three flows register their handlers on one static CallbackManager, so the host
 * activity must forward its results through onActivityResult or none of those handlers fire. Login
 * either reuses a still-valid access token or opens the login dialog, and both paths end in a
 * Graph request for id, name and email whose outcome goes to the LoginCallback from the latest
 * login call. Photo shares report to EventDispatcher, while link shares and invites report to the
 * callback passed in and log a custom app event on success.
 */
package com.alnelor.third.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.LoggingBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.alnelor.bean.FbShareLinkContent;
import com.alnelor.constants.Type;
import com.alnelor.core.EventDispatcher;
import com.alnelor.enums.ErrorCode;
import com.alnelor.utils.Logger;
import com.alnelor.utils.ManifestUtil;
import com.alnelor.utils.StringUtil;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookSDK
{
    private static final String TAG = "FacebookSDK";


    /**
     * Set by each login call and read by getAccountResult and getAccountFailed, which do nothing
     * while it is null; a later login replaces it.
     */
    private static LoginCallback mLoginCallback;
    /**
     * Created when the class loads and shared by login, sharing and invites; onActivityResult
     * feeds it activity results, which it routes by request code to the handler registered for
     * each.
     */
    private static CallbackManager mCallbackManager = CallbackManager.Factory.create();


    public interface LoginCallback
    {
        void onLoginSuccess(String id, String name, String email);

        void onLoginFail(String msg);
    }

    public interface ShareCallback
    {
        void onShareSuccess();

        void onShareFail(String reason);
    }
    
    public interface InviteCallback
    {
        void onInviteSuccess(String ids);
        
        void onInviteFail(String reason);
    }
    

    public static void init(Context applicationContext)
    {
        // 调试模式
        FacebookSdk.setIsDebugEnabled(ManifestUtil.ENABLE_DEBUG);
        // 启用事件日志
         FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        Logger.info(TAG, "init");
    }

    /*
     * 调起FB平台的登录行为
     */
    public static void login(Activity activity, LoginCallback callback)
    {
        // Stored before either path starts, because both the auto-login path and the dialog path
        // report only through this field.
        mLoginCallback = callback;

        // A current token that has not expired skips the dialog and goes straight to the profile
        // request; an expired or missing one falls through to a fresh login asking only for
        // public_profile.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        // 已经登录过，尝试请求用户信息
        if (accessToken != null && !accessToken.isExpired())
        {
            Logger.debug(TAG, "AccessToken is Available. Auto Login");
            requestUserInfo(accessToken);
            return;
        }

        if (accessToken != null)
        {
            Logger.debug(TAG, "AccessToken has expired. First Login.");
        }
        else
        {
            Logger.debug(TAG, "AccessToken is null. First Login.");
        }

        // 注册登录回调事件
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>()
        {

            // Registered on the LoginManager before the dialog opens, so the result forwarded
            // through onActivityResult has a handler; success continues with the profile request
            // for the new token.
            @Override
            public void onSuccess(LoginResult result)
            {
                Logger.debug(TAG, "Login Successful.");
                requestUserInfo(result.getAccessToken());
            }

            // Error and cancel both end as a login failure, with the exception text or a fixed
            // message as the reason.
            @Override
            public void onError(FacebookException error)
            {
                Logger.error(TAG, "Login Failed. Error:" + error.toString());
                getAccountFailed(error.toString());
            }

            @Override
            public void onCancel()
            {
                Logger.debug(TAG, "Login Cancel.");
                getAccountFailed("Login cancel");
            }

        });

        // 调出登录
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
    }

    /**
     * 检测当前用户是否已经登录FB请用户登录。
     * 
     * @return 已经登录返回true，还没登录则返回false。
     */
    public static boolean isLoggedIn()
    {
        // Same test that login uses to decide on auto-login: a current token that is not expired.
        return ((AccessToken.getCurrentAccessToken() != null) && (!AccessToken.getCurrentAccessToken().isExpired()));
    }

    /**
     * 请用户登出FB平台。
     */
    public static void logout()
    {
        Logger.debug(TAG, "Logout");
        LoginManager.getInstance().logOut();
    }

    /**
     * 转发FB SDK回调。
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Logger.debug(TAG, "onActivityResult");
        if (mCallbackManager != null)
        {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 获取facebook用户信息。
     */
    private static void requestUserInfo(AccessToken accessToken)
    {
        Logger.debug(TAG, "Begin request user info with access token.");
        // Asks the Graph API about the token's own user; the callback turns a null object or a
        // response error into a login failure and otherwise reads the three fields.
        GraphRequest graphRequest = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback()
        {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response)
            {
                if (object == null)
                {
                    Logger.error(TAG, "onCompleted, object = null");
                    getAccountFailed("GraphRequest occurred an exception");
                    return;
                }

                Logger.debug(TAG, "onCompleted, object = " + object.toString());

                if (response.getError() == null)
                {
					// Empty-string defaults matter: getString throws JSONException when id is
					// absent, which is caught, leaving id empty so getAccountResult reports
					// failure; name and email fall back to "" through optString.
					String id = "";
					String name = "";
					String email = "";
                    try
                    {
                        id = object.getString("id");
						name = object.optString("name", "");
						email = object.optString("email", "");
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    Logger.debug(TAG, "Request Complete, id:" + id + ", name:" + name + ", email:" + email);
                    getAccountResult(id, name, email);
                }
                else
                {
                    getAccountFailed(response.getError().getErrorMessage());
                }
            }
        });

		Bundle bundle = new Bundle();
		// Limits the reply to the three fields read in onCompleted.
		bundle.putString("fields", "id,name,email");
		graphRequest.setParameters(bundle);

        // The request is asynchronous, so login returns before success or failure is known.
        graphRequest.executeAsync();
    }

    private static void getAccountResult(String id, String name, String email)
    {
        // An empty name is replaced by the id, so id "123" with no name succeeds as name "123"; an
        // empty id always fails, since the name check below can then only be reached with an empty
        // id.
        if (StringUtil.isEmpty(name))
        {
            name = id;
        }

        if (mLoginCallback != null)
        {
            if (StringUtil.isEmpty(id) || StringUtil.isEmpty(name))
            {
                getAccountFailed("Facebook id and name is empty");
            }
            else
            {
                mLoginCallback.onLoginSuccess(id, name, email);
            }
        }
    }

    private static void getAccountFailed(String msg)
    {
        Log.d(TAG, "Login failed, msg:" + msg);
        if (mLoginCallback != null)
        {
            mLoginCallback.onLoginFail(msg);
        }
    }


    public static void sharePhoto(Activity activity, final String photoPath)
    {
        // The file is decoded into an in-memory bitmap and shared as a single photo.
        Bitmap image = BitmapFactory.decodeFile(photoPath);
        SharePhoto photo = new SharePhoto.Builder().setBitmap(image).build();
        SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
        ShareDialog shareDialog = new ShareDialog(activity);

        // Registered under the photo-share request code; every outcome goes to
        // EventDispatcher.shareResult instead of a caller callback, and cancel counts as FAIL just
        // like an error.
        shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>()
        {
            @Override
            public void onSuccess(Sharer.Result shareResult)
            {
                Logger.debug(TAG, "Share Photo Successful.");
                EventDispatcher.shareResult(ErrorCode.SUCCESS);
            }

            @Override
            public void onCancel()
            {
                Logger.error(TAG, "Share Photo Cancel.");
                EventDispatcher.shareResult(ErrorCode.FAIL);
            }

            @Override
            public void onError(FacebookException error)
            {
                Logger.error(TAG, "Share Photo Error. Error:" + error.toString());
                EventDispatcher.shareResult(ErrorCode.FAIL);
            }
        },Type.RequestCode.FACEBOOK_SHARE_PHOTO);

        // AUTOMATIC mode lets the dialog choose how to share; when it cannot show this content,
        // FAIL is reported at once and no dialog opens.
        if (shareDialog.canShow(content, ShareDialog.Mode.AUTOMATIC))
        {
            shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
        }
        else
        {
            EventDispatcher.shareResult(ErrorCode.FAIL);
        }
    }

    public static void shareLink(Activity activity, FbShareLinkContent linkContent, final ShareCallback shareCallback)
    {
        // Only the share URL from linkContent is used.
        ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(linkContent.getShareUrl())).build();
        ShareDialog shareDialog = new ShareDialog(activity);

        // Success also logs the custom share app event, which needs FacebookEvent.init to have
        // run; error passes the exception text and cancel a fixed reason to onShareFail.
        shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>()
        {
            @Override
            public void onSuccess(Sharer.Result result)
            {
                Logger.debug(TAG, "Share Link Successful.");
                shareCallback.onShareSuccess();
                FacebookEvent.logEvent(FacebookEvent.FB_EVENT_SHARE);
            }

            @Override
            public void onError(FacebookException error)
            {
                Logger.debug(TAG, "Share Link Error. Error:" + error.toString());
                shareCallback.onShareFail(error.toString());
            }

            @Override
            public void onCancel()
            {
                Logger.debug(TAG, "Share Link Cancel.");
                shareCallback.onShareFail("Share Cancel.");
            }
        },Type.RequestCode.FACEBOOK_SHARE_LINK);

        // Unlike sharePhoto, this checks the content class statically and shows the dialog in FEED
        // mode; when it cannot show, onShareFail runs at once.
        if (ShareDialog.canShow(ShareLinkContent.class))
        {
            shareDialog.show(content, ShareDialog.Mode.FEED);
        }
        else
        {
            shareCallback.onShareFail("Share Fail.");
        }
    }

	/**
     * 邀请FB好友。
     */

    public static void inviteFriends(Activity activity, String title, String description, final InviteCallback inviteCallback)
    {
        // Only title and message are set; the outcome arrives through onActivityResult under the
        // invite request code.
        GameRequestContent content = new GameRequestContent.Builder()
                .setTitle(title)
                .setMessage(description)
                .build();
        GameRequestDialog requestDialog = new GameRequestDialog(activity);

        requestDialog.registerCallback(mCallbackManager, new FacebookCallback<GameRequestDialog.Result>()
        {
            @Override
            public void onSuccess(GameRequestDialog.Result result)
            {
                Logger.debug(TAG, "Invite Successful.");
                // A success result without any recipients is reported to the caller as a failure.
                if (result != null && result.getRequestRecipients() != null && result.getRequestRecipients().size() > 0)
                {
                    StringBuilder tempIds = new StringBuilder("");
                    for (String id : result.getRequestRecipients())
                    {
                        tempIds.append(id).append(",");
                    }

                    // Each id is followed by a comma, so the last one is dropped: recipients "11"
                    // and "22" build "11,22," and then "11,22"; the size check above ensures there
                    // is a character to delete.
                    String ids = tempIds.deleteCharAt(tempIds.length() - 1).toString();
                    Logger.debug(TAG, "Invite friend ids:" + ids);
                    inviteCallback.onInviteSuccess(ids);
                    // The invite app event is logged only after onInviteSuccess and needs
                    // FacebookEvent.init to have run.
                    FacebookEvent.logEvent(FacebookEvent.FB_EVENT_INVITE);
                }
                else
                {
                    inviteCallback.onInviteFail("Invite Exception.");
                }
            }

            // Cancel and error both become onInviteFail, with a fixed reason or the exception
            // text.
            @Override
            public void onCancel()
            {
                Logger.debug(TAG, "Invite Cancel.");
                inviteCallback.onInviteFail("Invite Cancel.");
            }

            @Override
            public void onError(FacebookException error)
            {
                Logger.debug(TAG, "Invite Error. Error:" + error.toString());
                inviteCallback.onInviteFail(error.toString());
            }

        },Type.RequestCode.FACEBOOK_INVITE_FRIEND);

        requestDialog.show(content);
    }
}
