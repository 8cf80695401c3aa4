/*
 * Covers the activity with a translucent full-screen window that holds a centred large spinner
 * while the user waits. show builds the overlay once and adds it through the activity's window
 * manager, and hide removes it. The isAttached flag links the two, so a repeated show does not add
 * the view twice and a repeated hide does not remove it twice.
 */
package com.alnelor.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alnelor.gamecenter.R;

/**
 * 用于显示用户等待信息
 */
public class ProgressBarUtil {
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    private Activity mActivity;
    private RelativeLayout view;
    /**
     * Tracks whether the overlay is currently added to the window manager; show sets it and hide
     * clears it after removeView.
     */
    private boolean isAttached = false;

    public ProgressBarUtil(Activity activity) {
        this.mActivity = activity;
    }

    public void show() {
        // The overlay view and its window params are built only on the first call and reused; the
        // window manager lookup runs on every call, and addView whenever the overlay is not attached.
        if (view == null) {
            view = new RelativeLayout(mActivity);
            view.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.hrg_color_bg_black_transparent));
            // Large platform spinner, centred in the overlay by the CENTER_IN_PARENT rule below.
            ProgressBar progressBar = new ProgressBar(mActivity, null, android.R.attr.progressBarStyleLarge);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            view.addView(progressBar, layoutParams);

            mLayoutParams = new WindowManager.LayoutParams();
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            mLayoutParams.format = PixelFormat.RGBA_8888;
            // Not-touch-modal lets touches outside this window go to the windows behind it, and
            // not-focusable leaves key input with the activity.
            mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            mLayoutParams.x = 0;
            mLayoutParams.y = -10;
            mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            mLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        mWindowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        if (!isAttached) {
            mWindowManager.addView(view, mLayoutParams);
        }
        isAttached = true;
    }

    public void hide() {
        // Does nothing before the first show or after an earlier hide, since removing a view that
        // is not attached would throw.
        if (view != null && mWindowManager != null && isAttached) {
            mWindowManager.removeView(view);
            isAttached = false;
        }
    }
}
