/*
 * Builds an AlertDialog with a date picker and a 24-hour time picker, seeded from a device time
 * string or from the current clock. On confirmation it sends the chosen moment to a Handler. Calls
 * chain: optional setDateAndTime and setHandler, then createBuilder, then show. show needs
 * createBuilder to have run first, because it uses mBuilder.
 */
package com.velravik.life.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.velravik.life.R;

import java.util.Calendar;

public class DateAndTimeDialog {
	private Context mContext;

	private DatePicker mDatePicker;

	private TimePicker mTimePicker;

	private AlertDialog.Builder mBuilder;

	private AlertDialog mDateAndTimeDialog;

	private int mYear, mMonth, mDay, mHour, mMin;

	private String mDeviceTime;

	/**
	 * Result of the last confirmation as year-month-day hour:min:00 without zero padding, so month
	 * 3 and minute 5 appear as "3" and "5".
	 */
	public String mTime;

	private boolean hasSetTime = false;
	
	private Handler mHandler;

	public DateAndTimeDialog(Context context) {
		this.mContext = context;
	}

	/**
	 * Reads fixed character positions: year 0-3, month 5-6, day 8-9, hour 11-12 and minute 14-15.
	 * The string must follow a yyyy-MM-dd HH:mm layout of at least 16 characters, or substring or
	 * parseInt throws.
	 */
	public DateAndTimeDialog setDateAndTime(String deviceTime) {
		mDeviceTime = deviceTime;
		hasSetTime = true;
		mYear = Integer.parseInt(mDeviceTime.substring(0, 4));
		mMonth = Integer.parseInt(mDeviceTime.substring(5, 7));
		mDay = Integer.parseInt(mDeviceTime.substring(8, 10));
		mHour = Integer.parseInt(mDeviceTime.substring(11, 13));
		mMin = Integer.parseInt(mDeviceTime.substring(14, 16));
		return this;
	}

	public DateAndTimeDialog setHandler(Handler handler) {
		this.mHandler = handler;
		return this;
	}

	public DateAndTimeDialog createBuilder() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater
				.inflate(R.layout.dialog_date_time_picker, null);

		mDatePicker = (DatePicker) dialogView.findViewById(R.id.dialog_pick_date);

		mTimePicker = (TimePicker) dialogView.findViewById(R.id.dialog_pick_time);
		mTimePicker.setIs24HourView(true);
		mBuilder = new AlertDialog.Builder(mContext);
		mBuilder.setView(dialogView);
		mBuilder.setTitle("");
		if (hasSetTime) {
			// DatePicker months are zero-based, so the 1-based month parsed from the string is
			// reduced by one here and raised by one again on confirm.
			mDatePicker.init(mYear, mMonth - 1, mDay, null);
			mTimePicker.setCurrentHour(mHour);
			mTimePicker.setCurrentMinute(mMin);
		} else {
			// Without a device time, the pickers start at the current local date and time.
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			mDatePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
					cal.get(Calendar.DAY_OF_MONTH), null);

			mTimePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
			mTimePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
		}
		mBuilder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mYear = mDatePicker.getYear();
				mMonth = mDatePicker.getMonth() + 1;
				mDay = mDatePicker.getDayOfMonth();
				mHour = mTimePicker.getCurrentHour();
				mMin = mTimePicker.getCurrentMinute();
				mTime = mYear + "-" + mMonth + "-" + mDay + " " + mHour + ":" + mMin + ":" + "00";
				// Sends message what 1 with the time string as obj. With no handler, the result is
				// only kept in mTime.
				if (mHandler != null) {
					mHandler.obtainMessage(1, mTime).sendToTarget();
				}
			}
		});
		mBuilder.setNegativeButton(android.R.string.cancel, null);
		return this;
	}

	/**
	 * Creates a new dialog from the same builder on each call.
	 */
	public void show() {
		mDateAndTimeDialog = mBuilder.create();
		mDateAndTimeDialog.show();
	}

}
