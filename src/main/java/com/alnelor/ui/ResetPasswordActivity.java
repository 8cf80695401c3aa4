/*
 * Sets a new password after verification. The email and verification code arrive in the launching
 * Bundle under KEY_EMAIL and KEY_VERIFY_CODE, and the user enters the new password twice.
 * resetPassword validates both fields before calling PasswordBehavior with the MD5Util-encoded
 * password. Live checks run through HRGEditText listeners; success ends with finishAll and failure
 * with showTips.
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

public class ResetPasswordActivity extends BaseActivity {

    /**
     * Bundle key the launching screen fills; resetPassword reads it, and the verification code key
     * below, without checking either value.
     */
    public static final String KEY_EMAIL = "email";

    public static final String KEY_VERIFY_CODE = "code";

    private HRGEditText edtPassword;

    private HRGEditText edtConfirmPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hrg_activity_reset_password);
        init();
    }

    private void init() {
        LinearLayout layoutBack = findViewById(R.id.hrg_common_layout_back);
        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayout layoutHelp = findViewById(R.id.hrg_common_layout_help);
        layoutHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                help();
            }
        });

        edtPassword = findViewById(R.id.hrg_reset_password_edt_password);
        edtPassword.setOnTextChangeListener(new HRGEditText.OnTextChangeListener() {
            @Override
            public boolean checkSuccess(String content) {
                return checkPasswordSuccess(content);
            }
        });

        edtConfirmPassword = findViewById(R.id.hrg_reset_password_edt_confirm_password);
        edtConfirmPassword.setOnTextChangeListener(new HRGEditText.OnTextChangeListener() {
            @Override
            public boolean checkSuccess(String content) {
                return checkConfirmPasswordSuccess(content);
            }
        });

        TextView txtReset = findViewById(R.id.hrg_reset_password_txt_reset_password);
        txtReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassword();
            }
        });
    }

    /**
     * Accepts 6 to 20 characters that StringUtil.isLetterOrNumber accepts. For example, "abc12"
     * has 5 characters and fails on length, while "abc123" is within range.
     */
    private boolean checkPasswordSuccess(String content) {
        return content.length() >= 6 && content.length() <= 20 && StringUtil.isLetterOrNumber(content);
    }

    /**
     * Uses StringUtil.isPassword rather than the length rule above. It also passes while the first
     * password field is still blank, so the confirm field does not warn before a password is
     * typed.
     */
    private boolean checkConfirmPasswordSuccess(String content) {
        return StringUtil.isPassword(content) && (StringUtil.isEmpty(edtPassword.getText()) || content.equals(edtPassword.getText()));
    }

    /**
     * Validation stops at the first failing field and warns only there. Only the encoded password
     * leaves this screen; progress is shown before the asynchronous call and hidden in the
     * callback whatever the result.
     */
    private void resetPassword() {
        String email = getBundle().getString(KEY_EMAIL);
        String verifyCode = getBundle().getString(KEY_VERIFY_CODE);

        String pwd = edtPassword.getText();
        String confirmPwd = edtConfirmPassword.getText();

        if (!checkPasswordSuccess(pwd)) {
            edtPassword.showWarn();
        } else if (!checkConfirmPasswordSuccess(confirmPwd)) {
            edtConfirmPassword.showWarn();
        } else {
            hideKeyboard();
            hideBottomMenu();
            showProgress();

            PasswordBehavior.resetPassword(email, verifyCode, MD5Util.encode(pwd), new UICallback() {
                @Override
                public void onResult(ErrorCode code, String msg) {
                    hideProgess();
                    if (code == ErrorCode.SUCCESS) {
                        finishAll();
                    } else {
                        showTips(code);
                    }
                }
            });
        }
    }

}
