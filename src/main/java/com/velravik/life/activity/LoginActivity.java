/*
 * Presents phone and email login forms as two pages of a ViewPager and keeps a two-state title
 * switch in line with the visible page. A switch change goes through onSwitchChange to
 * setCurrentItem, and a page selection goes through PagerChangeListener back to setSwitchState;
 * both paths write the shared mCurrentTab and mTitleSwitchState. initViews must run after
 * setContentView and findViews, because it dereferences the views they find. The title bar back
 * button finishes the activity.
 */
package com.velravik.life.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.velravik.life.R;
import com.velravik.life.fragment.BaseFragment;
import com.velravik.life.fragment.EmailLoginFragment;
import com.velravik.life.fragment.PhoneLoginFragment;
import com.velravik.life.view.TitleBar;
import com.velravik.life.view.TitleBar.OnTitleViewClickListener;
import com.velravik.life.view.TitleBar.TitleBarView;
import com.velravik.life.view.TitleSwitchView;
import com.velravik.life.view.TitleSwitchView.OnTitleSwitchChangeListener;
import com.velravik.life.view.TitleSwitchView.TitleSwitchState;

public class LoginActivity extends BaseActivity implements OnTitleSwitchChangeListener, OnTitleViewClickListener {
	/**
	 * Page indices: the left switch state maps to TAB_PHONE (0) and the right to TAB_EMAIL (1);
	 * TOTAL_TABS must match the number of branches in getItem.
	 */
	private static final int TOTAL_TABS = 2;
	private static final int TAB_PHONE = 0;
	private static final int TAB_EMAIL = 1;
	private TitleBar mTitleBar;
	private TitleSwitchView mTitleSwitchView;
	private TitleSwitchState mTitleSwitchState;
	private ViewPager mViewPager;
	private PhoneLoginFragment mPhoneLoginFragment;
	private EmailLoginFragment mEmailLoginFragment;
	
	private int mCurrentTab = TAB_PHONE;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		findViews();
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void findViews() {
		mTitleBar = (TitleBar) findViewById(R.id.login_title);
		mTitleSwitchView = (TitleSwitchView) findViewById(R.id.title_switch);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
	}
	
	private void initViews() {
		mTitleBar.showBackButton();
		mTitleBar.setLeftImageResource(R.drawable.ic_back);
		mTitleBar.setOnTitleViewClickListener(this);
		mTitleSwitchView.setOnTitleSwitchChangeListener(this);
		// Cached so onSwitchChange can ignore a report of the state that is already shown.
		mTitleSwitchState = mTitleSwitchView.getSwitchState();
		
		mViewPager.setOnPageChangeListener(new PagerChangeListener());
		mViewPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
		// 必须在ViewPager设置完adapter后才有效
		mViewPager.setCurrentItem(mCurrentTab);
	}
	
	@Override
	public void onTitleBarClick(TitleBarView view) {
		if (view == TitleBarView.BACK_BUTTON) {
			this.finish();
		}
	}

	@Override
	public void onSwitchChange(TitleSwitchState state) {
		// Ignoring an unchanged state also stops a loop if setSwitchState reports back here,
		// because onPageSelected stores the new state before calling it.
		if (state != mTitleSwitchState) {
			mTitleSwitchState = state;
			if (state == TitleSwitchState.LEFT_SELECTED) {
				mCurrentTab = TAB_PHONE;
			} else if (state == TitleSwitchState.RIGHT_SELECTED) {
				mCurrentTab = TAB_EMAIL;
			}
			mViewPager.setCurrentItem(mCurrentTab);
		}
	}
	
	private class PagerAdapter extends FragmentPagerAdapter {
		
		private FragmentManager fm;

		public PagerAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment = null;
			if (position == TAB_PHONE) {
				if (mPhoneLoginFragment == null) {
					mPhoneLoginFragment = new PhoneLoginFragment();
				}
				fragment = mPhoneLoginFragment;
			} else if (position == TAB_EMAIL) {
				if (mEmailLoginFragment == null) {
					mEmailLoginFragment = new EmailLoginFragment();
				}
				fragment = mEmailLoginFragment;
			}
			
			return fragment;
		}

		@Override
		public int getCount() {
			return TOTAL_TABS;
		}

	};
	
	private class PagerChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			mCurrentTab = position;
			if (mCurrentTab == TAB_PHONE) {
				mTitleSwitchState = TitleSwitchState.LEFT_SELECTED;
			} else if (mCurrentTab == TAB_EMAIL) {
				mTitleSwitchState = TitleSwitchState.RIGHT_SELECTED;
			}
			mTitleSwitchView.setSwitchState(mTitleSwitchState);
		}
		
	}
	
}
