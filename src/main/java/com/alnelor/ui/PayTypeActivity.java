/*
 * Lets the user choose a payment channel for an order passed in the launch bundle. init sizes a
 * grid from screen and item widths and fills it with the channel ids in KEY_CHANNEL_LIST. A tap
 * either starts Google payment or opens WebViewActivity on an H5 payment URL, then closes this
 * screen.
 */
package com.alnelor.ui;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.alnelor.adapter.PayTypeAdapter;
import com.alnelor.bean.OrderInfo;
import com.alnelor.behavior.PurchaseBehavior;
import com.alnelor.constants.Type;
import com.alnelor.gamecenter.R;
import com.alnelor.third.google.GoogleSDK;
import com.alnelor.utils.PayUtil;

import java.util.List;

/**
 * 支付方式选择
 */
public class PayTypeActivity extends BaseActivity {
	
	public static final String KEY_ORDER_INFO = "orderInfo";
	public static final String KEY_CHANNEL_LIST = "channelList";
	
	private List<Integer> mDataArray;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrg_activity_pay_type);
		init();
	}

	private void init() {
		LinearLayout layoutBack = findViewById(R.id.hrg_common_layout_back);
		layoutBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		LinearLayout layoutHelp = findViewById(R.id.hrg_common_layout_help);
		layoutHelp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				help();
			}
		});
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float density = dm.density;
		float screenWidth = dm.widthPixels / density;
		float spaceWith = getResources().getDimension(R.dimen._56px) / density; // 间隔
		float padding = getResources().getDimension(R.dimen._47px) / density; // 内边距
		float itemWidth = getResources().getDimension(R.dimen._467px) / density;
		// n items fit when n*itemWidth + (n-1)*spaceWith <= screenWidth - 2*padding, which
		// rearranges to this formula; e.g. width 360, padding 20, gap 24 and item 160 give
		// (360-40+24)/184 = 1.87, cast to 1 column.
		int column = (int) ((screenWidth -2 *padding + spaceWith) / (itemWidth + spaceWith));
		
		GridView gridPayType = findViewById(R.id.hrg_pay_gridview_pay_type);
		gridPayType.setNumColumns(column);
		// The adapter receives this list and the click listener indexes it by position, so both
		// see the same channel order.
		mDataArray = getBundle().getIntegerArrayList(KEY_CHANNEL_LIST);
		gridPayType.setAdapter(new PayTypeAdapter(mActivity, mDataArray));
		gridPayType.setOnItemClickListener(mItemClickListener);
	}
	
	private AdapterView.OnItemClickListener mItemClickListener  = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			OrderInfo orderInfo = (OrderInfo) getBundle().getSerializable(KEY_ORDER_INFO);
			int payChannel = mDataArray.get(position);
			if(payChannel == Type.Pay.GOOGLE){
				GoogleSDK.pay(PayUtil.getPayRootActivity(), orderInfo);
			}else{
				String url = PurchaseBehavior.generateH5PayURL(payChannel, orderInfo);
				Bundle bundle = new Bundle();
				bundle.putString(WebViewActivity.KEY_URL, url);
				bundle.putSerializable(WebViewActivity.KEY_DATA, orderInfo);
				startActivity(WebViewActivity.class, bundle);
			}
			// Finishes in both branches, so this screen does not stay open under the payment flow.
			finish();
		}
	};
	
}
