/*
 * Robolectric tests that drive MainActivity.Pay through Host against Host's server. Each test then
 * checks the started purchase intent or the picker screen, the requests the server recorded, the
 * analytics events, and the purchase result codes read back from the log. The server config
 * thirdparty_pay_status selects the route: 0 goes straight to the Google purchase intent, and 1
 * goes to the picker when the channel list leaves entries.
 */
package com.alnelor.third.google.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;

import com.alnelor.bean.GameConfigBean;
import com.alnelor.bean.HRGOrder;
import com.alnelor.bean.OrderInfo;
import com.alnelor.bean.SDKConfig;
import com.alnelor.gamecenter.R;
import com.alnelor.ui.ProxyActivity;
import com.alnelor.utils.PayUtil;
import com.appsflyer.AppsFlyerLib;
import com.calnetor.android.Host;
import com.calnetor.android.MainActivity;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Jobs 14 (pay through Google Play) and 15 (pay through the channel picker), and PayUtil's rules.
 * In this package so that the billing stand-in can be made to answer paid (IabHelper.sTestPaid).
 */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    @BeforeClass
    public static void startServer() {
        // Calls Host.server() once before the first test, so its start-up is not part of any test.
        Host.server();
    }

    @After
    public void unpaid() {
        // sTestPaid is static, so without this reset a paid answer would carry over into the next
        // test.
        IabHelper.sTestPaid = false;
    }

    @Test
    public void googlePayUnpaidThenPaid() {
        Host.server().setConfig("thirdparty_pay_status", 0);
        MainActivity game = Host.loggedInGame();

        game.Pay("order-g1", "gem_60", "role-1", "server-1", "Server One");
        ShadowActivity.IntentForResult purchase = Host.nextStartedForResult(game);
        // The purchase intent carries the sku and the game's order id as developer_payload. A
        // RESULT_CANCELED reply logs code -2.
        assertEquals(10001, purchase.requestCode);
        assertEquals("gem_60", purchase.intent.getStringExtra("sku"));
        assertEquals("order-g1", purchase.intent.getStringExtra("developer_payload"));
        game.onActivityResult(purchase.requestCode, Activity.RESULT_CANCELED, new Intent());
        assertEquals(Arrays.asList("-2"), purchaseResults());

        IabHelper.sTestPaid = true;
        // These counts are taken before the paid purchase, so the later reads at indexes tracked
        // and fbPurchases see only the events it added.
        int tracked = AppsFlyerLib.events.size();
        int fbPurchases = AppEventsLogger.purchases.size();
        game.Pay("order-g2", "gem_60", "role-1", "server-1", "Server One");
        purchase = Host.nextStartedForResult(game);
        game.onActivityResult(purchase.requestCode, Activity.RESULT_OK, new Intent());
        assertEquals(Arrays.asList("-2", "0"), purchaseResults());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());

        // The Facebook purchase is awaited rather than read at once. By then
        // /api/order/reportAndroid holds exactly one report, for order-g2, so the cancelled
        // order-g1 sent none.
        Host.waitFor(() -> AppEventsLogger.purchases.size() > fbPurchases);
        List<Map<String, String>> reports = Host.server().received("/api/order/reportAndroid");
        assertEquals(1, reports.size());
        assertEquals("order-g2", reports.get(0).get("cp_order_id"));
        assertEquals("gem_60", reports.get(0).get("goods_id"));
        assertEquals("test-signature", reports.get(0).get("data_signature"));
        // The purchase data holds the id GPA.test.order-g2, which AppsFlyer also gets as
        // af_content_id. The Facebook value ends with " USD".
        assertTrue(reports.get(0).get("purchase_data").contains("GPA.test.order-g2"));
        assertEquals("af_purchase", AppsFlyerLib.events.get(tracked));
        assertEquals("GPA.test.order-g2", AppsFlyerLib.eventValues.get(tracked).get("af_content_id"));
        assertTrue(AppEventsLogger.purchases.get(fbPurchases).endsWith(" USD"));
    }

    @Test
    public void channelPickerH5ThenGoogle() {
        Host.server().setConfig("thirdparty_pay_status", 1);
        MainActivity game = Host.loggedInGame();

        game.Pay("order-h1", "gem_300", "role-1", "server-1", "Server One");
        ProxyActivity picker = Host.nextScreen(game);
        GridView grid = picker.findViewById(R.id.hrg_pay_gridview_pay_type);
        // The picker offers three channels, and cell 1 shows the PayPal icon. Clicking it finishes
        // the picker and opens a web screen whose URL is under h5/sdk, with paychannel=3 and the
        // order's cp_order_id.
        assertEquals(3, grid.getAdapter().getCount());
        View payPal = grid.getAdapter().getView(1, null, grid);
        ImageView icon = payPal.findViewById(R.id.hrg_paytype_item_icon);
        assertEquals(R.drawable.hrg_pay_paypal, shadowOf(icon.getDrawable()).getCreatedFromResId());
        grid.performItemClick(payPal, 1, 1);
        assertTrue(picker.isFinishing());

        ProxyActivity web = Host.nextScreen(picker);
        WebView page = web.findViewById(R.id.hrg_webview_web_content);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(Host.server().getBaseUrl() + "h5/sdk?"));
        assertTrue(url, url.contains("paychannel=3&") && url.contains("cp_order_id=order-h1&"));
        // Back alone leaves the web screen open. Only the close icon ends it, after which the game
        // logs -2 and the server is asked /api/order/info for order-h1.
        web.onBackPressed();
        assertFalse(web.isFinishing());
        web.findViewById(R.id.hrg_webview_img_close).performClick();
        Host.waitFor(() -> !purchaseResults().isEmpty());
        assertEquals(Arrays.asList("-2"), purchaseResults());
        assertEquals("order-h1", Host.server().received("/api/order/info").get(0).get("cp_order_id"));
        assertTrue(web.isFinishing());

        game.Pay("order-h2", "gem_300", "role-1", "server-1", "Server One");
        picker = Host.nextScreen(game);
        grid = picker.findViewById(R.id.hrg_pay_gridview_pay_type);
        // Picker cell 0 leads to the Google purchase intent with request code 10001 and order-h2
        // as payload.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ShadowActivity.IntentForResult purchase = Host.nextStartedForResult(game);
        assertEquals(10001, purchase.requestCode);
        assertEquals("order-h2", purchase.intent.getStringExtra("developer_payload"));
    }

    @Test
    public void payWithoutLoginOrProductStartsNothing() {
        Host.server().setConfig("thirdparty_pay_status", 0);
        MainActivity game = Host.initedGame();
        // Without a login, and then with an empty product id, Pay starts no activity and logs no
        // result. Idling the main looper first lets any posted start happen before the check.
        game.Pay("order-n1", "gem_60", "role-1", "server-1", "Server One");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(game).getNextStartedActivity());

        game = Host.loggedInGame();
        game.Pay("order-n2", "", "role-1", "server-1", "Server One");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(purchaseResults().isEmpty());
    }

    @Test
    public void payUtilRoutesToGoogleOrPicker() {
        MainActivity game = Host.startGame();
        // Status 0 goes to Google even when channels exist. With status 1, a null list, an empty
        // list, a lone 8 or a lone 7 all go to Google. Every 7 is dropped and the rest keep their
        // order, so [7,7,3] gives [3] and [8,3,7,1] gives [8,3,1].
        assertNull(route(game, 0, "[{\"id\":3},{\"id\":1}]"));
        assertNull(route(game, 1, "null"));
        assertNull(route(game, 1, "[]"));
        assertNull(route(game, 1, "[{\"id\":8}]"));
        assertNull(route(game, 1, "[{\"id\":7}]"));
        assertEquals(Arrays.asList(3), route(game, 1, "[{\"id\":7},{\"id\":7},{\"id\":3}]"));
        assertEquals(Arrays.asList(8, 3, 1), route(game, 1, "[{\"id\":8},{\"id\":3},{\"id\":7},{\"id\":1}]"));
    }

    @Test
    public void payIconFallsBackToGoogle() {
        // Ids 8, 7 and 0 all get the Google icon, and 1 gets MyCard.
        assertEquals(R.drawable.hrg_pay_google, PayUtil.getPayDrawableResId(8));
        assertEquals(R.drawable.hrg_pay_google, PayUtil.getPayDrawableResId(7));
        assertEquals(R.drawable.hrg_pay_google, PayUtil.getPayDrawableResId(0));
        assertEquals(R.drawable.hrg_pay_mycard, PayUtil.getPayDrawableResId(1));
    }

    /** Pays under this config: null when it went straight to Google, else the picker's channels. */
    private static List<Integer> route(MainActivity game, int thirdPay, String channels) {
        // Sets the config on SDKConfig directly, bypassing the server. The JSON is built as
        // {"thirdparty_pay_status":1,"thirdparty_pay_channel":[...]} and parsed into
        // GameConfigBean.
        SDKConfig.getInstance().setGameConfig(new Gson().fromJson("{\"thirdparty_pay_status\":" + thirdPay
                + ",\"thirdparty_pay_channel\":" + channels + "}", GameConfigBean.class));
        HRGOrder order = new HRGOrder();
        order.setOrderId("order-r");
        order.setProductId("gem_60");
        // Only the order id and product id are set. An IabHelper.ACTION_PURCHASE action means
        // Google. Any other intent is the ProxyActivity one, whose extra bundle holds
        // "channelList".
        PayUtil.pay(game, new OrderInfo(order));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(game).getNextStartedActivity();
        if (IabHelper.ACTION_PURCHASE.equals(started.getAction())) {
            return null;
        }
        return started.getBundleExtra("hrg_proxy_activity_extra_bundle").getIntegerArrayList("channelList");
    }

    /** The codes of the purchase results that MainActivity's callback logged, oldest first. */
    private static List<String> purchaseResults() {
        List<String> codes = new ArrayList<>();
        // Codes are cut from "HRGSDK" log lines after the prefix, so "purchase result, code = -2"
        // gives "-2". Log lines build up within a test, which is why a second pay yields ["-2",
        // "0"].
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HRGSDK")) {
            if (item.msg.startsWith("purchase result, code = ")) {
                codes.add(item.msg.substring("purchase result, code = ".length()));
            }
        }
        return codes;
    }
}
