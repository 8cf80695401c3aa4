/*
 * Form that binds an email and password to the account whose uid arrives in the bundle under
 * KEY_UID. Each field is checked as it is typed through its HRGEditText listener and checked again
 * on submit. On submit, the first failing field in the order email, password, confirm gets a
 * warning and no request is sent. The policy checkbox state in isAgreePolicy enables or disables
 * the bind button, and a RESULT_OK return from PolicyActivity checks it. A successful bind shows a
 * tip and closes all SDK screens after the base class's delay.
 */
package com.alnelor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnelor.behavior.BindBehavior;
import com.alnelor.callback.UICallback;
import com.alnelor.enums.ErrorCode;
import com.alnelor.gamecenter.R;
import com.alnelor.utils.StringUtil;
import com.alnelor.view.HRGEditText;

public class BindEmailActivity extends BaseActivity {

    private HRGEditText edtEmail;
    private HRGEditText edtPassword;
    private HRGEditText edtConfirmPassword;
    private ImageView imgPolicy;
    private TextView txtBind;

    /**
     * changeState only touches the views when the value differs, so the starting look of the
     * checkbox and button is not set by this code.
     */
    private boolean isAgreePolicy = true;

    /**
     * Request code for PolicyActivity. onActivityResult matches it to accept the policy.
     */
    private static final int RC_POLICY = 10000;

    /**
     * Key under which the caller passes the account uid. bindEmail reads it.
     */
    public static final String KEY_UID = "uid";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hrg_activity_bind_email);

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

        edtEmail = findViewById(R.id.hrg_bind_edt_email);
        edtEmail.setOnTextChangeListener(new HRGEditText.OnTextChangeListener() {
            @Override
            public boolean checkSuccess(String value) {
                return checkEmailSuccess(value);
            }
        });

        edtPassword = findViewById(R.id.hrg_bind_edt_password);
        edtPassword.setOnTextChangeListener(new HRGEditText.OnTextChangeListener() {
            @Override
            public boolean checkSuccess(String value) {
                return checkPasswordSuccess(value);
            }
        });

        edtConfirmPassword = findViewById(R.id.hrg_bind_edt_confirm_password);
        edtConfirmPassword.setOnTextChangeListener(new HRGEditText.OnTextChangeListener() {
            @Override
            public boolean checkSuccess(String value) {
                return checkConfirmPasswordSuccess(value);
            }
        });

        //协议
        LinearLayout layoutPolicy = findViewById(R.id.hrg_bind_layout_policy);
        layoutPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap on the policy row flips the agreement and redraws the checkbox and the
                // button.
                changeState(!isAgreePolicy);
            }
        });
        imgPolicy = findViewById(R.id.hrg_bind_img_policy);
        TextView txtPolicy = findViewById(R.id.hrg_bind_txt_policy);
        txtPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(PolicyActivity.class, RC_POLICY);
            }
        });

        //绑定
        txtBind = findViewById(R.id.hrg_bind_txt_bind);
        txtBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindEmail();
            }
        });
    }

    private boolean checkEmailSuccess(String value) {
        return StringUtil.isEmail(value);
    }

    private boolean checkPasswordSuccess(String value) {
        return StringUtil.isPassword(value);
    }

    private boolean checkConfirmPasswordSuccess(String value) {
        boolean isPassword = StringUtil.isPassword(value);

        boolean isEqual = true;
        // The match is only required once the password field has text. For example, with the
        // password "abc123" and the confirmation "abc124" the check fails whatever isPassword
        // returns.
        if (!StringUtil.isEmpty(edtPassword.getText())) {
            isEqual = value.equals(edtPassword.getText());
        }

        return isPassword && isEqual;
    }

    private void changeState(boolean isAgree) {
        // Calls that repeat the current state do nothing.
        if (isAgree != isAgreePolicy) {
            isAgreePolicy = isAgree;

            if (isAgree) {
                imgPolicy.setImageResource(R.drawable.hrg_account_box_select);

                txtBind.setBackgroundResource(R.drawable.hrg_account_button_green);
                txtBind.setEnabled(true);
            } else {
                imgPolicy.setImageResource(R.drawable.hrg_account_box_normal);

                txtBind.setBackgroundResource(R.drawable.hrg_account_button_gray);
                // Disabling the button keeps bindEmail from running until the policy is accepted
                // again.
                txtBind.setEnabled(false);
            }
        }
    }

    /**
     * 为账号绑定Email
     */
    private void bindEmail() {
        String email = edtEmail.getText();
        String password = edtPassword.getText();
        String confirmPassword = edtConfirmPassword.getText();
        String uid = getBundle().getString(KEY_UID);

        // The fields are checked in screen order, and only the first one that fails is flagged.
        if (!checkEmailSuccess(email)) {
            edtEmail.showWarn();
        } else if (!checkPasswordSuccess(password)) {
            edtPassword.showWarn();
        } else if (!checkConfirmPasswordSuccess(confirmPassword)) {
            edtConfirmPassword.showWarn();
        } else {
            //隐藏键盘和底部菜单
            hideKeyboard();
            hideBottomMenu();

            showProgress();

            BindBehavior.bindEmail(uid, email, password, new UICallback() {
                @Override
                public void onResult(ErrorCode code, String msg) {
                    // Cleared before branching, so that both outcomes remove the progress bar.
                    hideProgess();

                    if (code == ErrorCode.SUCCESS) {
                        // On success, the tip shows and every SDK screen closes 1500 ms later.
                        showTipsAndFinishAll(R.string.hrg_tips_bind_email_success);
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

        // Only an OK result marks the policy as accepted. Any other result leaves the current
        // state as it is.
        if (requestCode == RC_POLICY && resultCode == Activity.RESULT_OK) {
            changeState(true);
        }
    }
}
