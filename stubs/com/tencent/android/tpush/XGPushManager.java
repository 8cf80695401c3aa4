// Stand-in for the XG (Tencent) push SDK's XGPushManager: registerPush records the registering
// context in `registeredContext` and logs it; no push ever arrives.
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

public class XGPushManager {

    public static Context registeredContext;

    public static void registerPush(Context context) {
        registeredContext = context;
        Log.i("XGPushManager", "registerPush " + context.getPackageName());
    }
}
