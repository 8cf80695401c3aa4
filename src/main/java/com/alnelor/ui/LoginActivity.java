/*
 * Offers four ways to sign in: email and password, guest, Google and Facebook. Each goes through
 * AccountLogin with a UICallback that calls finishAll on success or shows the error tips
 * otherwise. Email login validates both fields first and sends only hashed forms of the password.
 * For Google and Facebook, loginType records which provider was started so onActivityResult can
 * hand the returned result to the matching SDK; the field must be set before the provider call.
 */
package com.alnelor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnelor.behavior.AccountLogin;
import com.alnelor.callback.UICallback;
import com.alnelor.constants.Type;
import com.alnelor.enums.ErrorCode;
import com.alnelor.gamecenter.R;
import com.alnelor.third.facebook.FacebookSDK;
import com.alnelor.third.google.GoogleSDK;
import com.alnelor.utils.MD5Util;
import com.alnelor.utils.StringUtil;
import com.alnelor.view.HRGEditText;

public class LoginActivity extends BaseActivity {
	/**
	 * Set by googleLogin or facebookLogin before the provider is launched; read only by
	 * onActivityResult to pick the SDK that receives the result.
	 */
	private int loginType;

	private HRGEditText edtEmail;
	private HRGEditText edtPassword;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrg_activity_login);
		init();
	}

	private void init() {
		LinearLayout layoutBack = findViewById(R.id.hrg_common_layout_back);
		layoutBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back opens RegisterActivity instead of finishing this screen.
				startActivity(RegisterActivity.class);
			}
		});
		LinearLayout layoutHelp = findViewById(R.id.hrg_common_layout_help);
		layoutHelp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				help();
			}
		});

		edtEmail = findViewById(R.id.hrg_login_edt_email);
		edtEmail.setOnTextChangeListener(new HRGEditText.OnTextChangeListener() {

			@Override
			public boolean checkSuccess(String text) {
				return checkEmailSuccess(text);
			}
		});

		edtPassword = findViewById(R.id.hrg_login_edt_password);
		edtPassword.setOnTextChangeListener(new HRGEditText.OnTextChangeListener() {

			@Override
			public boolean checkSuccess(String text) {
				return checkPasswordSuccess(text);
			}
		});

		TextView txtForgotPassword = findViewById(R.id.hrg_login_txt_forgot_password);
		txtForgotPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(ForgotPasswordActivity.class);
			}
		});

		TextView txtSignIn = findViewById(R.id.hrg_login_txt_sign_in);
		txtSignIn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				emailLogin();
			}
		});

		TextView txtQuickStart = findViewById(R.id.hrg_login_txt_quick_start);
		txtQuickStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				quickStart();
			}
		});
		
		TextView txtGoogleLogin = findViewById(R.id.hrg_login_txt_google);
		txtGoogleLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				googleLogin();
			}
		});
		
		TextView txtFacebookLogin = findViewById(R.id.hrg_login_txt_facebook);
		txtFacebookLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				facebookLogin();
			}
		});
	}

	private boolean checkEmailSuccess(String email) {
		return StringUtil.isEmail(email);
	}

	private boolean checkPasswordSuccess(String password) {
		return StringUtil.isPassword(password);
	}

	private void emailLogin() {
		String email = edtEmail.getText();
		String password = edtPassword.getText();
		// Checks run email first, so with both fields invalid only the email field shows a
		// warning.
		if (!checkEmailSuccess(email)) {
			edtEmail.showWarn();
			return;
		}
		if (!checkPasswordSuccess(password)) {
			edtPassword.showWarn();
			return;
		}
		hideKeyboard();
		hideBottomMenu();
		showProgress();
		// The plain password is not sent: two MD5 digests, one of the password and one of the
		// password with a fixed prefix, are joined with "|" into one string.
		String md5Values = MD5Util.encode(password) + "|" + MD5Util.encode("kick9:" + password);
		AccountLogin.emailLogin(email, md5Values, new UICallback() {

			@Override
			public void onResult(ErrorCode errorCode, String errorMsg) {
				hideProgess();
				if (errorCode == ErrorCode.SUCCESS) {
					// On success finishAll is called rather than finish, the same ending used by
					// every sign-in path here.
					finishAll();
				} else {
					showTips(errorCode);
				}
			}
		});
	}

	private void quickStart() {
		hideKeyboard();
		hideBottomMenu();
		// Unlike emailLogin, no progress indicator is shown, so the callback has no hideProgess to
		// call.
		AccountLogin.guestLogin(new UICallback() {

			@Override
			public void onResult(ErrorCode errorCode, String errorMsg) {
				if (errorCode == ErrorCode.SUCCESS) {
					finishAll();
				} else {
					showTips(errorCode);
				}
			}
		});
	}
	
	private void googleLogin(){
		// Recorded before the call so that the result delivered to onActivityResult is routed to
		// GoogleSDK.
		loginType = Type.Account.GOOGLE;
		hideKeyboard();
		hideBottomMenu();
		AccountLogin.googleLogin(mActivity, new UICallback() {

			@Override
			public void onResult(ErrorCode errorCode, String errorMsg) {
				if (errorCode == ErrorCode.SUCCESS) {
					finishAll();
				} else {
					showTips(errorCode);
				}
			}
		});
	}
	
	private void facebookLogin() {
		hideKeyboard();
		hideBottomMenu();
		loginType = Type.Account.FACEBOOK;
		AccountLogin.facebookLogin(mActivity, new UICallback() {
			
			@Override
			public void onResult(ErrorCode errorCode, String errorMsg) {
				if (errorCode == ErrorCode.SUCCESS) {
					finishAll();
				} else {
					showTips(errorCode);
				}
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (loginType == Type.Account.GOOGLE) {
			GoogleSDK.onActivityResult(requestCode, resultCode, data);
		} else if (loginType == Type.Account.FACEBOOK) {
			FacebookSDK.onActivityResult(requestCode, resultCode, data);
		}
	}
	
}
