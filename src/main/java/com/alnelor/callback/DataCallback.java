/*
 * Single-method result listener receiving an error code and an untyped payload.
 */
package com.alnelor.callback;

import com.alnelor.enums.ErrorCode;

/**
 * @Description: 数据回调
*/
public interface DataCallback {
    void onResult(ErrorCode code, Object data);
}
