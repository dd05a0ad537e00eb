/*
 * Shows a non-cancelable dialog with a spinning image and a percentage counter while waiting for a
 * device to come online. A Timer ticks once a second and posts to the UI thread. Each tick shows
 * the counter, asks the listener to keep checking on every tenth value, and after 100% dismisses
 * the dialog. Three seconds after that it tells the listener to stop checking. The counter, timer
 * and task are shared by showDialog, dismissDialog and the timer callback, and dismissDialog
 * cancels the timer.
 */
package com.velravik.life.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravik.life.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 设备的自定义dialog
 * 
 */
public class DeviceAddProgressDialog {

	private Dialog mDiaolog;

	private Activity mContext;
	
	private TextView mProgressTv;

	private ImageView mProgressImg;

	private Timer mTimer;
	
	private TimerTask mTimerTask;

	/**
	 * Percentage shown next. It advances once per tick on the UI thread and resets to 0 on
	 * dismissal or after passing 100.
	 */
	private int progress = 0;
	
	private OnKeyBackListener mKeyBackListener;
	
	/**
	 * Values passed to checkOnlineState: CONTINUE_CHECK on tenth ticks and STOP_CHECK after the
	 * countdown ends.
	 */
	public static final int CONTINUE_CHECK = 1;
	
	public static final int STOP_CHECK = 2;
	
	private OnCheckDeviceOnlineStateListener mListener;
	
	public DeviceAddProgressDialog(Activity context){
		this.mContext = context;
	}
	
	public void setOnCheckDeviceOnlineStateListener(OnCheckDeviceOnlineStateListener listener){
		this.mListener = listener;
	}

	public void setOnKeyBackListener(OnKeyBackListener listener){
		this.mKeyBackListener = listener;
	}

	/**
	 * The dialog is built once and reused. Every call shows it if hidden and starts the progress
	 * timer unless it is already running.
	 */
	public void showDialog() {
		if (null == mDiaolog) {
			mDiaolog = new Dialog(mContext, R.style.Translate_Dialog);
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View dialogView = inflater.inflate(R.layout.dialog_device_add_progress, null);
			mProgressImg = (ImageView) dialogView.findViewById(R.id.progress_img);
			mProgressTv = (TextView) dialogView.findViewById(R.id.progress_tv);
			mDiaolog.setContentView(dialogView);
			mDiaolog.setTitle(R.string.add_device_wait_device_online);
			RotateAnimation rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			// 设置动画时间
			rotateAnimation.setDuration(2000);
			// 设置插补器
			rotateAnimation.setInterpolator(new LinearInterpolator());
			// 设置播放次数，播放次数
			rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);

			mProgressImg.startAnimation(rotateAnimation);
			mDiaolog.setCancelable(false);
			mDiaolog.setCanceledOnTouchOutside(false);
		}
		// show is skipped when the dialog is already visible, but startProgress still runs; it
		// adds nothing if a task already exists.
		if (!mDiaolog.isShowing()) {
			mDiaolog.show();
		}
		startProgress();
		// The key listener is replaced on each call. Back presses only notify mKeyBackListener;
		// returning false leaves the event unconsumed, while setCancelable(false) keeps back from
		// cancelling the dialog.
		mDiaolog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
					if(mKeyBackListener != null){
						mKeyBackListener.onKeyBack();
					}
				}
				return false;
			}
		});
	}

	/**
	 * Besides answering, logs the result on every call.
	 */
	public boolean isShowing(){
		if(mDiaolog !=null && mDiaolog.isShowing()){
			LogUtil.d("progress","isShowing-----true");
			return true;
		}else{
			LogUtil.d("progress","isShowing-----false");
			return false;
		}
	}
	
	/**
	 * Stops the timer before dismissing. progress resets only if the dialog was showing, and
	 * exceptions during dismiss are printed and swallowed.
	 */
	public void dismissDialog() {
		stopProgress();
		try {
			if (null != mDiaolog && mDiaolog.isShowing()) {
				mDiaolog.dismiss();
				progress = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reuses an existing Timer and schedules a task only when none exists, so repeated calls do
	 * not stack ticks. The first tick runs at once, then every 1000 ms.
	 */
	public void startProgress(){
		if (mTimer == null) {
			mTimer = new Timer();
		}
		if(mTimerTask == null){
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mProgressTv.setText(progress+"%");
							// With progress starting at 0, checks are requested at 0, 10, 20 up to
							// 100, eleven times in all.
							if(progress % 10 ==0 && mListener != null){
								mListener.checkOnlineState(CONTINUE_CHECK);
							}
							progress ++;
							LogUtil.d("deviceAddProgress",progress + "");
							// Reached on the tick that shows 100%, about 100 seconds after start.
							// progress is reset here as well because dismissDialog resets it only
							// while the dialog is showing.
							if(progress > 100){
								dismissDialog();
								progress = 0;
								// new Handler() binds to the current thread's looper, which is the
								// UI thread here because this code runs inside runOnUiThread.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										if(mListener != null){
											mListener.checkOnlineState(STOP_CHECK);
										}
									}
								}, 3000);
							}
						}
					});
				}
			};
			mTimer.schedule(mTimerTask, 0, 1000);
		}
	}
	
	/**
	 * Cancels and drops both the task and the timer so the next startProgress builds fresh ones,
	 * since a cancelled Timer cannot schedule again.
	 */
	public void stopProgress(){
		if(mTimerTask != null){
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	public interface OnCheckDeviceOnlineStateListener{
		public void checkOnlineState(int state);
	}
	public interface OnKeyBackListener{
		void onKeyBack();
	}
}
