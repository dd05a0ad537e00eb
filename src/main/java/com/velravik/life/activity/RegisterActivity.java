/*
 * Registration screen with two pages, phone and email, in a ViewPager, kept in step with a
 * two-sided switch in the title bar. Picking a side of the switch moves the pager, and swiping the
 * pager sets the switch. mTitleSwitchState caches the side last applied, so the switch handler
 * only acts on a real change. The pager adapter builds each registration fragment once and keeps
 * it in a field, and the title bar's back button closes the activity.
 */
package com.velravik.life.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.velravik.life.R;
import com.velravik.life.fragment.BaseFragment;
import com.velravik.life.fragment.EmailRegisterFragment;
import com.velravik.life.fragment.PhoneRegisterFragment;
import com.velravik.life.view.TitleBar;
import com.velravik.life.view.TitleSwitchView;

public class RegisterActivity extends BaseActivity implements TitleBar.OnTitleViewClickListener, 
	TitleSwitchView.OnTitleSwitchChangeListener {

	/** Contain 2 tabs : Phone registration ,  Email registration */
	private static final int TOTAL_TABS = 2;
	/**
	 * Page positions: the phone page comes first and matches the switch's left side, email the
	 * right.
	 */
	private static final int TAB_PHONE = 0;
	private static final int TAB_EMAIL = 1;

	private TitleBar mTitleBar;
	private TitleSwitchView mTitleSwitch;
	/**
	 * Side of the title switch last applied by either handler; compared in onSwitchChange to
	 * ignore a report of the side already shown.
	 */
	private TitleSwitchView.TitleSwitchState mTitleSwitchState;
	private ViewPager mViewPager;

	private PhoneRegisterFragment mPhoneRegFragment;
	private EmailRegisterFragment mEmailRegFragment;

	/**
	 * Starts at 0, so the phone page is shown first.
	 */
	private int mCurrentTab = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// Views must be looked up before initViews uses them.
		findViews();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void findViews() {
		mTitleBar = (TitleBar) findViewById(R.id.register_title);
		mTitleSwitch = (TitleSwitchView) findViewById(R.id.title_switch);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
	}

	private void initViews() {
		mTitleBar.showBackButton();
		mTitleBar.setLeftImageResource(R.drawable.ic_back);
		mTitleBar.setOnTitleViewClickListener(this);
		mTitleSwitch.setOnTitleSwitchChangeListener(this);
		// Seeds the cached side from the switch as laid out, before any change arrives.
		mTitleSwitchState = mTitleSwitch.getSwitchState();
		mViewPager.setOnPageChangeListener(new PagerChangeListener());
		mViewPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
		// Set after the adapter, since the pager has no pages before it.
		mViewPager.setCurrentItem(mCurrentTab);
	}

	@Override
	public void onTitleBarClick(TitleBar.TitleBarView view) {
		if (view == TitleBar.TitleBarView.BACK_BUTTON) {
			finish();
		}
	}

	@Override
	public void onSwitchChange(TitleSwitchView.TitleSwitchState state) {
		// Left maps to the phone page and right to email; any other state is ignored, and a side
		// equal to the cached one leaves the pager alone.
		if (state == TitleSwitchView.TitleSwitchState.LEFT_SELECTED) {
			if (mTitleSwitchState != state) {
				mTitleSwitchState = state;
				mCurrentTab = TAB_PHONE;
				mViewPager.setCurrentItem(mCurrentTab);
			}
		} else if (state == TitleSwitchView.TitleSwitchState.RIGHT_SELECTED) {
			if (mTitleSwitchState != state) {
				mTitleSwitchState = state;
				mCurrentTab = TAB_EMAIL;
				mViewPager.setCurrentItem(mCurrentTab);
			}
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
			// FragmentPagerAdapter asks for a position only when it holds no fragment for it; the
			// fields keep one instance per page, so a repeat call returns the same fragment.
			// Positions other than 0 and 1 would give null, but getCount limits positions to those
			// two.
			Fragment fragment = null;
			if (position == TAB_PHONE) {
				if (mPhoneRegFragment == null) {
					mPhoneRegFragment = new PhoneRegisterFragment();
				}
				fragment = mPhoneRegFragment;
			} else if (position == TAB_EMAIL) {
				if (mEmailRegFragment == null) {
					mEmailRegFragment = new EmailRegisterFragment();
				}
				fragment = mEmailRegFragment;
			}
			return (BaseFragment) fragment;
		}

		@Override
		public int getCount() {
			return TOTAL_TABS;
		}
	}

	private class PagerChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the switch and the cached side in step after a swipe or setCurrentItem, so a
			// later tap on the side now shown is ignored by onSwitchChange.
			mCurrentTab = position;
			if (position == TAB_PHONE) {
				mTitleSwitch.setSwitchState(TitleSwitchView.TitleSwitchState.LEFT_SELECTED);
				mTitleSwitchState = TitleSwitchView.TitleSwitchState.LEFT_SELECTED;
			} else if (position == TAB_EMAIL) {
				mTitleSwitch.setSwitchState(TitleSwitchView.TitleSwitchState.RIGHT_SELECTED);
				mTitleSwitchState = TitleSwitchView.TitleSwitchState.RIGHT_SELECTED;
			}
		}
		
	}
}
