/*
 * Shows a text passed in the launch bundle under KEY_TIPS, with a close image that finishes the
 * activity.
 */
package com.alnelor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnelor.gamecenter.R;

public class FacebookTipsActivity extends BaseActivity{
	/**
	 * The same key is used by FacebookInviteFragment when it puts the intro text into the bundle
	 * it sends.
	 */
	public static final String KEY_TIPS = "content";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.hrg_activity_facebook_tips);
		init();
	}
	
	private void init() {
		ImageView imgClose = findViewById(R.id.hrg_facebook_tips_img_close);
		imgClose.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();				
			}			
		});
		
		TextView txtContent = findViewById(R.id.hrg_facebook_tips_txt_content);
		String content = getBundle().getString(KEY_TIPS);
		txtContent.setText(content);
	}
	
}
