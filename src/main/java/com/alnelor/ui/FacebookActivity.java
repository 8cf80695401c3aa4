/*
 * Shows three pages (like, share and invite) as fragments in one container, each with a title view
 * that selects it, plus a close image that finishes the activity. initView builds a title list and
 * a fragment list in the same index order (0 to 2), reusing any fragments the fragment manager
 * restored. selectIndex is the only way pages switch: on a fresh start, on recreation and from
 * each title click. The selected index is saved in the instance state and selected again on
 * recreation. Every activity result is passed to FacebookSDK as well as to the base class.
 */
package com.alnelor.ui;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.alnelor.gamecenter.R;
import com.alnelor.third.facebook.FacebookSDK;
import com.alnelor.view.TipsTextView;

import java.util.ArrayList;
import java.util.List;

public class FacebookActivity extends BaseActivity {

	private static final String KEY_SELECTED_INDEX = "selectedIndex";
	/**
	 * -1 means no page is selected yet. Indices 0 to 2 are positions in both titleList and
	 * fragmentList, and as strings they are the fragment tags.
	 */
	private static final int INDEX_UNSELECTED = -1;
	private static final int INDEX_LIKE = 0;
	private static final int INDEX_SHARE = 1;
	private static final int INDEX_INVITE = 2;
	/**
	 * Initial capacity of both lists, one slot per page index.
	 */
	private static final int MAX_COUNT = 3;
	private List<TipsTextView> titleList;
	private TipsTextView txtLike;
	private TipsTextView txtShare;
	private TipsTextView txtInvite;
	private List<Fragment> fragmentList;
	private FacebookLikeFragment likeFragment;
	private FacebookShareFragment shareFragment;
	private FacebookInviteFragment inviteFragment;
	/**
	 * Starts unselected, so the first selectIndex call always runs and has no previous page to
	 * hide.
	 */
	private int selectedIndex = INDEX_UNSELECTED;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.hrg_activity_facebook);
		initView();
		if(savedInstanceState != null) {			
			int savedIndex = savedInstanceState.getInt(KEY_SELECTED_INDEX);
			// A saved -1 means nothing was selected before saving, so nothing is selected now. A
			// saved 2 reselects the third title and its fragment.
			if(savedIndex != INDEX_UNSELECTED) {
				Log.d("TAG", "savedIndex:" + savedIndex);				
				selectIndex(savedIndex);
			}
		} else {
			// A fresh start always opens index 0.
			selectIndex(INDEX_LIKE);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		// Saved so that onCreate can select the same page after the activity is recreated.
		outState.putInt(KEY_SELECTED_INDEX, selectedIndex);
	}
	
	private void initView() {
		// Titles must be added in index order (like at 0, share at 1, invite at 2), because
		// selectIndex looks them up by index.
		titleList = new ArrayList<TipsTextView>(MAX_COUNT);
		txtLike = findViewById(R.id.hrg_facebook_main_txt_title_like);
		txtLike.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				selectIndex(INDEX_LIKE);				
			}			
		});
		titleList.add(txtLike);
		txtShare = findViewById(R.id.hrg_facebook_main_txt_title_share);
		txtShare.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				selectIndex(INDEX_SHARE);				
			}			
		});
		titleList.add(txtShare);
		txtInvite = findViewById(R.id.hrg_facebook_main_txt_title_invite);
		txtInvite.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				selectIndex(INDEX_INVITE);				
			}			
		});
		titleList.add(txtInvite);
		ImageView imgClose = findViewById(R.id.hrg_facebook_main_img_close);
		imgClose.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();				
			}			
		});		
		// Same order as titleList, so one index picks both a title and its page.
		fragmentList = new ArrayList<Fragment>(MAX_COUNT);
		// After the activity is recreated from saved state, the fragment manager has already
		// restored the pages that were added, so those are taken up again instead of new ones.
		likeFragment = (FacebookLikeFragment)getFragmentManager().findFragmentByTag(String.valueOf(INDEX_LIKE));
		if(likeFragment == null) likeFragment = new FacebookLikeFragment();
		fragmentList.add(likeFragment);
		shareFragment = (FacebookShareFragment)getFragmentManager().findFragmentByTag(String.valueOf(INDEX_SHARE));
		if(shareFragment == null) shareFragment = new FacebookShareFragment();
		fragmentList.add(shareFragment);
		inviteFragment = (FacebookInviteFragment)getFragmentManager().findFragmentByTag(String.valueOf(INDEX_INVITE));
		if(inviteFragment == null) inviteFragment = new FacebookInviteFragment();
		fragmentList.add(inviteFragment);
	}
	
	/**
	 * Switches pages in a fixed order. The new title is marked selected, then the old title is
	 * cleared and its fragment hidden in a separate transaction, then the new fragment is added or
	 * shown. Each step commits its own transaction.
	 */
	private void selectIndex(int index) {
		// Selecting the current index again, for example a second tap on the same title, does
		// nothing.
		if(selectedIndex != index) {			
			titleList.get(index).setSelected(true);			
			if(selectedIndex != INDEX_UNSELECTED) {
				titleList.get(selectedIndex).setSelected(false);				
				getFragmentManager().beginTransaction().hide(fragmentList.get(selectedIndex)).commit();					
			}			
			// Nothing shows a title's tips again, so clearing them on each visit clears them once,
			// also for a page that the fragment manager restored.
			titleList.get(index).hideTips();
			// A page is added only on its first visit. Later visits just show the hidden fragment.
			if(index == INDEX_LIKE && !likeFragment.isAdded()) {
				// The tag String.valueOf(index), "0" here, is what initView looks up to reuse this
				// fragment after recreation.
				getFragmentManager().beginTransaction().add(R.id.hrg_facebook_main_layout_container, likeFragment, String.valueOf(index)).commit();
			} else if(index == INDEX_SHARE && !shareFragment.isAdded()) {						
				getFragmentManager().beginTransaction().add(R.id.hrg_facebook_main_layout_container, shareFragment, String.valueOf(index)).commit();
			} else if(index == INDEX_INVITE && !inviteFragment.isAdded()) {
				getFragmentManager().beginTransaction().add(R.id.hrg_facebook_main_layout_container, inviteFragment, String.valueOf(index)).commit(); 
			} else {
				// Reached for any page already added, including one the fragment manager restored.
				getFragmentManager().beginTransaction().show(fragmentList.get(index)).commit();
			}
			// Recorded last, so the next call hides this page.
			selectedIndex = index;			
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FacebookSDK.onActivityResult(requestCode, resultCode, data);
	}	
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
