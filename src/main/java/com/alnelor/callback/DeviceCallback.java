/*
 * Listener for a device ID lookup; both methods do nothing by default.
 */
package com.alnelor.callback;

import com.alnelor.enums.ErrorCode;

/**
 * @Description: 获取deviceID
*/
public abstract class DeviceCallback {
    public void onSuccess(String deviceID){};
    public void onfailure(ErrorCode code){};
}
