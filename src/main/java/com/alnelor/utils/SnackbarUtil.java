/*
 * Shows short messages as Snackbars anchored to the activity's content view. The text can be
 * literal, a resource id, or a string resource that ResUtil looks up by name.
 */
package com.alnelor.utils;

import android.app.Activity;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.alnelor.enums.ErrorCode;

/**
 * Snackbar显示信息
 *
 */

public class SnackbarUtil {

    public static void showMsg(Activity activity, String msg) {
        View view = activity.findViewById(android.R.id.content);
        Snackbar.make(view, msg, Snackbar.LENGTH_SHORT).show();
    }

    public static void showMsg(Activity activity, int msgId) {
        View view = activity.findViewById(android.R.id.content);
        Snackbar.make(view, msgId, Snackbar.LENGTH_SHORT).show();
    }

    public static void show(Activity activity, String resName) {
        View view = activity.findViewById(android.R.id.content);
        Snackbar.make(view, ResUtil.getString(activity,resName), Snackbar.LENGTH_SHORT).show();
    }

    public static void show(Activity activity, String resName, View.OnClickListener listener) {
        View view = activity.findViewById(android.R.id.content);
        // Indefinite length keeps the bar on screen until the OK action runs the listener or the
        // bar is dismissed.
        Snackbar.make(view, ResUtil.getString(activity, resName), Snackbar.LENGTH_INDEFINITE).setAction("OK", listener).show();
    }

    public static void showErrorCode(Activity activity, ErrorCode code) {
        // Builds the string name from the code's absolute value, so a value of -3 looks up
        // hrg_tips_error_code_3; a code with no matching string makes ResUtil.getString throw.
        String msgRes = "hrg_tips_error_code_" + Math.abs(code.getValue());
        show(activity, msgRes);
    }

}
