/*
 * Shows short toasts, centred on screen except in showWithResId. Messages come from literal text,
 * a string resource id, a string resource name that ResUtil resolves, or an ErrorCode mapped to a
 * name. The overloads without a Context use the application context from HRGGameApplication.
 */
package com.alnelor.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.alnelor.HRGGameApplication;
import com.alnelor.enums.ErrorCode;

public class ToastUtil {

    public static void showWithMsg(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showWithResName(Context context, String resName) {
        String strMsg = ResUtil.getString(context, resName);
        Toast toast = Toast.makeText(context, strMsg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void show(Context context, ErrorCode errorCode, String successRes) {
        // SUCCESS shows the caller's success string; any other code shows that code's error
        // string.
        if (errorCode == ErrorCode.SUCCESS) {
            showWithResName(context, successRes);
        } else {
            showWithErrorCode(context, errorCode);
        }
    }

    public static void showWithResId(Context context, int resId) {
        // Unlike the other methods, this one keeps the toast's default position.
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showWithErrorCode(Context context, ErrorCode errorCode) {
        // Uses the same naming as SnackbarUtil.showErrorCode, so values of -3 and 3 both map to
        // hrg_tips_error_code_3.
        String msgRes = "hrg_tips_error_code_" + Math.abs(errorCode.getValue());
        showWithResName(context, msgRes);
    }

    public static void showWithMsg(String msg) {
        showWithMsg(HRGGameApplication.getAppContext(), msg);
    }

    public static void showWithResName(String resName) {
        showWithResName(HRGGameApplication.getAppContext(), resName);
    }

    public static void showWithErrorCode(ErrorCode errorCode) {
        showWithErrorCode(HRGGameApplication.getAppContext(), errorCode);
    }

    public static void show(ErrorCode errorCode, String successRes) {
        show(HRGGameApplication.getAppContext(), errorCode, successRes);
    }


}
