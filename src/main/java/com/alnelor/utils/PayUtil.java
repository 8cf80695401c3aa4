/*
 * Chooses how a purchase is paid. pay records the starting activity in a static field, then uses
 * GoogleSDK.pay unless third-party payment is enabled and usable channels remain. A usable set is
 * anything other than just channel 8. When one remains, it opens PayTypeActivity with the order
 * and the remaining channel IDs in a Bundle. getPayDrawableResId maps a channel ID to its icon.
 */
package com.alnelor.utils;

import android.app.Activity;
import android.os.Bundle;

import com.alnelor.bean.OrderInfo;
import com.alnelor.bean.PayChannelBean;
import com.alnelor.bean.SDKConfig;
import com.alnelor.gamecenter.R;
import com.alnelor.third.google.GoogleSDK;
import com.alnelor.ui.PayTypeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PayUtil {
	public static final String KEY_PAY_STATUS = "order_status";
	public static final int STATE_PAY_SUCCESS = 0;
	public static final int STATE_PAY_FAIL = -1;
	
	//不支持的第三方支付
	private static List<Integer> excludePayChannels = Arrays.asList(7);

	/**
	 * Kept until the next pay call replaces it; getPayRootActivity returns it.
	 */
	private static Activity mPayRootActivity;
	
	/**
	 * 是否支持第三方支付
	 * @return
	 * true:支持，false:不支持
	 */
	public static boolean hasThirdPay() {
		// Only status 1 enables third-party payment; any other value routes to Google.
		return SDKConfig.getInstance().getGameConfig().getThirdPayStatus() == 1;
	}
	
	/**
	 * 记录发起支付的activity
	 */
	public static void setPayRootActivity(Activity activity) {
		mPayRootActivity = activity;
	}
	
	/**
	 * 获取发起支付的activity
	 */
	public static Activity getPayRootActivity() {
		return mPayRootActivity;
	}
	
	/**
	 * 支付
	 * @param activity  发起者上下文
	 * @param orderInfo 订单信息
	 */
    public static void pay(Activity activity, OrderInfo orderInfo) {
    	setPayRootActivity(activity);
    	if(PayUtil.hasThirdPay()) {
            List<PayChannelBean> chs = SDKConfig.getInstance().getGameConfig().getThirdPayChannels();
            // A null or empty channel list goes straight to Google payment.
            if(chs == null || chs.size() == 0) {
            	GoogleSDK.pay(activity, orderInfo);
            	return;
            }

            for(int i = 0; i < chs.size(); i++) {
            	if(excludePayChannels.contains(chs.get(i).getId())) {
            		// Decrementing i rechecks the slot the next element shifted into. E.g. for [7,
            		// 7, 8], the first 7 is removed, i returns to 0, and the second 7 is checked
            		// and removed too.
            		chs.remove(i--);
            	}
            }
            
            if(chs.size() == 0) {
            	GoogleSDK.pay(activity, orderInfo);
            	return;
            }
            
            // 8: Google
            if(chs.size() == 1 && chs.get(0).getId() == 8) {
            	GoogleSDK.pay(activity, orderInfo);
            	return;
            }
            
            // Only IDs are passed, since a Bundle carries an Integer ArrayList directly.
            ArrayList<Integer> channelList = new ArrayList<Integer>(chs.size());
            for(PayChannelBean bean : chs) {
            	channelList.add(bean.getId());
            }
            
            Bundle bundle = new Bundle();
            bundle.putSerializable("orderInfo", orderInfo);
            bundle.putIntegerArrayList("channelList", channelList);
            ActivityManager.startActivity(activity, PayTypeActivity.class, bundle);
		} else {
			GoogleSDK.pay(activity, orderInfo);
		}
    }
    
    public static int getPayDrawableResId(int channelId) {
    	int resId;
    	// Each known channel ID maps to its drawable; any unknown ID gets the Google drawable.
    	switch(channelId) {
    		case 1: 
	    		resId = R.drawable.hrg_pay_mycard;
	    		break;
    		case 8:
    			resId = R.drawable.hrg_pay_google;
	    		break;
    		case 5:
    			resId = R.drawable.hrg_pay_alipay;
	    		break;
    		case 3:
    			resId = R.drawable.hrg_pay_paypal;
	    		break;
    		case 4:
    			resId = R.drawable.hrg_pay_mol;
	    		break;
    		case 6:
    			resId = R.drawable.hrg_pay_gash_tw;
	    		break;
    		case 2:
    			resId = R.drawable.hrg_pay_gash_hk;
                break;
            default:
                resId = R.drawable.hrg_pay_google;
    	}
    	return resId;
    }
}
