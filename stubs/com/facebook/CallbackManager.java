// Stand-in for the Facebook Android SDK's CallbackManager: LoginManager and the dialogs register a
// handler under their request code; onActivityResult hands a result to the handler of its code and
// returns true, or returns false when no handler has that code.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class CallbackManager {

    /** What a login or dialog stand-in does with the result of the screen it started. */
    public interface ResultHandler {
        void onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, ResultHandler> handlers = new HashMap<>();

    public void register(int requestCode, ResultHandler handler) {
        handlers.put(requestCode, handler);
    }

    /** A dialog's result: an "error" extra is an error, RESULT_OK a success made from the result intent, else a cancel. */
    public <R> void registerDialog(int requestCode, final FacebookCallback<R> callback, final Function<Intent, R> success) {
        register(requestCode, new ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (data != null && data.hasExtra("error")) {
                    callback.onError(new FacebookException(data.getStringExtra("error")));
                } else if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(success.apply(data != null ? data : new Intent()));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler = handlers.get(requestCode);
        if (handler == null) {
            return false;
        }
        handler.onActivityResult(resultCode, data);
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
