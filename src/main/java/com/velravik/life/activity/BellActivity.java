/*
 * Device screen with a visitor-info tab and, only for devices the local DB marks as a center, a
 * child-device tab, shown in a ViewPager. onCreate reads the device extras, picks the tab count,
 * and adds a 4-px indicator bar under the tab row; onPageScrolled moves that bar by hand. Tab-text
 * clicks and page swipes both set mCurrentTab and recolor the labels through initTab. The title
 * bar's right text opens the live watch screen, but only when VelravikLife reports the device as
 * online.
 */
package com.velravik.life.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velravik.life.VelravikLife;
import com.velravik.life.R;
import com.velravik.life.db.util.DeviceInfoDBUtil;
import com.velravik.life.entity.SmartHomeDevice;
import com.velravik.life.fragment.BaseFragment;
import com.velravik.life.fragment.ChildDevFragment;
import com.velravik.life.fragment.VisitorInfoFragment;
import com.velravik.life.utils.StringUtil;
import com.velravik.life.utils.ToastUtil;
import com.velravik.life.view.TitleBar;
import com.velravik.video.sdk.platform.constant.OnlineType;

/**
 * tab 铃铛
 */
public class BellActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, TitleBar.OnTitleViewClickListener {

    /**
     * Starts at 0, so the screen opens on the visitor-info tab.
     */
    private int mCurrentTab;
    public static final int TAB_INDEX_VISITOR_INFO = 0;
    public static final int TAB_INDEX_CHILD_DEV = 1;
    /**
     * Static, so all instances share it; each onCreate resets it, and the adapter's getCount reads
     * it.
     */
    private static int TAB_COUNT = 2;

    private VisitorInfoFragment mVisitorInfoFragment;
    private TitleBar mTitleBar;
    private ViewPager mViewPager;
    private ChildDevFragment mChildDevFragment;

    private TextView mVisitorInfoText;
    private TextView mChildDevText;

    /**
     * Indicator bar created in onCreate and placed by hand in onPageScrolled.
     */
    private View mView;
    private RelativeLayout mTabLayout;
    /**
     * Half the display width with two tabs and the full width with one; it serves as the bar's
     * width and as its left offset on the second tab.
     */
    private int mScreenWidthHalf;
    /**
     * Stays 0 until the first onPageScrolled call records the tab row's bottom edge.
     */
    private int mViewBottom;

    private String mDevId;
    private String mDevType;
    private String mDevName;
    private String mDevIsCenter;

    /**
     * The extra keys set here are the ones onCreate reads back.
     */
    public static void start(Activity activity, String devType, String devId, String devName, boolean isCenter) {
        Intent i = new Intent(activity, BellActivity.class);
        i.putExtra("dev_type", devType);
        i.putExtra("dev_id", devId);
        i.putExtra("dev_name", devName);
        i.putExtra("is_center", isCenter);
        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bell);

        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mTabLayout = (RelativeLayout) findViewById(R.id.tabs);

        mVisitorInfoText = (TextView) findViewById(R.id.first_tab_content);
        mChildDevText = (TextView) findViewById(R.id.second_tab_content);

        if(getIntent() != null) {
            mDevId = getIntent().getStringExtra("dev_id");
            mDevType = getIntent().getStringExtra("dev_type");
            mDevName = getIntent().getStringExtra("dev_name");
            mDevIsCenter = getIntent().getStringExtra("is_center");
        } else {
            finish();
        }

        if(TextUtils.isEmpty(mDevName)) {
            // With no name given, the title falls back to a string resource chosen by device type.
            mDevName = getString(StringUtil.getRStringByType(mDevType));
        }
        mTitleBar.setTitle(mDevName);

        mVisitorInfoText.setOnClickListener(this);
        mChildDevText.setOnClickListener(this);

        mViewPager.setOnPageChangeListener(this);
        mTitleBar.setOnTitleViewClickListener(this);

        // The tab count comes from the device DB, not from the is_center extra.
        boolean isCenter = DeviceInfoDBUtil.isCenterDev(mDevId);
        if (isCenter) {
            TAB_COUNT = 2;
            mView = new View(this);
            // On a 1080-px-wide display this gives a 540 x 4 px bar, aligned to the bottom of the
            // tab row.
            mScreenWidthHalf = getWindowManager().getDefaultDisplay().getWidth() / 2;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mScreenWidthHalf, 4);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.tabs);
            mView.setLayoutParams(layoutParams);
            mView.setBackgroundColor(Color.parseColor("#12BF54"));
        } else {
            // With one tab, the second label is hidden and the bar spans the whole width.
            TAB_COUNT = 1;
            mChildDevText.setVisibility(View.GONE);
            mView = new View(this);
            mScreenWidthHalf = getWindowManager().getDefaultDisplay().getWidth();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mScreenWidthHalf, 4);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.tabs);
            mView.setLayoutParams(layoutParams);
            mView.setBackgroundColor(Color.parseColor("#12BF54"));
        }
        RelativeLayout tabsLayout = (RelativeLayout) findViewById(R.id.layout);
        tabsLayout.addView(mView);

        mViewPager.setAdapter(new BellPagerAdapter(getSupportFragmentManager()));
        // mCurrentTab is still 0 here, so the first page shows and its label is highlighted.
        mViewPager.setCurrentItem(mCurrentTab);
        initTab();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Gives the selected tab label the tab_top_text color and the other label first_title; any
     * other index leaves both colors unchanged.
     */
    private void initTab() {
        switch (mCurrentTab) {
            case TAB_INDEX_VISITOR_INFO:
                mVisitorInfoText.setTextColor(getResources().getColor(R.color.tab_top_text));
                mChildDevText.setTextColor(getResources().getColor(R.color.first_title));
                break;
            case TAB_INDEX_CHILD_DEV:
                mVisitorInfoText.setTextColor(getResources().getColor(R.color.first_title));
                mChildDevText.setTextColor(getResources().getColor(R.color.tab_top_text));
                break;
            default:
                break;
        }
    }

    private void setCurrentPage() {
        // ViewPager calls onPageSelected only when the page actually changes, so initTab also runs
        // directly to recolor the labels when the page stays the same.
        mViewPager.setCurrentItem(mCurrentTab);
        initTab();
    }

    @Override
    public void onClick(View v) {
        // An unknown view id leaves mCurrentTab unchanged and only re-applies the current page.
        switch (v.getId()) {
            case R.id.first_tab_content:
                mCurrentTab = TAB_INDEX_VISITOR_INFO;
                break;
            case R.id.second_tab_content:
                mCurrentTab = TAB_INDEX_CHILD_DEV;
                break;
            default:
                break;
        }
        setCurrentPage();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mViewBottom > 0) {
            int left;
            if (position == 0) {
                left = positionOffsetPixels / 2;
            } else {
                left = mScreenWidthHalf;
            }
            // layout() places the 4-px bar directly, with its bottom edge on the tab row's bottom.
            mView.layout(left, mViewBottom - 4, left + mScreenWidthHalf, mViewBottom);
        } else {
            mViewBottom = mTabLayout.getBottom();
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentTab = position;
        initTab();

        switch (position) {
            case TAB_INDEX_VISITOR_INFO:
                // Null until the adapter has created the fragment.
                if (mVisitorInfoFragment != null) {
                    mVisitorInfoFragment.refreshData(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onTitleBarClick(TitleBar.TitleBarView view) {
        // The left image closes the screen. The right text looks up the device again and starts
        // the watch screen only if it is ONLINE; otherwise it shows the offline toast.
        if (TitleBar.TitleBarView.LEFT_IMAGE_VIEW == view) {
            finish();
        } else if (TitleBar.TitleBarView.RIGHT_TEXT_VIEW == view) {
            SmartHomeDevice device = VelravikLife.getInstance().getDeviceById(mDevId);
            if (device != null && device.getOnlineType() == OnlineType.ONLINE) {
                DoorBellCallingActivity.startActivityForWatch(this, mDevId);
            } else {
                ToastUtil.showToast(R.string.dev_offline);
            }
        }
    }

    /**
     * Creates each fragment once and keeps it in the activity's fields, so onPageSelected can
     * reach the visitor fragment. Positions other than the two tab indexes return null, but
     * getCount keeps the pager inside that range.
     */
    final class BellPagerAdapter extends FragmentPagerAdapter {

        public BellPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment ret = null;
            switch (position) {
                case TAB_INDEX_VISITOR_INFO:
                    if (mVisitorInfoFragment == null) {
                        mVisitorInfoFragment = VisitorInfoFragment.newInstance(mDevId);
                    }
                    ret = mVisitorInfoFragment;
                    break;
                case TAB_INDEX_CHILD_DEV:
                    if (mChildDevFragment == null) {
                        mChildDevFragment = ChildDevFragment.newInstance(mDevId);
                    }
                    ret = mChildDevFragment;
                    break;
                default:
                    break;
            }
            return ret;
        }

        @Override
        public int getCount() {
            // Either 1 or 2, as set in onCreate from the center-device check.
            return TAB_COUNT;
        }
    }
}
