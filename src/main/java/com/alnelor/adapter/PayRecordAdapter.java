/*
 * Lists purchase records in a ListView, one row per OrderRecordItemBean, reusing inflated rows
 * through a tag-held ViewHodler. The list given to the constructor is kept by reference, so
 * changes the caller makes to it appear after notifyDataSetChanged.
 */
package com.alnelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnelor.bean.OrderRecordItemBean;
import com.alnelor.gamecenter.R;
import com.alnelor.utils.StringUtil;

import java.util.List;

public class PayRecordAdapter extends BaseAdapter {
    private List<OrderRecordItemBean> mDataArray;
    private LayoutInflater mInflater;

    public PayRecordAdapter(Context context, List<OrderRecordItemBean> data) {
        mDataArray = data;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler hodler;
        if (convertView==null) {
            hodler = new ViewHodler();
            convertView = mInflater.inflate(R.layout.hrg_listview_pay_record_item, null);
            hodler.txtName = convertView.findViewById(R.id.hrg_pay_record_item_txt_name);
            hodler.txtPrice = convertView.findViewById(R.id.hrg_pay_record_item_txt_price);
            hodler.txtServerName = convertView.findViewById(R.id.hrg_pay_record_item_txt_server_name);
            hodler.txtPayTime = convertView.findViewById(R.id.hrg_pay_record_item_txt_pay_time);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }

        OrderRecordItemBean itemBean = mDataArray.get(position);
        // The row's name field shows the goods id string, not a separate product name.
        hodler.txtName.setText(itemBean.getGoodsId());
        // The float price is turned to text with String.valueOf, so 4.99f shows as "4.99" and 5f
        // as "5.0".
        hodler.txtPrice.setText(String.valueOf(itemBean.getGoodsPrice()));
        String serverName = itemBean.getServerName();
        // Whatever StringUtil.isEmpty reports as empty is bound as "". Every field is set on each
        // bind, so a recycled row never keeps a previous record's server name.
        if (StringUtil.isEmpty(serverName)) {
            serverName = "";
        }
        hodler.txtServerName.setText(serverName);
        hodler.txtPayTime.setText(itemBean.getCreateDate());
        return convertView;
    }

    /**
     * Caches the four text views of a row so that a recycled row needs no new lookups.
     */
    class ViewHodler {
        TextView txtName;
        TextView txtPrice;
        TextView txtServerName;
        TextView txtPayTime;
    }

}
