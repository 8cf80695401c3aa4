// Stand-in for the Facebook Android SDK's ShareDialog. show() starts the share screen for result: an
// Intent with action ACTION_SHARE (extra "mode", the Mode's name; for a link also extra "link", the
// content URL) and the request code given to registerCallback. Every content can be shown. The user's
// part is the result intent, routed through CallbackManager.onActivityResult:
//   extra "error" (String) -> onError with that message
//   RESULT_OK              -> onSuccess
//   any other result code  -> onCancel
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    public static final String ACTION_SHARE = "stub.facebook.SHARE";

    public enum Mode {
        AUTOMATIC, FEED
    }

    private final Activity activity;
    private int requestCode;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback,
            int requestCode) {
        this.requestCode = requestCode;
        callbackManager.registerDialog(requestCode, callback, data -> new Sharer.Result());
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public boolean canShow(ShareContent content, Mode mode) {
        return true;
    }

    public void show(ShareContent content, Mode mode) {
        Intent intent = new Intent(ACTION_SHARE);
        intent.putExtra("mode", mode.name());
        if (content instanceof ShareLinkContent) {
            intent.putExtra("link", String.valueOf(((ShareLinkContent) content).getContentUrl()));
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
