/*
 * Reads a device's sound and motion detection sensitivity and lets the user change either level
 * from a single-choice dialog. The activity is its own DeviceResultHandler: each get or set
 * callback posts a message carrying the error code (0 on success) to mHandler, and the handler
 * updates the state. mAlarmInfo is the one object that is read back from the device and sent when
 * saving. The Curr fields track the user's latest pick. The Pre fields keep the last value the
 * device confirmed, which a failed save restores into both mAlarmInfo and the Curr fields.
 */
package com.velravik.life.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velravik.life.VelravikLife;
import com.velravik.life.R;
import com.velravik.life.utils.ToastUtil;
import com.velravik.life.view.TitleBar;
import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.AlarmInfo;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.device.result.GetAlarmInfoResult;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.entity.Device;

/**
 * 设备安全设置
 *
 */
public class DeviceSecureSettingActivity extends BaseActivity implements TitleBar.OnTitleViewClickListener, View.OnClickListener, DeviceResultHandler {
  /**
   * Tells createDetectLevelDialog which level to read and write, sound or motion.
   */
  private static final int TYPE_SOUND_DETECTION = 0;
  private static final int TYPE_MOVE_DETECTION = 1;
  /**
   * Used as Message.what so handleMessage can tell whether a reply belongs to a get or a set.
   */
  private static final int REQUEST_GET_ALARM_INFO = 0;
  private static final int REQUEST_SET_ALARM_INFO = 1;

  private TitleBar mTitleBar;
  private RelativeLayout mMoveView;
  private RelativeLayout mSoundView;
  private TextView mMoveLevel;
  private TextView mSoundLevel;
  private AlarmInfo mAlarmInfo;

  private Device mDevice;
  private int mChannel;

  // 当前设备预报警灵敏度
  private int mCurrSoundValue;
  private int mCurrMoveValue;
  // 上一次设备预报警灵敏度
  private int mPreSoundValue;
  private int mPreMoveValue;

  /**
   * The no-argument Handler binds to the looper of the thread that creates the activity. Device
   * callbacks therefore reach the view code through this handler rather than directly.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
      case REQUEST_GET_ALARM_INFO:
        dismissProgDialog();
        // msg.obj is the boxed error code; 0 means success.
        if (((Integer) msg.obj).intValue() == 0) {
          // A successful read seeds the current and previous values together, so the first dialog
          // compares against the device's real level.
          mCurrSoundValue = mPreSoundValue = mAlarmInfo.getSoundDetect();
          mCurrMoveValue = mPreMoveValue = mAlarmInfo.getMotionDetect();
        } else {
          // After a failed read, all four values stay at their default of 0, and mAlarmInfo is the
          // empty object created in onFailure.
          ToastUtil.showToast(R.string.request_fail, 0);
        }
        break;

      case REQUEST_SET_ALARM_INFO:
        dismissProgDialog();
        if (((Integer) msg.obj).intValue() == 0) {
          // Only the Pre values are updated, because the Curr values already hold the level that
          // was just saved.
          mPreSoundValue = mAlarmInfo.getSoundDetect();
          mPreMoveValue = mAlarmInfo.getMotionDetect();
        } else {
          // Rolls back both mAlarmInfo and the Curr values to the last confirmed levels. For
          // example, a failed change of sound from 1 to 2 leaves both at 1.
          mAlarmInfo.setSoundDetect(mPreSoundValue);
          mAlarmInfo.setMotionDetect(mPreMoveValue);
          mCurrSoundValue = mPreSoundValue;
          mCurrMoveValue = mPreMoveValue;
          ToastUtil.showToast(R.string.request_fail, 0);
        }
        break;
      }
    }
  };

  public static void startActivity(Activity activity, String devId) {
    Intent intent = new Intent(activity, DeviceSecureSettingActivity.class);
    intent.putExtra("dev_id", devId);
    activity.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_dev_setting_secure);
    initVeiw();
    initListener();
    initData();
  }

  private void initVeiw() {
    mTitleBar = (TitleBar) this.findViewById(R.id.title_bar);
    mTitleBar.setTitle(R.string.dev_setting_secure);
    mTitleBar.showBackButton();

    mMoveView = (RelativeLayout) this.findViewById(R.id.secure_setting_move_listener_rl);
    mSoundView = (RelativeLayout) this.findViewById(R.id.secure_setting_sound_listener_rl);
  }

  private void initListener() {
    mTitleBar.setOnTitleViewClickListener(this);
    mMoveView.setOnClickListener(this);
    mSoundView.setOnClickListener(this);
  }

  private void initData() {
    String devId = getIntent().getStringExtra("dev_id");
    mDevice = VelravikLife.getInstance().getDeviceById(devId);
    if (mDevice == null) {
      finish();
      return;
    }
    // IPC devices use channel 1 and all other types use channel 0, for both reads and writes.
    mChannel = mDevice.getDeviceType() == DeviceType.IPC ? 1 : 0;
    requestSecureSetting();
  }

  @Override
  public void onTitleBarClick(TitleBar.TitleBarView view) {
    if (view.equals(TitleBar.TitleBarView.BACK_BUTTON)) {
      this.finish();
    }
  }

  public void requestSecureSetting() {
    showProgDialog(this.getResources().getString(R.string.wait));
    // Passing this routes both success and failure to onSuccess and onFailure below, which sort
    // the reply by request command.
    mDevice.getConnection().getAlarmInfo(0, mChannel, this);
  }

  public void requestSetSecureSetting() {
    showProgDialog(this.getResources().getString(R.string.setting));
    mDevice.getConnection().setAlarmInfo(0, mChannel, mAlarmInfo, this);
  }

  public void createDetectLevelDialog(final int type) {
    int select = type == TYPE_SOUND_DETECTION ? mCurrSoundValue : mCurrMoveValue;
    // A stored level above 3 is preselected as 3. For example, a device value of 5 opens the
    // dialog on the entry at index 3.
    if (select > 3) {
      select = 3;
    }
    new AlertDialog.Builder(this).setTitle(R.string.set_detect_level)
        .setSingleChoiceItems(R.array.detection_level, select, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            if (type == TYPE_SOUND_DETECTION) {
              mCurrSoundValue = which;
              // The dialog index becomes the new level directly, and a request is sent only when
              // it differs from the last confirmed value.
              if (mCurrSoundValue != mPreSoundValue) {
                mAlarmInfo.setSoundDetect(mCurrSoundValue);
                requestSetSecureSetting();
              }
            } else {
              mCurrMoveValue = which;
              if (mPreMoveValue != mCurrMoveValue) {
                mAlarmInfo.setMotionDetect(mCurrMoveValue);
                requestSetSecureSetting();
              }
            }
            // The dialog closes after any pick, including one that matches the current level.
            dialog.dismiss();
          }
        }).create().show();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.secure_setting_move_listener_rl:
      createDetectLevelDialog(TYPE_MOVE_DETECTION);
      break;

    case R.id.secure_setting_sound_listener_rl:
      createDetectLevelDialog(TYPE_SOUND_DETECTION);
      break;
    }
  }

  @Override
  public void onFailure(DeviceResult result, int error) {
    DeviceCmd commond = result.getRequestCommand();
    if (DeviceCmd.getAlarmInfo.equals(commond)) {
      // The empty AlarmInfo gives later dialog picks a non-null object to write into and send.
      mAlarmInfo = new AlarmInfo();

      if (mHandler != null) {
        // The error code is boxed into msg.obj for the cast in handleMessage.
        mHandler.obtainMessage(REQUEST_GET_ALARM_INFO, error).sendToTarget();
      }
    } else if (DeviceCmd.setAlarmInfo.equals(commond)) {
      if (mHandler != null) {
        mHandler.obtainMessage(REQUEST_SET_ALARM_INFO, error).sendToTarget();
      }
    }
  }

  @Override
  public void onSuccess(DeviceResult result) {
    DeviceCmd commond = result.getRequestCommand();
    if (DeviceCmd.getAlarmInfo.equals(commond)) {
      GetAlarmInfoResult infoResult = (GetAlarmInfoResult) result;
      mAlarmInfo = infoResult.getAlarmInfo();
      if (mHandler != null) {
        // A success posts 0, the same code handleMessage treats as success for a read.
        mHandler.obtainMessage(REQUEST_GET_ALARM_INFO, 0).sendToTarget();
      }
    } else if (DeviceCmd.setAlarmInfo.equals(commond)) {
      if (mHandler != null) {
        mHandler.obtainMessage(REQUEST_SET_ALARM_INFO, 0).sendToTarget();
      }
    }
  }
}
