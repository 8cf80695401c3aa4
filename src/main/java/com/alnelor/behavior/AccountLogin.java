/*
 * Logs a player in by guest device identity, by email and password, or by a Google or Facebook
 * account, sending one signed request through SDKHttpHelper for each. Every request carries the
 * device id as token, plus the game and app ids from ManifestUtil. Each also carries an MD5 sign
 * over the field values joined by "|" with the secret key last; the key itself never goes into the
 * params. Google and Facebook first sign in through their own SDK, then hand the returned identity
 * to thirdLogin. A server reply is decoded into an ErrorCode and reported to
 * EventHandler.loginFinish with the account type and raw reply before the UI callback hears it.
 */
package com.alnelor.behavior;

import android.app.Activity;

import com.alnelor.callback.HttpTextCallback;
import com.alnelor.callback.UICallback;
import com.alnelor.constants.Type;
import com.alnelor.core.EventHandler;
import com.alnelor.enums.ErrorCode;
import com.alnelor.http.SDKHttpHelper;
import com.alnelor.third.facebook.FacebookSDK;
import com.alnelor.third.google.GoogleSDK;
import com.alnelor.utils.DeviceUtil;
import com.alnelor.utils.JsonHelper;
import com.alnelor.utils.MD5Util;
import com.alnelor.utils.ManifestUtil;

import java.util.HashMap;
import java.util.Map;

public class AccountLogin {

	/**
	 * Uses the stored guest unique id instead of credentials. A transport failure reaches the
	 * callback as NETWORK_EXCEPTION without calling EventHandler.loginFinish, so no login result
	 * is recorded.
	 */
	public static void guestLogin(final UICallback uiCallback){
		String uniqueId = DeviceUtil.getGuestUniqueID();
		int type = 3;
		String token = DeviceUtil.getDeviceId();
		String gameId = ManifestUtil.GAME_ID;
		String appId = ManifestUtil.APP_ID;
		String sk = ManifestUtil.SECRET_KEY;
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("unique_id", uniqueId);
		params.put("type", type);
		params.put("token", token);
		params.put("game_id", gameId);
		params.put("app_id", appId);
		
		// Signed text is uniqueId|type|token|gameId|appId|secretKey. Reordering or adding a field
		// changes the digest, and a null value is appended as the text "null", so a digest still
		// forms.
		StringBuilder signBuilder = new StringBuilder();
		signBuilder.append(uniqueId).append("|").append(type)
				.append("|").append(token).append("|")
				.append(gameId).append("|").append(appId)
				.append("|").append(sk);
		params.put("sign", MD5Util.encode(signBuilder.toString()));

		SDKHttpHelper.guestLogin(params, new HttpTextCallback() {

			@Override
			public void onSuccess(String resultString) {
				ErrorCode errorCode = JsonHelper.getCode(resultString);
				EventHandler.loginFinish(errorCode, Type.Account.GUEST
						, resultString);
				
				// The message given to the UI is the code's own text, not the server reply.
				uiCallback.onResult(errorCode, errorCode.toString());
			}

			@Override
			public void onFailure(String error) {
				uiCallback.onResult(ErrorCode.NETWORK_EXCEPTION, error);
			}
		});
	}

	/**
	 * Same signed flow as guestLogin, but it sends email and password and posts through
	 * SDKHttpHelper.login. AccountRegister and BindBehavior call it after a successful register or
	 * bind.
	 */
	public static void emailLogin(final String email, final String password
			, final UICallback uiCallback){
		final int type = 3;
		String token = DeviceUtil.getDeviceId();
		String gameId = ManifestUtil.GAME_ID;
		String appId = ManifestUtil.APP_ID;
		String sk = ManifestUtil.SECRET_KEY;
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("email", email);
		params.put("password", password);
		params.put("type", type);
		params.put("token", token);
		params.put("game_id", gameId);
		params.put("app_id", appId);
		
		StringBuilder signBuilder = new StringBuilder();
		// Signed text is email|password|type|token|gameId|appId|secretKey, so the plain password
		// is part of the digest input.
		signBuilder.append(email).append("|").append(password)
			.append("|").append(type).append("|")
			.append(token).append("|").append(gameId)
			.append("|").append(appId)
			.append("|").append(sk);
		params.put("sign", MD5Util.encode(signBuilder.toString()));
		
		SDKHttpHelper.login(params, new HttpTextCallback() {
			
			@Override
			public void onSuccess(String resultString) {
				ErrorCode errorCode = JsonHelper.getCode(resultString);
				EventHandler.loginFinish(errorCode, Type.Account.EMAIL
						, resultString);
				
				uiCallback.onResult(errorCode, errorCode.toString());
			}
			
			@Override
			public void onFailure(String error) {
				uiCallback.onResult(ErrorCode.NETWORK_EXCEPTION, error);
			}
		});
	}
	
	/**
	 * A failure inside the Google SDK reaches the callback as FAIL with its message, and nothing
	 * is sent to the server. Success continues into thirdLogin under the platform name "Google".
	 */
	public static void googleLogin(Activity activity
			, final UICallback uiCallback) {
		GoogleSDK.login(activity, new GoogleSDK.LoginCallback() {
			
			@Override
			public void onLoginSuccess(String userId, String userName, String email) {
				thirdLogin(userId, "Google", userName, email, uiCallback);
				
			}
			
			@Override
			public void onLoginFail(String msg) {
				uiCallback.onResult(ErrorCode.FAIL, msg);
			}
		});
	}
	
	public static void facebookLogin(Activity activity
			, final UICallback uiCallback) {
		FacebookSDK.login(activity, new FacebookSDK.LoginCallback() {
			
			@Override
			public void onLoginSuccess(String userId, String userName,
					String email) {
				thirdLogin(userId, "Facebook", userName, email, uiCallback);
				
			}
			
			@Override
			public void onLoginFail(String msg) {
				uiCallback.onResult(ErrorCode.FAIL, msg);
			}
		});
	}
	
	/**
	 * thirdPlatformType is both the third_name field and the input to Type.Account.convert. So the
	 * strings "Google" and "Facebook" passed by googleLogin and facebookLogin decide the account
	 * type reported to loginFinish.
	 */
	public static void thirdLogin(final String thirdUserId
			, final String thirdPlatformType, final String thirdUserName
			, final String thirdUserEmail, final UICallback uiCallback){
		int type = 3;
		String token = DeviceUtil.getDeviceId();
		String gameId = ManifestUtil.GAME_ID;
		String appId = ManifestUtil.APP_ID;
		String sk = ManifestUtil.SECRET_KEY;
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("third_id", thirdUserId);
		params.put("third_name", thirdPlatformType);
		params.put("third_username", thirdUserName);
		params.put("third_email", thirdUserEmail);
		params.put("type", type);
		params.put("token", token);
		params.put("game_id", gameId);
		params.put("app_id", appId);
		
		StringBuilder signBuilder = new StringBuilder();
		signBuilder.append(thirdUserId).append("|")
				.append(thirdPlatformType).append("|")
				.append(thirdUserName).append("|")
				.append(thirdUserEmail).append("|")
				.append(type).append("|")
				.append(token).append("|")
				.append(gameId).append("|")
				.append(appId).append("|")
				.append(sk);
		params.put("sign", MD5Util.encode(signBuilder.toString()));
		// Converted once before the request and held final so the anonymous callback can read it
		// and reports the same type.
		final int accountType = Type.Account.convert(thirdPlatformType);
		
		SDKHttpHelper.thirdLogin(params, new HttpTextCallback() {
			
			@Override
			public void onSuccess(String resultString) {
				ErrorCode errorCode = JsonHelper.getCode(resultString);
				EventHandler.loginFinish(errorCode, accountType
						, resultString);
				
				uiCallback.onResult(errorCode, errorCode.toString());
			}
			
			@Override
			public void onFailure(String error) {
				uiCallback.onResult(ErrorCode.NETWORK_EXCEPTION, error);
			}
		});
	}
}
