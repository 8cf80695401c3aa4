// Stand-in for Unity's UnityPlayer: holds the current activity and, instead of delivering
// UnitySendMessage to a game object, records each message in `messages` as {object, method, message}
// and logs it (android.util.Log and System.out).
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

    public static Activity currentActivity;

    public static final List<String[]> messages = new ArrayList<>();

    public static void UnitySendMessage(String obj, String method, String msg) {
        messages.add(new String[] {obj, method, msg});
        Log.i("UnityPlayer", "UnitySendMessage " + obj + "." + method + "(" + msg + ")");
        System.out.println("UnitySendMessage " + obj + "." + method + "(" + msg + ")");
    }
}
