// Stand-in for the Facebook Android SDK's AccessToken: the signed-in user (id, name, email, as the
// login result gave them), kept as the current token until LoginManager.logOut. It never expires.
// The Graph "me" stand-in answers from it.
package com.facebook;

public class AccessToken {

    private static AccessToken current;

    final String userId;
    final String name;
    final String email;

    public AccessToken(String userId, String name, String email) {
        this.userId = userId;
        this.name = name;
        this.email = email;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public boolean isExpired() {
        return false;
    }
}
