package com.calnetor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnelor.bean.SDKConfig;
import com.alnelor.gamecenter.R;
import com.alnelor.ui.ProxyActivity;
import com.alnelor.view.HRGEditText;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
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

    /** Unity starts anew and inits the SDK. */
    public static MainActivity initedGame() {
        return init(startGame());
    }

    /** Unity starts anew on the device with this Android id (its guest id) and inits the SDK. */
    public static MainActivity initedGame(String androidId) {
        MainActivity game = startGame();
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        return init(game);
    }

    /** Unity starts anew, inits the SDK and logs in by the login screen's guest quick start. */
    public static MainActivity loggedInGame() {
        MainActivity game = initedGame();
        loginScreen(game).findViewById(R.id.hrg_login_txt_quick_start).performClick();
        waitForUnity("OnSdkLoginSuccess");
        return game;
    }

    /** Unity's Login: the screen it opens (the login screen, or the saved accounts menu). */
    public static ProxyActivity loginScreen(MainActivity game) {
        game.Login();
        return nextScreen(game);
    }

    /** Init as Unity calls it, and its OnSdkInitSuccess. */
    private static MainActivity init(MainActivity game) {
        game.Init();
        waitForUnity("OnSdkInitSuccess");
        return game;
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

    /** Waits until Unity gets a message for this method; the last one it got. */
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

    /** What this activity last started for a result (a dialog, a purchase screen), or null. */
    public static ShadowActivity.IntentForResult nextStartedForResult(Activity from) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(from).getNextStartedActivityForResult();
    }

    /** Installs an app whose activity takes this action for this data scheme (a mail app, a browser). */
    public static void installApp(Activity activity, String action, String scheme) {
        ComponentName app = new ComponentName("com.example." + scheme, "com.example." + scheme + ".Main");
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        packages.addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        packages.addIntentFilterForActivity(app, filter);
    }

    /** Types the text into the screen's HRGEditText with this id. */
    public static void type(Activity screen, int id, String text) {
        ((HRGEditText) screen.findViewById(id)).setText(text);
    }

    /** Whether the field's right icon (the HRGEditText child with id 1001) shows the warn drawable. */
    public static boolean warned(Activity screen, int id) {
        ImageView icon = screen.findViewById(id).findViewById(1001);
        return icon.getDrawable() != null
                && shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.hrg_common_warn;
    }

    /** The text of the newest snackbar on the activity's content, once it is shown. */
    public static String snackbar(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ViewGroup content = activity.findViewById(android.R.id.content);
        String text = null;
        for (int i = 0; i < content.getChildCount(); i++) {
            TextView bar = content.getChildAt(i).findViewById(android.support.design.R.id.snackbar_text);
            if (bar != null) {
                text = bar.getText().toString();
            }
        }
        return text;
    }

    /** How many requests the server stand-in received at this path (e.g. "/api/user/login"). */
    public static int receivedCount(String path) {
        return server().received(path).size();
    }

    /** The params of the last request the server stand-in received at this path. */
    public static Map<String, String> lastReceived(String path) {
        List<Map<String, String>> all = server().received(path);
        return all.get(all.size() - 1);
    }

    /** A plain form POST to the server stand-in, as another client would send it; it must succeed (code 0). */
    public static void post(String path, String... keyValues) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < keyValues.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                        .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            HttpURLConnection http = (HttpURLConnection) new URL(new URL(server().getBaseUrl()), path).openConnection();
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            assertEquals(200, http.getResponseCode());
            String reply = new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(reply, reply.contains("\"code\":0"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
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
