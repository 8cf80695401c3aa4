// Stand-in for Google Play services' GoogleSignInClient: getSignInIntent gives the sign-in screen, an
// Intent with action ACTION_SIGN_IN that the caller starts for result with its own request code (see
// GoogleSignIn for the result); signOut forgets the signed-in account.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {

    public static final String ACTION_SIGN_IN = "stub.google.SIGN_IN";

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    public void signOut() {
        GoogleSignIn.lastAccount = null;
    }
}
