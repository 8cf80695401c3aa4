/*
 * Shows the policy page and reports agreement to the calling activity through its result.
 */
package com.alnelor.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnelor.gamecenter.R;

public class PolicyActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrg_activity_policy);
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

		TextView txtAgree = findViewById(R.id.hrg_policy_txt_agree);
		txtAgree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the agree button sets RESULT_OK; leaving through back finishes without a
				// result, which a caller sees as RESULT_CANCELED.
				setResult(Activity.RESULT_OK);
				finish();
			}
		});
	}

}
