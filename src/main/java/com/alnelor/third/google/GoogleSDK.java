/*
 * Static entry point for Google sign-in and purchases, keeping the last activity, login callback,
 * sign-in client and GooglePay instance in static fields shared by all calls. login builds a
 * sign-in client and opens the sign-in screen. The host must forward results to onActivityResult,
 * which turns a login result into onLoginSuccess or onLoginFail and hands purchase results to the
 * current GooglePay. pay checks Google Play Services, then starts a new GooglePay on the main
 * thread. onStart re-reports the last signed-in account, and onDestroy tears down the current
 * payment.
 */
package com.alnelor.third.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.alnelor.bean.OrderInfo;
import com.alnelor.utils.Logger;
import com.alnelor.utils.SnackbarUtil;
import com.alnelor.utils.StringUtil;

/**
 * google SDK类，封装google各项功能SDK
 */
public class GoogleSDK {

    private static final String TAG = "GoogleSDK";

    /**
     * Request codes that route results in onActivityResult. RC_REQUEST must equal the code
     * GooglePay uses to launch purchases.
     */
    private static final int RC_LOGIN = 10000;
    private static final int RC_REQUEST = 10001;

    private static GoogleSignInClient mGoogleSignInClient;
    private static Activity mActivity;
    private static LoginCallback mLoginCallback;
    /**
     * Replaced on every payment, so only the latest instance receives purchase results and
     * onDestroy.
     */
    private static GooglePay mGooglePay;

    /**
     * 登录
     */
    public static void login(Activity activity, LoginCallback callback) {
        if (activity == null) {
            Logger.error(TAG, "Login failed. Context is null.");
            return;
        }
        mActivity = activity;
        mLoginCallback = callback;
        // mActivity must be set first, because signIn builds the client and starts the sign-in
        // screen from it.
        signIn();
    }

    /**
     * 退出登录
     */
    public static void logout() {
        // Null until login has run once, so calling logout before any login only logs an error.
        if (mGoogleSignInClient == null) {
            Logger.error(TAG, "Logout failed. GoogleSignInClient is null.");
            return;
        }
        mGoogleSignInClient.signOut();
        Logger.debug(TAG, "Logout Successful.");
    }

    /**
     * Google支付
     */
    public static void pay(final Activity activity, final OrderInfo orderInfo) {
        if (activity == null) {
            Logger.error(TAG, "Purchase failed. Context is null.");
            return;
        }

        // check for Google Play Services
        GoogleApiAvailability gpApiAvailability = GoogleApiAvailability.getInstance();
        int status = gpApiAvailability.isGooglePlayServicesAvailable(activity);
        // Any status other than SUCCESS stops the payment with only a message. No pay result is
        // dispatched.
        if (status != ConnectionResult.SUCCESS) {
            SnackbarUtil.showMsg(activity, "Google Play Services are not available. Code:" + status);
            return;
        }

        // Posted to the main looper, so pay may be called from any thread. mGooglePay keeps its
        // previous value until the posted runnable runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mGooglePay = new GooglePay(activity);
                mGooglePay.pay(orderInfo);
            }
        });
    }

    /**
     * onActivityResult
     *
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        Intent
     * @return 是否调用成功
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG, "onActivityResult, requestCode:" + requestCode + ", resultCode:" + resultCode);

        if (requestCode == RC_LOGIN) {
            // A null intent counts as a failed login.
            if (data == null) {
                Logger.error(TAG, "Login failed. Data is null.");
                if (mLoginCallback != null) {
                    mLoginCallback.onLoginFail("Login failed. Data is null.");
                }
            } else {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                handleSignInResult(task);
            }
        } else if (requestCode == RC_REQUEST) {
            // Purchase results are handled only while a GooglePay exists. The return value tells
            // the caller whether the billing helper took the result.
            return mGooglePay != null && mGooglePay.onActivityResult(requestCode, resultCode, data);
        }
        // Login results and unknown request codes both end here and return false.
        return false;
    }

    public static void onStart() {
        // Runs only after a login has stored an activity. Reports the last signed-in account
        // through the same path as a fresh login, so the login callback can fire again on each
        // start.
        if (mActivity != null) {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mActivity);
            getAccountResult(account);
        }
    }

    public static void onDestroy() {
        if (mGooglePay != null) {
            mGooglePay.onDestroy();
        }
    }

    /**
     * 初始化SDK并发起登录
     */
    private static void signIn() {
        // Asks for the email along with the default sign-in, so getAccountResult can pass it on.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso);
        Logger.debug(TAG, "Init Successful.");
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        mActivity.startActivityForResult(signInIntent, RC_LOGIN);
    }

    /**
     * 登录结果
     */
    private static void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed. Its status code is logged, and
            // its message goes to onLoginFail.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            getAccountResult(account);
        } catch (ApiException e) {
            Logger.error(TAG, "Handle sign in result failed. Code:" + e.getStatusCode());
            getAccountFailed(e);
        }
    }

    /**
     * 获取账号成功
     */
    private static void getAccountResult(GoogleSignInAccount account) {
        // A null account is only logged and no callback fires. This also covers onStart when
        // nobody is signed in.
        if( account == null) {
            Logger.error(TAG,"Get account info failed. Account is null.");
            return;
        }
        try {
            String id = account.getId();
            String name = account.getDisplayName();
            String email = account.getEmail();
            Logger.debug(TAG, "Login successful, id:" + id + ", name:" + name + ", email:" + email);
            if (mLoginCallback != null) {
                // Id and display name are both required. Email may be empty and is passed on as it
                // is.
                if (StringUtil.isEmpty(id) || StringUtil.isEmpty(name)) {
                    mLoginCallback.onLoginFail("Google id and name is empty");
                    return;
                }
                mLoginCallback.onLoginSuccess(id, name, email);
            }
        } catch (Exception e) {
            // Any exception while reading the account, or thrown by the callback itself, is turned
            // into onLoginFail.
            Logger.error(TAG, "Get account info failed.");
            getAccountFailed(e);
        }
    }

    /**
     * 获取账号失败
     */
    private static void getAccountFailed(Exception e) {
        e.printStackTrace();
        if (mLoginCallback != null) {
            mLoginCallback.onLoginFail(e.getMessage());
        }
    }

    /**
     * Receives login outcomes. onLoginFail gets either a fixed text or an exception message, which
     * may be null.
     */
    public interface LoginCallback {
        void onLoginSuccess(String id, String name, String email);

        void onLoginFail(String msg);
    }

}
