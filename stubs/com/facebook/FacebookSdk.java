// Stand-in for the Facebook Android SDK's FacebookSdk: records the debug flag and the logging
// behaviours it is given (debugEnabled, loggingBehaviors) and logs them.
package com.facebook;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FacebookSdk {

    public static boolean debugEnabled;
    public static final List<LoggingBehavior> loggingBehaviors = new ArrayList<>();

    public static void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
        Log.i("FacebookSdk", "setIsDebugEnabled " + enabled);
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        loggingBehaviors.add(behavior);
        Log.i("FacebookSdk", "addLoggingBehavior " + behavior);
    }
}
