/*
 * No-op listener for product-list and order-list results; subclasses override only what they need.
 */
package com.alnelor.callback;

import com.alnelor.enums.ErrorCode;

/**
 * @Description: 游戏相关数据回调（正常/失败）
*/

public abstract class EventCallback {
    public void onGetProductListResult(ErrorCode code) {
    }

    public void onGetOrderListResult(ErrorCode code, String data) {
    }
}
