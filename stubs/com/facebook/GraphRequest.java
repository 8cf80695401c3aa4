// Stand-in for the Facebook Android SDK's GraphRequest: the "me" request answers, at once and on the
// caller's thread, from the given access token's user: {"id", "name", "email"} (email left out when
// the user has none). With no token the object is null and the response carries an error.
package com.facebook;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        if (accessToken == null) {
            callback.onCompleted(null, new GraphResponse(new FacebookRequestError("No access token")));
            return;
        }
        JSONObject me = new JSONObject();
        try {
            me.put("id", accessToken.userId);
            me.put("name", accessToken.name);
            me.put("email", accessToken.email);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        callback.onCompleted(me, new GraphResponse(null));
    }
}
