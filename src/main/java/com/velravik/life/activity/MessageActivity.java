/*
 * Shows a device's alert messages and, in most cases, its system messages as pages of a ViewPager,
 * with two clickable header texts and underline views that mark the current page. startActivity
 * puts the device id into the intent. initData reads it plus an optional message type and looks up
 * the device, and checkRequestData fills mFragments and picks the start page before the adapter is
 * built over that list. After that, header clicks move the pager, and onPageSelected copies the
 * page into mCurrentTab and restyles the header through initTab.
 */
package com.velravik.life.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.velravik.life.VelravikLife;
import com.velravik.life.R;
import com.velravik.life.entity.SmartHomeDevice;
import com.velravik.life.fragment.AlertMsgFragment;
import com.velravik.life.fragment.MsgBaseFragment;
import com.velravik.life.fragment.SystemMsgFragment;
import com.velravik.life.manager.ConfigManager;
import com.velravik.life.view.TitleBar;
import com.velravik.life.view.TitleBar.OnTitleViewClickListener;
import com.velravik.life.view.TitleBar.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity implements OnClickListener,OnPageChangeListener,OnTitleViewClickListener{

	private ViewPager mViewPager;
	private int mCurrentTab = 0;
	private TitleBar mTitleBar;
	/**
	 * The index order follows the order in which checkRequestData adds fragments: alert first as
	 * page 0, system second as page 1.
	 */
	private final int TAB_INDEX_SYSTEM_MSG = 1;// 系统消息对应的TAB索引
	private final int TAB_INDEX_ALERT_MSG = 0;//告警消息
	/**
	 * Set only by checkRequestData, to 1 or 2; initData reads it to hide the header views of the
	 * absent tab.
	 */
	private int TAB_COUNT;
	private String mDevId;
	private SmartHomeDevice mDevice;
	private View mView;
	private View mFristBottom;
	private View mSecondBottom;
	
	private TextView mSystemMsgText;
	private TextView mAlertMsgText;
	private int mRequestType;
	
	public static void startActivity(Activity activity,String deviceId){
		Intent intent = new Intent(activity, MessageActivity.class);
		intent.putExtra("com.velravik.video.extra.DEVICE_ID", deviceId);
		activity.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		initView();
		// Order matters: listeners need the views from initView, and initData sets the adapter and
		// styles those views, so it runs last.
		initListener();
		initData();
	}

	private void initView() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setTitle(R.string.message);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mSystemMsgText = (TextView) findViewById(R.id.first_tab_content);
		mAlertMsgText = (TextView) findViewById(R.id.second_tab_content);
		mFristBottom = findViewById(R.id.first_tab_bottom);
		mSecondBottom = findViewById(R.id.second_tab_bottom);
	}

	private void initListener() {
		mSystemMsgText.setOnClickListener(this);
		mAlertMsgText.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(this);
		mTitleBar.setOnTitleViewClickListener(this);
	}

	private void initData() {
		Intent intent = getIntent();
		if(intent != null){
			mDevId = intent.getStringExtra("com.velravik.video.extra.DEVICE_ID");
			// -1 means no type was passed, the case checkRequestData treats as a plain device
			// view.
			mRequestType = intent.getIntExtra("com.velravik.video.extra.MSG_TYPE", -1);
			mDevice = VelravikLife.getInstance().getDeviceById(mDevId);
		}
		checkRequestData();
		// With one fragment only page 0 exists, so the header text whose click selects page 1 and
		// the second underline are hidden.
		if (TAB_COUNT == 1) {
		    mSecondBottom.setVisibility(View.GONE);
		    mSystemMsgText.setVisibility(View.GONE);
		}
		// The adapter's count is mFragments.size(), not TAB_COUNT; the two agree because
		// checkRequestData sets them together.
		mViewPager.setAdapter(new MsgFragmentAdapter(getSupportFragmentManager(),mFragments));
		mViewPager.setCurrentItem(mCurrentTab);
		// ViewPager raises onPageSelected only when the item changes, so starting on page 0 would
		// leave the header unstyled without this direct call.
		initTab();
	}
	
	 /**
	  * With no type, a device unknown to VelravikLife gets both tabs and a known device gets only
	  * the alert tab. A system type opens on the system tab; any other type opens on alerts.
	  * Fragments are always added alert first, matching the TAB_INDEX constants.
	  */
	 private  void checkRequestData() {
		if (mRequestType == -1) {
			if (mDevice == null) {
				TAB_COUNT = 2;
				mCurrentTab = TAB_INDEX_ALERT_MSG;
				mFragments.add(AlertMsgFragment.newInstance(mDevId, true));
				mFragments.add(SystemMsgFragment.newInstance(mDevId, true));
			} else {
				TAB_COUNT = 1;
				mCurrentTab = TAB_INDEX_ALERT_MSG;
				mFragments.add(AlertMsgFragment.newInstance(mDevId, true));
			}
		} else if (ConfigManager.isSystemMessage(mRequestType)) {
			TAB_COUNT = 2;
			mCurrentTab = TAB_INDEX_SYSTEM_MSG;
			mFragments.add(AlertMsgFragment.newInstance(mDevId, true));
			mFragments.add(SystemMsgFragment.newInstance(mDevId, true));
		} else {
			//同上
			TAB_COUNT = 2;
			mCurrentTab = TAB_INDEX_ALERT_MSG;
			mFragments.add(AlertMsgFragment.newInstance(mDevId, true));
			mFragments.add(SystemMsgFragment.newInstance(mDevId, true));
		}
	}


	/**
	 * Initialised with the instance, so the list exists before onCreate calls checkRequestData;
	 * the adapter keeps a reference to this same list.
	 */
	private List<MsgBaseFragment> mFragments = new ArrayList<MsgBaseFragment>();
	
	private class MsgFragmentAdapter extends FragmentPagerAdapter{
		private List<MsgBaseFragment> fragments;

		public MsgFragmentAdapter(FragmentManager fm,List<MsgBaseFragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}
		@Override
		public Fragment getItem(int position) {
			// Positions come from ViewPager and stay below getCount, so get stays in range.
			return fragments.get(position);
		}
		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	@SuppressLint("ResourceAsColor")
	private void initTab(){
		// Case 0 gives the system text the first_title color and draws the first underline; case 1
		// swaps both. Any other value leaves the header as it was.
		switch (mCurrentTab) {
		case 0:
			mSystemMsgText.setTextColor(getResources().getColor(R.color.first_title));
			mAlertMsgText.setTextColor(getResources().getColor(R.color.tab_top_text));
			mFristBottom.setBackgroundColor(Color.parseColor("#12BF54"));
			mSecondBottom.setBackgroundColor(Color.TRANSPARENT);
			break;
		case 1:
			mSystemMsgText.setTextColor(getResources().getColor(R.color.tab_top_text));
			mAlertMsgText.setTextColor(getResources().getColor(R.color.first_title));
			mSecondBottom.setBackgroundColor(Color.parseColor("#12BF54"));
			mFristBottom.setBackgroundColor(Color.TRANSPARENT);
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onClick(View v) {
		// Clicking first_tab_content selects page 1 and second_tab_content selects page 0;
		// setCurrentPage then raises onPageSelected if the page changes, which restyles the
		// header.
		switch (v.getId()) {
		case R.id.first_tab_content:
			mCurrentTab = TAB_INDEX_SYSTEM_MSG;
			break;
		case R.id.second_tab_content:
			mCurrentTab = TAB_INDEX_ALERT_MSG;
			break;
		default:
			break;
		}
		setCurrentPage();
	}

	private void setCurrentPage() {
		mViewPager.setCurrentItem(mCurrentTab);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentTab = position;
		initTab();
	}

	@Override
	public void onTitleBarClick(TitleBarView view) {
		if (TitleBarView.LEFT_IMAGE_VIEW == view) {
			finish();
		}
	}

	/**
	 * Expose the values read in initData: null and -1 when the intent did not carry them.
	 */
	public String getDeviceId_2() {
		return mDevId;
	}

	public int getMsgType() {
		return mRequestType;
	}

}
