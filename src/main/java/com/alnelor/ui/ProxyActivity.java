/*
 * Hosts SDK screens inside one Activity. onCreate loads the class named in the intent by
 * reflection, casts it to ActivityProxy, calls _init with this activity and the extra bundle, and
 * then calls the screen's onCreate. Every later lifecycle, result, touch and save callback is
 * passed to the same instance, mostly after the Activity's own handling. The screen class needs a
 * public no-argument constructor.
 */
package com.alnelor.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

import com.alnelor.utils.Logger;

/**
 * The one Activity in the manifest for the SDK's screens. It creates the screen named by the extra
 * "hrg_proxy_activity_full_name", hands it this activity and the bundle of the extra
 * "hrg_proxy_activity_extra_bundle", and forwards the lifecycle to it.
 */
public class ProxyActivity extends Activity {

    private static final String TAG = "ProxyActivity";

    private static final String KEY_FULL_NAME = "hrg_proxy_activity_full_name";
    private static final String KEY_EXTRA_BUNDLE = "hrg_proxy_activity_extra_bundle";

    private ActivityProxy mProxy;

    /**
     * What a screen hosted by ProxyActivity implements.
     */
    public interface ActivityProxy {
        int RESULT_OK = Activity.RESULT_OK;

        /**
         * _init runs before onCreate, so a screen can already use its activity and bundle in
         * onCreate. The bundle is null when the intent carries no such extra.
         */
        void _init(Activity activity, Bundle bundle);
        void onCreate(Bundle savedInstanceState);
        void onStart();
        void onStop();
        void onDestroy();
        void onRestart();
        void onResume();
        /**
         * true when the screen consumed the back press.
         */
        boolean onBackPressed();
        void onConfigurationChanged(Configuration newConfig);
        void onActivityResult(int requestCode, int resultCode, Intent data);
        void onTouchEvent(MotionEvent event);
        void onSaveInstanceState(Bundle outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String fullName = getIntent().getStringExtra(KEY_FULL_NAME);
        Logger.debug(TAG, "create " + fullName);
        try {
            // A null or unknown class name, an unusable constructor, or a class that does not
            // implement ActivityProxy all reach the catch. Each one ends the create with a
            // RuntimeException naming fullName.
            mProxy = (ActivityProxy) Class.forName(fullName).newInstance();
        } catch (Exception e) {
            throw new RuntimeException("create " + fullName + " fail", e);
        }
        mProxy._init(this, getIntent().getBundleExtra(KEY_EXTRA_BUNDLE));
        mProxy.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mProxy.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mProxy.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mProxy.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mProxy.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mProxy.onResume();
    }

    @Override
    public void onBackPressed() {
        // The Activity's default back handling, which finishes it, runs only when the screen
        // returns false. The tests show the web screen staying open after a back press.
        if (!mProxy.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mProxy.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mProxy.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The screen sees every touch but cannot consume one: its method returns void, so the
        // result is always the Activity's own.
        mProxy.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mProxy.onSaveInstanceState(outState);
    }
}
