/*
 * Public view references shared by device list rows: swipe container, front layout, setting and
 * delete icons.
 */
package com.velravik.life.holder;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velravik.life.view.SwipeLayout;

public class BaseDevViewHolder {

	public SwipeLayout mSwipeLayout;
	public RelativeLayout mFrontLayout;
	public ImageView mSettingIV;
	public ImageView mDelIV;
	
	
}
