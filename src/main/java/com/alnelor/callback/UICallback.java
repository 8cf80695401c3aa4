/*
 * Result listener for UI flows that passes an ErrorCode and a text payload.
 */
package com.alnelor.callback;

import com.alnelor.enums.ErrorCode;

/**
 * @Description: UI接口回调给CP游戏
*/
public interface UICallback {
    void onResult(ErrorCode code, String data);
}
