/*
 * Fills the account-picker list with saved accounts, one row per account, each showing the
 * account's display name in an HRGEditText. The first row is styled as the current choice in green
 * with an up arrow. Every other row is gray with no right icon.
 */
package com.alnelor.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alnelor.bean.UserBean;
import com.alnelor.gamecenter.R;
import com.alnelor.utils.AccountUtil;
import com.alnelor.view.HRGEditText;

import java.util.List;

/**
 * @ClassName: AccountMenuAdaper
 * @Description: 账户选择列表
 */
public class AccountMenuAdaper extends BaseAdapter {

    private LayoutInflater mInflater;

    private Context mContext;
    /**
     * Held by reference, not copied, so changes the caller makes to this list show up once the
     * list view redraws.
     */
    private List<UserBean> mDataArray;

    /**
     * @Title 构造函数
     * @Param @param mContext
     * @Param @param dataArray
     */
    public AccountMenuAdaper(Context mContext, List<UserBean> dataArray) {
        this.mContext = mContext;
        this.mDataArray = dataArray;

        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return mDataArray.size();
    }

    public Object getItem(int position) {
        return mDataArray.get(position);
    }

    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Rows are recycled: a new view is inflated and its holder attached only when no view is
        // offered for reuse.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.hrg_listview_account_menu_item, null);

            holder = new ViewHolder();
            holder.edtAccount = convertView.findViewById(R.id.hrg_account_menu_list_item_edt_account);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UserBean userBean = mDataArray.get(position);
        String account = AccountUtil.getInstance().getDisplayName(userBean);
        holder.edtAccount.setText(account);

        // Both branches set every icon and color, because a recycled row may still carry the first
        // row's green style or a gray row's style.
        if (position == 0) {
            holder.edtAccount.setLeftDrawable(ContextCompat.getDrawable(mContext, R.drawable.hrg_account_user_green));
            holder.edtAccount.setRightDrawable(ContextCompat.getDrawable(mContext, R.drawable.hrg_account_arrow_up));
            holder.edtAccount.setTextColor(ContextCompat.getColor(mContext, R.color.hrg_color_text_green));
        } else {
            holder.edtAccount.setLeftDrawable(ContextCompat.getDrawable(mContext, R.drawable.hrg_account_user_gray));
            holder.edtAccount.setRightDrawable(null);
            holder.edtAccount.setTextColor(ContextCompat.getColor(mContext, R.color.hrg_color_text_gray));
        }
        return convertView;
    }

    class ViewHolder {
        HRGEditText edtAccount;
    }
}
