/*
 * Both header and footer are LinearLayouts built in code, each holding one TextView. onTouchEvent
 * changes the header's height as the finger moves, and on release either calls onRefresh or
 * collapses the header. mPullRefreshing and mPullLoading block a repeat callback until the owner
 * calls stopRefresh or stopLoadMore.
 */
package com.alnelor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alnelor.gamecenter.R;
import com.alnelor.utils.DpOrPxUtils;

/**
 * A ListView with pull-down refresh and a load-more footer. The header shows the refresh time; it
 * grows while the list is pulled down at its top, and a release past HEADER_HEIGHT_DP starts a
 * refresh. A click on the footer starts loading more, when load is enabled.
 */
public class XListView extends ListView {

    private static final float HEADER_HEIGHT_DP = 60f;
    // 下拉阻尼
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * -1 means no gesture is under way. The first event seen afterwards, even one that is not
     * ACTION_DOWN, resets it to that event's raw Y.
     */
    private float mLastY = -1;
    private IXListViewListener mListener;

    private TextView mHeaderTimeView;
    /**
     * This pixel height is both the refresh threshold and the footer hint's height. For example,
     * at density 2.0, 60 dp becomes (int)(120 + 0.5) = 120 px.
     */
    private int mHeaderHeight;
    /**
     * Set on release and cleared only by stopRefresh. Meanwhile no second onRefresh is sent, and
     * every release leaves the header at full height.
     */
    private boolean mPullRefreshing = false;

    private TextView mFooterHintView;
    private boolean mEnablePullLoad = false;
    /**
     * Cleared only by stopLoadMore, which changes no view.
     */
    private boolean mPullLoading = false;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        mHeaderHeight = DpOrPxUtils.dip2px(context, HEADER_HEIGHT_DP);

        // The header's visible part is the time view, whose height follows the pull; it starts at 0.
        LinearLayout headerView = new LinearLayout(context);
        mHeaderTimeView = new TextView(context);
        mHeaderTimeView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        headerView.addView(mHeaderTimeView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(headerView);

        // The footer keeps its container in the list; only the hint shows or hides.
        LinearLayout footerView = new LinearLayout(context);
        mFooterHintView = new TextView(context);
        mFooterHintView.setGravity(Gravity.CENTER);
        mFooterHintView.setText(R.string.hrg_xlistview_footer_hint_normal);
        mFooterHintView.setVisibility(View.GONE);
        mFooterHintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footerView.addView(mFooterHintView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mHeaderHeight));
        addFooterView(footerView);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        mFooterHintView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void stopRefresh() {
        // Does nothing when no refresh is running, so it never collapses a header the user is
        // still pulling.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        mPullLoading = false;
    }

    public void setRefreshTime(String time) {
        mHeaderTimeView.setText(time);
    }

    private int getHeaderHeight() {
        return mHeaderTimeView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderTimeView.getLayoutParams();
        // Negative heights are clamped to 0, so a fast upward drag closes the header fully and
        // never goes below zero.
        lp.height = Math.max(height, 0);
        mHeaderTimeView.setLayoutParams(lp);
    }

    // 刷新中停在完整高度，否则收起
    private void resetHeaderHeight() {
        setHeaderHeight(mPullRefreshing ? mHeaderHeight : 0);
    }

    private void startLoadMore() {
        // Ignored when loading is disabled, a load is running, or no listener is set. The flag is
        // set before the callback, so a listener may call stopLoadMore from inside onLoadMore.
        if (mEnablePullLoad && !mPullLoading && mListener != null) {
            mPullLoading = true;
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // deltaY is the move since the previous event, not since ACTION_DOWN. The header
                // is position 0, so it changes only while it is on screen and either already open
                // or being pulled down. Once open, upward moves shrink it too. The move is divided
                // by 1.8, so a 90 px pull adds 50 px.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
                    setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RADIO));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                // If the list has scrolled past the header by release time, the header keeps
                // whatever height it had.
                if (getFirstVisiblePosition() == 0) {
                    // The header must exceed mHeaderHeight, not just reach it. With a 120 px
                    // threshold, one 220 px move gives (int)(220 / 1.8) = 122 and triggers a
                    // refresh, while 216 px gives exactly 120 and does not.
                    if (!mPullRefreshing && getHeaderHeight() > mHeaderHeight && mListener != null) {
                        mPullRefreshing = true;
                        mListener.onRefresh();
                    }
                    resetHeaderHeight();
                }
                break;
        }
        // The event always reaches ListView afterwards, so the same drag also scrolls the list.
        return super.onTouchEvent(ev);
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
