/*
 * Form that changes the password of the account whose uid arrives in the bundle under KEY_UID. The
 * old, new and confirm fields are each checked as typed and checked again on submit. On submit,
 * only the first failing field, in screen order, gets a warning. Both passwords go through MD5Util
 * before PasswordBehavior is called. Success closes all SDK screens at once, and failure shows the
 * error code and keeps the form.
 */
package com.alnelor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnelor.behavior.PasswordBehavior;
import com.alnelor.callback.UICallback;
import com.alnelor.enums.ErrorCode;
import com.alnelor.gamecenter.R;
import com.alnelor.utils.MD5Util;
import com.alnelor.utils.StringUtil;
import com.alnelor.view.HRGEditText;

public class ChangePasswordActivity extends BaseActivity {

    /**
     * Caller's key for the account uid. It is the same literal as BindEmailActivity.KEY_UID, so
     * one bundle key serves both screens.
     */
    public static final String KEY_UID = "uid";

    private HRGEditText edtOldPassword;
    private HRGEditText edtNewPassword;
    private HRGEditText edtConfirmPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hrg_activity_change_password);

        init();
    }

    private void init() {
        //返回
        LinearLayout layoutBack = findViewById(R.id.hrg_common_layout_back);
        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //帮助
        LinearLayout layoutHelp = findViewById(R.id.hrg_common_layout_help);
        layoutHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                help();
            }
        });

        edtOldPassword = findViewById(R.id.hrg_change_password_edt_old_password);
        edtOldPassword.setOnTextChangeListener(new HRGEditText.OnTextChangeListener() {
            @Override
            public boolean checkSuccess(String value) {
                return checkOldPasswordSuccess(value);
            }
        });

        edtNewPassword = findViewById(R.id.hrg_change_password_edt_new_password);
        edtNewPassword.setOnTextChangeListener(new HRGEditText.OnTextChangeListener() {
            @Override
            public boolean checkSuccess(String value) {
                return checkNewPasswordSuccess(value);
            }
        });

        edtConfirmPassword = findViewById(R.id.hrg_change_password_edt_confirm_password);
        edtConfirmPassword.setOnTextChangeListener(new HRGEditText.OnTextChangeListener() {
            @Override
            public boolean checkSuccess(String value) {
                return checkConfirmPasswordSuccess(value);
            }
        });

        //修改密码
        TextView txtChangePassword = findViewById(R.id.hrg_change_password_txt_change_password);
        txtChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword();
            }
        });
    }

    private boolean checkOldPasswordSuccess(String value) {
        return StringUtil.isPassword(value);
    }

    private boolean checkNewPasswordSuccess(String value) {
        return StringUtil.isPassword(value);
    }

    private boolean checkConfirmPasswordSuccess(String value) {
        boolean isPassword = StringUtil.isPassword(value);

        boolean isEqual = true;
        // The confirmation is only compared with the new password when the new password field has
        // text. Otherwise only its format is checked.
        if (!StringUtil.isEmpty(edtNewPassword.getText())) {
            isEqual = value.equals(edtNewPassword.getText());
        }

        return isPassword && isEqual;
    }

    private void changePassword() {
        String uid = getBundle().getString(KEY_UID);
        String oldPassword = edtOldPassword.getText();
        String newPassword = edtNewPassword.getText();
        String confirmPassword = edtConfirmPassword.getText();

        // The fields are checked in screen order, and only the first one that fails is flagged.
        if (!checkOldPasswordSuccess(oldPassword)) {
            edtOldPassword.showWarn();
        } else if (!checkNewPasswordSuccess(newPassword)) {
            edtNewPassword.showWarn();
        } else if (!checkConfirmPasswordSuccess(confirmPassword)) {
            edtConfirmPassword.showWarn();
        } else {
            //隐藏键盘和底部菜单
            hideKeyboard();
            hideBottomMenu();

            showProgress();

            // The old and new passwords are both MD5-encoded before being sent. The confirmation
            // field is only used for checking and is not sent.
            PasswordBehavior.changePassword(uid, MD5Util.encode(oldPassword), MD5Util.encode(newPassword), new UICallback() {
                @Override
                public void onResult(ErrorCode code, String msg) {
                    // Cleared before branching, so that both outcomes remove the progress bar.
                    hideProgess();

                    if (code == ErrorCode.SUCCESS) {
                        // Unlike binding, success shows no tip and closes every SDK screen
                        // immediately.
                        finishAll();
                    } else {
                        showTips(code);
                    }
                }
            });
        }
    }
}
