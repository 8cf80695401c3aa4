/*
 * Shows the reward tiers of a Facebook invite activity and lets the player claim each tier or
 * invite friends toward it. notifyDataSetChanged with an FbInviteBean loads the tiers. getView
 * works out each row's state from the player's invite count, the tier's required count and its
 * delivered flag, and changeState styles the row and attaches its button action. Claiming calls
 * FacebookBehavior.reportResult and marks the tier delivered on success. Inviting calls
 * FacebookBehavior.inviteFriends, stores the new invite count, redraws and asks the hosting
 * FacebookInviteFragment to update its progress. The context must be an Activity and the fragment
 * a FacebookInviteFragment, since the callbacks cast both.
 */
package com.alnelor.adapter;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnelor.bean.FbInviteBean;
import com.alnelor.bean.FbInviteItemBean;
import com.alnelor.behavior.FacebookBehavior;
import com.alnelor.callback.DataCallback;
import com.alnelor.callback.UICallback;
import com.alnelor.enums.ErrorCode;
import com.alnelor.gamecenter.R;
import com.alnelor.ui.FacebookInviteFragment;
import com.alnelor.utils.SnackbarUtil;
import com.alnelor.view.AutoWidthTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FacebookInviteAdapter extends BaseAdapter {

    /**
     * STATE_DELIVERED is also the sendRewardStatus value that getView compares against.
     */
    public static final int STATE_UNDELIVER = 0; // 等待发放
    public static final int STATE_DELIVERED = 1; // 已发放
    /**
     * Used both when a tier's required count is not met and when no invites have been counted yet.
     */
    public static final int STATE_UNREACH = 2; // 未达条件

    private LayoutInflater mInflater;

    private Context mContext;
    /**
     * Starts empty, so the list shows no rows and getView is not reached before data arrives.
     */
    private List<FbInviteItemBean> mDataArray;
    /**
     * Null until the first notifyDataSetChanged(FbInviteBean). getView reads it for every row.
     */
    private FbInviteBean mInviteBean;
    private Fragment mFragment;


    /**
     * @Title 构造函数
     * @Param @param context
     * @Param @param frag
     */
    public FacebookInviteAdapter(Context context, Fragment frag) {
        this.mContext = context;
        this.mFragment = frag;
        this.mDataArray = new ArrayList<>();

        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * inviteBean must be non-null. Arrays.asList gives a fixed-size list backed by the rewards
     * array, so the rows are the same item objects the bean holds and later status changes show
     * through both.
     */
    public void notifyDataSetChanged(FbInviteBean inviteBean) {
        this.mInviteBean = inviteBean;
        this.mDataArray = Arrays.asList(inviteBean.getRewards());
        // Calls the base class's no-argument version to redraw the list with the new data.
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return mDataArray.size();
    }

    public Object getItem(int position) {
        return mDataArray.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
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


        final FbInviteItemBean itemBean = mDataArray.get(position);

        int state;
        // Example: with 3 invites, a tier needing 5 is UNREACH. With 5 invites it becomes
        // DELIVERED if its status is 1 and UNDELIVER otherwise. An invite count of 0 or less
        // always gives UNREACH.
        if (mInviteBean.getInviteCount() > 0) {
            if (mInviteBean.getInviteCount() < itemBean.getInviteNum()) {
                //未达人数条件
                state = STATE_UNREACH;
            } else {
                // Any status other than 1 counts as waiting to be delivered.
                if (itemBean.getSendRewardStatus() == STATE_DELIVERED) {
                    //状态已经发放
                    state = STATE_DELIVERED;
                } else {
                    //状态为等待发放
                    state = STATE_UNDELIVER;
                }
            }
        } else {
            //未达人数条件
            state = STATE_UNREACH;
        }


        //修改AdapterView及文字
        changeState(holder, position, state);

        return convertView;
    }

    private void changeState(final ViewHolder holder, final int position, int state) {

        // The item is read again by position because the click handlers below need it as a final
        // local.
        final FbInviteItemBean itemBean = mDataArray.get(position);
        // Delivered rows get a gray style, with the button disabled and its listener removed, so a
        // recycled view cannot keep a live claim or invite action.
        if (state == STATE_DELIVERED) {

            //背景颜色
            holder.layoutItem.setBackgroundResource(R.drawable.hrg_facebook_bg_item_gray);
            //ImageView
            holder.imgLeft.setImageResource(R.drawable.hrg_facebook_item_invite_gray);
            //文字
            holder.txtTile.setText(itemBean.getLangTitle());
            holder.txtTile.setTextColor(ContextCompat.getColor(mContext, R.color.hrg_color_text_gray));
            holder.txtDescription.setText(itemBean.getLangDesc());
            holder.txtDescription.setTextColor(ContextCompat.getColor(mContext, R.color.hrg_color_text_gray));
            holder.txtState.setTextColor(ContextCompat.getColor(mContext, R.color.hrg_color_text_gray));
            holder.txtState.setText(R.string.hrg_facebook_invite_item_delivered);

            //设置不可点击
            holder.txtState.setBackground(null);
            holder.txtState.setEnabled(false);
            holder.txtState.setOnClickListener(null);

        } else {
            //背景颜色
            holder.layoutItem.setBackgroundResource(R.drawable.hrg_facebook_bg_item_green);
            //ImageView
            holder.imgLeft.setImageResource(R.drawable.hrg_facebook_item_invite_green);
            //文字
            holder.txtTile.setText(itemBean.getLangTitle());
            holder.txtTile.setTextColor(ContextCompat.getColor(mContext, R.color.hrg_color_text_green));
            holder.txtDescription.setText(itemBean.getLangDesc());
            holder.txtDescription.setTextColor(ContextCompat.getColor(mContext, R.color.hrg_color_text_green));
            holder.txtState.setTextColor(ContextCompat.getColor(mContext, R.color.hrg_color_text_black));
            holder.txtState.setBackgroundResource(R.drawable.hrg_facebook_button_green);
            // Re-enabled because this view may have been a delivered row before it was recycled.
            holder.txtState.setEnabled(true);

            // A reached but unclaimed tier gets a claim button. Otherwise the button invites
            // friends.
            if (state == STATE_UNDELIVER) {
                //等待发放
                holder.txtState.setText(R.string.hrg_facebook_invite_item_undeliver);
                holder.txtState.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On success the reward is marked delivered in the data and the list is
                        // redrawn, so a reused row shows its own reward.
                        FacebookBehavior.reportResult(FacebookBehavior.TYPE_ACTIVITY_INVITE, mInviteBean.getId(), itemBean.getId(), mInviteBean.getInviteCount(), new UICallback() {
                            @Override
                            public void onResult(ErrorCode errorCode, String msg) {
                                // On failure the tier stays claimable and a snackbar tells the
                                // player. The cast means mContext must be an Activity.
                                if (errorCode == ErrorCode.SUCCESS) {
                                    mDataArray.get(position).setSendRewardStatus(STATE_DELIVERED);
                                    notifyDataSetChanged();
                                } else {
                                    SnackbarUtil.showMsg(((Activity) mContext), R.string.hrg_tips_get_reward_fail);
                                }
                            }
                        });
                    }
                });
            } else {
                //未达条件
                holder.txtState.setText(R.string.hrg_facebook_invite_item_unreach);
                holder.txtState.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //邀请好友
                        FacebookBehavior.inviteFriends(((Activity) mContext), mInviteBean.getId(),
                                mContext.getString(R.string.hrg_facebook_invite_invite_friends), mInviteBean.getLangIntro(), new DataCallback() {
                                    @Override
                                    public void onResult(ErrorCode errorCode, Object data) {
                                        if (errorCode == ErrorCode.SUCCESS) {
                                            // data is expected to be the new invite count as an
                                            // Integer. It replaces the stored count, which can
                                            // move several tiers from UNREACH to UNDELIVER on the
                                            // redraw.
                                            int inviteCount = (Integer) data;
                                            //修改数据中的邀请人数
                                            mInviteBean.setInviteCount(inviteCount);
                                            // After the list redraws, the hosting fragment is cast
                                            // to FacebookInviteFragment to refresh its progress
                                            // bar and text, and then the player is told the invite
                                            // succeeded.
                                            notifyDataSetChanged();

                                            //修改进度条及进度
                                            ((FacebookInviteFragment) mFragment).changeProgressAndText();
                                            //提示
                                            SnackbarUtil.showMsg(((Activity) mContext), R.string.hrg_facebook_invite_success);
                                        } else {
                                            SnackbarUtil.showMsg(((Activity) mContext), R.string.hrg_tips_invite_fail);
                                        }
                                    }
                                });
                    }
                });
            }
        }
    }

    /**
     * Holds a row's views so that recycled rows skip repeated findViewById lookups.
     */
    class ViewHolder {
        LinearLayout layoutItem;
        ImageView imgLeft;
        TextView txtTile;
        TextView txtDescription;
        AutoWidthTextView txtState;
    }
}
