/*
 * Drives the Facebook activity page and photo sharing end to end under Robolectric. Each test
 * opens a screen from MainActivity, taps views, hands results back to the activities it started,
 * and then waits on the UI or on the requests the server received. The helpers chain together:
 * openPage starts the page, openLikes and openInvites tap a tab and wait for list rows, state
 * reads a row's state label, and waitForState and waitForText poll until the expected text
 * appears. Claims are checked by reading the last activityReport form the server got, whose ids
 * come from campaigns.
 */
package com.alnelor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnelor.gamecenter.R;
import com.alnelor.utils.AccountUtil;
import com.calnetor.android.Host;
import com.calnetor.android.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** Jobs 18 (Facebook activity page) and 19 (share photo), the like and invite reward states, a recreated page, a cancelled share. */
@RunWith(RobolectricTestRunner.class)
public class FacebookJobsTest {

    /**
     * Row state label for a reached tier that can still be claimed; the tests compare it with the
     * label using contentEquals.
     */
    private static final String CLAIM = "領取";
    /**
     * Label a row shows after a successful claim, and also on reopening when the server reports
     * the tier as already claimed (see likeAndInviteRewardStates).
     */
    private static final String CLAIMED = "已領取";

    @BeforeClass
    public static void startServer() {
        // Called only for its side effect, before any test runs; the returned server is not kept.
        Host.server();
    }

    /** Gives the like and invite campaigns these ids, so each test starts with no claims or invites. */
    private static void campaigns(int likeId, int inviteId) {
        // These ids come back as activity_id in claim reports. For example, campaigns(11, 31)
        // yields the like claim 1|11|1 and the invite claim 3|31|1|2 that the first test checks.
        Host.server().getData().getAsJsonObject("like").addProperty("id", likeId);
        Host.server().getData().getAsJsonObject("invite").addProperty("id", inviteId);
    }

    /** ShowFBActivity as Unity calls it: the Facebook activity page. */
    private static ProxyActivity openPage(MainActivity game) {
        // ShowFBActivity starts the page as a new activity, and Host.nextScreen returns that next
        // started screen as a ProxyActivity.
        game.ShowFBActivity();
        return Host.nextScreen(game);
    }

    private static ListView openLikes(ProxyActivity page) {
        return openList(page, R.id.hrg_facebook_main_txt_title_like, R.id.hrg_facebook_like_list_view);
    }

    private static ListView openInvites(ProxyActivity page) {
        return openList(page, R.id.hrg_facebook_main_txt_title_invite, R.id.hrg_facebook_invite_list_view);
    }

    /** Taps the tab and waits until its list shows rows. */
    private static ListView openList(ProxyActivity page, int tabId, int listId) {
        // The list may fill after the tab click, so the wait needs both the list view and at least
        // one child row before returning; otherwise a later state(list, row) would read a missing
        // child.
        page.findViewById(tabId).performClick();
        Host.waitFor(() -> page.findViewById(listId) != null
                && ((ListView) page.findViewById(listId)).getChildCount() > 0);
        return page.findViewById(listId);
    }

    private static TextView state(ListView list, int row) {
        // getChildAt only returns rows that are laid out, so row must be the index of a visible
        // row; each row has its own state TextView.
        return list.getChildAt(row).findViewById(R.id.hrg_facebook_item_txt_state);
    }

    private static void waitForState(ListView list, int row, String text) {
        // state is looked up inside the lambda, so every check reads the row as it is at that
        // moment; contentEquals accepts any CharSequence that getText returns.
        Host.waitFor(() -> text.contentEquals(state(list, row).getText()));
    }

    /** Whether the screen shows a view with this text (a snackbar, a label). */
    private static boolean shows(View view, String text) {
        // Depth-first search: a TextView with exactly this text ends the search, otherwise each
        // child of a ViewGroup is searched in order. Visibility is not checked, so a hidden view
        // with the text also counts.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void waitForText(Activity screen, String text) {
        // Starting at the decor view searches the whole window, not just the activity's content
        // view.
        Host.waitFor(() -> shows(screen.getWindow().getDecorView(), text));
    }

    private static boolean logged(String text) {
        // Scans every log line ShadowLog has recorded so far and compares whole messages with
        // equals, so a message that merely contains the text does not match.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (text.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void facebookPageClaimsLikeSharesInvitesAndShowsTips() {
        campaigns(11, 31);
        MainActivity game = Host.loggedInGame();
        ProxyActivity page = openPage(game);

        // Like tab: the page has 150 likes (Graph), so the 100-likes tier can be claimed.
        ListView likes = openLikes(page);
        waitForState(likes, 0, CLAIM);
        // The Graph request for the page must carry the page's token; lastReceived gives the
        // latest request's parameters for that path as a map.
        assertEquals("page-token-1001001", Host.lastReceived("/graph/1001001").get("access_token"));
        state(likes, 0).performClick();
        waitForState(likes, 0, CLAIMED);
        Map<String, String> claim = Host.lastReceived("/api/game/activityReport");
        // Joining the fields lets one assert check three values: type 1 is the like claim, 11
        // comes from campaigns(11, 31), and level 1 is the 100-likes tier.
        assertEquals("1|11|1", claim.get("type") + "|" + claim.get("activity_id") + "|" + claim.get("level_id"));

        // Share tab: the picture loads, the link goes to the share dialog, success is reported.
        page.findViewById(R.id.hrg_facebook_main_txt_title_share).performClick();
        // The picture counts as loaded only once its background is a BitmapDrawable; until then
        // the view may be absent or have another background.
        Host.waitFor(() -> page.findViewById(R.id.hrg_facebook_share_img_picture) != null
                && page.findViewById(R.id.hrg_facebook_share_img_picture).getBackground() instanceof BitmapDrawable);
        TextView share = page.findViewById(R.id.hrg_facebook_share_txt_share);
        assertEquals("立即分享", share.getText().toString());
        share.performClick();
        ShadowActivity.IntentForResult shareDialog = Host.nextStartedForResult(page);
        // 10006 is the request code the page uses for the share dialog, and the link extra is the
        // server base URL followed by h5/.
        assertEquals(10006, shareDialog.requestCode);
        assertEquals(Host.server().getBaseUrl() + "h5/", shareDialog.intent.getStringExtra("link"));
        // RESULT_OK with an empty intent is treated as a completed share, which leads to the type
        // 2 report checked below.
        shadowOf(page).receiveResult(shareDialog.intent, Activity.RESULT_OK, new Intent());
        waitForText(page, "分享完成");
        claim = Host.lastReceived("/api/game/activityReport");
        // The share report has no level_id, and 21 is not one of the ids campaigns sets.
        assertEquals("2|21", claim.get("type") + "|" + claim.get("activity_id"));

        // Invite tab: no one invited yet; two friends invited through the game-request dialog.
        ListView invites = openInvites(page);
        TextView percent = page.findViewById(R.id.hrg_facebook_invite_txt_percent);
        // The percent label counts invited friends against 5 and starts at 0/5 for the fresh
        // invite id 31.
        Host.waitFor(() -> "0/5".contentEquals(percent.getText()));
        state(invites, 0).performClick();
        ShadowActivity.IntentForResult request = Host.nextStartedForResult(page);
        assertEquals(10007, request.requestCode);
        // The recipients array holds the friends picked in the dialog: two move the label to 2/5
        // and are sent comma-joined as invite_uids.
        shadowOf(page).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("recipients", new String[] {"f1", "f2"}));
        Host.waitFor(() -> "2/5".contentEquals(percent.getText()));
        waitForText(page, "邀請成功");
        assertEquals("f1,f2", Host.lastReceived("/api/game/inviteLogReport").get("invite_uids"));
        // With two invites the first tier is reached, so row 0 changes to CLAIM.
        waitForState(invites, 0, CLAIM);
        state(invites, 0).performClick();
        waitForState(invites, 0, CLAIMED);
        claim = Host.lastReceived("/api/game/activityReport");
        // num carries the invite count at claim time, giving 3|31|1|2: type 3, campaign 31, tier 1
        // and two friends.
        assertEquals("3|31|1|2", claim.get("type") + "|" + claim.get("activity_id") + "|" + claim.get("level_id")
                + "|" + claim.get("num"));

        // Tips screen: the invite intro.
        page.findViewById(R.id.hrg_facebook_invite_tips).performClick();
        // The tips screen must show the invite campaign's lang_intro, read from the same server
        // data that campaigns edits.
        ProxyActivity tips = Host.nextScreen(page);
        assertEquals(Host.server().getData().getAsJsonObject("invite").get("lang_intro").getAsString(),
                ((TextView) tips.findViewById(R.id.hrg_facebook_tips_txt_content)).getText().toString());
    }

    @Test
    public void facebookPageSwitchedOffShowsUpcoming() {
        // The status is 0 only while the game initialises and is set back to 1 before the page is
        // asked for, so the refusal must come from the value read at init.
        Host.server().setConfig("fb_activity_status", 0);
        MainActivity game = Host.initedGame();
        Host.server().setConfig("fb_activity_status", 1);
        // Taken after init, so the last assert proves that asking for the switched-off page sends
        // no like request.
        int likeRequests = Host.receivedCount("/api/game/like");

        game.ShowFBActivity();
        // Idling the main looper runs the posted work, so the toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("活動即將開始，敬請期待", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(likeRequests, Host.receivedCount("/api/game/like"));
    }

    @Test
    public void likeAndInviteRewardStates() {
        campaigns(12, 32);
        MainActivity game = Host.loggedInGame();
        ProxyActivity page = openPage(game);

        // Like, 150 likes: 100 reached and unclaimed, 500 not reached.
        ListView likes = openLikes(page);
        waitForState(likes, 0, CLAIM);
        // The 150 likes reach tier 0 (100), which is clickable; tier 1 (500) shows the not-reached
        // label and is disabled.
        assertTrue(state(likes, 0).isEnabled());
        assertEquals("未達成", state(likes, 1).getText().toString());
        assertFalse(state(likes, 1).isEnabled());
        // A claim the server already holds (made elsewhere since the page loaded) is refused
        // (INFO_ALREADY_EXIST): a failure note shows and the row is not marked claimed.
        String uid = AccountUtil.getInstance().getCurrentUser().getUid();
        // Posts the same claim directly as this user, so the server already holds it while the
        // loaded page still shows CLAIM.
        Host.post("/api/game/activityReport", "uid", uid, "type", "1", "activity_id", "12", "level_id", "1");
        // Counted after the direct post, so reports + 1 below means the tap sent exactly one
        // report.
        int reports = Host.receivedCount("/api/game/activityReport");
        state(likes, 0).performClick();
        waitForText(page, "領取獎勵失敗，請稍後再試");
        assertEquals(reports + 1, Host.receivedCount("/api/game/activityReport"));
        assertEquals(CLAIM, state(likes, 0).getText().toString());

        // Invite, nobody invited: every tier is "go invite"; one friend reaches the first tier.
        ListView invites = openInvites(page);
        // Row 1 is waited on and row 0 checked after it, so both invite tiers start with the
        // go-invite label under the fresh id 32.
        waitForState(invites, 1, "去邀請");
        assertEquals("去邀請", state(invites, 0).getText().toString());
        // Tapping row 1 opens the request dialog, but the single friend credits row 0, while row 1
        // stays at go-invite.
        state(invites, 1).performClick();
        ShadowActivity.IntentForResult request = Host.nextStartedForResult(page);
        shadowOf(page).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("recipients", new String[] {"f3"}));
        waitForState(invites, 0, CLAIM);
        assertEquals("去邀請", state(invites, 1).getText().toString());
        state(invites, 0).performClick();
        waitForState(invites, 0, CLAIMED);
        // reports + 2 covers the refused like claim plus this invite claim.
        assertEquals(reports + 2, Host.receivedCount("/api/game/activityReport"));

        // Opened again: both claims come back from the server as claimed.
        page.findViewById(R.id.hrg_facebook_main_img_close).performClick();
        ProxyActivity again = openPage(game);
        likes = openLikes(again);
        waitForState(likes, 0, CLAIMED);
        invites = openInvites(again);
        waitForState(invites, 0, CLAIMED);
        // A claimed tier is disabled, so it cannot be claimed again.
        assertFalse(state(invites, 0).isEnabled());
        assertEquals("去邀請", state(invites, 1).getText().toString());
    }

    @Test
    public void pageRecreatedFromSavedStateAndShareCancelled() {
        MainActivity game = Host.loggedInGame();
        game.ShowFBActivity();
        shadowOf(Looper.getMainLooper()).idle();
        // The page is built from the started intent by hand so the test holds the
        // ActivityController that recreate() needs.
        ActivityController<ProxyActivity> controller =
                Robolectric.buildActivity(ProxyActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        controller.get().findViewById(R.id.hrg_facebook_main_txt_title_share).performClick();

        // Recreated (e.g. after process death): the restored pages are reused, one shows.
        ProxyActivity page = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup pages = page.findViewById(R.id.hrg_facebook_main_layout_container);
        int shown = 0;
        for (int i = 0; i < pages.getChildCount(); i++) {
            shown += pages.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(2, pages.getChildCount());
        assertEquals(1, shown);
        // The shown page's title has its tips (the first child's icon) cleared.
        ViewGroup shareTitle = page.findViewById(R.id.hrg_facebook_main_txt_title_share);
        // The share title's first child is an ImageView; a null drawable means its tips icon was
        // cleared when that page was shown.
        assertNull(((ImageView) shareTitle.getChildAt(0)).getDrawable());

        // The share dialog is cancelled: a failure note, not "share complete".
        TextView share = page.findViewById(R.id.hrg_facebook_share_txt_share);
        Host.waitFor(() -> "立即分享".contentEquals(share.getText()));
        share.performClick();
        // RESULT_CANCELED with a null data intent must give the failure note and never the
        // share-complete text.
        shadowOf(page).receiveResult(Host.nextStartedForResult(page).intent, Activity.RESULT_CANCELED, null);
        waitForText(page, "操作失敗，請重試");
        assertFalse(shows(page.getWindow().getDecorView(), "分享完成"));
    }

    @Test
    public void sharePhotoOpensShareDialogAndHandsOnResult() throws Exception {
        MainActivity game = Host.initedGame();
        // Writes a real 8x8 PNG into the cache dir so SharePhoto finds an existing file at this
        // path.
        File photo = new File(game.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        game.SharePhoto(photo.getPath());
        ShadowActivity.IntentForResult shareDialog = Host.nextStartedForResult(game);
        // 10005 is the request code for photo sharing, distinct from the page's 10006 and 10007,
        // and the dialog must use AUTOMATIC mode.
        assertEquals(10005, shareDialog.requestCode);
        assertEquals("AUTOMATIC", shareDialog.intent.getStringExtra("mode"));
        // Calls onActivityResult directly on the game, as the system would once the dialog closes.
        game.onActivityResult(shareDialog.requestCode, Activity.RESULT_OK, new Intent());
        // shareResult(SUCCESS) follows this line; MainActivity's callback passes nothing to Unity.
        assertTrue(logged("Share Photo Successful."));
    }

    @Test
    public void sharePhotoWithEmptyOrMissingPathFails() {
        MainActivity game = Host.initedGame();

        // An empty path and a path to a missing file each fail before any dialog starts, and each
        // logs its own message, both checked below.
        game.SharePhoto("");
        game.SharePhoto(new File(game.getCacheDir(), "none.png").getPath());
        assertNull(Host.nextStartedForResult(game));
        assertTrue(logged("Share Photo Failed. Photo's Path is null."));
        assertTrue(logged("Share Photo Failed. Photo Not Exist."));
    }
}
