/*
 * Binds an email and password to the account with the given uid, then logs in with those
 * credentials so the caller ends up on the email account.
 */
package com.alnelor.behavior;

import com.alnelor.callback.HttpTextCallback;
import com.alnelor.callback.UICallback;
import com.alnelor.enums.ErrorCode;
import com.alnelor.http.SDKHttpHelper;
import com.alnelor.utils.JsonHelper;
import com.alnelor.utils.MD5Util;
import com.alnelor.utils.ManifestUtil;

import java.util.HashMap;
import java.util.Map;

public class BindBehavior {
	/**
	 * 绑定邮箱
	 */
	public static void bindEmail(final String guestId, final String email
			, final String password, final UICallback uiCallback){
		// Unlike the login calls, no game id, device token or type is sent or signed here.
		String appId = ManifestUtil.APP_ID;
		String secretKey = ManifestUtil.SECRET_KEY;
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", guestId);
		params.put("email", email);
		params.put("password", password);
		params.put("app_id", appId);
		
		StringBuilder signBuilder = new StringBuilder();
		// Signed text is guestId|email|password|appId|secretKey.
		signBuilder.append(guestId).append("|")
				.append(email).append("|")
				.append(password).append("|")
				.append(appId).append("|")
				.append(secretKey);
		params.put("sign", MD5Util.encode(signBuilder.toString()));

		SDKHttpHelper.bindEmail(params, new HttpTextCallback() {
			
			@Override
			public void onSuccess(String resultString) {
				ErrorCode code = JsonHelper.getCode(resultString);
				if(code == ErrorCode.SUCCESS){
					// On success the result the UI sees comes from emailLogin, not from the bind
					// itself. Other codes and transport failures are returned at once.
					AccountLogin.emailLogin(email, password, uiCallback);
				} else {
					uiCallback.onResult(code, code.toString());
				}
			}
			
			@Override
			public void onFailure(String error) {
				uiCallback.onResult(ErrorCode.NETWORK_EXCEPTION, error);
			}
		});
	}
	
}
