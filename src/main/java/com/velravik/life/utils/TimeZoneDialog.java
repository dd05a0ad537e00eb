/*
 * Builds a single-choice dialog of time zones from the time_area array and reports the confirmed
 * zone to a Handler. createBuilder must be called before show; setHandler is optional, and without
 * it a confirmed choice is dropped.
 */
package com.velravik.life.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.velravik.life.R;

public class TimeZoneDialog {

	private Context mContext;
	private int mSelected;
	private Handler mHandler;
	private AlertDialog.Builder mBuilder;
	private AlertDialog mTimeZoneDialog;

	public TimeZoneDialog(Context context) {
		mContext = context;
	}
	
	public TimeZoneDialog setHandler(Handler handler) {
		mHandler = handler;
		return this;
	}
	
	public TimeZoneDialog createBuilder() {
		mBuilder = new AlertDialog.Builder(mContext);
		mBuilder.setTitle(R.string.set_time_zone);
		mBuilder.setSingleChoiceItems(R.array.time_area, 0, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only records the choice; nothing is sent until the positive button is pressed.
				mSelected = which;
			}
		});
		mBuilder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Index 0 is checked at start and mSelected starts at 0, so that first item is
				// never reported.
				if(mSelected > 0){
					String item = mContext.getResources().getStringArray(R.array.time_area)[mSelected];
					// The zone is the text before the first ideographic space U+3000, sent as the
					// obj of a message whose what is 2.
					String zone = item.split("\u3000")[0];
					if(mHandler != null){
						mHandler.obtainMessage(2,zone).sendToTarget();
					}
				}
			}
		});
		mBuilder.setNegativeButton(android.R.string.cancel, null);
		
		return this;
	}

	public void show() {
		mTimeZoneDialog = mBuilder.create();
		mTimeZoneDialog.show();
	}
}
