// Stand-in for the Facebook Android SDK's GameRequestDialog. show() starts the game-request screen for
// result: an Intent with action ACTION_GAME_REQUEST (extras "title", "message") and the request code
// given to registerCallback. The user's part is the result intent, routed through
// CallbackManager.onActivityResult:
//   extra "error" (String) -> onError with that message
//   RESULT_OK              -> onSuccess with a Result: getRequestId from extra "request_id" (String),
//                             getRequestRecipients from extra "recipients" (String[] or
//                             ArrayList<String>; empty list when absent)
//   any other result code  -> onCancel
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GameRequestDialog {

    public static final String ACTION_GAME_REQUEST = "stub.facebook.GAME_REQUEST";

    public static class Result {
        private final String requestId;
        private final List<String> recipients;

        Result(Intent data) {
            requestId = data.getStringExtra("request_id");
            String[] array = data.getStringArrayExtra("recipients");
            List<String> list = data.getStringArrayListExtra("recipients");
            if (array != null) {
                recipients = Arrays.asList(array);
            } else if (list != null) {
                recipients = list;
            } else {
                recipients = new ArrayList<>();
            }
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }

    private final Activity activity;
    private int requestCode;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback,
            int requestCode) {
        this.requestCode = requestCode;
        callbackManager.registerDialog(requestCode, callback, Result::new);
    }

    public void show(GameRequestContent content) {
        Intent intent = new Intent(ACTION_GAME_REQUEST);
        intent.putExtra("title", content.getTitle());
        intent.putExtra("message", content.getMessage());
        activity.startActivityForResult(intent, requestCode);
    }
}
