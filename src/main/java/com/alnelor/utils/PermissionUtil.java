/*
 * Drives a runtime-permission request for one permission at a time. The activity, permission and
 * message texts are kept in static fields for the result callbacks to read later. The host
 * activity must forward onRequestPermissionsResult and onActivityResult here for the flow to
 * finish. A denial shows the denied text in a snackbar. A repeated denial without a rationale
 * instead offers the app settings screen, and its return is rechecked in onActivityResult. Because
 * the state is static, a new request overwrites the previous one's messages.
 */
package com.alnelor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;

import com.alnelor.constants.Type;

public class PermissionUtil {
    private static final String TAG = "PermissionUtil";

    /**
     * The last request's values, shared by requestPermission, both result callbacks and
     * openSetting.
     */
    private static Activity mActivity;
    private static String mRationale;
    private static String mDescWhenDenied;
    private static String mDescWhenGranted;
    private static String mPermission;
    private static String mSettingDirection;
    /**
     * Starts true. The first denial that arrives without a rationale flips it, and after that such
     * denials open the settings dialog instead of a snackbar. Being static, it carries over
     * between requests for different permissions.
     */
    private static boolean isFirstDenied = true;

    /**
     * Checks through ActivityCompat against an Activity; a null activity or empty permission gives
     * false with a log.
     */
    public static boolean isPermissionGranted(Activity context, String permission) {
        boolean result = false;

        if (context == null || StringUtil.isEmpty(permission)) {
            Logger.error(TAG, "Check permission failed. Context is null.");
            return result;
        }

        // check permission
        if (ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            result = true;
        }
        return result;
    }

    /**
     * Asks PackageManager whether this package holds the permission, so any Context works; null or
     * empty input gives false.
     */
    public static boolean isAllowPermission(Context ctx, String permission) {
        boolean result = false;

        if (ctx == null || StringUtil.isEmpty(permission)) {
            Logger.error(TAG, "Check permission failed. Context is null.");
            return result;
        }
        PackageManager pkm = ctx.getPackageManager();
        if (pkm.checkPermission(permission, ctx.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            result = true;
        }
        return result;
    }
    
	public static void requestPermission(Activity activity, 
			String permission, String rationale, String descWhenGranted, String descWhenDenied, String settingDirection) {
        // The fields are stored before the null check, so even a rejected call replaces the
        // previous request's state.
        mActivity = activity;
        mPermission = permission;
        mRationale = rationale;
        mDescWhenGranted = descWhenGranted;
        mDescWhenDenied = descWhenDenied;
        mSettingDirection = settingDirection;

        if (mActivity == null) {
            Logger.error(TAG, "Request permission failed. Context is null.");
            return;
        }

        int code = ActivityCompat.checkSelfPermission(mActivity, mPermission);

        if (code == PackageManager.PERMISSION_GRANTED) {
            // Already granted: only the granted text is shown, anchored to the activity's content
            // view, and no request is made.
            Snackbar.make(mActivity.findViewById(android.R.id.content), mDescWhenGranted, Snackbar.LENGTH_LONG).show();
        } else {
            requestPermission();
        }
    }

    /**
     * Returns true only for the SETTING request code, so the host can tell the result was handled
     * here; other codes return false.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean res = false;
        // The outcome is taken from the current permission state, not from resultCode or data.
        if(requestCode == Type.RequestCode.SETTING) {
            // A null activity means no request was stored, so a generic toast is shown and false
            // is returned.
            if(mActivity == null) {
                ToastUtil.showWithMsg("An internal exception occured.");
                return res;
            }
            int code = ActivityCompat.checkSelfPermission(mActivity, mPermission);
            if (code != PackageManager.PERMISSION_GRANTED) {
                Snackbar.make(mActivity.findViewById(android.R.id.content), mDescWhenDenied, Snackbar.LENGTH_SHORT)
                        .show();
            } else {
                Snackbar.make(mActivity.findViewById(android.R.id.content), mDescWhenGranted, Snackbar.LENGTH_LONG)
                        .show();
            }
            res = true;
        }
        return res;
    }

    public static void onRequestPermissionsResult(int requestCode,
                                                   @NonNull String[] permissions,
                                                   @NonNull int[] grantResults) {
        // Only the PERMISSION code is handled, and mActivity from requestPermission must be set.
        // One permission is requested, so success needs exactly one granted entry; an empty result
        // array falls to the denial branch.
        if (requestCode == Type.RequestCode.PERMISSION) {
            //获取权限成功提示
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Snackbar.make(mActivity.findViewById(android.R.id.content), mDescWhenGranted, Snackbar.LENGTH_LONG)
                        .show();
            } else {
                // A rationale still due means the user can be asked again, so only the denied text
                // is shown.
                if(ActivityCompat.shouldShowRequestPermissionRationale(mActivity, mPermission)) {
                    Snackbar.make(mActivity.findViewById(android.R.id.content), mDescWhenDenied, Snackbar.LENGTH_SHORT)
                            .show();
                } else {
                    // With no rationale after a denial, the first time shows the message and later
                    // times show the settings dialog. E.g. after "don't ask again", the first
                    // result shows a snackbar and the next request's result shows the dialog.
                    if(isFirstDenied) {
                        isFirstDenied = false;
                        Snackbar.make(mActivity.findViewById(android.R.id.content), mDescWhenDenied, Snackbar.LENGTH_SHORT)
                                .show();
                    } else {
                        // OK opens the app settings, whose return comes back through
                        // onActivityResult. Cancelling shows the denied message.
                        AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity)
                                .setCancelable(true)
                                .setMessage(mSettingDirection)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //打开设置
                                        openSetting();
                                    }
                                })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialogInterface) {
                                        Snackbar.make(mActivity.findViewById(android.R.id.content), mDescWhenDenied,
                                                Snackbar.LENGTH_SHORT).show();
                                    }
                                });

                        dialog.show();
                    }
                }
            }
        }
    }

    private static void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, mPermission)) {
            // The rationale dialog has no negative button; since it is cancelable, back or an
            // outside tap triggers the cancel listener, which shows the denied text.
            AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity)
                    .setCancelable(true)
                    .setMessage(mRationale)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The same PERMISSION code is used on both paths so
                            // onRequestPermissionsResult picks the result up.
                            ActivityCompat.requestPermissions(mActivity, new String[]{mPermission}, Type.RequestCode.PERMISSION);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            Snackbar.make(mActivity.findViewById(android.R.id.content), mDescWhenDenied, Snackbar.LENGTH_SHORT).show();
                        }
                    });

            dialog.show();
        } else {
            ActivityCompat.requestPermissions(mActivity, new String[]{mPermission}, Type.RequestCode.PERMISSION);
        }
    }

    /**
     * 打开设置
     */
    private static void openSetting() {
        // The package URI opens this app's own details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
        intent.setData(uri);
        // The return comes back to onActivityResult, which checks the permission again.
        mActivity.startActivityForResult(intent, Type.RequestCode.SETTING);
    }
}
