// Stand-in for the Facebook Android SDK's LoginManager. logInWithReadPermissions starts the sign-in
// screen for result: an Intent with action ACTION_LOGIN (extra "permissions", an ArrayList<String>)
// and request code REQUEST_CODE. The user's part is the result intent, routed through
// CallbackManager.onActivityResult:
//   extra "error" (String)                    -> onError with that message
//   RESULT_OK with extras "id", "name", "email" -> the user becomes the current AccessToken, onSuccess
//   RESULT_OK without "id"                    -> onError
//   any other result code (RESULT_CANCELED)   -> onCancel
// logOut forgets the user (no current AccessToken).
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    public static final String ACTION_LOGIN = "stub.facebook.LOGIN";
    public static final int REQUEST_CODE = 0xFB00;

    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.register(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (data != null && data.hasExtra("error")) {
                    callback.onError(new FacebookException(data.getStringExtra("error")));
                } else if (resultCode == Activity.RESULT_OK) {
                    if (data == null || data.getStringExtra("id") == null) {
                        callback.onError(new FacebookException("No Facebook account in the login result"));
                        return;
                    }
                    AccessToken token = new AccessToken(data.getStringExtra("id"),
                            data.getStringExtra("name"), data.getStringExtra("email"));
                    AccessToken.setCurrentAccessToken(token);
                    callback.onSuccess(new LoginResult(token));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
