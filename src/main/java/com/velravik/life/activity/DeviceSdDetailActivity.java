/*
 * Edits or creates one SD-card recording plan: start time, end time and the weekdays it applies
 * to. The plan arrives as a serialized intent extra; when none is given, a default all-day plan
 * with no days is built. Tapping a time row opens a 24-hour picker that writes into its text view,
 * and tapping a day toggles it. The add button validates the times, copies them and the selected
 * days into the plan and sends it to the device. Device callbacks become messages for mHandler,
 * which closes the screen with RESULT_CODE on success or shows the error.
 */
package com.velravik.life.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.velravik.life.VelravikLife;
import com.velravik.life.R;
import com.velravik.life.adapter.WeekAdapter;
import com.velravik.life.domain.Week;
import com.velravik.life.utils.DateTimeUtils;
import com.velravik.life.utils.ErrorCode;
import com.velravik.life.utils.ToastUtil;
import com.velravik.life.view.TitleBar;
import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.constant.RecordPlanState;
import com.velravik.video.sdk.device.entity.RecordPlan;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.entity.Device;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DeviceSdDetailActivity extends BaseActivity implements TitleBar.OnTitleViewClickListener,
		View.OnClickListener, AdapterView.OnItemClickListener, DeviceResultHandler {

	/**
	 * Result code returned to the caller after the device accepts the plan.
	 */
	public static final int RESULT_CODE = 10;

	/**
	 * Message what value for the set-record-plan reply; the message obj carries the error code,
	 * with 0 for success.
	 */
	private static final int REQUEST_SET_RECORD_PLAN = 0;

	private TitleBar mTitleBar;

	private RelativeLayout mPlanStartTimeLayout, mPlanEndTimeLayout;

	private ListView mListview;
	private WeekAdapter mAdapter;
	private List<Week> mWeeks;

	private String[] mWeekArray;

	private TextView mPlanStartTimeTv, mPlanEndTimeTv;
	private Device mDevice;
	private int mChannel;
	/**
	 * The plan being edited; its times and days are overwritten from the UI only when the add
	 * button passes validation.
	 */
	private RecordPlan mRecordPlan;
	private boolean[] mWeekStatusArray;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			dismissProgDialog();
			switch (msg.what) {
				case REQUEST_SET_RECORD_PLAN:
					// obj is the boxed int from onSuccess (0) or onFailure (the error code); 0
					// means the plan was saved.
					if ((Integer) msg.obj == 0) {
						setResult(RESULT_CODE);
						DeviceSdDetailActivity.this.finish();
					} else {
						ToastUtil.showToast(ErrorCode.getDeviceErrorString((Integer) msg.obj));
					}
					break;
				default:
					break;
			}
		}
	};

	public static void startActivity(Activity activity, RecordPlan recordPlan, String deviceId) {
		Intent intent = new Intent(activity, DeviceSdDetailActivity.class);
		intent.putExtra("dev_id", deviceId);
		intent.putExtra("record_plan", recordPlan);
		// Request code 0; the caller learns of a saved plan through resultCode RESULT_CODE.
		activity.startActivityForResult(intent, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sd_plan_add);

		initView();
		initListener();
		initData();
	}

	private void initView() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.showBackButton();
		mPlanStartTimeLayout = (RelativeLayout) findViewById(R.id.plan_start_time_rl);
		mPlanEndTimeLayout = (RelativeLayout) findViewById(R.id.plan_end_time_rl);
		mListview = (ListView) findViewById(R.id.plan_week_lv);

		mPlanEndTimeTv = (TextView) findViewById(R.id.plan_end_content_tv);
		mPlanStartTimeTv = (TextView) findViewById(R.id.plan_start_time_content_tv);

	}

	private void initListener() {
		mTitleBar.setOnTitleViewClickListener(this);
		findViewById(R.id.add_plan_btn).setOnClickListener(this);
		mPlanEndTimeLayout.setOnClickListener(this);
		mPlanStartTimeLayout.setOnClickListener(this);
		mListview.setOnItemClickListener(this);
	}

	private void initData() {
		Intent intent = getIntent();
		if (intent == null) {
			this.finish();
		} else {
			String devId = intent.getStringExtra("dev_id");
			mDevice = VelravikLife.getInstance().getDeviceById(devId);
			if (mDevice == null) {
				this.finish();
			} else {
				// 1 for IPC devices, 0 for any other type; used as the channel of the set request.
				mChannel = mDevice.getDeviceType() == DeviceType.IPC ? 1 : 0;
				mWeekArray = getResources().getStringArray(R.array.week_day);
				mRecordPlan = (RecordPlan) intent.getSerializableExtra("record_plan");

				// No plan passed means adding: the default covers the whole day, 00:00:00 to
				// 23:59:59, with all seven days off.
				if (mRecordPlan == null) {
					mRecordPlan = new RecordPlan();
					mRecordPlan.setStartTime("00:00:00");
					mRecordPlan.setEndTime("23:59:59");
					mRecordPlan.setWeek(new boolean[7]);
					mTitleBar.setTitle(getResources().getString(R.string.add_plan_manager));
				} else {
					mTitleBar.setTitle(getResources().getString(R.string.update_plan_manager));
				}

				mPlanStartTimeTv.setText(mRecordPlan.getStartTime());
				mPlanEndTimeTv.setText(mRecordPlan.getEndTime());
				mWeekStatusArray = mRecordPlan.getWeek();
				// A plan without a status is treated as open.
				mRecordPlan.setStatus(mRecordPlan.getStatus() == null ? RecordPlanState.OPEN
						: mRecordPlan.getStatus());
				

				mWeeks = new ArrayList<Week>();
				boolean weeks[] = mRecordPlan.getWeek();
				// Each entry pairs a day name with its flag by index, so the plan's week array
				// must not be longer than the week_day resource array; a null or empty array lists
				// every day unselected.
				if (weeks == null || weeks.length == 0) {
					for (String weekTmp : mWeekArray) {
						mWeeks.add(new Week(weekTmp, false));
					}
				} else {
					for (int i = 0; i < weeks.length; i++) {
						mWeeks.add(new Week(mWeekArray[i], weeks[i]));
					}
				}

				mAdapter = new WeekAdapter(this, mWeeks);
				mListview.setAdapter(mAdapter);
			}
		}
	}

	@Override
	public void onTitleBarClick(TitleBar.TitleBarView view) {
		if (view.equals(TitleBar.TitleBarView.BACK_BUTTON)) {
			this.finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.plan_start_time_rl:
				showTimePickerDialog(mPlanStartTimeTv);
				break;
			case R.id.plan_end_time_rl:
				showTimePickerDialog(mPlanEndTimeTv);
				break;

			case R.id.add_plan_btn:
				String startTimeStr = mPlanStartTimeTv.getText().toString();
				String endTimeStr = mPlanEndTimeTv.getText().toString();
				//prompt if either time is empty
				if (TextUtils.isEmpty(startTimeStr) || TextUtils.isEmpty(endTimeStr)) {
					ToastUtil.showToast(R.string.prompt_empty_time);
					break;
				}
				//start time must not be later than end time
				long startTime = DateTimeUtils.convertStringTimeToLong(startTimeStr, "HH:mm:ss");
				long endTime = DateTimeUtils.convertStringTimeToLong(endTimeStr, "HH:mm:ss");
				// Equal times pass: 08:00:00 to 08:00:00 is accepted, while 09:00:00 to 08:00:00
				// is rejected.
				if (startTime > endTime) {
					ToastUtil.showToast(R.string.prompt_start_time_error);
					break;
				}

				mRecordPlan.setStartTime(startTimeStr);
				mRecordPlan.setEndTime(endTimeStr);
				// Day flags come from the adapter's current selection, not from mWeekStatusArray.
				mRecordPlan.setWeek(mAdapter.getWeekSelected());

				requestSetRecordPlan(mRecordPlan);
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Toggles the Week object in place, then hands the list back and redraws so the row shows
		// its new state.
		mWeeks.get(position).isSelected = (!mWeeks.get(position).isSelected);
		mAdapter.setData(mWeeks);

		mAdapter.notifyDataSetChanged();
	}

	private void showTimePickerDialog(final TextView tv) {
		// The picker opens at the current clock time, not at the time shown in the row.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				String hourStr, minuStr;
				// Pads single digits and fixes seconds at zero to match the HH:mm:ss form the add
				// button parses; for example, 7:05 becomes "07:05:00".
				if (hourOfDay > 9) {
					hourStr = String.valueOf(hourOfDay);
				} else {
					hourStr = "0" + hourOfDay;
				}

				if (minute > 9) {
					minuStr = String.valueOf(minute);
				} else {
					minuStr = "0" + minute;
				}
				tv.setText(hourStr + ":" + minuStr + ":00");
			}
		}, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);

		dialog.show();
	}

	private void requestSetRecordPlan(RecordPlan plan) {
		showProgDialog(getString(R.string.setting));
		// This activity is the result handler, so the reply arrives in onSuccess or onFailure
		// below.
		mDevice.getConnection().setRecordPlan(0, mChannel, plan, this);
	}

	@Override
	public void onFailure(DeviceResult result, int errorCode) {
		DeviceCmd cmd = result.getRequestCommand();
		// Only replies to setRecordPlan are forwarded; the error code rides in the message so
		// handleMessage can show it.
		if (DeviceCmd.setRecordPlan.equals(cmd) && mHandler != null) {
			mHandler.obtainMessage(REQUEST_SET_RECORD_PLAN, errorCode).sendToTarget();
		}
	}

	@Override
	public void onSuccess(DeviceResult result) {
		DeviceCmd cmd = result.getRequestCommand();
		// Success is forwarded as code 0, which handleMessage treats as saved.
		if (DeviceCmd.setRecordPlan.equals(cmd) && mHandler != null) {
			mHandler.obtainMessage(REQUEST_SET_RECORD_PLAN, 0).sendToTarget();
		}
	}
}
