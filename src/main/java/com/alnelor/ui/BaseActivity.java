/*
 * Base for SDK screens that run as proxies inside ProxyActivity rather than as Android activities
 * of their own. Each helper forwards to the host mActivity, so _init must supply the host and its
 * bundle before any other call. Screens are started by sending ProxyActivity the target class's
 * full name, plus an optional bundle, as intent extras. A static list shared by all screens tracks
 * live ones: onCreate adds to the front, onDestroy removes, and finishAll finishes each one and
 * empties the list. It also provides shared tips, a progress bar, keyboard hiding and system-bar
 * hiding.
 */
package com.alnelor.ui;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alnelor.enums.ErrorCode;
import com.alnelor.utils.HRGTools;
import com.alnelor.utils.ProgressBarUtil;
import com.alnelor.utils.SnackbarUtil;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity implements ProxyActivity.ActivityProxy {
    protected Activity mActivity;
    /**
     * Static, so every screen in the process shares it. The newest screen sits at index 0 because
     * onCreate inserts there.
     */
    private static List<BaseActivity> mActivityStack = new ArrayList<>();
    private ProgressBarUtil mProgressBarUtil;
    /**
     * Set by _init and returned by getBundle. Subclasses read values such as a uid from it.
     */
    private Bundle mBundle;

    /**
     * Delay in milliseconds before showTipsAndFinishAll closes the screens.
     */
    public final static int DURATION_SHORT = 1500;

    protected void setContentView(int layoutId) {
        mActivity.setContentView(layoutId);
    }
    protected void setResult(int result) {
        mActivity.setResult(result);
    }

    @SuppressWarnings("unchecked") protected <T extends View> T findViewById(int id) {
        return (T) mActivity.findViewById(id);
    }

    protected void startActivity(Class<?> cls) {
        Intent intent = new Intent(mActivity, ProxyActivity.class);
        // ProxyActivity is given the target class by its full name under this extra key.
        intent.putExtra("hrg_proxy_activity_full_name", cls.getName());
        mActivity.startActivity(intent);
    }

    protected void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(mActivity, ProxyActivity.class);
        intent.putExtra("hrg_proxy_activity_full_name", cls.getName());
        // The caller's bundle travels under a separate key from the class name.
        intent.putExtra("hrg_proxy_activity_extra_bundle", bundle);
        mActivity.startActivity(intent);
    }

    protected void startActivityForResult(Class<?> cls, int requestCode) {
        Intent intent = new Intent(mActivity, ProxyActivity.class);
        intent.putExtra("hrg_proxy_activity_full_name", cls.getName());
        mActivity.startActivityForResult(intent, requestCode);
    }

    protected Bundle getBundle() {
        return mBundle;
    }

    protected FragmentManager getFragmentManager(){
        return mActivity.getFragmentManager();
    }

    protected Resources getResources() {
        return mActivity.getResources();
    }

    protected void runOnUiThread(Runnable action) {
        mActivity.runOnUiThread(action);
    }

    protected void finish() {
        // The keyboard is hidden first, while the window still holds the focused view's token.
        hideKeyboard();

        mActivity.finish();
    }

    protected void finishAll() {
        BaseActivity activity;
        for (int i = 0; i < mActivityStack.size(); i++) {
            activity = mActivityStack.get(i);
            activity.finish();
        }

        // Empties the list at once, so a later finishAll or onDestroy finds nothing left of these
        // screens.
        mActivityStack.clear();
    }

    protected void help() {
        HRGTools.contactCustomerService(mActivity);
    }

    protected void showTips(int msgResId) {
        SnackbarUtil.showMsg(mActivity, msgResId);
    }

    protected void showTips(ErrorCode code) {
        SnackbarUtil.showErrorCode(mActivity, code);
    }

    protected void showTipsAndFinishAll(int msgResId) {
        showTips(msgResId);

        // Bound to the main looper, so finishAll runs on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                finishAll();
            }
        };
        // The tip is shown first, and all screens close 1500 ms later, giving the tip time to be
        // seen.
        handler.sendEmptyMessageDelayed(0, DURATION_SHORT);
    }

    protected void showProgress() {
        // Created on first use and reused afterwards.
        if (mProgressBarUtil == null) {
            mProgressBarUtil = new ProgressBarUtil(mActivity);
        }

        mProgressBarUtil.show();
    }

    protected void hideProgess() {
        // Does nothing if showProgress was never called.
        if (mProgressBarUtil != null) {
            mProgressBarUtil.hide();
        }
    }

    //隐藏键盘
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // hideSoftInputFromWindow needs a window token, so the method does nothing without a
        // focused view that has one.
        if (imm.isActive() && mActivity.getCurrentFocus() != null) {
            if (mActivity.getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    //隐藏底部菜单
    protected void hideBottomMenu() {

        // API 12 to 18 only hides the navigation bar. API 19 and up also hides the status bar in
        // sticky immersive mode. API 11 and below are left as they are.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //沉浸隐藏模式
            mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

    }

    @Override
    public void _init(Activity activity, Bundle bundle) {
        mActivity = activity;
        mBundle = bundle;
    }

    /**
     * 实现ActivityProxy代理接口
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Also re-hides the system bars when the screen is created.
        mActivityStack.add(0, this);
        hideBottomMenu();
    }
    @Override public void onStart() {
    }
    @Override public void onStop() {
    }
    @Override public void onDestroy() {
        mActivityStack.remove(this);
    }
    @Override public void onRestart() {
    }
    @Override public void onResume() {
        // System bars are hidden again each time the screen resumes.
        hideBottomMenu();
    }
    @Override public boolean onBackPressed() {
        return false;
    }
    @Override public void onConfigurationChanged(Configuration newConfig) {
    }
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    @Override public void onTouchEvent(MotionEvent event) {
        // Only touch-down events hide the keyboard and re-hide the system bars.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideKeyboard();
            hideBottomMenu();
        }
    }
    @Override public void onSaveInstanceState(Bundle outState) {
    }
}
