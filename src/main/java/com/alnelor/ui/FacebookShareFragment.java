/*
 * Shows the share page: a picture, a text that acts as the share button, and a spinner.
 * onActivityCreated wires the button and requests the share info. On success it stores the info in
 * mShareBean, changes the button text and downloads the picture, which is decoded, rounded and set
 * as the image background. A tap builds link content from mShareBean and shares it through
 * FacebookBehavior, then reports the outcome in a snackbar.
 */
package com.alnelor.ui;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnelor.bean.FbShareBean;
import com.alnelor.bean.FbShareLinkContent;
import com.alnelor.behavior.FacebookBehavior;
import com.alnelor.callback.DataCallback;
import com.alnelor.callback.UICallback;
import com.alnelor.enums.ErrorCode;
import com.alnelor.gamecenter.R;
import com.alnelor.utils.BitmapUtil;
import com.alnelor.utils.SnackbarUtil;

public class FacebookShareFragment extends Fragment{
	/**
	 * Sharing is allowed only when the status equals 1. Any other status, or no info yet, shows
	 * the preparing message instead.
	 */
	private static final int STATE_SHARE_ENABLE = 1;
	private ImageView imgPicture;
	private TextView txtShare;
	private ProgressBar progressBar;
	private FbShareBean mShareBean;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hrg_fragment_facebook_share, container, false);
		imgPicture = view.findViewById(R.id.hrg_facebook_share_img_picture);
		txtShare = view.findViewById(R.id.hrg_facebook_share_txt_share);
		progressBar = view.findViewById(R.id.hrg_facebook_share_progressbar);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initData();
	}
	
	private void initView() {
		progressBar.setVisibility(View.VISIBLE);
		txtShare.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				share();				
			}			
		});
	}
	
	private void initData() {
		FacebookBehavior.getShareInfo(new DataCallback() {			
			@Override
			public void onResult(ErrorCode code, Object object) {				
				// If the info fails, the spinner stays visible and the text keeps its initial
				// value, because only the picture callback hides the spinner.
				if(code == ErrorCode.SUCCESS) {
					mShareBean = (FbShareBean)object;
					// The same URL is later passed as the picture of the shared link.
					downloadPic(mShareBean.getPicUrl());
					txtShare.setText(R.string.hrg_facebook_share_share_now);					
				} 
			}
		});		
	}
	
	private void downloadPic(String picUrl) {
		FacebookBehavior.downloadSharePic(picUrl, new DataCallback() {
			@Override
			public void onResult(ErrorCode code, Object object) {				
				// The spinner is hidden on any picture result. On failure the picture area is left
				// unset. The view's resources serve even when the page has closed meanwhile.
				progressBar.setVisibility(View.INVISIBLE);
				if(code == ErrorCode.SUCCESS) {
					byte[] data = (byte[])object;
					Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					// The rounded copy is the one displayed.
					Bitmap roundBitMap = BitmapUtil.getRoundBitmap(bitmap);
					imgPicture.setBackground(new BitmapDrawable(imgPicture.getResources(), roundBitMap));
				}
			}			
		});
	}
	
	private void share() {
		if(mShareBean == null || mShareBean.getStatus() != STATE_SHARE_ENABLE) {
			SnackbarUtil.showMsg(getActivity(), R.string.hrg_facebook_share_prepareing);
		} else {
			FbShareLinkContent content = new FbShareLinkContent(
					mShareBean.getLangTitle(), 
					mShareBean.getLangDesc(),
					mShareBean.getShareUrl(), 
					mShareBean.getPicUrl());
			// When check() rejects the content, a fixed failure message is shown and nothing is
			// shared.
			if(content.check()) {
				// The share info's id is sent together with the link content.
				FacebookBehavior.shareLink(getActivity(), mShareBean.getId(), content, new UICallback() {
					@Override
					public void onResult(ErrorCode code, String errorMsg) {						
						if(code == ErrorCode.SUCCESS) {
							SnackbarUtil.showMsg(getActivity(), R.string.hrg_facebook_share_complete);
						} else {
							// Any non-success result is shown from its error code.
							SnackbarUtil.showErrorCode(getActivity(), code);
						}
					}			
				});
			} else {
				SnackbarUtil.showMsg(getActivity(), "Share Fail. Null Info.");
			}
		}
	}
}
