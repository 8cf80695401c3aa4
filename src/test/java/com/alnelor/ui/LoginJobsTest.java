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
import android.widget.ImageView;
import android.widget.TextView;

import com.alnelor.bean.UserBean;
import com.alnelor.constants.Type;
import com.alnelor.gamecenter.R;
import com.alnelor.utils.AccountUtil;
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

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;

import standin.SdkServer;

/**
 * Jobs 3 to 8: the login screen (guest, email, Google, Facebook), register and forgot / reset
 * password, from MainActivity.Login through the screens to what reaches Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private static SdkServer server;

    @BeforeClass
    public static void startServer() {
        server = Host.server();
    }

    @Test
    public void guestQuickStartLogsInSavesAccountAndShowsFloatBall() {
        MainActivity game = Host.startGame();
        ProxyActivity login = openLogin(game);
        login.findViewById(R.id.hrg_login_txt_quick_start).performClick();

        String message = Host.waitForUnity("OnSdkLoginSuccess");
        UserBean user = AccountUtil.getInstance().getCurrentUser();
        assertEquals(user.getUid() + "~" + user.getToken(), message);
        assertTrue(user.getToken().length() > 0);
        assertEquals(1, server.received("/api/user/guest").size());
        AccountUtil.getInstance().init(); // reloads the saved accounts, as the next Init does
        assertEquals(user.getUid(), AccountUtil.getInstance().getCurrentUser().getUid());
        assertEquals(Type.Account.GUEST, AccountUtil.getInstance().getCurrentUser().getAccountType());
        assertTrue(login.isFinishing());
        WindowManager windows = (WindowManager) game.getSystemService(Context.WINDOW_SERVICE);
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().contains(FloatBall.getInstance().mFloatLayout));
    }

    @Test
    public void emailSignInSendsBothPasswordHashes() {
        serverUser("ann@example.com", "secret1");
        ProxyActivity login = openLogin(Host.startGame());
        type(login, R.id.hrg_login_edt_email, "ann@example.com");
        type(login, R.id.hrg_login_edt_password, "secret1");
        login.findViewById(R.id.hrg_login_txt_sign_in).performClick();

        String message = Host.waitForUnity("OnSdkLoginSuccess");
        UserBean user = AccountUtil.getInstance().getCurrentUser();
        assertEquals(user.getUid() + "~" + user.getToken(), message);
        assertEquals("ann@example.com", user.getEmail());
        assertEquals(Type.Account.EMAIL, user.getAccountType());
        assertEquals(md5("secret1") + "|" + md5("kick9:secret1"), last("/api/user/login").get("password"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void badEmailShortPasswordAndUnknownAccountAreRefused() {
        ProxyActivity login = openLogin(Host.startGame());
        int before = server.received("/api/user/login").size();
        type(login, R.id.hrg_login_edt_email, "ann@example");
        type(login, R.id.hrg_login_edt_password, "secret1");
        login.findViewById(R.id.hrg_login_txt_sign_in).performClick();
        assertTrue(warned(login, R.id.hrg_login_edt_email));

        type(login, R.id.hrg_login_edt_email, "nobody@example.com");
        type(login, R.id.hrg_login_edt_password, "abc");
        login.findViewById(R.id.hrg_login_txt_sign_in).performClick();
        assertFalse(warned(login, R.id.hrg_login_edt_email));
        assertTrue(warned(login, R.id.hrg_login_edt_password));

        // Well formed but unknown to the server: only this one is sent, and EMAIL_NOT_EXIST shows.
        type(login, R.id.hrg_login_edt_password, "secret1");
        login.findViewById(R.id.hrg_login_txt_sign_in).performClick();
        Host.waitFor(() -> snackbar(login) != null);
        assertEquals(login.getString(R.string.hrg_tips_error_code_202), snackbar(login));
        assertEquals(before + 1, server.received("/api/user/login").size());
        assertEquals("nobody@example.com", last("/api/user/login").get("email"));
        assertEquals("login fail", Host.unityMessage("OnSdkLoginFail"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void googleSignInLogsInTheThirdAccount() {
        ProxyActivity login = openLogin(Host.startGame());
        login.findViewById(R.id.hrg_login_txt_google).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, signIn.intent.getAction());
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent()
                .putExtra("id", "g-2001").putExtra("name", "Gina").putExtra("email", "gina@example.com"));

        String message = Host.waitForUnity("OnSdkLoginSuccess");
        UserBean user = AccountUtil.getInstance().getCurrentUser();
        assertEquals(user.getUid() + "~" + user.getToken(), message);
        assertEquals(Type.Account.GOOGLE, user.getAccountType());
        assertEquals("Gina", user.getThirdUserName());
        Map<String, String> sent = last("/api/user/thirdAccount");
        assertEquals("Google", sent.get("third_name"));
        assertEquals("g-2001", sent.get("third_id"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void facebookLoginAsksGraphMeAndLogsInTheThirdAccount() {
        ProxyActivity login = openLogin(Host.startGame());
        login.findViewById(R.id.hrg_login_txt_facebook).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(LoginManager.ACTION_LOGIN, signIn.intent.getAction());
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent()
                .putExtra("id", "fb-3001").putExtra("name", "Fay").putExtra("email", "fay@example.com"));

        String message = Host.waitForUnity("OnSdkLoginSuccess");
        UserBean user = AccountUtil.getInstance().getCurrentUser();
        assertEquals(user.getUid() + "~" + user.getToken(), message);
        assertEquals(Type.Account.FACEBOOK, user.getAccountType());
        Map<String, String> sent = last("/api/user/thirdAccount");
        assertEquals("Facebook", sent.get("third_name"));
        assertEquals("fb-3001", sent.get("third_id"));
        assertEquals("Fay", sent.get("third_username"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerAfterAgreeingToPolicyLogsInByEmail() {
        ProxyActivity login = openLogin(Host.startGame());
        ProxyActivity register = openRegister(login);
        View submit = register.findViewById(R.id.hrg_register_txt_submit);
        register.findViewById(R.id.hrg_register_layout_policy).performClick();
        assertFalse(submit.isEnabled());

        register.findViewById(R.id.hrg_register_txt_policy).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(register).getNextStartedActivityForResult();
        ProxyActivity policy = Robolectric.buildActivity(ProxyActivity.class, opened.intent).setup().get();
        policy.findViewById(R.id.hrg_policy_txt_agree).performClick();
        assertTrue(policy.isFinishing());
        shadowOf(register).receiveResult(opened.intent, shadowOf(policy).getResultCode(), shadowOf(policy).getResultIntent());
        assertTrue(submit.isEnabled());

        int before = server.received("/api/user/register").size();
        type(register, R.id.hrg_register_edt_email, "rita@example.com");
        type(register, R.id.hrg_register_edt_password, "secret2");
        type(register, R.id.hrg_register_edt_confirm_password, "secret3");
        submit.performClick();
        assertTrue(warned(register, R.id.hrg_register_edt_confirm_password));

        type(register, R.id.hrg_register_edt_confirm_password, "secret2");
        submit.performClick();

        String message = Host.waitForUnity("OnSdkLoginSuccess");
        UserBean user = AccountUtil.getInstance().getCurrentUser();
        assertEquals(user.getUid() + "~" + user.getToken(), message);
        assertEquals("rita@example.com", user.getEmail());
        assertEquals(before + 1, server.received("/api/user/register").size());
        assertEquals("secret2", last("/api/user/register").get("password"));
        assertEquals("secret2", last("/api/user/login").get("password"));
        assertTrue(register.isFinishing());
        assertTrue(login.isFinishing());
    }

    @Test
    public void forgotPasswordMailCodeResetsAndLogsInWithTheNewPassword() {
        serverUser("fred@example.com", "oldpass1");
        ProxyActivity login = openLogin(Host.startGame());
        login.findViewById(R.id.hrg_login_txt_forgot_password).performClick();
        ProxyActivity forgot = Host.nextScreen(login);
        type(forgot, R.id.hrg_forgot_password_edt_email, "fred@example.com");
        View send = forgot.findViewById(R.id.hrg_forgot_password_txt_send);
        send.performClick();
        Host.waitFor(() -> !send.isEnabled());
        assertEquals(forgot.getString(R.string.hrg_tips_code_send_success), snackbar(forgot));

        // The code arrives by mail: the server stand-in keeps it as the mail it stands for.
        type(forgot, R.id.hrg_forgot_password_edt_code, server.getMailCode("fred@example.com", "forgetPassword"));
        forgot.findViewById(R.id.hrg_forgot_password_txt_confirm).performClick();
        Host.waitFor(() -> shadowOf(forgot).peekNextStartedActivity() != null);
        ProxyActivity reset = Host.nextScreen(forgot);

        type(reset, R.id.hrg_reset_password_edt_password, "abc");
        type(reset, R.id.hrg_reset_password_edt_confirm_password, "abc");
        reset.findViewById(R.id.hrg_reset_password_txt_reset_password).performClick();
        assertTrue(warned(reset, R.id.hrg_reset_password_edt_password));

        type(reset, R.id.hrg_reset_password_edt_password, "newpass1");
        type(reset, R.id.hrg_reset_password_edt_confirm_password, "newpass1");
        reset.findViewById(R.id.hrg_reset_password_txt_reset_password).performClick();

        String message = Host.waitForUnity("OnSdkLoginSuccess");
        UserBean user = AccountUtil.getInstance().getCurrentUser();
        assertEquals(user.getUid() + "~" + user.getToken(), message);
        assertEquals("fred@example.com", user.getEmail());
        assertEquals(1, server.received("/api/user/forgetPassword").size());
        assertEquals(md5("newpass1"), last("/api/user/forgetPassword").get("password"));
        assertEquals(md5("newpass1"), last("/api/user/login").get("password"));
        assertTrue(reset.isFinishing());
        assertTrue(forgot.isFinishing());
        assertTrue(login.isFinishing());
    }

    /** Init as Unity calls it, then Login with no saved account: the login screen. */
    private static ProxyActivity openLogin(MainActivity game) {
        game.Init();
        Host.waitForUnity("OnSdkInitSuccess");
        game.Login();
        ProxyActivity screen = Host.nextScreen(game);
        assertEquals(LoginActivity.class.getName(), screen.getIntent().getStringExtra("hrg_proxy_activity_full_name"));
        return screen;
    }

    private static ProxyActivity openRegister(ProxyActivity login) {
        login.findViewById(R.id.hrg_common_layout_back).performClick();
        return Host.nextScreen(login);
    }

    private static void type(Activity screen, int id, String text) {
        ((HRGEditText) screen.findViewById(id)).setText(text);
    }

    /** The field's right icon (the HRGEditText child with id 1001) shows the warn drawable. */
    private static boolean warned(Activity screen, int id) {
        ImageView icon = screen.findViewById(id).findViewById(1001);
        return icon.getDrawable() != null
                && shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.hrg_common_warn;
    }

    private static String snackbar(Activity screen) {
        TextView text = screen.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private static Map<String, String> last(String path) {
        List<Map<String, String>> all = server.received(path);
        return all.get(all.size() - 1);
    }

    /** An email account that already exists on the server. */
    private static void serverUser(String email, String password) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(server.getBaseUrl() + "api/user/register").openConnection();
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write(("email=" + URLEncoder.encode(email, "UTF-8") + "&password=" + password).getBytes(StandardCharsets.UTF_8));
            }
            assertEquals(200, http.getResponseCode());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
