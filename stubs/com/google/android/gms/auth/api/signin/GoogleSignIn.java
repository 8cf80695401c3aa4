// Stand-in for Google Play services' GoogleSignIn. getSignedInAccountFromIntent reads the account from
// the sign-in screen's result intent, extras "id", "name" (the display name), "email" (all Strings):
// with an "id" the Task holds the account, which becomes the last signed-in account; with no "id"
// (a cancelled screen) getResult throws ApiException SIGN_IN_CANCELLED, or SIGN_IN_FAILED with the
// message of an extra "error" when one is there.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {

    public static final int SIGN_IN_FAILED = 12500;
    public static final int SIGN_IN_CANCELLED = 12501;

    static GoogleSignInAccount lastAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data.hasExtra("error")) {
            return new Task<>(null, new ApiException(SIGN_IN_FAILED, data.getStringExtra("error")));
        }
        if (data.getStringExtra("id") == null) {
            return new Task<>(null, new ApiException(SIGN_IN_CANCELLED, "Sign-in cancelled"));
        }
        lastAccount = new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("name"),
                data.getStringExtra("email"));
        return new Task<>(lastAccount, null);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }
}
