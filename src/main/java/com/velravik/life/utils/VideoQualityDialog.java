/*
 * Shows a dark, partly transparent dialog where the user picks a video quality on a seek bar and
 * one of four screen orientations. Quality changes are kept in mVideoQuality and reach the quality
 * handler only when the dialog is dismissed, as the message's what. Orientation changes take
 * effect at once: tapping a different row clears the old row's highlight, records the new
 * orientation and posts it as the message obj to the orientation handler. create() builds the
 * views on its first call and reuses them afterwards, refreshing the quality display before each
 * show.
 */
package com.velravik.life.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velravik.life.R;
import com.velravik.video.sdk.device.constant.Orientation;

/**
 * 视频质量dialog
 * 
 */
public class VideoQualityDialog implements SeekBar.OnSeekBarChangeListener, View.OnClickListener{

	/**
	 * Built lazily by create() and reused on later calls; null until create() has run once.
	 */
	private AlertDialog mDialog;
	private SeekBar mQualitySeekBar;
	private TextView mQualityTv;
	private TextView mQualityValueTv;
	private TextView mQualityCurrentValueTv;
	private TextView mOrientationUprightTv;
	private TextView mOrientationHorizontalTv;
	private TextView mOrientationVerticalTv;
	private TextView mOrientation180Tv;
	
	private ImageView mOrientationUprightImg;
	private ImageView mOrientationHorizontalImg;
	private ImageView mOrientationVerticalImg;
	private ImageView mOrientation180Img;
	
	private RelativeLayout mOrientationUprightRl;
	private RelativeLayout mOrientationHorizontalRl;
	private RelativeLayout mOrientationVerticalRl;
	private RelativeLayout mOrientation180Rl;
	private Context mContext;
	/**
	 * Currently chosen orientation; changeUiByScreenOrientation compares against it, so tapping
	 * the row already selected sends nothing.
	 */
	private Orientation mScreenOrientation = Orientation.UPRIGHT;
	/**
	 * Committed quality, clamped to at least 1 once the user has dragged the seek bar; this is the
	 * value delivered on dismiss.
	 */
	private int mVideoQuality;
	/**
	 * Receives the final quality when the dialog closes.
	 */
	private Handler mVideoQualityHandler;
	/**
	 * Receives each new orientation as soon as the user taps it.
	 */
	private Handler mVideoOrientationHandler;

	/**
	 * Only stores its arguments; no view exists until create() is called.
	 */
	public VideoQualityDialog(Context context, int videoQuality,Handler qualityHandler, Handler orientationHandler, Orientation orientation) {
		mContext = context;
		mVideoQuality = videoQuality;
		mScreenOrientation = orientation;
		mVideoQualityHandler = qualityHandler;
		mVideoOrientationHandler = orientationHandler;
	}

	public void create() {
		if (mDialog == null) {
			AlertDialog.Builder bulider = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_DARK);
			final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View view = inflater.inflate(R.layout.dialog_video_quality, null);
			mQualitySeekBar = (SeekBar) view.findViewById(R.id.video_quality_seekbar);
			mQualityTv = (TextView) view.findViewById(R.id.video_quality_text);
			mQualityValueTv = (TextView) view.findViewById(R.id.video_quality_value_tv);
			mQualityCurrentValueTv = (TextView) view.findViewById(R.id.video_quality_current);
			mOrientationUprightTv = (TextView) view.findViewById(R.id.video_screen_upright_tv);
			mOrientationHorizontalTv = (TextView)view.findViewById(R.id.video_screen_horizontal_tv);
			mOrientationVerticalTv = (TextView)view.findViewById(R.id.video_screen_vertical_tv);
			mOrientation180Tv = (TextView)view.findViewById(R.id.video_screen_180_tv);
			
			mOrientationUprightImg = (ImageView)view.findViewById(R.id.video_screen_upright_img);
			mOrientationHorizontalImg = (ImageView)view.findViewById(R.id.video_screen_horizontal_img);
			mOrientationVerticalImg = (ImageView)view.findViewById(R.id.video_screen_vertical_img);
			mOrientation180Img = (ImageView)view.findViewById(R.id.video_screen_180_img);
			
			mOrientationUprightRl = (RelativeLayout)view.findViewById(R.id.video_screen_upright_rl);
			mOrientationHorizontalRl = (RelativeLayout)view.findViewById(R.id.video_screen_horizontal_rl);
			mOrientationVerticalRl = (RelativeLayout)view.findViewById(R.id.video_screen_vertical_rl);
			mOrientation180Rl = (RelativeLayout)view.findViewById(R.id.video_screen_180_rl);
			mOrientationUprightRl.setOnClickListener(this);
			mOrientationHorizontalRl.setOnClickListener(this);
			mOrientationVerticalRl.setOnClickListener(this);
			mOrientation180Rl.setOnClickListener(this);
			// Passing true paints the initial orientation as selected without posting a message,
			// since nothing has changed yet.
			changeUiByScreenOrientation(mScreenOrientation, true);
			mQualitySeekBar.setOnSeekBarChangeListener(this);
			bulider.setView(view);
			mDialog = bulider.create();
			mDialog.setCanceledOnTouchOutside(true);
			// Dismissal, including a touch outside the dialog, is the only point where quality
			// leaves the dialog; a committed value of 60 arrives as what = 60.
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					Message msg = mVideoQualityHandler.obtainMessage();
					msg.what = mVideoQuality ;
					msg.sendToTarget();
				}
			});
			Window window = mDialog.getWindow(); 
			WindowManager.LayoutParams lp = window.getAttributes(); 
			// Window alpha 0.85 lets the video show faintly behind the dialog.
			lp.alpha = 0.85f; 
			window.setAttributes(lp); 
		}
		// Runs on every call, so a reopened dialog shows the stored quality rather than whatever
		// the seek bar last displayed.
		mQualitySeekBar.setProgress(mVideoQuality);
		setQualityValueText(mVideoQuality);
		mQualityCurrentValueTv.setText(mVideoQuality + "");
		mDialog.show();
	}
	/**
	 * Does nothing if create() was never called or the dialog is already hidden.
	 */
	public void dismiss() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * Dereferences mDialog directly, so call this only after create().
	 */
	public boolean isShowing() {
		return mDialog.isShowing();
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress 0 is raised to 1 so the label always falls inside a band of
		// setQualityValueText; the bar itself is then moved to 1.
		if (progress < 1) {
			progress = 1;
			
		}
		mQualitySeekBar.setProgress(progress);
		// The current-value label follows the drag live, e.g. 37, while mVideoQuality is unchanged
		// until release.
		mQualityCurrentValueTv.setText(progress + "");
		setQualityValueText(progress);
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Commits the value only when the finger lifts, so intermediate drag positions are never
		// stored or sent.
		if (mQualitySeekBar.getProgress() != mVideoQuality) {
			mVideoQuality = mQualitySeekBar.getProgress();
			if (mVideoQuality < 1) {
				mVideoQuality = 1;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Each row maps to one orientation; isFirstIn is false so a real change is recorded and
		// announced.
		switch (v.getId()) {
		case R.id.video_screen_upright_rl://正摆
			changeUiByScreenOrientation(Orientation.UPRIGHT, false);
			break;
			
		case R.id.video_screen_horizontal_rl://横摆
			changeUiByScreenOrientation(Orientation.HORIZONTAL, false);
			break;

		case R.id.video_screen_vertical_rl://竖摆
			changeUiByScreenOrientation(Orientation.VERTICAL, false);
			break;
			
		case R.id.video_screen_180_rl://180°摆
			changeUiByScreenOrientation(Orientation.TURN180, false);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * With isFirstIn true the method only highlights the given row and stores nothing. Otherwise,
	 * if the orientation differs from mScreenOrientation, it resets the previous row through
	 * recoverUiByPrevScreenOrientation, stores the new value, highlights the new row and sends a
	 * fresh Message whose obj is the orientation and whose what stays 0. Resetting must happen
	 * before mScreenOrientation is overwritten, or the old row would stay highlighted.
	 */
	private void changeUiByScreenOrientation(Orientation orientation, boolean isFirstIn) {
		if (orientation != null) {
			switch (orientation) {
			case UPRIGHT:
				
				if (isFirstIn) {
					mOrientationUprightTv.setTextColor(Color.parseColor("#33A1C9"));
					mOrientationUprightImg.setImageResource(R.drawable.video_screen_upright_selected);
					return;
				}
				if (orientation != mScreenOrientation) {
					recoverUiByPrevScreenOrientation(mScreenOrientation);
					mScreenOrientation = orientation;
					mOrientationUprightTv.setTextColor(Color.parseColor("#33A1C9"));
					mOrientationUprightImg.setImageResource(R.drawable.video_screen_upright_selected);
					Message msg = new Message();
					msg.obj = Orientation.UPRIGHT;
					mVideoOrientationHandler.sendMessage(msg);
				}
				break;
				
			case HORIZONTAL:
				if (isFirstIn) {
					mOrientationHorizontalTv.setTextColor(Color.parseColor("#33A1C9"));
					mOrientationHorizontalImg.setImageResource(R.drawable.video_screen_horizontal_pressed);
					return;
				}
				if (orientation != mScreenOrientation) {
					recoverUiByPrevScreenOrientation(mScreenOrientation);
					mScreenOrientation = orientation;
					mOrientationHorizontalTv.setTextColor(Color.parseColor("#33A1C9"));
					mOrientationHorizontalImg.setImageResource(R.drawable.video_screen_horizontal_pressed);
					Message msg = new Message();
					msg.obj = Orientation.HORIZONTAL;
					mVideoOrientationHandler.sendMessage(msg);
				}
				break;
				
			case VERTICAL:
				if (isFirstIn) {
					mOrientationVerticalTv.setTextColor(Color.parseColor("#33A1C9"));
					mOrientationVerticalImg.setImageResource(R.drawable.video_screen_vertical_pressed);
					return;
				}
				if (orientation != mScreenOrientation) {
					recoverUiByPrevScreenOrientation(mScreenOrientation);
					mScreenOrientation = orientation;
					mOrientationVerticalTv.setTextColor(Color.parseColor("#33A1C9"));
					mOrientationVerticalImg.setImageResource(R.drawable.video_screen_vertical_pressed);
					Message msg = new Message();
					msg.obj = Orientation.VERTICAL;
					mVideoOrientationHandler.sendMessage(msg);
				}
				break;
	
			case TURN180:
				if (isFirstIn) {
					mOrientation180Tv.setTextColor(Color.parseColor("#33A1C9"));
					mOrientation180Img.setImageResource(R.drawable.video_screen_180_pressed);
				}
				if (orientation != mScreenOrientation) {
					recoverUiByPrevScreenOrientation(mScreenOrientation);
					mScreenOrientation = orientation;
					mOrientation180Tv.setTextColor(Color.parseColor("#33A1C9"));
					mOrientation180Img.setImageResource(R.drawable.video_screen_180_pressed);
					Message msg = new Message();
					msg.obj = Orientation.TURN180;
					// Logs the message's what, which is still 0 here because only obj has been
					// set.
					Log.d("msgcode", "set code = " + msg.what);
					mVideoOrientationHandler.sendMessage(msg);
				}
				break;
				
			default:
				break;
			}
			
		}
	}
	
	/**
	 * Returns the given orientation's row to white text and its normal icon; null or unknown
	 * values change nothing.
	 */
	private void recoverUiByPrevScreenOrientation(Orientation orientation) {
		if (orientation != null) {
			switch (orientation) {
			case UPRIGHT:
				mOrientationUprightTv.setTextColor(mContext.getResources().getColor(android.R.color.white));
				mOrientationUprightImg.setImageResource(R.drawable.video_screen_upright_normal);
				break;
				
			case HORIZONTAL:
				mOrientationHorizontalTv.setTextColor(mContext.getResources().getColor(android.R.color.white));
				mOrientationHorizontalImg.setImageResource(R.drawable.video_screen_horizontal_normal);
				break;
				
			case VERTICAL:
				mOrientationVerticalTv.setTextColor(mContext.getResources().getColor(android.R.color.white));
				mOrientationVerticalImg.setImageResource(R.drawable.video_screen_vertical_normal);
				break;
	
			case TURN180:
				mOrientation180Tv.setTextColor(mContext.getResources().getColor(android.R.color.white));
				mOrientation180Img.setImageResource(R.drawable.video_screen_180_normal);
				break;
				
			default:
				break;
			}
			
		}
	}
	
	/**
	 * Maps progress to a label in bands of 25: 1 to 25, 26 to 50, 51 to 75 and 76 to 100; for
	 * example 40 shows the sd string. Values outside 1 to 100 leave the previous text in place.
	 */
	private void setQualityValueText(int progress) {
		if ((progress >= 1) && (progress <= 25)) {
			mQualityValueTv.setText(mContext.getResources().getText(R.string.video_quality_smooth));
			
		} else if ((progress >= 26) && (progress <= 50)) {
			mQualityValueTv.setText(mContext.getResources().getText(R.string.video_quality_sd));
			
		} else if ((progress >= 51) && (progress <= 75)) {
			mQualityValueTv.setText(mContext.getResources().getText(R.string.video_quality_hd));
			
		} else if ((progress >= 76) && (progress <= 100)) {
			mQualityValueTv.setText(mContext.getResources().getText(R.string.video_quality_ultra_clear));
			
		}
	}
}
