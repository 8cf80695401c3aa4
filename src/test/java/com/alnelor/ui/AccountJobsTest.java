/*
 * Robolectric tests of the account screens and the float ball, driven as a user would drive them.
 * Host starts the game, screens are reached by clicks, and fields are filled with Host.type. Each
 * login returns the uid that Unity receives in OnSdkLoginSuccess. The helpers at the bottom wrap
 * guest login, email login, account switching, list reading, opening the ball's menu and drags.
 * They wait on the main looper or on the server's request counts before anything is asserted, and
 * each test passes its own device name to Host.initedGame.
 */
package com.alnelor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alnelor.gamecenter.R;
import com.alnelor.utils.MD5Util;
import com.alnelor.view.FloatBall;
import com.alnelor.view.HRGEditText;
import com.calnetor.android.Host;
import com.calnetor.android.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * Jobs 9 (saved accounts menu), 10 (bind email), 11 (change password), 16 (pay records) and 17
 * (float ball), and AccountUtil's three newest accounts.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @BeforeClass
    public static void startServer() {
        // Starts Host's server before the first test, so its start-up is not part of any test.
        Host.server();
    }

    @Test
    public void savedAccountsMenuEntersByAccountType() {
        MainActivity game = Host.initedGame("menu-device");
        String guestUid = guestLogin(game);
        Host.post("/api/user/register", "email", "menu@x.example", "password", "menupass1");
        String emailUid = switchTo(game, "menu@x.example", "menupass1");

        game.Logout();
        ProxyActivity menu = Host.loginScreen(game);
        // The saved list shows the newest account first: the email account, then the guest, whose
        // name is empty.
        assertEquals(Arrays.asList("menu@x.example", ""), names(menu));
        // Picking row 1, the guest, leaves the account field empty and enters as the guest's uid.
        // That makes the guest newest, so after the next logout row 1 is the email account.
        pick(menu, 1);
        assertEquals("", ((HRGEditText) menu.findViewById(R.id.hrg_account_menu_edt_account)).getText());
        assertEquals(guestUid, tapForLogin(menu.findViewById(R.id.hrg_account_menu_txt_enter_game)));

        game.Logout();
        menu = Host.loginScreen(game);
        pick(menu, 1);
        assertEquals("menu@x.example", ((HRGEditText) menu.findViewById(R.id.hrg_account_menu_edt_account)).getText());
        assertEquals(emailUid, tapForLogin(menu.findViewById(R.id.hrg_account_menu_txt_enter_game)));
        String saved = MD5Util.encode("menupass1");
        // The saved account logs in without typing: the password sent is the MD5 of menupass1,
        // twice, joined by "|".
        assertEquals(saved + "|" + saved, Host.lastReceived("/api/user/login").get("password"));
    }

    @Test
    public void bindEmailThenLogsInWithIt() {
        MainActivity game = Host.initedGame("bind-device");
        String uid = guestLogin(game);
        game.Logout();
        ProxyActivity menu = Host.loginScreen(game);
        TextView link = menu.findViewById(R.id.hrg_account_menu_txt_bind_account);
        // For an account with no email, the link reads as bind-account.
        assertEquals(menu.getString(R.string.hrg_account_menu_bind_account), link.getText().toString());
        link.performClick();
        ProxyActivity bind = Host.nextScreen(menu);
        Host.type(bind, R.id.hrg_bind_edt_email, "bind@x.example");
        Host.type(bind, R.id.hrg_bind_edt_password, "bindpass1");
        Host.type(bind, R.id.hrg_bind_edt_confirm_password, "bindpass2");
        // A confirm password that differs marks that field and sends no bindEmail request.
        assertRefused(bind, R.id.hrg_bind_txt_bind, R.id.hrg_bind_edt_confirm_password, "/api/user/bindEmail");

        Host.type(bind, R.id.hrg_bind_edt_confirm_password, "bindpass1");
        // Binding logs the same uid back in. The plain password goes to bindEmail and to the next
        // login, and afterwards the same link reads as change-password.
        assertEquals(uid, tapForLogin(bind.findViewById(R.id.hrg_bind_txt_bind)));
        assertEquals("bind@x.example", Host.lastReceived("/api/user/bindEmail").get("email"));
        assertEquals("bindpass1", Host.lastReceived("/api/user/bindEmail").get("password"));
        assertEquals("bindpass1", Host.lastReceived("/api/user/login").get("password"));
        game.Logout();
        link = Host.loginScreen(game).findViewById(R.id.hrg_account_menu_txt_bind_account);
        assertEquals(menu.getString(R.string.hrg_account_menu_change_password), link.getText().toString());
    }

    @Test
    public void changePasswordThenLogsInWithTheNewOne() {
        Host.post("/api/user/register", "email", "change@x.example", "password", "oldpass1");
        MainActivity game = Host.initedGame("change-device");
        String uid = emailLogin(Host.loginScreen(game), "change@x.example", "oldpass1");
        game.Logout();
        ProxyActivity menu = Host.loginScreen(game);
        menu.findViewById(R.id.hrg_account_menu_txt_bind_account).performClick();
        ProxyActivity change = Host.nextScreen(menu);
        Host.type(change, R.id.hrg_change_password_edt_old_password, "oldpass1");
        Host.type(change, R.id.hrg_change_password_edt_new_password, "new1");
        Host.type(change, R.id.hrg_change_password_edt_confirm_password, "new1");
        // A four-character new password is refused at the new-password field, and nothing goes to
        // changePassword.
        assertRefused(change, R.id.hrg_change_password_txt_change_password, R.id.hrg_change_password_edt_new_password,
                "/api/user/changePassword");

        Host.type(change, R.id.hrg_change_password_edt_new_password, "newpass1");
        Host.type(change, R.id.hrg_change_password_edt_confirm_password, "newpass1");
        assertEquals(uid, tapForLogin(change.findViewById(R.id.hrg_change_password_txt_change_password)));
        // Unlike bind, change sends the MD5 of both the old and the new password, and the
        // following login uses the MD5 of the new one.
        assertEquals(MD5Util.encode("oldpass1"), Host.lastReceived("/api/user/changePassword").get("opassword"));
        assertEquals(MD5Util.encode("newpass1"), Host.lastReceived("/api/user/changePassword").get("npassword"));
        assertEquals(MD5Util.encode("newpass1"), Host.lastReceived("/api/user/login").get("password"));
    }

    @Test
    public void payRecordsRefreshAndLoadMore() {
        MainActivity game = Host.initedGame("records-device");
        String uid = guestLogin(game);
        // Reports 21 orders for this uid, the last one gem_300. The newest row is therefore
        // gem_300 at 4.99, page 1 fills 20 rows, and page 2 brings the total to 21.
        for (int i = 1; i <= 21; i++) {
            Host.post("/api/order/reportAndroid", "uid", uid, "cp_order_id", "rec-" + i,
                    "goods_id", i == 21 ? "gem_300" : "gem_60", "server_name", "Server One");
        }
        ViewGroup ball = FloatBall.getInstance().mFloatLayout;
        openMenu(ball);
        ball.findViewById(R.id.ll_floatcircle_rightpaycord).performClick();
        ListView list = Host.nextScreen(game).findViewById(R.id.lv_paycord_content);
        Adapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals("1", pageAsked(20, rows));
        View newest = rows.getView(0, null, list);
        assertEquals("gem_300", text(newest, R.id.hrg_pay_record_item_txt_name));
        assertEquals("4.99", text(newest, R.id.hrg_pay_record_item_txt_price));
        assertEquals("Server One", text(newest, R.id.hrg_pay_record_item_txt_server_name));

        // The last adapter item is the footer container, and child 0 is its hint view, which loads
        // more when clicked. A second click still asks for page 3, while the row count stays at
        // 21.
        View footer = ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
        footer.performClick();
        assertEquals("2", pageAsked(21, rows));
        footer.performClick();
        assertEquals("3", pageAsked(21, rows));

        // A 350 px pull makes 350 / 1.8 ≈ 194 px of header, past the threshold, so the list
        // refreshes back to page 1 with 20 rows.
        drag(list, 0, 350);
        assertEquals("1", pageAsked(20, rows));
    }

    @Test
    public void floatBallMenuAndSwitch() {
        MainActivity game = Host.initedGame("ball-device");
        guestLogin(game);
        ViewGroup ball = FloatBall.getInstance().mFloatLayout;
        // After a guest login the ball is attached to a window.
        assertTrue(ball.isAttachedToWindow());

        // No browser on the device: the website link opens nothing and does not crash.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // checkActivities(true) makes Robolectric throw when a started intent resolves to no
        // activity. The null that follows therefore shows the website link started nothing and
        // raised nothing.
        openMenu(ball);
        ball.findViewById(R.id.ll_floatcircle_rightwebsite).performClick();
        assertNull(shadowOf(game).getNextStartedActivity());
        // Once an app handles ACTION_VIEW for http, the website link opens the server's base URL
        // plus "h5/".
        Host.installApp(game, Intent.ACTION_VIEW, "http");
        openMenu(ball);
        ball.findViewById(R.id.ll_floatcircle_rightwebsite).performClick();
        Intent web = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Host.server().getBaseUrl() + "h5/", web.getDataString());
        openMenu(ball);
        // The info entry opens the account menu screen, and the pay record entry opens the records
        // list.
        ball.findViewById(R.id.ll_floatcircle_rightinfo).performClick();
        assertTrue(Host.nextScreen(game).findViewById(R.id.hrg_account_menu_list_account) != null);
        openMenu(ball);
        ball.findViewById(R.id.ll_floatcircle_rightpaycord).performClick();
        assertTrue(Host.nextScreen(game).findViewById(R.id.lv_paycord_content) != null);

        // A drag along one axis moves the ball and does not open the menu.
        openMenu(ball);
        // The click closes the menu that openMenu just showed. The 20 px horizontal drag that
        // follows must leave it GONE.
        ball.performClick();
        drag(ball, 20, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, ball.findViewById(R.id.ll_floatcircle_right).getVisibility());

        // Logout hides the ball and ends its countdown timer.
        long timers = timerThreads();
        game.Logout();
        Host.waitFor(() -> !ball.isAttachedToWindow() && timerThreads() < timers);
        // With floating_switch_status 0, a login creates no ball layout. The finally block
        // restores 1 even if an assertion fails.
        Host.server().setConfig("floating_switch_status", 0);
        try {
            game = Host.initedGame("ball-device");
            tapForLogin(Host.loginScreen(game).findViewById(R.id.hrg_account_menu_txt_enter_game));
            assertNull(FloatBall.getInstance().mFloatLayout);
        } finally {
            Host.server().setConfig("floating_switch_status", 1);
        }
    }

    @Test
    public void savedAccountsKeepTheThreeNewest() {
        MainActivity game = Host.initedGame("keep-device");
        String[] uids = new String[4];
        // Logs into four email accounts in turn. The first account's preferences, stored under its
        // uid, are then empty, so only three are kept. Logging into keep1 again puts it first,
        // giving keep1, keep3, keep2.
        for (int i = 0; i < 4; i++) {
            Host.post("/api/user/register", "email", "keep" + i + "@x.example", "password", "keeppass1");
            if (i == 0) {
                uids[i] = emailLogin(Host.loginScreen(game), "keep0@x.example", "keeppass1");
            } else {
                uids[i] = switchTo(game, "keep" + i + "@x.example", "keeppass1");
            }
        }
        assertTrue(RuntimeEnvironment.getApplication()
                .getSharedPreferences(uids[0], Context.MODE_PRIVATE).getAll().isEmpty());
        switchTo(game, "keep1@x.example", "keeppass1");

        game = Host.initedGame("keep-device");
        assertEquals(Arrays.asList("keep1@x.example", "keep3@x.example", "keep2@x.example"),
                names(Host.loginScreen(game)));
    }

    // ---- what Unity and the user do ----

    private static String guestLogin(MainActivity game) {
        return tapForLogin(Host.loginScreen(game).findViewById(R.id.hrg_login_txt_quick_start));
    }

    private static String emailLogin(ProxyActivity loginScreen, String email, String password) {
        Host.type(loginScreen, R.id.hrg_login_edt_email, email);
        Host.type(loginScreen, R.id.hrg_login_edt_password, password);
        return tapForLogin(loginScreen.findViewById(R.id.hrg_login_txt_sign_in));
    }

    /** Logout, then the saved accounts menu's "change account" and an email login. */
    private static String switchTo(MainActivity game, String email, String password) {
        game.Logout();
        ProxyActivity menu = Host.loginScreen(game);
        menu.findViewById(R.id.hrg_account_menu_txt_change_account).performClick();
        return emailLogin(Host.nextScreen(menu), email, password);
    }

    /** Taps the view and returns the uid that OnSdkLoginSuccess brings to Unity. */
    private static String tapForLogin(View view) {
        // Clearing the messages first keeps waitForUnity from returning an earlier login. The uid
        // is the part before the first "~".
        UnityPlayer.messages.clear();
        view.performClick();
        return Host.waitForUnity("OnSdkLoginSuccess").split("~")[0];
    }

    /** Taps the button: the field shows the warn icon and nothing is sent to the path. */
    private static void assertRefused(ProxyActivity screen, int buttonId, int fieldId, String path) {
        // Comparing the path's request count before and after the tap catches any request the
        // refused form sent anyway.
        int asked = Host.receivedCount(path);
        screen.findViewById(buttonId).performClick();
        assertTrue(Host.warned(screen, fieldId));
        assertEquals(asked, Host.receivedCount(path));
    }

    /** Opens the saved-account list and taps a row. */
    private static void pick(ProxyActivity menu, int row) {
        menu.findViewById(R.id.hrg_account_menu_edt_account).performClick();
        ListView list = menu.findViewById(R.id.hrg_account_menu_list_account);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The row index serves as both position and id for performItemClick.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    private static List<String> names(ProxyActivity menu) {
        ListView list = menu.findViewById(R.id.hrg_account_menu_list_account);
        String[] names = new String[list.getAdapter().getCount()];
        for (int i = 0; i < names.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            names[i] = ((HRGEditText) row.findViewById(R.id.hrg_account_menu_list_item_edt_account)).getText();
        }
        return Arrays.asList(names);
    }

    /** Taps the ball until its menu shows (a half-hidden ball first comes back). */
    private static void openMenu(ViewGroup ball) {
        View menu = ball.findViewById(R.id.ll_floatcircle_right);
        // Taps at most twice: when the ball is half hidden, the first tap brings it back and the
        // second opens the menu. Idling on both sides lets posted work run between taps.
        for (int i = 0; i < 2 && menu.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ball.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, menu.getVisibility());
    }

    /** Lets the pay records screen's one-second delay pass; the page it then asked for once the list holds rows. */
    private static String pageAsked(int rowCount, Adapter rows) {
        int asked = Host.receivedCount("/api/user/orderList");
        // idleFor moves the main looper's clock past the screen's one-second delay. The wait then
        // needs both a new request and the expected row count before page_num is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Host.waitFor(() -> Host.receivedCount("/api/user/orderList") > asked && rows.getCount() == rowCount);
        return Host.lastReceived("/api/user/orderList").get("page_num");
    }

    /** A finger drag on the view from (1, 1) by dx, dy. */
    private static void drag(View view, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        // All three events share downTime t and are spaced 50 ms apart. A single MOVE carries the
        // whole offset, so XListView sees deltaY equal to dy.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 1 + dx, 1 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 1 + dx, 1 + dy, 0));
    }

    private static long timerThreads() {
        // Counts live threads by name across the whole JVM, not only the app's.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
