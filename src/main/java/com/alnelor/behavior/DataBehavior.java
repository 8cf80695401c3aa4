/*
 * Sends the SDK's non-account requests: fetching game config, reporting entry into a game server,
 * reporting an install, and obtaining a server-issued device id. Each builds its params from
 * ManifestUtil ids and adds an MD5 sign over the values joined by "|" with the secret key last.
 * Config results go to EventHandler.initFinish, and install success marks the app as launched. The
 * device id request runs on its own looper thread and reports through a DeviceCallback.
 * enterGame's reply handlers quit the current thread's looper, so they need a thread that has one.
 */
package com.alnelor.behavior;

import android.content.Context;
import android.os.Looper;

import com.alnelor.HRGGameApplication;
import com.alnelor.callback.DeviceCallback;
import com.alnelor.callback.HttpTextCallback;
import com.alnelor.core.EventHandler;
import com.alnelor.enums.ErrorCode;
import com.alnelor.http.SDKHttpHelper;
import com.alnelor.utils.AccountUtil;
import com.alnelor.utils.DeviceInfo;
import com.alnelor.utils.DeviceUtil;
import com.alnelor.utils.JsonHelper;
import com.alnelor.utils.Logger;
import com.alnelor.utils.MD5Util;
import com.alnelor.utils.ManifestUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class DataBehavior {
	private static final String TAG = "HRGDataBehavior";
	/**
	 * 获取配置信息
	 */
	public static void getGameConfig() {
		String gameId = ManifestUtil.GAME_ID;
		String appId = ManifestUtil.APP_ID;
		String secretKey = ManifestUtil.SECRET_KEY;

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("game_id", gameId);
		params.put("app_id", appId);

		StringBuilder signBuilder = new StringBuilder();
		// Signed text is gameId|appId|secretKey.
		signBuilder.append(gameId).append("|").append(appId)
				.append("|").append(secretKey);
		params.put("sign", MD5Util.encode(signBuilder.toString()));

		SDKHttpHelper.getGameConfig(params, new HttpTextCallback() {

			@Override
			public void onSuccess(String resultString) {
				ErrorCode code = JsonHelper.getCode(resultString);
				// Init finishes on any server reply, success or not; the decoded code tells
				// EventHandler which.
				EventHandler.initFinish(code, resultString);
			}

			@Override
			public void onFailure(String error) {
				// On transport failure the error text takes the place of the server reply.
				EventHandler.initFinish(ErrorCode.NETWORK_EXCEPTION, error);
			}
		});
	}

	/**
	 * 进入游戏
	 */
	public static void enterGame(String serverId, String roleId) {
		String gameId = ManifestUtil.GAME_ID;
		String appId = ManifestUtil.APP_ID;
		String secretKey = ManifestUtil.SECRET_KEY;
		// uid is read from AccountUtil's current user at call time, and roleId is sent under the
		// field name pid.
		String uid = AccountUtil.getInstance().getCurrentUser().getUid();
		int src = 3;

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("game_id", gameId);
		params.put("server_id", serverId);
		params.put("uid", uid);
		params.put("pid", roleId);
		params.put("src", src);
		params.put("app_id", appId);

		StringBuilder signBuilder = new StringBuilder();
		// Signed text is gameId|serverId|uid|roleId|src|appId|secretKey, following the params
		// order.
		signBuilder.append(gameId).append("|")
				.append(serverId).append("|")
				.append(uid).append("|")
				.append(roleId).append("|")
				.append(src).append("|")
				.append(appId).append("|")
				.append(secretKey);

		params.put("sign", MD5Util.encode(signBuilder.toString()));

		SDKHttpHelper.enterGame(params, new HttpTextCallback() {

			@Override
			public void onSuccess(String resultString) {
				ErrorCode code = JsonHelper.getCode(resultString);
				Logger.info(TAG, "Enter game. Code = " + code);
				// The reply ends the work of setGameInfo's thread, so its looper stops here.
				Looper.myLooper().quit();
			}

			@Override
			public void onFailure(String error) {
				Logger.error(TAG, "Enter game. Error = " + error);
				// The looper is quit on failure too, so it stops whichever way the request ends.
				Looper.myLooper().quit();
			}
		});
	}

	/**
	 * 安装上报
	 */
	public static void installReport(String deviceId) {
		String gameId = ManifestUtil.GAME_ID;
		String appId = ManifestUtil.APP_ID;
		String secretKey = ManifestUtil.SECRET_KEY;
		int type = 3;

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("game_id", gameId);
		params.put("type", type);
		// The device id passed in is sent as token, the same field the login requests use for
		// their device id.
		params.put("token", deviceId);
		params.put("app_id", appId);

		StringBuilder signBuilder = new StringBuilder();
		signBuilder.append(gameId).append("|").append(type)
				.append("|").append(deviceId)
				.append("|").append(appId)
				.append("|").append(secretKey);

		params.put("sign", MD5Util.encode(signBuilder.toString()));

		SDKHttpHelper.installReport(params, new HttpTextCallback() {

			@Override
			public void onSuccess(String resultString) {
				ErrorCode code = JsonHelper.getCode(resultString);
				if (code == ErrorCode.SUCCESS) {
					// Only a SUCCESS reply marks the app as launched. Any other code, or a
					// transport failure, is only logged, which leaves the mark unset.
					DeviceUtil.setLanunched(HRGGameApplication.getAppContext());
				}else {
					Logger.error(TAG, "Install. Code = " + code);
				}
			}

			@Override
			public void onFailure(String error) {
				Logger.error(TAG, "Install. Error = " + error);
			}
		});
	}

	/**
	 * 获取唯一设备ID
	 */
	public static void requestDeviceId(final Context context
			, final DeviceCallback callback) {
		// The request runs on a new thread. Looper.prepare gives that thread a looper, and
		// Looper.loop at the end blocks it, dispatching messages until that looper is quit.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Looper.prepare();

				String appId = ManifestUtil.APP_ID;
				String secretKey = ManifestUtil.SECRET_KEY;

				DeviceInfo deviceInfo = new DeviceInfo(context);
				// The advertising id is sent under the field name imei.
				String imei = deviceInfo.getAdvertisingId();
				String androidId = deviceInfo.getAndroidId();
				String macAddress = deviceInfo.getMacAddress();
				String osVersion = deviceInfo.getOsVersion();
				String brand = deviceInfo.getBrand();
				String model = deviceInfo.getModel();
				String serial = deviceInfo.getSerial();

				Map<String, Object> params = new HashMap<String, Object>();
				params.put("imei", imei);
				params.put("android_id", androidId);
				params.put("mac_address", macAddress);
				params.put("os_version", osVersion);
				params.put("brand", brand);
				params.put("model", model);
				params.put("serial", serial);
				params.put("app_id", appId);

				// Signed text joins nine values with "|", with the secret key last; String.format
				// writes a null value as "null".
				String text = String.format("%s|%s|%s|%s|%s|%s|%s|%s|%s",
						imei, androidId, macAddress, osVersion, brand, model,
						serial, appId, secretKey);
				params.put("sign", MD5Util.encode(text));

				SDKHttpHelper.getDeviceID(params, new HttpTextCallback() {

					@Override
					public void onSuccess(String resultString) {
						ErrorCode code = JsonHelper.getCode(resultString);
						if (code == ErrorCode.SUCCESS) {
							if (callback != null) {
								// "-1" is what the callback receives when the data holds no
								// device_id string or cannot be parsed, since the exception is
								// only printed.
								String did = "-1";
								try {
									JSONObject obj = new JSONObject(
											JsonHelper.getData(resultString));
									did = obj.getString("device_id");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								callback.onSuccess(did);
							}
						} else {
							Logger.error(TAG, "Request device id. Code = "
									+ code);
							if (callback != null) {
								callback.onfailure(code);
							}
						}
					}

					@Override
					public void onFailure(String error) {
						Logger.error(TAG, "Request device id. Error = " + error);
						if (callback != null) {
							// A transport failure is reported as FAIL, not NETWORK_EXCEPTION, and
							// with no callback set the result is dropped.
							callback.onfailure(ErrorCode.FAIL);
						}
					}
				});

				Looper.loop();
			}
		}).start();
	}

}
