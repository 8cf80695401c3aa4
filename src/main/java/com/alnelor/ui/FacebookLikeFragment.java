/*
 * Shows the like page: a list fed by an adapter, a Facebook LikeView and a login layout, one of
 * which is visible depending on FacebookSDK's login state. onActivityCreated sets the adapter,
 * styles the LikeView, sets the initial button state and loads the like info. On success it points
 * the LikeView at the page URL and chains a like-count request using the page id and token. Both
 * results update the shared mLikeBean and the adapter. Tapping the login layout starts a
 * FacebookSDK login.
 */
package com.alnelor.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.facebook.share.widget.LikeView;
import com.alnelor.adapter.FacebookLikeAdapter;
import com.alnelor.bean.FbLikeBean;
import com.alnelor.behavior.FacebookBehavior;
import com.alnelor.callback.DataCallback;
import com.alnelor.enums.ErrorCode;
import com.alnelor.gamecenter.R;
import com.alnelor.third.facebook.FacebookSDK;

public class FacebookLikeFragment extends Fragment{
	private ListView mListView;
	private FacebookLikeAdapter adapter;
	private LikeView likeView;
	private LinearLayout layoutLogin;
	private FbLikeBean mLikeBean;
	private ProgressBar progressBar;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hrg_fragment_facebook_like, container, false);
		mListView = view.findViewById(R.id.hrg_facebook_like_list_view);
		likeView = view.findViewById(R.id.hrg_facebook_like_view);
		layoutLogin = view.findViewById(R.id.hrg_facebook_like_layout_login);
		progressBar = view.findViewById(R.id.hrg_facebook_like_progressbar);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new FacebookLikeAdapter(getActivity());
		mListView.setAdapter(adapter);
		initView();
		initData();
	}
	
	private void initView() {
		progressBar.setVisibility(View.VISIBLE);
		// Standard style with the auxiliary text placed inline beside the button.
		likeView.setLikeViewStyle(LikeView.Style.STANDARD);
		likeView.setAuxiliaryViewPosition(LikeView.AuxiliaryViewPosition.INLINE);
		// Checked at setup so that a user who is already logged in sees the LikeView at once.
		changeButtonState();		
		layoutLogin.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				FacebookSDK.login(getActivity(), new FacebookSDK.LoginCallback(){
					@Override
					public void onLoginSuccess(String userId, String userName,
							String email) {
						// Checked again after login so the LikeView replaces the login layout. A
						// failed login leaves both views as they are.
						changeButtonState();						
					}

					@Override
					public void onLoginFail(String errorMsg) {						
					}});			
			}
		});
	}
	
	private void initData() {
		FacebookBehavior.getLikeInfo(new DataCallback() {
			@Override
			public void onResult(ErrorCode code, Object object) {				
				// Hidden on any result, success or not.
				progressBar.setVisibility(View.INVISIBLE);
				if(code == ErrorCode.SUCCESS) {
					mLikeBean = (FbLikeBean)object;
					adapter.notifyDataSetChanged(mLikeBean);
					// The page id and token come from the info, so the count request can only
					// start after it succeeds.
					getLikeCount(mLikeBean.getPageId(), mLikeBean.getPageToken());
					// The like targets the page URL as an Open Graph object.
					likeView.setObjectIdAndType(
		                    mLikeBean.getPageUrl(),
		                    LikeView.ObjectType.OPEN_GRAPH);
				}				
			}			
		});
	}
	
	private void getLikeCount(String pageId, String pageToken) {
		FacebookBehavior.getLikeCount(pageId, pageToken, new DataCallback() {
			@Override
			public void onResult(ErrorCode code, Object object) {
				if(code == ErrorCode.SUCCESS) {
					// mLikeBean was set before this request was made, so it is non-null here.
					mLikeBean.setLikeCount((Integer)object);
					adapter.notifyDataSetChanged(mLikeBean);	
				}
			}			
		});
	}
	
	/**
	 * Exactly one of the two views is visible. INVISIBLE keeps the hidden view's space in the
	 * layout.
	 */
	private void changeButtonState() {
		if(FacebookSDK.isLoggedIn()) {			
			layoutLogin.setVisibility(View.INVISIBLE);
			likeView.setVisibility(View.VISIBLE);
		} else {			
			layoutLogin.setVisibility(View.VISIBLE);
			likeView.setVisibility(View.INVISIBLE);
		}
	}
	
}
