/*
 * Hosts two password-recovery pages, phone first and email second, in a ViewPager and keeps them
 * in step with a two-sided title switch. A tap on the switch moves the pager through
 * onSwitchChange, and a swipe updates the switch through onPageSelected. Both paths write the
 * shared mCurrentTab and mTitleSwitchState. The adapter builds each page fragment once and then
 * reuses it.
 */
package com.velravik.life.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.velravik.life.R;
import com.velravik.life.fragment.BaseFragment;
import com.velravik.life.fragment.EmailFindPwdFragment;
import com.velravik.life.fragment.PhoneFindPwdFragment;
import com.velravik.life.view.TitleBar;
import com.velravik.life.view.TitleSwitchView;

public class ForgetPwdActivity extends BaseActivity implements TitleBar.OnTitleViewClickListener,TitleSwitchView.OnTitleSwitchChangeListener {
	
	/**
	 * Tab numbers double as ViewPager positions; getCount returns TOTAL_TABS, so only positions 0
	 * and 1 reach getItem.
	 */
	private static final int	TOTAL_TABS		= 2;
	private static final int	TAB_PHONE		= 0;
	private static final int	TAB_EMAIL		= 1;
	
	private int	mCurrentTab = TAB_PHONE;
	private TitleBar				mTitleBar;			//标题栏
	private TitleSwitchView			mTitleSwitchView;	//切换标题
	private TitleSwitchView.TitleSwitchState		mTitleSwitchState;	//切换标题状态
	private ViewPager				mViewPager;
	private PhoneFindPwdFragment	mPhoneFindPwdFragment;
	private EmailFindPwdFragment	mEmailFindPwdFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd);
		findViews();
		initViews();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
	}
	
	private void findViews(){
		mTitleBar = (TitleBar) findViewById(R.id.find_pwd_title);
		mTitleSwitchView = (TitleSwitchView) findViewById(R.id.title_switch);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
	}
	
	private void initViews(){
		mTitleBar.showBackButton();
		mTitleBar.setLeftImageResource(R.drawable.ic_back);
		mTitleBar.setOnTitleViewClickListener(this);
		mTitleSwitchView.setOnTitleSwitchChangeListener(this);
		// Seeds the stored state so the first onSwitchChange can tell whether the selected side
		// really changed.
		mTitleSwitchState = mTitleSwitchView.getSwitchState();
		mViewPager.setOnPageChangeListener(new PagerChangeListener());
		PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(adapter);
		// Opens on the phone page, since mCurrentTab starts at TAB_PHONE.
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
		// Equal states are ignored. onPageSelected stores the new state before setting the switch,
		// so if the switch reports that change back, the pager is not moved a second time.
		if (state != mTitleSwitchState) {
			mTitleSwitchState = state;
			if (state == TitleSwitchView.TitleSwitchState.LEFT_SELECTED) {
				mCurrentTab = TAB_PHONE;
			} else if (state == TitleSwitchView.TitleSwitchState.RIGHT_SELECTED) {
				mCurrentTab = TAB_EMAIL;
			}
			mViewPager.setCurrentItem(mCurrentTab);
		}
	}

	private class PagerAdapter extends FragmentPagerAdapter{
		private FragmentManager fm;

		public PagerAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		@Override
		public Fragment getItem(int position) {
			// Fragments are cached in the activity fields, so repeated calls for a position return
			// the same instance; any other position would return null.
			BaseFragment fragment = null;
			if (position == TAB_PHONE) {
				if (mPhoneFindPwdFragment == null) {
					mPhoneFindPwdFragment = new PhoneFindPwdFragment();
				}
				fragment = mPhoneFindPwdFragment;
			} else if (position == TAB_EMAIL) {
				if (mEmailFindPwdFragment == null) {
					mEmailFindPwdFragment = new EmailFindPwdFragment();
				}
				fragment = mEmailFindPwdFragment;
			}
			return fragment;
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
			// Swipes land here as well as switch-driven moves, so the switch follows the page
			// actually shown.
			mCurrentTab = position;
			if(position == TAB_PHONE){
				mTitleSwitchState = TitleSwitchView.TitleSwitchState.LEFT_SELECTED;
			} else if(position == TAB_EMAIL){
				mTitleSwitchState = TitleSwitchView.TitleSwitchState.RIGHT_SELECTED;
			}
			mTitleSwitchView.setSwitchState(mTitleSwitchState);
		}
	}

}
