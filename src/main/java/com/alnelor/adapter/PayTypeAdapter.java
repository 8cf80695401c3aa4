/*
 * Fills the pay-channel picker grid with one icon per channel id. PayUtil.getPayDrawableResId maps
 * each id to a drawable, and recycled cells keep their ImageView in a ViewHolder stored as the
 * view's tag. The list is kept by reference from the constructor, not copied.
 */
package com.alnelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alnelor.gamecenter.R;
import com.alnelor.utils.PayUtil;

import java.util.List;

/**
 * One grid cell per pay channel id, showing the channel's icon.
 */
public class PayTypeAdapter extends BaseAdapter {
    private List<Integer> mDataArray;
    private LayoutInflater mInflater;

    public PayTypeAdapter(Context context, List<Integer> dataArray) {
        mDataArray = dataArray;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mDataArray.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns the boxed channel id. getItemId is only the position, so ids change
        // whenever the list order changes.
        return mDataArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A cell is inflated only when no recycled view is offered. The holder tag lets a reused
        // cell skip findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.hrg_gridview_paytype_item, parent, false);
            holder = new ViewHolder();
            holder.imgIcon = convertView.findViewById(R.id.hrg_paytype_item_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The icon is set on every call, so a recycled cell never keeps the previous channel's
        // image.
        holder.imgIcon.setImageResource(PayUtil.getPayDrawableResId(mDataArray.get(position)));
        return convertView;
    }

    class ViewHolder {
        ImageView imgIcon;
    }
}
