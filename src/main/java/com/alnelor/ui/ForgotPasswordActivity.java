/*
 * Lets a user request an emailed verification code and check it before resetting a password. Send
 * validates the email field, asks VerifycodeBehavior to mail a code and, on success, disables the
 * send button for a countdown run by the inner Timer. Confirm validates both fields, asks the
 * server to validate the code, and on success opens ResetPasswordActivity with the email and code.
 * The timer field is shared between changeSendState, which creates it, and onDestroy, which
 * cancels it.
 */
package com.alnelor.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnelor.behavior.VerifycodeBehavior;
import com.alnelor.callback.UICallback;
import com.alnelor.constants.Type;
import com.alnelor.enums.ErrorCode;
import com.alnelor.gamecenter.R;
import com.alnelor.utils.StringUtil;
import com.alnelor.view.HRGEditText;

public class ForgotPasswordActivity extends BaseActivity {
	/**
	 * States accepted by changeSendState: 0 re-enables the send button and 1 starts the cooldown;
	 * any other value changes nothing.
	 */
	public static final int STATE_INITIAL = 0;
	public static final int STATE_SENT_SUCCESS = 1;

	private Timer timer;
	/**
	 * Cooldown in seconds; changeSendState multiplies it by 1000, so 60 gives a 60000 ms
	 * countdown.
	 */
	private static final long cooldownTime = 60;

	private HRGEditText edtEmail;
	private TextView txtSend;
	private HRGEditText edtCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrg_activity_forgot_password);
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
		
		edtEmail = findViewById(R.id.hrg_forgot_password_edt_email);
		// HRGEditText is handed the same rule that sendEmailCode and confirm apply before any
		// request is made.
		edtEmail.setOnTextChangeListener(new HRGEditText.OnTextChangeListener() {
			
			@Override
			public boolean checkSuccess(String text) {
				return checkEmailSuccess(text);
			}
		});
		txtSend = findViewById(R.id.hrg_forgot_password_txt_send);
		txtSend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendEmailCode();
			}
		});
		edtCode = findViewById(R.id.hrg_forgot_password_edt_code);
		edtCode.setOnTextChangeListener(new HRGEditText.OnTextChangeListener() {
			
			@Override
			public boolean checkSuccess(String text) {
				return checkCodeSuccess(text);
			}
		});
		TextView txtConfirm = findViewById(R.id.hrg_forgot_password_txt_confirm);
		txtConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				confirm();
			}
		});
	}

	private void sendEmailCode() {
		hideKeyboard();
		String email = edtEmail.getText();
		// An invalid address stops here with a warning on the field, so no request is sent and no
		// cooldown starts.
		if (!checkEmailSuccess(email)) {
			edtEmail.showWarn();
			return;
		}
		hideKeyboard();
		hideBottomMenu();
		showProgress();
		VerifycodeBehavior.sendEmailCode(email, Type.VerifyCode.FORGET_PASSWORD, new UICallback() {
			
			@Override
			public void onResult(ErrorCode errorCode, String errorMsg) {
				hideProgess();
				if (errorCode == ErrorCode.SUCCESS) {
					showTips(R.string.hrg_tips_code_send_success);
					// Only a successful send starts the cooldown; on failure the button stays
					// enabled so the user can retry.
					changeSendState(STATE_SENT_SUCCESS);
				} else {
					showTips(errorCode);
				}
			}
		});
	}
	
	private boolean checkEmailSuccess(String email) {
		return StringUtil.isEmail(email);
	}

	private boolean checkCodeSuccess(String code) {
		// Accepts exactly six characters that StringUtil.isNumeric accepts, e.g. "123456" passes
		// while "12345" or "12345a" fails.
		if (code.length() == 6 && StringUtil.isNumeric(code)) {
			return true;
		}
		return false;
	}

	private void confirm() {
		// Declared final so the anonymous callback can capture them and forward them to
		// ResetPasswordActivity.
		final String email = edtEmail.getText();
		final String verifyCode = edtCode.getText();
		if (!checkEmailSuccess(email)) {
			edtEmail.showWarn();
			return;
		}
		if (!checkCodeSuccess(verifyCode)) {
			edtCode.showWarn();
			return;
		}
		hideKeyboard();
		hideBottomMenu();
		showProgress();
		VerifycodeBehavior.validateEmailCode(email, verifyCode, Type.VerifyCode.FORGET_PASSWORD, new UICallback() {
			
			@Override
			public void onResult(ErrorCode errorCode, String errorMsg) {
				hideProgess();
				if (errorCode == ErrorCode.SUCCESS) {
					Bundle bundle = new Bundle();
					bundle.putString(ResetPasswordActivity.KEY_EMAIL, email);
					bundle.putString(ResetPasswordActivity.KEY_VERIFY_CODE, verifyCode);
					startActivity(ResetPasswordActivity.class, bundle);
				} else {
					showTips(errorCode);
				}
			}
		});
	}

	public void changeSendState(final int state) {
		// Posted through runOnUiThread so the button and timer are touched on the main thread
		// whichever thread calls this method.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (state == STATE_INITIAL) {
					txtSend.setEnabled(true);
					txtSend.setText(R.string.hrg_forgot_password_send);
				} else if (state == STATE_SENT_SUCCESS) {
					txtSend.setEnabled(false);
					// Ticks every 1000 ms for 60000 ms; onFinish calls back here with
					// STATE_INITIAL to re-enable the button.
					timer = new Timer(cooldownTime * 1000, 1000);
					timer.start();
				}
			}
		});
	}

	public class Timer extends CountDownTimer {
		public Timer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			changeSendState(STATE_INITIAL);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division shows whole seconds left, e.g. 42500 ms remaining is shown as
			// "42S".
			txtSend.setText(millisUntilFinished / 1000 + "S");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops onTick and onFinish from touching the button after destruction; timer
		// stays null if no code was ever sent.
		if (timer != null) {
			timer.cancel();
		}
	}
	
}
