/*
 * Walks the account flows end to end under Robolectric. Each test opens the login screen from a
 * fresh game, fills fields with Host.type, taps buttons, and then checks the requests the server
 * received, the message sent to Unity, and which screens finished. Every successful flow ends in
 * loggedInUser, which waits for OnSdkLoginSuccess and checks its payload against AccountUtil's
 * current user. Third-party sign-ins go through signInWith, which answers the started sign-in
 * intent with an account in the result extras. Bad input is checked with Host.warned on the field,
 * and server refusals through the snackbar text and request counts.
 */
package com.alnelor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.alnelor.bean.UserBean;
import com.alnelor.constants.Type;
import com.alnelor.gamecenter.R;
import com.alnelor.utils.AccountUtil;
import com.alnelor.utils.MD5Util;
import com.alnelor.view.FloatBall;
import com.alnelor.view.HRGEditText;
import com.calnetor.android.Host;
import com.calnetor.android.MainActivity;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Map;

/**
 * Jobs 3 to 8: the login screen (guest, email, Google, Facebook), register and forgot / reset
 * password, from MainActivity.Login through the screens to what reaches Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @BeforeClass
    public static void startServer() {
        // Called only for its side effect, before any test; the returned server is not kept.
        Host.server();
    }

    @Test
    public void guestQuickStartLogsInSavesAccountAndShowsFloatBall() {
        MainActivity game = Host.initedGame();
        ProxyActivity login = openLogin(game);
        // Quick start needs no input: one tap logs in a guest account through /api/user/guest.
        login.findViewById(R.id.hrg_login_txt_quick_start).performClick();

        UserBean user = loggedInUser();
        // Only a non-empty token is required, not a particular value.
        assertTrue(user.getToken().length() > 0);
        assertEquals(1, Host.receivedCount("/api/user/guest"));
        AccountUtil.getInstance().init(); // reloads the saved accounts, as the next Init does
        // After the reload the current account must still be this guest, which shows that quick
        // start saved it.
        assertEquals(user.getUid(), AccountUtil.getInstance().getCurrentUser().getUid());
        assertEquals(Type.Account.GUEST, AccountUtil.getInstance().getCurrentUser().getAccountType());
        assertTrue(login.isFinishing());
        WindowManager windows = (WindowManager) game.getSystemService(Context.WINDOW_SERVICE);
        // The float ball's layout must be among the views the shadow window manager holds, meaning
        // it was added to the window after login.
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().contains(FloatBall.getInstance().mFloatLayout));
    }

    @Test
    public void emailSignInSendsBothPasswordHashes() {
        // Registers the account directly on the server, so only the login step goes through the
        // screens.
        Host.post("/api/user/register", "email", "ann@example.com", "password", "secret1");
        ProxyActivity login = openLogin(Host.initedGame());
        Host.type(login, R.id.hrg_login_edt_email, "ann@example.com");
        Host.type(login, R.id.hrg_login_edt_password, "secret1");
        login.findViewById(R.id.hrg_login_txt_sign_in).performClick();

        UserBean user = loggedInUser();
        assertEquals("ann@example.com", user.getEmail());
        assertEquals(Type.Account.EMAIL, user.getAccountType());
        // The password field holds two MD5 hashes joined by |: the hash of the plain password and
        // the hash of the password with a kick9: prefix.
        assertEquals(MD5Util.encode("secret1") + "|" + MD5Util.encode("kick9:secret1"),
                Host.lastReceived("/api/user/login").get("password"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void badEmailShortPasswordAndUnknownAccountAreRefused() {
        ProxyActivity login = openLogin(Host.initedGame());
        // Taken first, so the final count shows that the two invalid attempts sent nothing.
        int before = Host.receivedCount("/api/user/login");
        // ann@example has no top-level domain, so the email field is warned and no request is
        // sent.
        Host.type(login, R.id.hrg_login_edt_email, "ann@example");
        Host.type(login, R.id.hrg_login_edt_password, "secret1");
        login.findViewById(R.id.hrg_login_txt_sign_in).performClick();
        assertTrue(Host.warned(login, R.id.hrg_login_edt_email));

        Host.type(login, R.id.hrg_login_edt_email, "nobody@example.com");
        // With a valid email, the three-character password is refused instead: the email warning
        // clears and the password field is warned.
        Host.type(login, R.id.hrg_login_edt_password, "abc");
        login.findViewById(R.id.hrg_login_txt_sign_in).performClick();
        assertFalse(Host.warned(login, R.id.hrg_login_edt_email));
        assertTrue(Host.warned(login, R.id.hrg_login_edt_password));

        // Well formed but unknown to the server: only this one is sent, and EMAIL_NOT_EXIST shows.
        Host.type(login, R.id.hrg_login_edt_password, "secret1");
        login.findViewById(R.id.hrg_login_txt_sign_in).performClick();
        Host.waitFor(() -> Host.snackbar(login) != null);
        // The snackbar must show the 202 error-code string, Unity gets OnSdkLoginFail with "login
        // fail", and the screen stays open for another try.
        assertEquals(login.getString(R.string.hrg_tips_error_code_202), Host.snackbar(login));
        assertEquals(before + 1, Host.receivedCount("/api/user/login"));
        assertEquals("nobody@example.com", Host.lastReceived("/api/user/login").get("email"));
        assertEquals("login fail", Host.unityMessage("OnSdkLoginFail"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void googleSignInLogsInTheThirdAccount() {
        // The Google button's sign-in intent must carry ACTION_SIGN_IN; the returned id g-2001 is
        // sent as third_id with third_name Google.
        ProxyActivity login = signInWith(R.id.hrg_login_txt_google, GoogleSignInClient.ACTION_SIGN_IN,
                "g-2001", "Gina", "gina@example.com");

        UserBean user = loggedInUser();
        assertEquals(Type.Account.GOOGLE, user.getAccountType());
        assertEquals("Gina", user.getThirdUserName());
        Map<String, String> sent = Host.lastReceived("/api/user/thirdAccount");
        assertEquals("Google", sent.get("third_name"));
        assertEquals("g-2001", sent.get("third_id"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void facebookLoginAsksGraphMeAndLogsInTheThirdAccount() {
        // Same path as Google, but through LoginManager.ACTION_LOGIN; the returned name is also
        // sent as third_username.
        ProxyActivity login = signInWith(R.id.hrg_login_txt_facebook, LoginManager.ACTION_LOGIN,
                "fb-3001", "Fay", "fay@example.com");

        UserBean user = loggedInUser();
        assertEquals(Type.Account.FACEBOOK, user.getAccountType());
        Map<String, String> sent = Host.lastReceived("/api/user/thirdAccount");
        assertEquals("Facebook", sent.get("third_name"));
        assertEquals("fb-3001", sent.get("third_id"));
        assertEquals("Fay", sent.get("third_username"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerAfterAgreeingToPolicyLogsInByEmail() {
        ProxyActivity login = openLogin(Host.initedGame());
        ProxyActivity register = openRegister(login);
        View submit = register.findViewById(R.id.hrg_register_txt_submit);
        // Tapping the policy row itself leaves submit disabled; only agreeing on the policy screen
        // enables it.
        register.findViewById(R.id.hrg_register_layout_policy).performClick();
        assertFalse(submit.isEnabled());

        register.findViewById(R.id.hrg_register_txt_policy).performClick();
        // The policy screen is built from the started intent, and its result code and intent are
        // handed back to register as the system would on finish.
        ShadowActivity.IntentForResult opened = shadowOf(register).getNextStartedActivityForResult();
        ProxyActivity policy = Robolectric.buildActivity(ProxyActivity.class, opened.intent).setup().get();
        policy.findViewById(R.id.hrg_policy_txt_agree).performClick();
        assertTrue(policy.isFinishing());
        shadowOf(register).receiveResult(opened.intent, shadowOf(policy).getResultCode(), shadowOf(policy).getResultIntent());
        assertTrue(submit.isEnabled());

        int before = Host.receivedCount("/api/user/register");
        // With its listener cleared, the email field checks nothing as it is typed in.
        ((HRGEditText) register.findViewById(R.id.hrg_register_edt_email)).setOnTextChangeListener(null);
        Host.type(register, R.id.hrg_register_edt_email, "rita@example.com");
        Host.type(register, R.id.hrg_register_edt_password, "secret2");
        Host.type(register, R.id.hrg_register_edt_confirm_password, "secret3");
        submit.performClick();
        // secret2 and secret3 differ, so the confirm field is warned and nothing is registered.
        assertTrue(Host.warned(register, R.id.hrg_register_edt_confirm_password));

        Host.type(register, R.id.hrg_register_edt_confirm_password, "secret2");
        submit.performClick();

        UserBean user = loggedInUser();
        assertEquals("rita@example.com", user.getEmail());
        assertEquals(before + 1, Host.receivedCount("/api/user/register"));
        // Both register and the automatic login that follows send the plain password, unlike the
        // hash pair from the sign-in screen.
        assertEquals("secret2", Host.lastReceived("/api/user/register").get("password"));
        assertEquals("secret2", Host.lastReceived("/api/user/login").get("password"));
        assertTrue(register.isFinishing());
        assertTrue(login.isFinishing());
    }

    @Test
    public void forgotPasswordMailCodeResetsAndLogsInWithTheNewPassword() {
        Host.post("/api/user/register", "email", "fred@example.com", "password", "oldpass1");
        ProxyActivity login = openLogin(Host.initedGame());
        login.findViewById(R.id.hrg_login_txt_forgot_password).performClick();
        ProxyActivity forgot = Host.nextScreen(login);
        Host.type(forgot, R.id.hrg_forgot_password_edt_email, "fred@example.com");
        View send = forgot.findViewById(R.id.hrg_forgot_password_txt_send);
        send.performClick();
        // The send button turns disabled once the code is sent, and the wait uses that as the sign
        // that the request finished.
        Host.waitFor(() -> !send.isEnabled());
        assertEquals(forgot.getString(R.string.hrg_tips_code_send_success), Host.snackbar(forgot));

        // The code arrives by mail: the server stand-in keeps it as the mail it stands for.
        Host.type(forgot, R.id.hrg_forgot_password_edt_code, Host.server().getMailCode("fred@example.com", "forgetPassword"));
        forgot.findViewById(R.id.hrg_forgot_password_txt_confirm).performClick();
        // The code check may finish later, so the reset screen is only taken once it has been
        // started.
        Host.waitFor(() -> shadowOf(forgot).peekNextStartedActivity() != null);
        ProxyActivity reset = Host.nextScreen(forgot);

        // abc is too short, so the reset password field is warned and nothing is sent.
        Host.type(reset, R.id.hrg_reset_password_edt_password, "abc");
        Host.type(reset, R.id.hrg_reset_password_edt_confirm_password, "abc");
        reset.findViewById(R.id.hrg_reset_password_txt_reset_password).performClick();
        assertTrue(Host.warned(reset, R.id.hrg_reset_password_edt_password));

        Host.type(reset, R.id.hrg_reset_password_edt_password, "newpass1");
        Host.type(reset, R.id.hrg_reset_password_edt_confirm_password, "newpass1");
        reset.findViewById(R.id.hrg_reset_password_txt_reset_password).performClick();

        UserBean user = loggedInUser();
        assertEquals("fred@example.com", user.getEmail());
        assertEquals(1, Host.receivedCount("/api/user/forgetPassword"));
        // The reset sends the MD5 of the new password, and the login that follows sends the same
        // hash.
        assertEquals(MD5Util.encode("newpass1"), Host.lastReceived("/api/user/forgetPassword").get("password"));
        assertEquals(MD5Util.encode("newpass1"), Host.lastReceived("/api/user/login").get("password"));
        assertTrue(reset.isFinishing());
        assertTrue(forgot.isFinishing());
        assertTrue(login.isFinishing());
    }

    /** Login with no saved account, as Unity calls it: the login screen. */
    private static ProxyActivity openLogin(MainActivity game) {
        ProxyActivity screen = Host.loginScreen(game);
        // The login screen is a ProxyActivity whose hrg_proxy_activity_full_name extra names
        // LoginActivity.
        assertEquals(LoginActivity.class.getName(), screen.getIntent().getStringExtra("hrg_proxy_activity_full_name"));
        return screen;
    }

    private static ProxyActivity openRegister(ProxyActivity login) {
        // The register screen is reached through the login screen's back button.
        login.findViewById(R.id.hrg_common_layout_back).performClick();
        return Host.nextScreen(login);
    }

    /** Taps the third-party button on a new login screen; its sign-in screen hands back this account. */
    private static ProxyActivity signInWith(int buttonId, String signInAction, String id, String name, String email) {
        ProxyActivity login = openLogin(Host.initedGame());
        login.findViewById(buttonId).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(signInAction, signIn.intent.getAction());
        // The account comes back as id, name and email extras on a RESULT_OK intent.
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent()
                .putExtra("id", id).putExtra("name", name).putExtra("email", email));
        return login;
    }

    /** Waits for OnSdkLoginSuccess, which must bring the current account's uid~token; that account. */
    private static UserBean loggedInUser() {
        // For example, uid 7 with token abc must arrive as 7~abc, or the assert fails.
        String message = Host.waitForUnity("OnSdkLoginSuccess");
        UserBean user = AccountUtil.getInstance().getCurrentUser();
        assertEquals(user.getUid() + "~" + user.getToken(), message);
        return user;
    }
}
