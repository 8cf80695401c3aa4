/*
 * Shows the invite page: a list fed by an adapter, a progress bar with a count/max text, a tips
 * icon and a loading spinner. onActivityCreated creates the adapter, wires the tips icon and
 * starts two chained requests: the invite info first, then, on success, the invite count for the
 * id that info returned. Both results are stored in the shared mInviteBean, passed to the adapter
 * and used to refresh the progress bar. Tapping the tips icon opens FacebookTipsActivity through
 * ProxyActivity with the bean's intro text.
 */
package com.alnelor.ui;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnelor.adapter.FacebookInviteAdapter;
import com.alnelor.bean.FbInviteBean;
import com.alnelor.behavior.FacebookBehavior;
import com.alnelor.callback.DataCallback;
import com.alnelor.enums.ErrorCode;
import com.alnelor.gamecenter.R;
import com.alnelor.utils.StringUtil;

public class FacebookInviteFragment extends Fragment{
	private ListView mListView;
	private FacebookInviteAdapter adapter;	
	private ProgressBar pbInvite;
	private TextView txtPercent;
	private FbInviteBean mInviteBean;
	private ImageView imgTips;
	private ProgressBar progressBar;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hrg_fragment_facebook_invite, container, false);
		mListView = view.findViewById(R.id.hrg_facebook_invite_list_view);
		pbInvite = view.findViewById(R.id.hrg_facebook_invite_progress);
		txtPercent = view.findViewById(R.id.hrg_facebook_invite_txt_percent);
		imgTips = view.findViewById(R.id.hrg_facebook_invite_tips);
		progressBar = view.findViewById(R.id.hrg_facebook_invite_progressbar);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter must be set before initData runs, because both request callbacks call
		// notifyDataSetChanged on it. It receives this fragment as well as the activity.
		adapter = new FacebookInviteAdapter(getActivity(), this);
		mListView.setAdapter(adapter);
		initView();
		initData();		
	}
	
	private void initView() {
		progressBar.setVisibility(View.VISIBLE);
		imgTips.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Taps before the info has loaded, or when the intro text is empty, do nothing.
				if(mInviteBean != null && !StringUtil.isEmpty(mInviteBean.getLangIntro())) {
					Bundle bundle = new Bundle();
					bundle.putString(FacebookTipsActivity.KEY_TIPS, mInviteBean.getLangIntro());
					startActivity(FacebookTipsActivity.class, bundle);
				}				
			}
		});
	}
	
	private void initData() {
		FacebookBehavior.getInviteInfo(new DataCallback() {
			@Override
			public void onResult(ErrorCode code, Object object) {
				// The spinner is hidden on any result. On failure the list and progress bar keep
				// their initial state and no count is requested.
				progressBar.setVisibility(View.INVISIBLE);
				if(code == ErrorCode.SUCCESS) {				
					mInviteBean = (FbInviteBean)object;
					adapter.notifyDataSetChanged(mInviteBean);
					changeProgressAndText();
					// The count request needs the id from the info, so it can only start here.
					getInviteCount(mInviteBean.getId());	
				} 
			}			
		});
	}
	
	private void getInviteCount(int activityId) {
		FacebookBehavior.getInviteCount(activityId, new DataCallback() {
			@Override
			public void onResult(ErrorCode code, Object object) {
				if(code == ErrorCode.SUCCESS) {
					// mInviteBean is non-null here, because this request is only made after the
					// info succeeded.
					mInviteBean.setInviteCount((Integer)object);
					adapter.notifyDataSetChanged(mInviteBean);	
					changeProgressAndText();
				}
			}			
		});
	}
	
	public void changeProgressAndText() {		
		// A zero maximum is skipped, which avoids dividing by zero. With 7 of 20 the bar is set to
		// 700/20 = 35 and the text reads "7/20". Integer division rounds down, so 1 of 3 gives 33.
		if(mInviteBean != null && mInviteBean.getMaxInviteNum() != 0) {
			int progress = mInviteBean.getInviteCount() * 100 / mInviteBean.getMaxInviteNum();
			pbInvite.setProgress(progress);
			txtPercent.setText(mInviteBean.getInviteCount() + "/" + mInviteBean.getMaxInviteNum());
		}
	}
	
	// Launches the target activity through ProxyActivity
	private void startActivity(Class<?> cls, Bundle bundle) {
		// The target class name and the bundle go into the intent as extras under these two keys.
		Intent intent = new Intent(getActivity(), ProxyActivity.class);
		intent.putExtra("hrg_proxy_activity_full_name", cls.getName());
		intent.putExtra("hrg_proxy_activity_extra_bundle", bundle);
		getActivity().startActivity(intent);
	}
}
