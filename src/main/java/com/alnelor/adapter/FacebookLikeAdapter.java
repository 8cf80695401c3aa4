/*
 * Shows the reward tiers of one like campaign in a ListView, one row per FbLikeItemBean. Each
 * row's state is worked out from the campaign's like count, the tier's upvote threshold and the
 * tier's delivery status, and changeState then paints the row to match. Until
 * notifyDataSetChanged(FbLikeBean) supplies a campaign, the list is empty, so getView (which reads
 * that campaign) is not reached. Tapping a claimable row reports the claim through
 * FacebookBehavior. On success the tier is marked delivered and the list is redrawn.
 */
package com.alnelor.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnelor.bean.FbLikeBean;
import com.alnelor.bean.FbLikeItemBean;
import com.alnelor.behavior.FacebookBehavior;
import com.alnelor.callback.UICallback;
import com.alnelor.enums.ErrorCode;
import com.alnelor.gamecenter.R;
import com.alnelor.utils.SnackbarUtil;
import com.alnelor.view.AutoWidthTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FacebookLikeAdapter extends BaseAdapter {
    /**
     * STATE_DELIVERED doubles as the sendRewardStatus value: it is compared with the value read
     * from each item and written back after a successful claim. The other two constants are
     * display states only.
     */
    public static final int STATE_UNDELIVER = 0;
    public static final int STATE_DELIVERED = 1;
    public static final int STATE_UNREACH = 2;

    private Context mContext;
    private List<FbLikeItemBean> mDataArray;
    private LayoutInflater mInflater;
    /**
     * Null until notifyDataSetChanged(FbLikeBean) is first called; getView and the claim listener
     * read it on every bind.
     */
    private FbLikeBean mLikeBean;

    public FacebookLikeAdapter(Context context) {
        mContext = context;
        mDataArray = new ArrayList<>();

        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Arrays.asList wraps the rewards array as a fixed-size list, so the array must be non-null.
     * Status changes made later through mDataArray land on the same item objects the bean holds.
     */
    public void notifyDataSetChanged(FbLikeBean likeBean) {
        mLikeBean = likeBean;
        mDataArray = Arrays.asList(mLikeBean.getRewards());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataArray.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are only stable while the list is not replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row keeps its ViewHolder in the tag, so the findViewById lookups run once per
        // inflated view.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.hrg_listview_facebook_item, null);
            holder = new ViewHolder();
            holder.layoutItem = convertView.findViewById(R.id.hrg_facebook_item_layout_main);
            holder.imgLeft = convertView.findViewById(R.id.hrg_facebook_item_img_left);
            holder.txtTile = convertView.findViewById(R.id.hrg_facebook_item_txt_title);
            holder.txtDescription = convertView.findViewById(R.id.hrg_facebook_item_txt_description);
            holder.txtState = convertView.findViewById(R.id.hrg_facebook_item_txt_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FbLikeItemBean itemBean = mDataArray.get(position);
        final int state;
        // For example, with 60 likes, a tier needing 50 and sendRewardStatus 1 gives DELIVERED,
        // and the same tier with status 0 gives UNDELIVER. With 30 likes it is UNREACH. A like
        // count of 0 or below makes every tier UNREACH, even one needing 0.
        if (mLikeBean.getLikeCount() > 0) {
            if (mLikeBean.getLikeCount() < itemBean.getUpvoteNum()) {
                state = STATE_UNREACH;
            } else {
                if (itemBean.getSendRewardStatus() == STATE_DELIVERED) {
                    state = STATE_DELIVERED;
                } else {
                    state = STATE_UNDELIVER;
                }
            }
        } else {
            state = STATE_UNREACH;
        }
        changeState(holder, position, state);
        return convertView;
    }

    /**
     * Each branch sets every view property, including background, colors, enabled flag and
     * listener, because recycled rows may still carry the look of a different state.
     */
    private void changeState(final ViewHolder holder, final int position, int state) {
        final FbLikeItemBean itemBean = mDataArray.get(position);
        if (state == STATE_UNDELIVER) {
            holder.layoutItem.setBackgroundResource(R.drawable.hrg_facebook_bg_item_green);
            holder.imgLeft.setImageResource(R.drawable.hrg_facebook_item_like_green);
            holder.txtTile.setText(itemBean.getLangTitle());
            holder.txtTile.setTextColor(ContextCompat.getColor(mContext, R.color.hrg_color_text_green));
            holder.txtDescription.setText(itemBean.getLangDesc());
            holder.txtDescription.setTextColor(ContextCompat.getColor(mContext, R.color.hrg_color_text_green));

            holder.txtState.setTextColor(ContextCompat.getColor(mContext, R.color.hrg_color_text_black));
            holder.txtState.setText(R.string.hrg_facebook_like_item_undeliver);
            holder.txtState.setBackgroundResource(R.drawable.hrg_facebook_button_green);
            // Only this state leaves the button enabled with a listener; the other two states
            // disable it and clear the listener.
            holder.txtState.setEnabled(true);
            // The listener captures position. On success the item is marked delivered and the list is
            // redrawn, so getView derives DELIVERED for the row that shows it now.
            holder.txtState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FacebookBehavior.reportResult(FacebookBehavior.TYPE_ACTIVITY_LIKE, mLikeBean.getId(),
                            itemBean.getId(), -1, new UICallback() {
                                @Override
                                public void onResult(ErrorCode errorCode, String msg) {
                                    if (errorCode == ErrorCode.SUCCESS) {
                                        mDataArray.get(position).setSendRewardStatus(STATE_DELIVERED);
                                        notifyDataSetChanged();
                                    } else {
                                        // The cast requires the adapter's Context to be an
                                        // Activity; any other Context fails here when a claim is
                                        // rejected.
                                        SnackbarUtil.showMsg((Activity)mContext, R.string.hrg_tips_get_reward_fail);
                                    }
                                }
                            });
                }
            });
        } else if (state == STATE_DELIVERED) {
            holder.layoutItem.setBackgroundResource(R.drawable.hrg_facebook_bg_item_gray);
            holder.imgLeft.setImageResource(R.drawable.hrg_facebook_item_like_gray);
            holder.txtTile.setText(itemBean.getLangTitle());
            holder.txtTile.setTextColor(ContextCompat.getColor(mContext, R.color.hrg_color_text_gray));
            holder.txtDescription.setText(itemBean.getLangDesc());
            holder.txtDescription.setTextColor(ContextCompat.getColor(mContext, R.color.hrg_color_text_gray));

            holder.txtState.setTextColor(ContextCompat.getColor(mContext, R.color.hrg_color_text_gray));
            holder.txtState.setText(R.string.hrg_facebook_like_item_delivered);
            // Delivered rows drop the button background entirely, so the state text shows as plain
            // gray text.
            holder.txtState.setBackground(null);
            holder.txtState.setEnabled(false);
            holder.txtState.setOnClickListener(null);
        } else if (state == STATE_UNREACH) {
            holder.layoutItem.setBackgroundResource(R.drawable.hrg_facebook_bg_item_gray);
            holder.imgLeft.setImageResource(R.drawable.hrg_facebook_item_like_gray);
            holder.txtTile.setText(itemBean.getLangTitle());
            holder.txtTile.setTextColor(ContextCompat.getColor(mContext, R.color.hrg_color_text_gray));
            holder.txtDescription.setText(itemBean.getLangDesc());
            holder.txtDescription.setTextColor(ContextCompat.getColor(mContext, R.color.hrg_color_text_gray));

            holder.txtState.setTextColor(ContextCompat.getColor(mContext, R.color.hrg_color_text_black));
            holder.txtState.setText(R.string.hrg_facebook_like_item_unreach);
            holder.txtState.setBackgroundResource(R.drawable.hrg_facebook_button_gray);
            holder.txtState.setEnabled(false);
            holder.txtState.setOnClickListener(null);
        }
    }

    /**
     * Holds the row views found once at inflation; txtState is the claim button whose look and
     * listener change with the state.
     */
    class ViewHolder {
        LinearLayout layoutItem;
        ImageView imgLeft;
        TextView txtTile;
        TextView txtDescription;
        AutoWidthTextView txtState;
    }
}
