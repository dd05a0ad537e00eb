/*
 * Lets the user view and change a device channel's on-screen display (OSD) settings, using a
 * preview area with draggable labels. onCreate binds views, registers listeners and then calls
 * initData, which resolves the device and asks its connection for the current OsdInfo. When the
 * answer arrives, initOsdInfo copies it into checkboxes, radio groups, the date spinner and label
 * positions. Positions are stored as percentages of the preview container. The OK button compares
 * the UI with that same OsdInfo, writes the differences into it and sends it back only if
 * something changed. A rename goes through its own dialog and request.
 */
package com.velravik.life.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.velravik.life.VelravikLife;
import com.velravik.life.R;
import com.velravik.life.utils.ErrorCode;
import com.velravik.life.utils.LogUtil;
import com.velravik.life.utils.ToastUtil;
import com.velravik.life.view.TitleBar;
import com.velravik.video.sdk.device.constant.OsdDateFormat;
import com.velravik.video.sdk.device.constant.OsdDateTimeAttr;
import com.velravik.video.sdk.device.constant.OsdTimeFormat;
import com.velravik.video.sdk.device.entity.OsdInfo;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.device.result.GetOsdInfoResult;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.entity.Device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class DeviceOSDSettingActivity extends BaseActivity implements TitleBar.OnTitleViewClickListener,
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener {
	private TitleBar mTitleBar;
	private CheckBox mDevNameChk;
	private CheckBox mTimeFormatChk;
	private TextView mDeviceNameTV;
	private TextView mChannelNameTV;
	private TextView mDevTimeTV;
	private TextView mDevOtherInfo1TV;
	private TextView mDevOtherInfo2TV;
	private LinearLayout mChannelLayout;
	private Spinner mDevChannelSpinner;
	private Spinner mDateFormatSpinner;
	private RadioGroup mTimeFormatGroup;
	private RadioGroup mWeekStateGroup;
	private RadioGroup mTimeStyleGroup;
	private RadioButton mTimeFormat24hBtn;
	private RadioButton mTimeFormat12hBtn;
	private RadioButton mShowWeekBtn;
	private RadioButton mHideWeekBtn;
	private RadioButton mTransparentBtn;
	private RadioButton mGlintBtn;

	private RelativeLayout mContainer;
	private int mContainerWidth;
	private int mContainerHeight;
	private String mDevName;
	/**
	 * Fetched from the device, then used both as the baseline for change detection and as the
	 * payload sent back. requestSetOSDInfo writes edits into it before sending, so it holds the
	 * edited values whatever the outcome.
	 */
	private OsdInfo mOsdInfo;
	/**
	 * Filled by the time-format RadioGroup listener, including when initOsdInfo checks a button.
	 * requestSetOSDInfo compares it with mOsdInfo.
	 */
	private OsdTimeFormat mCheckedTimeFormat;
	private OsdDateTimeAttr mCheckedTimeAttr;
	/**
	 * Offset of the finger inside the dragged label, recorded on ACTION_DOWN so the label keeps
	 * that offset while it moves.
	 */
	private int mCurrXInView;
	private int mCurrYInView;
	// 设备名称控件尺寸
	private int mDevNameWidth;
	private int mDevNameHeight;
	// 设备时间控件尺寸
	private int mDevTimeWidth;
	private int mDevTimeHeight;
	/**
	 * Reset on every touch event and set only when a move is accepted, so the container is redrawn
	 * only after a real position change.
	 */
	private boolean mNeedInvalidate;
	private String mDevId;
	private Device mDevice;
	private int mChannel;
	/**
	 * Kept in step with mTimeFormatStrList by index: the spinner shows the strings, and its
	 * selected position picks the enum from this list.
	 */
	private List<OsdDateFormat> mDateFormatList = Arrays.asList(
			OsdDateFormat.YYYY_MM_DD,
			OsdDateFormat.MM_DD_YYYY,
			OsdDateFormat.YYYY_MM_DD_WORD,
			OsdDateFormat.MM_DD_YYYY_WORD,
			OsdDateFormat.DD_MM_YYYY,
			OsdDateFormat.DD_MM_YYYY_WORD);
	private List<String> mTimeFormatStrList = Arrays.asList(
			"yyyy-MM-dd年月日",
			"MM-dd-yyyy月日年",
			"yyyy年MM月dd日",
			"MM月dd日yyyy年",
			"dd-MM-yyyy日月年",
			"dd日MM月yyyy年");
	/**
	 * Screen coordinates of the preview container, filled once by initContainerInfo; drag bounds
	 * and percentage positions are measured from it.
	 */
	private int[] mContainerLocation = new int[2];
	private int[] mViewLocation = new int[2];

	/**
	 * The device ID travels as the "dev_id" extra, which initData reads back.
	 */
	public static void startActivity(Activity activity, String deviceID) {
		Intent intent = new Intent(activity, DeviceOSDSettingActivity.class);
		intent.putExtra("dev_id", deviceID);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dev_osd_setting);
		initView();
		initListener();
		// initData runs last because it fills views and starts the request whose callback uses the
		// listeners registered just before.
		initData();
	}

	private void initView() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setTitle(R.string.osd_setting_title);
		mTitleBar.showBackButton();
		mDevNameChk = (CheckBox) findViewById(R.id.device_name_chk);
		mTimeFormatChk = (CheckBox) findViewById(R.id.time_format_chk);
		mChannelLayout = (LinearLayout) findViewById(R.id.channel_layout);
		mChannelLayout.setVisibility(View.GONE);
		mDevChannelSpinner = (Spinner) findViewById(R.id.dev_channel_spinner);
		mDateFormatSpinner = (Spinner) findViewById(R.id.time_format_spinner);
		mTimeFormatGroup = (RadioGroup) findViewById(R.id.time_format_group);
		mWeekStateGroup = (RadioGroup) findViewById(R.id.week_show_group);
		mTimeStyleGroup = (RadioGroup) findViewById(R.id.show_style_group);
		mTimeFormat24hBtn = (RadioButton) findViewById(R.id.btn_time_format_24h);
		mTimeFormat12hBtn = (RadioButton) findViewById(R.id.btn_time_format_12h);
		mShowWeekBtn = (RadioButton) findViewById(R.id.btn_show_week);
		mHideWeekBtn = (RadioButton) findViewById(R.id.btn_hide_week);
		mTransparentBtn = (RadioButton) findViewById(R.id.btn_transparent_style);
		mGlintBtn = (RadioButton) findViewById(R.id.btn_glint_style);
		mContainer = (RelativeLayout) findViewById(R.id.video_area_layout);
		mDeviceNameTV = (TextView) findViewById(R.id.device_name_tv);
		mChannelNameTV = (TextView) findViewById(R.id.dev_name_tv);
		mDevTimeTV = (TextView) findViewById(R.id.dev_time_tv);
		mDevOtherInfo1TV = (TextView) findViewById(R.id.dev_other_info1_tv);
		mDevOtherInfo2TV = (TextView) findViewById(R.id.dev_other_info2_tv);
	}

	private void initListener() {
		mTitleBar.setOnTitleViewClickListener(this);
		mDeviceNameTV.setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		mDevNameChk.setOnCheckedChangeListener(this);
		mTimeFormatChk.setOnCheckedChangeListener(this);
		mChannelNameTV.setOnTouchListener(this);
		mDevTimeTV.setOnTouchListener(this);
		mTimeFormatGroup.setOnCheckedChangeListener(this);
		mWeekStateGroup.setOnCheckedChangeListener(this);
		mTimeStyleGroup.setOnCheckedChangeListener(this);
	}

	/**
	 * Closes the screen when there is no intent or no device for the ID, so the rest of the
	 * activity can assume mDevice is set.
	 */
	private void initData() {
		mTitleBar.setTitle(R.string.dev_setting_parameter);
		Intent intent = getIntent();
		if (intent == null) {
			finish();
		} else {
			mDevId = intent.getStringExtra("dev_id");
			mDevice = VelravikLife.getInstance().getDeviceById(mDevId);
			if (mDevice == null) {
				finish();
			} else {
				// IPC devices use channel 1 and other types 0. This value is passed to every get
				// and set call on the connection and to the rename request.
				mChannel = (mDevice.getDeviceType() == DeviceType.IPC) ? 1 : 0;
				mDevName = mDevice.getAlias();
				mDeviceNameTV.setText(mDevice.getAlias());
				// The channel selector is shown only for devices that are not IPC.
				showDeviceChannelNum(mDevice.getChannelNum(), mDevice.getDeviceType() != DeviceType.IPC);
				showDeviceDataTime();
				requestGetOSDInfo();
			}
		}
	}

	/**
	 * 初始化OSD信息
	 */
	private void initOsdInfo() {
		mDevNameChk.setChecked(mOsdInfo.isShowChannelName());
		mTimeFormatChk.setChecked(mOsdInfo.isShowDateTime());
		// Listeners are already registered, so these setChecked calls also reach onCheckedChanged
		// when a button's state changes. That updates label visibility and date controls, and
		// gives mCheckedTimeFormat and mCheckedTimeAttr their first values.
		mOsdInfo.getTimeFormat();
		if (mOsdInfo.getTimeFormat() == OsdTimeFormat._24_HOUR) {
			mTimeFormat24hBtn.setChecked(true);
		} else {
			mTimeFormat12hBtn.setChecked(true);
		}
		if (mOsdInfo.isShowWeek()) {
			mShowWeekBtn.setChecked(true);
		} else {
			mHideWeekBtn.setChecked(true);
		}
		mOsdInfo.getDateTimeAttr();
		if (mOsdInfo.getDateTimeAttr() == OsdDateTimeAttr.TRANSPARENCY) {
			mTransparentBtn.setChecked(true);
		} else {
			mGlintBtn.setChecked(true);
		}
		// Maps the device's date format to its spinner position through the parallel lists.
		int timeFormatIndex = mDateFormatList.indexOf(mOsdInfo.getDateFormat());
		mDateFormatSpinner.setSelection(timeFormatIndex);
		// Runs from the network callback, when the layout has usually been measured, so the
		// container size used below is usually known.
		initContainerInfo();
		int x = mOsdInfo.getChannelNameX();
		int y = mOsdInfo.getChannelNameY();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mChannelNameTV.getLayoutParams();
		// Turns a percentage into a pixel margin, rounding up. For a 720 px container and x = 33:
		// (23760 + 99) / 100 = 238, where the exact value is 237.6.
		params.leftMargin = (mContainerWidth * x + 99) / 100;
		params.topMargin = (mContainerHeight * y + 99) / 100;
		mChannelNameTV.setLayoutParams(params);
		x = mOsdInfo.getDateTimeX();
		y = mOsdInfo.getDateTimeY();
		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)mDevTimeTV.getLayoutParams();
		params1.leftMargin = (mContainerWidth * x + 99) / 100;
		params1.topMargin = (mContainerHeight * y + 99) / 100;
		mDevTimeTV.setLayoutParams(params1);
		mDeviceNameTV.setText(mDevName);
		mChannelNameTV.setText(mDevName);
		// Both labels get the device alias here, whatever channel name the device reported.
		mContainer.invalidate();
	}

	/**
	 * Caches the container size and screen position the first time it is asked for. If the view
	 * has not been laid out yet, getWidth returns 0, so the check repeats on a later call.
	 */
	private void initContainerInfo() {
		if (mContainerWidth == 0) {
			mContainerWidth = mContainer.getWidth();
			mContainerHeight = mContainer.getHeight();
			LogUtil.d("ContainerInfo", "mContainerWidth : " + mContainerWidth);
			LogUtil.d("ContainerInfo", "mContainerHeight : " + mContainerHeight);
			mContainer.getLocationOnScreen(mContainerLocation);
		}
	}

	/**
	 * The labels change as soon as OK is pressed, before the device answers. requestSetChannelName
	 * puts them back if the request fails. The text is trimmed, and an empty name is sent as is.
	 */
	private void showEditChannelNameDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dev_info_name);
		final EditText editText = new EditText(this);
		editText.setSingleLine(true);
		editText.setText(mDevName);
		editText.setBackgroundResource(0);
		builder.setView(editText);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDevName = editText.getText().toString().trim();
				mDeviceNameTV.setText(mDevName);
				mChannelNameTV.setText(mDevName);
				requestSetChannelName(mChannel, mDevName);
			}
		});
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.show();
	}

	/**
	 * Builds spinner entries "1" to num, padded with spaces. When num is 0 the spinner is left
	 * empty.
	 */
	private void showDeviceChannelNum(int num, boolean visible) {
		if (visible) {
			mChannelLayout.setVisibility(View.VISIBLE);
			List<String> mChannelNumList = new ArrayList<>();
			for (int i = 0; i < num; i++) {
				mChannelNumList.add("   " + (i + 1) + "   ");
			}
			mChannelLayout.setVisibility(View.VISIBLE);
			ArrayAdapter<String> mChannelNumAdapter = new ArrayAdapter<>(this, android.R.layout
					.simple_spinner_item, mChannelNumList);
			mChannelNumAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mDevChannelSpinner.setAdapter(mChannelNumAdapter);
			mDevChannelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			mDevChannelSpinner.setSelection(mChannel - 1);
		} else {
			mChannelLayout.setVisibility(View.GONE);
		}
	}

	private void showDeviceDataTime() {
		ArrayAdapter<String> mTimeFormatAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
				mTimeFormatStrList);
		mTimeFormatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mDateFormatSpinner.setAdapter(mTimeFormatAdapter);
		mDateFormatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// Date and time controls start disabled until the date-time checkbox is checked, either by
		// initOsdInfo or by the user.
		showDateTimeSettingEnable(false);
	}

	/**
	 * 设置时间信息的设置项是否可以使用状态
	 */
	private void showDateTimeSettingEnable(boolean enable) {
		if (enable) {
			mDateFormatSpinner.setEnabled(true);
			mTimeFormatGroup.setEnabled(true);
			mTimeFormat24hBtn.setEnabled(true);
			mTimeFormat12hBtn.setEnabled(true);
			mWeekStateGroup.setEnabled(true);
			mShowWeekBtn.setEnabled(true);
			mHideWeekBtn.setEnabled(true);
			mTimeStyleGroup.setEnabled(true);
			mTransparentBtn.setEnabled(true);
			mGlintBtn.setEnabled(true);
		} else {
			mDateFormatSpinner.setEnabled(false);
			mTimeFormatGroup.setEnabled(false);
			mTimeFormat24hBtn.setEnabled(false);
			mTimeFormat12hBtn.setEnabled(false);
			mWeekStateGroup.setEnabled(false);
			mShowWeekBtn.setEnabled(false);
			mHideWeekBtn.setEnabled(false);
			mTimeStyleGroup.setEnabled(false);
			mTransparentBtn.setEnabled(false);
			mGlintBtn.setEnabled(false);
		}
	}

	@Override
	public void onTitleBarClick(TitleBar.TitleBarView view) {
		if (view.equals(TitleBar.TitleBarView.BACK_BUTTON)) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.device_name_tv:
				showEditChannelNameDialog();
				break;
			case R.id.btn_ok:
				requestSetOSDInfo();
				break;
			default:
				break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.device_name_chk:
				if (isChecked) {
					mChannelNameTV.setVisibility(View.VISIBLE);
					mChannelNameTV.setText(mDevName);
				} else {
					mChannelNameTV.setVisibility(View.GONE);
				}
				break;
			case R.id.time_format_chk:
				if (isChecked) {
					mDevTimeTV.setVisibility(View.VISIBLE);
					mDevTimeTV.setText(new Date(System.currentTimeMillis()).toLocaleString());
				} else {
					mDevTimeTV.setVisibility(View.GONE);
				}
				showDateTimeSettingEnable(isChecked);
				break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (group.getId()) {
			case R.id.time_format_group:
				if (R.id.btn_time_format_24h == checkedId) {
					mCheckedTimeFormat = OsdTimeFormat._24_HOUR;
				} else {
					mCheckedTimeFormat = OsdTimeFormat._12_HOUR;
				}
				break;
			case R.id.show_style_group:
				if (R.id.btn_transparent_style == checkedId) {
					mCheckedTimeAttr = OsdDateTimeAttr.TRANSPARENCY;
				} else {
					mCheckedTimeAttr = OsdDateTimeAttr.FLICKER;
				}
				break;
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// The container bounds are needed for the move check, so they are made sure of on every
		// event.
		initContainerInfo();
		mNeedInvalidate = false;
		switch (view.getId()) {
			case R.id.dev_name_tv:
				if (mDevNameWidth == 0) {
					mDevNameWidth = view.getWidth();
				}
				if (mDevNameHeight == 0) {
					mDevNameHeight = view.getHeight();
				}
				break;
			case R.id.dev_time_tv:
				if (mDevTimeWidth == 0) {
					mDevTimeWidth = view.getWidth();
				}
				if (mDevTimeHeight == 0) {
					mDevTimeHeight = view.getHeight();
				}
				break;
			default:
				break;
		}
		// Raw coordinates are screen-based, which matches the getLocationOnScreen values used for
		// the label and the container.
		int currX = (int) event.getRawX();
		int currY = (int) event.getRawY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				view.getLocationOnScreen(mViewLocation);
				mCurrXInView = currX - mViewLocation[0];
				mCurrYInView = currY - mViewLocation[1];
				LogUtil.d("hu", "down ---> view location x : " + (currX - mCurrXInView));
				LogUtil.d("hu", "down ---> view location y : " + (currY - mCurrYInView));
				LogUtil.d("hu", "down ---> container location x : " + (mContainerLocation[0]));
				LogUtil.d("hu", "down ---> container location y : " + (mContainerLocation[1]));
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				// New top-left corner on screen. Example: container at (0, 200) and label at (100,
				// 240). A press at (150, 260) gives an offset of (50, 20). Moving to (300, 400)
				// places the label at (250, 380), with margins 250 and 180.
				int locationX = currX - mCurrXInView;
				int locationY = currY - mCurrYInView;
				// The move is taken only if the whole label stays inside the container. Otherwise
				// the label stays where it was for this event.
				if (mContainerLocation[0] <= locationX && mContainerLocation[1] <= locationY
						&& (view.getWidth() + locationX) <= (mContainerLocation[0] + mContainerWidth)
						&& (view.getHeight() + locationY) <= (mContainerLocation[1] + mContainerHeight)) {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
					params.leftMargin = locationX - mContainerLocation[0];
					params.topMargin = locationY - mContainerLocation[1];
					view.setLayoutParams(params);
					mNeedInvalidate = true;
				}
				break;
			}
			case MotionEvent.ACTION_UP: {
				LogUtil.d("hu", "up ---> view location x : " + (currX - mCurrXInView));
				LogUtil.d("hu", "up ---> view location y : " + (currY - mCurrYInView));
				LogUtil.d("hu", "up ---> container location x : " + (mContainerLocation[0]));
				LogUtil.d("hu", "up ---> container location y : " + (mContainerLocation[1]));
				break;
			}
		}
		if (mNeedInvalidate) {
			mContainer.invalidate();
		}
		// Returning true takes the whole gesture, so the later MOVE and UP events are delivered to
		// this listener.
		return true;
	}

	/**
	 * 获取OSD信息
	 */
	private void requestGetOSDInfo() {
		showProgDialog(getResources().getString(R.string.wait));
		mDevice.getConnection().getOsdInfo(0, mChannel, new DeviceResultHandler() {
			@Override
			public void onSuccess(DeviceResult result) {
				dismissProgDialog();
				// The cast relies on the result of getOsdInfo being a GetOsdInfoResult.
				GetOsdInfoResult osdInfoResult = (GetOsdInfoResult) result;
				mOsdInfo = osdInfoResult.getOsdInfo();
				initOsdInfo();
			}

			@Override
			public void onFailure(DeviceResult result, int errorCode) {
				dismissProgDialog();
				ToastUtil.showToast(R.string.get_osdinfo_failed);
				finish();
			}
		});
	}

	/**
	 * 设置OSD信息,若有更改,则保存
	 */
	private void requestSetOSDInfo() {
		// needSave turns true only when some UI value differs from mOsdInfo, so pressing OK
		// without changes sends nothing.
		boolean needSave = false;
		initContainerInfo();
		int[] channelNameLocation = new int[2];
		mChannelNameTV.getLocationOnScreen(channelNameLocation);
		// Converts the label's on-screen offset into a truncated percentage of the container. With
		// the container at x = 100, 720 px wide, and the label at x = 460: 360 * 100 / 720 = 50.
		// The value 238 from initOsdInfo gives back 33.
		int channelNameX = (channelNameLocation[0] - mContainerLocation[0]) * 100 / mContainerWidth;
		int channelNameY = (channelNameLocation[1] - mContainerLocation[1]) * 100 / mContainerHeight;
		// The channel-name percentages are clamped to the range 0 to 100.
		if (channelNameX < 0) {
			channelNameX = 0;
		}
		if (channelNameX > 100) {
			channelNameX = 100;
		}
		if (channelNameY < 0) {
			channelNameY = 0;
		}
		if (channelNameY > 100) {
			channelNameY = 100;
		}
		// When visibility is toggled, the flag is saved and, if the name is now shown, so is its
		// current position. When visibility is unchanged, the position is compared only while the
		// name is shown.
		if (mOsdInfo.isShowChannelName() != mDevNameChk.isChecked()) {
			needSave = true;
			mOsdInfo.setShowChannelName(mDevNameChk.isChecked());
			if (mDevNameChk.isChecked()) {
				mOsdInfo.setChannelNameX(channelNameX);
				mOsdInfo.setChannelNameY(channelNameY);
			}
		} else {
			if (mOsdInfo.isShowChannelName()) {
				if (channelNameX != mOsdInfo.getChannelNameX()) {
					needSave = true;
					mOsdInfo.setChannelNameX(channelNameX);
				}
				if (channelNameY != mOsdInfo.getChannelNameY()) {
					needSave = true;
					mOsdInfo.setChannelNameY(channelNameY);
				}
			}
		}
		int[] devTimeLocation = new int[2];
		mDevTimeTV.getLocationOnScreen(devTimeLocation);
		int devTimeX = (devTimeLocation[0] - mContainerLocation[0]) * 100 / mContainerWidth;
		int devTimeY = (devTimeLocation[1] - mContainerLocation[1]) * 100 / mContainerHeight;
		// Turning the date-time on saves the spinner's format and position together with the flag.
		// If it stays on, format and position are compared one by one. If it is off, they are left
		// alone.
		if (mOsdInfo.isShowDateTime() != mTimeFormatChk.isChecked()) {
			needSave = true;
			mOsdInfo.setShowDateTime(mTimeFormatChk.isChecked());
			if (mTimeFormatChk.isChecked()) {
				if (!mOsdInfo.getDateFormat().equals(mDateFormatList.get(mDateFormatSpinner.getSelectedItemPosition()))) {
					mOsdInfo.setDateFormat(mDateFormatList.get(mDateFormatSpinner.getSelectedItemPosition()));
				}
				mOsdInfo.setDateTimeX(devTimeX);
				mOsdInfo.setDateTimeY(devTimeY);
			}
		} else {
			if (mOsdInfo.isShowDateTime()) {
				if (!mOsdInfo.getDateFormat().equals(mDateFormatList.get(mDateFormatSpinner.getSelectedItemPosition()))) {
					needSave = true;
					mOsdInfo.setDateFormat(mDateFormatList.get(mDateFormatSpinner.getSelectedItemPosition()));
				}
				if (devTimeX != mOsdInfo.getDateTimeX()) {
					needSave = true;
					mOsdInfo.setDateTimeX(devTimeX);
				}
				if (devTimeY != mOsdInfo.getDateTimeY()) {
					needSave = true;
					mOsdInfo.setDateTimeY(devTimeY);
				}
			}
		}
		// Time format, week display and display style are compared whether or not the date-time is
		// shown.
		if (!mOsdInfo.getTimeFormat().equals(mCheckedTimeFormat)) {
			needSave = true;
			mOsdInfo.setTimeFormat(mCheckedTimeFormat);
		}
		if (mOsdInfo.isShowWeek() != mShowWeekBtn.isChecked()) {
			needSave = true;
			mOsdInfo.setShowWeek(mShowWeekBtn.isChecked());
		}
		if (!mOsdInfo.getDateTimeAttr().equals(mCheckedTimeAttr)) {
			needSave = true;
			mOsdInfo.setDateTimeAttr(mCheckedTimeAttr);
		}
		// The edited mOsdInfo goes back on the same channel. Success or failure is shown only as a
		// toast; the UI stays as it is.
		if (needSave) {
			showProgDialog(getResources().getString(R.string.setting));
			mDevice.getConnection()
					.setOsdInfo(1, mChannel, mOsdInfo, new DeviceResultHandler() {
						@Override
						public void onSuccess(DeviceResult result) {
							dismissProgDialog();
							ToastUtil.showToast(R.string.setting_success);
						}

						@Override
						public void onFailure(DeviceResult result, int errorCode) {
							dismissProgDialog();
							ToastUtil.showToast(ErrorCode.getDeviceErrorString(errorCode));
						}
					});
		}
	}

	/**
	 * 修改设备名称
	 */
	private void requestSetChannelName(int channelNum, String channelName) {
		// Called right after the dialog has already updated mDevName and both labels.
		showProgDialog(getResources().getString(R.string.setting));
		// On success the new name also becomes the device alias. On failure the name and its labels
		// revert to the alias.
		mDevice.getConnection()
				.setOsdChannelName(2, channelNum, channelName, new DeviceResultHandler() {
					@Override
					public void onSuccess(DeviceResult result) {
						dismissProgDialog();
						mDevice.setAlias(mDevName);
						ToastUtil.showToast(R.string.setting_success);
					}

					@Override
					public void onFailure(DeviceResult result, int errorCode) {
						dismissProgDialog();
						ToastUtil.showToast(ErrorCode.getDeviceErrorString(errorCode));
						mDevName = mDevice.getAlias();
						mDeviceNameTV.setText(mDevName);
						mChannelNameTV.setText(mDevName);
					}
				});
	}
}
