/*
 * Row holder extending the shared swipe, setting and delete views with name, message and status
 * icon references; no logic.
 */
package com.velravik.life.holder;

import android.widget.ImageView;
import android.widget.TextView;

public class DoorBellHolder extends BaseDevViewHolder {

	public TextView mDevNameTV;
	public TextView mAlarmMsgTV;
	public TextView mVisitorMsgTV;
	public ImageView mDevIV;
	public ImageView mStatusIV;
	public ImageView mWifiIV;
	public ImageView mPowerIV;
	public ImageView mMoreAction;
}
