/*
 * Shows a screen that queries cloud service orders over a date range and lists them. Start and end
 * days come from a calendar dialog and are turned into local-midnight millisecond timestamps. The
 * query button, or onCreate for the first load, sends these timestamps to the session's order-list
 * request. The platform callbacks refill the shared order list and notify the adapter so the
 * ListView redraws. The date fields, timestamps and list are shared by the click handler, the
 * picker listener, the callbacks and the adapter.
 */
package com.velravik.life.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velravik.life.R;
import com.velravik.life.handler.HttpExceptionHandler;
import com.velravik.life.utils.ToastUtil;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PaymentState;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.HistoryCloudOrder;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetCloudServiceOrderListResult;
import com.squareup.timessquare.CalendarPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The activity is its own click listener and platform result handler, so it passes itself as the
 * callback to the session request.
 */
public class ConsumeRecordActivity extends BaseActivity implements
		View.OnClickListener, PlatformResultHandler {

	private TextView mSelectedStartTimeTv, mSelectedEndTimeTv;
	private ImageView mSelectedStartTimeBtn, mSelectedEndTimeBtn;
	private Button mQueryBtn;
	private ListView mRecordsListview;

	/**
	 * Months here are 1-based (1 to 12), unlike Calendar.MONTH, so formatDate and the picker
	 * subtract one when writing back into a Calendar.
	 */
	private int mStartYear, mStartMonth, mStartDay;
	private int mEndYear, mEndMonth, mEndDay;
	/**
	 * Epoch milliseconds at local midnight of the chosen days; the query button requires the end
	 * to be strictly after the start.
	 */
	private long mStartTime, mEndTime;

	private RecordsAdapter mRecrodsAdapter;

	private ProgressDialog mWaitProgressDialog;

	private AlertDialog calendarDialog;
	/**
	 * Records which field the open calendar edits; the shared date-selected listener reads it to
	 * decide whether to update the start or the end values.
	 */
	private boolean isStartTime;
	/**
	 * Backing list read directly by RecordsAdapter; it is cleared and refilled in place, so the
	 * adapter keeps the same reference and only needs notifyDataSetChanged.
	 */
	private ArrayList<HistoryCloudOrder> mOrderRecordsList = new ArrayList<HistoryCloudOrder>();
	
	private ViewStub mEmptyViewStub;
	
	/**
	 * Message view inside the empty-view layout, looked up on the first callback and then cached.
	 */
	private TextView mEmptyInfoTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_consume_records);

		mSelectedStartTimeTv = (TextView) findViewById(R.id.consume_start_time_tv);
		mSelectedEndTimeTv = (TextView) findViewById(R.id.consume_end_time_tv);
		mSelectedStartTimeBtn = (ImageView) findViewById(R.id.consume_start_time_select_btn);
		mSelectedEndTimeBtn = (ImageView) findViewById(R.id.consume_end_time_select_btn);
		mQueryBtn = (Button) findViewById(R.id.consume_query_btn);
		mRecordsListview = (ListView) findViewById(R.id.consume_record_listview);
		mEmptyViewStub = (ViewStub) findViewById(R.id.empty_view);

		mSelectedEndTimeBtn.setOnClickListener(this);
		mSelectedStartTimeBtn.setOnClickListener(this);
		mSelectedStartTimeTv.setOnClickListener(this);
		mSelectedEndTimeTv.setOnClickListener(this);
		mQueryBtn.setOnClickListener(this);

		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		mRecrodsAdapter = new RecordsAdapter();
		mRecordsListview.setAdapter(mRecrodsAdapter);
		// The ListView shows this stub whenever the adapter reports zero rows.
		mRecordsListview.setEmptyView(mEmptyViewStub);

		// Must run before the first request, because it sets mStartTime and mEndTime to the
		// default range.
		initDate();

		showWaitProgressDialog();
		requestConsumeOrderList();

	}

	/**
	 * Default range runs from day 1 of the current month to tomorrow, so all of today falls
	 * between the two midnights.
	 */
	private void initDate() {
		Calendar calendar = Calendar.getInstance();
		mStartYear = calendar.get(Calendar.YEAR);
		mStartMonth = calendar.get(Calendar.MONTH) + 1;
		// Day is forced to 1, so mStartDay is always 1 here.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		mStartDay = calendar.get(Calendar.DATE);
	
		mStartTime = formatDate(mStartYear, mStartMonth, mStartDay);

		calendar = Calendar.getInstance();
		// add() carries into month and year, so on day 31 the end becomes day 1 of the next month,
		// and in December of the next year.
		calendar.add(Calendar.DATE, 1);
		mEndYear = calendar.get(Calendar.YEAR);
		mEndMonth = calendar.get(Calendar.MONTH) + 1;
		mEndDay = calendar.get(Calendar.DATE);
		mEndTime = formatDate(mEndYear, mEndMonth, mEndDay);

		// Text is appended rather than set, so any layout text stays as a prefix; numbers are
		// unpadded, so month 3 shows as 3, not 03.
		mSelectedStartTimeTv.append("" + mStartYear);
		mSelectedStartTimeTv.append(".");
		mSelectedStartTimeTv.append("" + mStartMonth);
		mSelectedStartTimeTv.append(".");
		mSelectedStartTimeTv.append("" + mStartDay);

		mSelectedEndTimeTv.append("" + mEndYear);
		mSelectedEndTimeTv.append(".");
		mSelectedEndTimeTv.append("" + mEndMonth);
		mSelectedEndTimeTv.append(".");
		mSelectedEndTimeTv.append("" + mEndDay);
	}

	/**
	 * Builds a default-time-zone Calendar from a 1-based month and clears the time fields, so
	 * every value is that day's local midnight; month 3 becomes Calendar.MONTH 2.
	 */
	private long formatDate(int year, int month, int day){
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month-1);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}
	/**
	 * Home finishes the activity, and the item is still passed on to super.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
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
	 * Creates one non-cancelable spinner dialog on first use and reuses it; it is shown only if
	 * not already visible, and the order-list callbacks dismiss it.
	 */
	private void showWaitProgressDialog() {
		if (null == mWaitProgressDialog) {
			mWaitProgressDialog = new ProgressDialog(mContext);
			mWaitProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mWaitProgressDialog.setIndeterminate(true);
			mWaitProgressDialog.setCancelable(false);
			mWaitProgressDialog.setMessage(getString(R.string.wait));
		}
		if (!mWaitProgressDialog.isShowing()) {
			mWaitProgressDialog.show();
		}
	}

	private void dismissWaitProgressDialog() {
		if (null != mWaitProgressDialog && mWaitProgressDialog.isShowing()) {
			mWaitProgressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismiss before destruction so the dialog is not left attached to the finishing activity.
		dismissWaitProgressDialog();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// A date's text and its icon open the same picker, pre-set to that field's current day.
		switch (v.getId()) {
		case R.id.consume_start_time_tv:
		case R.id.consume_start_time_select_btn:
			showDatePickerDialog(true ,mStartYear, mStartMonth, mStartDay);
			break;
		case R.id.consume_end_time_tv:
		case R.id.consume_end_time_select_btn:
			showDatePickerDialog(false, mEndYear, mEndMonth, mEndDay);

			break;
		case R.id.consume_query_btn:
			// Both values are midnights, so picking the same day for start and end gives equal
			// values and is rejected too.
			if (mEndTime <= mStartTime) {
				ToastUtil.showToast(R.string.consume_record_select_date_error);
				return;
			}
			showWaitProgressDialog();
			requestConsumeOrderList();
			break;
		}
	}

	/**
	 * Uses whatever range the fields hold now; the result arrives through onSuccess,
	 * onCommandExecFailure or onOtherFailure.
	 */
	private void requestConsumeOrderList() {
		mSession.getCloudServiceOrderList(1, null, mStartTime,mEndTime, 1, 0xffff,this);
	}

	/**
	 * Inflates a fresh single-selection picker on each call; selectable days run from three years
	 * ago to two days ahead, with the given 1-based date preselected.
	 */
	private void showDatePickerDialog(boolean isStartTime ,int year, int month, int day) {
		this.isStartTime = isStartTime;
		CalendarPickerView calendarView = (CalendarPickerView) getLayoutInflater()
				.inflate(R.layout.dialog_calendar, null, false);
		Calendar maxDate = Calendar.getInstance();
		maxDate.add(Calendar.DATE, 2);
		Calendar minDate = Calendar.getInstance();
		minDate.add(Calendar.YEAR, -3);
		Calendar selectedDate = Calendar.getInstance();
		selectedDate.set(year, month-1, day);

		calendarView.init(minDate.getTime(), maxDate.getTime())
				.withSelectedDate(selectedDate.getTime())
				.inMode(CalendarPickerView.SelectionMode.SINGLE);

		calendarView
				.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
					@Override
					public void onDateUnselected(Date date) {
					}

					@Override
					public void onDateSelected(Date date) {
						// Choosing a day closes the dialog at once, since the picker is
						// single-selection.
						if (null != calendarDialog && calendarDialog.isShowing()) {
							calendarDialog.dismiss();
						}
						Calendar cal = Calendar.getInstance();
						cal.setTime(date);
						// Qualified to read the activity field set when the dialog opened, not the
						// method parameter of the same name.
						if (ConsumeRecordActivity.this.isStartTime) {
							mStartYear = cal.get(Calendar.YEAR);
							mStartMonth = cal.get(Calendar.MONTH) + 1;
							mStartDay = cal.get(Calendar.DATE);

							mStartTime = formatDate(mStartYear, mStartMonth, mStartDay);
							// Cleared first because the day is written with append; without this
							// the new date would follow the old one.
							mSelectedStartTimeTv.setText("");
							mSelectedStartTimeTv.append("" + mStartYear);
							mSelectedStartTimeTv.append(".");
							mSelectedStartTimeTv.append("" + mStartMonth);
							mSelectedStartTimeTv.append(".");
							mSelectedStartTimeTv.append("" + mStartDay);
						} else {
							mEndYear = cal.get(Calendar.YEAR);
							mEndMonth = cal.get(Calendar.MONTH) + 1;
							mEndDay = cal.get(Calendar.DATE);
							mEndTime = formatDate(mEndYear, mEndMonth, mEndDay);

							mSelectedEndTimeTv.setText("");
							mSelectedEndTimeTv.append("" + mEndYear);
							mSelectedEndTimeTv.append(".");
							mSelectedEndTimeTv.append("" + mEndMonth);
							mSelectedEndTimeTv.append(".");
							mSelectedEndTimeTv.append("" + mEndDay);
						}
					}
				});

		// Closes any earlier dialog before the reference is replaced, so no open dialog is left
		// untracked.
		if (null != calendarDialog && calendarDialog.isShowing()) {
			calendarDialog.dismiss();
		}
		calendarDialog = new AlertDialog.Builder(mContext).setView(calendarView)
				.setCancelable(true).create();
		calendarDialog.setCanceledOnTouchOutside(true);
		if (!calendarView.isShown())
			calendarDialog.show();

	}

	/**
	 * Handles only the order-list command: it replaces the list contents, sets the no-records
	 * message when zero orders arrive, then refreshes the adapter.
	 */
	@Override
	public void onSuccess(PlatformResult result) {
		PlatformCmd cmd = result.getRequestCommand();
		if (cmd == PlatformCmd.getCloudServiceOrderList) {
			GetCloudServiceOrderListResult ret = (GetCloudServiceOrderListResult) result;
			if(mEmptyInfoTv == null){
				mEmptyInfoTv = (TextView) findViewById(R.id.information_tv);
			}
			dismissWaitProgressDialog();
			mOrderRecordsList.clear();
			mOrderRecordsList.addAll(ret.getHistoryCloudOrderList());
			if(mOrderRecordsList.size()==0){
				mEmptyInfoTv.setText(R.string.cloud_service_consume_record_alert_no_records);
			}
			mRecrodsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * On failure the list is cleared so rows from an earlier query disappear; the empty view then
	 * shows the failure text and a toast is also shown.
	 */
	@Override
	public void onCommandExecFailure(PlatformResult result, int errorCode) {
		PlatformCmd cmd = result.getRequestCommand();
		if (cmd == PlatformCmd.getCloudServiceOrderList) {
			if(mEmptyInfoTv == null){
				mEmptyInfoTv = (TextView) findViewById(R.id.information_tv);
			}

			dismissWaitProgressDialog();
			mOrderRecordsList.clear();
			mEmptyInfoTv.setText(R.string.cloud_service_consume_record_alert_get_failed);
			mRecrodsAdapter.notifyDataSetChanged();
			ToastUtil.showToast(R.string.consume_record_get_record_failed);
		}

	}

	/**
	 * Transport errors reuse the command-failure path with code -1, then hand the exception to
	 * HttpExceptionHandler.
	 */
	@Override
	public void onOtherFailure(PlatformResult result, HttpException exception) {
		onCommandExecFailure(result, -1);
		HttpExceptionHandler.handler(mContext, exception);
	}

	/**
	 * Reads mOrderRecordsList on every call, so any change to the list must be followed by
	 * notifyDataSetChanged.
	 */
	private class RecordsAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return mOrderRecordsList.size();
		}

		@Override
		public Object getItem(int position) {

			return mOrderRecordsList.get(position);
		}

		@Override
		public long getItemId(int position) {

			// Rows have no separate key, so the position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 此处使用优化机制减少findViewById的调用次数，使列表卡顿情况好很多
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listview_item_consume_record, null);

				holder.recordBgLayout = (LinearLayout) convertView
						.findViewById(R.id.consume_records_bg);
				holder.billNumTv = (TextView) convertView
						.findViewById(R.id.bill_number);
				holder.productNameTv = (TextView) convertView
						.findViewById(R.id.product_name);
				holder.moneyTv = (TextView) convertView
						.findViewById(R.id.pay_number);
				holder.payStateTv = (TextView) convertView
						.findViewById(R.id.pay_state);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Even rows are white and odd rows blue; the background is set on every bind because
			// recycled views keep the colour of their last row.
			if ((position % 2) == 0) {
				holder.recordBgLayout.setBackgroundResource(R.color.white);
			} else {
				holder.recordBgLayout
						.setBackgroundResource(R.color.background_blue);
			}

			HistoryCloudOrder orderInfo = mOrderRecordsList.get(position);
			holder.billNumTv.setText(orderInfo.getOrderId());
			holder.productNameTv.setText(orderInfo.getCloudService().getName());
			// Amount and currency are joined with no separator between them.
			holder.moneyTv.setText(orderInfo.getPrice().getMoney()
					+ orderInfo.getPrice().getCurrency().toString());
			// Any payment state other than PAID is shown as failed.
			holder.payStateTv
					.setText(orderInfo.getPaymentState() == PaymentState.PAID ? getString(R.string.cloud_service_pay_success)
							: getString(R.string.cloud_service_pay_failed));

			return convertView;
		}

		/**
		 * Holds the row's views, stored as the view tag on first inflation.
		 */
		private final class ViewHolder {
			LinearLayout recordBgLayout;
			TextView billNumTv;
			TextView productNameTv;
			TextView moneyTv;
			TextView payStateTv;
		}

	}

}
