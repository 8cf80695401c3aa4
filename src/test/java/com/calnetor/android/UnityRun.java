/*
 * Plays Unity's part once from start to finish: init, a guest quick-start login, game info, a
 * purchase the user cancels, then logout. Each step waits for Unity's reply or the server's
 * request, because the SDK answers asynchronously on the main looper.
 */
package com.calnetor.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alnelor.gamecenter.R;
import com.alnelor.ui.ProxyActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start: does Unity's part and no more. Run with `mvn -B test -Dtest=UnityRun`.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityRun {

    @BeforeClass
    public static void startServer() {
        System.out.println("Server stand-in at " + Host.server().getBaseUrl());
    }

    @Test
    public void run() {
        MainActivity game = Host.startGame();

        game.Init();
        Host.waitForUnity("OnSdkInitSuccess");

        game.Login();
        ProxyActivity login = Host.nextScreen(game);
        login.findViewById(R.id.hrg_login_txt_quick_start).performClick();
        Host.waitForUnity("OnSdkLoginSuccess");

        game.SetGameInfo("role-1", "server-1", "Server One");
        Host.waitFor(() -> !Host.server().received("/api/game/enterGame").isEmpty());

        game.Pay("order-1", "gem_60", "role-1", "server-1", "Server One");
        shadowOf(Looper.getMainLooper()).idle();
        // Pay starts the purchase screen for a result after the looper runs.
        ShadowActivity.IntentForResult purchase = shadowOf(game).getNextStartedActivityForResult();
        // The user does not pay: the purchase screen comes back cancelled, as Android hands it on.
        game.onActivityResult(purchase.requestCode, Activity.RESULT_CANCELED, new Intent());
        // Runs the looper once so the cancellation's work finishes before logout.
        Host.waitFor(() -> true);

        game.Logout();
        Host.waitForUnity("OnSdkLogOut");
    }
}
