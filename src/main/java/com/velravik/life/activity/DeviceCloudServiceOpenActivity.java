/*
 * Lets the user pick a cloud-service package and a duration for one device channel, shows the
 * fetched price, and opens the payment screen. onCreate shows a blocking spinner and asks the
 * session for the package list. On success, it builds a matching list of selection flags, selects
 * the first package and fills the list view. Every price request takes a fresh id from a counter,
 * and price results or failures with any other id are ignored, so only the newest request updates
 * the price area. The selected package, day count and price are shared state, and the OK button
 * checks all of them before launching payment with Country.CHINA.
 */
package com.velravik.life.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velravik.life.R;
import com.velravik.life.handler.HttpExceptionHandler;
import com.velravik.life.utils.LogUtil;
import com.velravik.life.utils.ToastUtil;
import com.velravik.life.view.comboseekbar.ComboSeekBar;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.Country;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.CloudService;
import com.velravik.video.sdk.platform.entity.Price;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetCloudServicePriceResult;
import com.velravik.video.sdk.platform.result.GetCloudServicesResult;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Acts as its own listener for the duration bar, the agree box, the buttons, the package radio
 * buttons and the platform session results.
 */
public class DeviceCloudServiceOpenActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, PlatformResultHandler,
		View.OnClickListener {

	/**
	 * Intent extra keys written by startActivity and read back in onCreate.
	 */
	private static final String EXTRA_DEVICE_ID = "device_id";
	private static final String EXTRA_CHAN_NO = "chan_no";

	private TextView mPriceTv;
	private TextView mAboutUsTv;
	private ListView mPackageInfoListview;
	private ComboSeekBar mTimeSeekbar;
	private CheckBox mAgreeCheckBox;
	private Button mOkBtn;
	private Button mReqPriceAgainBtn;

	/**
	 * Duration labels "1" to "12"; onItemClick turns the chosen label into days by multiplying it
	 * by 30.
	 */
	private ArrayList<String> timeStrList = new ArrayList<String>();

	private ProgressBar mWaitPriceProgress;
	private ProgressDialog mWaitProgressDialog;

	/**
	 * Incremented before each price request and used as its request id; a price result or failure
	 * is acted on only when its id equals this value.
	 */
	private int mReqIdToGetPrice;

	private String mDevId;
	private int mChanNo;

	/**
	 * Selection state, where null or 0 means not chosen yet; the OK button refuses to continue
	 * until package, days and price are all set.
	 */
	private CloudService mSelectedCloudServiceType;
	private int mSelectedTimeOfDay;
	private Price mSelectedPriceInfo;

	/**
	 * Parallel lists with the same indexes: after loading, each package has one flag, and only one
	 * flag is true at a time.
	 */
	private ArrayList<CloudService> mCloudPackageInfoList = new ArrayList<CloudService>();
	private ArrayList<Boolean> mCloudPackageSelectedList = new ArrayList<Boolean>();

	private CloudPacakgeInfoAdapter mPackageInfoAdapter;

	// 跳至此页面
	public static void startActivity(final Context fromContext,final String devId, final int chanNo) {
		// Starts this screen with the device id and channel number the payment step needs later.
		Intent intent = new Intent();
		intent.putExtra(EXTRA_DEVICE_ID, devId);
		intent.putExtra(EXTRA_CHAN_NO, chanNo);
		intent.setClass(fromContext, DeviceCloudServiceOpenActivity.class);
		fromContext.startActivity(intent);

	}

	/**
	 * call on create
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_cloud_service_open);

		// 云服务套餐信息列表
		mPackageInfoListview = (ListView) findViewById(R.id.cloud_service_package_info_listview);
		// 时间选择控件
		mTimeSeekbar = (ComboSeekBar) findViewById(R.id.cloud_service_package_time_seekbar);
		// 价格显示
		mPriceTv = (TextView) findViewById(R.id.cloud_service_package_price_tv);
		// 下一步按钮
		mOkBtn = (Button) findViewById(R.id.cloud_service_ok_btn);
		// 是否同意
		mAgreeCheckBox = (CheckBox) findViewById(R.id.cloud_service_about_us_agree_checkbox);
		// 获取价格等待提示
		mWaitPriceProgress = (ProgressBar) findViewById(R.id.cloud_service_price_progress);
		// 重新获取价格信息
		mReqPriceAgainBtn = (Button) findViewById(R.id.cloud_service_price_req_price_again_btn);
		// “我们的服务”
		mAboutUsTv = (TextView) findViewById(R.id.cloud_service_about_us_text);

		// 监听
		mAgreeCheckBox.setOnCheckedChangeListener(this);
		mOkBtn.setOnClickListener(this);
		mTimeSeekbar.setOnItemClickListener(this);
		mReqPriceAgainBtn.setOnClickListener(this);

		// 添加返回键
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(false);

		// 获取参数
		mDevId = getIntent().getStringExtra(EXTRA_DEVICE_ID);
		// Falls back to channel 1 when the caller passed no channel number.
		mChanNo = getIntent().getIntExtra(EXTRA_CHAN_NO, 1);

		// 初始化时间选择器
		initComboSeekBar();

		// 初始化“我们的服务”
		initAboutUsTv();

		// 请求云服务信息
		showWaitProgressDialog();
		// The spinner stays up until the package-list result or failure arrives, and both of those
		// paths dismiss it.
		requestCloudPacakgeInfo();
	}

	/**
	 * call on resume
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * on option item select
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// The action-bar home arrow only closes this screen.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * 显示动态的“我们的服务”
	 */
	private void initAboutUsTv() {
		// The whole string becomes one blue, underlined, tappable span that opens the protocol
		// screen.
		SpannableString spanStr = new SpannableString(
				getString(R.string.cloud_service_package_velravik_service));
		spanStr.setSpan(new ClickableSpan() {
			@Override
			public void onClick(final View widget) {

				startActivity(new Intent(mContext,
						RegistVelravikProtocalActivity.class));
			}
		}, 0, spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		spanStr.setSpan(new ForegroundColorSpan(Color.BLUE), 0,
				spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		spanStr.setSpan(new UnderlineSpan(), 0, spanStr.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Without LinkMovementMethod the ClickableSpan would not receive taps.
		mAboutUsTv.setMovementMethod(LinkMovementMethod.getInstance());
		mAboutUsTv
				.append(getString(R.string.cloud_service_package_about_us_agree));
		mAboutUsTv.append(" (");
		mAboutUsTv.append(spanStr);
		mAboutUsTv.append(")");
	}

	/**
	 * 初始化时间选择器
	 */
	private void initComboSeekBar() {
		// Runs for i = 1 through 12, giving twelve choices.
		for (int i = 1; i < 13; i++) {
			timeStrList.add(String.valueOf(i));
		}

		mTimeSeekbar.setColor(mContext.getResources().getColor(
				R.color.actionbar_blue));
		mTimeSeekbar.setAdapter(timeStrList);
	}

	/**
	 * 动态计算listView的高度
	 * 
	 * @param listView
	 *            云服务套餐信息列表
	 */
	public void setListViewHeightBasedOnChildren(final ListView listView) {
		// Sums each row's measured height, measured with an unspecified spec, then adds one
		// divider between each pair of rows. For example, 3 rows of 60 px with a 2 px divider give
		// 180 + 4 = 184.
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			View singleItemView = listAdapter.getView(i, null, listView);
			singleItemView.measure(0, 0);
			totalHeight += singleItemView.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		LogUtil.d("listitem", params.height + "");
		listView.setLayoutParams(params);
	}

	/**
	 * 初始化显示云服务套餐信息的列表
	 */
	private void initPackageInfoListView() {
		mPackageInfoAdapter = new CloudPacakgeInfoAdapter();
		mPackageInfoListview.setAdapter(mPackageInfoAdapter);

		// Must run after setAdapter, because the height is computed from the adapter's rows.
		setListViewHeightBasedOnChildren(mPackageInfoListview);
	}

	/**
	 * 请求云套餐信息
	 */
	private void requestCloudPacakgeInfo() {
		// The package list always uses request id 1; its result is matched by command type, not by
		// id.
		mSession.getCloudServices(1, this);
	}

	/**
	 * 获取套餐价格
	 * 
	 * @param cloudServiceType
	 *            套餐
	 * @param timeOfDay
	 *            购买时长(天)
	 */
	private void requestSelectedPrice(final CloudService cloudServiceType,
			final int timeOfDay) {
		// Skips the request until both a package and a duration are chosen. On first load no
		// duration has been picked yet, so no price is fetched then.
		if (cloudServiceType == null || timeOfDay == 0) {
			return;
		}

		// 开始获取价格，等待提示
		mPriceTv.setText("");
		// Clearing the old price makes the OK button refuse to continue until the new price
		// arrives.
		mSelectedPriceInfo = null;
		mWaitPriceProgress.setVisibility(View.VISIBLE);
		mPriceTv.setVisibility(View.INVISIBLE);
		mReqPriceAgainBtn.setVisibility(View.INVISIBLE);

		// Pre-increment makes this request's id equal the new counter value, so any earlier
		// request still in flight is ignored when it answers.
		mSession.getCloudServicePrice(++mReqIdToGetPrice, cloudServiceType,
				timeOfDay, Country.CHINA, this);
	}

	/**
	 * 显示等待提示
	 */
	private void showWaitProgressDialog() {
		// Created once on first use and reused; it cannot be cancelled by the user.
		if (mWaitProgressDialog == null) {
			mWaitProgressDialog = new ProgressDialog(mContext);
			mWaitProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mWaitProgressDialog.setIndeterminate(true);
			mWaitProgressDialog.setCancelable(false);
			mWaitProgressDialog.setMessage(getString(R.string.wait));
		}
		if (!mWaitProgressDialog.isShowing())
			mWaitProgressDialog.show();
	}

	/**
	 * 取消等待提示
	 */
	private void dismissWaitProgressDialog() {
		if (mWaitProgressDialog != null && mWaitProgressDialog.isShowing()) {
			mWaitProgressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissed before destruction so the dialog is not left showing on a finishing activity.
		dismissWaitProgressDialog();
		super.onDestroy();
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		// Position 2 holds "3", which gives 3 × 30 = 90 days.
		mSelectedTimeOfDay = Integer.valueOf(timeStrList.get(position)) * 30;

		requestSelectedPrice(mSelectedCloudServiceType, mSelectedTimeOfDay);
	}

	@Override
	public void onCheckedChanged(final CompoundButton buttonView,
			final boolean isChecked) {
		// The agree box's state is read directly when OK is tapped, so nothing is done on change.
		switch (buttonView.getId()) {
		case R.id.cloud_service_about_us_agree_checkbox:

			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.cloud_service_price_req_price_again_btn:
			// 重新获取价格信息
			requestSelectedPrice(mSelectedCloudServiceType, mSelectedTimeOfDay);
			break;

		case R.id.cloud_service_ok_btn:
			// Checks run in order, and only the toast for the first unmet condition is shown.
			if (!mAgreeCheckBox.isChecked()) {
				ToastUtil.showToast(R.string.cloud_service_read_velravik_service_alert);
			} else if (mSelectedCloudServiceType == null) {
				ToastUtil.showToast(R.string.cloud_service_select_package_alert);
			} else if (mSelectedTimeOfDay == 0) {
				ToastUtil.showToast(R.string.cloud_service_select_package_timelen_alert);
			} else if (mSelectedPriceInfo == null) {
				ToastUtil.showToast(R.string.cloud_service_get_price_alert);
			} else {
				DeviceCloudServicePayActivity.startActivity(mContext,10,mDevId,mChanNo,null, mSelectedCloudServiceType,mSelectedTimeOfDay,Country.CHINA,mSelectedPriceInfo);
			}
			break;

		case R.id.item_package_select_btn:
			// The tag is the row position set in getView.
			int currentPosition = (Integer) v.getTag();

			// 先把上次的点中去掉
			int lastSelectedPosition = mCloudPackageSelectedList
					.indexOf(Boolean.valueOf(true));
			if (lastSelectedPosition != -1) {
				mCloudPackageSelectedList.set(lastSelectedPosition,
						Boolean.valueOf(false));
			}

			mCloudPackageSelectedList.set(currentPosition,
					Boolean.valueOf(true));
			// The price is re-requested only when a different package id is chosen; tapping the
			// current package just redraws the list.
			if (mSelectedCloudServiceType.getId() != mCloudPackageInfoList
					.get(currentPosition).getId()) {
				mSelectedCloudServiceType = mCloudPackageInfoList
						.get(currentPosition);
				requestSelectedPrice(mSelectedCloudServiceType,
						mSelectedTimeOfDay);
			}

			// Redraws the radio buttons from the updated flags.
			mPackageInfoAdapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	@Override
	public void onSuccess(final PlatformResult result) {
		PlatformCmd cmd = result.getRequestCommand();

		if (cmd == PlatformCmd.getCloudServices) {
			dismissWaitProgressDialog();
			GetCloudServicesResult queryResult = (GetCloudServicesResult) result;
			// Appends to the list, so the list holds whatever this single request returned.
			mCloudPackageInfoList.addAll(queryResult.getCloudServices());
			
			// An empty package list leaves nothing to buy, so the screen shows a toast and closes.
			if (mCloudPackageInfoList.size() > 0) {
				if (mCloudPackageInfoList.size() > 0) {
					// 首次进入，默认选择第一个云服务套餐，并获取第一个云服务套餐的价格
					for (int i = 0; i < mCloudPackageInfoList.size(); i++) {
						mCloudPackageSelectedList.add(Boolean.valueOf(false));
					}
					// The first package is selected by default on first entry.
					mCloudPackageSelectedList.set(0, Boolean.valueOf(true));
					mSelectedCloudServiceType = mCloudPackageInfoList.get(0);

					initPackageInfoListView();
				
					// Returns at once unless a duration has already been chosen.
					requestSelectedPrice(mSelectedCloudServiceType,
							mSelectedTimeOfDay);
				} else {
					ToastUtil.showToast(R.string.cloud_service_get_service_failed);
					finish();
				}
			} else {
				ToastUtil.showToast(R.string.cloud_service_get_service_failed);
				finish();
			}
		} 
		else if (cmd == PlatformCmd.getCloudServicePrice
				&& mReqIdToGetPrice == result.getRequestId()) {
			// 获取价格信息成功
			GetCloudServicePriceResult queryResult = (GetCloudServicePriceResult) result;
			// Reached only for the latest price request, because of the request-id check.
			mSelectedPriceInfo = queryResult.getPrice();

			// 显示价格信息
			mWaitPriceProgress.setVisibility(View.INVISIBLE);
			mReqPriceAgainBtn.setVisibility(View.INVISIBLE);
			mPriceTv.setVisibility(View.VISIBLE);
			// Always shows two decimals followed by the currency name, so 12.5 is shown as "12.50"
			// plus the name.
			DecimalFormat df = new DecimalFormat("0.00");
			mPriceTv.setText(df.format(mSelectedPriceInfo.getMoney().doubleValue()) + mSelectedPriceInfo.getCurrency().getName());
		} 
	}

	@Override
	public void onCommandExecFailure(final PlatformResult result,
			final int errorCode) {
		// If the package list fails, the screen closes; if the latest price request fails, the
		// retry button is shown instead of the price.
		PlatformCmd cmd = result.getRequestCommand();
		if (cmd == PlatformCmd.getCloudServices) {
			dismissWaitProgressDialog();
			ToastUtil.showToast(R.string.cloud_service_get_service_failed);
			finish();
		} else if (cmd == PlatformCmd.getCloudServicePrice
				&& mReqIdToGetPrice == result.getRequestId()) {
			mWaitPriceProgress.setVisibility(View.INVISIBLE);
			mPriceTv.setVisibility(View.INVISIBLE);
			mReqPriceAgainBtn.setVisibility(View.VISIBLE);
		} 
	}

	@Override
	public void onOtherFailure(final PlatformResult result,
			final HttpException exception) {
		// Network-level failures reuse the command-failure handling with code -1, then pass the
		// exception to the shared HTTP handler.
		onCommandExecFailure(result, -1);
		HttpExceptionHandler.handler(mContext, exception);
	}

	/**
	 * Reads the activity's package list and flag list directly, so changes show only after
	 * notifyDataSetChanged.
	 */
	private class CloudPacakgeInfoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mCloudPackageInfoList.size();
		}

		@Override
		public Object getItem(final int position) {
			return mCloudPackageInfoList.get(position);
		}

		@Override
		public long getItemId(final int position) {
			// Row ids are just positions.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			ViewHolder viewHolder;
			// Recycled rows keep their ViewHolder in the tag, so their child views are found only
			// once.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listview_item_cloud_service_package_info,
						null);

				viewHolder.packageInfoTv = (TextView) convertView
						.findViewById(R.id.item_package_info_tv);
				viewHolder.packageSelectBtn = (RadioButton) convertView
						.findViewById(R.id.item_package_select_btn);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.packageInfoTv.setText(mCloudPackageInfoList
					.get(position).getName());
			
			
			// The checked state always comes from the flag list, because a recycled RadioButton
			// would otherwise keep a stale state.
			viewHolder.packageSelectBtn.setChecked(mCloudPackageSelectedList
					.get(position));
			// The position is stored in the tag so the shared onClick knows which row was tapped.
			viewHolder.packageSelectBtn.setTag(Integer.valueOf(position));
			// Every row's button sends taps to the activity's onClick, under the
			// item_package_select_btn case.
			viewHolder.packageSelectBtn
					.setOnClickListener(DeviceCloudServiceOpenActivity.this);

			return convertView;
		}

		/**
		 * Caches the two child views of a row.
		 */
		private final class ViewHolder {
			public TextView packageInfoTv;
			public RadioButton packageSelectBtn;
		
		}

	}
}
