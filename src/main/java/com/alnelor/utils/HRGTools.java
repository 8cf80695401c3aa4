/*
 * Opens external apps from an Activity: a mail app for the support address and a browser for the
 * website, both read from the game config, or for any given address or URL. Each path first
 * rejects an empty value. It then starts the intent only if canResolveIntent finds an activity to
 * handle it. The email path also shows a snackbar when none can.
 */
package com.alnelor.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.alnelor.bean.SDKConfig;

public class HRGTools {
	private static final String TAG = "HRGTools";
	
	public static void contactCustomerService(Activity activity) {
		String email = SDKConfig.getInstance().getGameConfig().getSupportEmail();
		sendEmail(activity, email);
	}
	
	public static void openOfficalWebsite(Activity activity) {
		String url = SDKConfig.getInstance().getGameConfig().getWebsiteUrl();
		openBrowser(activity, url);
	}
	
	public static void sendEmail(Activity activity, String email) {
		if(StringUtil.isEmpty(email)) {
			Logger.error(TAG, "send email fail, email is empty");
			return;
		}
		
		// ACTION_SENDTO with a mailto URI limits the choice to apps that handle mail.
		Intent intent = new Intent(Intent.ACTION_SENDTO, 
				Uri.parse("mailto:"+email));
		if(!canResolveIntent(activity, intent)) {
			Logger.error(TAG, "send email fail, intent can not be resolved");
			SnackbarUtil.show(activity, "hrg_toast_email_not_available");
			return;
		}
		
		activity.startActivity(intent);
	}
	
	public static void openBrowser(Activity activity, String url) {
		if(StringUtil.isEmpty(url)) {
			Logger.error(TAG, "open browser fail, url is empty");
			return;
		}
		
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// As in sendEmail: startActivity throws when no app can handle the intent.
		if(!canResolveIntent(activity, intent)) {
			Logger.error(TAG, "open browser fail, intent can not be resolved");
			return;
		}
		
		activity.startActivity(intent);
	}
	
	public static boolean canResolveIntent(Activity activity, Intent intent) {
		PackageManager packageManager = activity.getPackageManager();
		ComponentName cn = intent.resolveActivity(packageManager);
		// resolveActivity gives null when no installed activity matches, so false means starting
		// the intent would fail.
		return cn != null;
	}
}
