/*
 * Registration screen that collects an email, a password and its confirmation, checks each field
 * live through HRGEditText listeners and again on submit, then sends the account to
 * AccountRegister once all three pass. A policy checkbox gates the submit button. Tapping the
 * policy row, or getting RESULT_OK back from PolicyActivity, flips isAgreePolicy through
 * changeState, which also recolours the submit text and enables or disables it. A successful
 * result calls finishAll, and any other error code is shown through showTips.
 */
package com.alnelor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnelor.behavior.AccountRegister;
import com.alnelor.callback.UICallback;
import com.alnelor.enums.ErrorCode;
import com.alnelor.gamecenter.R;
import com.alnelor.utils.StringUtil;
import com.alnelor.view.HRGEditText;

public class RegisterActivity extends BaseActivity {

    /**
     * Request code that ties the PolicyActivity result back to onActivityResult; results for any
     * other request code are ignored there.
     */
    private static final int RC_POLICY = 10000;

    /**
     * Starts true, so submit stays enabled until the user unticks the policy row; changeState
     * compares against it and does nothing when the state is unchanged.
     */
    private boolean isAgreePolicy = true;
    private HRGEditText edtEmail;
    private HRGEditText edtPassword;
    private HRGEditText edtConfirmPassword;

    private ImageView imgPolicy;
    private TextView txtSubmit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hrg_activity_register);
        init();
    }

    /**
     * Must run after setContentView, because every findViewById here looks up views in that
     * layout.
     */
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

        edtEmail = findViewById(R.id.hrg_register_edt_email);
        edtEmail.setOnTextChangeListener(new HRGEditText.OnTextChangeListener() {
            @Override
            public boolean checkSuccess(String content) {
                return checkEmailSuccess(content);
            }
        });

        edtPassword = findViewById(R.id.hrg_register_edt_password);
        edtPassword.setOnTextChangeListener(new HRGEditText.OnTextChangeListener() {
            @Override
            public boolean checkSuccess(String content) {
                return checkPasswordSuccess(content);
            }
        });

        edtConfirmPassword = findViewById(R.id.hrg_register_edt_confirm_password);
        edtConfirmPassword.setOnTextChangeListener(new HRGEditText.OnTextChangeListener() {
            @Override
            public boolean checkSuccess(String content) {
                return checkConfirmPasswordSuccess(content);
            }
        });

        LinearLayout layoutPolicy = findViewById(R.id.hrg_register_layout_policy);
        layoutPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeState(!isAgreePolicy);
            }
        });

        imgPolicy = findViewById(R.id.hrg_register_img_policy);

        TextView txtPolicy = findViewById(R.id.hrg_register_txt_policy);
        txtPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(PolicyActivity.class, RC_POLICY);
            }
        });

        txtSubmit = findViewById(R.id.hrg_register_txt_submit);
        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    private boolean checkEmailSuccess(String content) {
        return StringUtil.isEmail(content);
    }

    private boolean checkPasswordSuccess(String content) {
        return StringUtil.isPassword(content);
    }

    /**
     * The confirmation must itself pass StringUtil.isPassword and must either match the password
     * field or find that field blank; the blank case stops the live check from warning before the
     * first password is typed. Example: with password "abc123", the confirmation "abc124" fails
     * and "abc123" passes, provided both pass isPassword.
     */
    private boolean checkConfirmPasswordSuccess(String content) {
        return StringUtil.isPassword(content) && (StringUtil.isEmpty(edtPassword.getText()) || content.equals(edtPassword.getText()));
    }

    /**
     * Acts only on a real change, so calls with the current value leave the icon and button
     * untouched. Checked shows the selected box and a green, enabled button; unchecked shows the
     * normal box and a grey, disabled one.
     */
    private void changeState(boolean isChecked) {
        if (isChecked != isAgreePolicy) {
            isAgreePolicy = isChecked;
            if (isChecked) {
                imgPolicy.setImageResource(R.drawable.hrg_account_box_select);
                txtSubmit.setBackgroundResource(R.drawable.hrg_account_button_green);
                txtSubmit.setEnabled(true);
            } else {
                imgPolicy.setImageResource(R.drawable.hrg_account_box_normal);
                txtSubmit.setBackgroundResource(R.drawable.hrg_account_button_gray);
                txtSubmit.setEnabled(false);
            }
        }
    }

    /**
     * Checks email, then password, then confirmation, and warns only on the first field that
     * fails, so one tap shows at most one warning. The request goes out only when all three pass,
     * and the password text is passed on as typed.
     */
    private void register() {
        String email = edtEmail.getText();
        String pwd = edtPassword.getText();
        String confirmPwd = edtConfirmPassword.getText();

        if (!checkEmailSuccess(email)) {
            edtEmail.showWarn();
        } else if (!checkPasswordSuccess(pwd)) {
            edtPassword.showWarn();
        } else if (!checkConfirmPasswordSuccess(confirmPwd)) {
            edtConfirmPassword.showWarn();
        } else {
            // Keyboard and bottom menu are hidden and progress is shown before the asynchronous
            // call; the callback hides the progress on both outcomes.
            hideKeyboard();
            hideBottomMenu();
            showProgress();

            AccountRegister.register(email, pwd, new UICallback() {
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an accepted policy (RESULT_OK) ticks the box; leaving PolicyActivity any other way
        // keeps the current state.
        if (requestCode == RC_POLICY && resultCode == RESULT_OK) {
            changeState(true);
        }
    }
}
