/*
 * Logs the user out of the SDK: it first signs out of Facebook or Google when the current user
 * came from one, then clears the logged-in flag and dispatches a SUCCESS logout result.
 */
package com.alnelor.behavior;

import com.alnelor.bean.SDKConfig;
import com.alnelor.constants.Type;
import com.alnelor.core.EventDispatcher;
import com.alnelor.enums.ErrorCode;
import com.alnelor.third.facebook.FacebookSDK;
import com.alnelor.third.google.GoogleSDK;
import com.alnelor.utils.AccountUtil;

public class AccountLogout {
	
	public static void logout(){
//		登出第三方平台
		logoutThirdPlatform();
		SDKConfig.getInstance().setLogined(false);
		EventDispatcher.logoutResult(ErrorCode.SUCCESS);
	}

	/**
	 * 如果用户通过第三方平台登陆 ， 需要登出
	 */
	private static void logoutThirdPlatform() {
		if (SDKConfig.getInstance().isLogined()) {
			int type = AccountUtil.getInstance().getCurrentUser().getAccountType();
			if (type == Type.Account.FACEBOOK) {
				FacebookSDK.logout();
			} else if (type == Type.Account.GOOGLE) {
				GoogleSDK.logout();
			}
		}
	}
}
