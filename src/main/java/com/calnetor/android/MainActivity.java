/*
 * A Unity activity that connects the game to HRGGameSDK. Its public methods forward init, login,
 * logout, game info, the FB activity, payment, photo sharing and permission calls to the SDK
 * singleton. hrgCallback turns SDK results into UnitySendMessage calls to the Unity object "_SDK",
 * using method names such as OnSdkLoginSuccess. Init hands that callback to the SDK. The activity
 * also passes permission results, activity results and its own destruction on to the SDK.
 */
package com.calnetor.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.alnelor.HRGGameSDK;
import com.alnelor.bean.HRGOrder;
import com.alnelor.callback.HRGGameSDKCallback;
import com.alnelor.enums.ErrorCode;
import com.alnelor.utils.PermissionUtil;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity implements ActivityCompat.OnRequestPermissionsResultCallback{

    private static final String TAG = "HRGSDK";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Gives the SDK this activity and hrgCallback, whose handlers below decide what Unity hears
     * about each result.
     */
    public void Init () {
        HRGGameSDK.getInstance().init(this, hrgCallback);
    }
    public void Login () {
        HRGGameSDK.getInstance().login(this);
    }
    public void Logout (){
        HRGGameSDK.getInstance().logout();
    }
    public void SetGameInfo (String roleId, String serverId, String serverName){
        HRGGameSDK.getInstance().setGameInfo(roleId, serverId, serverName);
    }
    
    public void ShowFBActivity () {
    	HRGGameSDK.getInstance().startFBActivity(this);
    }

    /**
     * Copies the five strings into a new HRGOrder before starting payment. onPurchaseResult below
     * only logs, so this class never sends a purchase outcome to Unity.
     */
    public void Pay (String orderId, String productId, String roleId, String serverId, String serverName) {
        HRGOrder info = new HRGOrder();
        info.setOrderId(orderId);
        info.setProductId(productId);
        info.setRoleId(roleId);
        info.setServerId(serverId);
        info.setServerName(serverName);
        HRGGameSDK.getInstance().pay(this,info);

    }

    public void SharePhoto (String path) {
        HRGGameSDK.getInstance().sharePhoto(this, path);
    }
    
    
    public boolean IsPermission (String permission)
    {
    	return PermissionUtil.isPermissionGranted(this,permission);
    }
    public void RequestPermission (String permission)
    {
    	// The same four fixed message strings go to PermissionUtil whatever permission name is
    	// passed in.
    	PermissionUtil.requestPermission(this,
    			permission,
    			"語音功能需要獲取您設備上的錄音權限",
    			"已經獲取錄音權限，現在可以開始錄音了",
    			"錄音權限被拒絕",
    			"前往設置界面開啟錄音權限嗎?");
    }
    

    @Override
    protected void onResume() {
        super.onResume();
    }


	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
		// Results go only to the SDK, and super is not called, so no other handling in this
		// activity sees them.
		HRGGameSDK.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
    }
    
    /**
     * Created with the activity and registered by Init. Each handler logs the ErrorCode first and
     * branches on ErrorCode.SUCCESS.
     */
    public HRGGameSDKCallback hrgCallback = new HRGGameSDKCallback() {
        @Override
        public void onInitResult(ErrorCode code) {
            Log.d(TAG, "init result, code = " + code);
            if(code == ErrorCode.SUCCESS) {
                Log.d(TAG, "init success");
                UnityPlayer.UnitySendMessage("_SDK", "OnSdkInitSuccess", "");
            } else {
                Log.d(TAG, "init fail");
                // Init failure appears only as a long toast showing the code. No message reaches
                // Unity, so the game never gets OnSdkInitSuccess.
                Toast.makeText(MainActivity.this,"SDK初始化失敗  ErrorCode="+code ,Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onLoginResult(ErrorCode code, String uId, String token) {
            Log.d(TAG, "login result, code = " + code + ", uId = " + uId);
            if(code == ErrorCode.SUCCESS) {
                Log.d(TAG, "login success, uid = " + uId);
                // Unity receives the uid and token joined by "~". For example, uid 1024 and token
                // ab9 arrive as "1024~ab9", so the receiver splits on the tilde.
                UnityPlayer.UnitySendMessage("_SDK", "OnSdkLoginSuccess", uId + "~" + token);
            } else {
                Log.d(TAG, "login fail");
                // Failure sends fixed text, and the ErrorCode is not passed on to Unity.
                UnityPlayer.UnitySendMessage("_SDK", "OnSdkLoginFail", "login fail");
            }
        }

        @Override
        public void onLogoutResult(ErrorCode code) {
            Log.d(TAG, "logout result, code = " + code);
            if(code == ErrorCode.SUCCESS) {
                Log.d(TAG, "logout success");
                UnityPlayer.UnitySendMessage("_SDK", "OnSdkLogOut", "logout");
            } else {
                // A failed logout is only logged, and Unity gets no message.
                Log.d(TAG, "logout fail");
            }
        }

        @Override
        public void onPurchaseResult(ErrorCode code) {
            Log.d(TAG, "purchase result, code = " + code);
            if(code == ErrorCode.SUCCESS) {
                Log.d(TAG, "purchase success");
            } else {
                Log.d(TAG, "purchase fail");
            }
        }
    };

    @Override
    public void onDestroy () {
        super.onDestroy();
        // The base teardown runs first, then the SDK's own onDestroy.
        HRGGameSDK.getInstance().onDestroy();
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        // The SDK returns whether it handled the result. Only when it returns false does the
        // default activity handling run.
        if(!HRGGameSDK.getInstance().onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
