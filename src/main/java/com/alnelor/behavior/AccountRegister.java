/*
 * Registers an email account with a signed request and, on success, logs straight in with the same
 * email and password.
 */
package com.alnelor.behavior;

import com.alnelor.callback.HttpTextCallback;
import com.alnelor.callback.UICallback;
import com.alnelor.enums.ErrorCode;
import com.alnelor.http.SDKHttpHelper;
import com.alnelor.utils.DeviceUtil;
import com.alnelor.utils.JsonHelper;
import com.alnelor.utils.MD5Util;
import com.alnelor.utils.ManifestUtil;

import java.util.HashMap;
import java.util.Map;

public class AccountRegister {

	/**
	 * The UI callback gets one result: a failing register code, NETWORK_EXCEPTION on transport
	 * failure, or whatever emailLogin later reports, never a separate register success.
	 */
	public static void register(final String email, final String password
			, final UICallback uiCallback){
		int type = 3;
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
		// Signed text is email|password|type|token|gameId|appId|secretKey, the same layout
		// emailLogin uses; a null value is appended as "null".
		signBuilder.append(email).append("|").append(password)
			.append("|").append(type).append("|")
			.append(token).append("|").append(gameId)
			.append("|").append(appId)
			.append("|").append(sk);
		params.put("sign", MD5Util.encode(signBuilder.toString()));

		SDKHttpHelper.register(params, new HttpTextCallback() {
			
			@Override
			public void onSuccess(String resultString) {
				ErrorCode code = JsonHelper.getCode(resultString);
				if(code == ErrorCode.SUCCESS){
					// Because of this chaining, a login failure after a successful register
					// arrives as the login's code, even though the account was created.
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
