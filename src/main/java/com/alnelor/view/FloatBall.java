/*
 * Shows a floating button over the game activity as an application-type window, held in a lazily
 * created singleton. Dragging moves the window, and releasing snaps it to the left or right edge.
 * A tap opens a three-item menu panel on the side facing away from that edge, and each menu action
 * also closes the panel. A Handler drives the idle behaviour: each waitClose message schedules a
 * Timer task that, two seconds later and only while canAnimate is true, slides the icon half out
 * of view, and a later touch slides it back. hide cancels the Timer and discards the instance, so
 * the next getInstance builds a new one.
 */
package com.alnelor.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alnelor.HRGGameSDK;
import com.alnelor.bean.SDKConfig;
import com.alnelor.gamecenter.R;
import com.alnelor.ui.PayRecordActivity;
import com.alnelor.utils.ActivityManager;
import com.alnelor.utils.HRGTools;

import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * 悬浮球
 */
public class FloatBall {

    /**
     * Shared instance; getInstance creates it on first use with no locking, and hide resets it to
     * null.
     */
    private static FloatBall mInstance;

    private FloatBall() {
    }

    public static FloatBall getInstance() {
        if (mInstance == null) {
            mInstance = new FloatBall();
        }
        return mInstance;
    }

    /**
     * Stores the activity used by the menu actions; show replaces it with the SDK's game activity
     * when it builds the ball.
     */
    public void init(Activity activity) {
        this.mActivity = activity;
    }
    private WindowManager mWindowManager;
    /**
     * 悬浮布局
     */
    public ViewGroup mFloatLayout;
    /**
     * x and y are rewritten while dragging and on release, then pushed to the window with
     * updateViewLayout.
     */
    private WindowManager.LayoutParams wmParams;
    /**
     * 初始点坐标
     */
    private float startX,startY,upX,upY;
    /**
     * 左侧布局
     */
    private LinearLayout layoutLeft;
    /**
     * 右侧布局
     */
    private LinearLayout layoutRight;
    /**
     * True when the ball last snapped to x = 0; it decides which menu panel opens and which way
     * the half-hide animation slides.
     */
    private boolean onLeft = true;
    /**
     * 显示icon
     */
    private boolean isShowIcon = true;
    /**
     * Read by each Timer task: the fade is posted only if this is still true when the two-second
     * delay ends, so touches and an open menu set it false.
     */
    private boolean canAnimate = true;
    /**
     * True while a menu panel is visible; drag handling is skipped in this state.
     */
    private boolean isShowing;
    /**
     * True after the icon has slid half out of view; RESUME_FORMER only animates back when this is
     * set.
     */
    private boolean isShowHalf;
    /**
     * 2s定时，启动淡出操作
     */
    private long startTime = 0;
    /**
     * One Timer per instance; hide cancels it, and a cancelled Timer cannot schedule again.
     */
    Timer timer = new Timer();
    /**
     * 中心图片
     */
    private ImageView imgCenter;
    /**
     * Display width in pixels, read once when the ball is built; the release snap compares against
     * half of it.
     */
    private float screenWidth;

    private Activity mActivity;
    /**
     * 初始化悬浮球
     */
    private void initFloatCircle(Activity activity) {
        this.mActivity = activity;
        mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = mWindowManager.getDefaultDisplay().getWidth();
        wmParams = new WindowManager.LayoutParams();
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        wmParams.format = PixelFormat.RGBA_8888;
        // Not-touch-modal lets touches outside the ball reach the game window behind it, and
        // not-focusable leaves key input with the activity.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.x = 0;
        wmParams.y = 152;
        // Wrap-content sizing lets the window grow when a menu panel becomes visible and shrink
        // again when the panel is hidden.
        wmParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wmParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with a null parent because the window manager becomes its parent when show adds
        // it.
        mFloatLayout = (ViewGroup) inflater.inflate(R.layout.hrg_floatcircle, null);
        imgCenter = mFloatLayout.findViewById(R.id.icon);
        layoutLeft = mFloatLayout.findViewById(R.id.ll_floatcircle_left);
        LinearLayout lLInfo = mFloatLayout.findViewById(R.id.ll_floatcircle_leftinfo);
        // The left and right panels carry the same three actions, so the menu works from either
        // edge.
        lLInfo.setOnClickListener(clickInfo);
        LinearLayout lLPayCrod = mFloatLayout.findViewById(R.id.ll_floatcircle_leftpaycord);
        lLPayCrod.setOnClickListener(clickPayCord);
        LinearLayout lLWebSite = mFloatLayout.findViewById(R.id.ll_floatcircle_leftwebsite);
        lLWebSite.setOnClickListener(clickWebSite);

        layoutRight = mFloatLayout.findViewById(R.id.ll_floatcircle_right);
        LinearLayout lLRightInfo = mFloatLayout.findViewById(R.id.ll_floatcircle_rightinfo);
        lLRightInfo.setOnClickListener(clickInfo);
        LinearLayout lLRightPayCrod = mFloatLayout.findViewById(R.id.ll_floatcircle_rightpaycord);
        lLRightPayCrod.setOnClickListener(clickPayCord);
        LinearLayout lLRightWebSite = mFloatLayout.findViewById(R.id.ll_floatcircle_rightwebsite);
        lLRightWebSite.setOnClickListener(clickWebSite);
        // Starts the first idle countdown at once; since canAnimate starts true, the icon
        // half-hides after two seconds unless a touch intervenes.
        waitClose(false);
        initTouch(activity);
    }

    /**
     * Posts a LONGTIME_STATIC message stamped with the current time, or with the time plus 2000 ms
     * when lagerTime is true; the handler compares the stamp with startTime and schedules the next
     * fade check.
     */
    private void waitClose(boolean lagerTime) {
        Message msg = Message.obtain();
        msg.what = LONGTIME_STATIC;
        Bundle bundle = new Bundle();
        long temp = System.currentTimeMillis();
        if (lagerTime) {
            temp += 2000;
        }
        bundle.putLong("time", temp);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    private void initTouch(final Activity activity) {
        // 拖动操作
        mFloatLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While half hidden, every event of the gesture posts RESUME_FORMER; once the
                // first one runs, isShowHalf is false and the others do nothing.
                if(!isShowIcon){
                    //半隐藏点击恢复悬浮球
                    mHandler.sendEmptyMessage(RESUME_FORMER);
                    return false;
                }else{
                    if(isShowing){
                        //悬浮球 展开操作点击无反应
                        return false;
                    }else{
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                //记录起始坐标
                                startX = event.getRawX();
                                startY = event.getRawY();
                                // Stops any pending fade from firing while the finger is down.
                                canAnimate = false;
                                break;
                            case MotionEvent.ACTION_MOVE:
                                // Centres the icon under the finger: a raw point of (500, 700)
                                // with a 100 px icon and a 60 px status bar gives x = 450 and y =
                                // 700 - 50 - 60 = 590.
                                wmParams.x = (int) event.getRawX() - imgCenter.getMeasuredWidth() / 2;
                                //减 布局高度一半  再减状态栏的高度
                                wmParams.y = (int) event.getRawY() - imgCenter.getMeasuredHeight() / 2
                                        - getStatusBarHeight(activity);
                                //手指移动更新view的位置
                                mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                                isShowing = false;
                                break;
                            case MotionEvent.ACTION_UP:
                                // Snaps to the nearer edge: with a width of 1080, x = 500 becomes
                                // 0 and the ball sits left, while x = 600 becomes 1080 and onLeft
                                // turns false.
                                wmParams.x = (int) (wmParams.x <= screenWidth / 2 ? 0 : screenWidth);
                                if (wmParams.x == 0) {
                                    onLeft = true;
                                } else {
                                    onLeft = false;
                                }
                                mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                                upX = event.getRawX();
                                upY = event.getRawY();
                                // Re-enables the fade and restarts the idle countdown after every
                                // release, whether a drag or a tap.
                                canAnimate = true;
                                waitClose(false);
                                // A release more than 3 px from the start on either axis
                                // consumes the event; otherwise it falls through and the click
                                // listener runs.
                                if (Math.abs(upX - startX) > 3 || Math.abs(upY - startY) > 3) {
                                    return true;
                                }
                                break;
                        }
                        return false;
                    }
                }
            }

        });
        // 点击操作
        mFloatLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickIcon();
            }
        });
    }

    /**
     * Shared by a tap on the ball and by each menu action; when half hidden it only restores the
     * icon, otherwise it toggles the panel on the side opposite the ball.
     */
    private void clickIcon() {
        if(!isShowIcon){
            mHandler.sendEmptyMessage(RESUME_FORMER);
        }else{
            canAnimate = false;
            // Closing the panel starts a new countdown with a stamp 2000 ms ahead; opening it
            // leaves canAnimate false, so a countdown already running cannot slide the icon while
            // the menu is open.
            if (isShowing) {
                if (onLeft) {
                    layoutRight.setVisibility(View.GONE);
                    isShowing = false;
                    canAnimate = true;
                    waitClose(true);
                } else {
                    layoutLeft.setVisibility(View.GONE);
                    isShowing = false;
                    canAnimate = true;
                    waitClose(true);
                }
            } else {
                if (onLeft) {
                    layoutRight.setVisibility(View.VISIBLE);
                    isShowing = true;
                } else {
                    layoutLeft.setVisibility(View.VISIBLE);
                    isShowing = true;
                }
            }
        }
    }

    /**
     * Message codes for mHandler: idle countdown, slide back into view, and slide half out of
     * view.
     */
    private static final int LONGTIME_STATIC = 1;
    private static final int RESUME_FORMER= 2;
    private static final int DO_ON_UI= 3;
    // 半隐藏、全显转换
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the thread whose Looper was current when the instance was created, which
            // lets Timer tasks hand the animation back through DO_ON_UI.
            switch (msg.what) {
                case LONGTIME_STATIC:
                    // When startTime is set, a stamp more than 2000 ms after it allows the fade
                    // and a closer one blocks it unless already half hidden; with startTime 10000,
                    // a stamp of 11000 blocks, but waitClose(true) stamps 13000 and allows it.
                    long temp = msg.getData().getLong("time");
                    if (startTime != 0) {
                        if (temp - startTime > 2 * 1000) {
                            canAnimate = true;
                        } else {
                            if(!isShowHalf){
                                canAnimate = false;
                            }
                        }
                    }
                    startTime = msg.arg1;
                    synchronized (FloatBall.class) {
                        // Each countdown message schedules its own task, so several can be pending
                        // at once; each checks canAnimate only when it runs on the Timer thread.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (canAnimate) {
                                    mHandler.sendEmptyMessage(DO_ON_UI);
                                }
                            }
                        }, 2 * 1000);
                    }
                    break;
                case RESUME_FORMER:
                    if(isShowHalf){
                        // Restores the normal icon image before sliding it back.
                        imgCenter.setImageResource(R.drawable.hrg_floatcircle_icon);

                        TranslateAnimation animation;
                        if (onLeft) {
                            // Slides from half its width beyond the edge (-0.5 on the left, 0.5 on
                            // the right) back to its resting place over 400 ms; fill-after keeps
                            // the end position.
                            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -0.5f,
                                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0f,
                                    Animation.RELATIVE_TO_SELF, 0f);
                        } else {
                            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.5f,
                                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0f,
                                    Animation.RELATIVE_TO_SELF, 0f);
                        }
                        animation.setDuration(400);
                        animation.setFillAfter(true);
                        imgCenter.startAnimation(animation);
                        isShowIcon = true;
                        isShowHalf = false;
                    }
                    break;
                case DO_ON_UI:
                    // The flags change first, so the next touch restores the ball instead of
                    // dragging it.
                    isShowHalf = true;
                    canAnimate = false;
                    isShowIcon = false;
                    TranslateAnimation animation;
                    if (onLeft) {
                        // Slides only the icon image outward by half its own width and holds it
                        // there; the window itself does not move, so touches on its area still
                        // reach the touch listener.
                        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                                Animation.RELATIVE_TO_SELF, -0.5f, Animation.RELATIVE_TO_SELF, 0f,
                                Animation.RELATIVE_TO_SELF, 0f);
                    } else {
                        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f,
                                Animation.RELATIVE_TO_SELF, 0f);
                    }
                    animation.setDuration(400);
                    animation.setFillAfter(true);
                    imgCenter.startAnimation(animation);
                    break;
            }
        };
    };
    
    /*账号信息*/
    private View.OnClickListener clickInfo = new View.OnClickListener() {

        public void onClick(View v) {
            // Each menu action runs its task and then calls clickIcon, which closes the panel and
            // starts a new countdown.
            HRGGameSDK.getInstance().login(mActivity);
            clickIcon();
        }
    };
    /*充值记录*/
    private View.OnClickListener clickPayCord = new View.OnClickListener() {

        public void onClick(View v) {
            ActivityManager.startActivity(mActivity,PayRecordActivity.class);
            clickIcon();
        }
    };
    /*官方网站*/
    private View.OnClickListener clickWebSite = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            HRGTools.openOfficalWebsite(mActivity);
            clickIcon();
        }
    };

    /**
     * Clears the shared instance so getInstance builds a new ball with its own Timer and Handler.
     */
    private void removeInstance() {
        mInstance = null;
    }

    /**
     * Acts only when the game config reports float-ball state 1; each call inflates a new layout
     * and new window params against the SDK's game activity before adding them.
     */
    public void show() {
        if (SDKConfig.getInstance().getGameConfig().getFloatBallState() == 1) {
            initFloatCircle(HRGGameSDK.getInstance().getGameActivity());
            if (mWindowManager != null && mFloatLayout != null && wmParams != null) {
                mWindowManager.addView(mFloatLayout, wmParams);
            }
        }
    }

    /**
     * Uses the same config check as show, so any state other than 1 leaves the window and the
     * instance untouched.
     */
    public void hide() {
        if (SDKConfig.getInstance().getGameConfig().getFloatBallState() == 1) {
            if (mWindowManager != null && mFloatLayout != null) {
                mWindowManager.removeView(mFloatLayout);
                // The countdowns end with the ball; the next show starts a new instance with its
                // own Timer.
                timer.cancel();
                // Drops queued countdown and animation messages, including fades already posted by
                // Timer tasks, so none run against the removed view.
                mHandler.removeCallbacksAndMessages(null);
                removeInstance();
            }
        }
    }

    /**
     * 获取状态栏的高度
     *
     * @param activity
     */
    private int getStatusBarHeight(final Activity activity) {
        // Takes the top of the activity's visible display frame as the status bar height, and
        // returns 0 if the lookup throws.
        int statusBarHeight = 0;
        try {
            Rect frame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            statusBarHeight = frame.top;
        } catch (Exception e) {
            return statusBarHeight;
        }
        return statusBarHeight;
    }
    
}
