/*
 * Shows a dialog with a spinning image and a counter, displayed as a percent, that a Handler
 * raises by one each second while the dialog is showing. Once the count passes timeOut (100 by
 * default), OnTimeOutListener is called and ticking stops; this code does not dismiss the dialog.
 */
package com.velravik.life.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravik.life.R;

public class LoadingTimeDialog extends Dialog {

	private int timeOut = 100;
	private int time= 0;
	private TextView tv;
	private Context context;
	private OnTimeOutListener listener;
	
	// 每秒加一，超过 timeOut 后通知超时
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Ticks stop once the dialog is hidden and resume from onStart when it is shown again. time is never reset.
			if (isShowing()) {
				// With timeOut 3, the text shows 1%, 2% and 3%; the fourth tick makes time 4,
				// which calls the listener and queues nothing more.
				if (++time > timeOut) {
					if (listener != null)
						listener.onTimeOut();
				} else {
					tv.setText(time + "%");
					handler.sendEmptyMessageDelayed(0, 1000);
				}
			}
		};
	};

	/**
	 * Read on each tick, so a value at or below the current count makes the next tick time out.
	 */
	public void setTimeOut(int tiemOut) {
		this.timeOut = tiemOut;
	}

	public void setOnTimeOutListener(OnTimeOutListener listener) {
		this.listener = listener;
	}

	public LoadingTimeDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(context, R.layout.progressview, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv);
		tv = (TextView) view.findViewById(R.id.tv);
		tv.setText(time + "%");
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.loading_anim);
		iv.startAnimation(anim);
		setContentView(view);
		setCanceledOnTouchOutside(false);
		handler.sendEmptyMessageDelayed(0, 1000);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onCreate has already queued a tick on the first show; removing pending ticks first keeps
		// a single chain running.
		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(0, 1000);
	}

	public interface OnTimeOutListener {
		public void onTimeOut();
	}

}
