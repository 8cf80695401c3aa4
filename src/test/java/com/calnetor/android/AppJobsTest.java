package com.calnetor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.alnelor.bean.SDKConfig;
import com.alnelor.constants.Type;
import com.alnelor.enums.ErrorCode;
import com.alnelor.gamecenter.R;
import com.alnelor.ui.ProxyActivity;
import com.alnelor.utils.DeviceUtil;
import com.alnelor.utils.JsonHelper;
import com.alnelor.view.FloatBall;
import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.appevents.AppEventsLogger;
import com.garnezo.llbwz.pushservice.PushService;
import com.tencent.android.tpush.XGPushManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Jobs 1, 2, 12, 13, 20, 21, 22 from their starts, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

    /**
     * The same permission is requested by the game and named in the denial extras that deny hands
     * back, so the two have to match.
     */
    private static final String MIC = Manifest.permission.RECORD_AUDIO;

    /**
     * The server must start before any SDK class loads, because Host.server points the SDK at it
     * through a system property.
     */
    @BeforeClass
    public static void startServer() {
        Host.server();
    }

    @Test
    public void appStartRegistersAndReportsTheFirstInstall() {
        // Robolectric has already run MyApplication.onCreate by now, so the registrations and the
        // launch event can be asserted straight away.
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("demo-af-key", AppsFlyerLib.devKey);
        assertTrue(AppEventsLogger.events.contains("SDKLanch"));
        assertSame(app, XGPushManager.registeredContext);

        SharedPreferences launch = app.getSharedPreferences("sp_hrg_device_launch", Context.MODE_PRIVATE);
        // The install report is sent asynchronously, so the test waits for the launch flag before
        // reading the device id.
        Host.waitFor(() -> launch.getBoolean("is_launched", false));
        String deviceId = app.getSharedPreferences("sp_hrg_device_info", Context.MODE_PRIVATE).getString("device_id", "");
        assertEquals(32, deviceId.length());
        // The 32-character device id is the token of the install request.
        assertEquals(deviceId, Host.lastReceived("/api/game/install").get("token"));

        // The next start of the app finds the flag and reports nothing.
        ((MyApplication) app).onCreate();
        assertTrue(logged("AlneLorSDK, HRGGameApplication", "Start."));
    }

    @Test
    public void initFetchesTheConfigAndTellsUnity() {
        MainActivity game = Host.startGame();
        // Init is asynchronous and answers Unity with OnSdkInitSuccess and an empty message, which
        // waitForUnity returns.
        game.Init();
        assertEquals("", Host.waitForUnity("OnSdkInitSuccess"));
        assertTrue(SDKConfig.getInstance().isInited());
        assertEquals("support@alnelor.example", SDKConfig.getInstance().getGameConfig().getSupportEmail());
        assertEquals("1001", Host.lastReceived("/api/game/config").get("game_id"));
    }

    @Test
    public void initRefusedByTheServerShowsAToast() {
        MainActivity game = Host.startGame();
        // This game id makes the server refuse init with code -14, which ErrorCode maps to
        // APPID_NOT_EXIST. The finally block restores 1001 because the server is shared by every
        // later test.
        Host.server().getData().addProperty("game_id", 1002);
        try {
            game.Init();
            Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            Host.server().getData().addProperty("game_id", 1001);
        }
        assertEquals("SDK初始化失敗  ErrorCode=-14", ShadowToast.getTextOfLatestToast());
        // A refused init sends Unity nothing and leaves the SDK uninited.
        assertNull(Host.unityMessage("OnSdkInitSuccess"));
        assertFalse(SDKConfig.getInstance().isInited());
    }

    @Test
    public void logoutSignsOutOfFacebookAndHidesTheBall() {
        MainActivity game = Host.initedGame();
        ProxyActivity login = Host.loginScreen(game);
        // The Facebook button starts an activity for a result, and the login proceeds when that
        // result arrives.
        login.findViewById(R.id.hrg_login_txt_facebook).performClick();
        ShadowActivity.IntentForResult facebook = shadowOf(login).getNextStartedActivityForResult();
        // Handing back RESULT_OK with an id and a name stands in for a successful Facebook
        // sign-in.
        shadowOf(login).receiveResult(facebook.intent, Activity.RESULT_OK,
                new Intent().putExtra("id", "fb-77").putExtra("name", "Ann"));
        Host.waitForUnity("OnSdkLoginSuccess");
        // The view is kept before logout so the test can check afterwards that the ball was
        // detached. The detach happens later on the looper, hence the waitFor.
        View ball = FloatBall.getInstance().mFloatLayout;
        assertTrue(ball.isAttachedToWindow());

        game.Logout();
        assertEquals("logout", Host.waitForUnity("OnSdkLogOut"));
        assertNull(AccessToken.getCurrentAccessToken());
        assertFalse(SDKConfig.getInstance().isLogined());
        Host.waitFor(() -> !ball.isAttachedToWindow());
    }

    @Test
    public void gameInfoIsKeptAndReported() {
        MainActivity game = Host.loggedInGame();
        // Earlier tests may already have sent enterGame requests, so the count is taken first and
        // sent.get(before) picks out the new one.
        int before = Host.receivedCount("/api/game/enterGame");
        // A missing server name: nothing is kept or sent.
        game.SetGameInfo("role-0", "server-0", "");
        // An empty server name keeps nothing, so the role id is still not "role-0".
        assertNotEquals("role-0", SDKConfig.getInstance().getRoleId());

        game.SetGameInfo("role-7", "server-3", "Server Three");
        assertEquals("role-7", SDKConfig.getInstance().getRoleId());
        assertEquals("server-3", SDKConfig.getInstance().getServerId());
        assertEquals("Server Three", SDKConfig.getInstance().getServerName());
        Host.waitFor(() -> Host.receivedCount("/api/game/enterGame") > before);
        List<Map<String, String>> sent = Host.server().received("/api/game/enterGame");
        assertEquals(before + 1, sent.size());
        assertEquals("server-3", sent.get(before).get("server_id"));
        assertEquals("role-7", sent.get(before).get("pid"));
        // The uid sent is the first "~"-separated field of the login success message Unity
        // received.
        assertEquals(Host.unityMessage("OnSdkLoginSuccess").split("~")[0], sent.get(before).get("uid"));
    }

    @Test
    public void permissionDeniedTwiceLeadsToTheSettings() {
        MainActivity game = Host.startGame();
        assertFalse(game.IsPermission(MIC));
        // An empty permission name counts as not granted.
        assertFalse(game.IsPermission(""));

        game.RequestPermission(MIC);
        assertEquals(MIC, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        // The first denial only shows a snackbar.
        deny(game);
        assertEquals("錄音權限被拒絕", Host.snackbar(game));

        // After a second denial the game offers to open the app's settings instead.
        game.RequestPermission(MIC);
        deny(game);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("前往設置界面開啟錄音權限嗎?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowActivity.IntentForResult settings = Host.nextStartedForResult(game);
        // The settings screen is started for a result with the package URI, so the game can check
        // the permission again on return.
        assertEquals(10004, settings.requestCode);
        assertEquals("package:com.calnetor.android", settings.intent.getDataString());

        // The user allows it in the settings and comes back.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MIC);
        // The result code is CANCELED, yet the game still reports success, because it checks the
        // permission itself rather than trusting the code.
        shadowOf(game).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals("已經獲取錄音權限，現在可以開始錄音了", Host.snackbar(game));
        assertTrue(game.IsPermission(MIC));
    }

    @Test
    public void notificationsArePostedAndCleaned() {
        Host.startGame();
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        PushService.addNotification(0, "ticker 1", "Energy full", "Come back", "hrg_floatcircle_icon");
        PushService.addNotification(1000, "ticker 2", "Daily gift", "Collect it", "hrg_floatcircle_icon");
        // Each addNotification starts the service with an intent. Each startCommand takes the next
        // of those intents, using start ids 1 and 2.
        ServiceController<PushService> service =
                Robolectric.buildService(PushService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        Host.waitFor(() -> notifications.size() >= 2);
        List<String> titles = new ArrayList<>();
        for (Notification n : notifications.getAllNotifications()) {
            // Title and ticker are paired into one string so the check does not depend on the
            // order notifications are posted.
            titles.add(n.extras.getString(Notification.EXTRA_TITLE) + "/" + n.tickerText);
            assertEquals(R.drawable.hrg_floatcircle_icon, n.getSmallIcon().getResId());
        }
        assertTrue(titles.toString(), titles.contains("Energy full/ticker 1") && titles.contains("Daily gift/ticker 2"));

        PushService.cleanAllNotification();
        assertEquals(0, notifications.size());

        // A later notification gets a new timer.
        PushService.addNotification(0, "ticker 3", "Again", "Text", "hrg_floatcircle_icon");
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
        Host.waitFor(() -> notifications.size() == 1);
        PushService.cleanAllNotification();

        // The system restarts the sticky service with no intent: nothing is scheduled.
        assertEquals(Service.START_STICKY, service.get().onStartCommand(null, 0, 4));
        assertEquals(0, notifications.size());
    }

    @Test
    public void helpMailsSupportOrSaysNoMailApp() {
        ProxyActivity login = Host.loginScreen(Host.initedGame());
        login.findViewById(R.id.hrg_common_layout_help).performClick();
        // No activity handles mailto yet, so help shows a snackbar and starts nothing.
        assertEquals("找不到可寄送郵件的應用程式", Host.snackbar(login));
        assertNull(shadowOf(login).getNextStartedActivity());

        // Registers an activity with a SENDTO filter for the mailto scheme, so the second click
        // finds a mail app.
        Host.installApp(login, Intent.ACTION_SENDTO, "mailto");
        login.findViewById(R.id.hrg_common_layout_help).performClick();
        Intent sent = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        // The address is the support email from the config that init fetched.
        assertEquals("mailto:support@alnelor.example", sent.getDataString());
    }

    @Test
    public void errorCodesMapFromTheServersNumbers() {
        assertSame(ErrorCode.SUCCESS, ErrorCode.valueOf(0));
        assertSame(ErrorCode.APPID_NOT_EXIST, ErrorCode.valueOf(-14));
        assertSame(ErrorCode.EMAIL_ALREADY_BIND, ErrorCode.valueOf(-216));
        assertSame(ErrorCode.ORDER_INSERT_FAIL, ErrorCode.valueOf(-310));
        // A number with no matching constant gives null, not an exception.
        assertNull(ErrorCode.valueOf(-6));
        // toString gives the server's number as a string.
        assertEquals("-202", ErrorCode.EMAIL_NOT_EXIST.toString());
    }

    @Test
    public void jsonHelperFallsBackOnBadReplies() {
        assertSame(ErrorCode.EMAIL_NOT_EXIST, JsonHelper.getCode("{\"code\":-202,\"msg\":\"no\",\"data\":\"\"}"));
        // A reply that is not JSON, or that has no code, falls back to FAIL.
        assertSame(ErrorCode.FAIL, JsonHelper.getCode("<html>"));
        assertSame(ErrorCode.FAIL, JsonHelper.getCode("{\"msg\":\"no code\"}"));
        assertEquals("{\"device_id\":\"d1\"}", JsonHelper.getData("{\"code\":0,\"data\":{\"device_id\":\"d1\"}}"));
        // A missing data field yields an empty string, and a null reply yields an empty message.
        assertEquals("", JsonHelper.getData("{\"code\":0}"));
        assertEquals("", JsonHelper.getMsg(null));
        assertEquals("100001", JsonHelper.getUserBean("{\"data\":{\"uid\":\"100001\"}}").getUid());
        // A reply whose data is not an object gives no user bean.
        assertNull(JsonHelper.getUserBean("{\"code\":-9,\"data\":\"\"}"));
        assertEquals(150, JsonHelper.getLikeCount("{\"country_page_likes\":150}"));
        // The like count is read only at the top level, so a count nested under data gives 0.
        assertEquals(0, JsonHelper.getLikeCount("{\"data\":{\"country_page_likes\":150}}"));
        assertEquals(3, JsonHelper.getInviteCount("{\"code\":0,\"data\":3}"));
        // A data field that is not a number counts as 0 invites.
        assertEquals(0, JsonHelper.getInviteCount("{\"code\":0,\"data\":\"\"}"));
        assertEquals(0, JsonHelper.getPayStatus("{\"data\":{\"order_status\":0}}"));
        // A missing order status gives -1, which differs from status 0.
        assertEquals(-1, JsonHelper.getPayStatus("{\"data\":{}}"));
    }

    @Test
    public void languageTypeFollowsCountryBeforeLanguage() {
        // The default locale is JVM-wide, so it is restored for the tests that follow.
        Locale saved = Locale.getDefault();
        try {
            // The country is checked first: "zh" gives 1 in TW and HK but 2 in CN. "ar" gives 3 in
            // the US but 4 in EG, and other pairs fall to 3.
            assertEquals(1, languageType("zh", "TW"));
            assertEquals(1, languageType("zh", "HK"));
            assertEquals(2, languageType("zh", "CN"));
            assertEquals(3, languageType("en", "GB"));
            assertEquals(3, languageType("ar", "US"));
            assertEquals(4, languageType("ar", "EG"));
            assertEquals(3, languageType("fr", "FR"));
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void thirdPlatformNamesConvertToAccountTypes() {
        assertEquals(Type.Account.FACEBOOK, Type.Account.convert("Facebook"));
        assertEquals(Type.Account.GOOGLE, Type.Account.convert("Google"));
        try {
            // convert matches names case-sensitively, so lower-case "facebook" throws a
            // RuntimeException with this message.
            Type.Account.convert("facebook");
            fail("lower case converted");
        } catch (RuntimeException expected) {
            assertEquals("Cannot convert type", expected.getMessage());
        }
    }

    /** The user denies the permission request that the game made, as Android hands the answer back. */
    private static void deny(Activity game) {
        // Robolectric records the permission request as an activity started for a result. Code
        // 10003 is the request code the game uses for it.
        ShadowActivity.IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(10003, request.requestCode);
        // The names and results extras are the form in which the result reaches the activity, so
        // the game sees MIC denied.
        shadowOf(game).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {MIC})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {PackageManager.PERMISSION_DENIED}));
    }

    private static int languageType(String language, String country) {
        // getLanguageType reads the default locale, so it is set just before the call.
        Locale.setDefault(new Locale(language, country));
        return DeviceUtil.getLanguageType();
    }

    private static boolean logged(String tag, String msg) {
        // Scans the log entries for the tag and looks for an exact message match.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (msg.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }
}
