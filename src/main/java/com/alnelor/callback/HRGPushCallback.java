/*
 * Listener for XG push events: registration and unregistration, tag set and delete, notification
 * clicks and displays, and pass-through text messages. Every method is empty, so a subclass
 * overrides only the events it cares about. The errorCode arguments are plain ints from the push
 * library and are not mapped to ErrorCode.
 */
package com.alnelor.callback;

import android.content.Context;

import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

public abstract class HRGPushCallback {

    /**
     * 注册结果回调
    */
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result) {
    }

    /**
     * 反注册
    */
    public void onUnregisterResult(Context context, int errorCode) {
    }

    /**
     * 设置标签结果回调
    */
    public void onSetTagResult(Context context, int errorCode, String tagName) {
    }

    /**
     * 删除标签结果回调
    */
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
    }

    /**
     * 用户通知点击事件回调
    */
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
    }

    /**
     * 通知展示回调
    */
    public void onNotifactionShowedResult(Context context, XGPushShowedResult message) {
    }

    /**
     * 透传消息
    */
    public void onTextMessage(Context context, XGPushTextMessage message) {
    }
}
