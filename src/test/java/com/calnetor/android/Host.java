package com.calnetor.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alnelor.bean.SDKConfig;
import com.alnelor.ui.ProxyActivity;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.function.BooleanSupplier;

import standin.SdkServer;

/**
 * What Unity and a user do around the SDK under Robolectric: the server stand-in on this machine,
 * waiting for replies on the main looper, the screens that ProxyActivity hosts, and what reaches
 * Unity.
 */
public class Host {

    private static SdkServer server;
    private static int printedLogs;

    /** Starts the server stand-in once per JVM and points the SDK at it (before any SDK class loads). */
    public static SdkServer server() {
        if (server == null) {
            try {
                server = SdkServer.start(0);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            System.setProperty("alnelor.server", server.getBaseUrl());
        }
        return server;
    }

    /** Unity's process starts anew: no SDK session and no messages from before. */
    public static MainActivity startGame() {
        SDKConfig.getInstance().setInited(false);
        SDKConfig.getInstance().setLogined(false);
        UnityPlayer.messages.clear();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            printResultLogs();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The last message Unity got for this method, or null. */
    public static String unityMessage(String method) {
        String found = null;
        for (String[] message : UnityPlayer.messages) {
            if (message[1].equals(method)) {
                found = message[2];
            }
        }
        return found;
    }

    public static String waitForUnity(String method) {
        waitFor(() -> unityMessage(method) != null);
        return unityMessage(method);
    }

    /** The screen that this activity started through ProxyActivity, created and shown. */
    public static ProxyActivity nextScreen(Activity from) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no screen was started");
        }
        return Robolectric.buildActivity(ProxyActivity.class, intent).setup().get();
    }

    /** Prints MainActivity's result logs (tag HRGSDK) once each, as they come. */
    private static void printResultLogs() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("HRGSDK");
        for (int i = Math.min(printedLogs, logs.size()); i < logs.size(); i++) {
            System.out.println("MainActivity: " + logs.get(i).msg);
        }
        printedLogs = logs.size();
    }
}
