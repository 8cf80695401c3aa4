/*
 * Shows the user's order history in a pull-to-refresh, load-more list, fetching pages of 20
 * through PurchaseBehavior.getOrderList. refresh and loadMore each wait 1000 ms, then call getData
 * and onLoad; refresh first empties the list and resets pageNum to 1. Each successful page with a
 * non-zero count is appended to mDataArray, which the adapter displays, and advances pageNum.
 */
package com.alnelor.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.alnelor.adapter.PayRecordAdapter;
import com.alnelor.bean.OrderRecordBean;
import com.alnelor.bean.OrderRecordItemBean;
import com.alnelor.behavior.PurchaseBehavior;
import com.alnelor.callback.DataCallback;
import com.alnelor.enums.ErrorCode;
import com.alnelor.gamecenter.R;
import com.alnelor.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class PayRecordActivity extends BaseActivity{
	private XListView lvPayCordContent;
	
	private List<OrderRecordItemBean> mDataArray;
	private PayRecordAdapter adapter;
	
	/**
	 * One-based page to request next; set to 1 on refresh and raised by one after each page whose
	 * count is not zero.
	 */
	private int pageNum;
	private static final int pageSize = 20;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrg_activity_pay_record);
		
		initView();
		refresh();
	}
	
	private void initView() {
		ImageView imgClose = findViewById(R.id.iv_paycord_close);
		imgClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PayRecordActivity.this.finish();
			}
		});
		
		// The adapter holds this same list, so updataUI and refresh change it in place and then
		// notify the adapter.
		mDataArray = new ArrayList<OrderRecordItemBean>();
		adapter = new PayRecordAdapter(mActivity, mDataArray);
		lvPayCordContent = findViewById(R.id.lv_paycord_content);
		lvPayCordContent.setAdapter(adapter);
		lvPayCordContent.setPullLoadEnable(true);
		lvPayCordContent.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				refresh();
			}
			
			@Override
			public void onLoadMore() {
				loadMore();
			}
		});
	}
	
	private void getData(){
		PurchaseBehavior.getOrderList(pageNum, pageSize, new DataCallback() {
			
			@Override
			public void onResult(ErrorCode retcode, Object object) {
				if (retcode == ErrorCode.SUCCESS) {
					OrderRecordBean orderRecordBean = (OrderRecordBean) object;
					int maxCount = orderRecordBean.getCount();
					// A count of 0 leaves pageNum unchanged; only on the first page is the list
					// hidden, so an empty later page keeps earlier rows visible.
					if (maxCount == 0) {
						// 系统返回数据为空
						if (pageNum == 1) {
							lvPayCordContent.setVisibility(View.GONE); // 数据为空，隐藏listview
						}
					} else if (maxCount < pageSize) {
						// 当前已经是最后一页数据
						pageNum += 1;
						updataUI(orderRecordBean);
					} else {
						pageNum += 1;
						updataUI(orderRecordBean);
					}
				} else {
					showTips(retcode);
				}
			}
		});
	}
	
	private void updataUI(OrderRecordBean orderRecordBean) {
		lvPayCordContent.setVisibility(View.VISIBLE);
		mDataArray.addAll(orderRecordBean.getRows());
		adapter.notifyDataSetChanged();
	}
	
	
	public void refresh(){

        // Runs after a 1000 ms delay on a Handler bound to the calling thread's looper.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
            	mDataArray.clear();
            	adapter.notifyDataSetChanged();
            	// Reset before getData so the first request asks for page 1.
            	pageNum = 1;
            	getData();
                onLoad();
            }
        }, 1000);
    }
	
	public void loadMore(){

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
            	getData();
                onLoad();
            }
        }, 1000);
    }
	
	/**
	 * 停止加载
	 */
	private void onLoad() {
		lvPayCordContent.stopRefresh();
		lvPayCordContent.stopLoadMore();
		lvPayCordContent.setRefreshTime(getResources().getString(R.string.hrg_xlistview_header_right_now));
	}
}
